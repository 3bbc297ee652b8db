/*
 * SMS-code login for the phone number stored under "zhucepeizhi"/"shouji": a code of at least 4
 * characters is sent through SmsLoginApi, and on success the token is stored under "xixni" and the
 * screen finishes with result 2. countdownHandler, started in onCreate, counts from 60 down to 0
 * and keeps resending disabled meanwhile; a successful SmsCodeRequest restarts it and rewrites the
 * stored phone number. Fields carry the shared state: countdown and resendEnabled between the
 * handler and the resend click, code and codeValid between the text watcher and the confirm click.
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
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.lormemex.zsq.net.request.SmsCodeRequest;
import com.lormemex.zsq.net.request.SmsLoginApi;
import com.lormemex.zsqdlb.util.PrefsUtil;

public class Dengluduanxiindenglu extends Activity {

    String activityTag = "";
    TextView phoneText;
    EditText codeInput;
    TextView resendButton;
    boolean requesting = false;
    TextView confirmButton;
    boolean submitting = false;
    String code = "";
    LoadingDialog loadingDialog;
    boolean resendEnabled = true;
    /**
     * Set by the code watcher; the confirm click sends the request only while this is true.
     */
    boolean codeValid = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(activityTag);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityRegistry.getInstance().unregister(activityTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activityTag = "Dengluduanxiindenglu" + ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(activityTag,this);
        setContentView(R.layout.zhuye_zhuce_zuihou2);
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});

        ImageView backView = (ImageView) findViewById(R.id.fanhui);
        backView.setColorFilter(Color.parseColor("#777777"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setPrompt("");
        phoneText = (TextView) findViewById(R.id.yaoqing_shouji);
        // Both requests use this stored number, read with an empty-string default; a successful
        // resend overwrites it with the phone its callback returns.
        phoneText.setText("验证码已发送至"+ PrefsUtil.getStringWithDefault("zhucepeizhi", "shouji", ""));
        codeInput = (EditText) findViewById(R.id.yaoqing_yaoqingma);
        resendButton = (TextView) findViewById(R.id.yaoqing_chongxin);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the countdown runs resendEnabled is false and taps are ignored without any
                // message.
                if (resendEnabled){
                    new SmsCodeRequest(1, PrefsUtil.getStringWithDefault("zhucepeizhi", "shouji", ""), new SmsCodeRequest.SmsCallback() {
                        @Override
                        public void onSuccess(String phone, String message) {
                            DensityUtil.hideKeyboardAndToast(message, codeInput);
                            // Restart: back to 60, drop any pending tick so two tick chains cannot
                            // run at once, then tick after 50 ms.
                            countdown=60;
                            countdownHandler.removeMessages(99);
                            countdownHandler.sendEmptyMessageDelayed(99, 50L);
                            PrefsUtil.putString("zhucepeizhi", "shouji",phone);
                        }

                        @Override
                        public void onError(String error) {
                            DensityUtil.hideKeyboardAndToast(error, codeInput);
                        }
                    });
                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!code.equals(codeInput.getText().toString())){
                    code=codeInput.getText().toString();
                    // Example: "123" gives false and the app_queren_jia colour; "1234" gives true
                    // and app_queren.
                    codeValid=code.length()>=4;
                    if (codeValid){
                        // confirmButton is assigned further down in onCreate; this watcher only
                        // fires when the text changes after setup.
                        confirmButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), ContextCompat.getColor(Dengluduanxiindenglu.this, R.color.app_queren), ContextCompat.getColor(Dengluduanxiindenglu.this, R.color.app_queren)));
                    }else {
                        confirmButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), ContextCompat.getColor(Dengluduanxiindenglu.this, R.color.app_queren_jia), ContextCompat.getColor(Dengluduanxiindenglu.this, R.color.app_queren_jia)));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        confirmButton = (TextView) findViewById(R.id.yaoqing_quren);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is checked only for length here; SmsLoginApi's callbacks report success
                // or the error text in a toast.
                if (codeValid){
                    new SmsLoginApi(PrefsUtil.getStringWithDefault("zhucepeizhi", "shouji", ""),
                            code,
                            new SmsLoginApi.LoginCallback() {
                                @Override
                                public void onSuccess(String token) {
                                    DensityUtil.hideKeyboardAndToast("登录成功", codeInput);
                                    PrefsUtil.putString("zhucepeizhi", "xixni", token);
                                    setResult(2);
                                    finish();
                                }

                                @Override
                                public void onFailure(String error) {
                                    DensityUtil.hideKeyboardAndToast(error, codeInput);
                                }
                            });
                }
            }
        });
        confirmButton.setText("登录");
        confirmButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), ContextCompat.getColor(this, R.color.app_queren_jia), ContextCompat.getColor(this, R.color.app_queren_jia)));
        // Starts the first wait as soon as the screen opens, using the same reset, remove and 50
        // ms start as a resend.
        countdown=60;
        countdownHandler.removeMessages(99);
        countdownHandler.sendEmptyMessageDelayed(99, 50L);
    }
    /**
     * Seconds left before resending is allowed; decremented by the handler and reset by onCreate
     * and the resend callback.
     */
    int countdown=60;
    // Ticks once per second; resending is blocked until the countdown reaches zero
    Handler countdownHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            countdown-=1;
            if (countdown>0){
                countdownHandler.sendEmptyMessageDelayed(99,1000L);
                resendEnabled=false;
                resendButton.setText(countdown+"秒后重新发送");
            }else {
                resendEnabled=true;
                resendButton.setText("重新发送");
            }
        }
    };
}
