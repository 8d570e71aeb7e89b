/*
 * Holds final references to six views: imageView, the root rootLayout, tvDate, tvMessage,
 * tvMessageCount and tvNickname. Each is assigned once in the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ChatItemBinding extends ViewDataBinding {

   	public final ImageView imageView;

   	public final LinearLayout rootLayout;

   	public final TextView tvDate;

   	public final TextView tvMessage;

   	public final TextView tvMessageCount;

   	public final TextView tvNickname;

        /**
         * ChatItemBindingImpl supplies arguments in this order. rootLayout, the second parameter,
         * is the root view taken from bindings index 0.
         */
        protected ChatItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                ImageView imageView,                 LinearLayout rootLayout,                 TextView tvDate,                 TextView tvMessage,                 TextView tvMessageCount,                 TextView tvNickname) {
            super(_bindingComponent, _root, _localFieldCount);
            this.imageView = imageView;
            this.rootLayout = rootLayout;
            this.tvDate = tvDate;
            this.tvMessage = tvMessage;
            this.tvMessageCount = tvMessageCount;
            this.tvNickname = tvNickname;
        }
}
