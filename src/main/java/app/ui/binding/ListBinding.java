/*
 * Holds final references to four views, listView, noMsgText, progressBar and swipeRefresh, each
 * assigned once in the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class ListBinding extends ViewDataBinding {

   	public final RecyclerView listView;

   	public final TextView noMsgText;

   	public final ProgressBar progressBar;

   	public final SwipeRefreshLayout swipeRefresh;

        /**
         * ListBindingImpl passes views in this order. swipeRefresh, the last parameter, is the
         * root view from bindings index 0. noMsgText comes before progressBar even though their
         * indexes are 3 and 2.
         */
        protected ListBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                RecyclerView listView,                 TextView noMsgText,                 ProgressBar progressBar,                 SwipeRefreshLayout swipeRefresh) {
            super(_bindingComponent, _root, _localFieldCount);
            this.listView = listView;
            this.noMsgText = noMsgText;
            this.progressBar = progressBar;
            this.swipeRefresh = swipeRefresh;
        }
}
