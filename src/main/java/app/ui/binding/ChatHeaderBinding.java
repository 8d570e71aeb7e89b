package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Header binding. Unlike the message bindings, rootLayout is a public field here. All fields are
 * final and set once.
 */
public abstract class ChatHeaderBinding extends ViewDataBinding {

   	public final LinearLayout rootLayout;

   	public final TextView tvDateHeader;

   	public final TextView tvNotice;

   	public final TextView tvCount;

   	public final ImageView iconView;

   	public final TextView tvTitle;

        /**
         * The subclass's super call must pass views in this order: rootLayout first, then
         * tvDateHeader, tvNotice, tvCount, iconView and tvTitle.
         */
        protected ChatHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                LinearLayout rootLayout,                 TextView tvDateHeader,                 TextView tvNotice,                 TextView tvCount,                 ImageView iconView,                 TextView tvTitle) {
            super(_bindingComponent, _root, _localFieldCount);
            this.rootLayout = rootLayout;
            this.tvDateHeader = tvDateHeader;
            this.tvNotice = tvNotice;
            this.tvCount = tvCount;
            this.iconView = iconView;
            this.tvTitle = tvTitle;
        }
}
