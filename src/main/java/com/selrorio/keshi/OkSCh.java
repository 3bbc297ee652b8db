/*
 * A card built entirely in code: a 100dp image, a 40dp check icon and a single-line commission
 * label, all inside a background with 1dp padding. Nothing positions the image or the icon, so
 * RelativeLayout places both at the top-left. Because children are drawn in the order they are
 * added, the icon sits over the image and the label over the image's bottom edge.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.d.a.DensityUtil;
import com.evlenia.bwe.R;

public class OkSCh extends RelativeLayout {
    ImageView checkBox;
    TextView commissionText;
    ImageView imageView;

    public OkSCh(Context context) {
        super(context);
        setBackgroundResource(R.drawable.lk_shape_imgecard);
        this.imageView = new ImageView(getContext());
        this.imageView.setId(R.id.imageView2);
        setPadding(DensityUtil.dp2px(1), DensityUtil.dp2px(1), DensityUtil.dp2px(1), DensityUtil.dp2px(1));
        addView(this.imageView, DensityUtil.dp2px(100), DensityUtil.dp2px(100));
        checkBox = new ImageView(getContext());
        checkBox.setId(R.id.checkBox);
        checkBox.setImageResource(R.drawable.lk_select_shapeimg);
        checkBox.setPadding(DensityUtil.dp2px(8), DensityUtil.dp2px(8), DensityUtil.dp2px(8), DensityUtil.dp2px(8));
        addView(this.checkBox, DensityUtil.dp2px(40), DensityUtil.dp2px(40));
        this.commissionText = new TextView(getContext());
        this.commissionText.setId(R.id.yongjin);
        this.commissionText.setBackgroundColor(Color.parseColor("#f1f7e9"));
        this.commissionText.setGravity(Gravity.CENTER);
        this.commissionText.setSingleLine(true);
        this.commissionText.setTextSize(12.0f);
        this.commissionText.setTextColor(Color.parseColor("#4d7910"));
        // -2 is WRAP_CONTENT; the 100dp width matches the image, so the label spans the image's
        // bottom edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(100), -2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(this.commissionText, layoutParams);
    }
}
