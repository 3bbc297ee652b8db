package com.selrorio.keshi;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 基础页面转换器 - 定义页面过渡动画的统一接口
 * 
 * 【核心功能】
 * 1. 实现 ViewPager.PageTransformer 接口，提供默认的 transformPage() 实现
 * 2. 根据页面位置分发到不同的处理方法（左侧、右侧、屏幕外）
 * 3. 提供静态工厂方法快速创建默认实现
 * 4. 定义抽象方法供子类实现具体的动画逻辑
 * 
 * 【关键设计】
 * - 模板方法模式：transformPage() 统一分发，具体实现在子类
 * - 单一职责：此类只负责分发和接口定义，不包含具体的动画实现
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    /** 
     * 页面滑动回调 - 实现 ViewPager.PageTransformer 接口的方法
     * position 的含义：
     *    0: 页面位于中间
     *   -1 到 0: 页面位于左侧
     *    0 到 1: 页面位于右侧
     *   小于 -1 或大于 1: 页面完全在屏幕外
     * 
     * 工作流程：
     * 1. position 在 [-1, 0] 时交给 transformLeft()
     * 2. position 在 (0, 1] 时交给 transformRight()
     * 3. 其余情况交给 transformOffScreen()
     */
    @Override
    public void transformPage(View view, float position) {
        // Ranges: below -1 is off screen, [-1, 0] is the left side, (0, 1] is the right side,
        // above 1 is off screen. Exactly 0 counts as left, and NaN fails every comparison and goes
        // to the last branch.
        if (position < -1) { // 【情况1】页面完全离开左侧，完全不可见状态
            transformOffScreen(view);
        } else if (position <= 0) { // 【情况2】页面在左侧
            transformLeft(view, position);
        } else if (position <= 1) { // 【情况3】页面在右侧
            transformRight(view, position);
        } else { // 【情况4】页面完全离开右侧，完全不可见状态
            transformOffScreen(view);
        }
    }
    
    /** 
     * 工厂方法 - 快速创建默认的页面转换器
     * 返回缩放效果的 ScalePageTransformer，不监听滑动事件
     * 
     * @return 默认的 BasePageTransformer 实现（Scale 转换器）
     */
    public static BasePageTransformer create() {
        // A subclass that overrides transformPage replaces this dispatch and must call the three
        // hooks itself, as ScalePageTransformer does.
        return new ScalePageTransformer();
    }
    
    /** 
     * 工厂方法 - 创建带有变化监听的页面转换器
     * 与上面的方法相同，但允许传入一个监听器来监听 Banner 的滑动变化
     * 
     * @param listener Banner 变化的监听器，用于在动画执行时回调变化事件
     * @return 带有监听功能的 PageTransformer 实例
     */
    public static ViewPager.PageTransformer create(ok爱奇艺轮播.OnBannerChangeListener listener) {
        return new ScalePageTransformer(listener);
    }

    /** 
     * 抽象方法 - 处理左侧页面的过渡动画
     * 
     * @param page 要处理的视图
     * @param position 页面的位置值（-1 到 0），表示页面在左侧离开屏幕的程度
     *                0 表示正常位置，-1 表示完全离开屏幕
     */
    public abstract void transformLeft(View page, float position);

    /** 
     * 抽象方法 - 处理右侧页面的过渡动画
     * 
     * @param page 要处理的视图
     * @param position 页面的位置值（0 到 1），表示页面在右侧离开屏幕的程度
     *               0 表示正常位置，1 表示完全离开屏幕
     */
    public abstract void transformRight(View page, float position);

    /** 
     * 抽象方法 - 处理完全离开屏幕的页面
     * 当页面的位置值小于 -1 或大于 1 时调用
     * 
     * @param page 要处理的视图（完全离开屏幕的页面）
     */
    public abstract void transformOffScreen(View page);
}
