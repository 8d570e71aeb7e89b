/*
 * Finds the row's views once through mapBindings and hands them to the ChatHeaderBinding
 * constructor. The layout binds no variables. The dirty flag only records whether a rebind was
 * requested, and executeBindings just clears it.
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

/** Binding of recycler_random_chat_my_entity_item: the ChatHeaderBinding the random chat adapter casts to. */
public class RecyclerRandomChatMyEntityItemBinding extends ChatHeaderBinding
{

    // view ids mapped to their index in the bindings array
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root. Each id's number is its slot in the array that mapBindings fills,
        // and the constructor reads the views back by those same numbers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 1);
        sViewsWithIds.put(R.id.divider_date, 2);
        sViewsWithIds.put(R.id.tv_date, 3);
        sViewsWithIds.put(R.id.tv_message, 4);
        sViewsWithIds.put(R.id.tv_message_image, 5);
        sViewsWithIds.put(R.id.tv_nickname, 6);
    }

    // state flags
    private long mDirtyFlags = -1L;

    private final LinearLayout rootView;

    public RecyclerRandomChatMyEntityItemBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root plus the six mapped ids. null means the layout has no included
        // layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private RecyclerRandomChatMyEntityItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views reach the superclass in slot order 1 to 6. A cast fails if the layout gives one of
        // these ids to a view of another type.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (TextView) bindings[2], (TextView) bindings[3],
                (TextView) bindings[4], (ImageView) bindings[5], (TextView) bindings[6]);
        // The root's layout tag is cleared, then setRootTag stores this binding on it, which is
        // how the binding is found again from the view.
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs once before the
        // first frame.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no variables there is nothing to set, so a binding pass only clears the flag.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending while the flag is non-zero: -1 from the field initializer, 1 after
            // invalidateAll, 0 after a binding pass.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever asks for a rebind.
        return false;
    }
}
