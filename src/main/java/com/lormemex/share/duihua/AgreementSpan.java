/*
 * Makes a span of text into a tappable agreement link. It draws the span in red with no underline.
 * On tap it opens the Liulanqi screen with the URL that RemoteConfig gives for its key.
 */
package com.lormemex.share.duihua;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lormemex.zsq.config.RemoteConfig;
import com.evlenia.bwe.Liulanqi;

/**
 * 包装协议点击响应事件
 */
public final class AgreementSpan extends ClickableSpan {

    String key;
    Context context;

    public AgreementSpan(String key, Context context) {
        this.key = key;
        this.context = context;
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // The super call applies the default link colour and underline, so the two settings after
        // it must come later to override them.
        super.updateDrawState(ds);

        ds.setColor(Color.parseColor("#ef3d3d"));//设置文字颜色
        ds.setUnderlineText(false);      //不显示下划线

    }

    @Override
    public final void onClick(View widget) {

        try {
            // Only the keys "yhxy" (user protocol URL) and "yszc" (protocol URL) start anything,
            // and any other key is ignored. A null key or a failing startActivity throws inside
            // the try and is only logged.
            if (key.equals("yhxy")) {
                Intent web = new Intent(context, Liulanqi.class);
                web.putExtra("url", RemoteConfig.getUserProtocolUrl());
                web.putExtra("zulian", 1);
                web.putExtra("biaoti", "");
                context.startActivity(web);
            } else if (key.equals("yszc")) {
                Intent web = new Intent(context, Liulanqi.class);
                web.putExtra("url", RemoteConfig.getProtocolUrl());
                web.putExtra("zulian", 1);
                web.putExtra("biaoti", "");
                context.startActivity(web);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
