/*
 * Builds a dialog that lists share templates from ShareTemplateStore in a one-column RecyclerView
 * and turns a chosen template into share text. setData stores the product fields, reloads the
 * templates through refresh and preselects the last saved index. Tapping a row passes that
 * template's body and the stored fields to buildMessage and copies the result to the clipboard.
 * The edit action starts Xiugaimuban for a result. The dialog's confirm callback saves the
 * selected index to preferences before notifying ConfirmListener. buildMessage is static and is
 * also used by ok分享模板对话框2, which supplies its own template text.
 */
package com.lormemex.share.duihua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.d.a.AppContext;
import com.d.a.DensityUtil;
import com.lormemex.zsq.database.ShareTemplateStore;
import com.selrorio.keshi.ActionCallback;
import com.selrorio.keshi.PriceFilterDialog;
import com.lormemex.zsq.shipei.EditableListAdapter;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.Shengcheng;
import com.evlenia.bwe.Xiugaimuban;
import com.lormemex.zsq.shipei.DrawableFactory;

// 分享模板对话框
// 列出分享模板，选择模板后生成分享文本并复制
public final class ok分享模板对话框 {

    // 对话框实例
    public PriceFilterDialog dialog;
    // 模板列表
    RecyclerView recyclerView;
    // 布局管理器，用于配置 RecyclerView 的布局结构
    GridLayoutManager layoutManager;
    // 适配器，用于绑定数据源到 RecyclerView
    public EditableListAdapter adapter;
    // 上下文，用于访问当前的应用上下文
    Context context;
    // 确认回调
    public ConfirmListener listener;
    // 收起状态，为 true 时开启编辑模式并隐藏 neutral 按钮
    public boolean collapsed = false;

    // 标题
    String title = "";

    // 价格
    String price = "";
    // 优惠后价格
    String endPrice = "";
    // 宝贝描述
    String desc = "";
    /**
     * Receives setData's user argument. It is passed to Xiugaimuban and fills the note markers in
     * buildMessage.
     */
    String note = "";
    // 优惠链接
    String url = "";

    /**
     * Receives setData's title argument. buildMessage substitutes it only in its second batch of
     * replacements, after the first emoji pass.
     */
    String shareText = "";
    /**
     * Receives setData's id argument. In this class it is used only as a buildMessage substitution
     * value.
     */
    String extraInfo = "";

    /**
     * Re-queries the store on every call, so it sees the templates as they are now rather than as
     * they were when the dialog was built. The index must address an existing entry of the queried
     * templates.
     */
    public static String getTitleAt(int index) {
        return ShareTemplateStore.getInstance(AppContext.context)
                .fillDefaultTemplates()
                .queryTemplates()
                .get(index)
                .get("")
                .toString();
    }

    /**
     * Supplies the template text that onSelect hands to buildMessage. Like getTitleAt, it goes
     * through fillDefaultTemplates and queryTemplates on each call.
     */
    public static String getBodyAt(int index) {
        return ShareTemplateStore.getInstance(AppContext.context)
                .fillDefaultTemplates()
                .queryTemplates()
                .get(index)
                .get("")
                .toString();
    }

    /**
     * Uses the same store lookup path as getTitleAt and getBodyAt, reading one field of the
     * template at the given index.
     */
    public static String getNoteAt(int index) {
        return ShareTemplateStore.getInstance(AppContext.context)
                .fillDefaultTemplates()
                .queryTemplates()
                .get(index)
                .get("")
                .toString();
    }

    /**
     * Persists the chosen index in the "peizhi" preferences. setData reads it back with
     * PrefsUtil.getInt3 to preselect that row the next time the dialog opens.
     */
    public static void saveSelection(int index) {
        PrefsUtil.putInt("peizhi", "", index);
    }

    /**
     * The context must be an Activity, because onEdit casts it to start Xiugaimuban for a result.
     * The constructor fills adapter.items only once; later reloads happen in refresh.
     */
    public ok分享模板对话框(Context context, ConfirmListener listener) {
        this.context = context;
        this.listener = listener;

        dialog = new PriceFilterDialog(context, "", "", "", "", "", new ActionCallback() {
            @Override
            public void onDefaultSort() {
                // Saving first means the listener can already read the new index from preferences.
                // The adapter field is read when the button is pressed, after the constructor has
                // assigned it.
                saveSelection(adapter.selectedIndex);
                ok分享模板对话框.this.listener.onConfirm();
            }
        });

        // 配置消息区域和内容区域布局
        dialog.messageView.setVisibility(View.GONE);
        // The message text is hidden and the content area is shown, because the template list is
        // added to contentLayout further down.
        dialog.contentLayout.setVisibility(View.VISIBLE);

        // 设置根视图背景为带圆角的可点击状态绘制项
        dialog.rootView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(10), Color.WHITE, Color.WHITE));

        // 设置消息文本样式：黑色、16sp、填充
        dialog.messageView.setTextColor(Color.BLACK);
        dialog.messageView.setTextSize(16);
        dialog.messageView.setGravity(Gravity.FILL);

        // 根据按钮模式配置positive按钮样式
        final int positive = Color.parseColor("");
        // Modes 0 and 1 use createRadiiSelector with an empty radii array, and mode 2 uses a
        // square createRadiusSelector. Any other mode keeps the dialog's own positive-button look.
        switch (dialog.buttonMode) {
            case 0:
                dialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(new float[]{}, Color.WHITE, positive));
                dialog.positiveButton.setTextColor(Color.BLACK);
                dialog.positiveButton.setTextSize(14);
                break;
            case 1:
                dialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(new float[]{}, Color.WHITE, positive));
                dialog.positiveButton.setTextColor(Color.BLACK);
                dialog.positiveButton.setTextSize(14);
                break;
            case 2:
                dialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0, Color.WHITE, positive));
                dialog.positiveButton.setTextColor(Color.BLACK);
                dialog.positiveButton.setTextSize(14);
                break;
        }

        // 根据按钮模式配置neutral按钮样式
        final int neutral = Color.parseColor("");
        final int neutralText = Color.parseColor("");
        // There is no case 0 here, so in mode 0 the neutral button keeps its default styling.
        // Modes 1 and 2 mirror the positive-button shapes but use the neutral colours and white
        // text.
        switch (dialog.buttonMode) {
            case 1:
                dialog.neutralButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(new float[]{}, neutral, neutralText));
                dialog.neutralButton.setTextColor(Color.WHITE);
                dialog.neutralButton.setTextSize(14);
                break;
            case 2:
                dialog.neutralButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0, neutral, neutralText));
                dialog.neutralButton.setTextColor(Color.WHITE);
                dialog.neutralButton.setTextSize(14);
                break;
        }

        // 初始化RecyclerView容器
        recyclerView = new RecyclerView(context);
        // 配置单列网格布局
        layoutManager = new GridLayoutManager(context, 1);
        // A one-column grid behaves like a vertical list, so each template gets a full-width row.
        recyclerView.setLayoutManager(layoutManager);
        // 设置每个项目占据1列宽度
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 1, a span size of 1 fills the whole row. A span size may
                // not exceed the span count.
                return 1;
            }
        });

        // 创建适配器并注册点击回调接口
        adapter = new EditableListAdapter(context, new EditableListAdapter.OnItemActionListener() {
            // Builds the text from the stored template at this position and the fields last given
            // to setData. Rows tapped before setData runs get empty product values.
            @Override
            public void onSelect(int position) {
                // 生成分享文本并复制到剪贴板
                DensityUtil.copyToClipboard(buildMessage(
                        getBodyAt(position),
                        title, price, endPrice, desc, url, note, shareText, extraInfo
                ));
                // 显示复制成功提示消息
                DensityUtil.showToast("");
                // 如果启用编辑模式则关闭对话框
                if (adapter.showEdit) {
                    // The dialog is dismissed only while showEdit is on, which refresh enables
                    // when collapsed is true. Otherwise the dialog stays open for another copy.
                    dialog.dismiss();
                }
            }

            // Sends the row position and the current product fields to Xiugaimuban. The result
            // arrives in the hosting Activity's onActivityResult with request code 26.
            @Override
            public void onEdit(int position) {
                // 准备模板编辑界面所需参数
                Intent intent = new Intent(ok分享模板对话框.this.context, Xiugaimuban.class);
                intent.putExtra("", position);
                intent.putExtra("title", title);
                intent.putExtra("price", price);
                intent.putExtra("endPrice", endPrice);
                intent.putExtra("desc", desc);
                intent.putExtra("", note);
                intent.putExtra("url", url);
                ((Activity) ok分享模板对话框.this.context).startActivityForResult(intent, 26);
            }
        });
        // 将适配器绑定至RecyclerView
        recyclerView.setAdapter(adapter);

        // 配置内容布局的内边距并设置标题文字颜色
        dialog.contentLayout.setPadding(0, DensityUtil.dp2px(10), 0, 0);
        dialog.titleView.setTextColor(Color.BLACK);

        // 将列表添加到内容容器中
        dialog.contentLayout.addView(recyclerView, -1, DensityUtil.dp2px(268));

        // 从模板存储加载模板列表
        adapter.items = ShareTemplateStore.getInstance(AppContext.context)
                .fillDefaultTemplates()
                .queryTemplates();
    }

    // 刷新UI，更新收起状态下的编辑模式并重新加载模板数据
    public final void refresh() {
        // 收起状态下开启编辑模式并隐藏neutral按钮
        if (collapsed) {
            // This only ever switches edit mode on. refresh never sets showEdit back to false, so
            // clearing collapsed later does not undo it.
            adapter.showEdit = true;
            dialog.neutralButton.setVisibility(View.GONE);
        }

        // 从模板存储获取模板列表
        adapter.items = ShareTemplateStore.getInstance(AppContext.context)
                .fillDefaultTemplates()
                .queryTemplates();

        // The items are reassigned before adapter.refresh, so the list redraws with the store's
        // current templates.
        adapter.refresh();
    }

    // 设置对话框数据，接收商品标题和各类属性参数，刷新界面并展示模板
    public final void setData(String appTitle,
                              String price,
                              String endPrice,
                              String user,
                              String desc,
                              String link,
                              String title,
                              String id) {
        // 先刷新对话框UI状态
        refresh();

        // Parameters map onto fields by position, not by name: appTitle becomes title, user
        // becomes note, link becomes url, title becomes shareText and id becomes extraInfo.
        // refresh ran first but reads none of these fields, so their order does not matter. The
        // fields are read later, when a row is tapped or edited.
        this.title = appTitle;
        this.price = price;
        this.endPrice = endPrice;
        this.desc = desc;
        this.note = user;
        this.url = link;
        this.shareText = title;
        this.extraInfo = id;

        // 从偏好设置中恢复上次选中的模板索引
        adapter.selectedIndex = PrefsUtil.getInt3("peizhi", "");

        // 显示对话框
        dialog.dialog.show();
    }

    // 用模板和商品信息生成分享文本
    public static String buildMessage(String baseMessage,
                                      String title,
                                      String price,
                                      String endPrice,
                                      String desc,
                                      String url,
                                      String note,
                                      String shareText,
                                      String extraInfo) {
        // 定义固定的促销信息
        String budget = "深夜福利，先抢券，0点后下单,";
        // budgets is prepended to the title, and budg replaces the promo prefix inside desc. Both
        // stay empty unless desc starts with the promo text. baseMessage and desc must be
        // non-null, because startsWith and contains are called on them directly.
        String budgets = "";
        String budg = "";

        // 根据消息内容判断促销信息的位置
        if (desc.startsWith(budget)) {
            // 如果模板包含指定字串，则将促销信息添加到标题前面
            if (baseMessage.contains("")) {
                // In this branch budg stays empty, so the promo prefix is cut from desc and moved
                // in front of the title without its trailing comma. For example, desc
                // "深夜福利，先抢券，0点后下单,纯棉T恤" gives desc "纯棉T恤" and a title that begins with the promo
                // line.
                budgets = "深夜福利，先抢券，0点后下单\n";
            } else {
                // 否则将促销信息添加到描述前面
                budg = budget + "\n";
            }
        }

        // 替换模板变量，构造消息内容
        String message = StringUtil.replace(baseMessage, "{title}", budgets + title);
        // Each step works on the previous result, so a substituted value that contains a later
        // marker is expanded too. In the other branch, desc "深夜福利，先抢券，0点后下单,纯棉T恤" becomes the
        // promo text with its comma, then a newline, then "纯棉T恤".
        message = StringUtil.replace(message, "{price}", price);
        message = StringUtil.replace(message, "{endPrice}", endPrice);
        // desc goes in with its promo prefix rewritten by budg, never as the raw text.
        message = StringUtil.replace(message, "{desc}", StringUtil.replace(desc, budget, budg));
        message = StringUtil.replace(message, "{url}", url);
        message = StringUtil.replace(message, "", note);

        // 处理描述字段，如果存在则添加到消息中
        if (desc.length() > 0) {
            // {descs} receives the rewritten desc only when desc is non-empty. An empty desc
            // clears the marker instead.
            message = StringUtil.replace(message, "{descs}", "" + StringUtil.replace(desc, budget, budg));
        } else {
            message = StringUtil.replace(message, "{descs}", "");
        }

        // 替换下单地址等变量
        message = StringUtil.replace(message, "{urls}", "【优惠下单地址】:" + url + "\n");
        // {urls} has just become the labelled address plus a newline, so url "abc" gives
        // "【优惠下单地址】:abc\n". This step then substitutes note again.
        message = StringUtil.replace(message, "", "" + note);

        // 将占位符逐个替换为 Shengcheng.randomEmoji() 的结果
        while (message.contains("")) {
            // Each pass finds the first marker, keeps the text before it, skips 7 characters and
            // inserts the result of a separate Shengcheng.randomEmoji() call for that occurrence.
            int index = StringUtil.indexOf(message, "", 0);
            String pre = StringUtil.mid(message, 0, index);
            String suf = StringUtil.mid(message, index + 7, message.length() - index - 7);
            message = pre + Shengcheng.randomEmoji() + suf;
        }

        // 替换其余变量为实际值
        message = StringUtil.replace(message, "", note);
        message = StringUtil.replace(message, "", StringUtil.replace(desc, budget, budg));
        message = StringUtil.replace(message, "", url);
        message = StringUtil.replace(message, "", StringUtil.replace(desc, budget, budg));
        message = StringUtil.replace(message, "", budgets + title);
        message = StringUtil.replace(message, "", price);
        message = StringUtil.replace(message, "", endPrice);
        message = StringUtil.replace(message, "", extraInfo);
        message = StringUtil.replace(message, "", shareText);

        // 再次替换占位符
        while (message.contains("")) {
            // Uses the same splice as the first pass, but skips 6 characters after the marker.
            int index = StringUtil.indexOf(message, "", 0);
            String pre = StringUtil.mid(message, 0, index);
            String suf = StringUtil.mid(message, index + 6, message.length() - index - 6);
            message = pre + Shengcheng.randomEmoji() + suf;
        }

        // Returns the fully substituted text. onSelect in both dialogs copies it to the clipboard.
        return message;
    }

    /**
     * Notified by the dialog's confirm callback after saveSelection has stored the index.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    public class NoScrollListView extends RecyclerView {
        /**
         * Height is measured with AT_MOST and Integer.MAX_VALUE >> 2, so the list takes its full
         * content height instead of the parent's limit. The shift keeps the size inside the bits
         * MeasureSpec leaves for size, clear of the two mode bits.
         */
        @Override
        public void onMeasure(int width, int height) {
            // 重写高度计算逻辑，使用自定义最大尺寸
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(width, heightMeasureSpec);
        }

        protected NoScrollListView() {
            super(null);
        }
    }

}
