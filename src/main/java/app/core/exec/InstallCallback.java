package app.core.exec;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.model.AppData;

/** Hands the install's data to the app's listener. */
final class InstallCallback extends AppDataCallback {
    final AppInstallListener listener;

    InstallCallback(CoreHandler outer, AppInstallListener listener) {
        super(outer);
        this.listener = listener;
    }

    @Override
    void deliver(AppData data) {
        listener.onInstall(data);
    }
}
