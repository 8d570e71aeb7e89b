/*
 * Locates the six views of one layout, passes them to ChatItemBinding, and then tracks a single
 * dirty flag. With no variables or observed fields, executeBindings only clears the flag, and
 * setVariable rejects every id.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velbedex.cs.R;

public class ChatItemBindingImpl extends ChatItemBinding
{

    // view ids mapped to their index in the bindings array
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_img, 1);
        sViewsWithIds.put(R.id.tv_nickname, 2);
        sViewsWithIds.put(R.id.tv_date, 3);
        sViewsWithIds.put(R.id.tv_message, 4);
        sViewsWithIds.put(R.id.tv_message_count, 5);
    }

    // state flags
    private long mDirtyFlags = -1L;

    public ChatItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Array size 6: the root at index 0, plus the five ids at indexes 1 to 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ChatItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts are listed in the base constructor's order. Index 0, the root, becomes rootLayout,
        // and tvMessageCount is index 5 from R.id.tv_message_count.
        super(bindingComponent, root, 0
            ,(ImageView) bindings[1]
            ,(LinearLayout) bindings[0]
            ,(TextView) bindings[3]
            ,(TextView) bindings[4]
            ,(TextView) bindings[5]
            ,(TextView) bindings[2]
            );
        // Clears the root's tag after mapBindings has run. setRootTag then links this binding to
        // the root view.
        rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and asks for a first binding pass.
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
                // Both -1 before the first pass and 1 after markDirty count as pending; only 0
                // does not.
                return mDirtyFlags != 0;
        }
    }

    /**
     * Sets the flags to 1 under the lock, then calls requestRebind() after releasing it.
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
