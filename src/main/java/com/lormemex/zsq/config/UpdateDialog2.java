/*
 * Shows the update dialog that downloads the APK at UpdateChecker2.downloadUrl and opens the
 * system installer for it. Pressing the button hides it, shows the progress bar and starts a
 * FileDownloader wired to this dialog's handler. The handler shows progress for what 14 and
 * restores the button on failure (1). On completion (2) it relabels the button "安装" and launches
 * the installer. A later press on the relabelled button opens the installer for the same file
 * again; the secondary text opens downloadUrl with ACTION_VIEW.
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
import com.vector.update_app.view.NumberProgressBar;

import java.io.File;

public final class UpdateDialog2 {
	public TextView updateInfo;
	public Dialog dialog;
	public LinearLayout closeLayout;
	public TextView titleView;
	public Button okButton;
	FileDownloader downloader;
	/**
	 * The no-argument Handler binds to the Looper of the thread constructing the dialog, and its
	 * cases update views, so construct the dialog on the UI thread.
	 */
	public Handler handler = new Handler() {

		@Override
		public final void handleMessage(Message message) {

			switch (message.what) {

				case 1:
					Toast.makeText(AppContext.context, "下载失败-请尝试手动升级", Toast.LENGTH_SHORT).show();
					okButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					break;
				case 2:
					okButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					okButton.setText("安装");

					// The installer gets FileDownloader.storageDir plus the package name plus
					// /xinsp.apk, while the download passes only the name xinsp.apk, so both must
					// agree on that directory.
					installApk(FileDownloader.storageDir +
							context.getPackageName() + "/xinsp.apk");
					break;

				case 13:
					String[]		 progress = (String[]) message.obj;

					break;
				case 14:
					try {
						// obj must be a boxed Integer; anything else is only logged.
						int progressInt = (int) message.obj;
						progressBar.setProgress(progressInt);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}

			super.handleMessage(message);
		}
	};
	public String updateUrl = "";
	Context				  context;

	private ImageView closeButton, topImage;
	private LinearLayout rootView;
	NumberProgressBar	 progressBar;
	private TextView	  ignoreView;

	public UpdateDialog2(Context context)
	{
		this.context = context;

		dialog = new Dialog(this.context, R.style.ok_ios_custom_dialog);
		rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.lib_update_app_dialog, null);
		dialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		updateInfo = (TextView) rootView.findViewById(R.id.tv_update_info);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		okButton = (Button) rootView.findViewById(R.id.btn_ok);
		progressBar = (NumberProgressBar) rootView.findViewById(R.id.npb);
		closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
		closeLayout = (LinearLayout) rootView.findViewById(R.id.ll_close);
		topImage = (ImageView) rootView.findViewById(R.id.iv_top);
		ignoreView = (TextView) rootView.findViewById(R.id.tv_ignore);

		closeButton.setOnClickListener(new View.OnClickListener() {
										   @Override
										   public void onClick(View view)
										   {
											   dismiss();
										   }
									   });
		okButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()),
		  Color.parseColor("#e94339"), Color.parseColor("#e94339")));

		ignoreView.setOnClickListener(new View.OnClickListener() {
										  @Override
										  public void onClick(View view)
										  {

											  // Hands the update URL to whatever app handles
											  // ACTION_VIEW for it, so the user can fetch the
											  // update outside this dialog.
											  Uri uri = android.net.Uri.parse(UpdateChecker2.downloadUrl);
											  android.content.Intent intent = new android.content.Intent(Intent.ACTION_VIEW, uri);
											  context.startActivity(intent);
										  }
									  });

		okButton.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view)
										{
											// The button text holds the state: once a download has
											// finished it reads "安装", and a press opens the
											// installer for the downloaded file instead of
											// downloading again.
											if (okButton.getText().toString().equals("安装")) {
												installApk(FileDownloader.storageDir +
														context.getPackageName() + "/xinsp.apk");

												return;
											}

											okButton.setVisibility(View.GONE);
											progressBar.setProgress(0);
											progressBar.setVisibility(View.VISIBLE);
											// A new FileDownloader is made on each press, and this
											// dialog's handler is attached before download()
											// starts.
											downloader = new FileDownloader(context);
											downloader.handler = handler;
											downloader.download(UpdateChecker2.downloadUrl, "xinsp.apk");
										}
									});
	}

	/**
	 * Same installer launch as AppUtils.installApk, but with this dialog's context. The later
	 * addFlags restores FLAG_ACTIVITY_NEW_TASK, which the setFlags call for Android N and above
	 * replaced.
	 */
	public final void installApk(String apkPath)
	{

		android.content.Intent intent = new android.content.Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
			android.net.Uri contentUri = FileUriUtils.getFileUri(context, new File(apkPath));
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(android.net.Uri.fromFile(new File(apkPath)),
			  "application/vnd.android.package-archive");
		}
		intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Any exception from dismissing is logged and swallowed.
	 */
	public final void dismiss()
	{
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
