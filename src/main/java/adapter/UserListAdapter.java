/*
 * Adds one footer row after the paged members. The footer is present while the last load Resource
 * has any status other than SUCCESS. The view type doubles as the layout id to inflate, and 0 is
 * reserved for the footer, so a subclass changes its rows only by passing another layout. DiffUtil
 * matches members by idx and redraws a row only when its nickname, first image or story differs.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velbedex.cs.R;

import java.util.Objects;

import app.fragment.MainListFragment;
import model.Member;
import state.Resource;
import state.Status;

/**
 * The member list's rows, page by page, with a footer row while a page loads or after it failed. A
 * tap opens the member's profile through the fragment.
 */
public class UserListAdapter extends PagedListAdapter<Member, RecyclerView.ViewHolder> {
    /**
     * Layout resource ids are never 0, so this value cannot clash with a row layout used as a view
     * type.
     */
    private static final int FOOTER = 0;
    private static final DiffUtil.ItemCallback<Member> DIFF = new DiffUtil.ItemCallback<Member>() {
        @Override
        public boolean areItemsTheSame(@NonNull Member oldItem, @NonNull Member newItem) {
            return Objects.equals(oldItem.idx, newItem.idx);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Member oldItem, @NonNull Member newItem) {
            // Only these three fields are compared, so a change to age, gender or area alone does
            // not rebind the row.
            return Objects.equals(oldItem.nickname, newItem.nickname) && Objects.equals(oldItem.member_image1, newItem.member_image1)
                    && Objects.equals(oldItem.my_story, newItem.my_story);
        }
    };

    final Fragment fragment;
    private final int rowLayout;
    /**
     * The last load state. It stays null until the first setCurrentUser call, and null means no
     * footer.
     */
    private Resource state;

    public UserListAdapter(Fragment fragment) {
        this(fragment, R.layout.item_member);
    }

    UserListAdapter(Fragment fragment, int rowLayout) {
        super(DIFF);
        this.fragment = fragment;
        this.rowLayout = rowLayout;
    }

    /**
     * Compares footer presence before and after the new state, then sends exactly one insert,
     * removal or change at index super.getItemCount(), the slot just after the paged items. For
     * example, with 20 items, going from LOADING to FAILED keeps the footer, so item 20 changes
     * and rebinds with the error message. A later SUCCESS removes item 20.
     */
    public void setCurrentUser(Resource state) {
        boolean hadFooter = hasFooter();
        this.state = state;
        if (hadFooter && !hasFooter()) notifyItemRemoved(super.getItemCount());
        else if (!hadFooter && hasFooter()) notifyItemInserted(super.getItemCount());
        else if (hasFooter()) notifyItemChanged(super.getItemCount());
    }

    private boolean hasFooter() {
        return state != null && state.status != Status.SUCCESS;
    }

    void openDetail(int position) {
        ((MainListFragment) fragment).openDetail(position);
    }

    @Override
    public int getItemCount() {
        // super.getItemCount() counts the paged members only; the footer adds one on top.
        return super.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the one position equal to the paged count. With 5 members and a footer,
        // position 5 is FOOTER and positions 0 to 4 use rowLayout.
        return position == super.getItemCount() ? FOOTER : rowLayout;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A view type is either FOOTER or a layout id, and a layout id is inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == FOOTER ? R.layout.item_footer : viewType, parent, false);
        // A bare anonymous ViewHolder is enough because binding looks up views by id every time.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == FOOTER) {
            // A footer exists only while state is set and not SUCCESS, so state is non-null here.
            // FAILED hides the spinner and shows the message. Any other status shows the spinner
            // with blank text.
            boolean failed = state.status == Status.FAILED;
            view.findViewById(R.id.progressbar).setVisibility(failed ? View.GONE : View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_message)).setText(failed ? state.message : "");
            return;
        }
        Member member = getItem(position);
        // getItem gives null for a placeholder that has not loaded yet. The row then keeps
        // whatever it showed before.
        if (member == null) return;
        ImageView photo = view.findViewById(R.id.iv_photo);
        if (member.member_image1 == null || member.member_image1.isEmpty()) {
            photo.setImageResource(R.drawable.empty_thumbnail);
        } else {
            Glide.with(view).load(member.member_image1).placeholder(R.drawable.empty_thumbnail).into(photo);
        }
        TextView nickname = view.findViewById(R.id.tv_nickname);
        if (nickname != null) {
            nickname.setText(member.nickname);
            String[] areas = view.getResources().getStringArray(R.array.areas);
            // area is used as an index only if it is all digits. null or non-numeric text gives 0.
            // Area 0, or an index past the end of the array, leaves the area out. For example, "3"
            // appends " · " + areas[3] when the array has at least four entries.
            int area = member.area == null || !member.area.matches("\\d+") ? 0 : Integer.parseInt(member.area);
            ((TextView) view.findViewById(R.id.tv_info)).setText(member.age + view.getResources().getString(R.string.main4) + " · "
                    + view.getResources().getString("1".equals(member.gender) ? R.string.main2 : R.string.main3)
                    + (area > 0 && area < areas.length ? " · " + areas[area] : ""));
            ((TextView) view.findViewById(R.id.tv_story)).setText(member.my_story);
        }
        // Taps go through openDetail so the photo subclass can send them to its own fragment. The
        // position is read at tap time.
        view.setOnClickListener(v -> openDetail(holder.getBindingAdapterPosition()));
    }
}
