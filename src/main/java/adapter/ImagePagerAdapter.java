/*
 * Builds one page view per ImageItem when the pager asks for it and removes it when the pager
 * discards it. The page view itself is the key object, so isViewFromObject is an identity check.
 * Only a photo that is both unlocked and accepted is loaded. Every other photo keeps its notice
 * visible and its image empty.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.velbedex.cs.R;

import java.util.ArrayList;

import model.ImageItem;

/**
 * The profile's photos, one page each. A locked photo is not loaded and says why; a photo still
 * under review says so instead.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<ImageItem> items;

    public ImagePagerAdapter(Context context, ArrayList<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageItem item = items.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.item_profile_image, container, false);
        ImageView image = page.findViewById(R.id.iv_image);
        TextView notice = page.findViewById(R.id.tv_notice);
        // The locked check comes first, so an item with locked "1" shows the locked notice even
        // when accepted is also "1". Only the exact text "1" counts.
        if ("1".equals(item.getLocked())) {
            notice.setText(R.string.photo_locked);
        } else if (!"1".equals(item.getAccepted())) {
            notice.setText(R.string.photo_in_review);
        } else {
            notice.setVisibility(View.GONE);
            Glide.with(context).load(item.getUrl()).into(image);
        }
        // The adapter adds the page to the container itself and returns that same view, which
        // destroyItem later receives as the object to remove.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
