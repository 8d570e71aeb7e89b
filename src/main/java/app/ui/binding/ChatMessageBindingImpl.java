/*
 * Maps one layout's views to ChatMessageBinding fields and keeps the root LinearLayout privately,
 * because the base class has no field for it. With no variables or observed fields, the binding
 * state is one flag. The constructor and markDirty set it, and executeBindings clears it.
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

public class ChatMessageBindingImpl extends ChatMessageBinding
{

    // view ids mapped to their index in the bindings array
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 1);
        sViewsWithIds.put(R.id.divider_date, 2);
        sViewsWithIds.put(R.id.tv_date, 3);
        sViewsWithIds.put(R.id.tv_nickname, 4);
        sViewsWithIds.put(R.id.tv_message, 5);
        sViewsWithIds.put(R.id.tv_message_image, 6);
        sViewsWithIds.put(R.id.iv_img, 7);
    }

    // state flags
    private long mDirtyFlags = -1L;

    private final LinearLayout rootLayout;

    public ChatMessageBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root at index 0, and the seven ids above at 1 to 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ChatMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the base constructor. imageView comes from bindings[7], mapped from
        // R.id.iv_img, and tvDate comes from bindings[3].
        super(bindingComponent, root, 0
            ,
         (LinearLayout) bindings[1]
            ,(TextView) bindings[2]
            ,(ImageView) bindings[7]
            ,(TextView) bindings[3]
            ,(TextView) bindings[5]
            ,(ImageView) bindings[6]
            ,(TextView) bindings[4]
            );
        // The root fills index 0. It is stored before its tag is cleared and before setRootTag
        // links this binding to it.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // No expressions exist, so the pass just resets the flag to 0.
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                return mDirtyFlags != 0;
        }
    }

    /**
     * Stores 1 under the lock; requestRebind() runs after the lock is released.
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
        // No variables are declared, so every id is refused and the argument is ignored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
