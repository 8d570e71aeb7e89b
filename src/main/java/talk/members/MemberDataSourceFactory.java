package talk.members;

import androidx.lifecycle.v_2;

import java.util.concurrent.Executor;

import paging.PagedSource;

public class MemberDataSourceFactory extends PagedSource.Factory {
  final Executor executor;
  final v_2<MemberDataSource> sources = new v_2<>();
  
  MemberDataSource dataSource;
  
  public MemberDataSourceFactory(Executor executor)
  {
    this.executor = executor;
  }
  
  @Override
  public PagedSource create() {
    // Each call builds a new source, keeps it in dataSource and passes it to sources.l.
    dataSource = new MemberDataSource();
    sources.l(dataSource);
    return dataSource;
  }
  
  public v_2<MemberDataSource> getSources() {
    return sources;
  }
  
}
