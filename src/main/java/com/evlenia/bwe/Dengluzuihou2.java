/*
 * An Android activity that completes either a phone registration or an unbind flow. It shows the
 * phone number stored in preferences, starts a 60-second resend countdown, and collects a code, a
 * password and a confirmation. Text watchers cache each field and call updateSubmitState only on a
 * real change, and that method decides whether the submit tap does anything. When forgotFlag is
 * 102, submit sends an unbind request, whose outcome arrives through the UnbindCallback methods
 * and sets result 3. Otherwise submit builds a RegisterRequest from stored preferences and JSON
 * login data, with fromType 112 choosing the shorter constructor, and success sets result 2.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.text.InputType;

import com.d.a.DensityUtil;
import com.lormemex.zsq.net.request.RegisterRequest;
import com.lormemex.zsq.net.request.SmsCodeRequest;
import com.lormemex.zsq.net.request.UnbindRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Dengluzuihou2 extends Activity implements UnbindRequest.UnbindCallback {

	TextView phoneHint;    EditText inviteCodeInput;    TextView resendButton;    
	EditText passwordInput;    ImageView passwordClear;    ImageView passwordToggle;    

	EditText confirmInput;    ImageView confirmClear;    ImageView confirmToggle;    
	/**
	 * fromType comes from the "leixng" extra, and 112 hides yaoqing_fenge1 and uses the register
	 * call without nickname, image or password. forgotFlag comes from "wangji", and 102 switches
	 * submit to unbind and SMS requests to type 1.
	 */
	TextView submitButton;    LoadingDialog loadingHelper;     int fromType = 0;    
	int forgotFlag = 0;	    UnbindRequest apiClient;    String pageKey = "";    
	/**
	 * Tracks whether the matching field currently shows plain text, and is flipped after each
	 * input-type switch.
	 */
	boolean passwordVisible = false;    
	boolean confirmVisible = false;   
	/**
	 * The three string caches mirror the field text so updateSubmitState runs only when a value
	 * changes. The 112 and 102 modes preset both passwords so the password checks pass with only a
	 * code typed.
	 */
	String inviteCode = "";   
	String password = "";   
	String confirmPassword = "";    
	/**
	 * canResend is false while the countdown runs, and formValid is written only by
	 * updateSubmitState.
	 */
	boolean canResend = true;	    boolean formValid = false; 
	
	// Resend countdown, ticking once per second until it reaches zero
	int countdown = 60;	    Handler countdownHandler = new Handler() {
		@Override
		public final void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			countdown--;
			if (countdown > 0) {
				countdownHandler.sendEmptyMessageDelayed(99, 1000);
				canResend = false;
				resendButton.setText(countdown + "秒后重新发送");
			} else {
				canResend = true;
				resendButton.setText("重新发送");
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Unregistering happens in both onDestroy and finish, so pageKey leaves the registry
		// whichever way the activity ends. It may run twice.
		super.onDestroy();
		ActivityRegistry.getInstance().unregister(pageKey);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityRegistry.getInstance().unregister(pageKey);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
		requestWindowFeature(1);
		pageKey = "Dengluzuihou2" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageKey, this);
		this.setContentView(R.layout.zhuye_zhuce_zuihou);
		StatusBarHelper.applyImmersive(this, new android.view.View[] { this.findViewById(R.id.chenjin) });

		try {
			// Missing extras throw, so the activity finishes and returns before any view setup. A
			// missing "leixng" key just yields 0.
			this.fromType = this.getIntent().getExtras().getInt("leixng");
		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
			return;
		}
		
		// The activity is its own UnbindCallback, so unbind results come back to onUnbindSuccess
		// and onUnbindFailure.
		this.apiClient = new UnbindRequest(this);
		
		StatusBarHelper statusHelper = new StatusBarHelper(this);
		statusHelper.init();
		statusHelper.setStatusBarColor(Color.parseColor("#00000000"));
		Color.parseColor("#00000000");
		statusHelper.setStatusBarView(this.findViewById(R.id.chenjin));
		ImageView backBtn = (ImageView) this.findViewById(R.id.fanhui);
		backBtn.setColorFilter(Color.parseColor("#777777"));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				Dengluzuihou2.this.finish();
			}
		});		try {
			// A missing "wangji" key yields 0, which means registration mode.
			this.forgotFlag = this.getIntent().getExtras().getInt("wangji");
		} catch (Exception e) {
			e.printStackTrace();
			this.forgotFlag = 0;
		}
		
		this.loadingHelper = new LoadingDialog(this);
		this.loadingHelper.setPrompt("");
				this.phoneHint = (TextView) this.findViewById(R.id.yaoqing_shouji);
		// The stored phone defaults to an empty string if none is saved.
		this.phoneHint.setText("验证码已发送至" + PrefsUtil.getStringWithDefault("zhucepeizhi", "shouji", ""));
				this.inviteCodeInput = (EditText) this.findViewById(R.id.yaoqing_yaoqingma);
		this.resendButton = (TextView) this.findViewById(R.id.yaoqing_chongxin);
		this.resendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Taps are ignored while the countdown is running.
				if (!Dengluzuihou2.this.canResend) {

				} else {
					// The request type is 1 in unbind mode and 2 otherwise. On success the
					// countdown restarts and the phone number returned by the request replaces the
					// stored one.
					new SmsCodeRequest(
					Dengluzuihou2.this.forgotFlag == 102 ? 1 : 2,
					PrefsUtil.getStringWithDefault("zhucepeizhi", "shouji", ""),
					new SmsCodeRequest.SmsCallback() {
						@Override
						public final void onError(String errorMsg) {
							DensityUtil.hideKeyboardAndToast(errorMsg, Dengluzuihou2.this.inviteCodeInput);
						}
						@Override
						public final void onSuccess(String phoneNumber, String message) {
							DensityUtil.hideKeyboardAndToast(message, Dengluzuihou2.this.inviteCodeInput);
							Dengluzuihou2.this.countdown = 60;
							// Removing any pending tick first keeps two countdown chains from
							// running and decrementing twice per second. The first tick then fires
							// after 50 ms.
							Dengluzuihou2.this.countdownHandler.removeMessages(99);
							Dengluzuihou2.this.countdownHandler.sendEmptyMessageDelayed(99, 50);
														// The submit paths later read this stored value as
														// the phone to send.
														PrefsUtil.putString("zhucepeizhi", "shouji", phoneNumber);
						}
					});
				}
			}
		});		this.inviteCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count) {
				// The cache is updated before recalculating so repeated callbacks with identical
				// text do no work.
				if (!Dengluzuihou2.this.inviteCode.equals(Dengluzuihou2.this.inviteCodeInput.getText().toString())) {
					Dengluzuihou2.this.inviteCode = Dengluzuihou2.this.inviteCodeInput.getText().toString();
					Dengluzuihou2.this.updateSubmitState();
				}
			}
			@Override
			public final void afterTextChanged(Editable s) {
			}
		});		this.passwordInput = (EditText) this.findViewById(R.id.yaoqing_text1);
		this.passwordClear = (ImageView) this.findViewById(R.id.yaoqing_qingchu1);
		this.passwordClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Clearing the text also fires the text watcher, which updates the cache and the
				// submit state.
				Dengluzuihou2.this.passwordInput.setText("");
				Dengluzuihou2.this.passwordClear.setVisibility(View.INVISIBLE);
			}
		});		this.passwordToggle = (ImageView) this.findViewById(R.id.yaoqing_mima1);
		this.passwordToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (Dengluzuihou2.this.passwordVisible) {
					Dengluzuihou2.this.passwordToggle.setImageResource(R.drawable.login_eyes_close);
					// The cursor is moved to the end because changing the input type resets the
					// selection.
					Dengluzuihou2.this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Dengluzuihou2.this.passwordInput.setSelection(Dengluzuihou2.this.passwordInput.length());
				} else {
					Dengluzuihou2.this.passwordToggle.setImageResource(R.drawable.login_eyes);
					Dengluzuihou2.this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Dengluzuihou2.this.passwordInput.setSelection(Dengluzuihou2.this.passwordInput.length());
				}
				// The flag flips after the switch, so true means the text is now shown.
				Dengluzuihou2.this.passwordVisible = !Dengluzuihou2.this.passwordVisible;
			}
		});		this.passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon needs at least two characters. "a" keeps it hidden, while "ab"
				// shows it.
				if (Dengluzuihou2.this.passwordInput.getText().toString().length() > 1) {
					Dengluzuihou2.this.passwordClear.setVisibility(View.VISIBLE);
				} else {
					Dengluzuihou2.this.passwordClear.setVisibility(View.INVISIBLE);
				}
				// Only a changed value refreshes the cache and the submit state.
				if (Dengluzuihou2.this.password.equals(Dengluzuihou2.this.passwordInput.getText().toString())) {

				} else {
					Dengluzuihou2.this.password = Dengluzuihou2.this.passwordInput.getText().toString();
					Dengluzuihou2.this.updateSubmitState();
				}
			}
			@Override
			public final void afterTextChanged(Editable s) {
			}
		});		this.confirmInput = (EditText) this.findViewById(R.id.yaoqing_text2);
		this.confirmClear = (ImageView) this.findViewById(R.id.yaoqing_qingchu2);
		this.confirmClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				Dengluzuihou2.this.confirmInput.setText("");
				Dengluzuihou2.this.confirmClear.setVisibility(View.INVISIBLE);
			}
		});		this.confirmToggle = (ImageView) this.findViewById(R.id.yaoqing_mima2);
		this.confirmToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Mirrors the password toggle for the confirmation field, keeping the cursor at
				// the end after the input type changes.
				if (Dengluzuihou2.this.confirmVisible) {
					Dengluzuihou2.this.confirmToggle.setImageResource(R.drawable.login_eyes_close);
					Dengluzuihou2.this.confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Dengluzuihou2.this.confirmInput.setSelection(Dengluzuihou2.this.confirmInput.length());
				} else {
					Dengluzuihou2.this.confirmToggle.setImageResource(R.drawable.login_eyes);
					Dengluzuihou2.this.confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Dengluzuihou2.this.confirmInput.setSelection(Dengluzuihou2.this.confirmInput.length());
				}
				Dengluzuihou2.this.confirmVisible = !Dengluzuihou2.this.confirmVisible;
			}
		});		this.confirmInput.addTextChangedListener(new TextWatcher() {
			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count) {
				// Uses the same two-character threshold as the password clear icon.
				if (Dengluzuihou2.this.confirmInput.getText().toString().length() > 1) {
					Dengluzuihou2.this.confirmClear.setVisibility(View.VISIBLE);
				} else {
					Dengluzuihou2.this.confirmClear.setVisibility(View.INVISIBLE);
				}
				// Updates the confirmation cache and re-evaluates the form only on an actual
				// change.
				if (Dengluzuihou2.this.confirmPassword.equals(Dengluzuihou2.this.confirmInput.getText().toString())) {

				} else {
					Dengluzuihou2.this.confirmPassword = Dengluzuihou2.this.confirmInput.getText().toString();
					Dengluzuihou2.this.updateSubmitState();
				}
			}
			@Override
			public final void afterTextChanged(Editable s) {
			}
		});
		this.submitButton = (TextView) this.findViewById(R.id.yaoqing_quren);
		this.submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Taps do nothing until updateSubmitState has set formValid.
				if (!Dengluzuihou2.this.formValid) {

				} else {
					if (Dengluzuihou2.this.forgotFlag == 102) {
						String savedPhone = PrefsUtil.getStringWithDefault("zhucepeizhi", "shouji", "");
						String smsCode = Dengluzuihou2.this.inviteCode;
						UserSession.getId();
						// The outcome is delivered asynchronously to the UnbindCallback methods
						// below.
						Dengluzuihou2.this.apiClient.unbind(savedPhone, smsCode);
						return;
					}
					
					// These stay empty if the stored login JSON is missing or malformed. Fields
					// read before a failing key keep their values, and the rest stay empty.
					String unionId = "";
					String nickname = "";
					String headImg = "";
					String phone = PrefsUtil.getStringWithDefault("zhucepeizhi", "shouji", "");
					String pwd = Dengluzuihou2.this.password;
					String phoneType = PrefsUtil.getStringWithDefault("zhucepeizhi", "yaoping", "");
					String code = Dengluzuihou2.this.inviteCode;
					try {
						JSONObject wxData = new JSONObject(PrefsUtil.getString3("zhucepeizhi", "wxdl"));
						unionId = wxData.getJSONObject("data").getString("unionid");
						nickname = wxData.getJSONObject("data").getString("nickname");
						headImg = wxData.getJSONObject("data").getString("headimgurl");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Mode 112 sends no nickname, image URL or password, which matches the preset
					// passwords that never come from input.
					if (Dengluzuihou2.this.fromType == 112) {
												new RegisterRequest(unionId, phone, phoneType, code, new RegisterRequest.RegisterCallback() {
							@Override
							public final void onSuccess(String message) {
								DensityUtil.hideKeyboardAndToast("注册成功", Dengluzuihou2.this.inviteCodeInput);
								// The server message is saved under "xixni", and result 2 is set
								// before finish so the caller receives it.
								PrefsUtil.putString("zhucepeizhi", "xixni", message);
								Dengluzuihou2.this.setResult(2);
								Dengluzuihou2.this.finish();
							}
							@Override
							public final void onFailure(String errorMsg) {
								DensityUtil.hideKeyboardAndToast(errorMsg, Dengluzuihou2.this.inviteCodeInput);
							}
						});
					} else {
												new RegisterRequest(unionId, nickname, headImg, phone, pwd, phoneType, code, new RegisterRequest.RegisterCallback() {
							@Override
							public final void onSuccess(String message) {
								DensityUtil.hideKeyboardAndToast("注册成功", Dengluzuihou2.this.inviteCodeInput);
								PrefsUtil.putString("zhucepeizhi", "xixni", message);
								Dengluzuihou2.this.setResult(2);
								Dengluzuihou2.this.finish();
							}
							@Override
							public final void onFailure(String errorMsg) {
								DensityUtil.hideKeyboardAndToast(errorMsg, Dengluzuihou2.this.inviteCodeInput);
							}
						});
					}
				}
			}
		});		this.submitButton.setText("注册");
		// Starts with the app_queren_jia background because the form is invalid until a code is
		// entered.
		this.submitButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(
				DensityUtil.dp2px(20),
				ContextCompat.getColor(this, R.color.app_queren_jia),
				ContextCompat.getColor(this, R.color.app_queren_jia)));
		
		// Presetting both passwords to six characters satisfies the length and equality checks, so
		// only the code length decides validity.
		if (this.fromType == 112) {
			this.findViewById(R.id.yaoqing_fenge1).setVisibility(View.GONE);
			this.password = "123456";
			this.confirmPassword = "123456";
		} else {
			this.findViewById(R.id.yaoqing_fenge1).setVisibility(View.VISIBLE);
		}
		// Runs after the fromType branch, so unbind mode hides yaoqing_fenge1 even when fromType
		// is not 112.
		if (this.forgotFlag == 102) {
			this.findViewById(R.id.yaoqing_fenge1).setVisibility(View.GONE);
			this.password = "123456";
			this.confirmPassword = "123456";
		}
		// The countdown starts on open because the previous step has already sent a code.
		this.countdown = 60;
		this.countdownHandler.removeMessages(99);
		this.countdownHandler.sendEmptyMessageDelayed(99, 50);
	}
	
	/**
	 * Valid needs a code of at least 4 characters plus matching passwords of at least 6. For
	 * example, "1234" with "abcdef" twice is valid, while "abcdef" against "abcdeg" or a
	 * 3-character code is not. The button background switches between app_queren and
	 * app_queren_jia to show the state.
	 */
	protected final void updateSubmitState() {
		this.formValid = this.inviteCode.length() >= 4
				&& this.password.length() >= 6
				&& this.confirmPassword.length() >= 6
				&& this.password.equals(this.confirmPassword);
		if (this.formValid) {
			this.submitButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(
					DensityUtil.dp2px(20),
					ContextCompat.getColor(this, R.color.app_queren),
					ContextCompat.getColor(this, R.color.app_queren)));
		} else {
			this.submitButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(
					DensityUtil.dp2px(20),
					ContextCompat.getColor(this, R.color.app_queren_jia),
					ContextCompat.getColor(this, R.color.app_queren_jia)));
		}
	}
	    /**
	     * The bind callbacks required by UnbindCallback do nothing here, because only unbind
	     * results are handled.
	     */
	    @Override
	    public final void onBindSuccess(String phone) {}	    @Override
	    public final void onBindFailure(String message) {}
	@Override
	public final void onUnbindSuccess() {
		DensityUtil.hideKeyboardAndToast("解绑成功", this.inviteCodeInput);
		// Result 3 lets the caller tell an unbind apart from a registration, which uses result 2.
		this.setResult(3);
		Dengluzuihou2.this.finish();
	}
	@Override
	public final void onUnbindFailure(String message) {
		// The activity stays open after a failure so the user can retry.
		DensityUtil.hideKeyboardAndToast(message, this.inviteCodeInput);
	}
}
