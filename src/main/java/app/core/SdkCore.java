package app.core;

import app.core.cache.Cache;
import app.core.event.EventReporter;
import app.core.exec.CoreHandler;
import app.core.exec.EventHandler;
import app.core.util.DebugLog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.HandlerThread;

import com.fm.openinstall.Configuration;
import com.fm.openinstall.listener.AppWakeUpListener;

import java.util.concurrent.FutureTask;

/**
 * One process-wide instance. It owns two HandlerThreads that are started in the constructor and
 * never quit here, so each construction leaves two live looper threads.
 */
public class SdkCore {

    // 管理态：单例实例，volatile保证多线程可见性
    private static volatile SdkCore instance;

    // 核心调度器，运行在 CoreHandler-Thread
    public final CoreHandler coreHandler;

    // 事件调度器，运行在 EventsHandler-Thread
    public final EventHandler eventHandler;

    // 事件上报器
    public final EventReporter reporter;

    /**
     * 构造方法：创建核心与事件两个处理线程
     */
    private SdkCore(Context context, Configuration config) {
        // 初始化完成同步栓
        InitGate initGate = new InitGate();
        // The gate, cache and config provider are shared by both handlers, so the core and event
        // threads see the same initialisation state and cached data.
        Cache cache = new Cache();
        // 配置加载：非阻塞获取 SP 配置
        ConfigLoader  configLoader = new ConfigLoader();
        // SharedPreferences are opened on the loader's single background thread, so this
        // constructor does not block on disk I/O. Users of configProvider wait on the FutureTask
        // instead.
        ConfigLoader.PrefsLoader preLoadTask = new ConfigLoader.PrefsLoader(context, "FM_config");
        FutureTask<SharedPreferences> futureTask = new FutureTask<>(preLoadTask);
        configLoader.executor.execute(futureTask);
        // The provider receives the FutureTask before it finishes, so reads through it may block
        // until the prefs file has loaded.
        ConfigProvider configProvider  = new ConfigProvider(futureTask);
        // 业务逻辑单线程执行
        {
            // 创建独立 HandlerThread
            HandlerThread coreThread = new HandlerThread("CoreHandler-Thread");
            // A HandlerThread must be started before getLooper, which blocks until the looper
            // exists.
            coreThread.start();
            coreHandler = new CoreHandler(context, coreThread.getLooper(), initGate, configProvider, cache, config);
        }
        // 业务事件单线程执行
        {
            // 创建独立 HandlerThread
            HandlerThread eventsThread = new HandlerThread("EventsHandler-Thread");
            eventsThread.start();
            eventHandler = new EventHandler(context, eventsThread.getLooper(), initGate, configProvider, cache, config);
        }
        // The reporter posts through eventHandler, so it is created only after that handler is
        // assigned.
        reporter = new EventReporter(context, eventHandler);
    }

    /**
     * 单例获取方法：线程安全 + 双重检查锁定
     */
    public static SdkCore getInstance(Context context, Configuration config) {
        // The first check skips locking once the instance exists. It relies on the field being
        // volatile, so other threads never see a partly built object.
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    // Only the first caller's context and config are used. Later calls with
                    // different arguments get the same instance.
                    instance = new SdkCore(context, config);
                }
            }
        }
        return instance;
    }

    /**
     * 唤醒入口：交由 CoreHandler 处理唤醒链接
     */
    public final void decodeWakeUp(final Uri uri, final AppWakeUpListener listener) {
        if (DebugLog.enabled) {
            DebugLog.print("decodeWakeUp");
        }
        // Runs on the caller's thread until CoreHandler hands the work to its own looper.
        coreHandler.decodeWakeUp(uri, listener);
    }
}
