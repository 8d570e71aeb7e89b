/*
 * Finds one layout's views, passes eleven of them to ShopBinding, and keeps the root LinearLayout
 * itself, since the base class has no field for it. With no variables or observed fields, one
 * dirty flag is the binding state. It is set on construction and by markDirty, and cleared by
 * executeBindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velbedex.cs.R;

public class ShopBindingImpl extends ShopBinding
{

    // view ids mapped to their index in the bindings array
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Ids fill indexes 1 to 11; index 0 is left for the root view.
        sViewsWithIds.put(R.id.btn_back, 1);
        sViewsWithIds.put(R.id.tv_item_count, 2);
        sViewsWithIds.put(R.id.btn_buy_01, 3);
        sViewsWithIds.put(R.id.btn_buy_02, 4);
        sViewsWithIds.put(R.id.btn_buy_03, 5);
        sViewsWithIds.put(R.id.btn_buy_04, 6);
        sViewsWithIds.put(R.id.btn_buy_05, 7);
        sViewsWithIds.put(R.id.btn_buy_06, 8);
        sViewsWithIds.put(R.id.btn_offerwall_1, 9);
        sViewsWithIds.put(R.id.btn_offerwall_2, 10);
        sViewsWithIds.put(R.id.btn_offerwall_3, 11);
    }

    // state flags
    private long mDirtyFlags = -1L;

    private final LinearLayout rootLayout;

    public ShopBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 12 slots: the root plus the eleven ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private ShopBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indexes 3 to 8 become buyButton01 to buyButton06, and 9 to 11 become the offerwall
        // layouts. itemCount, last in the parameter list, is index 2.
        super(bindingComponent, root, 0
            ,
         (AppCompatImageButton) bindings[1]
            ,(LinearLayout) bindings[3]
            ,(LinearLayout) bindings[4]
            ,(LinearLayout) bindings[5]
            ,(LinearLayout) bindings[6]
            ,(LinearLayout) bindings[7]
            ,(LinearLayout) bindings[8]
            ,(LinearLayout) bindings[9]
            ,(LinearLayout) bindings[10]
            ,(LinearLayout) bindings[11]
            ,(TextView) bindings[2]
            );
        // Index 0 is the root, which no ShopBinding field holds, so it is stored here before its
        // tag is cleared.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Nothing is bound, so the pass only resets the flag.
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
     * Stores 1 under the lock, then calls requestRebind() after releasing it.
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
        // No variables exist, so every id is rejected and the value is ignored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
