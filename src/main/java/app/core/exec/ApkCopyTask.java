/*
 * Copies the file at sourcePath to targetPath on a pool thread. It then passes the copied file to
 * the update-APK listener, or passes null when copying throws an IOException.
 */
package app.core.exec;

import com.fm.openinstall.listener.GetUpdateApkListener;

import app.core.apk.ApkSignatureReader;
import app.core.util.DebugLog;

import java.io.File;
import java.io.IOException;

/**
 * 复制Apk安装包任务
 */
final class ApkCopyTask implements Runnable {
    final CoreHandler outer;
    final String sourcePath;
    final String targetPath;
    final GetUpdateApkListener listener;

    ApkCopyTask(CoreHandler outer, String sourcePath, String targetPath, GetUpdateApkListener listener) {
        this.outer = outer;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            File srcFile = new File(sourcePath);
            File desFile = new File(targetPath);
            //拷贝文件
            ApkSignatureReader.copyFile(srcFile, desFile);
            //回调
            listener.onGetFinish(desFile);
        } catch (IOException e) {
            if (DebugLog.enabled) {
                e.printStackTrace();
            }
            // The listener is still called when the copy fails, with null, so a caller waiting on
            // it always hears back from a task that ran.
            listener.onGetFinish(null);
        }
    }
}
