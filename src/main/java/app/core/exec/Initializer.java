package app.core.exec;

import app.core.DeviceInfo;
import app.core.InitState;
import app.install.http.HttpManager;
import app.install.http.HttpResponse;
import clipboard.ClipInfo;

import java.util.HashMap;
import java.util.Map;

/** The init request: this device and the saved link clip go to the vendor's api, whose answer is the install's data. */
final class Initializer {
    final ServiceBase owner;
    private volatile boolean successful;

    Initializer(ServiceBase owner) {
        this.owner = owner;
    }

    synchronized void initialize() {
        owner.initGate.setState(InitState.RUNNING);
        DeviceInfo device = DeviceInfo.getInstance(owner.context);
        Map<String, String> query = new HashMap<>();
        query.put("pkg", device.packageName);
        query.put("ver", String.valueOf(device.versionCode));
        query.put("os", device.osVersion);
        query.put("brand", device.brand);
        query.put("model", device.model);
        query.put("aid", device.androidId);
        HttpResponse response = HttpManager.getInstance().postBody(ServiceBase.apiUrl("init"), query,
                ClipInfo.toJson(owner.configProvider.getClipInfo()));
        successful = response.status == HttpResponse.Status.SUCCESS;
        owner.configProvider.keepInit(response);
        owner.initGate.setState(InitState.DONE);
        owner.initGate.readyLatch.countDown();
    }

    boolean isSuccessful() {
        return successful;
    }
}
