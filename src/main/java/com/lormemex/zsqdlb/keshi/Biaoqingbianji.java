/*
 * An EditText that shows emoji codes as inline images and turns them back into codes when read.
 * setTexts replaces each code from application.recentItems with an HTML img tag whose src is that
 * item's index, and an ImageGetter maps the index back to the item's drawable. getTexts reverses
 * this by index, so recentItems must keep the same order between setting and reading the text.
 */
package com.lormemex.zsqdlb.keshi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.d.a.DensityUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.application;

// 表情输入框
public class Biaoqingbianji extends EditText {

	/**
	 * Every constructor runs initView, which replaces this with the pixel size of 16dp.
	 */
	int emojiSize = 28;
	
	public Biaoqingbianji(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView();
	}

	public Biaoqingbianji(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}

	public Biaoqingbianji(Context context) {
		super(context);
		
		initView();
	}

	public void setTexts(String text) {
		
		// Encoding first keeps user characters such as < and & from being read as markup, and
		// newlines become <br> because Html.fromHtml collapses plain line breaks.
		text = StringUtil.replace(TextUtils.htmlEncode(text), "\n", "<br>");
		if (text.contains("["))
		{
			for (int i = 0; i < application.recentItems.size(); i++)
			{
				// For example, if item 3 has the code "[smile]", "hi [smile]" becomes "hi <img
				// src='3'>", and the getter below receives "3".
				if (text.contains(application.recentItems.get(i).code)) {
					text = StringUtil.replace(text, application.recentItems.get(i).code,  "<img src='"+i+"'>");
				}
			}
		}
		
        this.setText(Html.fromHtml(text, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String s) {
                Drawable drawable = null;
                try {
                	// A src that is not a number is caught below and yields a null drawable.
                	int index=Integer.parseInt(s);
                	drawable = application.recentItems.get(index).drawable;
                	
                	// 把表情大小设置成固定的
                	drawable.setBounds(0, 0, emojiSize, emojiSize);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
                return drawable;
            }
        }, null));  
	}
	
	// 得到输入的文字。表情很特殊
	public String getTexts() {
		String textNow = Html.toHtml(this.getText());
		for (int i = 0; i < application.recentItems.size(); i++) {
            // Html.toHtml writes img tags with double quotes, so this pattern differs from the
            // single-quoted one written in setTexts.
            textNow = StringUtil.replace(textNow, "<img src=\""+i+"\">", application.recentItems.get(i).code);
		}
		
		// 删除尾部换行
		textNow = StringUtil.trimTrailingNewlines(Html.fromHtml(textNow).toString());
        return textNow;
	}
	
	public String getTexts2() {
		// Returns the raw text without turning emoji images back into codes.
		return this.getText().toString();
	}
	
	private void initView() {
		
		// 设置适配的表情大小
		emojiSize = DensityUtil.dp2px(16);// 像素要做一下适配
		
		this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
	}
	
    public void setTexts2(String text) {
        this.setText(text);
    }
}
