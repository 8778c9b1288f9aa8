/*
 * Lazily created singleton front end over the ad SDK. init reads the "appKey" entry from the
 * application's manifest meta-data, stores it in AdTypes.appId and passes it to AdtAds.init, whose
 * callback sets the ready flag and forwards success or the error message to the caller's listener.
 * Most other methods delegate to helper classes, and the show methods cast the given Context to
 * Activity and post the AdShower or AdPopup call onto that activity's UI thread.
 * startRefreshThread stores a callback in AppUtils and runs adRunnable on a new looper thread,
 * which loads an ad through AdLoader with that stored callback.
 */
package com.jalrara.oaz.xtk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.Callback;
import com.jalrara.oaz.xtk.cache.AdTypes;
import com.jalrara.oaz.xtk.callback.AdCallback;
import com.jalrara.oaz.xtk.callback.InitCallback;
import com.jalrara.oaz.xtk.manager.AdLoader;
import com.jalrara.oaz.xtk.manager.AdShower;
import com.jalrara.oaz.xtk.util.AdPopup;
import com.jalrara.oaz.xtk.util.AppUtils;
import com.jalrara.oaz.xtk.util.StartupHelper;

public class AdManager {
    /**
     * Cleared by reset, so the getInstance call after a reset builds a fresh manager.
     */
    private static AdManager instance;

    /**
     * Set true only by the SDK's success callback, and cleared by its error callback, reset and
     * markNotReady; while true, init answers at once without calling the SDK.
     */
    private boolean initialized = false;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    public void reset() {
        // The flag is cleared on this object as well, so code still holding the old reference sees
        // it as not ready.
        initialized = false;

        instance = null;
    }

    public void markNotReady() {
        initialized = false;
    }

    public boolean isReady() {
        return initialized;
    }

    /**
     * The flag only turns true later, inside the SDK callback, so the early return covers only
     * calls made after a successful init has completed.
     */
    public synchronized void init(final Context ctx, final InitCallback listener) {
        if (initialized) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }

        // Stays empty when the lookup throws, for example when the application has no meta-data
        // bundle and metaData is null.
        String appKey = "";
        try {
            appKey = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("appKey");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // AdTypes.appId gets an empty string in place of a missing key, while AdtAds.init below
        // receives appKey as it is, which can be null.
        AdTypes.appId = appKey == null ? "" : appKey;

        AdtAds.init(ctx, appKey,
                new Callback() {
                    @Override
                    public void onSuccess() {
                        AppUtils.log("init ok");

                        // Set before the listener runs, so a listener that calls isReady() already
                        // sees true.
                        initialized = true;

                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        AppUtils.log("init failed:" + errorMessage);

                        initialized = false;

                        if (listener != null) {
                            listener.onError(errorMessage);
                        }
                    }
                });
    }

    public void prepare(Context context) {
        StartupHelper.prepare(context);
    }

    public void openPrivacy(final Context ctx) {
        AppUtils.showPrivacy(ctx);
    }

    public void startRefreshThread(final AdCallback callback) {
        // The callback is kept in AppUtils, not captured by the runnable, so adRunnable uses
        // whatever callback is stored when it actually runs.
        AppUtils.setAdCallback(callback);

        // the runnable is posted from a new thread with its own looper
        Thread thread = new Thread() {
            @Override
            public void run() {
                // A Handler created with no looper argument needs a looper on the current thread,
                // so one is prepared first; Looper.loop then keeps this thread alive processing
                // its queue, and nothing in this class quits it.
                Looper.prepare();

                Handler handler = new Handler();
                handler.post(adRunnable);

                Looper.loop();
            }
        };
        thread.start();
    }

    final Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the load when no callback is stored, for example if the stored callback was
            // reset to null before this runs.
            if (AppUtils.getAdCallback() != null) {
                AdLoader.loadAd(AppUtils.getAdCallback());
            }
        }
    };

    public void preloadAd(Context context) {
        AdLoader.preload(context);
    }

    /**
     * The context must be an Activity: it is cast and finished after the exit screen starts, and
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing exit screen in the task.
     */
    public void launchExitScreen(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, TSExitActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

    public void showPopup(Context context) {
        AppUtils.showPopup(context);
    }

    public void showBanner(Context context) {
        AppUtils.showBanner(context);
    }

    public void hideBanner(Context context) {
        AppUtils.hideBanner(context);
    }

    public Context getContext() {
        return AppUtils.getContext();
    }

    public void showSplashAd(final Context context) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdShower.getInstance().show(context, 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showInterstitialAd(final Context context) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdShower.getInstance().show(context, 1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRewardAd(final Context context) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdShower.getInstance().show(context, 2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAdPopup(final Context context) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdPopup.show(context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
