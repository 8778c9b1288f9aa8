/*
 * Splash screen. On creation it initialises the SDK, counts launches in preferences, starts a
 * one-second countdown thread, plays the logo and text entry animation, records install and update
 * events, and logs a hash of each signing certificate. The countdown thread posts each tick to a
 * main-thread Handler, and the tick carrying zero starts targetActivity with the same intent
 * action and finishes this screen. onDestroy interrupts the thread and nulls the handler, so ticks
 * arriving after that are dropped.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrara.oaz.xtk.util.AppUtils;
import com.ads.base.util.PrefsUtils;
import com.jalrara.uqsufyufeo.SdkLoader;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.DensityUtils;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.EventLogger;

import java.security.MessageDigest;

public class SplashActivity extends BaseActivity {

    private TextView skipText;
    private LinearLayout iconLayout;
    private LinearLayout textLayout;
    private ImageView logoView;

    private Thread thread;
    /**
     * Shared between the countdown thread and nothing else. Starting at 4, ticks carrying 4, 3, 2,
     * 1 and 0 are sent at about 1 through 5 seconds, so navigation happens roughly 5 seconds after
     * launch.
     */
    private int countdown = 4;
    private Class<?> targetActivity = MainActivity.class;

    /**
     * Created with no Looper on the thread running the activity's field initialisers, so
     * handleMessage runs on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages arrive once per second, each carrying the count it was sent with, and only
            // the tick sent at zero navigates.
            if (msg.arg1 <= 0) {
                navigateToMain();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (TextUtils.isEmpty(getIntent().getAction())) {
            targetActivity = MainActivity.class;
        }

        SdkLoader.init(this);

        initViews();
        EventLogger.logEvent("start");
        // Increments the stored launch count on every onCreate, including recreations. The first
        // launch stores 1.
        int startNum = PrefsUtils.getInt(this, "start_num", 0) + 1;
        PrefsUtils.putInt(this, "start_num", startNum);

        thread = new Thread(new CountdownRunnable());
        thread.start();

        playEnterAnimation();

        checkVersion();

        // Logs the SHA hash of each signing certificate
        try {
            // Each signature is digested with its own MessageDigest and Base64-encoded with
            // DEFAULT flags, which adds a trailing newline. Any failure is only printed.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash->", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        skipText = findViewById(R.id.act_splash_skip);
        iconLayout = findViewById(R.id.act_splash_icon_layout);
        textLayout = findViewById(R.id.splash_text_ll);
        logoView = findViewById(R.id.splash_icon);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The interrupt wakes the thread's sleep with an InterruptedException, which run catches,
        // ending the loop.
        if (thread != null && thread.isAlive())
            thread.interrupt();
        thread = null;

        if (handler != null) {
            // Every tick is sent with what = 0, so this drops all ticks still queued.
            handler.removeMessages(0);
        }

        handler = null;
    }

    // Ticks once per second and lets the handler leave the splash once the countdown is over
    private class CountdownRunnable implements Runnable {

        @Override
        public void run() {
            try {
                // Sleeps before sending, so even the first tick arrives a second after start. The
                // loop ends once countdown reaches -1.
                while (countdown >= 0) {
                    Thread.sleep(1000L);
                    // Once onDestroy has nulled the handler, remaining ticks are skipped but still
                    // decrement the count.
                    if (handler != null) {
                        handler.obtainMessage(0, countdown, 0).sendToTarget();
                    }
                    --countdown;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void playEnterAnimation() {
        // Both views start 30dp below their resting place, converted to pixels, and slide up while
        // fading from transparent to opaque.
        float t = DensityUtils.dp2px(this, 30.0F);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(textLayout, "translationY", t, 0F);
        ObjectAnimator objectAnimatorAlpha1 = ObjectAnimator.ofFloat(textLayout, "alpha", 0F, 1F);
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(objectAnimator1, objectAnimatorAlpha1);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(logoView, "translationY", t, 0);
        ObjectAnimator objectAnimatorAlpha2 = ObjectAnimator.ofFloat(logoView, "alpha", 0F, 1F);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(objectAnimator2, objectAnimatorAlpha2);

        AnimatorSet animatorSet = new AnimatorSet();
        // The logo animates first, then the text. setDuration on the outer set applies 1500 ms to
        // each child set, so the whole entry lasts about 3 seconds.
        animatorSet.playSequentially(animatorSet2 , animatorSet1);
        animatorSet.setDuration(1500);
        animatorSet.start();
    }

    private void checkVersion() {
        int versionCode = AppUtils.getVersionCode(this);
        boolean install = PrefsUtils.getBoolean(this, "installed", false);
        // Only the first run stores the current version code, the installed flag and the install
        // time, and logs install.
        if (!install) {
            PrefsUtils.putInt(this, "version_code", versionCode);
            PrefsUtils.putBoolean(this, "installed", true);
            PrefsUtils.putLong(this, "install_time", System.currentTimeMillis());
            EventLogger.logEvent("install");
        }

        int oldVersionCode = PrefsUtils.getInt(this, "version_code", 0);

        // On first run the stored code equals the current one, so no update is logged. Later, if
        // the stored code is 10000 and the installed version is 10001, the new code is saved and
        // update is logged. A lower version code is not recorded.
        if (oldVersionCode > 0) {
            if (versionCode > oldVersionCode) {
                PrefsUtils.putInt(this, "version_code", versionCode);
                EventLogger.logEvent("update");
            }
        }

    }

    private void navigateToMain() {
        Intent intent = new Intent(this, targetActivity);
        // Carries the launch intent's action forward so the target activity sees it.
        intent.setAction(getIntent().getAction());
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish();
    }
}
