/*
 * Converts a jump link on the server and opens the returned target, all started from the
 * constructor. It shows a LoadingDialog, sends a signed GET with the encoded jump_url and
 * jump_type, and handles the reply in onStringResult. A failed reply is mapped by its code to
 * UserSession.saveConfig(""), a toast or a new TaobaoAuthHelper. A successful one is dispatched on
 * data.jump_type to a TradeNavigator opener.
 */
package com.lormemex.zsq.net.request;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.d.a.DensityUtil;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsq.trade.TradeNavigator;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.lormemex.zsqdlb.util.UrlUtil;
import com.evlenia.bwe.LoadingDialog;

/**
 * 转换跳转链接并按类型打开
 */
public final class RedirectConvertRequest implements ResultListener {
    Context context;
    String url = "";
    LoadingDialog loadingDialog;

    /**
     * context must be an Activity for any target to open, because each branch casts it and a
     * ClassCastException there is only caught and logged.
     */
    public RedirectConvertRequest(Context context, int jumpType, String jumpUrl) {
        this.context = context;
        url = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/app/Redirects/convertActivity";

        //动画
        loadingDialog = new LoadingDialog(context);
        String[] reqKey = new String[]{"token"};
        String[] reqValue = new String[]{UserSession.getToken()};

        String paramStr = "jump_url=" + UrlUtil.encode(jumpUrl, "utf-8") + "&jump_type=" + jumpType;
        String urlStr =url+"?"+paramStr+"&timestamp="+ TimeUtil.currentTimestamp(2);
        loadingDialog.show();
        new HttpRequest(1, urlStr+ImageUrlUtil.signQuery(urlStr), null, reqKey, reqValue, "utf-8", 10000, this, "GET", true);
    }

    @Override
    public void onStringResult(String str, String identify, int requestCode) {
        if(requestCode == 1){
            // Dismissed before parsing, so the dialog closes even when the body is not valid JSON.
            loadingDialog.dismiss();

            JSONObject json;
            try {
                json = new JSONObject(str);
                boolean ok = json.getJSONObject("info").getBoolean("ok");
                if (!ok) {

                    // optInt returns 0 when code is missing, so such failures fall through to the
                    // info.message toast.
                    if(json.optInt("code")==116){
                        UserSession.saveConfig("");
                        return;
                    }else if(json.optInt("code")==114){
                        DensityUtil.showToast("错误代码"+json.optInt("code"));
                        return;
                    }else if(json.optInt("code")==122){
                        new TaobaoAuthHelper(context);
                        return;
                    }
                    DensityUtil.showToast(json.getJSONObject("info").getString("message"));
                    return;
                }
                // Code 116 on a successful reply still calls saveConfig("") but does not stop the
                // jump below.
                if(json.optInt("code")==116){
                    UserSession.saveConfig("");
                }

                // Example: data {jump_type:9, jump_url:"u"} calls openJdApp(activity, "u"); a
                // missing jump_type reads as 0 and reaches the update toast.
                String jumpUrl = json.getJSONObject("data").optString("jump_url");
                int jumpType = json.getJSONObject("data").optInt("jump_type");

                //jumpType:12 跳拼多多
                //jumpType:6   跳淘宝
                //jumpType:9   跳京东


                if(jumpType==6){
                    try {
                        TradeNavigator.openTaobaoUrl((Activity)context, jumpUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (jumpType==9){
                    try {
                        TradeNavigator.openJdApp((Activity)context, jumpUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (jumpType==12){
                    try {
                        // The same jumpUrl is passed as both link arguments.
                        TradeNavigator.openPinduoduoLink((Activity)context,jumpUrl,jumpUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    DensityUtil.showToast("无法识别标识，请更新至最新版");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
    @Override
    public void onBytesResult(byte[] str, String identify, int requestCode) {
    }


}
