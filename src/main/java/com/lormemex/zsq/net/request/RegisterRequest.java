package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsqdlb.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Registers a WeChat user with a phone number and SMS code; the reply's data is the new session,
 * read as RegisterTask reads a phone registration's.
 */
public final class RegisterRequest {
    RegisterCallback callback;
    String url = "";

    public interface RegisterCallback extends RegisterTask.RegisterCallback {
    }

    public RegisterRequest(String unionId, String phone, String fromCode, String smsCode, RegisterCallback callback) {
        // The short form sends an empty nickname, avatar and password.
        this(unionId, "", "", phone, "", fromCode, smsCode, callback);
    }

    public RegisterRequest(String unionId, String nickname, String headImg, String phone, String password,
                           String fromCode, String smsCode, RegisterCallback callback) {
        this.callback = callback;
        this.url = ImageUrlUtil.decryptUrl("") + "/v1//user/wxRegist";
        try {
            // Only nickname, avatar and password are URL-encoded; the other fields go into the
            // body as given.
            String body = "wx_union_id=" + unionId + "&nickname=" + URLEncoder.encode(nickname, "utf-8")
                    + "&avatar=" + URLEncoder.encode(headImg, "utf-8") + "&phone=" + phone + "&password=" + URLEncoder.encode(password, "utf-8")
                    + "&from_code=" + fromCode + "&msgcode=" + smsCode + "&timestamp=" + TimeUtil.currentTimestamp(2);
            // Signed over the URL plus the unsigned body, and the signature is appended; the body
            // must stay as it is once signed.
            body = body + ImageUrlUtil.signQuery(this.url + "?" + body);
            // The reply goes to a new RegisterTask wrapping the callback, not to this object; if
            // utf-8 is refused, nothing is sent.
            new HttpRequest(1, this.url, body.getBytes("utf-8"), new String[]{"Content-Type"},
                    new String[]{"application/x-www-form-urlencoded"}, "utf-8", 10000, new RegisterTask(callback), "POST", true, "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
