/*
 * Gives the partner's random chat row typed access to its five views. A concrete binding finds the
 * views and passes them in, and this constructor only stores them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Random chat row of the partner: date divider, message text or image, and time.
 */
public abstract class RandomChatItemOtherBinding extends ViewDataBinding {

    public final TextView tvMessage;

    public final LinearLayout dividerView;

    public final TextView tvDate;

    public final TextView dividerDate;

    public final ImageView tvMessageImage;

    /**
     * The parameter order is message, divider, time, divider date, image, which differs from the
     * view id order. Subclasses must put each view in its matching parameter.
     */
    protected RandomChatItemOtherBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView tvMessage, LinearLayout dividerView, TextView tvDate, TextView dividerDate, ImageView tvMessageImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvMessage = tvMessage;
        this.dividerView = dividerView;
        this.tvDate = tvDate;
        this.dividerDate = dividerDate;
        this.tvMessageImage = tvMessageImage;
    }
}
