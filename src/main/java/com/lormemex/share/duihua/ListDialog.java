/*
 * Shows a list of string maps in a bottom-anchored dialog that is three quarters of the screen
 * tall, using a vertical RecyclerView fed by HelpListAdapter. The constructor builds the dialog
 * and copies the given items into the adapter once. The constructor must run before showDialog,
 * which scrolls back to the top and shows the same dialog object each time.
 */
package com.lormemex.share.duihua;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lormemex.zsq.shipei.HelpListAdapter;
import com.evlenia.bwe.R;
import com.lormemex.jingdong.huadong.ScreenUtil;

import java.util.List;
import java.util.Map;

public final class ListDialog
{
	Dialog dialog;
	Context context = null;
	View rootView;
	RecyclerView rv;
	int screenHeight;
	List<Map<String, String>> items;
	View queding;
	HelpListAdapter helpListAdapter;


	public ListDialog(Context ccontext,List<Map<String, String>> list)
	{
		context = ccontext;
		items = list;
		// The context is cast to Activity, so any other Context type throws ClassCastException
		// here; index 1 of the returned size is taken as the height.
		screenHeight = ScreenUtil.getScreenSize((Activity) context)[1];
		// 初始化整个对话框布局
		dialog = new Dialog(context, R.style.ok_ios_custom_dialog);
		rootView = LayoutInflater.from(context).inflate(R.layout.ok_duihua_fuzhu, null);
		// The height keeps three quarters of the screen, e.g. 1920 - 1920/4 = 1920 - 480 = 1440
		// px.
		dialog.setContentView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight - screenHeight / 4));
		// 获取对话框当前的参数值
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		if (wl != null)
		{
			// Bottom gravity and full width make the dialog sit along the bottom edge like a
			// sheet.
			wl.gravity = Gravity.BOTTOM;
			wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
		}

		rv=(RecyclerView) rootView.findViewById(R.id.root);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv.setLayoutManager(layoutManager);
		helpListAdapter = new HelpListAdapter(context);
		// The elements are added to the adapter's own list, so later changes to the passed list
		// are not reflected.
		helpListAdapter.items.addAll(items);
		rv.setAdapter(helpListAdapter);
		helpListAdapter.notifyDataSetChanged();

		// The done view only closes the dialog; no result is returned to the caller.
		queding = (View) rootView.findViewById(R.id.wancheng);
		queding.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		dialog.getWindow().setWindowAnimations(R.style.AnimBottoms); //添加动画
	}
	
	public final void showDialog() {
		// 显示对话框
		if (dialog == null) { return; }
		LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
		// The dialog is reused across shows, so the list is reset to its first row before every
		// show.
		layoutManager.scrollToPositionWithOffset(0, 0);
		dialog.show(); // 显示
	}
}
