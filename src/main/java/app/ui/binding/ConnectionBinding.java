/*
 * Holds final references to fourteen views of one layout, among them a LottieAnimationView, a chat
 * RecyclerView with an input field and send button, top and bottom bars, and a connLayout with
 * tvComplete. Each is assigned once in the constructor and never changes.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ConnectionBinding extends ViewDataBinding {

   	public final LottieAnimationView animationView;

   	public final LinearLayout bottomBar;

   	public final AppCompatImageButton btnBack;

   	public final AppCompatButton btnExit;

   	public final AppCompatImageButton btnMore;

   	public final RecyclerView chatRecycler;

   	public final RelativeLayout chatRootLayout;

   	public final ImageView imageButton;

   	public final LinearLayout connLayout;

   	public final EditText msgInput;

   	public final AppCompatImageButton sendButton;

   	public final RelativeLayout topBar;

   	public final TextView tvComplete;

   	public final TextView tvNickname;

        /**
         * ConnectionBindingImpl passes its bindings array entries in this parameter order, which
         * is not the index order. chatRootLayout, the seventh parameter, is the root view at index
         * 0, and topBar, the twelfth, is index 1. Reordering parameters here without changing that
         * call would put views in the wrong fields or fail on a cast.
         */
        protected ConnectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                LottieAnimationView animationView,                 LinearLayout bottomBar,                 AppCompatImageButton btnBack,                 AppCompatButton btnExit,                 AppCompatImageButton btnMore,                 RecyclerView chatRecycler,                 RelativeLayout chatRootLayout,                 ImageView imageButton,                 LinearLayout connLayout,                 EditText msgInput,                 AppCompatImageButton sendButton,                 RelativeLayout topBar,                 TextView tvComplete,                 TextView tvNickname) {
            super(_bindingComponent, _root, _localFieldCount);
            this.animationView = animationView;
            this.bottomBar = bottomBar;
            this.btnBack = btnBack;
            this.btnExit = btnExit;
            this.btnMore = btnMore;
            this.chatRecycler = chatRecycler;
            this.chatRootLayout = chatRootLayout;
            this.imageButton = imageButton;
            this.connLayout = connLayout;
            this.msgInput = msgInput;
            this.sendButton = sendButton;
            this.topBar = topBar;
            this.tvComplete = tvComplete;
            this.tvNickname = tvNickname;
        }
}
