/*
 * Sets up the app process. A static instance is kept for global access, and a cache step runs in
 * every process. Only the process named after the package goes on to start the ad, analytics and
 * Facebook SDKs and to register a receiver for system-dialog-close broadcasts. A static helper can
 * start a worker thread that reads logcat for the Audience Network test-device hash, registers it
 * and shows a Toast.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.jalrara.trcmibti.CachePreparer;
import com.jalrara.uqsufyufeo.SdkPreparer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.FirebaseApp;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.register.HomeReciver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

public class MainApplication extends MultiDexApplication {

    public boolean initialized = false;

    /**
     * Set in onCreate, so getInstance returns null before the application object has been created.
     */
    public static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }
    private FirebaseAnalytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Runs before the process check, so it happens in every process of the app, not only the
        // main one.
        CachePreparer.prepare(this);

        // A process whose name differs from the package returns here and skips SDK setup; a null
        // name, when the lookup fails, is treated as the main process.
        String name = getProcessName(this, android.os.Process.myPid());
        if (name != null && !name.equals(getPackageName())) {
            return;
        }


        AudienceNetworkAds.initialize(this);
        initFlurry();
        SdkPreparer.prepare(this);
        FirebaseApp.initializeApp(this);
        analytics = FirebaseAnalytics.getInstance(this);
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);


        // Registered on the application object, so the receiver stays registered for the life of
        // the main process.
        registerReceiver(new HomeReciver(), new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private void initFlurry() {
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, getResources().getString(R.string.flurry_app_ad));
    }

    /**
     * Finds the running process whose pid matches through ActivityManager and returns its name, or
     * null if the list is unavailable or no entry matches.
     */
    public String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * 开启一个线程开启logcat获取设备ID
     * 方便添加眼Facebook的测试设备
     */
    public static void addFacebookTestDevice(){
            // Call from the main thread: the Toast at the end is made on the caller's thread right
            // after the worker starts, not after a hash is found.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //noinspection InfiniteLoopStatement
                    while (true) {
                        Process p = null;
                        try {
                            // Keeps the AdInternalSettings tag at debug level and silences every
                            // other tag, so the reader sees only that tag's lines.
                            p = Runtime.getRuntime().exec(new String[]{"logcat", "AdInternalSettings:D *:S"});
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()));

                            String line;
                            while ((line = bufferedReader.readLine()) != null) {
                                // indexOf > 0 requires the marker to come after the start of the
                                // line, behind the logcat prefix; e.g. '... Test mode device hash:
                                // abc' gives 'abc' below.
                                if (line.indexOf("Test mode device hash") > 0) {
                                    int start = line.lastIndexOf("Test mode device hash: ") + "Test mode device hash: ".length();
                                    String hash = line.substring(start);
                                    Log.e("zzz添加测试设备ID", hash);
                                    // Gives this worker thread a Looper, which Toast needs when it
                                    // is created off the main thread.
                                    Looper.prepare();
                                    AdSettings.addTestDevice(hash);
                                    Toast.makeText(MainApplication.getInstance(), "注意！已添加Facebook测试设备-" + hash,
                                            Toast.LENGTH_SHORT).show();
                                    Looper.loop();

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Each pass's logcat ends with it, so the next pass starts the only one.
                            if (p != null) {
                                p.destroy();
                            }
                        }
                    }
                }
            }).start();
        Toast.makeText(MainApplication.getInstance(), "注意！正在添加Facebook测试设备！",
                Toast.LENGTH_SHORT).show();
    }
}
