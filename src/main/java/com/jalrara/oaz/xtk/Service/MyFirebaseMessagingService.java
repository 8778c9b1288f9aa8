/*
 * Handles incoming Firebase Cloud Messaging messages. A notification part with a non-empty body is
 * posted as a local notification that opens the activity named by the MAIN_ACTIVITY_NAME meta-data
 * entry. A data part can ask AppUtils to reload config when "loadConfig" is "1", and can post a
 * notification opening WebGameActivity when "action" is "game". Both paths go through
 * showNotificationWithExtras, which always posts on one channel with one id, so a newer
 * notification replaces the one before, and then calls TriggerHelper and logs an event.
 */
package com.jalrara.oaz.xtk.Service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.jalrara.oaz.xtk.WebGameActivity;
import com.jalrara.oaz.xtk.util.AppUtils;
import com.jalrara.oaz.xtk.util.EventLogger;
import com.jalrara.oaz.xtk.util.ResourceUtil;
import com.jalrara.oaz.xtk.util.TriggerHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		String notificationTitle = "";
		String notificationBody = "";
		if (remoteMessage.getNotification() != null) {
			notificationTitle = remoteMessage.getNotification().getTitle();
			notificationBody = remoteMessage.getNotification().getBody();
			AppUtils.log("Message Notification Title: " + notificationTitle);
			AppUtils.log("Message Notification Body: " + notificationBody);

			if (TextUtils.isEmpty(notificationBody) == false) {
				showNotificationWithExtras(notificationTitle, notificationBody,
						null, null);
			}
		}

		if (remoteMessage.getData().size() > 0) {
			Map<String, String> dataMap = remoteMessage.getData();
			AppUtils.log("Message data payload: " + dataMap);

			String loadConfig = dataMap.get("loadConfig");
			if (loadConfig != null && loadConfig.equalsIgnoreCase("1")) {
				AppUtils.loadConfig(this, true);
			}

			String action = dataMap.get("action");
			if (action != null && action.equalsIgnoreCase("game")) {
				// Title and body come from the notification part; for a data-only message both
				// stay empty, so the title later falls back to app_name and the text is empty.
				showNotification(notificationTitle, notificationBody,
						WebGameActivity.class);
			}
		}
	}

	@Override
	public void onDeletedMessages() {
		super.onDeletedMessages();
	}

	private void showNotification(String title, String content,
			Class<?> gotoClass) {
		showNotificationWithExtras(title, content, gotoClass, null);
	}

	@SuppressLint("WrongConstant")
	@SuppressWarnings("deprecation")
	private void showNotificationWithExtras(String title, String content,
			Class<?> gotoClass, Map<String, String> extras) {
		// A null target means "open the main activity"; if the meta-data lookup or Class.forName
		// fails, the method logs and returns without posting anything.
		if (gotoClass == null) {
			try {
				ApplicationInfo ai = getPackageManager().getApplicationInfo(
						getPackageName(), PackageManager.GET_META_DATA);
				String mainActivityName = ai.metaData
						.getString("MAIN_ACTIVITY_NAME");

				gotoClass = Class.forName(mainActivityName);
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.log(e.getLocalizedMessage());
				gotoClass = null;
			}
		}

		if (gotoClass == null) {
			AppUtils.log("firebase goto activity is null");
			return;
		}

		Intent contentIntent = new Intent(this, gotoClass);
		contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		contentIntent.setAction("firebase");
		if (extras != null && extras.size() > 0) {
			for (Map.Entry<String, String> entry : extras.entrySet()) {
				contentIntent.putExtra(entry.getKey(), entry.getValue());
			}
		}

		// Request code 0 is shared by every notification, and FLAG_ONE_SHOT lets the PendingIntent
		// be sent only once.
		PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0,
				contentIntent, PendingIntent.FLAG_ONE_SHOT);
		if (TextUtils.isEmpty(title)) {
			title = getString(ResourceUtil.getStringId(this, "app_name"));
		}
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		String CHANNEL_ID = "channel info";
		// From Android O every notification must name a channel, so the channel is created before
		// posting; on older versions the id is passed but not used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					CHANNEL_ID, importance);
			// config channel
			channel.enableLights(true);
			channel.setShowBadge(true);
			channel.setLightColor(Color.BLUE);
			notificationManager.createNotificationChannel(channel);
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this, CHANNEL_ID)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(),
						ResourceUtil.getDrawableId(this, "ic_launcher")))
				.setSmallIcon(ResourceUtil.getDrawableId(this, "ic_launcher")).setContentTitle(title)
				.setContentText(content).setAutoCancel(true)
				.setContentIntent(contentPendingIntent).setChannelId(CHANNEL_ID);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Priority only affects versions before O; from O the channel's importance decides how
			// the notification is shown.
			mBuilder.setPriority(Notification.PRIORITY_MAX);
		}
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// The fixed id 9 makes each new notification replace the previous one instead of
			// stacking.
			notificationManager.notify(9, mBuilder.build());
		} else {
			notificationManager.notify(9, mBuilder.getNotification());
		}

		// Runs only after a notification was actually posted, not on the early return above.
		TriggerHelper.trigger(this, 1);
		EventLogger.log("get_cloud_msg");
	}
}
