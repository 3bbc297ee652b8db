/*
 * Scales the side pages of a ViewPager banner down toward 85% as they move away from the centre,
 * and reports each visible page's offset to an optional banner listener. transformPage sets alpha,
 * translation and scale itself, then dispatches to transformLeft, transformRight or
 * transformOffScreen using the same boundaries as BasePageTransformer. The left and right handlers
 * read an Integer tag from the page's R.id.sht child and pass it, together with the offset, to
 * onBannerMoved; without a listener they only read that tag.
 */
package com.selrorio.keshi;

import android.view.View;

import com.evlenia.bwe.R;
import com.nineoldandroids.view.ViewHelper;

public final class ScalePageTransformer extends BasePageTransformer {
    /**
     * This is the lower bound for the scale: 1 - |position| drops below 0.85 once |position|
     * exceeds 0.15, so every page farther out stays at 85%.
     */
    private static float MIN_SCALE = 0.85f; // 页面缩小后的最小缩放比例（0.85 表示缩放到 85% 大小）
    /**
     * With START_ALPHA at 1.0 the alpha formula in transformPage gives 1.0 for every scale, so
     * visible pages stay fully opaque.
     */
    private static float START_ALPHA = 1.0f; // 页面缩放到最小时的透明度
    ok爱奇艺轮播.OnBannerChangeListener listener; // 轮播图滑动回调接口，用于监听轮播图滑动事件

    public ScalePageTransformer () {
    }
    public ScalePageTransformer (ok爱奇艺轮播.OnBannerChangeListener listener) {
        this.listener = listener; // 设置滑动回调监听器
    }

    /**
     * 【核心方法】页面过渡动画的主要实现
     *
     * 工作原理：
     * - ViewPager 在用户左右滑动时，会调用此回调
     * - position 为 0 时页面居中，-1 表示完全在左侧，1 表示完全在右侧
     * - 根据 position 的绝对值计算缩放比例和透明度
     *
     * 动画效果：
     * - 中心页面保持原始大小
     * - 左右页面逐渐缩小，最小缩放到 MIN_SCALE
     * - 透明度在 1.0 与 START_ALPHA 之间按缩放比例线性变化
     *
     * @param view 当前要变换的页面 View
     * @param position 页面的位置
     */
    @Override
    public final void transformPage(View view, float position) {
        // 读取 sht 标签（结果未使用）
        if (view.findViewById(R.id.sht) != null) {
            try {
                ((Integer) view.findViewById(R.id.sht).getTag()).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
                                                               
        int pageWidth = view.getWidth();                      
        int pageHeight = view.getHeight();                     

        // The negated comparison also catches NaN, which fails every comparison; such a page gets
        // alpha 0 here and is then routed to transformOffScreen by the else branch below.
        if (position < -1.0f || !(position <= 1.0f)) {
            // 【边界保护】当 position 不在 [-1, 1] 范围内时（页面完全离开屏幕），
            // 直接设置透明度为 0（完全隐藏）
            ViewHelper.setAlpha(view, 0.0f);
        } else {
            // position 在有效范围内，进行缩放和透明度计算

            // 计算当前缩放比例（确保不会小于 MIN_SCALE，防止过度缩小）
            float currentScale = Math.max(MIN_SCALE, 1.0f - Math.abs(position));

            // 计算缩放导致的尺寸变化量（用于后续的位移计算）
            float heightVerticalMargin = pageHeight * (1.0f - currentScale) / 2.0f;
            // Worked example: pageWidth 1000, pageHeight 500 and position -0.1 give scale 0.9, a
            // width margin of 50 and a height margin of 25, so the left page shifts right by 50 -
            // 12.5 = 37.5px.
            float widthHorizontalMargin = pageWidth * (1.0f - currentScale) / 2.0f;
            // heightVerticalMargin = 高度方向单侧缩进量
            // widthHorizontalMargin = 宽度方向单侧缩进量
            // 例：pageWidth=1000, currentScale=0.85
            //     widthHorizontalMargin = 1000 * 0.15 / 2 = 75

            // 根据页面在左侧还是右侧，进行方向相反的水平平移
            if (position < 0.0f) {
                // 左侧页面向右平移
                ViewHelper.setTranslationX(view, widthHorizontalMargin - heightVerticalMargin / 2.0f);
            } else {
                // 右侧页面向左平移
                ViewHelper.setTranslationX(view, -widthHorizontalMargin + heightVerticalMargin / 2.0f);
            }

            // 应用计算出的缩放比例（X 和 Y 轴都按照相同比例）
            ViewHelper.setScaleX(view, currentScale);
            ViewHelper.setScaleY(view, currentScale);
            
            // 计算透明度：将缩放范围 [MIN_SCALE, 1] 线性映射到透明度范围 [START_ALPHA, 1]
            float currentAlpha = START_ALPHA + (currentScale - MIN_SCALE) / (1.0f - MIN_SCALE) * (1.0f - START_ALPHA);
            ViewHelper.setAlpha(view, currentAlpha);
        }

        // 根据 position 的大小分配给不同的处理方法
        if (position < -1.0f) {
            // position < -1：页面完全离开左侧屏幕
            transformOffScreen(view);
        } else if (position <= 0.0f) {
            // -1 <= position <= 0：页面在左侧
            transformLeft(view, position);
        } else if (position <= 1.0f) {
            // 0 < position <= 1：页面在右侧
            transformRight(view, position);
        } else {
            // position > 1：页面完全离开右侧屏幕
            transformOffScreen(view);
        }
    }

    @Override
    public final void transformOffScreen(View view) {
        // 读取 sht 标签（结果未使用）
        if (view.findViewById(R.id.sht) != null) {
            try {
                ((Integer) view.findViewById(R.id.sht).getTag()).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void transformLeft(View view, float position) {
        int payloadMode = -1;
        if (view.findViewById(R.id.sht) != null) {
            try {
                // The tag must be an Integer. A missing tag fails on unboxing and any other type
                // fails the cast; the exception is printed and payloadMode stays -1.
                payloadMode = ((Integer) view.findViewById(R.id.sht).getTag()).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            // Left pages report the negated position, so the listener gets a value from 0 to 1 in
            // both directions and tells them apart by the boolean: false here, true in
            // transformRight.
            listener.onBannerMoved(-1.0f * position, false, payloadMode, 0);
        }
    }

    @Override
    public final void transformRight(View view, float position) {
        int payloadMode = -1;
        if (view.findViewById(R.id.sht) != null) {
            try {
                payloadMode = ((Integer) view.findViewById(R.id.sht).getTag()).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onBannerMoved(position, true, payloadMode, 0);
        }
    }
}
