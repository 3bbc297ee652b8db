/*
 * Hosts an in-app WebView browser that loads a URL taken from its launching Intent, either from
 * extras or from an xslllq/xslllqs deep link, then configures the WebView and its user agent and
 * decides how each navigation is handled. The field zulianType, set in onCreate and onNewIntent,
 * picks the behaviour: in mode 3, item and SKU links are caught and resolved through GoodsRequest
 * or GoodDetailRequest into native detail screens, and non-web schemes go to openExternal. While
 * the activity is resumed in mode 3, pollHandler reposts itself every 100 ms to follow the page
 * URL and title and to show or hide the coupon and cart controls. Page JavaScript reaches the
 * activity through the JavaScriptObject bridge named "zsq", which shares content, opens screens
 * and reports installed apps. Results come back through shareHandler, onActivityResult request
 * codes and the WebView file-chooser callbacks.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.d.a.AppContext;
import com.d.a.DensityUtil;
import com.lormemex.share.duihua.LinkDialog;
import com.lormemex.share.duihua.PhotoChoiceDialog;
import com.lormemex.share.duihua.ShareDialog2;
import com.lormemex.share.duihua.ShareDialogHelper;
import com.lormemex.zsq.trade.EmptyTradeCallback;
import com.lormemex.zsq.trade.TradeNavigator;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.config.RemoteConfig;
import com.lormemex.zsq.config.UpdateCallback;
import com.lormemex.zsq.config.UpdateChecker;
import com.lormemex.zsq.config.UpdateDialog;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodDetailRequest;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.LinkResolver;
import com.lormemex.zsq.net.request.QqAuthHelper;
import com.lormemex.zsq.net.request.RedirectConvertRequest;
import com.lormemex.zsq.net.request.ShortUrlConverter;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsq.net.request.TaobaoSession;
import com.lormemex.zsq.net.request.UrlBuilder;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.net.request.WXEntryActivity;
import com.lormemex.zsq.net.request.WxApiHolder;
import com.lormemex.zsqdlb.util.FileUtil;
import com.lormemex.zsqdlb.util.Md5Util;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.lormemex.zsqdlb.util.UrlUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Liulanqi extends okActivity
{
  /**
   * Static, so it is shared by every instance of this activity; onCreate sets it, and both finish
   * and onDestroy clear it.
   */
  public static boolean running;


  /**
   * Registry key for this instance, built in onCreate; finish and onDestroy both unregister with
   * it, and it stays empty until onCreate runs.
   */
  String activityKey="";

  /**
   * Single-Uri file-chooser callback. Like uploadCallbacks below, it is given one value (a Uri or
   * null) and then set to null, so the WebView never gets a second answer for the same request.
   */
  ValueCallback<Uri> uploadCallback;
  /**
   * Set by onShowFileChooser and answered from onCancelled, onActivityResult or
   * handleFilePickerResult.
   */
  ValueCallback<Uri[]> uploadCallbacks;

  TextView titleText;
	LinearLayout topBar;
	WebView webView;
  ImageView shareImageView;
	
	/**
	 * True when the launch extra zulian was 5; in mode 3 it makes onCreate open the URL through
	 * AlibcTrade instead of waiting for the session request.
	 */
	private boolean openNativeMode=false;
  /**
   * Kept from onShowCustomView so that exitFullScreenVideo can tell the WebView the full-screen
   * view is gone.
   */
  WebChromeClient.CustomViewCallback customViewCallback;
  FrameLayout customViewContainer;
  /**
   * A non-null customView marks full-screen video mode; onShowCustomView, exitFullScreenVideo and
   * the back key all test it.
   */
  View customView;
  /**
   * Shared MATCH_PARENT parameters, used both for the video view inside its container and for the
   * container inside the window decor.
   */
  protected static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * Output file chosen by openCamera; onActivityResult falls back to it when the camera returns
	 * no data Uri.
	 */
	private String cameraImagePath;

  LoadingDialog loadingDialog;
  /**
   * Set to true by the TaobaoSession listener just before the start URL is loaded in mode 3.
   */
  boolean sessionReady=false;

	/**
	 * Set after a login result (request 601) so that onPageFinished clears the history once the
	 * reloaded page has finished, not only right after loadUrl.
	 */
	private boolean clearHistoryPending=false;
	
	/**
	 * Handles two kinds of share request from the JavaScript bridge: what 1 shares an image given
	 * as an http URL or as data containing "base64,", and what 2 opens the text share dialog. The
	 * bridge calls dispatchMessage directly, so this code runs at once on the calling thread
	 * rather than from the looper, which is why the UI work is wrapped in runOnUiThread.
	 */
	Handler shareHandler=new Handler()
	{
		@Override 
		public void dispatchMessage(final Message msg) 
		{	
			super.dispatchMessage(msg);
			if(msg.what==1)
			{
				final String content=(String)msg.obj;
				// Remote image: ImageLoader downloads it into the off-screen shareImageView, and
				// the listener then shares the file from ImageLoader's disk cache.
				if(content.startsWith("http")==true)
				{
					runOnUiThread(new Runnable()
						{
							public void run()
							{
								waitDialog.show();
								ImageLoader.getInstance().displayImage
								(
									content,
									shareImageView,
									application.buildPlainImageOptions(),
									new com.c.a.b.f.LoadingListener()
									{

										@Override
										public void onLoadingFailed(View view)
										{
											waitDialog.dismiss();
										}

										@Override
										public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage)
										{
											waitDialog.dismiss();

											// Cache files carry no image extension, so a copy
											// named with ".png" added is used (or reused if it
											// already exists). For example, ".../cache/12345" is
											// shared as ".../cache/12345.png"; if the copy fails,
											// the original path is shared.
											File f= ImageLoader.getInstance().getDiskCache().get(imageUri);

											String pp=f.toString();

											if(FileUtil.exists2(pp)==true)
											{
												if(pp.contains(".png")==false)
												{
													if(FileUtil.exists2(pp+".png")==true)
													{
														pp+=".png";
													}
													else
													{
														if(FileUtil.copyFile(pp,pp+".png")==true)
														{
															pp+=".png";
														}
													}
												}
												shareImage(pp);
											}
										}
									}
								);
							}
						});
					return;
				}

				// Inline data: everything after the last "base64," is taken as the payload;
				// "data:image/png;base64,AAAA" gives "AAAA". A null payload or a null byte result
				// skips the share.
				String cchannelt=StringUtil.substringAfterLast(content,"base64,");
				if(cchannelt!=null)
				{
					byte[] byy=Md5Util.toBytes(cchannelt);
					if(byy!=null)
					{
						File file2=com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(Liulanqi.this,application.storageDir+"/Cache");
						final String fn=file2.toString();
						// The file name comes from the payload's hashCode, so sending the same
						// payload again overwrites the same file in the Cache folder under
						// application.storageDir.
						final String fn2=fn+"/Fenxiang_"+cchannelt.hashCode()+".png";

						FileUtil.writeBytes(fn2,byy);
						runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									shareImage(fn2);
								}
							});
					}
				}
				return;
			}
			// Text share: any dialog still open is dismissed first so only one stays on screen;
			// the second argument is a newline-separated list of target activity class names.
			if(msg.what==2)
			{
				if(shareDialog!=null)
				{
					shareDialog.dismiss();
				}
				shareDialog=new ShareDialogHelper(Liulanqi.this);
				try
				{
					shareDialog.showShareDialog(msg.obj.toString(), "com.tencent.mm.ui.tools.ShareImgUI\ncom.tencent.mm.ui.tools.ShareToTimeLineUI\ncom.tencent.mobileqq.activity.JumpActivity\ncom.qzonex.module.operation.ui.QZonePublishMoodActivity");
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};
	
	
		/**
		 * Releases the WebView, clears the static running flag, removes this instance from
		 * ActivityRegistry and stops the poll loop.
		 */
		@Override
		public void onDestroy()
		{

			super.onDestroy();

			if(webView!=null)
			{
				webView.destroy();
			}

			running=false;
			
			ActivityRegistry.getInstance().unregister(activityKey);

			// Removing message 0 ends the self-reposting 100 ms poll, which would otherwise keep
			// reading webView after it has been destroyed.
			pollHandler.removeMessages(0);
			
			
		}

		/**
		 * Repeats the onDestroy bookkeeping so the registry entry and the poll are cleared as soon
		 * as the activity finishes, before onDestroy arrives; clearing running twice does no harm.
		 */
		@Override
		public void finish()
		{
			
			super.finish();
			
			running=false;
			
			ActivityRegistry.getInstance().unregister(activityKey);

			pollHandler.removeMessages(0);
		}

		View lotteryLayout;
		View shareButtonBackground;
		TextView shareText;
		TextView lotteryText;

		View couponPanel;
		TextView couponBottomText;
		View couponBackground;
		View homeButtonRow;

		/**
		 * Read by the share button, where GoodsRequest.parseGoodDetailPlain combines it with the
		 * shortened link.
		 */
		JSONObject itemJson;
		/**
		 * shareTitle, shareLink and shareContent start empty; the share button sends them to
		 * ShortUrlConverter, and the lottery button opens shareLink.
		 */
		String shareTitle="";
		String shareLink="";
		String shareContent="";
		
		/**
		 * Order matters here: register, inflate, bind views, read the Intent (finishing early when
		 * no URL can be found), settle zulianType, set up the WebView and its user agent, and only
		 * then start loading, either directly or after a session request in mode 3. The waitDialog
		 * used by every item query is created near the end, before any callback can run.
		 */
		@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		
				// The key is the class name plus the registry's counter as it stands before this
				// instance registers.
				activityKey="Liulanqi"+ActivityRegistry.getInstance().counter;
				ActivityRegistry.getInstance().register(activityKey,this);

		
		setContentView(R.layout.liulanqi);

    StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});

		deviceKey=ImageUrlUtil.decryptUrl("1xc+mzF+egTQUPguG/Z/Jw==");

		running=true;

    // This ImageView is never added to the layout; it only serves as the ImageLoader target when
    // an image is downloaded for sharing.
    shareImageView=new ImageView(this);

    loadingDialog=new LoadingDialog(this);
		
		cartButton = findViewById(R.id.souquan_ding_t);
		couponPanel = findViewById(R.id.souquan_ding);
		couponBottomText = (TextView)findViewById(R.id.souquan_di);
		couponBackground = findViewById(R.id.souquan_beijing);
		homeButtonRow = findViewById(R.id.fragment_home_btnLl);
		shareButtonBackground = findViewById(R.id.fragment_detail_shareTv_bj);
		lotteryLayout = findViewById(R.id.fragment_detail_lotteryLayout);
		shareText = (TextView)findViewById(R.id.fragment_detail_shareTv);
		lotteryText = (TextView)findViewById(R.id.fragment_detail_lotteryTv);

	
		// The coupon panel and the coupon bottom text both run onCouponButtonClick, which queries
		// either the item id or the SKU depending on sourceType.
		couponPanel.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View p1)
				{
					onCouponButtonClick();
				}
			});
		couponBottomText.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View p1)
				{
					onCouponButtonClick();
				}
			});

		// Share button: shows waitDialog, asks ShortUrlConverter to shorten shareLink, and on a
		// non-empty result opens Shengcheng with the item JSON and short link as "json"; an empty
		// result shows a failure toast instead.
		shareButtonBackground.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View p1)
				{
					final Liulanqi activity=Liulanqi.this;

					activity.waitDialog.show();

					new ShortUrlConverter(activity.shareLink, activity.shareTitle, activity.shareContent, new ShortUrlConverter.ShortUrlCallback() {

							@Override
							public void onResult(String shortUrl)
							{
								activity.waitDialog.dismiss();

								if (shortUrl.length() > 0)
								{
									Intent intent = new Intent(activity, Shengcheng.class);

									JSONObject sh=GoodsRequest.parseGoodDetailPlain(activity.itemJson, shortUrl);
									intent.putExtra("json", sh.toString());
									activity.startActivity(intent);
								}
								else
								{
									Toast.makeText(activity.getApplication(), "处理短连接失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
				}
			});
		// Opens shareLink through TradeNavigator instead of inside this WebView.
		lotteryLayout.setOnClickListener(new View.OnClickListener() { public void onClick(View p1) { 
					TradeNavigator.openTaobaoUrl(Liulanqi.this, shareLink);
				} });

		titleText = (TextView) findViewById(R.id.biaoti);
		titleText.setTextColor(0xffffffff);
		topBar = (LinearLayout) findViewById(R.id.toubu);

		ImageView backButton=(ImageView)findViewById(R.id.houtui);
		backButton.setColorFilter(Color.WHITE);
		// Steps back through WebView history and finishes the activity only when there is no
		// history left, the same rule the back key follows in onKeyDown.
		backButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (webView.canGoBack())
					{
						webView.goBack(); 
					}
					else
					{
						finish();
					}

				}
			});


		ImageView guanbi=(ImageView)findViewById(R.id.guanbi);
		guanbi.setVisibility(View.VISIBLE);
		guanbi.setOnClickListener(new View.OnClickListener()
			{
					@Override
					public void onClick(View v)
					{
						finish();
					}
				});

		ImageView shauxin=(ImageView)findViewById(R.id.shauxin);
		shauxin.setVisibility(View.VISIBLE);
		guanbi.setColorFilter(Color.WHITE);
		shauxin.setColorFilter(Color.WHITE);
		// The refresh icon reloads the current page; the error page's retry button does the same,
		// and onPageStarted then hides the error page again.
		shauxin.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View p1)
				{
					webView.reload();
				}
			});

		// When the Intent has no extras, getExtras() is null and the resulting exception falls
		// back to mode 0; a Bundle without the key also yields 0.
		try
		{
			zulianType=getIntent().getExtras().getInt("zulian");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			zulianType=0;
		}

		if (getIntent().getData() == null)
		{
			try
			{
				title = (String)getIntent().getExtras().getString("biaoti");
				if (title == null)
				{
					title = "";
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				title = "";
			}

			titleText.setText(title);

			try
			{
				String reurl = (String)getIntent().getExtras().getString("url");
				if (reurl == null)
				{
					finish();
					return;
				}
				if (reurl.length() == 0)
				{
					finish();
					return;
				}
				url = reurl;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				finish();
				return;
			}
		}
		else
		{
			title = "";
			titleText.setText(title);

			String reurl = "";
			try
			{
				reurl = getIntent().getData().toString();
				reurl = StringUtil.replace(reurl, "xslllq://", "http://");
				reurl = StringUtil.replace(reurl, "xslllqs://", "https://");
				url = reurl;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				finish();
				return;
			}
		}

		// After this, zulianType is 1 or 3: extra 5 gives 3 plus openNativeMode, extra 3 stays 3,
		// and any other value, such as 0, 2 or 4, becomes 1.
		if (zulianType == 5)
		{
			openNativeMode = true;
			zulianType = 3;
		}
		if (zulianType != 3)
		{
			zulianType = 1;
		}

		// Wrapping comes before the marker checks below, so the markers are searched for in the
		// wrapped URL.
		url = wrapAffiliateUrl(url);

		if (url.contains(("okzulan")))
		{
			zulianType = 1;
		}
		// Marker words in the URL override the extra: "okzulan" gives 1 and "okkaiqichaquan" gives
		// 3.
		if (url.contains(("okkaiqichaquan")))
		{
			zulianType = 3;
		}
		
		// "okkaiqichaquanjd" also contains "okkaiqichaquan", so it is tested last and its 4 wins;
		// mode 4 is folded back into 3 once the user agent has been chosen.
		if(url.contains("okkaiqichaquanjd"))
		{
			zulianType = 4;
		}
		
		// Update results arrive later through updateListener; updateDownloader is created next and
		// receives the download details in startDownload.
		updateChecker = new UpdateChecker(this, updateListener);

		updateDownloader = new UpdateDialog(this) ;

		// Error overlay shown by showErrorPage; it has a retry button that reloads the page and an
		// underlined link that opens system Settings.
		errorPage = findViewById(R.id.cuowu_bj);

		networkSettingsButton = (TextView)errorPage.findViewById(R.id.wangluo);
		retryButton = (TextView)errorPage.findViewById(R.id.chongzai);

		// The same colour is used for pressed and normal states, so the retry button looks flat
		// with 5 dp rounded corners.
		StateListDrawable tifei = DrawableFactory.createRadiusSelector(DensityUtil.dp2px(5),
																			Color.parseColor("#56A6F8"), Color.parseColor("#56A6F8"));
		retryButton.setBackgroundDrawable(tifei);
		networkSettingsButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		retryButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					webView.reload();
				}
			});
		networkSettingsButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});

		webView = (WebView) findViewById(R.id.web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.getSettings().setLoadsImagesAutomatically(true);

		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDatabaseEnabled(true);

		// Geolocation permissions are stored in the app-private "database" directory.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setGeolocationDatabasePath(dir);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		// The app cache may grow to 1024 * 1024 * 10 = 10,485,760 bytes (10 MB).
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
		
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setUseWideViewPort(true);  
		webView.getSettings().setLoadWithOverviewMode(true); 
		webView.getSettings().setSupportZoom(true);  
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// Compatibility mode lets some http resources load inside https pages on Android 5.0
			// and later.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		if (Build.VERSION.SDK_INT >= 17)
		{
			// Allows media to start playing without a user gesture, on API 17 and later.
			webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}

		WebSettings webSetting = webView.getSettings();

		String UserAgentl = "";
		if (Build.VERSION.SDK_INT >= 17)
		{
			UserAgentl = WebSettings.getDefaultUserAgent(this);
		}
		else
		{
			UserAgentl = webSetting.getUserAgentString();
		}
		if (UserAgentl.length() == 0)
		{
			UserAgentl = ImageUrlUtil.decryptUrl("KyWSrz0i88JhGcof8IiM8Ws/gVjW+24VfjZYYLfctRD06j0LQMp+7HZdabiGPlw1Q7Cszib3r6AcAx/2Y3UC+fFbGi5rjC0FxDwDrmLN5WpB2A/lo7Cy9VW1hfRS3tsfm0WW7CFI4MHBozLZDAwz58g3OFPFN+lk/k2OjnP3mC3eT2/o7O4tDH7+2kLIOkeIx+ks3vX5+U1JVrRtNK7I8j7c2btK6hhk7TwZdgtzBI0fZw6nTlvzuNtezI9Ph25B7X1t5EAcZw/4R4aPZYf1hQ==");
		}
		UserAgentl += "zsqbrowser";

		// The agent sent to pages is built from getEscapedUserAgent, which keeps only printable
		// ASCII, followed by fixed SDK identification tokens.
		UserAgentl = getEscapedUserAgent() + " tae_sdk_3.1.1.210 AliApp(BC/3.1.1.210) AliBaichuan(2014_0_YOUR_APP_KEY@baichuan_android_3.1.1.210/1.0.0) AliApp(TUnionSDK/0.3.2)";
		// "Mobile" is replaced with "MQQBrowser/8.9 Mobile", so "... Mobile Safari/537.36" becomes
		// "... MQQBrowser/8.9 Mobile Safari/537.36".
		if (UserAgentl.contains("Mobile"))
		{
			UserAgentl = StringUtil.replace(UserAgentl, "Mobile", "MQQBrowser/8.9 Mobile");
		}
		
		// In mode 3, a URL containing ".jd.com" is moved to mode 4 to get the prefixed agent
		// below; mode 4 then goes back to 3, so later code only sees 1 or 3.
		if(zulianType == 3)
		{
			if(url.contains(".jd.com"))
			{
				zulianType = 4;
			}
		}

		if(zulianType == 4)
		{
			zulianType = 3;
			UserAgentl = "jdapp;android;7.4.4;9;863525048151189-f8c39e1fa3d5;network/wifi;model/HMA-AL00;addressid/1075818597;appBuild/65646;psn/863525048151189-f8c39e1fa3d5|1086;psq/4;uid/863525048151189-f8c39e1fa3d5;adk/;ads/;usc/weixin;ucp/t_1000072672_17053_001;umd/weixin;utr/15c6a12925444bb898a239bc446b7bce;jdv/122270672%7Cweixin%7Ct_1000072672_17053_001%7Cweixin%7C15c6a12925444bb898a239bc446b7bce%7C1552996491201|1552996495;pap/JA2015_311210|7.4.4|ANDROID 9;osp/android;apv/7.4.4;osv/9;pv/453.30;ref/com.jd.lib.jdmiaosha.fragment.MiaoShaListFragment;partner/huawei;apprpd/HandSeckill_Main;" + UserAgentl;
		}
		
		// The app version name is added as " BanBen_<name>;", for example " BanBen_1.2.3;", so
		// pages can read the client version from the agent; getbanben returns the same value.
		String banben = AppUtils.getVersionInfo(this, this.getPackageName())[0];

		UserAgentl += " BanBen_" + banben +";";
		
		webSetting.setUserAgentString(UserAgentl);

		webView.setWebChromeClient(new WebChromeClient()
			{
				// Alerts are cancelled without any UI; returning true tells the WebView the dialog
				// was handled, so the page simply continues.
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result)
				{
					result.cancel();

					return true;
				}

				// Confirms are cancelled too, so window.confirm returns false to the page.
				public boolean onJsConfirm(WebView view,String url,String message,JsResult result)
				{
					result.cancel();

					return true;
				}

				// prompt() is used as a message channel: "intentDetail?" followed by JSON with
				// "id" starts a detail lookup, and "intentCommon?" followed by JSON with jump_type
				// 10 and a non-empty jump_value starts a RedirectConvertRequest. The prompt is
				// cancelled in every case, so the page gets null back.
				public boolean onJsPrompt(WebView view,String url,String message,String defaultValue,JsPromptResult result)
				{
					if (message.contains("intentDetail") == true)
					{

						String cchannelt = StringUtil.substringAfterLast(message, "intentDetail?");

						try
						{
							JSONObject js = new JSONObject(cchannelt);

							// getString throws JSONException when "id" is missing, which the catch
							// below absorbs. For example, prompt("intentDetail?{\"id\":\"123\"}")
							// requests detail 123.
							String id = js.getString("id");

							if (id.length() > 0)
							{
								final Liulanqi activity=Liulanqi.this;
								
								activity.waitDialog.show();
								new GoodsRequest(new GoodsRequest.GoodsCallback(){

										@Override
										public void onGoodsLoaded(JSONArray jsonArr)
										{
										}

										@Override
										public void onGoodDetail(JSONObject jsq, int code)
										{

											activity.waitDialog.dismiss();

											// Code 122 starts TaobaoAuthHelper instead of opening
											// a screen; codes 200 and 116 open okxiangqing with
											// the JSON as "json2", and any other code only closes
											// the dialog.
											if (code == 122)
											{
												TaobaoAuthHelper h = new TaobaoAuthHelper(activity);
												return;
											}

											if (code == 200 || code == 116)
											{
												final Intent intent = new Intent(activity, okxiangqing.class);

												intent.putExtra("json2", jsq.toString());
												activity.startActivity(intent);
											}
										}

										@Override
										public void onImagesLoaded(List<String> imgArr)
										{
										}


									}
								).requestGoodDetailFromMapi(id);
								
								activity.waitDialog.show();
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
					if (message.contains("intentCommon") == true)
					{
						String cchannelt = StringUtil.substringAfterLast(message, "intentCommon?");

						try
						{
							JSONObject js = new JSONObject(cchannelt);

							// optInt yields 0 when jump_type is missing, so such messages do
							// nothing.
							int jump_type=js.optInt("jump_type");
							
							if(jump_type==10)
							{
								String jump_value=js.optString("jump_value");
								if(jump_value.length()>0)
								{
									new RedirectConvertRequest(Liulanqi.this, 6, jump_value);
								}
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
					result.cancel();
					return true;
				}

				// Origins are allowed location access straight away, without the answer being
				// remembered. On the UI thread the runtime permission is then checked, and
				// awaitingPermission becomes true only when a request is actually shown, so
				// reloadIfNeeded reloads the page only after the user has answered that request.
				// Below Android M, or when already granted, no reload happens.
				@Override
				public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
				{
					runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								awaitingPermission = false;
								permissionHelper = new PermissionHelperImpl(Liulanqi.this);
								permissionHelper.setOnApplyPermissionListener(new PermissionHelper.PermissionListener()
									{

										@Override
										public void onPermissionsGranted()
										{
											reloadIfNeeded();
										}

										@Override
										public void onPermissionsDenied()
										{
											reloadIfNeeded();
										}
									});

								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
								{
									reloadIfNeeded();
									return;
								}
								if (permissionHelper.isAllRequestedPermissionGranted())
								{
									reloadIfNeeded();
								}
								else
								{
									awaitingPermission = true;
									permissionHelper.applyPermissions();
								}
							}
						});

					// This runs before the posted Runnable, so the page's permission is granted
					// whatever the system permission result turns out to be.
					callback.invoke(origin, true, false);

					super.onGeolocationPermissionsShowPrompt(origin, callback);
				}

				// A blank full-size frame is shown while video loads.
				@Override
				public View getVideoLoadingProgressView()
				{
					FrameLayout frameLayout = new FrameLayout(Liulanqi.this);
					frameLayout.setLayoutParams(new LinearLayout.LayoutParams(
													ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					return frameLayout;
				}

				// Enters full-screen video: the view is wrapped in a black BlockingFrameLayout
				// added over the whole window decor, rotation follows the sensor, FLAG_FULLSCREEN
				// is set (setFullScreenFlag(false)) and the callback is kept for
				// exitFullScreenVideo.
				@Override
				public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
				{
					// if a view already exists then immediately terminate the new one
					if (customView != null)
					{
						callback.onCustomViewHidden();
						return;
					}

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					getWindow().getDecorView();

					FrameLayout decor = (FrameLayout) getWindow().getDecorView();
					customViewContainer = new BlockingFrameLayout(Liulanqi.this);
					customViewContainer.addView(view, fullScreenParams);
					decor.addView(customViewContainer, fullScreenParams);
					customView = view;
					setFullScreenFlag(false);
					customViewCallback = callback;
				}

				@Override
				public void onHideCustomView()
				{
					exitFullScreenVideo();
				}

				// The page title is shown only when the Intent gave none; in mode 3 the poll loop
				// later overwrites the title anyway.
				@Override
				public void onReceivedTitle(WebView view, String title)
				{   
					super.onReceivedTitle(view, title);
					if (Liulanqi.this.title.length() == 0)
					{
						titleText.setText(title);
					}
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress)
				{
					super.onProgressChanged(view, newProgress);
				}


				// Returning true promises the WebView that the callback will be answered; each
				// dialog path ends in onReceiveValue. Camera goes through PermissionHelper2 and
				// openCamera (request 129), album uses ACTION_PICK (request 128), and cancel
				// answers null so the page can open the chooser again.
				@Override
				public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
				{
					uploadCallbacks = filePathCallback;

					PhotoChoiceDialog dialog = new PhotoChoiceDialog(Liulanqi.this, new PhotoChoiceDialog.PhotoChoiceListener()
						{
							@Override
							public void onCameraSelected()
							{
								permissionHelper = new PermissionHelper2(Liulanqi.this);
								permissionHelper.setOnApplyPermissionListener(new PermissionHelper.PermissionListener()
									{

										@Override
										public void onPermissionsGranted()
										{
											openCamera();
										}

										@Override
										public void onPermissionsDenied()
										{
											// When the camera permission is denied, the callback
											// stays pending until the dialog is cancelled or
											// another result arrives.
											DensityUtil.showToast("请授予相机权限");
										}

									});

								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
								{
									openCamera();
									return;
								}

								if (permissionHelper.isAllRequestedPermissionGranted())
								{
									openCamera();
								}
								else
								{
									permissionHelper.applyPermissions();
								}
							}

							@Override
							public void onAlbumSelected()
							{
								Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(i, 128);
							}

							@Override
							public void onCancelled()
							{
								if (uploadCallbacks != null)
								{
									uploadCallbacks.onReceiveValue(null);
									uploadCallbacks = null;
								}
								if (uploadCallback != null)
								{
									uploadCallback.onReceiveValue(null);
									uploadCallback = null;
								}
							}
						});

					return true;
				}
			});

		webView.setWebViewClient(new WebViewClient()
			{
				// Returning null lets the WebView fetch every resource itself.
				@Override
				public WebResourceResponse shouldInterceptRequest(WebView view, String url)
				{ 
					return null;
				}

				// String-based overrides for non-web schemes. On newer WebViews the request
				// overload below is called first, and its default super implementation forwards
				// here, which is how modes other than 3 reach this code.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					WebView.HitTestResult htr = webView.getHitTestResult();

					// When the WebView reports no hit-test result, a non-empty URL is swallowed
					// rather than loaded.
					if (!TextUtils.isEmpty(url) && null == htr)
					{
						return true;
					}

					// Ordinary http and https links load in this WebView.
					if (url.startsWith("http://") || url.startsWith("https://"))
					{
						return false;
					}
					else if (url.startsWith("zsq") || url.startsWith("xsl") || url.startsWith("dftb"))
					{
						openExternal(url);
						return true;
					}
					else if (url.startsWith("tbopen://"))
					{
						if (zulianType != 3)
						{
							openExternal(url);
						}
					}
					else if (zulianType == 1)
					{
						// In mode 1 a JD deep link is opened externally when it is a third-party
						// login link or when no SKU can be parsed; when a SKU is found it falls
						// through to return true and nothing loads.
						if (url.startsWith("openapp.jdmobile://") || url.startsWith("openapp.jdmobile://virtual"))
						{
							if (url.contains("ThirdPartyLogin"))
							{
								openExternal(url);
							}
							else
							{
								int idx = StringUtil.indexOf(url, "{", 0);
								int idx2 = StringUtil.lastIndexOf(url, "}", url.length());

								String php = null;
								if (idx >= 0 && idx2 > idx)
								{
									String json = StringUtil.mid(url, idx, idx2 - idx + 1);
									php = json;
								}
								else
								{
									Uri sourceUri = Uri.parse(url);
									php = sourceUri.getQueryParameter("params");
								}
								if (php == null)
								{
									php = "";
								}
								String[] pp = LinkResolver.parseLink(php);
								String skuId = pp[0];

								if (skuId.length() == 0)
								{
									openExternal(url);
								}
							}
						}
						else
						{
							openExternal(url);
						}

					}
					else
					{
						// Modes other than 1 try to resolve a JD deep link in the app rather than
						// leaving it.
						if (url.startsWith("openapp.jdmobile://") || url.startsWith("openapp.jdmobile://virtual"))
						{
							int idx = StringUtil.indexOf(url, "{", 0);
							int idx2 = StringUtil.lastIndexOf(url, "}", url.length());

							String php = null;
							if (idx >= 0 && idx2 > idx)
							{
								String json = StringUtil.mid(url, idx, idx2 - idx + 1);
								php = json;
							}
							else
							{
								Uri sourceUri = Uri.parse(url);
								php = sourceUri.getQueryParameter("params");
							}
							if (php == null)
							{
								php = "";
							}
							String[] pp = LinkResolver.parseLink(php);
							String skuId = pp[0];
							String browserUrl = pp[1];
							String itemUrl = "http://item.jd.com/" + skuId + ".html";

							// A three-part parse result reopens the current page in a new Liulanqi
							// for request 602; when that returns, onActivityResult reloads this
							// page.
							if (pp.length == 3)
							{
								Intent fl = new Intent(Liulanqi.this, Liulanqi.class);
								fl.setData(Uri.parse(webView.getUrl()));
								fl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivityForResult(fl, 602);
							}
							else if (skuId.length() > 5)
							{
								originalUrl = itemUrl;
								resolvedItemId = skuId;
								queryJdItem(resolvedItemId);
								return true;
							}
							else
							{
								// Without a usable SKU, the resolved browser URL is loaded here
								// when it is http(s) and handed out otherwise; an empty one leaves
								// the current page as it is.
								if (browserUrl.length() > 0)
								{
									if (browserUrl.startsWith("http"))
									{
										loadUrlWithLogin(browserUrl);
									}
									else
									{
										openExternal(browserUrl);
									}
								}

							}

						}
						else
						{
							openExternal(url);
						}
					}
					return true;
				}

				// Only mode 3 intercepts here: JD payment and order pages, the download page,
				// union-click links and item or SKU URLs. A null request or Uri, and every other
				// mode, go to super and from there to the String overload.
				public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
				{
					if (zulianType == 3)
					{
						if (request == null)
						{
							return super.shouldOverrideUrlLoading(view, request);
						}
						if (request.getUrl() == null)
						{
							return super.shouldOverrideUrlLoading(view, request);
						}
						String url1 = request.getUrl().toString();

						// Payment and order pages open in a fresh Liulanqi for request 602, so
						// this page reloads when the user comes back.
						if (url1.startsWith("https://pay.m.jd.com/cpay/pay-index.html"))
						{
							Intent in = new Intent(Liulanqi.this, Liulanqi.class);
							in.setData(Uri.parse(url1));
							in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivityForResult(in, 602);

							return true;
						}
						else if (url1.startsWith("https://wqs.jd.com/order/orderlist_merge.shtml?tab=2"))
						{
							Intent in = new Intent(Liulanqi.this, Liulanqi.class);
							in.setData(Uri.parse(url1));
							in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivityForResult(in, 602);

							return true;
						}
						else if (url1.startsWith("https://p.m.jd.com/norder/order.action"))
						{
							Intent in = new Intent(Liulanqi.this, Liulanqi.class);
							in.setData(Uri.parse(url1));
							in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivityForResult(in, 602);

							return true;
						}
						else if (url1.startsWith("https://h5.m.jd.com/active/download/download.html"))
						{
							// The download page is swallowed and never shown.
							return true;
						}
						else if (url1.startsWith("https://union-click.jd.com/jdc"))
						{
							final Liulanqi activity=Liulanqi.this;
							
							
							LinkResolver lr=new LinkResolver(new LinkResolver.LinkCallback(){

										@Override
										public void onLink(String itemId, String actualUrl)
										{
											if (itemId.length() > 5)
											{
												originalUrl = actualUrl;
												resolvedItemId = itemId;
												queryJdItem(resolvedItemId);
											
											}
											else
											{
												activity.waitDialog.dismiss();
												if (actualUrl.length() > 0)
												{
													loadUrlWithLogin(actualUrl);
												}
											}
										}
									});
							
							lr.request(url1, new String[]{"referer"}, new String[]{url1}, "utf-8", "GET", true, "");
							
							activity.waitDialog.show();
							
							return true;
						}
						// Item pages take priority over the SKU: "item.htm?id=123" gives itemId
						// "123", "container.html?itemId=123" reads the "itemId" parameter, and an
						// empty id lets the WebView load the page normally.
						String skuId=LinkResolver.parseSkuId(url1);
						
						if (url1.contains("item.htm?") || url1.contains("detail.htm?") || url1.contains("container.html?") || (url1.contains("taobao.com") && url1.contains("mtp.htm?")))
						{
							if (url1.contains("item.htm?") || url1.contains("detail.htm?") || url1.contains("mtp.htm?"))
							{
								Uri ur = Uri.parse(url1);
								// This writes the itemId field, which onCouponButtonClick also
								// reads.
								itemId = ur.getQueryParameter("id");

							}
							else if (url1.contains("container.html?"))
							{
								Uri ur = Uri.parse(url1);
								itemId = ur.getQueryParameter("itemId");
							}

							if (itemId == null)
							{
								itemId = "";
							}

							if (itemId.length() == 0)
							{
								return super.shouldOverrideUrlLoading(view, request);
							}
							else
							{

								originalUrl = url1;
								queryTaobaoItem(itemId);
								return true;
							}
						}
						else if (skuId.length() > 5)
						{

							originalUrl = url1;
							resolvedItemId = skuId;
							queryJdItem(resolvedItemId);

							return true;
						}
						return super.shouldOverrideUrlLoading(view, request);

					}
					else
					{
						return super.shouldOverrideUrlLoading(view, request);
					}
				}

				@Override
				public void onPageFinished(WebView view, String url1)
				{

					super.onPageFinished(view, url1);
					
					// clearHistory right after loadUrl in onActivityResult runs before the new
					// page is in history, so a second clear is deferred to here to remove the
					// pages from before login.
					if(clearHistoryPending==true)
					{
						clearHistoryPending=false;
						
						webView.clearHistory();
					}

					// Dismisses the loading dialog that onCreate or the login result showed; the
					// JavaScript-triggered queries use waitDialog instead.
					loadingDialog.dismiss();

				}

				@Override
				public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError)
				{
					// cancel() stops the load instead of continuing past the certificate error.
					sslErrorHandler.cancel();
				}

				public void onPageStarted(WebView view, String url, Bitmap favicon)
				{
					super.onPageStarted(view, url, favicon);

					// Each new load hides the error overlay, so a retry that succeeds shows the
					// WebView again.
					errorPage.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
				{
					super.onReceivedError(view, errorCode, description, failingUrl);
					// From Android M on, the request-based overload below reports errors, so this
					// legacy one steps aside to avoid handling them twice.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						return;
					}

					// This tests the activity's start URL, not failingUrl. Protocol pages that
					// fail fall back to the bundled assets, with history cleared so back does not
					// return to the failed load; anything else shows the error overlay.
					if (Liulanqi.this.url.startsWith(RemoteConfig.getProtocolUrl()))
					{
						view.clearHistory();
						view.loadUrl("file:///android_asset/yszc.html");
					}
					else if (Liulanqi.this.url.startsWith(RemoteConfig.getUserProtocolUrl()))
					{
						view.clearHistory();
						view.loadUrl("file:///android_asset/yhyx.html");
					}
					else
				showErrorPage();
				}

				@Override
				@TargetApi(Build.VERSION_CODES.M)
				public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
				{
					super.onReceivedError(view, request, error);
					// Only main-frame failures change the screen; failed images or scripts are
					// ignored.
					if (request.isForMainFrame())
					{
						if (Liulanqi.this.url.startsWith(RemoteConfig.getProtocolUrl()))
						{
							view.clearHistory();
							view.loadUrl("file:///android_asset/yszc.html");
						}
						else if (Liulanqi.this.url.startsWith(RemoteConfig.getUserProtocolUrl()))
						{
							view.clearHistory();
							view.loadUrl("file:///android_asset/yhyx.html");
						}
						else
					showErrorPage();
					}
				}
				
			});
		webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String p1, String p2, String p3, String p4, long p5)
                {
					// Downloads are not started; the link is only shown in a LinkDialog, and the
					// MIME type, length and other arguments are ignored.
					LinkDialog ld=new LinkDialog(Liulanqi.this);
					
                    ld.showLinkDialog(p1);
                }
            });

		// Pages call the JavaScriptObject methods as window.zsq.<name>(...).
		webView.addJavascriptInterface(new JavaScriptObject(), "zsq");
		
		// Mode 3 start: unless the URL is an OAuth authorize page, contains "zoubaichuan" or
		// openNativeMode is set, a TaobaoSession request runs first, and its onSessionReady loads
		// the URL. Otherwise AlibcTrade.openByUrl opens the URL through the native client with
		// fresh default clients. Any exception is printed and loading is skipped.
		if(zulianType == 3)
		{
			try
			{
				if(url.startsWith("https://oauth.taobao.com/authorize")==false && url.contains("zoubaichuan")==false && openNativeMode==false)
				{
					waitDialog = new LoadingDialog(this);
					waitDialog.setPrompt("获取资料中...");
					loadingDialog.show();


					TaobaoSession taobaoSession=new TaobaoSession
					(
						this,
						new TaobaoSession.Listener()
						{

							@Override
							public void onListLoaded(JSONArray arr)
							{}

							@Override
							public void onFavoritesLoaded(JSONArray arr)
							{}

							@Override
							public void onSessionReady() 
							{
								sessionReady=true;
								
								webView.loadUrl(url);
							}
						}
					);

					int fid=11;

					String _u="http://api.m.taobao.com/h5/mtop.wdetail.getitemdescx/4.1/?appKey=12574478&t=1489893560751&sign=4ed40c483faa7b45352dab569dd9c664&api=mtop.wdetail.getItemDescx&v=4.1&isSec=0&ecode=0&H5Request=true&type=jsonp&dataType=jsonp&callback=mtopjsonp1&data=%7B%22item_num_id%22%3A%22528447408980%22%2C%22type%22%3A%220%22%7D";
					
					String cc="",rf="";

					String cookie="";

					rf=_u;

					// Header names and values are parallel arrays, so name i goes with value i;
					// the Referer is set to the request URL itself and the Cookie value is empty.
					String[] headerks=new String[]{"Cookie","Referer","user-agent","accept"};
					String[] headervs=new String[]{cc+cookie," ",application.userAgent,"*/*"};
					
					headervs[1]=rf;
					taobaoSession.request(fid,_u,headerks,headervs,"utf-8",5000,"GET","");
				}
				else
				{
					AlibcShowParams showParams = new AlibcShowParams();
					showParams.setOpenType(OpenType.Native); // 设置页面打开方式
					showParams.setClientType("taobao"); // 设置通过哪个外层进行淘客下单
					showParams.setBackUrl("xslalisdk://");

					AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");

					HashMap<String, String> exParams = new HashMap<String, String>();

					AlibcTrade.openByUrl
					(
						this,
						"",
						url,
						webView,
						new WebViewClient(),
						new WebChromeClient(),
						showParams,
						alibcTaokeParams,
						exParams,
						new EmptyTradeCallback()
					);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		// Recreated for every mode so that waitDialog exists before any query callback; outside
		// mode 3 the URL loads directly behind loadingDialog.
		waitDialog = new LoadingDialog(this);
		waitDialog.setPrompt("获取资料中...");
		if(zulianType != 3)
		{
			webView.loadUrl(url);
			loadingDialog.show();
		}

		// When the start URL begins with the prefix from ImageUrlUtil.decryptUrl followed by
		// "/myData?", Banben is opened instead and this activity finishes.
		if (url.startsWith(ImageUrlUtil.decryptUrl("kvEwHvCeWlfJiqCG5kxhZ79OCiPLzkTQSaKUOWhslqA=") + "/myData?"))
		{
			Intent intent = new Intent(this, Banben.class);
			startActivity(intent);
			finish();
		}
		
	}
		
		String deviceKey="";

		/**
		 * Static and based on AppContext.context, so the bridge can call it; NameNotFoundException
		 * means the package is missing, and any other outcome counts as installed.
		 */
		public static boolean isAppInstalled(String packageName)
		{
			try
			{
				AppContext.context.getPackageManager().getPackageInfo(packageName, 64);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				return false;
			}

			return true;
    }
		
    /**
     * Reverses onShowCustomView: portrait-sensor orientation, fullscreen flag cleared, container
     * removed from the decor. customView is set to null before the callback runs, so a repeated
     * hide request stops at the guard above.
     */
    final void exitFullScreenVideo()
    {
        if (customView == null)
        {
            // Not in full screen mode.
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setFullScreenFlag(true);

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * setFlags uses FLAG_FULLSCREEN as the mask, so show = true writes 0 (status bar back) and
     * show = false sets the flag (full screen).
     */
    private void setFullScreenFlag(boolean show)
    {
        int flag = show ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A black backdrop for full-screen video that takes every touch, so taps do not fall through
     * to the WebView below.
     */
    static final class BlockingFrameLayout extends FrameLayout
    {
        public BlockingFrameLayout(Context context)
        {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            return true;
        }
    }
		
		 final void openCamera()
		 {
			 Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			 String ckeck="";

			 File dstPic2=com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(this,"/DCIM/Camera") ;

			 String pp2=dstPic2.toString();

			 // The photo goes to the app's own "/DCIM/Camera" cache directory under a name built
			 // from TimeUtil date and time stamps; request 129 is matched in onActivityResult.
			 cameraImagePath=pp2+"/IMG_"+TimeUtil.dateStampWithSeparator(ckeck)+"_"+TimeUtil.timeStampWithSeparator(ckeck)+".jpg";

			 takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));

			 startActivityForResult(takePictureIntent, 129);
		 }
		
		 public void onActivityResult(int requestCode, int resultCode, Intent data)
		 {
			 super.onActivityResult(requestCode, resultCode, data);

			 // Request codes: 12345 is forwarded to the permission helper, 602 reloads after a
			 // child browser or screen, 601 handles the return from login, and 128 and 129 answer
			 // the file chooser.
			 if (requestCode == 12345)
			 {
				 permissionHelper.onActivityResult(requestCode, resultCode, data);
			 }

			 if (requestCode == 602)
			 {
				 webView.reload();

			 }
			 if (requestCode == 601)
			 {
				 loadingDialog.show();

				 try
				 {
					 Uri ur = Uri.parse(url);
					 String token = ur.getQueryParameter("token");
					 if (token == null)
					 {
						 token = "";
					 }
					 if (token.length() > 0)
					 {
						 if (url.contains("&token"))
						 {
							 url = StringUtil.replace(url, "&token=" + token, "");
						 }
						 else
						 {
							 url = StringUtil.replace(url, "token=" + token, "");
						 }
					 }
				 }
				 catch (Exception e)
				 {
					 e.printStackTrace();
				 }


				 url = wrapAffiliateUrl(url);

				 clearHistoryPending = true;
				 webView.loadUrl(url);
				 
				 webView.clearHistory();
			 }

			 if (requestCode == 129 || requestCode == 128)
			 {
				 // With no pending chooser, stray camera or album results are ignored.
				 if (uploadCallback == null && uploadCallbacks == null)
				 {
					 return;
				 }

				 // A cancelled camera or album answers null, which frees the page to open the
				 // chooser again.
				 if (resultCode != RESULT_OK)
				 {
					 if (uploadCallbacks != null)
					 {
						 uploadCallbacks.onReceiveValue(null);
						 uploadCallbacks = null;
					 }
					 if (uploadCallback != null)
					 {
						 uploadCallback.onReceiveValue(null);
						 uploadCallback = null;
					 }
					 return;
				 }

				 if ((requestCode == 129))
				 {
					 // With EXTRA_OUTPUT set, camera apps may return no data Uri, so the known
					 // output file is used, and a media-scan broadcast makes it visible to
					 // galleries. When neither exists, the delivered result is null.
					 Uri result = (data == null || data.getData() == null) ? null : data.getData();

					 if (result == null && fileExists(cameraImagePath) == true)
					 {
						 result = Uri.fromFile(new File(cameraImagePath));
						 sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + cameraImagePath)));
					 }
					
					if (uploadCallbacks != null)
					{
						uploadCallbacks.onReceiveValue(new Uri[]{result});
						uploadCallbacks = null;
					}
					else if (uploadCallback != null)
					{
						uploadCallback.onReceiveValue(result);
						uploadCallback = null;
					}
				 }
				 else if (requestCode == 128)
				 {
					 // For the album, the multi-Uri callback is answered by
					 // handleFilePickerResult, which also reads ClipData; the single-Uri callback
					 // gets data.getData().
					 Uri result = data != null ? data.getData() : null;

					 if (uploadCallbacks != null)
					 {
						 // For Android 5.0+
						 handleFilePickerResult(data);
					 }
					 else if (uploadCallback != null)
					 {
						 // For Android < 5.0
						 uploadCallback.onReceiveValue(result);
						 uploadCallback = null;
					 }
				 }
			 }
		 }
		
		 /**
		  * Any exception, such as the NullPointerException new File(null) throws, is treated as a
		  * missing file.
		  */
		 private static boolean fileExists(String fc)
		 {
			 File f = null;
			 try
			 {
				 f = new File(fc);
				 if (f.exists() == false)
				 {
					 return false;
				 }
				 return true;
			 }
			 catch (Exception e)
			 {
				 return false;
			 }
		 }
		
		 /**
		  * The caller guarantees uploadCallbacks is non-null. Multiple picks from ClipData fill
		  * the array, but a non-null data string then replaces it with that single Uri; with null
		  * data, null is delivered.
		  */
		 @TargetApi(Build.VERSION_CODES.LOLLIPOP)
		 private void handleFilePickerResult(Intent data)
		 {
			 Uri[] result = null;

			 if (data != null)
			 {
				 String dataString = data.getDataString();
				 ClipData clipData = data.getClipData();
				 if (clipData != null)
				 {
					 result = new Uri[clipData.getItemCount()];
					 for (int i = 0; i < clipData.getItemCount(); i++)
					 {
						 ClipData.Item item = clipData.getItemAt(i);
						 result[i] = item.getUri();
					 }
				 }
				 if (dataString != null)
				 {
					 result = new Uri[]{Uri.parse(dataString)};
				 }
			 }

			 uploadCallbacks.onReceiveValue(result);
			 uploadCallbacks = null;
		 }
		
		public final boolean openExternal(String url)
		{
			Uri uri;
			Intent intent;

			if (url.startsWith("zsq"))
			{
				url = "xsl" + StringUtil.right(url, url.length() - 3);
			}

			if (url.startsWith("xsl"))
			{
				uri = Uri.parse(url);
				intent = new Intent(this, Caotao.class); 

				intent.setData(uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			}
			else
			{
				uri = Uri.parse(url);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try
			{
				startActivity(intent);

				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return false;
		}
		
		/**
		 * Back leaves full-screen video first, then steps through WebView history, and finishes
		 * only when there is none. Back is always consumed; other keys return false.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK) 
			{

				if (customView != null) 
				{
					exitFullScreenVideo();
				}
				else
				{
					if (webView.canGoBack())
					{
						webView.goBack(); 
					}
					else
					{
						finish();
					}
				}
				return true;

			}
			return false;
		}
		
		
		TextView retryButton;
		TextView networkSettingsButton;

		UpdateChecker updateChecker;

		/**
		 * Update results: onNoUpdate shows a toast, and startDownload passes the APK name, URL,
		 * forced flag and log to updateDownloader, which onCreate creates just after the checker.
		 */
		UpdateCallback updateListener=new UpdateCallback()
		{

			@Override
			public void onMessage(String msg)
			{
				
			}

			@Override
			public void onNoUpdate()
			{
				Toast.makeText(Liulanqi.this, "当前已是最新版本", Toast.LENGTH_LONG).show();
			}

			@Override
			public void startDownload(boolean mustUpdate, String apkName, String downUrl, String log)
			{
				updateDownloader.setContent(apkName, downUrl, mustUpdate, log);
			}
			
		};

		UpdateDialog updateDownloader;


		boolean awaitingPermission=false;

		/**
		 * Reloads only when a runtime geolocation request was actually shown, so the page retries
		 * its location call after the user has answered.
		 */
		final void reloadIfNeeded()
		{
			if(awaitingPermission==true)
			{
				webView.reload();
			}
		}

		
		View errorPage;

	ShareDialogHelper shareDialog;

	protected LoadingDialog waitDialog;


	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards to whichever helper was created last, the geolocation helper or the camera
		// PermissionHelper2.
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	PermissionHelper permissionHelper;
	
	/**
	 * Reuses this instance for a new URL. Unlike onCreate, there is no scheme rewrite, no
	 * wrapAffiliateUrl and no folding of zulianType into 1 or 3. A missing "url" or "biaoti" extra
	 * throws inside the try and finishes the activity, and so does an empty URL.
	 */
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		try
		{

			zulianType = intent.getExtras().getInt("zulian");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			zulianType = 0;
		}
		try
		{
			String cchannelt=intent.getExtras().get("url").toString();
			String biaoti=intent.getExtras().get("biaoti").toString();

			if (cchannelt.length()==0)
			{
				finish();
				return; 
			}
			
			title=biaoti;	
			url=cchannelt;
			titleText.setText(title);
			webView.loadUrl(cchannelt);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			finish();
			return;
		}
	}
	
	private String wrapAffiliateUrl(String url)
	{
		boolean ip = false;
		if (url.contains(".taobao.com"))
		{
			ip = true;
		}
		if (url.contains(".jd.com"))
		{
			ip = true;
		}
		if (url.contains(".pinduoduo.com"))
		{
			ip = true;
		}
		if (url.contains(".qq.com"))
		{
			ip = true;
		}

		if (ip == false)
		{
			url = UrlBuilder.buildUrl(this, url);
		}
		return url;
	}
	
	 /**
	  * Title from the Intent or the poll loop; an empty value lets onReceivedTitle show the page
	  * title.
	  */
	 String title="";
		/**
		 * Start URL, replaced by onNewIntent and rewritten after login; the error handlers compare
		 * it against the protocol URLs.
		 */
		String url="";
		
		
		/**
		 * Web page to fall back to when a native item query does not succeed.
		 */
		String originalUrl="";
		String resolvedItemId="";
		String bufferUrl="";
		String bufferText="";

		String itemId="";
		/**
		 * 0 means the coupon panel refers to the item id, 1 to resolvedItemId; set by
		 * showCouponPanel and read by onCouponButtonClick.
		 */
		int sourceType=0;
		
		/**
		 * Mode number read by URL overriding, the poll loop and onResume; after onCreate it holds
		 * 1 or 3.
		 */
		int zulianType=0;

		
		
		
		/**
		 * Poll loop: each message reads the WebView's URL and title, updates the title and panels
		 * when something changed, and sends itself again 100 ms later. onResume starts it in mode
		 * 3; onPause, finish and onDestroy stop it by removing message 0.
		 */
		Handler pollHandler=new Handler()
		{
			@Override 
			public void dispatchMessage(Message msg) 
			{	
				
				super.dispatchMessage(msg);
				
				String url1="";
				
				try
				{
					// A null getUrl() throws on toString(); the catch turns that into an empty
					// URL.
					url1=webView.getUrl().toString();
					title=webView.getTitle();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					url1="";
				}
					
					if (url1 == null)
					{
						url1 = "";
					}
					if (title == null)
					{
						title = "";
					}
					
					// Comparing hash codes keeps the title view from being set on every tick; two
					// different titles with equal hashes would count as unchanged.
					if (title.hashCode() != lastTitle.hashCode())
					{
						titleText.setText(title);
						lastTitle = title;
					}
					
					// Panels are re-evaluated when the URL changes, and on every tick while the
					// coupon panel is hidden.
					if (url1.hashCode() != lastUrl.hashCode() || couponPanel.getVisibility() == View.GONE)
					{
						if (lastUrl == null)
						{
							lastUrl = "";
						}

						// The cart button appears on cart and order-confirmation URLs and, below,
						// on JD product pages that carry a SKU.
						if (url1.contains("tmall.com/wow/trade/act/cart") == true 
							|| url1.contains("tmall.com/order/confirmOrderWap.htm") == true 
							|| url1.contains("m.taobao.com/cart/index.html") == true
							|| url1.contains("taobao.com/mlapp/cart.html") == true
							)
						{
							cartButton.setVisibility(View.VISIBLE);
						}
						else
						{
							cartButton.setVisibility(View.GONE);
						}

						String skuId="";
						if (url1.startsWith("https://item.m.jd.com"))
						{
							skuId = StringUtil.substringBetween(url1, "/product/", ".html");
							if (skuId.length() > 0)
							{
								cartButton.setVisibility(View.VISIBLE);
							}
						}
						if (url1.startsWith("https://wqitem.jd.com/item/view"))
						{
							skuId = Uri.parse(url1).getQueryParameter("sku");
							if (skuId == null)
							{
								skuId = "";
							}
							if (skuId.length() > 0)
							{
								cartButton.setVisibility(View.VISIBLE);
							}
						}
						
					// Only mode 3 shows the coupon panel: an item id found in the URL gives
					// showCouponPanel(0), a SKU longer than 5 characters gives showCouponPanel(1),
					// and anything else hides the panel.
					if(zulianType==3)
					{
						if (url1.startsWith("http"))
						{
							if(url1.contains("item.htm?")==true 
							   || url1.contains("detail.htm?")==true
							   || url1.contains("container.html?")==true 
							   ||(url1.contains("taobao.com")==true && url1.contains("mtp.htm?")==true)==true)
							{
								
								String itemId1="";
								
								if(url1.contains("item.htm?")==true ||url1.contains("detail.htm?")==true ||url1.contains("mtp.htm?")==true)
								{
									Uri ur=Uri.parse(url1);
									itemId1=ur.getQueryParameter("id");

								}
								else if(url1.contains("container.html?")==true ) 
								{
									Uri ur=Uri.parse(url1);
									itemId1=ur.getQueryParameter("itemId");
								}
								
								if(itemId1==null)
								{
									itemId1="";
								}
								
								itemId=itemId1;
								
								if(itemId.length()==0)
								{
									couponPanel.setVisibility(View.GONE);
									couponBackground.setVisibility(View.GONE);
								}
								else
								{
									showCouponPanel(0);
								}
								
							}
							else if(skuId.length()>5)
							{
								resolvedItemId=skuId;
								
								showCouponPanel(1);
															
							}
							else
							{
								couponPanel.setVisibility(View.GONE);
								couponBackground.setVisibility(View.GONE);
							}
						}
					}
					}
			
					// Saved even when unchanged, so the next tick compares against this one.
					lastUrl = url1;
					pollHandler.sendEmptyMessageDelayed(0,100);
				
			}
			
		};
		
		/**
		 * Records which id the panel refers to, shows the coupon views and hides the home button
		 * row.
		 */
		public final void showCouponPanel(int type)
		{
			sourceType = type;
			couponPanel.setVisibility(View.VISIBLE);
			couponBackground.setVisibility(View.VISIBLE);
			couponBottomText.setVisibility(View.VISIBLE);
			homeButtonRow.setVisibility(View.GONE);
			couponBottomText.setText("搜券查收益");
		}

		public final void onCouponButtonClick()
		{
			if (sourceType == 1)
			{
				queryJdItem(resolvedItemId);
			}
			else
			{
				queryTaobaoItem(itemId);
			}
		}
		
		/**
		 * Queries item detail with an empty second argument. Code 122 starts TaobaoAuthHelper, 200
		 * or 116 opens okxiangqing with the JSON as "json2", and any other code loads originalUrl
		 * back into the WebView.
		 */
		public final void queryTaobaoItem(String itemId)
		{
			final Liulanqi activity=this;

			activity.waitDialog.show();

			new GoodsRequest(new GoodsRequest.GoodsCallback(){

					@Override
					public void onGoodsLoaded(JSONArray jsonArr)
					{
					}

					@Override
					public void onGoodDetail(JSONObject json, int code)
					{
						activity.waitDialog.dismiss();

						if (code == 122)
						{
							TaobaoAuthHelper h = new TaobaoAuthHelper(activity);
							return;
						}

						if (code == 200 || code == 116)
						{
							Intent intent = new Intent(activity, okxiangqing.class);

							intent.putExtra("json2", json.toString());
							activity.startActivity(intent);
						}
						else
						{
							activity.webView. loadUrl(originalUrl);
						}
					}

					@Override
					public void onImagesLoaded(List<String> imgArr)
					{
					}


				}
			)
				.requestGoodDetail (itemId,"");
			
			activity.waitDialog.show();
				}
			
			/**
			 * Previous poll values; starting empty means an empty URL or title on the first tick
			 * causes no update.
			 */
			String lastUrl="";
			String lastTitle="";

		/**
		 * Shares one local image file through ShareDialog2 with the save option on and its save
		 * toast off; the target list is the same one the text share uses.
		 */
		final public void shareImage(String pp)
		{

			List<String> ll=new ArrayList<String>();

			ll.add(pp);

			ShareDialog2 shareDialog2=new ShareDialog2(Liulanqi.this);
			shareDialog2.showSaveToast=false;
			shareDialog2.showSaveOption=true;
			
			shareDialog2.show(ll, "", "com.tencent.mm.ui.tools.ShareImgUI\ncom.tencent.mm.ui.tools.ShareToTimeLineUI\ncom.tencent.mobileqq.activity.JumpActivity\ncom.qzonex.module.operation.ui.QZonePublishMoodActivity");
		}
		
		/**
		 * GoodDetailRequest puts the status in the JSON "code" field (optInt gives 0 when it is
		 * missing). 200 or 116 opens okxiangqingjd; otherwise originalUrl goes through
		 * loadUrlWithLogin, which skips a URL equal to the last one it loaded.
		 */
		public final void queryJdItem(String skuId)
		{
			final Liulanqi activity=this;
			new GoodDetailRequest(new GoodDetailRequest.DetailCallback(){

					@Override
					public void onArrayLoaded(JSONArray jsonArr)
					{
					}

					@Override
					public void onObjectLoaded(JSONObject json)
					{
						activity.waitDialog.dismiss();

						if (json.optInt("code") == 200 || json.optInt("code") == 116)
						{
							Intent intent = new Intent(activity, okxiangqingjd.class);

							intent.putExtra("json2", json.toString());
							activity.startActivity(intent);
						}
						else
						{
							activity.loadUrlWithLogin(activity.originalUrl);
						}
					}


					}
			)
				.requestDetail(skuId,"");
			
			activity.waitDialog.show();
			
				}

		/**
		 * Methods exposed to page script as window.zsq. The WebView calls them off the UI thread,
		 * so UI work is posted with runOnUiThread; share and sharetext instead run shareHandler
		 * directly on the calling thread.
		 */
		public class JavaScriptObject
		{
			@JavascriptInterface
			public void fxqqxx(final String title,final String content,final String url)
			{
				runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							final Liulanqi activity=Liulanqi.this;
							QqAuthHelper helper=new QqAuthHelper();
							helper.init(activity);
							Bundle bundle=new Bundle();
							bundle.putInt("req_type",1);
							bundle.putString("title",title);
							bundle.putString("summary",content);
							bundle.putString("targetUrl",url);
							bundle.putString("appName",helper.activity.getPackageName());
							QqAuthHelper.tencent.shareToQQ(helper.activity,bundle,helper.listener);
						}
					});
			}

			@JavascriptInterface
			public String getbanben()
			{
				String ss[]=AppUtils.getVersionInfo(Liulanqi.this, Liulanqi.this.getPackageName());

				return ss[0];
			}
			
			@JavascriptInterface
			public void fxqqtpxx(final String title,final String content,final String url,final String url2)
			{
				runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							final Liulanqi activity=Liulanqi.this;
							QqAuthHelper helper=new QqAuthHelper();
							helper.init(activity);
							Bundle bundle=new Bundle();
							bundle.putInt("req_type",1);
							bundle.putString("title",title);
							bundle.putString("summary",content);
							bundle.putString("targetUrl",url);
							bundle.putString("imageUrl",url2);
							bundle.putString("appName",helper.activity.getPackageName());
							QqAuthHelper.tencent.shareToQQ(helper.activity,bundle,helper.listener);
						}
					});
			}
			
			@JavascriptInterface
			public void fxkjxx(final String title,final String content,final String url)
			{
				runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							final Liulanqi activity=Liulanqi.this;
							QqAuthHelper helper=new QqAuthHelper();
							helper.init(activity);
							Bundle bundle=new Bundle();
							bundle.putInt("req_type",1);
							bundle.putString("title",title);
							bundle.putString("summary",content);
							bundle.putString("targetUrl",url);
							QqAuthHelper.tencent.shareToQzone(helper.activity,bundle,helper.listener);
						}
					});

			}
			
			@JavascriptInterface
			public void fxkjtpxx(final String title,final String content,final String url,final String url2)
			{
				runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							final Liulanqi activity=Liulanqi.this;
							QqAuthHelper helper=new QqAuthHelper();
							helper.init(activity);
							Bundle bundle=new Bundle();
							bundle.putInt("req_type",1);
							bundle.putString("title",title);
							bundle.putString("summary",content);
							bundle.putString("targetUrl",url);
							ArrayList<String> images=new ArrayList<String>();
							images.add(url2);
							bundle.putStringArrayList("imageUrl",images);
							QqAuthHelper.tencent.shareToQzone(helper.activity,bundle,helper.listener);
						}
					});
			}
			
			
			@JavascriptInterface
			public void share(String content)
			{


				Message msg=new Message();
				msg.what=1;
				msg.obj=content;

				shareHandler.dispatchMessage(msg);
			}
			
			@JavascriptInterface
			public void sharetext(String content)
			{


				Message msg=new Message();
				msg.what=2;
				msg.obj=content;

				shareHandler.dispatchMessage(msg);
			}	
			
			@JavascriptInterface
			public void close()
			{
				runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							finish();
						}
					});
			}
			
			@JavascriptInterface
			public void login()
			{
				runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							UserSession.saveConfig("");
						}
					});
			}

			@JavascriptInterface
			public void taobaoshouquan()
			{
				runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							TaobaoAuthHelper h = new TaobaoAuthHelper(Liulanqi.this);
						}
					});

			}
			
			/**
			 * Opens login for request 601; on return, onActivityResult strips the token and
			 * reloads the page.
			 */
			@JavascriptInterface
			public void denglu()
			{
				Intent intent=new Intent(Liulanqi.this, Denglu.class);

				startActivityForResult(intent, 601);
			}


			@JavascriptInterface
			public void fuzhiwenben(final String text)
			{
				runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							DensityUtil.copyToClipboard(text);
						}
					});
				
			}

			@JavascriptInterface
			public void toast(final String text)
			{
				runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							DensityUtil.showToast(text);
						}
					});
			}

			@JavascriptInterface
			public void wode()
			{
				Intent intent = new Intent(Liulanqi.this, Wode.class);
			     startActivityForResult(intent, 602);
			}
			
			@JavascriptInterface
			public void bangding()
			{
				Intent intent = new Intent(Liulanqi.this, MainActivity.class);

				intent.putExtra("zhuxiao", true);
			    startActivityForResult(intent, 602);
			}
			
			@JavascriptInterface
			public void sousuo(String sousuo)
			{
				Intent intent=new Intent(AppContext.context,Sousuo.class);
		        intent.putExtra("leixing",1);
				intent.putExtra("sousuo",sousuo);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				DensityUtil.copyToClipboard("");
				
		        AppContext.context.startActivity(intent);

			}

			@JavascriptInterface
			public void wodetixian()
			{
				Intent intent=new Intent(AppContext.context,Wodetixian.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContext.context.startActivity(intent);
			}
			
			@JavascriptInterface
			public boolean istbinstall()
			{
				return  isAppInstalled("com.taobao.taobao")    ;
			}
			
			@JavascriptInterface
			public boolean iswxinstall()
			{
				return  isAppInstalled("com.tencent.mm")    ;
			}
			
			@JavascriptInterface
			public boolean isqqinstall()
			{
					return  isAppInstalled("com.tencent.mobileqq")    ;
			}
			
			@JavascriptInterface
			public boolean iskjinstall()
			{
					return isAppInstalled("com.qzone");
			}

			@JavascriptInterface
			public void jiancegengxin()
			{
				runOnUiThread(new Runnable(){

						@Override
						public void run()
						{
							updateChecker.checkUpdate(getResources().getString( R.string.app_biaoshi));
						}
					});
			}
			
			@JavascriptInterface
			public void fxwx(final String url,final String title,final String content,final int scene)
			{
				runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							final Liulanqi activity=Liulanqi.this;
							
							WxApiHolder holder=new WxApiHolder();
							holder.init(activity);
							WXEntryActivity.fanhuiHandler=holder.resultHandler;
							WXWebpageObject webpage=new WXWebpageObject();
							webpage.webpageUrl=url;
							WXMediaMessage message=new WXMediaMessage(webpage);
							message.title=title;
							message.description=content;
							SendMessageToWX.Req req=new SendMessageToWX.Req();
							req.transaction=WxApiHolder.buildTransaction("webpage");
							req.message=message;
							req.scene=scene;
							WxApiHolder.api.sendReq(req);
						}
					});
			}
			
			@JavascriptInterface
			public void fxwx(final String url,final String title,final String content,final String imageData,final int scene)
			{
				runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							final Liulanqi activity=Liulanqi.this;
							
							WxApiHolder holder=new WxApiHolder();
							holder.init(activity);
							// Missing or undecodable image data leaves bitmap null, and the page
							// is then shared with no thumbnail.
							byte[] bytes=Md5Util.toBytes(imageData);
							WXEntryActivity.fanhuiHandler=holder.resultHandler;
							Bitmap bitmap;
							if(bytes!=null && bytes.length!=0)
							{
								bitmap=BitmapFactory.decodeByteArray(bytes,0,bytes.length);
							}
							else
							{
								bitmap=null;
							}
							WXWebpageObject webpage=new WXWebpageObject();
							webpage.webpageUrl=url;
							WXMediaMessage message=new WXMediaMessage(webpage);
							message.title=title;
							message.description=content;
							// without a picture the page is shared with no thumbnail
							if(bitmap!=null)
							{
								Bitmap thumb=Bitmap.createScaledBitmap(bitmap,holder.thumbSize,holder.thumbSize,true);
								bitmap.recycle();
								ByteArrayOutputStream stream=new ByteArrayOutputStream();
								// Worked example: PNG is tried first; while it is over 30,000
								// bytes, JPEG is retried at quality 100, 90, ... down to 20, and
								// the loop ends when quality reaches 10 without trying it, so the
								// result can still be larger than the limit.
								thumb.compress(Bitmap.CompressFormat.PNG,100,stream);
								// lower the JPEG quality until the thumbnail fits the size limit
								for(int quality=100;stream.toByteArray().length>30000 && quality!=10;quality-=10)
								{
									stream.reset();
									thumb.compress(Bitmap.CompressFormat.JPEG,quality,stream);
								}
								message.thumbData=stream.toByteArray();
							}
							SendMessageToWX.Req req=new SendMessageToWX.Req();
							req.transaction=WxApiHolder.buildTransaction("webpage");
							req.message=message;
							req.scene=scene;
							WxApiHolder.api.sendReq(req);
						}
					});
			}

			@JavascriptInterface
			public void tbopen(final String url)
			{
				runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							TradeNavigator.openTaobaoUrl(Liulanqi.this, url);
						}
					});
			}
			
			@JavascriptInterface
			public void tbopen2(String url)
			{
			openExternal("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&bootImage=0&source=sb&appkey=YOUR_APP_KEY&h5Url="+
					UrlUtil.encode(url, "utf-8")+"&type=2&tkFlag=0");
			}
			
			
			@JavascriptInterface
			public void qudaoshouquan()
			{
				runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							TaobaoAuthHelper h = new TaobaoAuthHelper(Liulanqi.this);
						}
					});

			}

			@JavascriptInterface
			public void iteminfo(final String itemId,final String yuandan)
			{
				runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							final Liulanqi activity=Liulanqi.this;
							String orderNo="";
							
							if(yuandan.length()!=32)
							{
							}
							else
							{
								orderNo=yuandan;
							}
							
							new GoodsRequest(new GoodsRequest.GoodsCallback(){

										@Override
										public void onGoodsLoaded(JSONArray jsonArr)
										{
										}

										@Override
										public void onGoodDetail(JSONObject jsq, int code)
										{
											activity.waitDialog.dismiss();

											if (code == 122)
											{
												TaobaoAuthHelper h = new TaobaoAuthHelper(activity);
												return;
											}

											final Intent intent = new Intent(activity, okxiangqing.class);

											intent.putExtra("json2", jsq.toString());
											
											activity.startActivity(intent);
										}

										@Override
										public void onImagesLoaded(List<String> imgArr)
										{
										}


									}
								).requestGoodDetail (itemId, orderNo);

							activity.waitDialog.show();

						}
					});
			}
			
		}
		
	View cartButton;
	
	/**
	 * Stops the poll so no ticks run while paused, and ends the analytics page session.
	 */
	public void onPause()
	{
		super.onPause();
		
		
		
		MobclickAgent.onPageEnd("Liulanqi");
		
		MobclickAgent.onPause(this);

		pollHandler.removeMessages(0);
	}
		
		public void onResume()
		{
			super.onResume();

			// Removing any queued tick before posting a new one keeps a single poll chain running
			// in mode 3.
			if (zulianType == 3)
			{
				pollHandler.removeMessages(0);
				pollHandler.sendEmptyMessageDelayed(0, 100);
			}

			MobclickAgent.onPageStart("Liulanqi");
			MobclickAgent.onResume(this);


		} 
		
		public final void showErrorPage()
    {
        // INVISIBLE hides the WebView but keeps its layout space.
        errorPage.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
    }


		@Override
		public void onConfigurationChanged(Configuration newConfig)
		{

			super.onConfigurationChanged(newConfig);

		}
	 
	 /**
	  * Last URL passed to loadUrlWithLogin; a second request for the same URL is ignored.
	  */
	 String lastLoadedUrl="";
	 public final void loadUrlWithLogin(String url)
	 {
		 if(lastLoadedUrl.equals(url)==true)
		 {
			 return;
		 }
		 lastLoadedUrl=url;
		 
		 // For support.qq.com product pages with a logged-in user, the page is opened by POSTing
		 // nickname, avatar and an openid of "tucao_" plus the user id; other URLs load normally.
		 if(url.contains("support.qq.com/products")==true && UserSession.isLoggedIn() ==true)
		 {
			 String nameKey="tucao_";
			 String nn= nameKey+UserSession.getId();
			 String nickName=UserSession.getNickname();
			 String touxiang=UserSession.getAvatar();
			 
			 // a nickname that is just the 11-digit phone number gets masked
			 if(nickName.equals(UserSession.getPhone())==true && nickName.length()==11)
			 {
				 // An 11-digit nickname equal to the phone number is masked: "12345678901" becomes
				 // "123****8901".
				 nickName=StringUtil.left(nickName,3)+"****"+StringUtil.right(nickName,4);
			 }
			 
			 String pd="nickname="+UrlUtil.encode(nickName,"utf-8")+"&avatar="+UrlUtil.encode(touxiang,"utf-8")+"&openid="+UrlUtil.encode(nn,"utf-8");
			 
			 webView.postUrl(url,pd.getBytes());
		 }
		 else
		 {
			 webView.loadUrl(url);
		 }
		 
	}
	 
	// non-printable characters are written as \\uXXXX escapes
	private String getEscapedUserAgent()
	{
		String ua2=null;
		if(Build.VERSION.SDK_INT >= 17)
		{
			try
			{
				ua2=WebSettings.getDefaultUserAgent(Liulanqi.this);
			}
			catch(Exception e)
			{
				ua2=null;
			}
		}

		if(ua2==null)
		{
			ua2=System.getProperty("http.agent");
		}

		StringBuffer sb=new StringBuffer();
		for(int i=0;i < ua2.length();i++)
		{
			char c=ua2.charAt(i);

			if(c > 31 && c < 127)
			{
				sb.append(c);
			}
			else
			{
				sb.append(String.format("\\u%04x",(int) c));
			}
		}

		return sb.toString();
	}
}
