/*
 * Reuses the member list's paging, footer and binding with the photo cell layout. The base adapter
 * fills the text fields only when the layout has a nickname view.
 */
package adapter;

import androidx.fragment.app.Fragment;

import com.velbedex.cs.R;

import app.fragment.MainPhotoFragment;
import state.Resource;

/**
 * The photo grid's cells: the member list's rows as photos only. A tap opens the member's profile
 * through the fragment.
 */
public class PhotoListAdapter extends UserListAdapter {

    public PhotoListAdapter(Fragment fragment) {
        super(fragment, R.layout.item_photo);
    }

    /**
     * Runs the same footer insert, remove or change as setCurrentUser.
     */
    public void setCurrentPhoto(Resource state) {
        setCurrentUser(state);
    }

    /**
     * The fragment given to the constructor must be a MainPhotoFragment, or the cast throws on
     * tap.
     */
    @Override
    void openDetail(int position) {
        ((MainPhotoFragment) fragment).openDetail(position);
    }
}
