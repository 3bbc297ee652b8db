/*
 * Turns Looper messages into work on a bounded core pool, keyed by msg.what: 1 runs an
 * InitRunnable, 2 pairs a WakeUpFallback and WakeUpCallback for a URI, 3 pairs an InitTask with an
 * InstallCallback, 12 runs a UriWakeTask, 11 a RestoreTask, 31 an ApkCopyTask, and 0 calls the
 * base startup. Requests 2 and 3 wrap their task and callback in a TimedTask that is given the
 * secondary pool. Both pools share one sizing, and each drops overflow through its own reject
 * handler.
 */
package app.core.exec;

import app.core.ConfigProvider;
import app.core.InitGate;
import app.core.Tracker;
import app.core.cache.Cache;
import clipboard.ClipInfo;
import ads.identifier.DataHelper;
import app.core.util.Logger;
import app.core.task.TimedTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fm.openinstall.Configuration;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.listener.GetUpdateApkListener;
import com.fm.openinstall.model.AppData;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心服务助手
 */
public final class CoreHandler extends ServiceBase {
    private final Logger logger = Logger.get("CoreHandler");

    /**
     * Set in the constructor, so it is non-null once the handler exists.
     */
    DataHelper store = null;

    Tracker tracker = null;

    public CoreHandler(Context context, Looper looper, InitGate gate, ConfigProvider provider,
                       Cache cache, Configuration config) {
        super(context, looper, gate, provider, cache, config);

        tracker = new Tracker();
        store = new DataHelper();
    }

    /**
     * 保存clipInfo，如果本地已有数据就忽略
     */
    ClipInfo saveData(ClipInfo info) {
        // 已有数据时直接返回
        ClipInfo existing = configProvider.getClipInfo();
        // The first stored value wins: a later call returns the earlier ClipInfo and discards its
        // argument.
        if (existing != null) {
            return existing;
        }
        // 否则写入 SharedPreferences
        try {
            // preferences.get() can throw InterruptedException or ExecutionException. Either way
            // the write is skipped, yet info is still returned.
            SharedPreferences sp = configProvider.preferences.get();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("FM_pb_data", ClipInfo.toJson(info));
            // apply commits asynchronously, so the value may not be on disk when this method
            // returns.
            editor.apply();
        } catch (InterruptedException | ExecutionException ignore) {
        }
        return info;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj is read as a WakeMessage only for codes 2, 3, 12 and 31. Codes not matched here
        // are ignored.
        if (msg.what == 1) {
            InitRunnable task = new InitRunnable(this);
            coreExecutor.execute(task);
        } else if (msg.what == 2) {
            // 拉取唤醒请求
            WakeMessage wakeMessage = (WakeMessage) msg.obj;
            // The sender of code 2 must put a Uri in payload and an AppWakeUpListener in listener,
            // or the casts throw ClassCastException.
            Uri uri = (Uri) wakeMessage.payload;
            AppWakeUpListener wakeUpListener = (AppWakeUpListener) wakeMessage.listener;

            WakeUpFallback fallback = new WakeUpFallback(this, uri);
            WakeUpCallback callback = new WakeUpCallback(this, wakeUpListener, uri);

            // 执行获取任务
            TimedTask task = new TimedTask(secondaryExecutor, fallback, callback);
            coreExecutor.execute(task);
        } else if (msg.what == 3) {
            // 等待初始化后执行自动安装
            WakeMessage wakeMessage = (WakeMessage) msg.obj;
            AppInstallListener installListener = (AppInstallListener) wakeMessage.listener;
            // 等待时间不大于0时默认为10
            final long timeout, value = wakeMessage.timeout;
            // Example: a timeout of 0 or -5 becomes 10, while 30 stays 30.
            if (value <= 0) {
                timeout = 10;
            } else {
                timeout = value;
            }
            // 初始化配置
            InitTask initTask = new InitTask(this);
            // 自动安装监听
            InstallCallback installCallback = new InstallCallback(this, installListener);
            // 执行获取新的安装请求
            TimedTask task = new TimedTask(secondaryExecutor, initTask, installCallback);
            // Only the install request sets a timeout on its TimedTask. The wake-up request at
            // code 2 leaves the field as it is.
            task.timeout = timeout;
            coreExecutor.execute(task);
        } else if (msg.what == 12) {
            // Uri拉起
            WakeMessage wakeMessage = (WakeMessage) msg.obj;
            Uri uri = (Uri) wakeMessage.payload;
            UriWakeTask task = new UriWakeTask(this, uri);
            coreExecutor.execute(task);
        } else if (msg.what == 11) {
            RestoreTask task = new RestoreTask(this);
            coreExecutor.execute(task);
        } else if (msg.what == 31) {
            // 拷贝当前Apk
            WakeMessage wakeMessage = (WakeMessage) msg.obj;
            GetUpdateApkListener listener = (GetUpdateApkListener) wakeMessage.listener;
            String sourceDir = context.getApplicationInfo().sourceDir;
            // Example: package com.example.app gives <filesDir>/com.example.app.apk. A repeated
            // request targets the same path.
            String targetDir = context.getFilesDir() + File.separator + context.getPackageName() + ".apk";
            ApkCopyTask task = new ApkCopyTask(this, sourceDir, targetDir, listener);
            coreExecutor.execute(task);
        } else if (msg.what == 0) {
            // Code 0 calls the base startup directly, the same call the startup override makes.
            super.startup();
        }
    }

    /**
     * 解析渠道与自定义数据
     */
    static AppData parseAppData(String s) throws JSONException {
        AppData data = new AppData();
        // Null or empty input returns an AppData with nothing set. Malformed JSON throws
        // JSONException.
        if (!TextUtils.isEmpty(s)) {
            JSONObject object = new JSONObject(s);
            if (object.has("c")) {
                data.setChannel(object.optString("c"));
            }
            // Example: {"c":"ch1","d":null} sets channel ch1 and leaves data unset because d is
            // JSON null. {"d":{"k":1}} stores the text of d's object.
            if (object.has("d") && !object.isNull("d")) {
                data.setData(object.optString("d"));
            }
        }
        return data;
    }

    @Override
    protected ThreadPoolExecutor createCorePool() {
        // Three fixed threads and a queue of ten: with three tasks running and ten waiting, the
        // next task goes to CoreRejectHandler and is dropped. allowCoreThreadTimeOut lets all
        // three threads end after 60 idle seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(10), new CoreThreadFactory(this), new CoreRejectHandler(this));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    @Override
    protected ThreadPoolExecutor createSecondaryPool() {
        // Same limits as the core pool, but threads come from SecondaryThreadFactory and overflow
        // goes to SecondaryRejectHandler.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(10), new SecondaryThreadFactory(this), new SecondaryRejectHandler(this));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    @Override
    protected void startup() {
        super.startup();
    }
}
