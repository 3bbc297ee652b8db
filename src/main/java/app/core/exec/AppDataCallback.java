package app.core.exec;

import app.core.task.TimedTask;
import app.install.http.HttpResponse;

import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.model.AppData;

import org.json.JSONException;

/** Reads a request's answer as AppData ({"c": channel, "d": data}; empty on failure) and hands it on on the main thread. */
abstract class AppDataCallback implements TimedTask.Callback {
    final CoreHandler outer;

    AppDataCallback(CoreHandler outer) {
        this.outer = outer;
    }

    @Override
    public final void onResult(HttpResponse response) {
        AppData data = new AppData();
        if (response.status == HttpResponse.Status.SUCCESS) {
            try {
                data = CoreHandler.parseAppData(response.body);
            } catch (JSONException e) {
                // an unreadable body answers as no data
            }
        }
        final AppData answer = data;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(answer);
            }
        });
    }

    abstract void deliver(AppData data);
}
