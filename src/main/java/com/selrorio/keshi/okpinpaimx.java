/*
 * A product tile bound from a JSON object by setneirong. It shows the product image, the price
 * after coupon, a commission figure that depends on the user's order level, and a coupon amount,
 * hiding any part that has no value. Tapping the tile requests the product detail by good_item_id
 * and coupon_activity_id while a loading dialog shows. The callback then either constructs a
 * TaobaoAuthHelper on error code 122 or opens okxiangqing with the detail JSON under "json2",
 * using the object last stored in data.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.application;
import com.evlenia.bwe.okxiangqing;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class okpinpaimx extends LinearLayout {

    //数据成员
    private ImageView avatar;
    /**
     * Holds the last object given to setneirong and is read when the tile is tapped. A null bind
     * hides the tile with INVISIBLE, which keeps its space in the layout.
     */
    JSONObject data;

    private TextView text1;

    private TextView couponPriceText;
    private TextView commissionText;
    View commissionLayout;
    DecimalFormat fmt;
    View couponLayout;

    GoodsRequest requester;

    LoadingDialog loadingDialog;

    public okpinpaimx(Context context) {
        super(context);
        initView();
    }

    public okpinpaimx(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public okpinpaimx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }
    private void initView(){
        loadingDialog = new LoadingDialog(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.ok_fenlei_pinpai, this,true);

        //获取控件
        avatar = (ImageView) findViewById(R.id.avater);
        text1 = (TextView) findViewById(R.id.xianjia);
        couponPriceText = (TextView) findViewById(R.id.xianjia3);

        couponLayout = findViewById(R.id.quan_bj);

        commissionLayout = findViewById(R.id.jrt_yjjfs_bj);
        commissionText = (TextView) findViewById(R.id.jrt_yjjfs);

        fmt = new DecimalFormat("#0.00");
        setSoundEffectsEnabled(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                //加载详情
                requester = new GoodsRequest(new GoodsRequest.GoodsCallback() {
                    @Override
                    public void onImagesLoaded(List<String> images) {

                    }

                    @Override
                    public void onGoodsLoaded(JSONArray items) {
                    }

                    @Override
                    public void onGoodDetail(JSONObject details, int errorCode) {
                        // Code 122 leads to a TaobaoAuthHelper being constructed with the context
                        // instead of opening details. Any other code opens the detail screen with
                        // the details serialized to a string; the loading dialog is dismissed in
                        // both branches.
                        if (errorCode==122) {
                            loadingDialog.dismiss();
                            new TaobaoAuthHelper(getContext());
                        }
                        else {
                            loadingDialog.dismiss();
                            Intent in = new Intent(getContext(), okxiangqing.class);
                            in.putExtra("json2",details.toString());
                            getContext().startActivity(in);
                        }
                    }
                });
                try {
                    // getString throws JSONException when good_item_id is missing, and the catch
                    // then skips showing the loading dialog. optString gives an empty
                    // coupon_activity_id instead of failing. The dialog is shown only after the
                    // request call returns.
                    requester.requestGoodDetail(data.getString("good_item_id"), data.optString("coupon_activity_id"));
                    loadingDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void setneirong(JSONObject data){

        if(data==null){
            setVisibility(INVISIBLE);
        }else{
            setVisibility(VISIBLE);
        }
        this.data = data;
        if (data == null) {
            return;
        }


        //填充商品图片
        String imgurl = data.optString("good_main_image");
        if (avatar.getTag()==null) {
            avatar.setTag("");
        }
        // The tag remembers the raw URL, so rebinding the same product skips reloading.
        // ImageUrlUtil.thumbnail300 is applied only to the URL handed to the loader, not to the
        // stored tag.
        if (!avatar.getTag().toString().equals(imgurl)) {
            ImageLoader.getInstance().displayImage(ImageUrlUtil.thumbnail300(
                    imgurl), avatar, application.imageOptions);
        }
        avatar.setTag(imgurl);

        //显示价格
        text1.setText(""+data.optDouble("good_price_last_coupon"));

        //显示佣金
        double y = data.optDouble("good_brokerage");
        String yjjfs = "";
        // optDouble yields NaN when good_brokerage is missing, which skips the calculation. Order
        // levels 2, 3 and 6 use factors 0.445, 0.712 and 0.801; for example, brokerage 10 at level
        // 3 gives "7.12". Other levels of 2 or more, such as 4 or 5, leave the string empty.
        if (!Double.isNaN(y) && UserSession.getOrder() >= 2) {
            if (UserSession.getOrder() == 2)
                yjjfs = fmt.format(y * 0.89 * 0.5);
            else if (UserSession.getOrder() == 3)
                yjjfs = fmt.format(y * 0.89 * 0.8);
            else if (UserSession.getOrder() == 6)
                yjjfs = fmt.format(y * 0.89 * 0.9);

        }
        commissionLayout.setVisibility(View.VISIBLE);
        // An empty or negative formatted value hides the commission row. The row is made visible
        // just above, so a view rebound after being hidden shows the row again when a value
        // exists.
        if (yjjfs.length() == 0) {
            commissionLayout.setVisibility(View.GONE);
        }
        else if (yjjfs.startsWith("-")) {
            commissionLayout.setVisibility(View.GONE);
        }
        else {
            commissionText.setText(yjjfs);
        }



        //优惠券
        DecimalFormat fmtQuan = new DecimalFormat("#0.0");
        try {
            // coupon_price defaults to 0 when missing. It is formatted to one decimal and ".0" is
            // replaced by nothing: for example 5.0 becomes "5", 5.5 stays "5.5", and 0 becomes
            // "0", which hides the coupon area.
            double doublePrice = Double.parseDouble(
                    StringUtil.replace(fmtQuan.format(Double.parseDouble(
                            "" + data.optDouble("coupon_price", 0))), ".0", ""));
            if (doublePrice == 0) {
                couponLayout.setVisibility(View.GONE);
            }
            else {
                couponLayout.setVisibility(View.VISIBLE);
            }
            String couponPrice = StringUtil.replace(
                    fmtQuan.format(Double.parseDouble(
                            "" + data.optDouble("coupon_price", 0))), ".0", "");
            couponPriceText.setText(couponPrice);
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
            // A NumberFormatException from parseDouble hides the coupon area, and the coupon price
            // text keeps whatever it showed before.
            couponLayout.setVisibility(View.GONE);
        }
    }
}
