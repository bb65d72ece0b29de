/*
 * Shows the launcher icon, starts a server-config request and, after 1.5 seconds, replaces itself
 * with the next screen. SplashActivity is chosen only on first login when the config's
 * play-on-page value is false; otherwise MainActivity opens.
 */
package com.brirenix.babytv.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.brirenix.babytv.R;
import com.brirenix.babytv.model.requests.ServerConfigRequest;
import com.brirenix.hanju.tv_library.AppPref;
import com.ralmeza.common.ui.base.BaseActivity;
import com.bumptech.glide.Glide;

public class WelcomeActivity extends BaseActivity {

    private Handler handler;


    private ImageView icon;


    public WelcomeActivity() {
        // Created in the constructor, which runs on the main thread, so the delayed task runs on
        // the main looper.
        handler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        icon = (ImageView) findViewById(R.id.loading_iv);
        Glide.with(this).load(R.mipmap.ic_launcher).centerCrop().into(icon);

        ServerConfigRequest.request();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // "is_first_login" counts as true when never stored; the config value is read when
                // the timer fires, after request() was started.
                if (AppPref.getBoolean("is_first_login", true) && !ServerConfigRequest.getPlay_on_page()) {
                    startActiAndFinish(SplashActivity.class);
                } else {
                    startActiAndFinish(MainActivity.class);
                }
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a screen left within the 1.5 s opens no next screen
        handler.removeCallbacksAndMessages(null);
    }

}
