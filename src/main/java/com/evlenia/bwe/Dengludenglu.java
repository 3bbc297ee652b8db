/*
 * Password login screen: it sends the phone number and password through LoginTask only when the
 * agreement box is ticked and the inputs pass updateLoginButton's length check, then stores the
 * returned token under "zhucepeizhi"/"xixni". Two text watchers cache the field text and call
 * updateLoginButton, which sets loginEnabled and the button colour that the login click relies on.
 * The SMS-login and forgot-password links open child screens, and onActivityResult passes their
 * result codes on to this screen's caller before finishing. A password equal to "123456" raises a
 * prompt that can open the password-change screen, whose result decides whether the prompt comes
 * back.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.lormemex.share.duihua.ActionCallback;
import com.lormemex.share.duihua.AgreementSpan;
import com.lormemex.share.duihua.DialogManager;
import com.lormemex.zsq.net.request.LoginTask;
import com.lormemex.zsqdlb.util.PrefsUtil;

public class Dengludenglu extends Activity {

    /**
     * Registry key built in onCreate from the registry's counter; the same key is removed both in
     * finish and in onDestroy.
     */
    String activityTag = "";
    EditText phoneInput;
    ImageView phoneClear;
    EditText passwordInput;
    ImageView passwordClear;
    ImageView passwordToggle;
    TextView loginButton;
    LoadingDialog loadingDialog;
    TextView smsLoginLink;
    TextView forgotPasswordLink;
    boolean passwordVisible = false;
    /**
     * Last text seen in each field. The watchers compare against these so updateLoginButton runs
     * only on a real change, and the login request sends these cached values.
     */
    String phone = "";
    String password = "";
    CheckBox agreeCheckBox;
    /**
     * Written only by updateLoginButton: true for an 11-character phone and a password of at least
     * 6 characters.
     */
    boolean loginEnabled = false;
    /**
     * Weak-password prompt from the latest successful login; reset to null at each login attempt
     * so onActivityResult only re-shows a prompt made by that attempt.
     */
    DialogManager dialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the tag here as well as in finish covers the screen being destroyed without
        // finish being called.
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
        activityTag = "Dengludenglu" + ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(activityTag,this);
        setContentView(R.layout.zhuye_zhuce_denglu);
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});

        TextView yinsiView = (TextView) findViewById(R.id.yinsi);
        // The two anchors carry the hrefs yhxy and yszc; after parsing they become URLSpans whose
        // URL string is handed to AgreementSpan below.
        String yinsiString = "登录即代表您同意<font color=\"#ef3d3d\"><a href=\"yhxy\">《"
                + getString(R.string.app_name)
                + "用户协议》</a></font><br/>和<font color=\"#ef3d3d\"><a href=\"yszc\">《"
                + getString(R.string.app_name)
                + "法律声明及隐私权政策》</a></font>";
        yinsiView.setText(Html.fromHtml(yinsiString));
        // LinkMovementMethod is what makes the link spans respond to taps; the highlight is a
        // translucent form of the link red.
        yinsiView.setMovementMethod(LinkMovementMethod.getInstance());
        yinsiView.setHighlightColor(Color.parseColor("#60ef3d3d"));
        CharSequence current = yinsiView.getText();
        if (current instanceof Spannable) {
            int end = current.length();
            Spannable sp = (Spannable) yinsiView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(current);
            // clearSpans drops every span copied from the parsed HTML, so only the AgreementSpans
            // set below remain in the text.
            style.clearSpans();
            // Replace the plain link spans with spans that open the agreement pages in-app
            for (URLSpan url : urls) {
                AgreementSpan myURLSpan = new AgreementSpan(url.getURL().toString(), this);
                // Each new span takes the exact start and end of the URLSpan it replaces, so the
                // tappable ranges stay on the two bracketed titles.
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            yinsiView.setText(style);
        }
        agreeCheckBox = (CheckBox) findViewById(R.id.yinsi_xz);
        ImageView backView = (ImageView) findViewById(R.id.fanhui);
        backView.setColorFilter(Color.parseColor("#ffffff"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setPrompt("");
        smsLoginLink = (TextView) findViewById(R.id.yaoqing_duanxin);
        forgotPasswordLink = (TextView) findViewById(R.id.yaoqing_wangji);
        smsLoginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SMS link, the forgot-password link and the login button each stop here with
                // a toast until the agreement box is ticked.
                if (!agreeCheckBox.isChecked()) {
                    DensityUtil.showToast(getString(R.string.custom_toast));
                    return;
                }
                Intent intent = new Intent(Dengludenglu.this, Denglushouji2.class);
                // Request code 701 is matched in onActivityResult, where result 2 or 3 is passed
                // on to this screen's caller.
                startActivityForResult(intent, 701);
            }
        });
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreeCheckBox.isChecked()) {
                    DensityUtil.showToast(getString(R.string.custom_toast));
                    return;
                }
                Intent intent = new Intent(Dengludenglu.this, Denglushouji.class);
                // The extra is passed to Denglushouji; for request 702 only result 3 is forwarded
                // and closes this screen.
                intent.putExtra("wangji", 101);
                startActivityForResult(intent, 702);
            }
        });
        phoneInput = (EditText) findViewById(R.id.yaoqing_text);
        phoneClear = (ImageView) findViewById(R.id.yaoqing_qingchu);
        phoneClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
                phoneClear.setVisibility(View.INVISIBLE);
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon shows only at two or more characters; an empty field or a single
                // character keeps it hidden.
                if (phoneInput.getText().toString().length() > 1) {
                    phoneClear.setVisibility(View.VISIBLE);
                } else {
                    phoneClear.setVisibility(View.INVISIBLE);
                }
                // Comparing with the cached phone skips updateLoginButton when the text is set to
                // what it already was.
                if (!phone.equals(phoneInput.getText().toString())) {
                    phone = phoneInput.getText().toString();
                    updateLoginButton();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        passwordInput = (EditText) findViewById(R.id.yaoqing_text1);
        passwordClear = (ImageView) findViewById(R.id.yaoqing_qingchu1);
        passwordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
                passwordClear.setVisibility(View.INVISIBLE);
            }
        });
        passwordToggle = (ImageView) findViewById(R.id.yaoqing_mima1);
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // passwordVisible holds the state before the flip at the end: true means the text
                // is currently shown, so this branch masks it again.
                if (passwordVisible) {
                    passwordToggle.setImageResource(R.drawable.login_eyes_close);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the text.
                    passwordInput.setSelection(passwordInput.length());
                } else {
                    passwordToggle.setImageResource(R.drawable.login_eyes);
                    // This flag is applied together with TYPE_CLASS_TEXT.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setSelection(passwordInput.length());
                }
                passwordVisible = !passwordVisible;
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (passwordInput.getText().toString().length() > 1) {
                    passwordClear.setVisibility(View.VISIBLE);
                } else {
                    passwordClear.setVisibility(View.INVISIBLE);
                }
                if (!password.equals(passwordInput.getText().toString())) {
                    password = passwordInput.getText().toString();
                    updateLoginButton();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        loginButton = (TextView) findViewById(R.id.yaoqing_quren);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreeCheckBox.isChecked()) {
                    DensityUtil.showToast(getString(R.string.custom_toast));
                    return;
                }
                // With loginEnabled false the tap does nothing and shows no message.
                if (loginEnabled) {
                    dialog = null;
                    new LoginTask(phone, password, new LoginTask.LoginCallback() {
                        @Override
                        public void onSuccess(String token) {
                            DensityUtil.hideKeyboardAndToast("登录成功", phoneInput);
                            // The token is stored before any prompt, so it is kept even if the
                            // user then goes on to change the password.
                            PrefsUtil.putString("zhucepeizhi", "xixni", token);
                            // Weak password: offer to change it before leaving
                            if (password.equals("123456")) {
                                dialog = new DialogManager(Dengludenglu.this);
                                dialog.show(1, new ActionCallback() {
                                    @Override
                                    public void onCancel() {
                                        // Opens the password-change screen with the current
                                        // password as "yuanshi"; its result comes back as request
                                        // 501.
                                        Intent varifyIntent = new Intent(Dengludenglu.this, Xiugaimima.class);
                                        varifyIntent.putExtra("yuanshi", password);
                                        startActivityForResult(varifyIntent, 501);
                                    }

                                    @Override
                                    public void onConfirm() {
                                        // Result 2 is the same code set after a normal login and
                                        // forwarded from the SMS and password-change screens.
                                        Dengludenglu.this.setResult(2);
                                        Dengludenglu.this.finish();
                                    }
                                });
                                dialog.setTitle("提示");
                                dialog.setMessage("您的登录密码过于简单\n是否修改新密码？");
                                dialog.setSecondaryTag("去修改", ContextCompat.getColor(getApplication(), R.color.app_queren));
                                dialog.setPrimaryTag("下次修改", ContextCompat.getColor(getApplication(), R.color.app_queren_jia));
                                dialog.wrapContentHeight();
                                // The prompt is configured after show(1, callback) and then shown
                                // again with its title, message and two labelled buttons.
                                dialog.show();
                            } else {
                                Dengludenglu.this.setResult(2);
                                Dengludenglu.this.finish();
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            DensityUtil.hideKeyboardAndToast(error, phoneInput);
                        }
                    });
                }
            }
        });
        loginButton.setText("登录");
        loginButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), ContextCompat.getColor(this, R.color.app_queren_jia), ContextCompat.getColor(this, R.color.app_queren_jia)));
    }

    protected void updateLoginButton() {
        // Only lengths are checked, not digits. Example: phone "1380013800" (10 characters) with
        // password "abcdef" gives false; one more digit makes the phone 11 characters and gives
        // true.
        loginEnabled = phone.length() == 11 && password.length() >= 6;
        if (loginEnabled) {
            // Only the colour resource differs between the branches: app_queren when enabled,
            // app_queren_jia when not, which is also the colour set in onCreate.
            loginButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), ContextCompat.getColor(this, R.color.app_queren), ContextCompat.getColor(this, R.color.app_queren)));
        } else {
            loginButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), ContextCompat.getColor(this, R.color.app_queren_jia), ContextCompat.getColor(this, R.color.app_queren_jia)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 and result 3 from the SMS screen are each forwarded unchanged; any other result
        // leaves this screen open.
        if (requestCode == 701) {
            if (resultCode == 2) {
                setResult(2);
                finish();
            }
            if (resultCode == 3) {
                setResult(3);
                finish();
            }
        }
        if (requestCode == 702 && resultCode == 3) {
            setResult(3);
            finish();
        }
        // From the password-change screen: result 2 closes this screen with result 2; any other
        // result re-shows the weak-password prompt if one was created.
        if (requestCode == 501) {
            if (resultCode == 2) {
                setResult(2);
                finish();
            } else {
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }
}
