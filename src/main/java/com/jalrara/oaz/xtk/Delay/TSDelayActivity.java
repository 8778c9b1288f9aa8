/*
 * Full-screen holding screen that shows the cdts_activity_delay layout and finishes itself once
 * AppConfig's delay time has passed, a value postDelayed reads as milliseconds.
 */
package com.jalrara.oaz.xtk.Delay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.jalrara.oaz.xtk.config.AppConfig;
import com.jalrara.oaz.xtk.util.AppUtils;
import com.jalrara.oaz.xtk.util.ResourceUtil;

public class TSDelayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResourceUtil.getLayoutId(this, "cdts_activity_delay"));

        AppUtils.log("delay time:" + AppConfig.getInstance().getDelayTime() + "秒");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, AppConfig.getInstance().getDelayTime());
    }

    @Override
    public void onBackPressed() {

    }
}
