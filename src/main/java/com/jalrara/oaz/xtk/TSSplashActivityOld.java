/*
 * Splash screen that first forwards to WebGameActivity when launched with an "action" extra of
 * "game". Otherwise it shows a layout with a native ad view, records the start time in
 * preferences, and runs a countdown on timerHandler that ticks once a second before opening the
 * activity named by the MAIN_ACTIVITY_NAME meta-data entry. When the ad loads, the skip controls
 * appear, the countdown resets to 3 and, in portrait, the icon block slides to the top-left while
 * the ad fades in below it. When the countdown ends with the splash ad enabled and an ad loaded,
 * the screen waits for a skip or close tap; otherwise it jumps by itself. The jumped flag lets the
 * jump happen at most once.
 */
package com.jalrara.oaz.xtk;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrara.oaz.xtk.Views.TSSplashNativeAdView;
import com.jalrara.oaz.xtk.manager.ConfigManager;
import com.jalrara.oaz.xtk.util.AppUtils;
import com.jalrara.oaz.xtk.util.DisplayUtil;
import com.ads.base.util.PrefsUtils;
import com.jalrara.oaz.xtk.util.ResourceUtil;
import com.jalrara.oaz.xtk.util.ViewSizeObserver;

public class TSSplashActivityOld extends Activity {
    private TSSplashNativeAdView adView;
    private LinearLayout iconLayout;
    private TextView skipButton;
    private ImageView closeButton;
    private TextView skipAdButton;

    /**
     * Seconds left; the handler shows the current value and then decrements it.
     */
    private int countdown = 5;

    private String mainActivityName = "";
    /**
     * Holds whether the splash ad is enabled; when true and an ad has loaded, the end of the
     * countdown waits for a tap instead of jumping.
     */
    private boolean showCountdown = false;

    private boolean adLoaded = false;

    /**
     * Guards gotoMainActivity, which the timer, the skip button and the close button can each
     * reach.
     */
    private boolean jumped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.onActivityCreate(this);
        if (getIntent().getExtras() != null) {
            String action = getIntent().getExtras().getString("action");
            if (action != null && action.equals("game")) {
                Intent intent = new Intent(this, WebGameActivity.class);
                intent.setAction("game");
                startActivity(intent);
                finish();

                return;
            }
        }

        setContentView(ResourceUtil.getLayoutId(this, "activity_cdtssplash"));

        showCountdown = ConfigManager.isSplashAdEnabled(this);
        if (showCountdown) {
            countdown = 5;
        }

        initViews();

        setupListeners();

        // The first message runs right away and shows 5; the texts 5, 4, 3, 2, 1, 0 follow a
        // second apart, and the tick that shows 0 takes the end branch, about five seconds after
        // start.
        timerHandler.sendEmptyMessage(0);

        PrefsUtils.putLong(this, "start_time", System.currentTimeMillis());
    }

    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            skipButton.setText(" " + countdown + " ");

            if (countdown <= 0) {
                // The chain ends here because this branch posts no new tick.
                timerHandler.removeMessages(0);

                if (showCountdown && adLoaded) {
                    if (skipButton != null) {
                        skipButton.setVisibility(View.GONE);
                    }
                    if (skipAdButton != null) {
                        skipAdButton.setVisibility(View.VISIBLE);
                    }
                    if (closeButton != null) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                    // wait for a click on skipAdButton or closeButton
                } else {
                    // no ad to wait for, just jump
                    gotoMainActivity();
                }
            } else {
                countdown--;
                timerHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    private void initViews() {
        skipButton = findViewById(ResourceUtil.getViewId(this, "cdts_act_splash_skip"));
        skipAdButton = findViewById(ResourceUtil.getViewId(this, "cdts_act_splash_skip_ad"));
        adView = findViewById(ResourceUtil.getViewId(this, "cdts_act_splash_ad"));
        iconLayout = findViewById(ResourceUtil.getViewId(this, "cdts_act_splash_icon_layout"));
        closeButton = findViewById(ResourceUtil.getViewId(this, "cdts_act_splash_close"));

        if (skipButton != null) {
            skipButton.setVisibility(View.GONE);
        }
        if (skipAdButton != null) {
            skipAdButton.setVisibility(View.GONE);
        }
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Read lazily at jump time; if the lookup throws, mainActivityName keeps its empty default and
     * Class.forName fails below.
     */
    private void loadMainActivityName() {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            mainActivityName = ai.metaData.getString("MAIN_ACTIVITY_NAME");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoMainActivity() {
        if (jumped) {
            return;
        }

        loadMainActivityName();

        jumped = true;

        Class gotoActivity = null;
        try {
            gotoActivity = Class.forName(mainActivityName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a resolvable class the splash still finishes, just without opening another
        // activity.
        if (gotoActivity == null) {
            AppUtils.log("gotoActivity == null");
        } else {
            Intent intent = new Intent(this, gotoActivity);
            startActivity(intent);
        }

        finish();
    }

    private void setupListeners() {
        adView.setOnAdLoadFinishListener(new TSSplashNativeAdView.OnAdLoadFinishListener() {

            @Override
            public void onAdLoadFinish() {
                adView.setVisibility(View.VISIBLE);

                adLoaded = true;
                if (skipButton != null) {
                    skipButton.setVisibility(View.VISIBLE);
                }
                if (skipAdButton != null) {
                    skipAdButton.setVisibility(View.VISIBLE);
                }

                // Resets whatever time was left, so the ad gets about three more ticks; with 1
                // second left this lengthens the wait, and with 4 left it shortens it.
                countdown = 3;
                skipButton.setText(" " + countdown + " ");

                // animateLogo reads iconLayout's position and height, so it runs from the size
                // callback instead of directly; in landscape the icon block is hidden instead.
                new ViewSizeObserver().observe(iconLayout, new ViewSizeObserver.OnSizeListener() {
                    @Override
                    public void onSize(int imgWidth, int imgHeight) {
                        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                            iconLayout.setVisibility(View.GONE);
                        }

                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            animateLogo();
                        }
                    }
                });
            }

        });

        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoMainActivity();
                }
            });
        }
        if (skipAdButton != null) {
            skipAdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoMainActivity();
                }
            });
        }
    }

    private void animateLogo() {
        // View x equals left plus translationX, so translating by -getX() moves the block to the
        // left edge; with top 600 px and 20 dp = 60 px, translationY ends at -540 so the top sits
        // 60 px from the parent's top.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(iconLayout,
                "translationY", 0, -iconLayout.getTop()
                        + DisplayUtil.dpToPx(this, 20.0F));
        ObjectAnimator translationX = ObjectAnimator.ofFloat(iconLayout,
                "translationX", 0, -iconLayout.getX());

        ObjectAnimator adFadeIn = ObjectAnimator.ofFloat(adView, "alpha", 0, 1);
        // The ad drops by the icon block's height plus 45 dp, making room under the block as it
        // moves up.
        ObjectAnimator adTransY = ObjectAnimator.ofFloat(adView, "translationY", 0, iconLayout.getHeight() + DisplayUtil.dpToPx(this, 45.0F));

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(translationY, translationX, adFadeIn, adTransY);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    @Override
    public void onDestroy() {
        // Removing the pending tick stops the handler from updating views or jumping after the
        // activity is gone.
        timerHandler.removeMessages(0);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }
}
