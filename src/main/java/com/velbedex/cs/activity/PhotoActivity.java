/*
 * Loads one image URL from the launching intent into a full-screen view.
 */
package com.velbedex.cs.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velbedex.cs.R;

/**
 * A chat photo full screen: the image at the "photo" URL; back or a tap closes it.
 */
public class PhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        ImageView photo = findViewById(R.id.iv_photo);
        // The URL is read once, at creation; a later intent does not reload it.
        Glide.with(this).load(getIntent().getStringExtra("photo")).into(photo);
        photo.setOnClickListener(v -> finish());
    }
}
