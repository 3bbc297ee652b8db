/*
 * Lets a user change their password by entering the old one, a new one and a confirmation, then
 * posts a signed request. Text watchers on the three fields call updateConfirmButton, which caches
 * the result of isInputValid in inputValid and recolours the confirm button. The confirm handler
 * reads that flag. The three eye buttons share one passwordVisible flag and switch all fields
 * together. The request's outcome returns through onSuccess or onError, which dismiss the loading
 * dialog and show a message. The activity registers itself in ActivityRegistry on create under a
 * generated tag and unregisters in both finish and onDestroy.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.text.InputType;

import com.d.a.DensityUtil;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.UserChangeRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Xiugaimima extends Activity implements UserChangeRequest.ChangeCallback {
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    ImageView clearOldButton;
    ImageView clearNewButton;
    ImageView clearConfirmButton;
    ImageView toggleOldButton;
    ImageView toggleNewButton;
    ImageView toggleConfirmButton;
    View confirmButton;
    LoadingDialog loadingDialog;
    UserChangeRequest apiClient;
    /**
     * Filled from the "yuanshi" intent extra and used to prefill the old-password field.
     */
    String originalPassword = "";
    String registryTag = "";
    /**
     * Shared by all three eye buttons; starts false, so the first tap on any of them reveals every
     * field.
     */
    boolean passwordVisible = false;
    /**
     * Cached by updateConfirmButton; the confirm click does nothing while this is false.
     */
    boolean inputValid = false;

    /**
     * Covers destruction that did not go through finish(), such as the system destroying the
     * activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(this.registryTag);
    }

    /**
     * Unregisters as soon as closing starts, so the registry stops referencing the activity before
     * onDestroy runs.
     */
    public void finish() {
        super.finish();
        ActivityRegistry.getInstance().unregister(this.registryTag);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE; window features must be requested before setContentView.
        requestWindowFeature(1);
        // The tag is a fixed prefix plus the registry's current counter, and the same tag is used
        // to unregister later.
        this.registryTag = "Dengluzuihou" + ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(this.registryTag, this);
        setContentView(R.layout.zhuye_zhuce_xiugai);
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.init();
        statusBarHelper.setStatusBarColor(Color.parseColor("#00000000"));
        Color.parseColor("#00000000");
        View viewById = findViewById(R.id.chenjin);
        statusBarHelper.setStatusBarView(viewById);
        this.apiClient = new UserChangeRequest(this);
        ImageView backButton = (ImageView) findViewById(R.id.fanhui);
        backButton.setColorFilter(Color.parseColor("#777777"));
        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Xiugaimima.this.finish();
            }
        });
        // getExtras() returns null when the intent carries no extras; the resulting exception is
        // caught and the field falls back to an empty string.
        try {
            this.originalPassword = getIntent().getExtras().getString("yuanshi");
        } catch (Exception e) {
            e.printStackTrace();
            this.originalPassword = "";
        }
        this.loadingDialog = new LoadingDialog(this);
        this.loadingDialog.setPrompt("");
        this.oldPasswordInput = (EditText) findViewById(R.id.yuanshimima);
        this.newPasswordInput = (EditText) findViewById(R.id.yaoqing_text1);
        this.confirmPasswordInput = (EditText) findViewById(R.id.yaoqing_text2);
        // The watchers are attached later, so this setText runs no watcher; the call to
        // updateConfirmButton at the end of onCreate sets the button's first state.
        this.oldPasswordInput.setText(this.originalPassword);
        this.clearOldButton = (ImageView) findViewById(R.id.yuanshimima_qingchu1);
        this.clearNewButton = (ImageView) findViewById(R.id.yaoqing_qingchu1);
        this.clearConfirmButton = (ImageView) findViewById(R.id.yaoqing_qingchu2);
        this.toggleOldButton = (ImageView) findViewById(R.id.yuanshimima_mima1);
        this.toggleNewButton = (ImageView) findViewById(R.id.yaoqing_mima1);
        this.toggleConfirmButton = (ImageView) findViewById(R.id.yaoqing_mima2);
        this.confirmButton = findViewById(R.id.yaoqing_quren);
        this.confirmButton.setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        if (inputValid) {
                            loadingDialog.show();
                            UserChangeRequest request = apiClient;
                            String old_password = oldPasswordInput.getText().toString();
                            String new_password = newPasswordInput.getText().toString();
                            // isInputValid does not compare old and new passwords, so the check
                            // happens here. For example, "abc123" in both fields reports the error
                            // through the request's callback, and nothing is sent.
                            if (old_password.equals(new_password)) {
                                request.callback.onError("新密码与原密码相同");
                                return;
                            }
                            // Header names and values are parallel arrays: "token" pairs with the
                            // current session token.
                            String[] headerKeys = {"token"};

                            String token = UserSession.getToken();
                            String[] headerValues = {token};
                            // The values are form-encoded before joining, so any '&' or '='
                            // inside a password stays part of that value.
                            String queryString = "original_password=" + encodeValue(old_password) + "&password=" + encodeValue(new_password);

                            // Appended before signing so that the signature covers the timestamp
                            // as well.
                            queryString += "&timestamp=" + TimeUtil.currentTimestamp(2);

                            // The signature is computed over the full URL plus everything in the
                            // query so far, and its result is appended after it. Parameters added
                            // after this line would not be covered.
                            queryString += ImageUrlUtil.signQuery(request.changeUrl + "?" + queryString);

                                // The body is the signed query string as UTF-8 bytes; the catch
                                // branch falls back to the platform default charset.
                                try {
                                    request.send(request.changeUrl, queryString.getBytes("utf-8"), headerKeys, headerValues, "utf-8", "POST");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    request.send(request.changeUrl, queryString.getBytes(), headerKeys, headerValues, "utf-8", "POST");
                                }

                        }
                    }
                }
        );
        // Each of the three watchers re-evaluates the confirm button on every edit and shows its
        // field's clear icon only while that field has text.
        this.oldPasswordInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (oldPasswordInput.getText().toString().length() > 0) {
                    updateConfirmButton();
                    clearOldButton.setVisibility(View.VISIBLE);
                    return;
                }
                updateConfirmButton();
                clearOldButton.setVisibility(View.INVISIBLE);
            }
        });
        this.newPasswordInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (newPasswordInput.getText().toString().length() > 0) {
                    updateConfirmButton();
                    clearNewButton.setVisibility(View.VISIBLE);
                    return;
                }
                updateConfirmButton();
                clearNewButton.setVisibility(View.INVISIBLE);
            }
        });
        this.confirmPasswordInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (confirmPasswordInput.getText().toString().length() > 0) {
                    updateConfirmButton();
                    clearConfirmButton.setVisibility(View.VISIBLE);
                    return;
                }
                updateConfirmButton();
                clearConfirmButton.setVisibility(View.INVISIBLE);
            }
        });
        // All three eye buttons run the same code: they switch every field and icon together,
        // based on the shared passwordVisible flag, and then flip that flag once.
        this.toggleOldButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (passwordVisible) {
                    toggleOldButton.setImageResource(R.drawable.login_eyes_close);
                    // Changing the input type moves the cursor, so it is put back at the end of
                    // the text.
                    oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    oldPasswordInput.setSelection(oldPasswordInput.length());
                    toggleNewButton.setImageResource(R.drawable.login_eyes_close);
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPasswordInput.setSelection(newPasswordInput.length());
                    toggleConfirmButton.setImageResource(R.drawable.login_eyes_close);
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPasswordInput.setSelection(confirmPasswordInput.length());
                } else {
                    toggleOldButton.setImageResource(R.drawable.login_eyes);
                    oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    oldPasswordInput.setSelection(oldPasswordInput.length());
                    toggleNewButton.setImageResource(R.drawable.login_eyes);
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newPasswordInput.setSelection(newPasswordInput.length());
                    toggleConfirmButton.setImageResource(R.drawable.login_eyes);
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    confirmPasswordInput.setSelection(confirmPasswordInput.length());
                }
                passwordVisible = !passwordVisible;
            }
        });
        this.toggleNewButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (passwordVisible) {
                    toggleOldButton.setImageResource(R.drawable.login_eyes_close);
                    oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    oldPasswordInput.setSelection(oldPasswordInput.length());
                    toggleNewButton.setImageResource(R.drawable.login_eyes_close);
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPasswordInput.setSelection(newPasswordInput.length());
                    toggleConfirmButton.setImageResource(R.drawable.login_eyes_close);
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPasswordInput.setSelection(confirmPasswordInput.length());
                } else {
                    toggleOldButton.setImageResource(R.drawable.login_eyes);
                    oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    oldPasswordInput.setSelection(oldPasswordInput.length());
                    toggleNewButton.setImageResource(R.drawable.login_eyes);
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newPasswordInput.setSelection(newPasswordInput.length());
                    toggleConfirmButton.setImageResource(R.drawable.login_eyes);
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    confirmPasswordInput.setSelection(confirmPasswordInput.length());
                }
                passwordVisible = !passwordVisible;
            }
        });
        this.toggleConfirmButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (passwordVisible) {
                    toggleOldButton.setImageResource(R.drawable.login_eyes_close);
                    oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    oldPasswordInput.setSelection(oldPasswordInput.length());
                    toggleNewButton.setImageResource(R.drawable.login_eyes_close);
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPasswordInput.setSelection(newPasswordInput.length());
                    toggleConfirmButton.setImageResource(R.drawable.login_eyes_close);
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPasswordInput.setSelection(confirmPasswordInput.length());
                } else {
                    toggleOldButton.setImageResource(R.drawable.login_eyes);
                    oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    oldPasswordInput.setSelection(oldPasswordInput.length());
                    toggleNewButton.setImageResource(R.drawable.login_eyes);
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newPasswordInput.setSelection(newPasswordInput.length());
                    toggleConfirmButton.setImageResource(R.drawable.login_eyes);
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    confirmPasswordInput.setSelection(confirmPasswordInput.length());
                }
                passwordVisible = !passwordVisible;
            }
        });
        // setText("") also fires this field's watcher, so the confirm button is re-evaluated after
        // clearing.
        this.clearOldButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                oldPasswordInput.setText("");
                clearOldButton.setVisibility(View.INVISIBLE);
            }
        });
        this.clearNewButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                newPasswordInput.setText("");
                clearNewButton.setVisibility(View.INVISIBLE);
            }
        });
        this.clearConfirmButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                confirmPasswordInput.setText("");
                clearConfirmButton.setVisibility(View.INVISIBLE);
            }
        });
        // Paints the button for the initial input, which may already include the prefilled old
        // password.
        updateConfirmButton();
    }

    /**
     * Stores isInputValid() in inputValid before painting. A valid state uses the app_queren
     * colour and an invalid one uses app_queren_jia, on a 20dp-radius background. The same colour
     * is passed for both selector arguments in each case.
     */
    protected final void updateConfirmButton() {
        this.inputValid = isInputValid();
        if (this.inputValid) {
            this.confirmButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), ContextCompat.getColor(this, R.color.app_queren), ContextCompat.getColor(this, R.color.app_queren)));
        } else {
            this.confirmButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), ContextCompat.getColor(this, R.color.app_queren_jia), ContextCompat.getColor(this, R.color.app_queren_jia)));
        }
    }

    /**
     * Form-encodes one value with URLEncoder. For example, "a&b=c" becomes "a%26b%3Dc" and a space
     * becomes "+". If UTF-8 were reported unsupported, the raw value would be returned.
     */
    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * All three fields need at least 6 characters, and new must equal confirm exactly. For
     * example, old "123456", new "abcdef" and confirm "abcdeg" give false because the last two
     * differ.
     */
    private boolean isInputValid() {
        if (this.oldPasswordInput.getText().toString().length() >= 6 && this.newPasswordInput.getText().toString().length() >= 6 && this.confirmPasswordInput.getText().toString().length() >= 6 && this.newPasswordInput.getText().toString().equals(this.confirmPasswordInput.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * Result code 2 tells the calling activity the change went through; finish() also unregisters
     * this activity.
     */
    @Override
    public final void onSuccess() {
        this.loadingDialog.dismiss();
        DensityUtil.hideKeyboardAndToast("修改成功", this.oldPasswordInput);
        setResult(2);
        finish();
    }

    /**
     * The activity stays open with the fields intact, so the user can correct the input and submit
     * again.
     */
    @Override
    public final void onError(String errorMessage) {
        this.loadingDialog.dismiss();
        DensityUtil.hideKeyboardAndToast(errorMessage, this.oldPasswordInput);
    }
}
