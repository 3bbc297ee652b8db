/*
 * Creates the Tencent SDK instance for an Activity and holds a listener for its UI callbacks. init
 * must run before tencent is read, and each call replaces the shared static instance.
 */
package com.lormemex.zsq.net.request;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public final class QqAuthHelper{
    public static Tencent tencent;
    public Activity activity;
    public void init(Activity activity){
        this.activity = activity;
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID",activity);
    }


    public IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object doComplete) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWarning(int i) {

        }
    };
}
