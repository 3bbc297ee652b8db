/*
 * Account deactivation screen. It shows the current phone number, requests an SMS code for it and
 * submits the entered code through LogOffRequest. After a code is sent, a Handler counts down once
 * per second, and the send button stays disabled until the count reaches zero. A global layout
 * listener estimates whether the soft keyboard is open and hides a view while it is. When the
 * logoff reply equals the success text, the screen saves an empty config, returns result 202 and
 * finishes.
 */
package com.evlenia.bwe;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.d.a.DensityUtil;
import com.lormemex.zsq.net.request.LogOffRequest;
import com.lormemex.zsq.net.request.SmsCodeRequest;
import com.lormemex.zsq.net.request.UserSession;

public class Zhuxiao extends okActivity {

	/**
	 * 注销登录页面
	 * 功能说明：本页面用于处理用户注销登录操作、用户提交完整信息后，提示注销成功并关闭本页面。
	 */
	TextView confirmButton;
	String accountName;
	TextView accountTipView;
	LoadingDialog loadingDialog;
	TextView sendCodeButton;
	/**
	 * Set to false by the countdown handler while it runs, so repeated taps cannot request new
	 * codes.
	 */
	boolean canSendCode = true;
	View codeInputBlock;
	int countdownSeconds = 60;
	EditText codeInput;
	/**
	 * Each dispatched message lowers the count by one and, while it stays above zero, reschedules
	 * message 99 one second later. Example: after a send, the count is reset to 60 and the first
	 * immediate message shows 59. It ticks down to 1, then the next message reaches 0, which
	 * re-enables the button and restores its label.
	 */
	Handler countdownHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			countdownSeconds--;
			if (countdownSeconds > 0) {
				countdownHandler.sendEmptyMessageDelayed(99, 1000);
				canSendCode = false;
				sendCodeButton.setText(countdownSeconds + "秒");
			} else {
				canSendCode = true;
				sendCodeButton.setText("获取验证码");
			}
		}
	};

	View keyboardHiddenView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_app_zhuxiao);
		// 状态栏适配
		StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
		((TextView) findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		loadingDialog = new LoadingDialog(this);

		((ImageView) findViewById(R.id.fanhui)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					finish();
				}
			});

		codeInputBlock = findViewById(R.id.view3);
		accountTipView = findViewById(R.id.zhux_txt);
		sendCodeButton = findViewById(R.id.fayanzheng);
		sendCodeButton.setText("获取验证码");
		accountName = (UserSession.getPhone());

		accountTipView.setText(Html.fromHtml("请注意，将账号<font color=\"#ef3d3d\"><a>" + UserSession.getPhone() + "</a></font>注销后"));
		confirmButton = findViewById(R.id.yaoqing_quren);

		codeInput = findViewById(R.id.yanzhengma);
		keyboardHiddenView = findViewById(R.id.view_bj);
		sendCodeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View p1) {
					if (canSendCode == false) {
						return;
					}
					new SmsCodeRequest(1, accountName, new SmsCodeRequest.SmsCallback() {

							@Override
							public void onSuccess(String smsStr, String msg) {
								Toast.makeText(getApplication(), msg, Toast.LENGTH_LONG).show();

								countdownSeconds = 60;
								// Dropping pending messages before restarting keeps a single
								// countdown chain running; two chains would decrement twice per
								// second.
								countdownHandler.removeMessages(99);
								countdownHandler.sendEmptyMessage(99);
							}

							@Override
							public void onError(String error) {
								Toast.makeText(getApplication(), error, Toast.LENGTH_LONG).show();
							}
						});
				}
			});			


		// 确认注销点击事件
		confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Codes shorter than 4 characters are rejected locally by shaking the input
					// block, without sending a request.
					if (codeInput.getText().toString().length() < 4) {
						zuo(codeInputBlock);
						return;
					}

					DensityUtil.hideKeyboard(codeInput);
					loadingDialog.show();
					new LogOffRequest(codeInput.getText().toString(), new LogOffRequest.LogOffCallback(){

							@Override
							public void onResult(String msg) {
								DensityUtil.showToast(msg);
								loadingDialog.dismiss();
								// Success is decided by an exact match on the returned message
								// text; any other reply only shows its toast.
								if (msg.equals("操作成功")) { // 请求成功
									UserSession.saveConfig("");
									setResult(202);
									finish();
								}
							}
						});

				}
			});

		// The listener runs on every layout pass of the window; it is attached through the send
		// button because that view supplies the visible display frame.
		sendCodeButton.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener());  



	}

	private boolean keyboardVisible = false;
	private int keyboardHeight = 0;  

	int keyboardHeightMax = 0;  
	
	
	/**
	 * Compares the visible frame's bottom with the screen height. For example, with a 2000px
	 * screen and a visible bottom of 1200, offset 800 exceeds 2000/5 = 400, so the keyboard counts
	 * as visible. A negative offset is stored in keyboardHeightMax and added back into the
	 * compared offset.
	 */
	final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {  
		Rect visibleFrame = new Rect();
		int screenHeight = 0;  
		@Override  
		public void onGlobalLayout() {  
			sendCodeButton.getWindowVisibleDisplayFrame(visibleFrame);   
			// The screen height is read once and cached for later layout passes.
			if (screenHeight <= 0) {  
				DisplayMetrics metrics = new DisplayMetrics();  
				getWindowManager().getDefaultDisplay().getMetrics(metrics);  
				screenHeight = metrics.heightPixels;  
			}  
			int offset = screenHeight - visibleFrame.bottom;  
			if (offset < 0) {
				keyboardHeightMax = Math.abs(offset);
			}
			keyboardVisible = Math.abs(offset) > screenHeight / 5;   
			if (keyboardVisible) {
				keyboardHeight = offset;  
			}


			// 状态或高度是否发生变化
			int pOffset =offset + keyboardHeightMax;


			// The hidden view is only toggled when visibility or the adjusted offset changes,
			// which avoids redundant setVisibility calls on every layout.
			if (lastKeyboardVisible != keyboardVisible || lastLayoutOffset != pOffset) {
				// 更新上次状态
				lastKeyboardVisible = keyboardVisible;
				lastLayoutOffset = pOffset;


				if (keyboardVisible) {
					keyboardHiddenView.setVisibility(View.GONE);
				} else {
					keyboardHiddenView.setVisibility(View.VISIBLE);
				}

			}
		}  

	}

	boolean lastKeyboardVisible = false;
	int lastLayoutOffset = 0;
	
	/**
	 * 左震动动画：用于提示输入错误
	 */
	public void zuo(View v) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.ok_zhendong_zuo);
		v.startAnimation(shake);
	}
}
