package talk.members;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import java.util.concurrent.Executor;


public class PhotoDataSourceFactory extends DataSource.Factory {
  final Executor executor;
  final MutableLiveData<PhotoDataSource> sources = new MutableLiveData<>();
  
  PhotoDataSource dataSource;
  
  public PhotoDataSourceFactory(Executor executor)
  {
    this.executor = executor;
  }
  
  @Override
  public DataSource create() {
    // Each call builds a new source, keeps it in dataSource and passes it to sources.postValue.
    dataSource = new PhotoDataSource();
    sources.postValue(dataSource);
    return dataSource;
  }
  
  public MutableLiveData<PhotoDataSource> getSources() {
    return sources;
  }
}
