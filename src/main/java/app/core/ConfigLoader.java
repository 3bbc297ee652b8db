package app.core;

import android.content.Context;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 参数加载器：负责异步读取配置。
 */
public final class ConfigLoader {

    // 单线程执行器
    final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * 异步配置加载任务：读取 SharedPreferences。
     */
    static final class PrefsLoader implements Callable {

        /**
         * MODE_PRIVATE prefs are read under this name. The same name in call() always returns the
         * same shared instance within the process.
         */
        private final Context context;
        private final String prefsName;
        private final ConfigCallback callback;

        @Override
        public final Object call() throws Exception {
            return context.getSharedPreferences(prefsName,  Context.MODE_PRIVATE);
        }

        public PrefsLoader(Context context, String prefsName) {
            this.context  = context;
            this.prefsName = prefsName;
            // The callback is always null from this constructor, and call() never uses it.
            this.callback = null;
        }

    }

    interface ConfigCallback {

    }
}
