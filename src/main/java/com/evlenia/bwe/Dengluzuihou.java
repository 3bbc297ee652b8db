/*
 * Runs the last screen of three phone-based flows, chosen by the integer extra "wangji": 102
 * unbinds with only an SMS code, 101 resets the password, and any other value registers a new
 * account. The phone number always comes from the "zhucepeizhi"/"shouji" preference, and a
 * successful resend writes the returned number back there. Each text watcher caches its field's
 * value and calls refreshSubmitState, which sets the canSubmit flag that the confirm click checks.
 * A Handler drives a 60-second resend countdown, started in onCreate and restarted after each
 * successful resend. The activity registers itself with ActivityRegistry under a tag and removes
 * that tag again when it finishes or is destroyed.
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
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.lormemex.zsq.net.request.ForgetPasswordApi;
import com.lormemex.zsq.net.request.RegisterTask;
import com.lormemex.zsq.net.request.SmsCodeRequest;
import com.lormemex.zsq.net.request.UnbindRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.PrefsUtil;

/**
 * Implements UnbindRequest.UnbindCallback so that the result of the unbind call made in mode 102
 * comes back through onUnbindSuccess and onUnbindFailure below.
 */
public class Dengluzuihou extends Activity implements UnbindRequest.UnbindCallback {

    /**
     * Flow selector read from the "wangji" extra: 102 means unbind, 101 means password reset,
     * anything else means registration; it falls back to 0 when reading the extra throws.
     */
    int mode=0;

    /**  注册标示符*/
    String tag="";


    EditText inviteCodeEdit;
    TextView resendView;
    TextView phoneText;
    EditText passwordEdit1;
    ImageView clearButton1;
    ImageView eyeButton1;
    EditText passwordEdit2;
    ImageView clearButton2;
    ImageView eyeButton2;
    TextView confirmView;
    TextView hintView; 

    LoadingDialog loadingDialog;

    boolean eyeVisible1 = false;
    boolean eyeVisible2 = false;

    String inviteCode = "";
    String password1 = "";
    String password2 = "";

    /**
     * Cleared on every countdown tick that leaves time remaining and set again when the count
     * reaches zero; a resend click is ignored while it is false.
     */
    boolean canResend = true; 

    /**
     * Only refreshSubmitState writes this; the confirm click returns early while it is false.
     */
    boolean canSubmit = false;

    /**
     * Seconds left before a resend is allowed; it drops by one per handler message and is reset to
     * 60 before each new chain of ticks.
     */
    int countdown = 60; 

    /**
     * Each message of type 99 takes one second off and, while time remains, posts the next message
     * 1000 ms later. Example: starting at 60, the first message arrives after 50 ms and shows 59;
     * the message that brings the count to 0 shows the resend text and posts nothing more.
     */
    Handler timerHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            countdown--;
            if (countdown > 0) {
                timerHandler.sendEmptyMessageDelayed(99, 1000); 
                canResend = false;
                resendView.setText(countdown + "秒后重新发送");
            } else {
                canResend = true; 
                resendView.setText("重新发送");
            }
        }
    };

    /**
     * 注销注册
     */
    protected void onDestroy() {
        super.onDestroy();
        // Both onDestroy and finish unregister, so the tag is removed whichever of the two runs
        // first.
        ActivityRegistry.getInstance().unregister(tag);
    }


    public void finish() {
        super.finish();
        ActivityRegistry.getInstance().unregister(tag);

    }

    UnbindRequest unbindRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Joins the class name and the registry's counter, and registers under that key before the
        // layout is set up.
        tag="Dengluzuihou"+ ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(tag,this);


        setContentView(R.layout.zhuye_zhuce_zuihou);

        // 状态栏沉浸
        StatusBarHelper.applyImmersive(this, new View[]{
                findViewById(R.id.chenjin),
        });

        unbindRequest = new UnbindRequest(this);

        ImageView fanhui = (ImageView) findViewById(R.id.fanhui);
        fanhui.setColorFilter(Color.parseColor("#777777"));
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // getExtras() returns null when no extras were sent; the NullPointerException is caught
        // here, so mode becomes 0 and the screen runs the registration flow.
        try {
          mode=getIntent().getExtras().getInt("wangji");
        }catch (Exception e){
            e.printStackTrace();
            mode=0;
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setPrompt("");
        phoneText = (TextView) findViewById(R.id.yaoqing_shouji);
        // Shows the stored phone number, or nothing after the prefix when the preference is unset.
        phoneText.setText("验证码已发送至" + PrefsUtil.getStringWithDefault("zhucepeizhi", "shouji", ""));

        inviteCodeEdit = (EditText) findViewById(R.id.yaoqing_yaoqingma);
        resendView = (TextView) findViewById(R.id.yaoqing_chongxin);
        hintView = (TextView) findViewById(R.id.bioati2);

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canResend) {
                    return;
                }
               // The SMS request receives 1 in password-reset mode and 0 in every other mode.
               int args=0;
               if(mode==101){
                   args=1;
               }else{
                   args=0;
               }

                new SmsCodeRequest(args, PrefsUtil.getStringWithDefault("zhucepeizhi", "shouji", ""), new SmsCodeRequest.SmsCallback() {
                    @Override
                    public void onSuccess(String phone, String code) {
                        // Shows the returned code text in a toast, then starts a fresh 60-second
                        // countdown.
                        DensityUtil.hideKeyboardAndToast(code,inviteCodeEdit);
                        countdown = 60; 
                        // Clears pending ticks first so that only one chain runs; two chains would
                        // take two seconds off each second.
                        timerHandler.removeMessages(99); 
                        timerHandler.sendEmptyMessageDelayed(99, 50);
                        PrefsUtil.putString("zhucepeizhi", "shouji", phone);                    }

                    @Override
                    public void onError(String error) {
                        DensityUtil.hideKeyboardAndToast(error,inviteCodeEdit);
                    }
                });

            }
        });

        inviteCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recomputes the submit state only when the text really differs from the cached
                // value.
                if (!inviteCode.equals(inviteCodeEdit.getText().toString())) {
                    inviteCode = inviteCodeEdit.getText().toString();
                    refreshSubmitState();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordEdit1 = (EditText) findViewById(R.id.yaoqing_text1);
        clearButton1 = (ImageView) findViewById(R.id.yaoqing_qingchu1);
        clearButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordEdit1.setText("");
                clearButton1.setVisibility(View.INVISIBLE);
            }
        });
        eyeButton1 = (ImageView) findViewById(R.id.yaoqing_mima1);
        eyeButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // eyeVisible1 true means the password is shown now, so the click hides it.
                // Changing the input type can move the cursor, which is why the selection is set
                // back to the end each time.
                if (eyeVisible1) {
                    eyeButton1.setImageResource(R.drawable.login_eyes_close);
                    passwordEdit1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEdit1.setSelection(passwordEdit1.length());
                } else {
                    eyeButton1.setImageResource(R.drawable.login_eyes);
                    passwordEdit1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordEdit1.setSelection(passwordEdit1.length());
                }
                eyeVisible1 = !eyeVisible1;
            }
        });
        passwordEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button appears only from two characters up: with "a" it stays
                // invisible, with "ab" it shows.
                int length = passwordEdit1.getText().toString().length();
                if (length > 1) {
                    clearButton1.setVisibility(View.VISIBLE);
                } else {
                    clearButton1.setVisibility(View.INVISIBLE);
                }

                if (!password1.equals(passwordEdit1.getText().toString())) {
                    password1 = passwordEdit1.getText().toString();
                    refreshSubmitState();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordEdit2 = (EditText) findViewById(R.id.yaoqing_text2);
        clearButton2 = (ImageView) findViewById(R.id.yaoqing_qingchu2);
        clearButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordEdit2.setText("");
                clearButton2.setVisibility(View.INVISIBLE);
            }
        });
        eyeButton2 = (ImageView) findViewById(R.id.yaoqing_mima2);
        eyeButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the first password field, applied to the confirmation field.
                if (eyeVisible2) {
                    eyeButton2.setImageResource(R.drawable.login_eyes_close);
                    passwordEdit2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEdit2.setSelection(passwordEdit2.length());
                } else {
                    eyeButton2.setImageResource(R.drawable.login_eyes);
                    passwordEdit2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordEdit2.setSelection(passwordEdit2.length());
                }
                eyeVisible2 = !eyeVisible2;
            }
        });
        passwordEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same two-character threshold as the first field.
                int length = passwordEdit2.getText().toString().length();
                if (length > 1) {
                    clearButton2.setVisibility(View.VISIBLE);
                } else {
                    clearButton2.setVisibility(View.INVISIBLE);
                }

                if (!password2.equals(passwordEdit2.getText().toString())) {
                    password2 = passwordEdit2.getText().toString();
                    refreshSubmitState();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        confirmView = (TextView) findViewById(R.id.yaoqing_quren);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canSubmit) {
                    return;
                }
                // Re-reads both fields so the request uses the exact text on screen, not only the
                // values the watchers cached.
                password1 = passwordEdit1.getText().toString();
                inviteCode = inviteCodeEdit.getText().toString();

                // Unbind sends the stored phone and the typed code; the passwords play no part.
                // The result arrives through the UnbindCallback methods.
                if(mode==102){
                    String phone = PrefsUtil.getStringWithDefault("zhucepeizhi", "shouji", "");
                    String code = inviteCode;
                    UserSession.getId();
                    unbindRequest.unbind(phone, code);
                    return;
                }else if(mode==101){

                // Password reset sends phone, code and new password; on success the activity
                // returns result 2 and closes.
                new ForgetPasswordApi(PrefsUtil.getStringWithDefault("zhucepeizhi", "shouji", ""), inviteCode, password1, new ForgetPasswordApi.ForgetPasswordCallback() {
                        @Override
                        public void onSuccess(String message) {
                            DensityUtil.hideKeyboardAndToast(message,inviteCodeEdit);
                            setResult(2);
                            finish();
                        }

                        @Override
                        public void onFailure(String error) {
                            DensityUtil.hideKeyboardAndToast(error,inviteCodeEdit);

                        }
                    });


                    return;
                }
                // Registration sends the stored phone, the stored "yaoping" value, the password
                // and the code.
                new RegisterTask(PrefsUtil.getStringWithDefault("zhucepeizhi", "shouji", ""),
                        PrefsUtil.getStringWithDefault("zhucepeizhi", "yaoping", ""),
                        password1,
                        inviteCode, new RegisterTask.RegisterCallback() {
                    @Override
                    public void onSuccess(String message) {
                        DensityUtil.hideKeyboardAndToast("注册成功",inviteCodeEdit);
                        // Stores the server's success message under "xixni" before returning
                        // result 2.
                        PrefsUtil.putString("zhucepeizhi","xixni",message);

                        setResult(2);
                        finish();
                    }

                    @Override
                    public void onFailure(String error) {
                        DensityUtil.hideKeyboardAndToast(error,inviteCodeEdit);

                    }
                });

            }
        });

        // Labels the confirm button for the current mode; unbind mode also hides the
        // yaoqing_fenge1 divider.
        if(mode==102){
            confirmView.setText("解除绑定微信");
            hintView.setText("请输入短信验证码");
            View v1=(View)findViewById(R.id.yaoqing_fenge1);
            v1.setVisibility(View.GONE);


        }else if(mode==101){
            confirmView.setText("修改密码");


        }else{
            confirmView.setText("注册");
        }


        // Starts with the inactive colour, the same background refreshSubmitState sets when
        // canSubmit is false.
        confirmView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), ContextCompat.getColor(this, R.color.app_queren_jia), ContextCompat.getColor(this, R.color.app_queren_jia)));

        // Starts the first countdown as soon as the screen opens, so resend stays blocked for 60
        // seconds.
        countdown = 60; 
        timerHandler.removeMessages(99); 
        timerHandler.sendEmptyMessageDelayed(99, 50);
    }

    protected final void refreshSubmitState() {
        // The code needs at least 4 characters; mode 102 stops there. Other modes also need both
        // passwords to be at least 6 characters and equal. Example: code "1234" with
        // "abc123"/"abc123" gives true, but "abc12"/"abc12" gives false.
        canSubmit = inviteCode.length() >= 4 && (mode == 102 || (password1.length() >= 6 && password2.length() >= 6 && password1.equals(password2)));
        if (canSubmit) {
            // Passes the same colour as both selector arguments, so pressing does not change the
            // button's look in either state.
            confirmView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), ContextCompat.getColor(this, R.color.app_queren), ContextCompat.getColor(this, R.color.app_queren)));
        } else {
            confirmView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), ContextCompat.getColor(this, R.color.app_queren_jia), ContextCompat.getColor(this, R.color.app_queren_jia)));
        }

    }

    @Override
    public final void onUnbindSuccess() {
        DensityUtil.hideKeyboardAndToast("解绑成功",inviteCodeEdit);
        setResult(3);
        finish();
    }

    @Override
    public final void onUnbindFailure(String message) {
        // On failure the screen stays open with the input intact for another try.
        DensityUtil.hideKeyboardAndToast(message,inviteCodeEdit);
    }

    /**
     * The bind callbacks have no work to do on this screen and are left empty.
     */
    @Override
    public final void onBindSuccess(String message) {
    }

    @Override
    public final void onBindFailure(String message) {
    }



}
