package app.core.task;

import app.install.http.HttpResponse;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs a request on the given pool, waits at most timeout seconds for it and hands its answer (or the failure) on. */
public final class TimedTask implements Runnable {
    public interface Callback {
        void onResult(HttpResponse response);
    }

    final ThreadPoolExecutor executor;
    final Callable<HttpResponse> request;
    final Callback callback;
    public long timeout = 10;

    public TimedTask(ThreadPoolExecutor executor, Callable<HttpResponse> request, Callback callback) {
        this.executor = executor;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        Future<HttpResponse> future = executor.submit(request);
        HttpResponse response;
        try {
            response = future.get(timeout, TimeUnit.SECONDS);
        } catch (Exception e) {
            future.cancel(true);
            response = new HttpResponse(HttpResponse.Status.FAILURE, -1);
            response.message = e.toString();
        }
        callback.onResult(response);
    }
}
