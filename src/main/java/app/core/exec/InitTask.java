/*
 * Releases the init latch and runs the initializer, then reports the outcome as an HttpResponse.
 * Success gives SUCCESS with code 0 and the stored init result as body. Failure gives ERROR with
 * code -12 and the stored error in the message.
 */
package app.core.exec;

import app.install.http.HttpResponse;

import java.util.concurrent.Callable;

/**
 * 初始化任务
 */
final class InitTask implements Callable<HttpResponse> {
    final CoreHandler outer;

    InitTask(CoreHandler outer) {
        this.outer = outer;
    }

    @Override
    public HttpResponse call() throws Exception {
        HttpResponse response = null;
        // 设置Latch值
        outer.initSignal.latch.countDown();
        // 初始化
        outer.initializer.initialize();
        if (outer.initializer.isSuccessful()) {
            String result = outer.configProvider.getInitResult();
            response = new HttpResponse(HttpResponse.Status.SUCCESS, 0);
            response.body = result;
            outer.applyConfig(response.config);
        } else {
            String error = outer.configProvider.getInitError();
            response = new HttpResponse(HttpResponse.Status.ERROR, -12);
            response.message = "初始化时错误：" + error;
        }
        return response;
    }
}
