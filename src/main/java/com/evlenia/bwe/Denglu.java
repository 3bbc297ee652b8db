/*
 * Drives the login screen: it records itself in ActivityRegistry, clears the history table, turns
 * the agreement text into AgreementSpan links, and offers a login through WxLoginHelper plus
 * buttons that open the registration and login screens. The code that WxLoginHelper returns goes
 * to VerifyCodeRequest. Success stores the returned data and closes the screen, while a
 * first-login reply routes to a registration screen chosen from the data's form_code. Every child
 * screen is started for a result under request code 601 or 602, and onActivityResult either closes
 * this screen or swaps between the two flows based on the result code. finish() writes the session
 * phone and a table key into the peizhi preferences, and a long press on the logo offers to share
 * a cached log database.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.lormemex.zsq.database.CartCouponStore;
import com.lormemex.share.duihua.ActionCallback;
import com.lormemex.share.duihua.AgreementSpan;
import com.lormemex.share.duihua.DialogManager;
import com.lormemex.share.duihua.FileShareDialogHelper;
import com.selrorio.keshi.PriceFilterDialog;
import com.lormemex.zsq.net.request.ConfigFetcher;
import com.lormemex.zsq.net.request.NoticeStatusLoader;
import com.lormemex.zsq.net.request.PhoneTokenValidator;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.net.request.VerifyCodeRequest;
import com.lormemex.zsq.net.request.WxLoginHelper;
import com.lormemex.zsqdlb.util.FileUtil;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class Denglu extends Activity implements OnClickListener {
	/**
	 * Key under which this instance is held in ActivityRegistry. It is set in onCreate from the
	 * registry counter, so counter 4 gives "Denglu4", and both finish and onDestroy remove it
	 * again.
	 */
	String activityTag = "";
	/**
	 * Invite code from the launching intent's "code" extra, never null once onCreate has run. It
	 * is passed on to Dengluyaoqing, and a code longer than five characters opens that screen at
	 * once.
	 */
	String yaoqingma = "";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Starts a notice-status fetch with an empty listener as the screen is torn down; its
		// result is not used here.
		new NoticeStatusLoader(new NoticeStatusLoader.NoticeListener() {
			@Override
			public void onFinished() {
			}
		}).fetchStatus();
		ActivityRegistry.getInstance().unregister(activityTag);
	}

	@Override
	public void finish() {
		super.finish();

		// Only a non-empty session phone is remembered, and it overwrites any earlier value under
		// lishishoujihaotsd in peizhi.
		if (UserSession.getPhone().length() > 0) {
			if (PrefsUtil.getStringWithDefault("peizhi", "lishishoujihaotsd", "").length() > 0) {
				PrefsUtil.getStringWithDefault("peizhi", "lishishoujihaotsd", "").equals(UserSession.getPhone());
			}
			PrefsUtil.putString("peizhi", "lishishoujihaotsd", UserSession.getPhone());
		}

		// Table key built from the session order, so order 2 gives "tablei2". It replaces the
		// stored xingeleibie value, which reads as "tablei0" when unset.
		String tableKey = "tablei" + UserSession.getOrder();
		PrefsUtil.getStringWithDefault("peizhi", "xingeleibie", "tablei0").equals(tableKey);
		PrefsUtil.putString("peizhi", "xingeleibie", tableKey);
		ActivityRegistry.getInstance().unregister(activityTag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityTag = "Denglu" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(activityTag, this);
		setContentView(R.layout.zhuye_denglu);
		StatusBarHelper.applyImmersive(this, findViewById(R.id.chenjin));
		try {
			// getExtras returns null when the intent carries no extras. The NullPointerException
			// that follows is caught below and leaves the invite code empty.
			Bundle e = getIntent().getExtras();
			yaoqingma = e.getString("code");
			if (yaoqingma == null) {
				yaoqingma = "";
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			yaoqingma = "";
		}

		CartCouponStore database = CartCouponStore.getInstance(Denglu.this);
		// Clears every row of the store's history table each time this screen is created.
		database.executeSql("delete from " + database.historyTable);

		TextView drug = findViewById(R.id.yinsi);
		// The two anchors carry the keys yhxy and yszc as their hrefs, and the app name is
		// inserted into both agreement titles.
		drug.setText(Html.fromHtml("登录即代表您同意<font color=\"#ef3d3d\"><a href=\"yhxy\">《" + getString(
				R.string.app_name) + "用户协议》</a></font><br/>和<font color=\"#ef3d3d\"><a href=\"yszc\">《" + getString(
				R.string.app_name) + "法律声明及隐私权政策》</a></font>"));
		drug.setMovementMethod(LinkMovementMethod.getInstance());
		drug.setHighlightColor(Color.parseColor("#60ef3d3d"));
		CharSequence html = drug.getText();
		// Html.fromHtml returns a Spanned, and the URLSpans it made are swapped for AgreementSpan,
		// so a tap is handled with the href key rather than opened as a URL.
		if (html instanceof Spannable) {
			int end = html.length();
			Spannable sp = (Spannable) drug.getText();
			URLSpan[] spans = sp.getSpans(0, end, URLSpan.class);
			// The builder copies the text, all its spans are cleared, and each AgreementSpan is
			// set on the start and end its URLSpan had; flag 33 is
			// Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
			SpannableStringBuilder ssb = new SpannableStringBuilder(html);
			ssb.clearSpans();

			for (URLSpan span : spans) {
				AgreementSpan myUrlSpan = new AgreementSpan(span.getURL().toString(), Denglu.this);
				ssb.setSpan(myUrlSpan, sp.getSpanStart(span), sp.getSpanEnd(span), 33);
			}
			drug.setText(ssb);
		}
		StatusBarHelper toolbar = new StatusBarHelper(this);
		Color.parseColor("#00000000");
		toolbar.setStatusBarView(findViewById(R.id.chenjin));
		ImageView fanhui = findViewById(R.id.fanhui);
		fanhui.setColorFilter(Color.BLACK);
		fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Long-pressing the logo offers to share the request log database
		findViewById(R.id.logo).setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// The log file is Httpcs.db in the library's own cache directory under
				// application.storageDir + "/Cache". Without it the long press shows nothing, but
				// returning true still consumes it.
				boolean exists = FileUtil.exists2(
						com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(Denglu.this, application.storageDir + "/Cache").toString() + "/Httpcs.db");
				if (exists) {
					confirmDialog = new PriceFilterDialog(Denglu.this, "", "是否上传日志文件？", "取消", "确定", "",
							new com.selrorio.keshi.ActionCallback() {
								@Override
								public void onDefaultSort() {
									// Any earlier share dialog is dismissed before a new helper is
									// made, so shareHelper only ever holds the newest one.
									if (shareHelper != null) {
										shareHelper.dismiss();
									}
									shareHelper = new FileShareDialogHelper(Denglu.this);
									try {
										String imgPath =
												com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(Denglu.this, application.storageDir + "/Cache")
														.toString() + "/Httpcs.db";
										shareHelper.showFileShareDialog(imgPath, "com.tencent.mm.ui.tools" +
												".ShareImgUI\n" +
												"com.tencent.mm.ui.tools.ShareToTimeLineUI\n" +
												"com.tencent.mobileqq.activity.JumpActivity\n" +
												"com.qzonex.module.operation.ui.QZonePublishMoodActivity", "*/*");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					confirmDialog.messageView.setPadding(DensityUtil.dp2px(20), DensityUtil.dp2px(20),
							DensityUtil.dp2px(20), DensityUtil.dp2px(20));
					StateListDrawable mBackground234 = DrawableFactory.createRadiusSelector(DensityUtil.dp2px(10),
							Color.WHITE, Color.WHITE);

					confirmDialog.rootView.setBackgroundDrawable(mBackground234);
					confirmDialog.messageView.setTextColor(Color.BLACK);
					confirmDialog.messageView.setTextSize(16);
					confirmDialog.messageView.setGravity(Gravity.FILL);
					int highColor = Color.parseColor("#DDDDDD");
					// buttonMode sets the positive button's corners. Mode 0 rounds the last four
					// entries of the eight-value radii array, mode 1 only the last two, and mode 2
					// none. All modes use a white fill that turns #DDDDDD when pressed.
					switch (confirmDialog.buttonMode) {
						case 0: {
							StateListDrawable mBackground2 = DrawableFactory.createRadiiSelector(new float[]{0
									, 0, 0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(10),
									DensityUtil.dp2px(10), DensityUtil.dp2px(10)}, Color.WHITE, highColor);
							confirmDialog.positiveButton.setBackgroundDrawable(mBackground2);
							confirmDialog.positiveButton.setTextColor(Color.BLACK);
							confirmDialog.positiveButton.setTextSize(14);
						}
						break;
						case 1: {
							StateListDrawable mBackground2 = DrawableFactory.createRadiiSelector(new float[]{0, 0
									, 0, 0, 0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(10)},
									Color.WHITE, highColor);
							confirmDialog.positiveButton.setBackgroundDrawable(mBackground2);
							confirmDialog.positiveButton.setTextColor(Color.BLACK);
							confirmDialog.positiveButton.setTextSize(14);
						}
						break;
						case 2: {
							StateListDrawable mBackground2 = DrawableFactory.createRadiusSelector(0, Color.WHITE,
									highColor);
							confirmDialog.positiveButton.setBackgroundDrawable(mBackground2);
							confirmDialog.positiveButton.setTextColor(Color.BLACK);
							confirmDialog.positiveButton.setTextSize(14);
						}
						break;
					}
					int lowColor = Color.parseColor("#ff3100");
					int highColor3 = Color.parseColor("#AAff3100");
					// The neutral button gets a red fill with a translucent red pressed state only
					// in modes 1 and 2. Mode 1 rounds the fifth and sixth radii entries, and mode
					// 2 none.
					switch (confirmDialog.buttonMode) {
						case 1: {
							StateListDrawable mBackground2 = DrawableFactory.createRadiiSelector(new float[]{0, 0
									, 0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(10), 0, 0}, lowColor
									, highColor3);
							confirmDialog.neutralButton.setBackgroundDrawable(mBackground2);
							confirmDialog.neutralButton.setTextColor(Color.WHITE);
							confirmDialog.neutralButton.setTextSize(14);
						}
						break;
						case 2: {
							StateListDrawable mBackground2 = DrawableFactory.createRadiusSelector(0, lowColor,
									highColor3);
							confirmDialog.neutralButton.setBackgroundDrawable(mBackground2);
							confirmDialog.neutralButton.setTextColor(Color.WHITE);
							confirmDialog.neutralButton.setTextSize(14);
						}
						break;
					}
					confirmDialog.dialog.show();
				}

				return true;
			}
		});
		// The instance is not kept, so any work it does must start in its constructor.
		new ConfigFetcher();
		yinsi_xz = findViewById(R.id.yinsi_xz);
		findViewById(R.id.denglu_weixin).setOnClickListener(this);

		findViewById(R.id.denglu_zhuce).setOnClickListener(this);
		findViewById(R.id.denglu_denglu).setOnClickListener(this);
		yaoqing_miammi = findViewById(R.id.yaoqing_miammi);
		yaoqing_miammi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
		// Shared by the login callbacks and the handler; the login callbacks dismiss it on both
		// result and error.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setPrompt("");
		wxLoginHelper = new WxLoginHelper(this, new WxLoginHelper.WxLoginCallback() {
			@Override
			public void onResult(String code) {
				// The helper's code is exchanged through VerifyCodeRequest, and the raw response
				// is saved under wxdl in zhucepeizhi before it is parsed.
				loadingDialog.show();
				new VerifyCodeRequest(code, new VerifyCodeRequest.VerifyCallback() {
					@Override
					public void onSuccess(final String response) {
						loadingDialog.dismiss();
						PrefsUtil.putString("zhucepeizhi", "wxdl", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// info.ok true means logged in: data is stored as xixni and the screen
							// closes, which also runs the preference writes in finish().
							if (jsonObject.getJSONObject("info").getBoolean("ok")) {
								DensityUtil.showToast("登录成功");
								PrefsUtil.putString("zhucepeizhi", "xixni", jsonObject.getJSONObject("data")
										.toString());
								Denglu.this.finish();
							} else {
								String message = jsonObject.getJSONObject("info").getString("message");
								// A first-login reply picks the next step from data. No data
								// object, data without form_code, or a form_code of three
								// characters or fewer opens Dengluyaoqing2. A longer form_code
								// such as "ABCD" is saved as yaoping and opens Denglushouji3.
								if (message.startsWith("首次登陆")) {
									if (jsonObject.optJSONObject("data") == null) {
										Intent intent = new Intent(Denglu.this, Dengluyaoqing2.class);
										// Each registration step uses request code 601;
										// onActivityResult closes this screen when such a step
										// returns result code 2, and opens login on result 3.
										startActivityForResult(intent, 601);
									} else if (jsonObject.optJSONObject("data").has("form_code")) {
										if (jsonObject.getJSONObject("data").getString("form_code").length() > 3) {
											PrefsUtil.putString("zhucepeizhi", "yaoping",
													jsonObject.getJSONObject("data").getString("form_code"));

											Intent intent = new Intent(Denglu.this, Denglushouji3.class);
											startActivityForResult(intent, 601);

										} else {
											Intent intent = new Intent(Denglu.this, Dengluyaoqing2.class);
											startActivityForResult(intent, 601);
										}

									} else {
										Intent intent = new Intent(Denglu.this, Dengluyaoqing2.class);
										startActivityForResult(intent, 601);
									}
								} else {
									DensityUtil.showToast(jsonObject.getJSONObject("info").getString("message"));
								}
							}
						} catch (JSONException ex) {
							ex.printStackTrace();
							loadingDialog.dismiss();
							DensityUtil.showToast("登录失败服务器链接失败");
						}
					}
				});
			}

			@Override
			public void onCode(int code) {
				loadingDialog.dismiss();
				// -99 gets its own install prompt, and any other code is appended to the failure
				// text, so 7 shows 登录失败7.
				if (code == -99) {
					DensityUtil.showToast("请先安装微信");
				} else {
					DensityUtil.showToast("登录失败" + code);
				}
			}
		});
		// An invite code longer than five characters, seven for example, skips the choice and
		// opens the invite-registration screen immediately.
		if (yaoqingma.length() > 5) {
			Intent i_getvalue = new Intent(Denglu.this, Dengluyaoqing.class);
			i_getvalue.putExtra("code", yaoqingma);
			startActivityForResult(i_getvalue, 601);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.denglu_weixin: {
				// Both this login and registration require the agreement checkbox; the plain login
				// button below does not check it.
				if (!yinsi_xz.isChecked()) {
					DensityUtil.showToast(getString(R.string.custom_toast));
					return;
				}
				this.loadingDialog.show();
				this.wxLoginHelper.login();
				break;
			}
			case R.id.denglu_zhuce: {
				if (this.yinsi_xz.isChecked() == false) {
					DensityUtil.showToast(this.getString(R.string.custom_toast));
					return;
				}

				Intent i_getvalue = new Intent(Denglu.this, Dengluyaoqing.class);
				i_getvalue.putExtra("code", yaoqingma);
				startActivityForResult(i_getvalue, 601);

				break;
			}
			case R.id.denglu_denglu: {

				Intent i_getvalue = new Intent(Denglu.this, Dengludenglu.class);

				startActivityForResult(i_getvalue, 602);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 601:
			case 602: {
				switch (resultCode) {
					// Result 2 from any child closes this screen, which also runs finish()'s
					// preference writes.
					case 2: {
						finish();
						break;
					}
					// 3 is 去登录 from the registration screens (601) or 去注册 from the login screens (602).
					case 3: {
						if (requestCode == 601)
							startActivityForResult(new Intent(this, Dengludenglu.class), 602);
						else
							startActivityForResult(new Intent(this, Dengluyaoqing.class).putExtra("code", yaoqingma), 601);
						break;
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page timing for the analytics library is paired: the page ends here and starts again in
		// onResume under the same name.
		MobclickAgent.onPageEnd("Denglu");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Denglu");
		MobclickAgent.onResume(this);
	}

	TextView yaoqing_miammi;
	CheckBox yinsi_xz;
	LoadingDialog loadingDialog;
	FileShareDialogHelper shareHelper;
	PriceFilterDialog confirmDialog;
	DialogManager dialog;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			final Activity activity = Denglu.this;
			switch (msg.what) {
				case 1: {
					try {
						// msg.obj must be a JSON string. optInt gives 0 for a missing resultCode,
						// which falls through to the last branch and reads retultDesc.
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						String tishi = "";
						if (jsonObject.optInt("resultCode") == 103000) {
							// Only this code carries a token. It is validated with the loading
							// dialog shown, and the phone number it yields is shown in a
							// one-button notice.
							String token = jsonObject.getString("token");
							loadingDialog.show();
							new PhoneTokenValidator(token, new PhoneTokenValidator.PhoneCallback() {
								@Override
								public void onPhone(final String phone) {
									loadingDialog.dismiss();
									dialog = new DialogManager(activity);
									dialog.show(1, new ActionCallback() {
										@Override
										public void onConfirm() {
										}

										@Override
										public void onCancel() {
										}
									});
									dialog.setTitle("提示");
									dialog.setMessage(phone);
									dialog.setSecondaryTag("确定", ContextCompat.getColor(getApplication(), R.color.app_queren));
									dialog.setPrimaryTag("", ContextCompat.getColor(getApplication(), R.color.app_queren_jia));
									dialog.wrapContentHeight();
									dialog.show();
								}
							});

						} else if (jsonObject.optInt("resultCode") == 200008) {
							tishi = "请先关闭WIFI,打开移动数据在进行登录";
						} else if (jsonObject.optInt("resultCode") == 102121) {
							// An empty prompt means no notice dialog is shown for this code.
							tishi = "";
						} else {
							// A missing retultDesc throws JSONException and ends in the failure
							// toast below.
							tishi = jsonObject.getString("retultDesc");
						}
						// The notice has an empty primary label and a confirm secondary label;
						// both callbacks are empty, so it only informs.
						if (tishi.length() > 0) {
							dialog = new DialogManager(activity);
							dialog.show(1, new ActionCallback() {
								@Override
								public void onConfirm() {
								}

								@Override
								public void onCancel() {
								}
							});
							dialog.setTitle("提示");
							dialog.setMessage(tishi);
							dialog.setSecondaryTag("确定", ContextCompat.getColor(getApplication(), R.color.app_queren));
							dialog.setPrimaryTag("", ContextCompat.getColor(getApplication(), R.color.app_queren_jia));
							dialog.wrapContentHeight();
							dialog.show();
						}
					} catch (JSONException ex) {
						ex.printStackTrace();
						DensityUtil.showToast("登录失败");
					}
				}
				break;
				// what 2 reports failure straight away, without parsing.
				case 2: {
					DensityUtil.showToast("登录失败");
				}
				break;
			}
		}
	};
	/**
	 * Set in onCreate before any button is wired up; onClick starts a login through it.
	 */
	WxLoginHelper wxLoginHelper;

}
