package app.core.exec;

import app.install.http.HttpManager;
import app.install.http.HttpResponse;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The wake-up request: asks the vendor's api for the data of the link behind uri. */
final class WakeUpFallback implements Callable<HttpResponse> {
    final CoreHandler outer;
    final Uri uri;

    WakeUpFallback(CoreHandler outer, Uri uri) {
        this.outer = outer;
        this.uri = uri;
    }

    @Override
    public HttpResponse call() {
        Map<String, String> query = new HashMap<>();
        query.put("uri", String.valueOf(uri));
        return HttpManager.getInstance().postBody(ServiceBase.apiUrl("wakeup"), query, "");
    }
}
