/*
 * Fills each chat row from the ChatRoom at that position in the caller's list. The list reference
 * is stored without copying, so whoever changes it must also notify the adapter. Rows are inflated
 * through data binding, and the holder keeps the binding, so binding a recycled row only resets
 * its views. Taps go to whichever listener is set at the moment of the tap.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velbedex.cs.R;

import java.util.ArrayList;

import app.ui.binding.ChatItemBinding;
import chat.ChatRoom;

/**
 * The member's chat rooms, one row each: the partner's photo and nickname, the last message and
 * its time, and an unread badge hidden at "0". A tap goes to the listener with the row's position.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatRoomHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ChatRoomHolder extends RecyclerView.ViewHolder {
        final ChatItemBinding binding;

        ChatRoomHolder(ChatItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * A raw list: every element is cast when bound, and anything other than a ChatRoom throws
     * ClassCastException there.
     */
    private final ArrayList chats;
    private OnItemClickListener listener;

    public ChatListAdapter(ArrayList chats) {
        this.chats = chats;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChatRoomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChatItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.recycler_chat_list_entity_item, parent, false);
        return new ChatRoomHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatRoomHolder holder, int position) {
        ChatRoom room = (ChatRoom) chats.get(position);
        ChatItemBinding binding = holder.binding;
        binding.tvNickname.setText(room.getNickname());
        binding.tvMessage.setText(room.getMessage());
        binding.tvDate.setText(room.getModified());
        // A null count shows empty text.
        binding.tvMessageCount.setText(room.getUnreadCount());
        // Only the exact text "0" hides the badge. "3", "00", "" or null all leave it visible.
        binding.tvMessageCount.setVisibility("0".equals(room.getUnreadCount()) ? View.GONE : View.VISIBLE);
        // Clips the photo to the view's outline, which comes from the view's background.
        binding.imageView.setClipToOutline(true);
        // A null or empty URL sets the placeholder directly instead of starting a Glide load.
        if (room.getImage() == null || room.getImage().isEmpty()) {
            binding.imageView.setImageResource(R.drawable.empty_thumbnail);
        } else {
            Glide.with(binding.imageView).load(room.getImage()).placeholder(R.drawable.empty_thumbnail).into(binding.imageView);
        }
        binding.rootLayout.setOnClickListener(v -> {
            // Position and listener are both read at tap time, not captured at bind time. A row
            // that has moved reports its current index, and a listener set after binding still
            // receives taps. The position can be NO_POSITION (-1) when the row is no longer in the
            // adapter.
            if (listener != null) listener.onItemClick(holder.getBindingAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }
}
