package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Row binding for one own random-chat message: the date divider, the message or its image, the
 * time and the nickname. All fields are final and set once.
 */
public abstract class ChatHeaderBinding extends ViewDataBinding {

   	public final LinearLayout dividerView;

   	public final TextView dividerDate;

   	public final TextView tvDate;

   	public final TextView tvMessage;

   	public final ImageView tvMessageImage;

   	public final TextView tvNickname;

        /**
         * The subclass's super call must pass views in this order: dividerView first, then
         * dividerDate, tvDate, tvMessage, tvMessageImage and tvNickname.
         */
        protected ChatHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                LinearLayout dividerView,                 TextView dividerDate,                 TextView tvDate,                 TextView tvMessage,                 ImageView tvMessageImage,                 TextView tvNickname) {
            super(_bindingComponent, _root, _localFieldCount);
            this.dividerView = dividerView;
            this.dividerDate = dividerDate;
            this.tvDate = tvDate;
            this.tvMessage = tvMessage;
            this.tvMessageImage = tvMessageImage;
            this.tvNickname = tvNickname;
        }
}
