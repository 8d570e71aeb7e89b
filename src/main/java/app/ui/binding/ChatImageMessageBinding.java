/*
 * Holds final references to seven views: dividerView and its dividerDate text, imageView, tvDate,
 * tvMessage, tvMessageImage and tvNickname. Each is assigned only in the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ChatImageMessageBinding extends ViewDataBinding {

   	public final LinearLayout dividerView;

   	public final TextView dividerDate;

   	public final ImageView imageView;

   	public final TextView tvDate;

   	public final TextView tvMessage;

   	public final ImageView tvMessageImage;

   	public final TextView tvNickname;

        /**
         * ChatImageMessageBindingImpl passes entries of its bindings array in this parameter
         * order, so adding or reordering a parameter means changing that super call too. The root
         * layout is not a parameter; the subclass keeps it itself.
         */
        protected ChatImageMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                LinearLayout dividerView,                 TextView dividerDate,                 ImageView imageView,                 TextView tvDate,                 TextView tvMessage,                 ImageView tvMessageImage,                 TextView tvNickname) {
            super(_bindingComponent, _root, _localFieldCount);
            this.dividerView = dividerView;
            this.dividerDate = dividerDate;
            this.imageView = imageView;
            this.tvDate = tvDate;
            this.tvMessage = tvMessage;
            this.tvMessageImage = tvMessageImage;
            this.tvNickname = tvNickname;
        }
}
