/*
 * A WebView set up for app pages, with JavaScript, DOM storage, zoom, file access and geolocation
 * enabled, and a JsBridge object exposed to page scripts as zsq. Its WebViewClient lets the view
 * load http and https links itself and sends every other scheme to TradeNavigator.openLink through
 * openUrl. It cancels on SSL errors and clears history after each page finishes. Page scripts call
 * JsBridge methods on a background thread, so several of them post work through runOnUiThread.
 * Most of them cast getContext() to Activity, so the view must be created with an Activity
 * context.
 */
package com.lormemex.zsqdlb.keshi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.d.a.AppContext;
import com.d.a.DensityUtil;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.net.request.GoodDetailRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.trade.TradeNavigator;
import com.lormemex.zsqdlb.util.UrlUtil;
import com.evlenia.bwe.Denglu;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.MainActivity;
import com.evlenia.bwe.Sousuo;
import com.evlenia.bwe.Wode;
import com.evlenia.bwe.Wodetixian;
import com.evlenia.bwe.application;
import com.evlenia.bwe.okxiangqingjd;

import org.json.JSONArray;
import org.json.JSONObject;

public class OkWebView extends WebView {

    /**
     * Created once in initSettings; itemijd shows it while it waits for product details.
     */
    LoadingDialog loading ;
	public OkWebView(Context context) {
		super(context);
		initSettings();
	}

	public OkWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}
	
	private void initSettings() {
        loading = new LoadingDialog(getContext());
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		// 支持javascript
		this.getSettings().setJavaScriptEnabled(true);
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.getSettings().setLoadsImagesAutomatically(true);
		this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		
		// 启用数据库
		this.getSettings().setAppCacheEnabled(true);
		this.getSettings().setDatabaseEnabled(true);
		String appCacheDir = StorageUtils.getOwnCacheDirectory(getContext(), application.storageDir + "/web/appche").getAbsolutePath();
		String databaseDir = StorageUtils.getOwnCacheDirectory(getContext(), application.storageDir + "/web/database").getAbsolutePath();

		// The app-private "database" directory is the one used as the geolocation database path.
		String dir = getContext().getDir("database",Context.MODE_PRIVATE).getPath();

		this.getSettings().setGeolocationDatabasePath(dir); // 设置定位的数据库路径
		this.getSettings().setGeolocationEnabled(true);
		this.getSettings().setDomStorageEnabled(true);
		
		
		
		this.getSettings().setAllowFileAccess(true);
		

		this.getSettings().setUseWideViewPort(true);// 将图片调整到适合webview的大小
		this.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		this.getSettings().setSupportZoom(true); // 放大缩小
		


	    this.getSettings().setPluginState(WebSettings.PluginState.ON);// 启用插件
		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// web端用js弹出一个窗口
		this.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
	    this.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		if (Build.VERSION.SDK_INT >= 21) {
			// https网页只允许加载http图片等被动资源，禁止http脚本
			this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		if (Build.VERSION.SDK_INT >= 17) {
			//设定播放视频之前是否需要一个用户手势
			this.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}

		
		
		if(Build.VERSION.SDK_INT > 16){
			// 本地 html 5 漏洞
	        getSettings().setAllowFileAccessFromFileURLs(false);
	        getSettings().setAllowUniversalAccessFromFileURLs(false);
	    }

		
		// 添加js交互接口类，别名 zsq
		this.addJavascriptInterface(new JsBridge(), "zsq");
		

		this.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				final WebView.HitTestResult hitTestResult = OkWebView.this.getHitTestResult(); 
                //如果hitTestResult==null解释为在重定向中 
                if (!TextUtils.isEmpty(url) && hitTestResult == null)
                { 
                	// Returning true drops the navigation: nothing is loaded and nothing is
                	// forwarded to openUrl.
                	return true;
                } 
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                } else if (url.startsWith("zsq://")) {
                    openUrl(url);
                } else if (url.startsWith("tbopen://")) {
                    openUrl(url);
                } else {
                    openUrl(url);
                }
                return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
	            // Clearing history after every load leaves no earlier page to go back to inside
	            // this view.
	            OkWebView.this.clearHistory();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			       // 证书校验失败时不继续加载
			       handler.cancel();
			       return;
			   }

			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					return;
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				if (request.isForMainFrame()) {
                }
			}
			
			
			

		});
	
	
	}

	/**
	 * Every non-http link from shouldOverrideUrlLoading ends here, and so does each tbopen link
	 * built by the bridge.
	 */
	public final void openUrl(String url) {
		TradeNavigator.openLink(url, getContext());
	}

	public final class JsBridge {

		@JavascriptInterface
        public String getbanben() {//获取版本号
			// Returns element 0 of the array that AppUtils.getVersionInfo gives for this app's
			// package.
			return AppUtils.getVersionInfo((Activity) getContext(), ((Activity) getContext()).getPackageName())[0];
        }
		
		
		@JavascriptInterface
        public void login() {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UserSession.saveConfig("");
				}
			});
        }
		@JavascriptInterface
        public void denglu() {//登陆页面

				// The hosting Activity's onActivityResult receives the result under request code
				// 601.
				Intent t = new Intent((Activity) getContext(), Denglu.class);
				((Activity) getContext()).startActivityForResult(t, 601);
        }
		
		@JavascriptInterface
		public void fuzhiwenben(final String text) {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Clipboard and toast work is posted to the UI thread because bridge calls
					// arrive on a background thread.
					DensityUtil.copyToClipboard(text);
				}
			});
		}
		@JavascriptInterface
		public void toast(final String text) {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DensityUtil.showToast(text);
				}
			});
		}
		@JavascriptInterface
        public void sousuo(String sousuo) {//搜索

			// Uses the app-wide context rather than the Activity, so FLAG_ACTIVITY_NEW_TASK is
			// needed to start the activity; leixing 1 and the search text go in as extras.
			Intent t = new Intent(AppContext.context, Sousuo.class);
			t.putExtra("leixing", 1);
			t.putExtra("sousuo", sousuo);
			t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The clipboard is emptied just before the search screen opens.
			DensityUtil.copyToClipboard("");
			AppContext.context.startActivity(t);
        }	
		@JavascriptInterface
		public void wodetixian() {//我的提现

			Intent t = new Intent(AppContext.context, Wodetixian.class);
			t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppContext.context.startActivity(t);
		}	
		
		
		/**
		 * 用淘宝客户端打开链接，失败时改走 tbopen 协议
		 * @param url_a
		 */
		@JavascriptInterface
        public void tbopen(String url_a) {//打开淘宝
			Intent intent = new Intent();
			intent.setAction("Android.intent.action.VIEW");
			Uri content_url = Uri.parse(url_a);   
			intent.setData(content_url);  
			// The explicit component targets that package's browser activity. If it cannot be
			// started, startActivity throws and the catch opens the tbopen link instead.
			intent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
			try {
				getContext().startActivity(intent);
			} catch (Exception e) {
				// The page URL is URL-encoded so it survives as the h5Url query value.
				String url_b = UrlUtil.encode(url_a, "utf-8");
				openUrl("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&bootImage=0&source=sb&appkey=YOUR_APP_KEY&h5Url="+url_b+"&type=2&tkFlag=0");
			}

        }	

				
		@JavascriptInterface
        public void tbopen2(String url_a) {//打开淘宝
			// Goes straight to the tbopen link without trying the explicit component first.
			String url_b = UrlUtil.encode(url_a, "utf-8");
			openUrl("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&bootImage=0&source=sb&appkey=YOUR_APP_KEY&h5Url="+url_b+"&type=2&tkFlag=0");
        }	
		
		/* 进商品详情页 */
		 @JavascriptInterface
		public void itemijd(final String goodsId) {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// When the object arrives, the callback dismisses the dialog and opens
					// okxiangqingjd with the detail JSON in the json2 extra; the array callback
					// does nothing.
					GoodDetailRequest r = new GoodDetailRequest(new GoodDetailRequest.DetailCallback() {
						@Override
						public void onObjectLoaded(JSONObject object) {
							loading.dismiss();
							Intent intent = new Intent((Activity) OkWebView.this.getContext(), okxiangqingjd.class);
							intent.putExtra("json2", object.toString());
							((Activity) OkWebView.this.getContext()).startActivity(intent);
						}
						@Override
						public void onArrayLoaded(JSONArray object) {
						}
					});
					// The request is sent and then the dialog is shown, both on the UI thread,
					// because the bridge call arrives on a background thread.
					r.requestDetail(goodsId, "");
					loading.show();
				}
			});
		}
		@JavascriptInterface
        public void wode() { //打开我的页面

			// Request code 602, which bangding also uses, goes back to the hosting Activity.
			Intent t = new Intent((Activity) getContext(), Wode.class);
			((Activity) getContext()).startActivityForResult(t, 602);
        }	
		@JavascriptInterface
        public void bangding() {//打开绑定

			Intent t = new Intent((Activity) getContext(), MainActivity.class);
			// MainActivity receives zhuxiao=true as an extra.
			t.putExtra("zhuxiao", true);
			((Activity) getContext()).startActivityForResult(t, 602);
        }	
		
		@SuppressLint("WrongConstant")
		@JavascriptInterface
		public void openSeckill(final String shareParams) { // 打开秒杀
			
		}
	}

}
