package app.core.exec;

import app.core.ConfigProvider;
import app.core.InitGate;
import app.core.InitState;
import app.core.cache.Cache;
import app.install.Hosts;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.Configuration;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.lormemex.zsq.net.HttpClient;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A handler on one of the SDK's looper threads. Its messages (see CoreHandler) run their work on two pools made at
 * startup (message 0): the core pool runs the tasks, the secondary pool the requests they wait for. The senders
 * below are what the facade calls.
 */
public abstract class ServiceBase extends Handler {
    final Context context;
    final InitGate initGate;
    final ConfigProvider configProvider;
    final Cache cache;
    final Configuration config;
    ThreadPoolExecutor coreExecutor, secondaryExecutor;
    /** Opened when the app first asks for its install data (InitTask). */
    final InitSignal initSignal = new InitSignal();
    final Initializer initializer = new Initializer(this);

    ServiceBase(Context context, Looper looper, InitGate gate, ConfigProvider provider, Cache cache, Configuration config) {
        super(looper);
        this.context = context;
        this.initGate = gate;
        this.configProvider = provider;
        this.cache = cache;
        this.config = config;
    }

    static final class InitSignal {
        final CountDownLatch latch = new CountDownLatch(1);
    }

    /** The vendor's api address of the named request, resolved as the app's other outside hosts are. */
    static String apiUrl(String name) {
        return HttpClient.resolve("https://" + Hosts.getApiHost() + "/api/v2/android/" + name);
    }

    protected ThreadPoolExecutor createCorePool() {
        return new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    protected ThreadPoolExecutor createSecondaryPool() {
        return createCorePool();
    }

    protected void startup() {
        coreExecutor = createCorePool();
        secondaryExecutor = createSecondaryPool();
    }

    /** Keeps the config the server sent with the init in the prefs (FM_config). */
    void applyConfig(String config) {
        if (config != null) {
            try {
                configProvider.preferences.get().edit().putString("FM_config", config).apply();
            } catch (Exception ignore) {
            }
        }
    }

    /** Starts up and runs the init (messages 0 and 1), once per process. */
    public final void init() {
        synchronized (initGate) {
            if (initGate.getState() != null) return;
            initGate.setState(InitState.PENDING);
        }
        sendEmptyMessage(0);
        sendEmptyMessage(1);
    }

    /** Asks for the install's data (message 3); the listener has it within timeout seconds (10 when 0). */
    public final void getInstall(AppInstallListener listener, long timeout) {
        sendMessage(obtainMessage(3, new WakeMessage(null, listener, timeout)));
    }

    /** Asks for the data of the link that opened the app with uri (message 2). */
    public final void decodeWakeUp(Uri uri, AppWakeUpListener listener) {
        sendMessage(obtainMessage(2, new WakeMessage(uri, listener, 0)));
    }
}
