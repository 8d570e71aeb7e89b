package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

/* Stand-in for the AdPopcorn SDK's reward-video screen (not served here): the campaign's name and description over its video. */
public class ApVideoAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        for (String key : new String[]{"campaignName", "campaignDescription"}) {
            TextView text = new TextView(this);
            text.setText(getIntent().getStringExtra(key));
            panel.addView(text);
        }
        VideoView video = new VideoView(this);
        String url = getIntent().getStringExtra("videoURL");
        if (url != null) video.setVideoPath(url);
        panel.addView(video);
        setContentView(panel);
        video.start();
    }
}
