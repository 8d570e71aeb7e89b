/*
 * Builds a paging pipeline. The factory makes MemberDataSource instances that run on a two-thread
 * pool, and LivePagedListBuilder turns them into userList. currentUser follows the initial state
 * of whichever source factory.getSources() holds, through switchMap. load() invalidates that
 * source, and the builder then asks the factory for a fresh one starting at the first page.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import talk.members.MemberDataSource;
import talk.members.MemberDataSourceFactory;

/**
 * The member list, page by page (PAGE_SIZE members each, the next one once the last row shows), and
 * the state of its loads.
 */
public class MainListViewModel extends ViewModel {
    static final int PAGE_SIZE = 10;
    /**
     * Static, so its two threads are shared by every instance of this view model.
     */
    private static final Executor executor = Executors.newFixedThreadPool(2);
    private final MemberDataSourceFactory factory = new MemberDataSourceFactory(executor);
    /**
     * With placeholders off, the adapter's item count is only the rows loaded so far. That is why
     * counts grow in steps such as 10, then 15.
     */
    public final LiveData userList = new LivePagedListBuilder(factory,
            new PagedList.Config.Builder().setPageSize(PAGE_SIZE).setInitialLoadSizeHint(PAGE_SIZE).setPrefetchDistance(1).setEnablePlaceholders(false).build())
            .setFetchExecutor(executor).build();
    public final LiveData currentUser = Transformations.switchMap(factory.getSources(), MemberDataSource::getInitialState);

    /** Loads the list again from its first page. */
    public void load() {
        // getValue() is null until the builder has made its first source; then nothing is
        // invalidated.
        MemberDataSource source = factory.getSources().getValue();
        if (source != null) source.invalidate();
    }
}
