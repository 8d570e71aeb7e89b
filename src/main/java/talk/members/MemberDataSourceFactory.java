package talk.members;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import java.util.concurrent.Executor;


public class MemberDataSourceFactory extends DataSource.Factory {
  final Executor executor;
  final MutableLiveData<MemberDataSource> sources = new MutableLiveData<>();
  
  MemberDataSource dataSource;
  
  public MemberDataSourceFactory(Executor executor)
  {
    this.executor = executor;
  }
  
  @Override
  public DataSource create() {
    // Each call builds a new source, keeps it in dataSource and passes it to sources.postValue.
    dataSource = new MemberDataSource();
    sources.postValue(dataSource);
    return dataSource;
  }
  
  public MutableLiveData<MemberDataSource> getSources() {
    return sources;
  }
  
}
