/*
 * Holds final references to seven views: dividerView and dividerDate, imageView, tvDate,
 * tvMessage, tvMessageImage and tvNickname. Each is set once by the constructor and never
 * reassigned.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ChatMessageBinding extends ViewDataBinding {

   	public final LinearLayout dividerView;

   	public final TextView dividerDate;

   	public final ImageView imageView;

   	public final TextView tvDate;

   	public final TextView tvMessage;

   	public final ImageView tvMessageImage;

   	public final TextView tvNickname;

        /**
         * ChatMessageBindingImpl's super call passes views in exactly this order, so any change to
         * the parameter list has to be matched there. The root LinearLayout is not among the
         * parameters; that subclass holds it.
         */
        protected ChatMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
