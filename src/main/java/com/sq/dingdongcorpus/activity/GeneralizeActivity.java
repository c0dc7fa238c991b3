/*
 * Shows the promotion page: it reads the invitation code and the download QR image URL from the
 * "USER" prefs and puts them into the layout, under a white toolbar title whose back button closes
 * the page.
 */
package com.sq.dingdongcorpus.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sq.dingdongcorpus.R;
import com.sq.dingdongcorpus.base.BaseActivity;

/** The promotion page: the user's invitation code and the app-download QR image. */
public class GeneralizeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class sets the activity and context fields here, so it runs before anything
        // else.
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or the lookups return null.
        setContentView(R.layout.activity_generalize);
        // A missing key reads as an empty string, so the label then shows no code after its text.
        SharedPreferences prefs = getSharedPreferences("USER", MODE_PRIVATE);

        TextView title = findViewById(R.id.tb_title);
        title.setText("推广");
        title.setTextColor(Color.WHITE);
        findViewById(R.id.tb_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_invitation_code)).setText("我的邀请码：" + prefs.getString("invitation_code", ""));
        Glide.with(this).load(prefs.getString("download", "")).into((ImageView) findViewById(R.id.iv_download));
    }
}
