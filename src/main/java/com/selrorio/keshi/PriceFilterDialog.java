/*
 * Builds a dialog entirely in code. The constructor stacks a title, a message, a hidden content
 * layout, a hidden edit box, an initially hidden extra area, a divider line and a button row into
 * a vertical root, then installs that root in a Dialog styled with custom_dialog. The number of
 * buttons is decided once from the texts and kept in buttonMode: a non-empty negative text gives
 * three stacked buttons, otherwise a non-empty neutral text gives two side-by-side buttons,
 * otherwise only the positive button appears. showFilterView or showPageView can then fill the
 * extra area, and calling showFilterView also changes what the positive button does.
 * applyPositiveStyle and applyNeutralStyle restyle buttons according to the buttonMode the
 * constructor chose.
 */
package com.selrorio.keshi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;

/**
 * PriceFilterDialog - 价格筛选对话框
 * <p>
 * 功能特点：
 * 1. 可显示最低价和最高价输入区域
 * 2. 可显示页码输入区域
 * 3. 根据传入的按钮文本自动选择单按钮、双按钮或三按钮布局
 */
public  final class PriceFilterDialog {

    // ====================
    // 【布局区域】UI 组件声明
    // ====================

    // ---------- 主容器 ----------
    public LinearLayout rootView;          // 根容器（垂直方向）

    // ---------- 标题区域 ----------
    public TextView titleView;             // 标题文本

    // ---------- 消息区域 ----------
    public TextView messageView;           // 消息/提示文本

    // ---------- 内容区域 ----------
    public LinearLayout contentLayout;     // 内容布局（隐藏）
    /**
     * Stays GONE until showFilterView or showPageView adds an inflated view to it and makes it
     * visible; it sits between the hidden edit box and the divider line.
     */
    public LinearLayout extraLayout;       // 额外内容布局（用于显示筛选视图）

    // ---------- 按钮区域 ----------
    LinearLayout buttonRow;                // 按钮行
    /**
     * Its click behaviour is wired in the constructor; applyPositiveStyle can later replace its
     * background, text color and text size.
     */
    public TextView positiveButton;        // 确定按钮
    public TextView neutralButton;         // 默认排序按钮
    public TextView negativeButton;        // 取消按钮

    // ---------- 分割线 ----------
    TextView divider1;
    /**
     * Together with divider1 this separates the buttons: in three-button mode both are 1px-high
     * rows between the stacked buttons, in two-button mode only divider1 is used as a 1px-wide
     * column, and in one-button mode neither is added.
     */
    TextView divider2;

    // ====================
    // 【价格筛选区域】价格输入组件
    // ====================

    LinearLayout filterView;               // 价格筛选视图
    /**
     * Both price fields are set only by showFilterView and are null before that; the positive
     * handler touches them only after filterView has become non-null.
     */
    public EditText minPriceEdit;          // 最低价输入框
    public EditText maxPriceEdit;          // 最高价输入框

    // ====================
    // 【分页区域】分页输入组件
    // ====================

    public LinearLayout pageView;          // 分页视图（XML 加载）
    /**
     * Set by showPageView from the R.id.zuidi view of the page layout, and stays null if
     * showPageView is never called.
     */
    public EditText pageEdit;              // 页码输入框

    // ====================
    // 【核心字段】基础变量
    // ====================

    public Context context;                 // 上下文
    /**
     * Shared by the three click handlers and by dismiss().
     */
    public Dialog dialog;                   // 对话框实例

    // ---------- 文本内容（设置后保存）----------
    String title = "";                      // 标题文本
    String message = "";                    // 消息文本
    /**
     * The button texts decide the layout: negativeText is checked first, then neutralText, so a
     * non-empty negative text gives three buttons even when neutralText is empty.
     */
    String positiveText = "";               // 确定按钮文本
    String neutralText = "";                // 默认排序按钮文本
    String negativeText = "";               // 取消按钮文本

    // ---------- 按钮样式模式 ----------
    // 0: 单按钮模式 (只有确定按钮)
    // 1: 双按钮模式 (确定 + 默认排序)
    // 2: 三按钮模式 (确定 + 默认排序 + 取消)
    public int buttonMode = 0;

    // ---------- 回调接口 ----------
    ActionCallback listener;

    // ---------- 编辑框（默认隐藏）----------
    EditText contentEdit;

    // ====================
    // 【核心方法】构造函数
    // ====================

    public PriceFilterDialog(Context context, String title, String message, String positive, String neutral, String negative, ActionCallback listener) {
        // ====================
        // 【第一部分】保存基本信息
        // ====================
        this.context = context;
        // title, neutral and negative must not be null, because the constructor calls length() on
        // each of them; an empty string is what hides the title or drops buttons.
        this.title = title;
        this.message = message;

        this.positiveText = positive;
        this.neutralText = neutral;
        this.negativeText = negative;

        // Only neutral clicks call the listener. The neutral button is added whenever the neutral
        // or negative text is non-empty, so in those cases the listener must be non-null.
        this.listener = listener;

        // ====================
        // 【第二部分】创建 Dialog 并设置基础样式
        // ====================
        this.dialog = new Dialog(this.context, R.style.custom_dialog);

        // ====================
        // 【第三部分】构建根容器布局
        // ====================

        // ---------- 创建根容器（垂直方向）----------
        this.rootView = new LinearLayout(this.context);
        this.rootView.setOrientation(LinearLayout.VERTICAL);

        // ---------- 创建编辑框 ----------
        this.contentEdit = new EditText(this.context);
        this.contentEdit.setTextSize(18.0f);
        this.contentEdit.setPadding(0, DensityUtil.dp2px(3), 0, DensityUtil.dp2px(3));

        // ---------- 创建内容布局（隐藏）----------
        this.contentLayout = new LinearLayout(this.context);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);

        // ====================
        // 【第四部分】配置标题 TextView
        // ====================
        this.titleView = new TextView(this.context);
        // MEASURED_STATE_MASK is 0xFF000000, used here as an opaque black text color.
        this.titleView.setTextColor(ViewCompat.MEASURED_STATE_MASK);
        this.titleView.setTextSize(18.0f);
        this.titleView.setGravity(Gravity.CENTER);  // 居中
        this.titleView.setPadding(0, DensityUtil.dp2px(10), 0, 0);

        // 将标题添加到根容器
        this.rootView.addView(this.titleView, new LinearLayout.LayoutParams(DensityUtil.dp2px(290), -2));

        // 设置标题文本
        this.titleView.setText(this.title);

        // 控制标题显示/隐藏（空文本时隐藏）
        if (this.title.length() > 0) {
            // An empty title becomes GONE so it takes no space, while the message view below stays
            // in the layout even when its text is empty.
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.titleView.setVisibility(View.GONE);
        }

        // ====================
        // 【第五部分】配置消息 TextView
        // ====================
        this.messageView = new TextView(this.context);
        this.messageView.setTextColor(Color.parseColor("#999999"));
        this.messageView.setTextSize(16.0f);
        this.messageView.setGravity(Gravity.CENTER);  // 居中
        this.messageView.setSingleLine(false);  // 允许多行
        this.messageView.setText(this.message);
        this.messageView.setPadding(DensityUtil.dp2px(10), DensityUtil.dp2px(18), DensityUtil.dp2px(10), DensityUtil.dp2px(18));

        // 将消息添加到根容器
        this.rootView.addView(this.messageView, new LinearLayout.LayoutParams(DensityUtil.dp2px(280), -2));

        // ====================
        // 【第六部分】添加内容布局和额外布局
        // ====================

        // 添加内容布局
        this.rootView.addView(this.contentLayout, new LinearLayout.LayoutParams(-1, -2));
        this.contentLayout.setVisibility(View.GONE);  // 默认隐藏

        // ---------- 添加编辑框（默认隐藏）----------
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(280), -2);
        contentParams.weight = 1.0f;
        contentParams.setMargins(DensityUtil.dp2px(10), 0, DensityUtil.dp2px(10), DensityUtil.dp2px(0));
        // The weight of 1 acts along the root's vertical axis, but the edit box is set GONE
        // further down, so while hidden it takes no space.
        this.rootView.addView(this.contentEdit, contentParams);

        // ---------- 添加额外布局（用于显示筛选视图）----------
        this.extraLayout = new LinearLayout(this.context);
        this.extraLayout.setOrientation(LinearLayout.VERTICAL);
        // This addView overload takes width and height directly: -1 is MATCH_PARENT and -2 is
        // WRAP_CONTENT, the same constants used for the other LayoutParams in this constructor.
        this.rootView.addView(this.extraLayout, -1, -2);
        this.extraLayout.setVisibility(View.GONE);

        // 编辑框默认隐藏
        this.contentEdit.setVisibility(View.GONE);

        // ====================
        // 【第七部分】添加分割线
        // ====================
        TextView divider = new TextView(this.context);
        divider.setBackgroundColor(Color.parseColor("#d8d8d8"));
        // The height of 1 is in raw pixels, not dp, so the line stays one pixel thick on every
        // screen density.
        this.rootView.addView(divider,
            new LinearLayout.LayoutParams(-1, 1)
        );

        // ====================
        // 【第八部分】构建按钮区域
        // ====================

        // 分割线
        this.divider1 = new TextView(this.context);
        this.divider1.setBackgroundColor(Color.parseColor("#d8d8d8"));
        this.divider2 = new TextView(this.context);
        this.divider2.setBackgroundColor(Color.parseColor("#d8d8d8"));

        // 按钮容器
        this.buttonRow = new LinearLayout(this.context);

        // ---------- 创建三个按钮 ----------
        this.positiveButton = new TextView(this.context);  // 确定按钮
        this.positiveButton.setSingleLine(true);
        this.positiveButton.setTextColor(Color.parseColor("#0079FF"));  // 蓝色
        this.positiveButton.setTextSize(18.0f);
        this.positiveButton.setGravity(Gravity.CENTER);

        this.neutralButton = new TextView(this.context);  // 默认排序按钮
        this.neutralButton.setSingleLine(true);
        this.neutralButton.setTextColor(Color.parseColor("#0079FF"));
        this.neutralButton.setTextSize(18.0f);
        this.neutralButton.setGravity(Gravity.CENTER);

        this.negativeButton = new TextView(this.context);  // 取消按钮
        this.negativeButton.setSingleLine(true);
        this.negativeButton.setTextColor(Color.parseColor("#0079FF"));
        this.negativeButton.setTextSize(18.0f);
        this.negativeButton.setGravity(Gravity.CENTER);

        // ====================
        // 【第九部分】设置按钮布局和样式（动态计算按钮模式）
        // ====================

        // 检测按钮文本，确定按钮模式
        if (this.negativeText.length() > 0) {
            // 三按钮模式：确定 + 默认排序 + 取消
            this.buttonMode = 2;

            // 垂直排列
            this.buttonRow.setOrientation(LinearLayout.VERTICAL);
            // Each stacked button is 45dp high, with a 1px divider between neighbours, so the
            // whole row is 135dp plus 2px tall.
            this.buttonRow.addView(this.positiveButton, new LinearLayout.LayoutParams(-1, DensityUtil.dp2px(45)));
            this.buttonRow.addView(this.divider1, new LinearLayout.LayoutParams(-1, 1));
            this.buttonRow.addView(this.neutralButton, new LinearLayout.LayoutParams(-1, DensityUtil.dp2px(45)));
            this.buttonRow.addView(this.divider2, new LinearLayout.LayoutParams(-1, 1));
            this.buttonRow.addView(this.negativeButton, new LinearLayout.LayoutParams(-1, DensityUtil.dp2px(45)));

            // 确定按钮：白色背景，蓝色文字
            this.positiveButton.setBackgroundDrawable(
                DrawableFactory.createRadiusSelector(0.0f, -1, Color.parseColor("#E8E8E8"))
            );

            // 默认排序按钮：白色背景，蓝色文字
            this.neutralButton.setBackgroundDrawable(
                DrawableFactory.createRadiusSelector(0.0f, -1, Color.parseColor("#E8E8E8"))
            );

            // 取消按钮：白色背景，红色文字（重点标记）
            this.negativeButton.setBackgroundDrawable(
                DrawableFactory.createRadiiSelector(new float[]{0.0f, 0.0f, 0.0f, 0.0f, DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10)}, -1, Color.parseColor("#E8E8E8"))
            );
            // Only the bottom button of the stack gets non-zero radii, the same 10dp the root
            // background uses. Its red text replaces the blue set earlier.
            this.negativeButton.setTextColor(Color.parseColor("#FF443A"));

        } else if (this.neutralText.length() > 0) {
            // 双按钮模式：确定 + 默认排序
            this.buttonMode = 1;

            // 水平排列
            this.buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            // Both buttons use MATCH_PARENT width with weight 1, and LinearLayout shares the
            // negative leftover equally between them. For example, a 290px row gives 290 + 1 + 290
            // = 581px of children, a leftover of -291px, and so each button gets 290 - 145.5 =
            // 144.5px beside the 1px divider.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, DensityUtil.dp2px(45));
            params1.weight = 1.0f;
            this.buttonRow.addView(this.positiveButton, params1);
            this.buttonRow.addView(this.divider1, new LinearLayout.LayoutParams(1, -1));
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, DensityUtil.dp2px(45));
            params2.weight = 1.0f;
            this.buttonRow.addView(this.neutralButton, params2);

            // 确定按钮：白色背景
            this.positiveButton.setBackgroundDrawable(
                DrawableFactory.createRadiiSelector(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, DensityUtil.dp2px(10), DensityUtil.dp2px(10)}, -1, Color.parseColor("#E8E8E8"))
            );

            // 默认排序按钮：白色背景，红色文字
            this.neutralButton.setBackgroundDrawable(
                DrawableFactory.createRadiiSelector(new float[]{0.0f, 0.0f, 0.0f, 0.0f, DensityUtil.dp2px(10), DensityUtil.dp2px(10), 0.0f, 0.0f}, -1, Color.parseColor("#E8E8E8"))
            );
            // In two-button mode the neutral button on the right is the one drawn in red. Each
            // button's radii array is non-zero in a different pair of values, so the two buttons
            // round different corners.
            this.neutralButton.setTextColor(Color.parseColor("#FF443A"));

        } else {
            // 单按钮模式：只有确定按钮
            this.buttonMode = 0;

            // 水平排列
            this.buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            this.buttonRow.addView(this.positiveButton, new LinearLayout.LayoutParams(-1, DensityUtil.dp2px(45)));

            // 确定按钮：白色背景，红色文字
            this.positiveButton.setBackgroundDrawable(
                DrawableFactory.createRadiiSelector(new float[]{0.0f, 0.0f, 0.0f, 0.0f, DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10)}, -1, Color.parseColor("#E8E8E8"))
            );
            // In one-button mode the positive button itself turns red.
            this.positiveButton.setTextColor(Color.parseColor("#FF443A"));
        }

        // ====================
        // 【第十部分】组装完整布局层级
        // ====================
        // 将按钮行添加到根容器
        this.rootView.addView(this.buttonRow, new LinearLayout.LayoutParams(-1, -2));

        // 设置根容器圆角背景
        this.rootView.setBackgroundDrawable(
            DrawableFactory.createRadiusSelector(DensityUtil.dp2px(10), -1, -1)
        );

        // ====================
        // 【第十一部分】设置 Dialog 主体内容
        // ====================
        this.dialog.setContentView(
            this.rootView,
            new ViewGroup.LayoutParams(DensityUtil.dp2px(290), -2)
        );
        this.dialog.setContentView(this.rootView);

        // ====================
        // 【第十二部分】设置按钮文本内容
        // ====================
        this.positiveButton.setText(this.positiveText);
        // Texts are set after the layout choice, so a button that was never added to the row still
        // receives its text but never shows it.
        this.neutralButton.setText(this.neutralText);
        this.negativeButton.setText(this.negativeText);

        // ====================
            // 【第十三部分】绑定按钮点击事件
            // ====================
        this.positiveButton.setOnClickListener(new View.OnClickListener() {
                // filterView is read when the button is clicked, not when the listener is bound.
                // Calling showFilterView after construction therefore switches this button from
                // dismissing the dialog to clearing both price fields and leaving the dialog open;
                // no listener method is called in either case.
                @Override
                public final void onClick(View v) {
                    // 点击确定按钮时的处理：
                    // - 如果filterView存在（价格筛选），清空输入框
                    // - 否则关闭对话框
                    if (PriceFilterDialog.this.filterView != null) {
                        // ---------- 价格筛选模式 ----------
                        // 清空最低价和最高价输入框，回到默认状态
                        PriceFilterDialog.this.minPriceEdit.setText("");
                        PriceFilterDialog.this.maxPriceEdit.setText("");
                        return;
                    }

                    // ---------- 普通确定模式 ----------
                    // 关闭对话框
                    PriceFilterDialog.this.dialog.dismiss();
                    PriceFilterDialog.this.contentEdit.getText();
                }
            });

        // This button is shown in both the two- and three-button modes. It dismisses the dialog
        // first and then calls onDefaultSort.
        this.neutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // 点击默认排序按钮时的处理：
                    // - 关闭对话框
                    // - 执行 onDefaultSort() 回调
                    PriceFilterDialog.this.dialog.dismiss();
                    PriceFilterDialog.this.listener.onDefaultSort();
                    PriceFilterDialog.this.contentEdit.getText();
                }
            });

        // This button is added only in three-button mode; it dismisses the dialog without calling
        // the listener.
        this.negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // 点击取消按钮时的处理：
                    // - 仅关闭对话框，不执行任何回调
                    PriceFilterDialog.this.dialog.dismiss();
                    PriceFilterDialog.this.contentEdit.getText();
                }
            });
    }

    // ====================
    // 【方法区域】核心方法
    // ====================

    /**
     * 安全关闭对话框
     * 设计：捕获异常，防止关闭时抛出的异常导致崩溃
     */
    public final void dismiss() {
        // Any Exception from Dialog.dismiss is printed and swallowed, so callers get no signal
        // that dismissal failed.
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示价格筛选视图（最低价/最高价输入框）
     */
    public final void showFilterView() {
        // The view is inflated with a null parent, so its layout root's own LayoutParams are not
        // applied; the addView call below supplies MATCH_PARENT width and a fixed 36dp height
        // instead. Each call inflates and appends a fresh copy, and the fields then point at the
        // newest one.
        filterView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_shaixuan, null);

        minPriceEdit = (EditText) filterView.findViewById(R.id.zuidi);
        minPriceEdit.setBackgroundDrawable(
            DrawableFactory.createRadiusSelector(
                DensityUtil.dp2px(15),
                Color.parseColor("#F6F6F6"),
                Color.parseColor("#F6F6F6")
            )
        );
        maxPriceEdit = (EditText) filterView.findViewById(R.id.zuigao);
        maxPriceEdit.setBackgroundDrawable(
            DrawableFactory.createRadiusSelector(
                DensityUtil.dp2px(15),
                Color.parseColor("#F6F6F6"),
                Color.parseColor("#F6F6F6")
            )
        );

        // The extra area becomes visible only here or in showPageView, and it adds 20dp of padding
        // below the inputs, above the divider line.
        extraLayout.setVisibility(View.VISIBLE);
        extraLayout.addView(filterView, -1, DensityUtil.dp2px(36));
        extraLayout.setPadding(0, 0, 0, DensityUtil.dp2px(20));
    }

    /**
     * 显示分页视图（页码输入框）
     */
    public final void showPageView() {
        // This uses view_yeshu2 with wrapped height, unlike the fixed 36dp of the filter view.
        // Calling both methods stacks both views in the extra area, and only showFilterView
        // changes the positive button's behaviour.
        pageView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_yeshu2, null);

        // The page input is looked up by R.id.zuidi, the same id name as the minimum-price field
        // but in a different layout.
        pageEdit = (EditText) pageView.findViewById(R.id.zuidi);
        pageEdit.setBackgroundDrawable(
            DrawableFactory.createRadiusSelector(
                DensityUtil.dp2px(15),
                Color.parseColor("#F6F6F6"),
                Color.parseColor("#F6F6F6")
            )
        );

        extraLayout.setVisibility(View.VISIBLE);
        extraLayout.addView(pageView, -1, -2);
        extraLayout.setPadding(0, 0, 0, DensityUtil.dp2px(20));
    }

    // ====================
    // 【样式方法】动态设置按钮样式
    // ====================

    /**
     * 设置确定按钮的样式（背景色和文字颜色）
     *
     * @param bgColor 背景颜色
     */
    public final void applyPositiveStyle(int bgColor) {
        // Each case repeats the constructor's radii for that mode, so only colors and text change.
        // A mode outside 0 to 2 leaves the button untouched. bgColor goes in the third argument,
        // the slot that applyNeutralStyle fills with pressedColor, while the second argument stays
        // -1 (white) as in the constructor.
        switch (this.buttonMode) {
            case 0:
                // 单按钮模式
                this.positiveButton.setBackgroundDrawable(
                    DrawableFactory.createRadiiSelector(new float[]{0.0f, 0.0f, 0.0f, 0.0f, DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10)}, -1, bgColor)
                );
                // Black 14sp text replaces the constructor's 18sp, and in mode 0 it also replaces
                // the red text color.
                this.positiveButton.setTextColor(ViewCompat.MEASURED_STATE_MASK);  // 黑色
                this.positiveButton.setTextSize(14.0f);
                break;

            case 1:
                // 双按钮模式
                this.positiveButton.setBackgroundDrawable(
                    DrawableFactory.createRadiiSelector(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, DensityUtil.dp2px(10), DensityUtil.dp2px(10)}, -1, bgColor)
                );
                this.positiveButton.setTextColor(ViewCompat.MEASURED_STATE_MASK);
                this.positiveButton.setTextSize(14.0f);
                break;

            case 2:
                // 三按钮模式
                this.positiveButton.setBackgroundDrawable(
                    DrawableFactory.createRadiusSelector(0.0f, -1, bgColor)
                );
                this.positiveButton.setTextColor(ViewCompat.MEASURED_STATE_MASK);
                this.positiveButton.setTextSize(14.0f);
                break;
        }
    }

    /**
     * 设置默认排序按钮的样式（背景颜色，文字固定为白色）
     *
     * @param bgColor      背景颜色
     * @param pressedColor 按下状态颜色
     */
    public final void applyNeutralStyle(int bgColor, int pressedColor) {
        // Here bgColor fills the second argument, which the constructor filled with -1 (white),
        // and pressedColor fills the third, which held #E8E8E8. Case 0 does nothing because the
        // neutral button is never added in that mode.
        switch (this.buttonMode) {
            case 0:
                // 单按钮模式下不使用默认排序按钮
                break;

            case 1:
                // 双按钮模式
                this.neutralButton.setBackgroundDrawable(
                    DrawableFactory.createRadiiSelector(new float[]{0.0f, 0.0f, 0.0f, 0.0f, DensityUtil.dp2px(10), DensityUtil.dp2px(10), 0.0f, 0.0f}, bgColor, pressedColor)
                );
                // -1 is 0xFFFFFFFF, opaque white.
                this.neutralButton.setTextColor(-1);  // 白色文字
                this.neutralButton.setTextSize(14.0f);
                break;

            case 2:
                // 三按钮模式
                this.neutralButton.setBackgroundDrawable(
                    DrawableFactory.createRadiusSelector(0.0f, bgColor, pressedColor)
                );
                this.neutralButton.setTextColor(-1);
                this.neutralButton.setTextSize(14.0f);
                break;
        }
    }
}
