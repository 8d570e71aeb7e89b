/*
 * Shows random-chat messages in a RecyclerView with the same own/other split as the chat adapter.
 * Ownership is decided by memberIdx1, and the previous message is found one position earlier. Each
 * row's date divider depends on lastDate, which bindItem sets from the neighbour's regDt just
 * before bind. The static context is captured in onCreateViewHolder and used afterwards for Glide
 * loads and to start PhotoActivity when an image is tapped.
 */
package randomchat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ChatHeaderBinding;
import app.ui.binding.RandomChatItemOtherBinding;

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

public class RandomChatAdapter
        extends ListAdapter<RandomChatMessage, RandomChatAdapter.RandomChatViewHolder> {

    /**
     * Separate from ChatAdapter.lastDate: the date of the message before the row being bound, set
     * by bindItem just before each bind.
     */
    static String lastDate = "";

    public RandomChatAdapter() {
        // Rows match through RandomChatMessage.DIFF_CALLBACK.
        super(RandomChatMessage.DIFF_CALLBACK);
    }

    /**
     * Set from the parent of the latest holder created, and shared by all adapters and holders of
     * this class.
     */
    static Context context;

    public static class RandomChatViewHolder extends RecyclerView.ViewHolder {
        RandomChatViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Static, so it reaches the shared context instead of the row's own view.
         */
        private static void onPhotoClick(RandomChatMessage chatMessage, View view) {
            Intent intent = new Intent(context, PhotoActivity.class);
            intent.putExtra("photo", chatMessage.getMessageImage());
            context.startActivity(intent);
        }

        private static void onOtherPhotoClick(RandomChatMessage chatMessage, View view) {
            Intent intent = new Intent(context, PhotoActivity.class);
            intent.putExtra("photo", chatMessage.getMessageImage());
            context.startActivity(intent);
        }

        void bind(RandomChatMessage chatMessage) {
            // Same formats as the chat adapter: the day for the divider, and the AM/PM marker with
            // 12-hour time for the row. So "09:30:00" shows the morning marker and "09:30".
            DateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            DateFormat outputDate = new SimpleDateFormat("aa hh:mm", Locale.KOREA);

            try {
                // Matches getItemViewType's test, so the binding used here pairs with the
                // own-message layout inflated for this row.
                if(BaseApplication.prefs.getString("idx","").equals(chatMessage.memberIdx1)) {
                    ChatHeaderBinding binding = DataBindingUtil.bind(itemView);
                    // Date Header Start
                    String date = "";
                    // The divider is reset before the date check because recycled rows may still
                    // show one from an earlier message.
                    binding.dividerView.setVisibility(View.INVISIBLE);
                    binding.dividerView.getLayoutParams().height = 0;
                    binding.tvDate.setText("");
                    String datetime = chatMessage.getRegDt();
                    // An unparsable regDt throws here, skipping the lastDate update and leaving
                    // the time empty. The catch below logs it.
                    Date regDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).parse(datetime);
                    date = inputDate.format(regDate);
                    datetime = outputDate.format(regDate);
                    binding.tvDate.setText(datetime);
                    // With an empty lastDate, as for the first row, the strings never match and
                    // the divider shows.
                    if (!lastDate.equals(date)){
                        binding.dividerDate.setText(date);
                        binding.dividerView.setVisibility(View.VISIBLE);
                        // Height is set in raw pixels, 60 at any density.
                        binding.dividerView.getLayoutParams().height = 60;
                    }
                    lastDate = date;
                    // Date Header End
                    binding.tvMessage.setText(chatMessage.getMessage());
                    // Text mode is set first, so a recycled image row returns to text unless the
                    // check below switches it back.
                    binding.tvMessage.setVisibility(View.VISIBLE);
                    binding.tvMessageImage.setVisibility(View.GONE);
                    if(!chatMessage.getMessageImage().isEmpty() && chatMessage.getType().equals("1") ){
                        binding.tvMessage.setVisibility(View.GONE);
                        Glide.with(context)
                                .load(chatMessage.getMessageImage())
                                .into(binding.tvMessageImage);
                        binding.tvMessageImage.setVisibility(View.VISIBLE);
                        binding.tvMessageImage.setOnClickListener(view -> onPhotoClick(chatMessage, view));
                    }
                } else {
                    // This branch sets only message, time, divider and image.
                    RandomChatItemOtherBinding binding = DataBindingUtil.bind(itemView);
                    binding.tvMessage.setText(chatMessage.getMessage());
                    // Date Header Start
                    String date = "";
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
                    binding.tvMessage.setVisibility(View.VISIBLE);
                    binding.tvMessageImage.setVisibility(View.GONE);
                    if(!chatMessage.getMessageImage().isEmpty() && chatMessage.getType().equals("1") ){
                        binding.tvMessage.setVisibility(View.GONE);
                        Glide.with(context)
                                .load(chatMessage.getMessageImage())
                                .into(binding.tvMessageImage);
                        binding.tvMessageImage.setVisibility(View.VISIBLE);
                        binding.tvMessageImage.setOnClickListener(view -> onOtherPhotoClick(chatMessage, view));
                    }
                }
            } catch (Exception ex) {
                Logger.log(ex.getMessage());
            }
        }
    }

    /**
     * Null items are skipped, so the holder keeps its previous content. Rows run oldest first, so
     * the message before this one is at the previous position.
     */
    public void bindItem(RandomChatViewHolder holder, int position) {
        RandomChatMessage chatMessage = getItem(position);
        if (Objects.nonNull(chatMessage)) {
            // Position 0 has no earlier message, so lastDate is empty and that row shows a
            // divider. split keeps the day before the first space.
            lastDate = position > 0 ? String.valueOf(getItem(position - 1).getRegDt()).split(" ")[0] : "";
            holder.bind(chatMessage);
        }
    }

    @Override
    public RandomChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored on every holder creation, so it follows the latest RecyclerView parent.
        context = parent.getContext();
        // viewType is a layout id from getItemViewType and is inflated as is.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new RandomChatViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        RandomChatMessage chatMessage = getItem(position);
        if (BaseApplication.prefs.getString("idx","").equals(chatMessage.memberIdx1)) {
            return R.layout.recycler_random_chat_my_entity_item;
        }
        return R.layout.recycler_random_chat_other_entity_item;
    }

    @Override
    public void onBindViewHolder(@NonNull RandomChatViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
