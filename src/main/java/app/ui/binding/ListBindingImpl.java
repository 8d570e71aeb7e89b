/*
 * Collects four views into ListBinding, with the SwipeRefreshLayout as root, and then keeps a
 * single dirty flag. No variables or observed fields exist, so executeBindings only clears the
 * flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velbedex.cs.R;

public class ListBindingImpl extends ListBinding
{

    // view ids mapped to their index in the bindings array
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lv_list, 1);
        sViewsWithIds.put(R.id.progressbar, 2);
        sViewsWithIds.put(R.id.no_msg, 3);
    }

    // state flags
    private long mDirtyFlags = -1L;

    public ListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Size 4: the root at index 0, and the three ids at 1 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow ListBinding's parameter order. noMsgText is bindings[3] from R.id.no_msg,
        // and progressBar is bindings[2].
        super(bindingComponent, root, 0
            ,(RecyclerView) bindings[1]
            ,(TextView) bindings[3]
            ,(ProgressBar) bindings[2]
            ,(SwipeRefreshLayout) bindings[0]
            );
        // swipeRefresh is the root. Its tag is cleared after mapping, and then setRootTag links
        // this binding to it.
        swipeRefresh.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests a first binding pass.
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                // True from the starting -1 until executeBindings resets the flag to 0.
                return mDirtyFlags != 0;
        }
    }

    /**
     * Stores 1 under the lock, then calls requestRebind() outside it.
     */
    public void markDirty() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
