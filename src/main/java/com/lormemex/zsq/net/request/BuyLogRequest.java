/*
 * Reports a purchase record to the server as soon as it is constructed. The goods and coupon
 * fields form a form-encoded POST body, while only the timestamp goes into the signed URL query.
 * The response's info.ok and info.message are passed to BuyLogCallback.onResult, or false with a
 * fixed message when the body cannot be parsed.
 */
package com.lormemex.zsq.net.request;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.lormemex.zsqdlb.util.UrlUtil;

/**
 * 将订单记录上报
 */
public final class BuyLogRequest implements ResultListener {
    BuyLogCallback callback;
    String url = "";




    public BuyLogRequest(String goods_id, String coupon_id,String coupon_price,String goods_name,String goods_price, BuyLogCallback callback) {
        url = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/user/editBuyLog";
        String[] reqKey=new String[]{"token"};
        String[] reqValue=new String[]{UserSession.getToken()};
        this.callback = callback;

        // Only goods_name is URL-encoded; the other values are inserted as given, so a value
        // containing & or = would split into extra fields.
        String paramsString =
                "goods_id="+goods_id+
                "&coupon_id="+coupon_id+
                "&coupon_price="+ coupon_price +
                "&goods_name="+ UrlUtil.encode(goods_name,"utf-8") +
                "&goods_price="+ goods_price;



        String urlStr =url+"?timestamp="+ TimeUtil.currentTimestamp(2);
        try {
            // UTF-8 is a charset every Java platform must support, so the fallback using the
            // default charset is not expected to run.
            post(urlStr+ImageUrlUtil.signQuery(urlStr),paramsString.getBytes("utf-8"),reqKey,reqValue,"utf-8","POST");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            post(urlStr+ImageUrlUtil.signQuery(urlStr),paramsString.getBytes(),reqKey,reqValue,"utf-8","POST");
        }
    }
    private void post(String urlStr,byte[] post,String[] reqKey,String[] reqValue,String encode,String action){
        // Request id 2 here is the code onStringResult checks; changing one without the other
        // means the callback is never called.
        new HttpRequest(2,urlStr,post,   reqKey,reqValue,    encode,5000,this,action,true);

    }

    @Override
    public void onStringResult(String str, String identify, int requestCode) {
        if(requestCode == 2){
            JSONObject json;
            try {
                json = new JSONObject(str);
                callback.onResult(json.getJSONObject("info").getBoolean("ok"),json.getJSONObject("info").getString("message"));

            } catch (JSONException e) {
                e.printStackTrace();
                callback.onResult(false,"连接服务器异常");
            }

        }
    }
    @Override
    public void onBytesResult(byte[] str, String identify, int requestCode) {
    }


    public interface BuyLogCallback {
        public void onResult(boolean  result,String msg);

    }
}
