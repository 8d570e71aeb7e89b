/*
 * Shows one chat's messages in a RecyclerView, choosing for each row between a layout for the
 * user's own messages and one for the other side's. The choice compares the message's meIdx with
 * the "idx" preference, once in getItemViewType and again in bind, so the binding class matches
 * the inflated layout. Before each bind, bindItem stores the neighbouring message's day in the
 * shared lastDate. Tapping an image message opens PhotoActivity.
 */
package randomchat;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ChatImageMessageBinding;
import app.ui.binding.ChatMessageBinding;

import com.bumptech.glide.Glide;
import com.velbedex.cs.BaseApplication;
import com.velbedex.cs.R;
import com.velbedex.cs.activity.PhotoActivity;
import logging.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class ChatAdapter extends ListAdapter<ChatMessage, ChatAdapter.ChatViewHolder> {
    /**
     * The date of the message before the row being bound, set by bindItem just before each bind. A
     * row shows a date divider only when its date differs from this value.
     */
    static String lastDate = "";

    /**
     * Rows are compared through ChatMessage.DIFF_CALLBACK. The same messageIdx means the same row,
     * and equal fields mean no redraw.
     */
    public ChatAdapter() {
        super(ChatMessage.DIFF_CALLBACK);
    }

    public static class ChatViewHolder extends RecyclerView.ViewHolder {

        ChatViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Uses the row's own context to start PhotoActivity, passing the message image under the
         * "photo" extra.
         */
        private void onPhotoClick(ChatMessage chatMessage, View view) {
            Intent intent = new Intent(itemView.getContext(), PhotoActivity.class);
            intent.putExtra("photo", chatMessage.getMessageImage());
            itemView.getContext().startActivity(intent);
        }

        private void onOtherPhotoClick(ChatMessage chatMessage, View view) {
            Intent intent = new Intent(itemView.getContext(), PhotoActivity.class);
            intent.putExtra("photo", chatMessage.getMessageImage());
            itemView.getContext().startActivity(intent);
        }

        void bind(final ChatMessage chatMessage) {
            String date = "";
            // regDt is parsed with "yyyy-MM-dd HH:mm:ss" and reformatted twice. inputDate keeps
            // the day for the divider. outputDate gives the AM/PM marker with a 12-hour clock, so
            // "14:07:00" shows as the afternoon marker followed by "02:07".
            DateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            DateFormat outputDate = new SimpleDateFormat("aa hh:mm", Locale.KOREA);

            String nickname = "";
            String profileImage = "";

            // nickname and profileImage name the other participant as the viewer sees it. When the
            // viewer is the room's "me" side, the "you" fields are taken; otherwise the "me"
            // fields are. Only the other-side layout shows them.
            if (chatMessage.getRoomsMeIdx().equals(BaseApplication.prefs.getString("idx",""))) {
                nickname = chatMessage.getRoomsYouNickname();
                profileImage = chatMessage.getRoomsYouImage();
            } else {
                nickname = chatMessage.getRoomsMeNickname();
                profileImage = chatMessage.getRoomsMeImage();
            }

            try {
                // Same test as getItemViewType, so this branch binds the own-message layout that
                // was inflated for this row.
                if(BaseApplication.prefs.getString("idx","").equals(chatMessage.meIdx)) {
                    ChatMessageBinding binding = DataBindingUtil.bind(itemView);
                    // Date Header Start
                    date = "";
                    // Recycled rows may still show a divider from an earlier message. It is hidden
                    // and collapsed to zero height before the date is checked.
                    binding.dividerView.setVisibility(View.INVISIBLE);
                    binding.dividerView.getLayoutParams().height = 0;
                    binding.tvDate.setText("");
                    String datetime = chatMessage.getRegDt();
                    // A regDt that does not match the pattern throws here, before lastDate is
                    // updated. The catch below logs it, and the row keeps the reset divider and an
                    // empty time.
                    Date regDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).parse(datetime);
                    date = inputDate.format(regDate);
                    datetime = outputDate.format(regDate);
                    binding.tvDate.setText(datetime);
                    // lastDate holds the neighbour's day from bindItem. A neighbour on the same
                    // day gives equal strings and no divider. The row at the last position gets an
                    // empty lastDate, which never equals a formatted day, so it shows one.
                    if (!lastDate.equals(date)){
                        binding.dividerDate.setText(date);
                        binding.dividerView.setVisibility(View.VISIBLE);
                        // LayoutParams height is in pixels, so the divider is 60 pixels tall at
                        // any screen density.
                        binding.dividerView.getLayoutParams().height = 60;
                    }
                    lastDate = date;
                    // Date Header End
                    binding.tvMessage.setText(chatMessage.getMessage());
                    // Text mode is set first so a recycled image row does not stay in image mode.
                    binding.tvMessage.setVisibility(View.VISIBLE);
                    binding.tvMessageImage.setVisibility(View.GONE);
                    // Image mode needs a non-empty image and getType() equal to "1". The
                    // text is then hidden, and tapping the image opens PhotoActivity with the
                    // "photo" extra.
                    if(!chatMessage.getMessageImage().isEmpty() && chatMessage.getType().equals("1") ){
                        binding.tvMessage.setVisibility(View.GONE);
                        Glide.with(itemView.getContext())
                                .load(chatMessage.getMessageImage())
                                .into(binding.tvMessageImage);
                        binding.tvMessageImage.setVisibility(View.VISIBLE);
                        binding.tvMessageImage.setOnClickListener(view -> onPhotoClick(chatMessage, view));
                    }
                } else {
                    ChatImageMessageBinding binding = DataBindingUtil.bind(itemView);
                    // Clips the profile picture to the outline of its view.
                    binding.imageView.setClipToOutline(true);
                    binding.tvMessage.setText(chatMessage.getMessage());
                    // Date Header Start
                    date = "";
                    binding.dividerView.setVisibility(View.INVISIBLE);
                    binding.dividerView.getLayoutParams().height = 0;
                    binding.tvDate.setText("");
                    String datetime = chatMessage.getRegDt();
                    Date regDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).parse(datetime);
                    date = inputDate.format(regDate);
                    datetime = outputDate.format(regDate);
                    binding.tvDate.setText(datetime);
                    if (!lastDate.equals(date)){
                        binding.dividerDate.setText(date);
                        binding.dividerView.setVisibility(View.VISIBLE);
                        binding.dividerView.getLayoutParams().height = 60;
                    }
                    lastDate = date;
                    // Date Header End
                    binding.tvMessage.setText(chatMessage.getMessage());
                    // Profile Picture
                    if(!profileImage.isEmpty()) {
                        Glide.with(itemView.getContext())
                                .load(profileImage)
                                .into(binding.imageView);
                    } else {
                        Glide.with(itemView.getContext())
                                .load(R.drawable.empty_thumbnail)
                                .into(binding.imageView);
                    }

                    binding.tvNickname.setText(nickname);
                    binding.tvMessage.setVisibility(View.VISIBLE);
                    binding.tvMessageImage.setVisibility(View.GONE);
                    if(!chatMessage.getMessageImage().isEmpty() && chatMessage.getType().equals("1") ){
                        binding.tvMessage.setVisibility(View.GONE);
                        Glide.with(itemView.getContext())
                                .load(chatMessage.getMessageImage())
                                .into(binding.tvMessageImage);
                        binding.tvMessageImage.setVisibility(View.VISIBLE);
                        binding.tvMessageImage.setOnClickListener(view -> onOtherPhotoClick(chatMessage, view));
                    }
                }
            } catch(Exception ex) {
                Logger.log(ex.getMessage());
            }
        }
    }

    /**
     * Null items are skipped, so the holder keeps whatever it showed before. Rows run newest
     * first, so the message before this one is at the next position.
     */
    public void bindItem(ChatViewHolder holder, int position) {
        ChatMessage chatMessage = getItem(position);
        if(Objects.nonNull(chatMessage)) {
            // split(" ")[0] keeps the part of regDt before the first space. A null regDt becomes
            // the string "null", which never equals a formatted day, so a divider shows.
            lastDate = position + 1 < getItemCount() ? String.valueOf(getItem(position + 1).getRegDt()).split(" ")[0] : "";
            holder.bind(chatMessage);
        }
    }

    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is itself a layout resource id from getItemViewType, so it is inflated
        // directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ChatViewHolder(view);
    }

    /**
     * Returns a layout id instead of a small index, and onCreateViewHolder relies on this.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessage chatMessage = getItem(position);
        if (BaseApplication.prefs.getString("idx","").equals(chatMessage.meIdx)) {
            return R.layout.recycler_chat_my_entity_item;
        }
        return R.layout.recycler_chat_other_entity_item;
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
