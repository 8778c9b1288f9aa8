/*
 * A screen with an ad view and two buttons, all found by resource name through ResourceUtil. The
 * leave button closes this activity and the ones below it in the task. The back button starts the
 * activity whose class name the manifest's MAIN_ACTIVITY_NAME meta-data gives, then closes this
 * screen.
 */
package com.jalrara.oaz.xtk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrara.oaz.xtk.Views.TSSplashNativeAdView;
import com.jalrara.oaz.xtk.util.AppUtils;
import com.jalrara.oaz.xtk.util.ResourceUtil;

/**
 * The exit screen: an ad, and a choice between leaving the app and going back to its main screen.
 */
public class TSExitActivity extends Activity {
    private TSSplashNativeAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "cdts_activity_exit"));
        adView = findViewById(ResourceUtil.getViewId(this, "cdts_exit_ad"));
        findViewById(ResourceUtil.getViewId(this, "cdts_exit_leave")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        findViewById(ResourceUtil.getViewId(this, "cdts_exit_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Class.forName throws when the meta-data is missing (a null name) or names no
                    // class. The catch logs that, and the screen still closes.
                    startActivity(new Intent(TSExitActivity.this,
                            Class.forName(AppUtils.getMetaData(TSExitActivity.this, "MAIN_ACTIVITY_NAME"))));
                } catch (Exception e) {
                    AppUtils.log("no main activity: " + e);
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the ad view's listener and child views when the screen goes.
        adView.destroy();
        super.onDestroy();
    }
}
