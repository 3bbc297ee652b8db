/*
 * Runs the background download queue. On creation it sets the task manager's folder from
 * preferences, falling back to a cache directory, sets taskManager.b_3.a to 3, and adds itself to
 * the executor's list a. It then restarts stored records through DownloadCallback.
 * DownloadCallback turns events into notifications: on completion it either starts an APK install
 * and posts a notification that opens the installer, or asks the media scanner to index the file
 * and posts one that opens okXiazai. A static Handler polls every two seconds while the network is
 * down, then restarts downloading records. addCompletedTask queues a URL unless a stored record
 * already carries the same JSON in p.
 */
package com.cymetor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.d.a.AppContext;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.net.request.FileUriUtils;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.evlenia.bwe.R;
import com.evlenia.bwe.application;
import com.lzy.okgo.db.DownloadManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends Service implements com.lzy.a.b.d.a_2 {

    com.lzy.a.a_2 taskManager;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // 注意！！必须指定
        filter.addDataScheme("package");
        taskManager = com.lzy.a.a_2.a_3.a();

        // The value stored under "peizhi"/"xiazaimulu" wins. Without one, the app's own cache
        // directory at application.storageDir + "/Download/" is used.
        String downloadDir = PrefsUtil.getStringWithDefault("peizhi", "xiazaimulu", StorageUtils.getOwnCacheDirectory(this, application.storageDir + "/Download/").toString());
        taskManager.a = downloadDir;
        taskManager.b_3.a = 3;
        // 注册为全部任务结束的监听
        com.lzy.a.b.d executor = taskManager.b_3.a();
        // The list is created only when absent, so the add below never meets null and listeners
        // added earlier are kept.
        if (executor.a == null) {
            executor.a = new ArrayList<>();
        }
        executor.a.add(this);
        // 恢复数据库中的任务，未完成的继续下载
        List<com.lzy.a.a.b> restored = com.lzy.a.a_2.a(DownloadManager.getInstance().getAll());
        for (int i = 0; i < restored.size(); i++) {
            restored.get(i).a(new DownloadCallback(restored.get(i).a.a));
            // Records whose j is 2 or 5 are left alone and every other value is started. 2 is the
            // same value callback b treats as the progress state.
            if (restored.get(i).a.j != 2 && restored.get(i).a.j != 5) {
                restored.get(i).a();
            }
        }

    }

    /**
     * A Handler built with no looper argument binds to the looper of the thread that loads this
     * class. It is static so DownloadCallback can post to it. While offline or unreachable, each
     * message re-posts message 0 after 2000 ms. Once both checks pass, it restarts the downloading
     * records and posts nothing more, which ends the polling.
     */
    static Handler pollHandler = new Handler() {
        @Override
        public final void dispatchMessage(final Message message) {
            super.dispatchMessage(message);
            boolean isConnected = isConnected();
            if (isConnected) {
                boolean available = NetworkUtil.isNetworkReachable();
                if (available) {
                    List<com.lzy.okgo.f.c> downloading = DownloadManager.getInstance().getDownloading();
                    final List<com.lzy.a.a.b> downloadTaskList = com.lzy.a.a_2.a(downloading);
                    for (int i = 0; i < downloadTaskList.size(); i++) {
                        downloadTaskList.get(i).a(new DownloadCallback(downloadTaskList.get(i).a.a));
                        if (downloadTaskList.get(i).a.j != 2 && downloadTaskList.get(i).a.j != 5) {
                            downloadTaskList.get(i).a();
                        }
                    }
                } else {
                    // Removing pending message 0 before posting keeps at most one poll queued,
                    // even when several failing tasks schedule one at the same moment.
                    pollHandler.removeMessages(0);
                    pollHandler.sendEmptyMessageDelayed(0, 2000);
                }
            } else {
                pollHandler.removeMessages(0);
                pollHandler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    };

    /**
     * Returns false when AppContext.context is null or there is no active network; otherwise
     * returns NetworkInfo.isAvailable for the active network.
     */
    private static boolean isConnected() {
        boolean isConnected = false;
        Context context = AppContext.context;
        NetworkInfo net = null;
        if (context != null) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            net = conn.getActiveNetworkInfo();
        }
        if (net != null) {
            isConnected = net.isAvailable();
        }
        return isConnected;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Per-task callback. Progress and completion notifications use the task's hashCode as their
     * id, so later posts for the same task replace earlier ones.
     */
    static final class DownloadCallback extends com.lzy.a.a.a_2 {
        DownloadCallback(String task1) {
            super(task1);
        }

        @Override
        public final void b(com.lzy.okgo.f.c task) {
            // Only j == 2 draws progress. A hash code of 0 is never used as a notification id
            // here.
            if (task.j == 2) {
                if (task.hashCode() != 0) {
                    // Field f is multiplied by 100 and truncated toward zero, so 0.456 becomes 45,
                    // the value passed as progress.
                    int currentProcess = (int) (task.f * 100);
                    // The text joins fields h, g and i, each formatted by AppUtils.formatSize,
                    // separated by slashes.
                    NotificationHelper.showProgressNotification(AppContext.context, task.hashCode(), "<" + task.o + "", AppUtils.formatSize(task.h) + "/" + AppUtils.formatSize(task.g) +"/"+ AppUtils.formatSize(task.i), currentProcess);
                }

            }

        }

        @Override
        public final void a(com.lzy.okgo.f.c task) {
        }

        @Override
        public final void c(com.lzy.okgo.f.c task) {
            // String.valueOf turns a null message into "null", so the contains checks below run
            // without a null message breaking them. Errors matching neither phrase show nothing.
            String msg = String.valueOf(task.q.getMessage());
            // A host-resolution failure keeps the progress notification and schedules a poll in
            // two seconds, which restarts downloading records once the network is back.
            if (msg.contains("No address associated with hostname")) {
                if (task.hashCode() != 0) {
                    int currentProcess = (int) (task.f * 100);
                    NotificationHelper.showProgressNotification(AppContext.context, task.hashCode(), "<" + task.o + "", AppUtils.formatSize(task.h) + "/" + AppUtils.formatSize(task.g)+"", currentProcess);
                }
                pollHandler.removeMessages(0);
                pollHandler.sendEmptyMessageDelayed(0, 2000);
            } else if (msg.contains("breakpoint file has expired")) {
                if (task.hashCode() != 0) {
                    int currentProcess = (int) (task.f * 100);
                    NotificationHelper.showProgressNotification(AppContext.context, task.hashCode(), "<" + task.o + "", AppUtils.formatSize(task.h) + "/" + AppUtils.formatSize(task.g) +"/存储空间不足", currentProcess);
                }
            }
        }

        @Override
        public final void d(com.lzy.okgo.f.c task) {
        }

        @Override
        public final void a(Object task, com.lzy.okgo.f.c paramTask) {
            // The result is cast to File; any other type would throw ClassCastException here.
            File file = (File) task;
            // The match is exact and case-sensitive, so only "apk" takes the install branch.
            // Records queued by addCompletedTask have n set to "MP4", so they take the media
            // branch.
            if (paramTask.n.equals("apk")) {
                // The installer is started at once. The notification built below lets the user
                // reopen it later.
                AppUtils.installApk(file.toString());

                Context context = AppContext.context;
                int hashcode = paramTask.hashCode() ;
                String title = "" + paramTask.o + "";
                String text = "" ;
                String str = "XSL_PUSH_NOTIFY_ID";
                 String apkFilePathin = file.toString();
                NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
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
				          Intent mintent = new Intent(Intent.ACTION_VIEW);
				          mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				          if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N  ) {
				            mintent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				            Uri apkUri = FileUriUtils.getFileUri(AppContext.context, new File( apkFilePathin));

				            mintent.setDataAndType(apkUri, "application/vnd.android.package-archive");
				          }else {
				            mintent.setDataAndType(Uri.fromFile(new File(apkFilePathin)), "application/vnd.android.package-archive");
				          }
				          // Adds NEW_TASK back after the setFlags call in the N branch replaced
				          // it. NEW_TASK is needed to start an activity from a non-activity
				          // context.
				          mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// The record's hash code is the request code, so each download keeps its own
				// pending intent, and FLAG_CANCEL_CURRENT replaces an older one for the same code.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, hashcode, mintent, PendingIntent.FLAG_CANCEL_CURRENT);
				//创建builder
				Notification notification;
						NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
						builder //noinspection deprecation
						        .setSmallIcon(R.drawable.ic_launcher)
						        .setTicker(title)
						        .setWhen(System.currentTimeMillis())
						        .setContentTitle(title).setContentText(text)
						        .setContentIntent(pendingIntent);
						notification = builder.getNotification();
				//点击后自动清除
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O  ) {
					Notification.Builder ntbuilder = new Notification.Builder(context,str).setContentTitle(title).setContentText(text).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher). setLargeIcon(BitmapFactory.decodeResource(context.getResources(),  R.drawable.ic_launcher)).setAutoCancel(true);  notification=ntbuilder.build();  //点击后自动清除
					notification.flags = Notification.FLAG_AUTO_CANCEL;
				}
						// Uses the same hashCode id as the progress notification, so for the same
						// task object the completion entry replaces the progress one.
						nManager.notify(hashcode, notification);

            } else {


                AppContext.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.toString())));

                Context context = AppContext.context;
                int hashcode = paramTask.hashCode() ;
                String title = paramTask.o.toString();
                String text = "下载 完毕-点击查看" ;
                String str = "XSL_PUSH_NOTIFY_ID";
                
                NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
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
				          // Tapping the notification opens okXiazai inside this app rather than
				          // the file itself.
				          Intent mintent = new Intent(context,okXiazai.class);
				          mintent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

				PendingIntent pendingIntent = PendingIntent.getActivity(context, hashcode, mintent, PendingIntent.FLAG_CANCEL_CURRENT);
				//创建builder
				Notification notification;
						NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
						builder //noinspection deprecation
						        .setSmallIcon(R.drawable.ic_launcher)
						        .setTicker(title)
						        .setWhen(System.currentTimeMillis())
						        .setContentTitle(title).setContentText(text)
						        .setContentIntent(pendingIntent);
						notification = builder.getNotification();
				//点击后自动清除
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O  ) {
					Notification.Builder ntbuilder = new Notification.Builder(context,str).setContentTitle(title).setContentText(text).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher). setLargeIcon(BitmapFactory.decodeResource(context.getResources(),  R.drawable.ic_launcher)).setAutoCancel(true);  notification=ntbuilder.build();  //点击后自动清除
					notification.flags = Notification.FLAG_AUTO_CANCEL;
				}
						nManager.notify(hashcode, notification);
				
						Toast.makeText(AppContext.context, "" , Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Queues a download of URL task. task1 goes into field o, and task3 and task2 go into a JSON
     * object under "laiyuan" and "img" that is stored in p. A download is skipped when any stored
     * record's p equals that JSON text. Android's JSONObject keeps insertion order, so task3 "a"
     * and task2 "b" give {"laiyuan":"a","img":"b"}. Only records written the same way can match.
     */
    public static void addCompletedTask(String task, String task1, String task2, String task3) {

        List<com.lzy.okgo.f.c> all = DownloadManager.getInstance().getAll();
        JSONObject json = new JSONObject();
        try {
            json.put("laiyuan", task3);
            json.put("img", task2);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        boolean notcon = true;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).p.toString().equals(json.toString())) {
                notcon = false;
            }
        }
        if (notcon) {
            com.lzy.okgo.g.a_2<File> request = com.lzy.okgo.a_2.a(com.lormemex.zsq.net.HttpClient.resolve(task));
            // The tag joins task3's hash code and a timestamp, so repeated calls with the same
            // task3 normally get different tags. The taskMap lookup then usually misses and a new
            // task is created.
            String tag = String.valueOf(task3.hashCode()) + "_" + TimeUtil.currentTimestamp(1);
            Map taskMap = com.lzy.a.a_2.a_3.a().c;
            com.lzy.a.a.b dtask = (com.lzy.a.a.b) taskMap.get(tag);
            if (dtask == null) {
                dtask = new com.lzy.a.a.b(tag, request);
                taskMap.put(tag, dtask);
            }

            dtask.a.k = 100;

            // "MP4" routes this task's completion to the media-scan branch of DownloadCallback.
            dtask.a.n = "MP4";

            dtask.a.o = task1;

            // Stores the JSON text that the duplicate check at the top compares against.
            dtask.a.p = json.toString();

            // d is only filled when both c and e are non-empty; otherwise it keeps its current
            // value.
            if (!TextUtils.isEmpty(dtask.a.c) && !TextUtils.isEmpty(dtask.a.e)) {
                dtask.a.d = new File(dtask.a.c, dtask.a.e).getAbsolutePath();
            }

            // The record is saved before the callback is attached and the task starts, so getAll
            // sees it on the next duplicate check and the next service start.
            DownloadManager.getInstance().replace(dtask.a);

            dtask = dtask.a(new DownloadCallback(tag));
            try {
                URL url = new URL(task);
                // URL.getFile returns the path plus any query string, so a URL ending in
                // "/v.mp4?x=1" yields "/v.mp4?x=1" before the slash handling.
                String filename = url.getFile();
                if (filename.startsWith("/"))
                    filename = StringUtil.replace(filename, "/", "");
                // A blank name leaves e as it was and only logs a message.
                if (filename == null || TextUtils.isEmpty(filename.trim())) {
                    com.lzy.okgo.h.c.a("fileName is null, ignored!");
                } else {
                    dtask.a.e = (filename);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Started only after the callback and file name are set, so the first events reach
            // DownloadCallback.
            dtask.a();
            Toast.makeText(AppContext.context, "", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(AppContext.context, "", Toast.LENGTH_SHORT).show();
        }
    }

}
