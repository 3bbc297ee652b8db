/*
 * Static helpers for dp conversion, the clipboard, hiding the soft keyboard and short toasts.
 * Every method reads AppContext.context, so it must be set before any of them runs.
 */
package com.d.a;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lormemex.zsqdlb.util.PrefsUtil;

/**
 * 提供密度、剪切板、键盘和toast相关的工具方法。
 */
public final class DensityUtil {
	/**
	 * dp转换成px
	 */
	public static int dp2px(int dp) {
		float density = AppContext.context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel; e.g. density 2.75 and 10dp give
		// 27.5 + 0.5 = 28.
		return (int) (density * (dp) + 0.5f);
	}

	/** 根据手机的分辨率将 dip 的单位 转成为 px(像素) */
	public static int dip2px(int pxValue) {
		final float scale = AppContext.context.getResources().getDisplayMetrics().density;
		// Same rounding as dp2px: the parameter is treated as dp and scaled by density.
		return (int) (pxValue * scale + 0.5f);
	}

	/**
	 * 复制到剪切板
	 * 非空内容同时保存到 lishijieantie
	 */
	@SuppressWarnings("deprecation")
	public static void copyToClipboard(String msg) {
		// A null msg throws here. Only non-empty text is also stored under a fixed preferences
		// key; empty text is still set on the clipboard.
		if (msg.length() > 0) {
			
			PrefsUtil.putString("lishijieantie", "lishijieantie", msg);	
			
		}
		ClipboardManager cmb = (ClipboardManager) AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(msg);
		
	}
	
	  /**
     * 获取剪切板的内容
     */
    @SuppressWarnings({ "deprecation" })
	public static String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns an empty string, not null, when the clipboard holds no text.
        if (clipboard.hasText()) {
            return clipboard.getText().toString();
        }
        return "";
    }
					
					
					
					
	  /**
     * 隐藏键盘
     */
    public static void hideKeyboard(EditText editText) {
        try {
            // Without a field, a new EditText that was never attached is used; its window token is
            // then null.
            if (editText == null)
                editText = new EditText(AppContext.context);
            InputMethodManager imm = (InputMethodManager) AppContext.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any failure here is printed and swallowed, so callers never see an exception.
            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 隐藏键盘同时显示toast
     */
    public static void hideKeyboardAndToast(String toast, EditText editText) {
        hideKeyboard(editText);
        showToast(toast);
    }

    /**
     * 显示toast
     */
    public static void showToast(String toast) {
        // Uses the global context, so the toast doesn't depend on an Activity.
        Toast.makeText(AppContext.context, toast, Toast.LENGTH_SHORT).show();
    }
}
