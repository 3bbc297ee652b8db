/*
 * Shows a dialog offering to download a font file into the app's cache area, downloads it with
 * FileDownloader and reports success to a FontCallback. Pressing the button hides it and shows the
 * progress bar. FileDownloader then posts to the shared handler: what 14 carries progress, 1 means
 * failure and 2 means completion. Completion relabels the button so that a second press closes the
 * dialog. isFontValid checks the stored file's MD5 against a RemoteConfig value, falling back to a
 * built-in hash.
 */
package com.lormemex.zsq.config;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsqdlb.util.FileUtil;
import com.lormemex.zsqdlb.util.Md5Util;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;
import com.evlenia.bwe.application;
import com.vector.update_app.view.NumberProgressBar;

public final class FontDialog {
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, and its
     * cases update views, so build the dialog on the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            switch(message.what) {
                case 1:
                    Toast.makeText(AppContext.context, "下载失败", Toast.LENGTH_SHORT).show();
                    FontDialog.this.okButton.setVisibility(View.VISIBLE);
                    FontDialog.this.progressBar.setVisibility(View.GONE);
                    break;
                case 2:
                    FontDialog.this.okButton.setVisibility(View.VISIBLE);
                    FontDialog.this.progressBar.setVisibility(View.GONE);
                    FontDialog.this.okButton.setText("下载完毕");

                    // onComplete fires here, and again if the user then presses the relabelled
                    // button.
                    FontDialog.this.listener.onComplete();
                    break;
                case 13:
                    String[] obj = (String[])message.obj;
                    break;
                case 14:
                    try {
                        // obj must be a boxed Integer; anything else fails the cast and is only
                        // logged.
                        int progress = (int)message.obj;
                        FontDialog.this.progressBar.setProgress(progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

            super.handleMessage(message);
        }
    };

    public Dialog dialog;

    public TextView ignoreView;
    Context context;

    FileDownloader downloader;
    Button okButton;
    NumberProgressBar progressBar;
    private TextView titleView;
    private LinearLayout closeLayout;
    private ImageView closeButton;
    private ImageView topImage;
    private LinearLayout rootView;
    String fontPath;
    public String fontName = "";
    private TextView updateInfo;
    public boolean fontReady = false;
    FontCallback listener;
    public FontDialog(Context context, FontCallback callback) {
        this.context = context;
        this.listener=callback;
        // The download and isFontValid share this path: DroidSansFallback.ttf in a Ziku folder
        // under application.storageDir, inside the directory StorageUtils picks.
        this.fontPath = StorageUtils.getOwnCacheDirectory(this.context, application.storageDir+"/Ziku").toString()+"/DroidSansFallback.ttf" ;

        dialog = new Dialog(this.context, R.style.ok_ios_custom_dialog);

        this.rootView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.lib_update_app_dialog, (ViewGroup)null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height that fits
        // the content.
        dialog.setContentView(this.rootView, new ViewGroup.LayoutParams(-1, -2));
        this.updateInfo = (TextView)this.rootView.findViewById(R.id.tv_update_info);
        this.titleView = (TextView)this.rootView.findViewById(R.id.tv_title);
        this.okButton = (Button)this.rootView.findViewById(R.id.btn_ok);
        this.progressBar = (NumberProgressBar)this.rootView.findViewById(R.id.npb);
        this.closeButton = (ImageView)this.rootView.findViewById(R.id.iv_close);
        this.closeLayout = (LinearLayout)this.rootView.findViewById(R.id.ll_close);
        this.topImage = (ImageView)this.rootView.findViewById(R.id.iv_top);
        this.topImage.setImageResource(R.drawable.top_6);
        this.ignoreView = (TextView)this.rootView.findViewById(R.id.tv_ignore);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FontDialog.this.dismiss();
            }
        });
        // Rounded background with a 4dp radius converted to pixels; both colour arguments are the
        // same red.
        this.okButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()),
                Color.parseColor("#e94339"), Color.parseColor("#e94339")));
        this.ignoreView.setOnClickListener(new View.OnClickListener() {


            @Override
            public final void onClick(View view) {
                // Stores 1 under a name that embeds the current date stamp, so each day's choice
                // is kept separately.
                PrefsUtil.putInt("yihuluepeizhi","已忽略"+TimeUtil.dateStampWithSeparator(""),1);
                FontDialog.this.dismiss();

            }
        });
        this.okButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public final void onClick(View view) {
                // The button text holds the state: after a finished download it reads "下载完毕", and
                // a press closes the dialog instead of downloading again.
                if(FontDialog.this.okButton.getText().toString().equals("下载完毕")){

                    FontDialog.this.dismiss(); FontDialog.this.listener.onComplete();

                    return;
                }

                FontDialog.this.okButton.setVisibility(View.GONE);
                FontDialog.this.progressBar.setProgress(0);
                FontDialog.this.progressBar.setVisibility(View.VISIBLE);
                // A new FileDownloader is made on each press, and the dialog's handler is attached
                // before download() is called, because its messages are what restore the button.
                FontDialog.this.downloader = new FileDownloader(FontDialog.this.context);
                FontDialog.this.downloader.handler = FontDialog.this.handler;

                // The URL comes from the "ziku" entry of RemoteConfig, falling back to a built-in
                // encrypted address decoded by ImageUrlUtil.
                FontDialog.this.downloader.download(RemoteConfig.loadConfig().optString("ziku", ImageUrlUtil.decryptUrl("FwB2SNK/W8dlu1c3PPNjIUbagnpaLF7gSH5KltxFC1tFgmwdnJRsr/8I1GeNVhEgkCVh4vU4uVACpbzgSZhS2g==")), FontDialog.this.fontPath  );
            }
        });
        // The size text also comes from RemoteConfig, defaulting to "3.04MB".
        this.titleView.setText("下载所需字库,大小约"+RemoteConfig.loadConfig().optString("zikudx", "3.04MB"));
        this.updateInfo.setText("");
        this.okButton.setText("下载");
        this.ignoreView.setText("今日不在提醒");
    }

    /**
     * Any exception from dismissing is logged and swallowed.
     */
    public final void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole stored file and compares its MD5 hex with the "zikumd5" value. equals is
     * case-sensitive, so both must use the same letter case; the built-in fallback is uppercase.
     */
    public final boolean isFontValid() {
        return Md5Util.md5Hex(FileUtil.readBytes(this.fontPath))
                .equals(RemoteConfig.loadConfig().optString("zikumd5", "134EA9D05DB33ADF680B8440F715CCF9"));
    }

    /**
     * Told when the font download has finished.
     */
    public interface FontCallback {
        void onComplete();
    }
}
