/*
 * Posts or updates a progress notification under the caller's id, and tapping it starts okXiazai.
 * On Android 8.0 and later it first registers a low-importance channel. It then replaces the
 * compat-built notification with one built against that channel. Older versions post the compat
 * notification as it is.
 */
package com.cymetor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.evlenia.bwe.R;

public final class NotificationHelper {
	public static void showProgressNotification(Context context,
			int notificationId, String title, String text, int progress) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel id is fixed, so every call registers the same channel again. For an id that
		// already exists, the system keeps the user-visible settings it already has.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String notificationChannelId = "XSL_PUSH_NOTIFY_ID";
			String notificationChannelName = "下载通知";
			NotificationChannel notificationChannel = new NotificationChannel(
					notificationChannelId, notificationChannelName,
					NotificationManager.IMPORTANCE_LOW);
			notificationChannel.setDescription("下载通知");
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.BLUE);
			notificationChannel.enableVibration(true);
			notificationChannel.setVibrationPattern(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(notificationChannel);// 创建通知渠道
			}
		}

		Intent intent = new Intent(context, okXiazai.class);
		// 点击通知时打开下载页面
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		// notificationId is used as the request code, so each notification gets its own
		// PendingIntent. FLAG_CANCEL_CURRENT replaces an earlier PendingIntent for the same id.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		// setProgress uses a maximum of 100, so progress works as a percentage: a value of 40
		// fills the bar to 40 of 100.
		mBuilder.setSmallIcon(R.drawable.ic_launcher) // 通知小图标
				.setTicker(title) // 通知首次出现在通知栏，带上升动画效果的
				.setWhen(System.currentTimeMillis()) // 通知产生的时间，会在通知信息里显示
				.setContentTitle(title) // 设置通知栏标题
				.setContentText(text) // 设置通知栏显示内容
				.setContentIntent(contentIntent) // 设置通知栏点击意图
				.setProgress(100, progress, false); // 设置通知栏通知的百分比

		Notification notification = mBuilder.getNotification();
		// This assignment discards any flags the builder set and leaves only auto-cancel.
		notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击通知后自动清除

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// android8.0以上用这段代码
			// The compat builder was created without a channel id, so on 8.0 and later the
			// notification is rebuilt against "XSL_PUSH_NOTIFY_ID", the channel created above.
			notification = new Notification.Builder(context,
					"XSL_PUSH_NOTIFY_ID").setContentTitle(title)
					.setContentText(text).setContentIntent(contentIntent)
					.setProgress(100, progress, false).setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher))
					.setAutoCancel(true).build();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}

		// Notifying again with an id that is already showing replaces that notification in place,
		// so repeated calls move one progress bar forward.
		notificationManager.notify(notificationId, notification);
	}
}
