/*
 * Builds the same paging pipeline as the member list, here over PhotoDataSource instances on their
 * own two-thread pool, feeding photoList. currentPhoto follows the initial state of the newest
 * source through switchMap. load() invalidates the current source, which makes the builder request
 * a new one and start again at the first page.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import talk.members.PhotoDataSource;
import talk.members.PhotoDataSourceFactory;

/**
 * The photo grid, page by page (PAGE_SIZE members with a photo each, the next one once the last cell
 * shows), and the state of its loads.
 */
public class MainPhotoViewModel extends ViewModel {
    static final int PAGE_SIZE = 15;
    /**
     * Static, so this pool is shared by every MainPhotoViewModel and is separate from the list's
     * pool.
     */
    private static final Executor executor = Executors.newFixedThreadPool(2);
    private final PhotoDataSourceFactory factory = new PhotoDataSourceFactory(executor);
    /**
     * Placeholders are off, so the grid's item count equals the cells loaded: 15 after one full
     * page.
     */
    public final LiveData photoList = new LivePagedListBuilder(factory,
            new PagedList.Config.Builder().setPageSize(PAGE_SIZE).setInitialLoadSizeHint(PAGE_SIZE).setPrefetchDistance(1).setEnablePlaceholders(false).build())
            .setFetchExecutor(executor).build();
    public final LiveData currentPhoto = Transformations.switchMap(factory.getSources(), PhotoDataSource::getInitialState);

    /** Loads the list again from its first page. */
    public void load() {
        // Null before the first source exists; in that case the call does nothing.
        PhotoDataSource source = factory.getSources().getValue();
        if (source != null) source.invalidate();
    }
}
