/*
 * Reacts to a package-added broadcast by looking through the finished download records for ones
 * whose p field, as text, equals the added package's name. For each match it posts a notification
 * that launches that package, shows a toast and passes the record to com.lzy.a.a_2.a(...).a(true).
 * The package name is read from the intent's data URI, so the broadcast must carry a "package:"
 * URI. On Android O and later, a low-importance channel is created first and the notification is
 * rebuilt with Notification.Builder for that channel.
 */
package com.cymetor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.d.a.AppContext;
import com.evlenia.bwe.R;
import com.lzy.okgo.db.DownloadManager;

import java.util.List;

public class Appins extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// For a URI such as package:com.example.app, getSchemeSpecificPart returns
		// com.example.app, which is the value each record is compared against below.
		String packageName = intent.getData().getSchemeSpecificPart();
		// Every finished record is checked, so several matching records each get their own
		// notification and toast.
		List<com.lzy.okgo.f.c> finished = DownloadManager.getInstance().getFinished();
		for (int i = 0; i < finished.size(); i++) {
			com.lzy.okgo.f.c task = finished.get(i);
			
			if (task.p.toString().equals(packageName)) {
				
				Context acontext = AppContext.context;
                // The hash code is both the notification id and the PendingIntent request code, so
                // records with equal hash codes share one notification slot and one pending
                // intent.
                int hashcode = task.hashCode()  ;
				String title = "<" + task.o + "" ;
				String text = "" ;
				String str = "XSL_PUSH_NOTIFY_ID";
				
				NotificationManager nManager = (NotificationManager) acontext.getSystemService(Context.NOTIFICATION_SERVICE); 
				 // Channels exist only from API 26. Calling createNotificationChannel again with
				 // an existing id keeps a single channel, so repeating this on every broadcast
				 // does not pile up channels.
				 if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O  ){
	                 // 通知渠道的id
	                 String id = "XSL_PUSH_NOTIFY_ID";
	                 // 用户可以看到的通知渠道的名字.
	                 CharSequence name = "";
	                 // 用户可以看到的通知渠道的描述
	                 String description = "";
	                 int importance = NotificationManager.IMPORTANCE_LOW;//IMPORTANCE_LOW不会有声音
	                 NotificationChannel mChannel = new NotificationChannel(id, name, importance);
	                 // 配置通知渠道的属性
	                 mChannel.setDescription(description);
	                 // 设置通知出现时的闪光灯（如果 android 设备支持的话）
	                 mChannel.enableLights(true);
	                 mChannel.setLightColor(Color.BLUE);
	                 // 设置通知出现时的震动（如果 android 设备支持的话）
	                 mChannel.enableVibration(true);
	                 mChannel.setVibrationPattern(new long[]{ });
	                 //最后在notificationmanager中创建该通知渠道
	                 if (nManager != null) {
	                     nManager.createNotificationChannel(mChannel);
	                 }         
	             }

				// getLaunchIntentForPackage returns null when the package has no launcher
				// activity. In that case no content intent is set, and tapping the notification
				// only dismisses it.
				Intent nintent = acontext.getPackageManager().getLaunchIntentForPackage(packageName);
				if (nintent != null) nintent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
				// FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code.
				// FLAG_IMMUTABLE is required for pending intents on apps targeting API 31 and
				// later.
				PendingIntent pendingIntent = nintent == null ? null : PendingIntent.getActivity(acontext, hashcode, nintent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				//创建builder
				Notification notification;
						NotificationCompat.Builder builder = new NotificationCompat.Builder(acontext);
						builder //noinspection deprecation
						        .setSmallIcon(R.drawable.ic_launcher)
						        .setTicker(title)
						        .setWhen(System.currentTimeMillis())
						        .setContentTitle(title).setContentText(text)
						        .setContentIntent(pendingIntent);
						// This compat notification has no channel. It is what gets posted below
						// API 26 and is replaced in the branch below on newer systems.
						notification = builder.getNotification();
				//点击后自动清除
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				// From API 26 a notification must name a channel, so it is rebuilt with channel id
				// str and also given a large icon decoded from the launcher drawable.
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O  ) {
					Notification.Builder ntbuilder = new Notification.Builder(acontext,str).setContentTitle(title).setContentText(text).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher). setLargeIcon(BitmapFactory.decodeResource(acontext.getResources(),  R.drawable.ic_launcher)).setAutoCancel(true);  notification=ntbuilder.build();  //点击后自动清除
					notification.flags = Notification.FLAG_AUTO_CANCEL;
				}
						nManager.notify(hashcode, notification);
						
				Toast.makeText(context, (task.o) + "安装成功_安装包已删除", Toast.LENGTH_SHORT).show();			
				// Runs after the notification and toast, so both are already shown if this step
				// throws.
				com.lzy.a.a_2.a(task).a(true);
				
			}

		}

	}

}
