package app.core.exec;

import app.core.ConfigProvider;
import app.core.InitGate;
import app.core.cache.Cache;

import android.content.Context;
import android.os.Looper;

import com.fm.openinstall.Configuration;

/** The handler the event reporter posts through, on its own thread; the app reports no events. */
public final class EventHandler extends ServiceBase {
    public EventHandler(Context context, Looper looper, InitGate gate, ConfigProvider provider,
                        Cache cache, Configuration config) {
        super(context, looper, gate, provider, cache, config);
    }
}
