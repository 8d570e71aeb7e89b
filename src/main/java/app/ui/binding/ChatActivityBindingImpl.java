/*
 * Finds one layout's views, passes them to ChatActivityBinding, and keeps a single dirty flag,
 * because the layout binds no variables or observable fields. The constructor maps the views,
 * clears the root's tag, links this binding to the root and marks itself dirty. A later
 * executeBindings pass only resets the flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velbedex.cs.R;

public class ChatActivityBindingImpl extends ChatActivityBinding
{

    // view ids mapped to their index in the bindings array
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_back, 1);
        sViewsWithIds.put(R.id.tv_nickname, 2);
        sViewsWithIds.put(R.id.btn_more, 3);
        sViewsWithIds.put(R.id.chat_recycler, 4);
        sViewsWithIds.put(R.id.imageBtn, 5);
        sViewsWithIds.put(R.id.msgInput, 6);
        sViewsWithIds.put(R.id.sendBtn, 7);
    }

    // state flags
    private long mDirtyFlags = -1L;

    public ChatActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 8 is the array size: index 0 for the root view, plus the seven ids in sViewsWithIds
        // at indexes 1 to 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ChatActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base constructor's parameter order, not index order. For example, index
        // 5 from R.id.imageBtn becomes imageButton, and index 0, the root, becomes rootLayout.
        super(bindingComponent, root, 0
            ,(AppCompatImageButton) bindings[1]
            ,(AppCompatImageButton) bindings[3]
            ,(RecyclerView) bindings[4]
            ,(LinearLayout) bindings[0]
            ,(ImageView) bindings[5]
            ,(EditText) bindings[6]
            ,(AppCompatImageButton) bindings[7]
            ,(TextView) bindings[2]
            );
        rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // No expressions are bound, so the pass only resets the flag to 0.
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                // Reports true for the starting value -1 and for 1 after markDirty. Only
                // executeBindings sets the flag back to 0.
                return mDirtyFlags != 0;
        }
    }

    public void markDirty() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        // Called after the monitor is released, so ViewDataBinding's rebind scheduling never runs
        // while this object is locked.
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
