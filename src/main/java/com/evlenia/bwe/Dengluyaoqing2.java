/*
 * Obtains an invite code, verifies it with VerifyFromRequest and then opens Denglushouji3 with
 * request code 602. onCreate tries the clipboard first, then the "code" intent extra, then
 * Dengluyaoqing.readInviteCode(). A passing code is stored under "zhucepeizhi"/"yaoping" and the
 * next screen opens at once. If these automatic attempts fail, the dbj view is shown for manual
 * entry. Typed codes are checked after an 800 ms pause through zhonglihandler, and the
 * zhengqueyaoping flag decides whether the confirm button proceeds.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.net.request.VerifyFromRequest;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.StringUtil;

import org.json.JSONObject;

public class Dengluyaoqing2 extends Activity {
	TextView yaoqingquren;
	View dbj;
	EditText yaoqingtext;
	LinearLayout yaoqingxiangqing;
	ImageView yaoqingxiangqingimg;
	TextView yaoqingxiangqingname;
	LoadingDialog loadingDialog;

	/**
	 * Pending debounce messages are dropped so no verification request or UI update starts after
	 * the activity is gone.
	 */
	@Override protected void onDestroy() {
		super.onDestroy();
		zhonglihandler.removeCallbacksAndMessages(null);
		ActivityRegistry.getInstance().unregister(ActivityTag);
	}
	@Override public void finish() {
		super.finish();
		ActivityRegistry.getInstance().unregister(ActivityTag);
	}

	/**
	 * Key for this instance in ActivityRegistry, set in onCreate; both finish and onDestroy
	 * unregister it.
	 */
	String ActivityTag = "";
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityTag = "Dengluyaoqing2" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(ActivityTag, this);
		setContentView(R.layout.zhuye_zhuce_yaoqing);
		StatusBarHelper
				.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
		dbj = findViewById(R.id.dbj);
		// Stays invisible while the automatic checks run and is shown only when they fail;
		// onActivityResult reads this visibility to tell which path was taken.
		dbj.setVisibility(View.INVISIBLE);
		// getExtras() returns null when the intent carries no extras, so the dereference throws
		// and the catch falls back to the stored invite code.
		try {
			String yaoqingzhi = "";
			yaoqingzhi = getIntent().getExtras().getString("code");
			if (yaoqingzhi == null) {
				yaoqingzhi = Dengluyaoqing.readInviteCode();
			}
			yaoqingma = yaoqingzhi;
		} catch (Exception e) {
			e.printStackTrace();
			yaoqingma = Dengluyaoqing.readInviteCode();
		}
		// An empty "code" extra also falls back to the stored code.
		if (yaoqingma.length() == 0){
			yaoqingma = Dengluyaoqing.readInviteCode();
		}


		final StatusBarHelper helper = new StatusBarHelper(this);
		helper.init();
		helper.setStatusBarColor(Color.parseColor("#00000000"));
		int color2 = Color.parseColor("#00000000");
		helper.setStatusBarView((View) findViewById(R.id.chenjin));
		ImageView fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setColorFilter(Color.parseColor("#777777"));
		fanhui.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				finish();
			}
		});
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setPrompt("");
		yaoqingtext = (EditText) findViewById(R.id.yaoqing_text);
		yaoqingxiangqing = (LinearLayout) findViewById(R.id.yaoqing_xiangqing);
		yaoqingxiangqingimg = (ImageView) findViewById(R.id.yaoqing_xiangqing_img);
		yaoqingxiangqingname = (TextView) findViewById(R.id.yaoqing_xiangqing_name);
		yaoqingquren = (TextView) findViewById(R.id.yaoqing_quren);
		yaoqingquren
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View p1) {
						// Proceeds only after the debounced check has passed, and re-saves the
						// code that check stored under "yaoping".
						if (zhengqueyaoping){
							Dengluyaoqing.saveInviteCode(PrefsUtil.getStringWithDefault("zhucepeizhi", "yaoping", ""));

							final Intent i = new Intent(Dengluyaoqing2.this,
									Denglushouji3.class);
							startActivityForResult(i, 602);
						}
					}
				});
		yaoqingxiangqing.setVisibility(View.GONE);
		// The button starts with the prompt text and the app_queren_jia colour, which marks it as
		// not yet usable.
		yaoqingquren.setText("请输入正确邀请码");
		yaoqingquren.setBackgroundDrawable(DrawableFactory
				.createRadiusSelector(com.d.a.DensityUtil.dip2px(20), ContextCompat.getColor(
						Dengluyaoqing2.this, R.color.app_queren_jia), ContextCompat.getColor(
						Dengluyaoqing2.this, R.color.app_queren_jia)));
		yaoqingtext.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int p2, int p3, int p4) {
				// A check is scheduled only for more than five characters that differ from the
				// last submitted text. Each change cancels the pending message 99 and re-arms it
				// for 800 ms, so typing "AB12CD" then "AB12CD3" within that window verifies only
				// "AB12CD3".
				if (yaoqingtext.getText().toString().length() > 5 && !tijiaoyaoping.equals(yaoqingtext.getText().toString())) {
					tijiaoyaoping = yaoqingtext.getText().toString();
					zhonglihandler.removeMessages(99);
					zhonglihandler.sendEmptyMessageDelayed(99, 800);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {}
		});
		// Clears the stored "mima" value each time this screen is created.
		PrefsUtil.putString("zhucepeizhi", "mima", "");
		String migong = com.d.a.DensityUtil.getClipboardText();
		// A clipboard text of exactly six characters is verified as is. A longer text is used only
		// if it contains "邀请码：", taking the first six characters after the last marker. For
		// example, "…邀请码：AB12CD34" gives "AB12CD". Every other case goes to the stored code.
		if (migong.length() >= 6) {
			if (migong.length() == 6) {
				verifyPastedCode(migong);
			} else {
				if (migong.contains("邀请码：")) {
					String cl = StringUtil.substringAfterLast(migong, "邀请码：");
					if (cl.length() >= 6) {
						String klkl = StringUtil.mid(cl, 0, 6);
						verifyPastedCode(klkl);
					} else {
						checkSavedCode();
					}
				} else {
					checkSavedCode();
				}
			}
		} else {
			checkSavedCode();
		}
	}
	boolean zhengqueyaoping = false;
	String tijiaoyaoping = "";
	String yaoqingma = "";
	/**
	 * The stored code is verified only when it is longer than five characters; otherwise the
	 * dialog is closed and the manual-entry view is revealed.
	 */
	public final void checkSavedCode() {
		if (yaoqingma.length() > 5) {
			verifySavedCode(yaoqingma);
		} else {
			loadingDialog.dismiss();
			dbj.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * If the pasted code fails, checkSavedCode runs, so the stored code is still tried. The dialog
	 * stays open until that step closes it.
	 */
	private void verifyPastedCode(String _yanzheng) {
		loadingDialog.show();
		new VerifyFromRequest(_yanzheng, new VerifyFromRequest.VerifyFromCallback() {
			@Override
			public void onVerified(String yaoqingma, JSONObject yaoqingxinxi) {
				loadingDialog.dismiss();
				PrefsUtil.putString("zhucepeizhi", "yaoping", yaoqingma);
				Dengluyaoqing.saveInviteCode(PrefsUtil.getStringWithDefault("zhucepeizhi", "yaoping", ""));
				final Intent i = new Intent(Dengluyaoqing2.this,
						Denglushouji3.class);
				startActivityForResult(i, 602);
			}

			@Override
			public void onError(String msg) {
				checkSavedCode();
			}
		});
	}
	/**
	 * This is the last automatic attempt; on failure it switches to manual entry with the code
	 * prefilled.
	 */
	private void verifySavedCode( String _yanzheng) {
		loadingDialog.show();
		new VerifyFromRequest(_yanzheng, new VerifyFromRequest.VerifyFromCallback() {
			@Override
			public void onVerified(String yaoqingma, JSONObject yaoqingxinxi) {
				loadingDialog.dismiss();
				PrefsUtil.putString("zhucepeizhi", "yaoping", yaoqingma);
				Dengluyaoqing.saveInviteCode(PrefsUtil.getStringWithDefault("zhucepeizhi", "yaoping", ""));
				final Intent i = new Intent(Dengluyaoqing2.this,
						Denglushouji3.class);
				startActivityForResult(i, 602);
			}

			@Override
			public void onError(String msg) {
				loadingDialog.dismiss();
				zhengqueyaoping = false;
				//不正确，显示手动输入
				tijiaoyaoping = yaoqingma;
				yaoqingtext.setText(yaoqingma);

				dbj.setVisibility(View.VISIBLE);
				loadingDialog.dismiss();
				yaoqingquren.setText("请输入正确邀请码");
				yaoqingquren.setBackgroundDrawable(DrawableFactory
													   .createRadiusSelector(com.d.a.DensityUtil.dip2px(20), ContextCompat.getColor(
						Dengluyaoqing2.this, R.color.app_queren_jia), ContextCompat.getColor(
						Dengluyaoqing2.this, R.color.app_queren_jia)));
				yaoqingxiangqing.setVisibility(View.GONE);
				com.d.a.DensityUtil.hideKeyboardAndToast(msg, yaoqingtext);
			}
		});
	}
	/**
	 * dispatchMessage runs for every message, not only 99. It reads tijiaoyaoping when the message
	 * is handled, so the latest typed text is what gets verified.
	 */
	Handler zhonglihandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			loadingDialog.show();
			new VerifyFromRequest(tijiaoyaoping, new VerifyFromRequest.VerifyFromCallback() {
				@Override
				public void onVerified(String yaoqingma, JSONObject yaoqingxinxi) {
					loadingDialog.dismiss();
					// Success switches the button to its active text and colour and shows the
					// inviter's avatar and nickname from the response JSON.
					yaoqingquren.setText("下一步");
					yaoqingquren.setBackgroundDrawable(DrawableFactory
														   .createRadiusSelector(com.d.a.DensityUtil.dip2px(20), ContextCompat.getColor(
							Dengluyaoqing2.this, R.color.app_queren), ContextCompat.getColor(
							Dengluyaoqing2.this, R.color.app_queren)));
					yaoqingxiangqing.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(yaoqingxinxi.optString("avatar"), yaoqingxiangqingimg, application.imageOptions);
					yaoqingxiangqingname.setText(yaoqingxinxi.optString("nickname"));
					// This stores the code returned by the callback, which is what the confirm
					// button later re-saves.
					PrefsUtil.putString("zhucepeizhi", "yaoping", yaoqingma);
					zhengqueyaoping = true;
				}

				@Override
				public void onError(String msg) {
					// Failure clears the flag so the confirm button does nothing until a later
					// check passes.
					zhengqueyaoping = false;
					loadingDialog.dismiss();
					yaoqingquren.setText("请输入正确邀请码");
					yaoqingquren.setBackgroundDrawable(DrawableFactory
														   .createRadiusSelector(com.d.a.DensityUtil.dip2px(20), ContextCompat.getColor(
							Dengluyaoqing2.this, R.color.app_queren_jia), ContextCompat.getColor(
							Dengluyaoqing2.this, R.color.app_queren_jia)));
					yaoqingxiangqing.setVisibility(View.GONE);
					com.d.a.DensityUtil.hideKeyboardAndToast(msg, yaoqingtext);
				}
			});
		}

	};


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
										final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 2 and 3 from Denglushouji3 are passed on to this activity's caller. If dbj
		// is still invisible, the user arrived through automatic verification and there is no
		// manual screen to return to, so this activity closes too.
		if (requestCode== 602) {
			if (resultCode == 2) {
				setResult(2);
				finish();
			}
			if (resultCode == 3) {
				setResult(3);
				finish();
			}
			if ( dbj.getVisibility() ==View.INVISIBLE) {
				finish();
			}
		}
	}

}
