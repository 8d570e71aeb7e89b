/*
 * Finds the fourteen views of one layout through mapBindings and hands them to ConnectionBinding
 * in its parameter order. It keeps one dirty flag as the binding state. The layout has no
 * variables or observed fields, so executeBindings only clears the flag, and setVariable and
 * onFieldChange always return false.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.igaworks.ssp.R;

public class ConnectionBindingImpl extends ConnectionBinding
{

    // view ids mapped to their index in the bindings array
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The top and bottom ids here resolve through the imported R class, while every other id
        // uses the fully qualified one. Both kinds fill the same index table.
        sViewsWithIds.put(R.id.top, 1);
        sViewsWithIds.put(com.velbedex.cs.R.id.btn_back, 2);
        sViewsWithIds.put(com.velbedex.cs.R.id.tv_nickname, 3);
        sViewsWithIds.put(com.velbedex.cs.R.id.btn_exit, 4);
        sViewsWithIds.put(com.velbedex.cs.R.id.btn_more, 5);
        sViewsWithIds.put(com.velbedex.cs.R.id.chat_recycler, 6);
        sViewsWithIds.put(R.id.bottom, 7);
        sViewsWithIds.put(com.velbedex.cs.R.id.imageBtn, 8);
        sViewsWithIds.put(com.velbedex.cs.R.id.msgInput, 9);
        sViewsWithIds.put(com.velbedex.cs.R.id.sendBtn, 10);
        sViewsWithIds.put(com.velbedex.cs.R.id.ll_conn, 11);
        sViewsWithIds.put(com.velbedex.cs.R.id.animation_view, 12);
        sViewsWithIds.put(com.velbedex.cs.R.id.tv_complite, 13);
    }

    // state flags
    private long mDirtyFlags = -1L;

    public ConnectionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 14 slots: the root at index 0, plus thirteen ids at 1 to 13.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }

    private ConnectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast picks the index whose id matches the parameter. For example, tvComplete is
        // bindings[13] from R.id.tv_complite, and bottomBar is bindings[7].
        super(bindingComponent, root, 0
            ,(LottieAnimationView) bindings[12]
            ,(LinearLayout) bindings[7]
            ,(AppCompatImageButton) bindings[2]
            ,(AppCompatButton) bindings[4]
            ,(AppCompatImageButton) bindings[5]
            ,(RecyclerView) bindings[6]
            ,(RelativeLayout) bindings[0]
            ,(ImageView) bindings[8]
            ,(LinearLayout) bindings[11]
            ,(EditText) bindings[9]
            ,(AppCompatImageButton) bindings[10]
            ,(RelativeLayout) bindings[1]
            ,(TextView) bindings[13]
            ,(TextView) bindings[3]
            );
        // chatRootLayout is the root from index 0. Its tag is cleared after mapping, and
        // setRootTag then links this binding to the root view.
        chatRootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Resetting to 0 is the whole pass, because nothing is bound.
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                // Pending whenever the flag is nonzero, which includes its starting value -1.
                return mDirtyFlags != 0;
        }
    }

    /**
     * Sets the flags to 1 under the lock, then calls requestRebind() outside it.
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
