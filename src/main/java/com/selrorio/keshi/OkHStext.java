/*
 * A compound view holding an info text and a title text inflated from a layout, whose colors set状态
 * switches between a highlight and black.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlenia.bwe.R;

public class OkHStext extends LinearLayout {

    public TextView infoText;
    public TextView titleText;

    public OkHStext(Context context) {
        // Passes null attributes to the two-argument constructor, so inflation and the view
        // lookups live in one place.
        this(context, null);
    }
    public OkHStext(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as root attaches the inflated views to this layout, where the findViewById
        // calls then find them.
        LayoutInflater.from(context).inflate(R.layout.list_h_shuang_text, this);
        infoText = (TextView) findViewById(R.id.h_xinxi);
        titleText = (TextView) findViewById(R.id.h_biaoti);
    }

    /**
     * true colours both texts red; false sets them to opaque black.
     */
    public void set状态(boolean paramBoolean) {
        if (paramBoolean) {
            titleText.setTextColor(Color.parseColor("#EE4359"));
            infoText.setTextColor(Color.parseColor("#EE4359"));
        } else {
            titleText.setTextColor(Color.BLACK);
            infoText.setTextColor(Color.BLACK);
        }
    }
}
