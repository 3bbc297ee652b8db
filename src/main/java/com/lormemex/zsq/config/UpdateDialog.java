/*
 * Shows the update offer in a dialog and, on request, downloads and installs the APK. setContent
 * fills the title and log, stores the download URL and shows the dialog, hiding the close row when
 * the update is forced. The OK button starts a FileDownloader whose messages go to this class's
 * handler. That handler moves the progress bar, restores the button on failure and installs on
 * success. Downloading and installing both use xin.apk under FileDownloader.storageDir plus the
 * package name.
 */
package com.lormemex.zsq.config;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.d.a.AppContext;
import com.lormemex.zsq.net.request.FileUriUtils;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;
import com.evlenia.bwe.Zhuye;
import com.vector.update_app.view.NumberProgressBar;

import java.io.File;

public final class UpdateDialog
{
    Context context;
    private TextView titleText;
    private TextView infoText;
    private ImageView closeButton;
    private ImageView topImage;
    private LinearLayout contentView;
    private LinearLayout closeLayout;
    public String updateUrl;


    Button okButton;
    Dialog dialog;
    NumberProgressBar progressBar;
    private TextView ignoreText;

    FileDownloader downloader;
    public  void installApk(String file) {
        //执行安装流程

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(268435456);
        String apkName = file;

        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(65);
            context = this.context;
            intent.setDataAndType(FileUriUtils.getFileUri(context, new File(apkName)), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(apkName)), "application/vnd.android.package-archive");
        }

        intent.addFlags(268435456);
        context.startActivity(intent);
    }
    public UpdateDialog( Context context) {
        super();
        this.updateUrl = "";
        this.context = context;
        dialog = new Dialog(this.context, R.style.ok_ios_custom_dialog);
        contentView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.lib_update_app_dialog, (ViewGroup)null);
        // Full width, height wrapping the content.
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(-1, -2));
        this.infoText = contentView.findViewById(R.id.tv_update_info);
        this.titleText = contentView.findViewById(R.id.tv_title);
        this.okButton = contentView.findViewById(R.id.btn_ok);
        this.progressBar = contentView.findViewById(R.id.npb);

        this.closeButton = contentView.findViewById(R.id.iv_close);
        this.closeLayout = contentView.findViewById(R.id.ll_close);
        this.topImage = contentView.findViewById(R.id.iv_top);
        this.ignoreText = contentView.findViewById(R.id.tv_ignore);

        // Errors from dismiss are only logged, so a close tap does not crash.
        closeButton.setOnClickListener( new View.OnClickListener() {
            public final void onClick(View it) {
                try {
                    dialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        });
        float radius = (float)4;
        // 4 dp is converted to pixels for the corner radius; both colours passed are the same red.
        okButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, context.getResources().getDisplayMetrics()), Color.parseColor("#e94339"), Color.parseColor("#e94339")));


        ignoreText.setOnClickListener( new View.OnClickListener() {
            public final void onClick(View it)
            {
                // This text opens updateUrl in another app through ACTION_VIEW instead of
                // downloading it here.
                Uri uri2 = Uri.parse(updateUrl);
                Intent intent = new Intent("android.intent.action.VIEW", uri2);
                context.startActivity(intent);

            }

        });
        okButton.setOnClickListener( new View.OnClickListener() {
            public final void onClick(View it) {

                // After a successful download, case 2 relabels the button 安装, so a later tap
                // installs the saved file without downloading again.
                if (okButton.getText().toString().equals("安装")) {

                    String downPath = FileDownloader.storageDir + context.getPackageName() + File.separator;

                    installApk(downPath+"xin.apk");
                }else {
                    okButton.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);


                    // apk 下载地址  updateUrl
                    downloader = new FileDownloader(context);

                    // Each tap makes a new downloader, and its handler is replaced by this one
                    // before download so the messages reach this dialog.
                    downloader.handler = handler;
                    downloader.download(updateUrl, "xin.apk");
                }

            }
        });



    }


    /**
     * Created on the thread that builds the dialog, so FileDownloader's background callbacks reach
     * the views there. Code 1 restores the button, 2 installs and 14 sets the percent; 11, 12 and
     * 13 change nothing.
     */
    public Handler handler = new Handler() {
                public final void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            Toast.makeText(AppContext.context,"下载失败-请尝试手动升级", Toast.LENGTH_SHORT).show();
                            okButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            break;
                        case 2:
                            okButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            okButton.setText("安装");
                            String downPath = FileDownloader.storageDir + context.getPackageName() + File.separator;

                            installApk(downPath + "xin.apk");
                            break;
                        case 13:
                            String[] datas = (String[]) msg.obj;

                            break;

                        case 14:
                            int bytesRead = 0;

                            try {
                                // msg.obj is the boxed Integer percent from FileDownloader; any
                                // other type is caught and only logged.
                                bytesRead = (int)msg.obj;
                                progressBar.setProgress(bytesRead);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };

    private void showDialog(boolean cancelable) {
        // Hands the dialog to Zhuye's queue when the context is a Zhuye; otherwise the cast fails
        // and the dialog is shown directly.
        try {
            ((Zhuye)this.context).enqueueDialog(this.dialog, cancelable);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                this.dialog.show();

            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        // Both flags follow cancelable, so a forced update cannot be dismissed by an outside touch
        // or the back key.
        this.dialog.setCanceledOnTouchOutside(cancelable);
        this.dialog.setCancelable(cancelable);
    }
    public final void setContent(String version, String updateLog, boolean forceUpdate, String downloadUrl) {
        this.updateUrl = downloadUrl;
        titleText.setText("是否升级到"+version+"版本？");
        infoText.setText(updateLog);
        if (forceUpdate) {
            // The close row is never made visible again here, so once forced it stays hidden on
            // this instance.
            this.closeLayout.setVisibility(View.GONE);
        }
        this.showDialog(!forceUpdate);
    }
}
