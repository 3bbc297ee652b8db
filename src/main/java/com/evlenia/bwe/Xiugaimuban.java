/*
 * Edits one share-text template, chosen by an int id in the launching intent, and previews it with
 * the product fields from the same intent. onCreate reads those fields, loads the template's title
 * and body by id, and turns each placeholder in a help list into a link that inserts its own text
 * at the editor cursor. Preview swaps the placeholders for product values and each {emoji} for a
 * random one, then shows the result in a dialog that can save. Saving writes the body through
 * ShareTemplateStore, sets result 2 and finishes. The shared dialog field must be assigned before
 * the two style methods read it.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.d.a.AppContext;
import com.d.a.DensityUtil;
import com.lormemex.zsq.database.ShareTemplateStore;
import com.lormemex.share.duihua.ok分享模板对话框;
import com.selrorio.keshi.ActionCallback;
import com.selrorio.keshi.PriceFilterDialog;
import com.lormemex.zsqdlb.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class Xiugaimuban extends okActivity 
{

    /**
     * Paired with finish below, so the registry drops this page's key on whichever of the two
     * runs.
     */
    public void onDestroy()
    {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(pageKey);
    }
    
    public void finish()
    {
        super.finish();
        ActivityRegistry.getInstance().unregister(pageKey);
    }
	
    public static final int[] EMOJI_CODES = new int[] { 0x1f601, 0x1f603, 0x1f604,
            0x1f606, 0x1f609, 0x1f60a, 0x1f60b, 0x1f60d, 0x1f618, 0x1f61a,
            0x1f61c, 0x1f61d, 0x1f63b, 0x270a, 0x270b, 0x270c, 0x2764,
            0x2665, 0x1f331, 0x1f337, 0x1f339, 0x1f339, 0x1f33a, 0x1f33b,
            0x1f33c, 0x1f33e, 0x1f33f, 0x1f340, 0x1f341, 0x1f342, 0x1f343,
            0x1f344, 0x1f345, 0x1f347, 0x1f348, 0x1f349, 0x1f34a, 0x1f34c,
            0x1f34d, 0x1f34e, 0x1f34f, 0x1f351, 0x1f352, 0x1f353 };

    /**
     * Span kept in the help list. Its text is the placeholder taken from the link's href, and a
     * click writes that text into contentEdit.
     */
    public final class InsertTextSpan extends ClickableSpan {  
        String text = "";
    	public InsertTextSpan(String url ) {  
            this.text = url;
        }  
       
        @Override  
        public void updateDrawState(TextPaint ds) {  
            // Only calls super, so the span keeps ClickableSpan's default link styling of link
            // colour and underline.
            super.updateDrawState(ds);  
        }  

		@Override
		public void onClick(View v) 
		{
			try
			{
				// contentEdit is assigned later in onCreate. A click can only happen after
				// onCreate returns, so the field is set by then.
				int index = contentEdit.getSelectionStart();
				Editable edit = contentEdit.getEditableText();
				// A negative selection, for example when the editor has no cursor, or an index at
				// or past the end falls back to append. For example, with text of length 10, a
				// cursor at 4 inserts at 4, while a cursor at 10 or -1 appends.
				if (index < 0 || index >= edit.length()) 
				{
		            edit.append(text);
		        } 
				else 
		        {
		            edit.insert(index, text);
		        }
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}  
    }  
	
    /**
     * Filled from the intent extras in onCreate. Bundle.getString yields null for a missing key,
     * which replaces these "" defaults. templateId becomes 0 when "id" is absent.
     */
    int templateId;
    String title = "";
    String price = "";
    String endPrice = "";
    String desc = "";
    String tkl = "";
    String url = "";
    EditText contentEdit;
    TextView explainView;
    ImageView titleEditIcon;
    TextView titleView;
    TextView previewSaveView,takeEffectSaveView,defaultView;
	PriceFilterDialog dialog;
	String pageKey = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The key is the class name plus the registry's current counter value. The same string
		// must reach unregister in finish and onDestroy.
		pageKey = "Xiugaimuban"+ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageKey,this);
		setContentView(R.layout.bianjimuban);
		View statusBarBg = (View) findViewById(R.id.chenjin);
		StatusBarHelper.applyImmersive(this, new View[] { statusBarBg });
		
        ImageView returnImg = (ImageView) findViewById(R.id.houtui);
        returnImg.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
        returnImg.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
        
		// If the intent carries no extras, getExtras() returns null and the first call throws. The
		// catch then finishes and returns, so none of the view setup below runs without data.
		try
		{
	        Intent intent = this.getIntent();
			templateId = intent.getExtras().getInt("id");
			title = intent.getExtras().getString("title");
			price = intent.getExtras().getString("price");
			endPrice = intent.getExtras().getString("endPrice");
			desc = intent.getExtras().getString("desc");
			tkl = intent.getExtras().getString("tkl");
			url = intent.getExtras().getString("url");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			finish();
			return;
		}
        titleEditIcon = (ImageView)findViewById(R.id.fragment_mine_login_nameTv_img);
        titleEditIcon.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
        titleView = (TextView)findViewById(R.id.dbt);
        titleEditIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editTitle();
			}
		});
        titleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editTitle();
			}
		});
        
        
        explainView = (TextView)findViewById(R.id.tv_explain);
        
        defaultView = (TextView)findViewById(R.id.gengduo);
        defaultView.setVisibility(View.VISIBLE);
        defaultView.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
        defaultView.setText("默认");
        defaultView.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View arg0) 
			{
				// Overwrites the whole editor with the built-in layout, using the same
				// placeholders that preview replaces.
				contentEdit.setText("{title}\n【原价】{price}元\n【券后价】{endPrice}元{descs}\n{urls}");
			}
		});
        
        
        // Each line's href is the placeholder itself. The link target therefore doubles as the
        // text that InsertTextSpan inserts.
        String explainText = "";

        explainText += "<font color=\"#666666\">{title}表示商品标题</font><a href=\"{title}\">插入</a><br>";
        explainText += "<font color=\"#666666\">{price}表示在售价格</font><a href=\"{price}\">插入</a><br>";
        explainText += "<font color=\"#666666\">{endPrice}表示券后价格</font><a href=\"{endPrice}\">插入</a><br>";
        explainText += "<font color=\"#666666\">{desc}表示商品推荐语</font><a href=\"{desc}\">插入</a><br>";
        explainText += "<font color=\"#666666\">{descs}表示带标题的商品推荐语</font><a href=\"{descs}\">插入</a><br>";
        explainText += "<font color=\"#666666\">{url}表示下单地址</font><a href=\"{url}\">插入</a><br>";
        explainText += "<font color=\"#666666\">{urls}表示带标题的下单地址</font><a href=\"{urls}\">插入</a><br>";
        explainText += "<font color=\"#666666\">{tkl}表示淘口令</font><a href=\"{tkl}\">插入</a><br>";
        explainText += "<font color=\"#666666\">{tkls}表示带标题的淘口令</font><a href=\"{tkls}\">插入</a><br>";
        explainText += "<font color=\"#666666\">{emoji}表示随机表情</font><a href=\"{emoji}\">插入</a><br>";
        explainView.setText(Html.fromHtml(explainText));
        explainView.setMovementMethod(LinkMovementMethod.getInstance()); 
        // 将链接替换为点击后插入占位符的文字
        CharSequence text = explainView.getText();
        // Html.fromHtml gives a Spanned text. The setText above with LinkMovementMethod normally
        // stores it as Spannable, and the branch is skipped if not.
        if (text instanceof Spannable) 
        {
            int end = text.length();
            Spannable sp = (Spannable) explainView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // Works on a copy. The span positions are still read from sp, the original, after
            // clearSpans empties the copy.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans removes every span on the copy, the grey font colour included. Only the
            // InsertTextSpans added below remain, so a click no longer opens the href as a URL.
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) 
            {
                InsertTextSpan myURLSpan = new InsertTextSpan(url.getURL().toString());
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            explainView.setText(style);
        }
        
        
        // Title and body both come from the template list by templateId. contentEdit is looked up
        // just before its first use here.
        titleView.setText(ok分享模板对话框.getTitleAt(templateId));
        
		contentEdit = (EditText)findViewById(R.id.edt_shape_content);
		contentEdit.setText(ok分享模板对话框.getBodyAt(templateId));
		
		previewSaveView = (TextView)findViewById(R.id.tv_preview_and_save);
		takeEffectSaveView = (TextView)findViewById(R.id.tv_takeeffect_save);
		takeEffectSaveView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				saveTemplate();
			}
		});
		previewSaveView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Placeholders are replaced one after another on the same string. {descs}, {urls}
				// and {tkls} get a labelled form, for example {urls} becomes "【优惠下单地址】:" + url +
				// "\n".
				String contentStr = contentEdit.getText().toString();
				contentStr = StringUtil.replace(contentStr,"{title}",title);
				contentStr = StringUtil.replace(contentStr,"{price}",price);
				contentStr = StringUtil.replace(contentStr,"{endPrice}",endPrice);
				contentStr = StringUtil.replace(contentStr,"{desc}",desc);
				contentStr = StringUtil.replace(contentStr,"{url}",url);
				contentStr = StringUtil.replace(contentStr,"{tkl}",tkl);
				contentStr = StringUtil.replace(contentStr,"{descs}","\n【推荐理由】"+desc);
				contentStr = StringUtil.replace(contentStr,"{urls}","【优惠下单地址】:"+url+"\n");
				contentStr = StringUtil.replace(contentStr,"{tkls}","【淘口令】:"+tkl);
				
				String content = contentStr;
				String fenbuf1 = "";
				String fenbuf2 = "";
				// 7 is the length of "{emoji}". Each pass cuts out the first occurrence and
				// splices in a fresh random emoji. For example, "ab{emoji}c" (length 10) gives
				// index 2, prefix "ab" and suffix from 9 with length 10-2-7=1, which is "c". The
				// loop ends once no placeholder is left.
				while (content.contains("{emoji}")) 
				{
					int emoji = StringUtil.indexOf(content,"{emoji}",0);
					fenbuf1 = StringUtil.mid(content,0,emoji);
					fenbuf2 = StringUtil.mid(content,emoji + 7,content.length() - emoji - 7);
					content = fenbuf1 + Shengcheng.randomEmoji() + fenbuf2;
				}
				
				// Preview text goes in as the message. The callback given here runs saveTemplate,
				// so confirming from the preview saves the editor's raw template, not the
				// substituted text.
				dialog = new PriceFilterDialog(Xiugaimuban.this, "",content,	
						"取消", "保存模板", "", new ActionCallback() 
						{
					       @Override
					       public void onDefaultSort() 
					        {
					    	   saveTemplate();
						   }
				});
				dialog.messageView.setPadding(DensityUtil.dp2px(20),DensityUtil.dp2px(20),DensityUtil.dp2px(20),DensityUtil.dp2px(20));
				dialog.rootView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(10),0xffffffff, 0xffffffff));
				dialog.messageView.setTextColor(0xff000000);
				dialog.messageView.setTextSize(16f);
				dialog.messageView.setGravity(Gravity.FILL);
				// Both style helpers read this.dialog and its buttonMode, so they must run after
				// the assignment above.
				styleBottomButton(Color.parseColor("#DDDDDD"));
				styleDialogButton(Color.parseColor("#ff3100"), Color.parseColor("#AAff3100"));
				
				dialog.dialog.show();
			}
		});
	}
	/**
	 * Saves the unsubstituted editor text. The row is picked by the note that the template list
	 * holds for templateId. Result code 2 is also set by editTitle, and both tell the caller
	 * something changed.
	 */
	public final void saveTemplate()
	{
		String content = contentEdit.getText().toString();
		// fillDefaultTemplates returns the store it is called on, so the chained result is used
		// directly.
		ShareTemplateStore store = ShareTemplateStore.getInstance(AppContext.context).fillDefaultTemplates();
		String note = ok分享模板对话框.getNoteAt(templateId);
		store.updateContent(note,content);
		setResult(2);
		finish();
	}
	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPageEnd("Xiugaimuban");
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onPageStart("Xiugaimuban");
		MobclickAgent.onResume(this);
	}
	/**
	 * Reuses the shared dialog field with an editable input pre-filled with the current title.
	 * Confirming an empty title only shows a toast and changes nothing.
	 */
	public final void editTitle()
	{
		dialog = new PriceFilterDialog(Xiugaimuban.this, "","修改标题",	
				"取消", "确定", "", new ActionCallback() 
				{
				       @Override
				       public void onDefaultSort() 
				        {
				    	   // This local title is the new template title and hides the product
				    	   // title field of the same name.
				    	   String title = dialog.pageEdit.getText().toString();
				    	   if(title.length() > 0)
				    	   {
				    		   titleView.setText(title);
				    		   
				    		   ShareTemplateStore store = ShareTemplateStore.getInstance(AppContext.context).fillDefaultTemplates();
					       		String note = ok分享模板对话框.getNoteAt(templateId);
					       		// The database update is skipped when the template list has no
					       		// note for this id. The on-screen title and result code still
					       		// change.
					       		if(note != null)
					       		{
									String sql = "update " + store.historyTable
											+ " set " + "标题" + "='" + title.replace("'", "''") + "' where id='" + note +"'";
									store.executeSql(sql);
					       		}
				    		   
				    		   // Unlike saveTemplate, the activity stays open here. Only the
				    		   // result code is set, so the caller sees 2 when the user leaves.
				    		   setResult(2);
				    	   }
				    	   else
				    	   {
				    		   DensityUtil.showToast("标题不能为空");
				    	   }
					   }
			});

		dialog.messageView.setPadding(DensityUtil.dp2px(20),DensityUtil.dp2px(20),DensityUtil.dp2px(20),DensityUtil.dp2px(20));
		dialog.rootView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(10),0xffffffff, 0xffffffff));
		dialog.messageView.setTextColor(0xff000000);
		dialog.messageView.setTextSize(16f);
		dialog.messageView.setGravity(Gravity.FILL);
		styleBottomButton(Color.parseColor("#DDDDDD"));
		styleDialogButton(Color.parseColor("#ff3100"), Color.parseColor("#AAff3100"));
		
		dialog.showPageView();
		dialog.pageEdit.setText(titleView.getText());
		
		dialog.dialog.show();
	}
	/**
	 * Styles the positive button by the dialog's buttonMode. The float array holds eight
	 * corner-radius values: mode 0 sets the last four to 10dp, mode 1 only the last two, and mode
	 * 2 uses no radius. Any other mode leaves the button as built.
	 */
	public final void styleBottomButton(int strokeColor) 
	{
		switch (dialog.buttonMode) 
		{
		case 0:
			dialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(new float[] { 0, 0, 0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10) }, 0xffffffff, strokeColor));
			dialog.positiveButton.setTextColor(0xff000000);
			dialog.positiveButton.setTextSize(14f);
			break;

		case 1:
			dialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(new float[] { 0, 0, 0, 0, 0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(10) }, 0xffffffff, strokeColor));
			dialog.positiveButton.setTextColor(0xff000000);
			dialog.positiveButton.setTextSize(14f);
			break;
		case 2:
			dialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0, 0xffffffff, strokeColor));
			dialog.positiveButton.setTextColor(0xff000000);
			dialog.positiveButton.setTextSize(14f);
		}
	}

	/**
	 * Mode 0 leaves the neutral button untouched, as does any value outside 0 to 2. Modes 1 and 2
	 * fill it with fillColor, outline it with strokeColor and use white text.
	 */
	public final void styleDialogButton(int fillColor, int strokeColor)
	{
		switch (dialog.buttonMode) 
		{
			case 0:
				break;					
			case 1:
				dialog.neutralButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(new float[] { 0, 0, 0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(10), 0, 0 }, fillColor, strokeColor));
				dialog.neutralButton.setTextColor(0xffffffff);
				dialog.neutralButton.setTextSize(14f);
				break;		
			case 2:
				dialog.neutralButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0, fillColor, strokeColor));
				dialog.neutralButton.setTextColor(0xffffffff);
				dialog.neutralButton.setTextSize(14f);
			}
	}

}
