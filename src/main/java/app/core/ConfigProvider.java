package app.core;

import app.install.http.HttpResponse;
import clipboard.ClipInfo;

import android.content.SharedPreferences;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/** The SDK's stored state: the prefs FM_config (loading in the background) and the last init's answer. */
public final class ConfigProvider {
    public final Future<SharedPreferences> preferences;
    private volatile String initResult, initError;

    public ConfigProvider(FutureTask<SharedPreferences> preferences) {
        this.preferences = preferences;
    }

    /** The link clip saved at start (FM_pb_data), or null. */
    public ClipInfo getClipInfo() {
        try {
            return ClipInfo.fromJson(preferences.get().getString("FM_pb_data", null));
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }

    /** Keeps the init answer: its body (the install's data) and its message. */
    public void keepInit(HttpResponse response) {
        initResult = response.body;
        initError = response.message;
    }

    public String getInitResult() {
        return initResult;
    }

    public String getInitError() {
        return initError;
    }
}
