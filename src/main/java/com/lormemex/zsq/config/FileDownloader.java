/*
 * Downloads one file over HTTP with a shared OkHttp client and reports progress and outcome as
 * Handler messages. download resolves the URL through HttpClient.resolve, attaches a UI progress
 * listener to the client and enqueues the call. The listener posts codes 11 (start), 13 (formatted
 * sizes), 14 (percent) and 12 (finish). The response callback writes the body to disk and posts 1
 * on failure or 2 on success. Callers replace the public handler field before calling download so
 * these messages reach their own code.
 */
package com.lormemex.zsq.config;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;
import cn.edu.zafu.coreprogress.listener.ProgressListener;
import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

import com.evlenia.bwe.application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class FileDownloader {
    Context context;
    /**
     * Built once in the static block and shared by every instance; the timeout values are given in
     * minutes.
     */
    private static final OkHttpClient client;
    public static final String storageDir;
    public String fileName;
    public String fileUrl;
    public String savePath;
    public long fileSize;

    static {
        client = new OkHttpClient.Builder().connectTimeout( 5000, TimeUnit.MINUTES).readTimeout(1000, TimeUnit.MINUTES).writeTimeout(5000, TimeUnit.MINUTES).build();
        // External storage root plus Android/data/; download appends the package name, and
        // UpdateDialog rebuilds the same path to find the APK, so the two must change together.
        storageDir = Environment.getExternalStorageDirectory() + File.separator + "Android/data/";
    }

    public FileDownloader(Context context) {
        super();
        this.fileName = "";
        this.fileUrl = "";
        this.savePath = "";
        this.context = context;
    }

    // 保留两位小数
    private static double roundTwoDecimals(double d) {
        // Going through String.valueOf rounds the decimal text the double prints as, so 1.005
        // becomes 1.01 with HALF_UP instead of 1.0.
        return new BigDecimal(String.valueOf(d)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * @param       size
     * @return      new file size(如：*KB *MB *GB)
     */
    public static String formatSize(double size) {
        String sizeString = "";
        // The thresholds are strict, so exactly 1048576 bytes takes the KB branch and prints
        // 1024.0KB, while 1536 bytes prints 1.5KB.
        if (size > 1024 * 1024 * 1024) {
            size = size / 1024 / 1024 / 1024;
            sizeString = FileDownloader.roundTwoDecimals(size) + "GB";
        } else if (size > 1024 * 1024) {
            size = size / 1024 / 1024;
            sizeString = FileDownloader.roundTwoDecimals(size) + "MB";
        } else if (size > 1024) {
            size = size / 1024;
            sizeString = FileDownloader.roundTwoDecimals(size) + "KB";
        } else {
            sizeString = FileDownloader.roundTwoDecimals(size) + "B";
        }
        return sizeString;
    }

    /**
     * Starts an asynchronous download and returns at once; results arrive only through whatever
     * object handler holds when the callbacks run, so assign it first.
     */
    public void download(final String url, final String fileName) {
        final ProgressListener progressListener = (ProgressListener) (new ProgressListener() {
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                Log.e("TAG", "bytesRead:" + bytesRead);
                Log.e("TAG", "contentLength:" + contentLength);
                Log.e("TAG", "done:" + done);
                if (contentLength != -1L) {
                    long progress = bytesRead * 100L / contentLength;
                    Log.e("TAG", progress + "% done");
                }

                Log.e("TAG", "================================");
            }
        });
        UIProgressListener uiProgressResponseListener = (UIProgressListener) (new UIProgressListener() {
            public void onUIProgress(long bytesRead, long contentLength, boolean done) {
                Log.e("TAG", "bytesRead:" + bytesRead);
                Log.e("TAG", "contentLength:" + contentLength);
                Log.e("TAG", "done:" + done);
                if (contentLength > 0L) {
                    long progress = bytesRead * 100L / contentLength;
                    Log.e("TAG", progress + "% done");
                }
                Log.e("TAG", "================================");



                // Code 13 carries a two-element array of formatted sizes, bytes read first and
                // total second; obtainMessage ties each message to handler's thread.
                Message message = handler.obtainMessage();
                message.what = 13;
                message.obj = new String[]{formatSize(bytesRead), formatSize(contentLength)};
                handler.sendMessage(message);

                // The percent is sent only for a known positive length, e.g. 512 of 2048 bytes
                // gives 25.
                if (contentLength > 0L) {
                    message = handler.obtainMessage();
                    message.what = 14;
                    message.obj = ((int)(bytesRead * 100L / contentLength));
                    handler.sendMessage(message);
                }
                // ui层回调
            }

            // Codes 11 and 12 mark the start and end of the body transfer, each with a fixed text
            // in obj.
            public void onUIStart(long bytesRead, long contentLength, boolean done) {
                super.onUIStart(bytesRead, contentLength, done);
                Message message = handler.obtainMessage();
                message.what = 11;
                message.obj = "开始下载";
                handler.sendMessage(message);
                // ui层回调
            }

            public void onUIFinish(long bytesRead, long contentLength, boolean done) {
                super.onUIFinish(bytesRead, contentLength, done);
                Message message = handler.obtainMessage();
                message.what = 12;
                message.obj = "下载结束";
                handler.sendMessage(message);
            }
        });
        Request request = (new Request.Builder()).url(com.lormemex.zsq.net.HttpClient.resolve((String) url)).build();
        // ProgressHelper returns the client for this call with uiProgressResponseListener
        // attached, so the listener gets progress while the callback below reads the body.
        Call progressCall = ProgressHelper.addProgressResponseListener(client, (UIProgressListener)uiProgressResponseListener).newCall(request);
        Callback callback = (new Callback() {
            public void onFailure(Call call, IOException e) {
                Log.d("h_bl", "文件下载失败");
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }

            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed here, because its body is never read, and is
                // reported as code 1.
                if (!response.isSuccessful()) {
                    response.close();
                    Log.d("h_bl", "文件下载失败");
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                    return;
                }
                // The default target is storageDir/<package>/; when fileName already contains
                // application.storageDir the prefix is dropped, so the name alone decides the
                // location.
                String downPath = storageDir + context.getPackageName() + File.separator;
                if (fileName.contains(application.storageDir)){
                    downPath = "";
                }
                long total = 0;
                long sum=0;
                // 2 KB read buffer; sum counts bytes written and total holds the reported content
                // length, and both only feed the progress log.
                byte[] buf = new byte[2048];
                InputStream is = null;
                FileOutputStream fos = null;
                try{
                    is = response.body().byteStream();
                }catch (Exception e){
                    Log.d("h_bl", "文件下载失败");
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                    return;
                }

                try {

                    total = response.body().contentLength();
                    File file = new File(downPath, fileName);
                    // Creates any missing parent directories before opening the stream;
                    // FileOutputStream overwrites an existing file of the same name.
                    file.getParentFile().mkdirs();
                    fos = new FileOutputStream(file);
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        int progress = (int) (sum * 1.0f / total * 100);
                        Log.d("h_bl", "progress=" + progress);
                    }

                    fos.flush();
                    Log.d("h_bl", "文件下载成功");
                    // Code 2 is posted only after every byte has been written and flushed; the
                    // streams are closed in finally after this.
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Log.d("h_bl", "文件下载失败");
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                } finally {
                    // Each stream is closed in its own try, so a failing close on one still lets
                    // the other close.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }

                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

            }
        });
        progressCall.enqueue(callback);

    }
    /**
     * This default handler is bound to the Looper of the thread that builds the downloader and
     * only logs msg.arg1 for code 1; UpdateDialog swaps in its own before calling download.
     */
    public Handler handler = new Handler() {
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.e("jindu", String.valueOf(msg.arg1));
                    break;
            }

            super.handleMessage(msg);
        }
    };
}
