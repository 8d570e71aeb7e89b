/*
 * Free-reward screen that opens the Adpopcorn offerwall from the first offerwall button; the back
 * button finishes the activity.
 */
package com.velbedex.cs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import com.igaworks.adpopcorn.Adpopcorn;
import com.velbedex.cs.BaseApplication;
import com.velbedex.cs.R;

public class StoreFreeActivity extends BaseActivity implements View.OnClickListener{
    AppCompatImageButton backButton;
    LinearLayout offerwall1Button;
    LinearLayout offerwall2Button;
    LinearLayout offerwall3Button;

    private void bindViews(){
        backButton = findViewById(R.id.btn_back);
        offerwall1Button = findViewById(R.id.btn_offerwall_1);
        offerwall2Button = findViewById(R.id.btn_offerwall_2);
        offerwall3Button = findViewById(R.id.btn_offerwall_3);

        backButton.setOnClickListener(this);
        offerwall1Button.setOnClickListener(this);
        offerwall2Button.setOnClickListener(this);
        offerwall3Button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_offerwall_1){
            Adpopcorn.openOfferwall(this);
        }else if(v.getId() == R.id.btn_back){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_free);

        // The offerwall user id is set before any button is bound. Every offerwall opened here
        // therefore carries the stored member index, or an empty string when none is stored.
        Adpopcorn.setUserId(this, BaseApplication.prefs.getString("idx", ""));
        bindViews();
    }
}
