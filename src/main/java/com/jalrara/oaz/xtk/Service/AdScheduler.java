/*
 * Singleton that, once started, re-checks on a Handler tied to the looper of the thread that first
 * calls getInstance. A reward ad is shown through AdManager only when the INNER_AD config exists
 * and is enabled, enough time has passed since start and since the last ad, and the app is active
 * with a stored context. Every pass re-posts the check, after 60 seconds when the config is
 * missing or disabled and after 30 seconds otherwise, so it keeps running for the life of the
 * process.
 */
package com.jalrara.oaz.xtk.Service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalrara.oaz.xtk.AdManager;
import com.jalrara.oaz.xtk.config.InnerAdConfig;
import com.jalrara.oaz.xtk.manager.ConfigManager;
import com.jalrara.oaz.xtk.util.AppUtils;
import com.jalrara.oaz.xtk.util.ConfigKeys;

public class AdScheduler {
	private final int MSG_CHECK_AD = 1001;

	private static AdScheduler instance;

	private long startTime = 0;
	/**
	 * Set to the start time in start, so the first ad must wait out gapTime as well as enableTime.
	 */
	private long lastAdTime = 0;
	private long now = 0;
	
	private boolean started = false;

	private Context context;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (message.what == MSG_CHECK_AD) {
				InnerAdConfig config = ConfigManager.getInstance().getConfig(ConfigKeys.INNER_AD);
				if (config == null) {
					handler.sendEmptyMessageDelayed(MSG_CHECK_AD, 60 * 1000);
					return;
				}

				boolean on = config.isEnabled();
				if (on == false) {
					handler.sendEmptyMessageDelayed(MSG_CHECK_AD, 60 * 1000);
					AppUtils.log("inner: closed");
					return;
				}

				now = System.currentTimeMillis();

				long enableTime = config.getEnableTime();
				// Both times are compared as milliseconds; with enableTime 90000, the checks at 0,
				// 30 and 60 seconds return early, and the one near 90 seconds moves on to the gap
				// check.
				if (now - startTime < enableTime) {
					handler.sendEmptyMessageDelayed(MSG_CHECK_AD, 30 * 1000);
					AppUtils.log("inner: enable time not ok");
					return;
				}

				long gapTime = config.getGapTime();
				if (now - lastAdTime < gapTime) {
					handler.sendEmptyMessageDelayed(MSG_CHECK_AD, 30 * 1000);
					AppUtils.log("inner: enable gap time not ok");
					return;
				}

				boolean active = AppUtils.isAppActive(context);
				if (!active || AppUtils.getContext() == null) {
					handler.sendEmptyMessageDelayed(MSG_CHECK_AD, 30 * 1000);
					AppUtils.log("inner: app not active");
					return;
				}

				// Stamped before the show call, so the gap is counted from this attempt even if no
				// ad actually appears.
				lastAdTime = System.currentTimeMillis();

				AppUtils.log("inner: show ad");

				AdManager.getInstance().showRewardAd(AppUtils.getContext());

				handler.sendEmptyMessageDelayed(MSG_CHECK_AD, 30 * 1000);
			}
		}
	};

	public AdScheduler() {
		AppUtils.log("run service start");
	}

	public static AdScheduler getInstance() {
		if (instance == null) {
			instance = new AdScheduler();
		}

		return instance;
	}

	public void start(Context context) {
		// Later calls are ignored even with a different context, so the first context stays in
		// use; removing pending messages before sending keeps a single check chain.
		if (started) {
			return;
		}
		
		started = true;

		AppUtils.log("run service init");

		this.context = context;
		
		startTime = System.currentTimeMillis();
		lastAdTime = System.currentTimeMillis();
		now = System.currentTimeMillis();

		handler.removeMessages(MSG_CHECK_AD);
		handler.sendEmptyMessage(MSG_CHECK_AD);
	}
}
