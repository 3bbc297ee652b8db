/*
 * Builds a white, rounded-corner confirmation dialog from a layout and exposes its title, content,
 * scroll and button views as public fields so callers can fill them in. Each button click closes
 * the dialog and then calls one ActionCallback method. Everything is wired in the constructor, and
 * nothing in this class shows the dialog.
 */
package com.lormemex.share.duihua;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;

public final class ConfirmDialog2
{
	private LinearLayout rootLayout; // 根视图
	Dialog dialog;
	Context context;
	ActionCallback callback;
	public TextView titleView; // 对话框标题文本
	public TextView contentTextView; // 对话框内容文本
	View dividerView; // 分割线视图
	public TextView cancelButton; // 取消按钮
	public TextView confirmButton; // 确定按钮
	public ScrollView contentScroll;// 对话框内容文本的滚动视图
	/**
	 * Stored from the constructor argument, but the content width set below comes from a fixed 290
	 * dp, not from this value.
	 */
	int dialogWidth;

	public ConfirmDialog2(Context ccontext, ActionCallback acallback,
			int mdialogWidth) {
		context = ccontext;
		callback = acallback;
		dialogWidth=mdialogWidth;
		// 初始化整个对话框布局
		dialog = new Dialog(context, R.style.ok_ios_custom_dialog);
		// Inflated with a null parent, so the layout size comes only from the LayoutParams passed
		// to setContentView next.
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.ok_duihua_80715, null);
		dialog.setContentView(rootLayout,
				new android.view.ViewGroup.LayoutParams(DensityUtil.dp2px(290),
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		titleView = (TextView) rootLayout.findViewById(R.id.biaoti);
		dividerView = (View) rootLayout.findViewById(R.id.xian);
		contentScroll = (ScrollView) rootLayout.findViewById(R.id.neirongbj);
		contentTextView = (TextView) rootLayout.findViewById(R.id.neirong);
		cancelButton = (TextView) rootLayout.findViewById(R.id.quxiao);
		confirmButton = (TextView) rootLayout.findViewById(R.id.queding);

		// 设置 取消 按钮的事件
		// The buttons fire the callbacks crosswise, as the callers expect: they do their action
		// (give, upgrade) in onCancel, which the confirm button fires, and only close on onConfirm.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so it is already closed when
				// onConfirm executes.
				dialog.dismiss();
				callback.onConfirm();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
				callback.onCancel();
			}
		});
		// A 6 dp radius with white for both selector states, so pressing the dialog body does not
		// change its colour.
		rootLayout.setBackgroundDrawable(DrawableFactory
				.createRadiusSelector(DensityUtil.dp2px(6), Color.WHITE, Color.WHITE));

	}
}
