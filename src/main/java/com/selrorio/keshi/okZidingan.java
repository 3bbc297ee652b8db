/*
 * A row view that inflates ok_list_liaotian11 into itself, shows a title and an optional image
 * from a JSON object, and passes the stored url to TradeNavigator.openLink when tapped.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.trade.TradeNavigator;
import com.evlenia.bwe.R;
import com.evlenia.bwe.application;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class okZidingan extends LinearLayout {

    //JSON数据成员
    public ImageView image;
    public TextView title;
    /**
     * Starts empty and is replaced on each setJSON call. The click handler reads it at click time,
     * so a tap before setJSON passes an empty string.
     */
    String url = "";

    public okZidingan(Context context) {
        this(context,null);
    }

    public okZidingan(Context context, AttributeSet attrs) {
        super(context, attrs);

        //加载布局
        LayoutInflater.from(getContext()).inflate(R.layout.ok_list_liaotian11,this);
        image = (ImageView) findViewById(R.id.img1);
        title = (TextView) findViewById(R.id.biaoti1);

        //点击处理
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeNavigator.openLink(url, getContext());
            }
        });

    }
    public void setJSON(JSONObject json) {
        //数据填充
        String t = json.optString("biaoti");
        title.setText(t);

        //导航地址
        url = json.optString("url");

        //图片
        String u = json.optString("img");
        // optString returns an empty string for a missing key, so a row without "img" hides its
        // image.
        if (u.length()==0) {
            image.setVisibility(GONE);
        }
        else {
            image.setVisibility(VISIBLE);

            // The tag holds the last URL loaded into this view, so rebinding with the same URL
            // skips a new load. The empty default makes the first non-empty URL always load.
            if (image.getTag()==null) {
                image.setTag("");
            }
            if (!image.getTag().toString().equals(u)) {
                ImageLoader.getInstance().displayImage(u,image,application.buildPlainImageOptions());
            }
            image.setTag(u);
        }
    }
}
