/*
 * Holds final references to eight views of one layout: btnBack, btnMore, chatRecycler, rootLayout,
 * imageButton, msgInput, sendButton and tvNickname. Each is assigned once, by the constructor that
 * ChatActivityBindingImpl calls with the views it found in the inflated layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ChatActivityBinding extends ViewDataBinding {

   	public final AppCompatImageButton btnBack;

   	public final AppCompatImageButton btnMore;

   	public final RecyclerView chatRecycler;

   	public final LinearLayout rootLayout;

   	public final ImageView imageButton;

   	public final EditText msgInput;

   	public final AppCompatImageButton sendButton;

   	public final TextView tvNickname;

        /**
         * The super call in ChatActivityBindingImpl must pass views in exactly this parameter
         * order. rootLayout is the fourth argument there but comes from bindings index 0, the root
         * view. Reordering parameters without changing that call would put views in the wrong
         * fields or fail on a cast.
         */
        protected ChatActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                AppCompatImageButton btnBack,                 AppCompatImageButton btnMore,                 RecyclerView chatRecycler,                 LinearLayout rootLayout,                 ImageView imageButton,                 EditText msgInput,                 AppCompatImageButton sendButton,                 TextView tvNickname) {
            super(_bindingComponent, _root, _localFieldCount);
            this.btnBack = btnBack;
            this.btnMore = btnMore;
            this.chatRecycler = chatRecycler;
            this.rootLayout = rootLayout;
            this.imageButton = imageButton;
            this.msgInput = msgInput;
            this.sendButton = sendButton;
            this.tvNickname = tvNickname;
        }
}
