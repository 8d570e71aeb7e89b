/*
 * Holds final references to eleven views of one layout: btnBack, six buyButton layouts, three
 * offerwall layouts and the itemCount text. Each is set once by the constructor. The root view is
 * not among them; ShopBindingImpl keeps it in its own field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;

public abstract class ShopBinding extends ViewDataBinding {

   	public final AppCompatImageButton btnBack;

   	public final LinearLayout buyButton01;

   	public final LinearLayout buyButton02;

   	public final LinearLayout buyButton03;

   	public final LinearLayout buyButton04;

   	public final LinearLayout buyButton05;

   	public final LinearLayout buyButton06;

   	public final LinearLayout offerwall1;

   	public final LinearLayout offerwall2;

   	public final LinearLayout offerwall3;

   	public final TextView itemCount;

        /**
         * ShopBindingImpl passes views in this order. itemCount is the last parameter but comes
         * from bindings index 2, so adding a field means changing both this list and that super
         * call.
         */
        protected ShopBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                AppCompatImageButton btnBack,                 LinearLayout buyButton01,                 LinearLayout buyButton02,                 LinearLayout buyButton03,                 LinearLayout buyButton04,                 LinearLayout buyButton05,                 LinearLayout buyButton06,                 LinearLayout offerwall1,                 LinearLayout offerwall2,                 LinearLayout offerwall3,                 TextView itemCount) {
            super(_bindingComponent, _root, _localFieldCount);
            this.btnBack = btnBack;
            this.buyButton01 = buyButton01;
            this.buyButton02 = buyButton02;
            this.buyButton03 = buyButton03;
            this.buyButton04 = buyButton04;
            this.buyButton05 = buyButton05;
            this.buyButton06 = buyButton06;
            this.offerwall1 = offerwall1;
            this.offerwall2 = offerwall2;
            this.offerwall3 = offerwall3;
            this.itemCount = itemCount;
        }
}
