/*
 * Handles a phone-number step. The user types a number, and a short-delay check turns on the
 * button's app_queren style only when the text is exactly 11 characters. While canSend is true,
 * the button sends an SMS code request. A successful reply starts a countdown that blocks
 * resending, saves the number, and may open Dengluzuihou2 for result 603. Both handlers are
 * created with the activity on the main thread and share inputText, inputValid and canSend with
 * the listeners.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.lormemex.share.duihua.ActionCallback;
import com.lormemex.share.duihua.DialogManager;
import com.lormemex.zsq.net.request.SmsCodeRequest;
import com.lormemex.zsqdlb.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Denglushouji3 extends Activity {

	LoadingDialog tishik;
	EditText yaoqing_text;
	ImageView yaoqing_qingchu;
	TextView yaoqing_quren;
	DialogManager promptDialog;
	/**
	 * Registry key for this instance, built in onCreate from the registry's counter; finish and
	 * onDestroy both unregister with it.
	 */
	String activi = "";
	 @Override
	  protected void onDestroy() {
	    super.onDestroy();
	  	  	 ActivityRegistry.getInstance().unregister(activi);
	  }
	@Override
		public void finish(){
			super.finish();
			ActivityRegistry.getInstance().unregister(activi);
			
		}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		  // 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
		  requestWindowFeature(1);
		activi = "Denglushouji3"+ActivityRegistry.getInstance().counter;
		 ActivityRegistry.getInstance().register(activi, this);
		setContentView(R.layout.zhuye_zhuce_shouji);
		StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
		
		ImageView fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setColorFilter(Color.parseColor("#777777"));
		fanhui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Denglushouji3.this.finish();
			}
		});
		tishik = new LoadingDialog(this);
		tishik.setPrompt("");

		promptDialog = new DialogManager(this);
		yaoqing_text = (EditText) findViewById(R.id.yaoqing_text);
		
		yaoqing_qingchu = (ImageView) findViewById(R.id.yaoqing_qingchu);
		yaoqing_qingchu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				yaoqing_text.setText("");
				yaoqing_qingchu.setVisibility(View.INVISIBLE);

			}
		});

		yaoqing_quren = (TextView) findViewById(R.id.yaoqing_quren);
		yaoqing_quren.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only canSend is checked here, so during a countdown a click does nothing, and
				// otherwise the current inputText is sent.
				if(canSend){
					new SmsCodeRequest(2, inputText, new SmsCodeRequest.SmsCallback() {
						public void onSuccess(String mobile, String body) {
							try {
								JSONObject jsonObject = new JSONObject(body);

								JSONObject reJSONObject = jsonObject.getJSONObject("info");
								DensityUtil.hideKeyboardAndToast(reJSONObject.getString("message"), yaoqing_text);

								// Drops any pending tick so two countdowns never run together; the
								// first tick 50 ms later lowers 60 to 59, then one tick per second
								// reaches 0 about 59 seconds on.
								countdown = 60;
								countdownHandler.removeMessages(99);
								countdownHandler.sendEmptyMessageDelayed(99, 50);

								
								// Stores the mobile value handed back by the request, not the
								// field text.
								PrefsUtil.putString("zhucepeizhi", "shouji", mobile);

								int code = jsonObject.getInt("code");
								// 200 is treated as 112, so codes 200, 111 and 112 open the next
								// screen with the code as the "leixng" extra; other codes stay
								// here.
								if(code == 200){
									code = 112;
								}
								if (code == 111 || code == 112) {

									Intent intent = new Intent(Denglushouji3.this, Dengluzuihou2.class);
									intent.putExtra("leixng", code);

									startActivityForResult(intent, 603);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						public void onError(String message) {
							// Only a server message starting with this exact text opens the
							// dialog; every other error is toasted.
							if(message.startsWith("该手机号已经注册并绑定微信号了")){
								promptDialog.show(0, new ActionCallback() {
									@Override
									public void onConfirm() {
										;
									}
									@Override
									public void onCancel() {
										// Returns result 3, distinct from the 2 forwarded from the
										// next screen.
										setResult(3);
										Denglushouji3.this.finish();
									}
								});
								promptDialog.setTitle("提示");
								promptDialog.setMessage("该手机号码已注册");
								promptDialog.setSecondaryTag("去登录", ContextCompat.getColor(Denglushouji3.this.getApplication(), R.color.app_queren));
								promptDialog.setPrimaryTag("取消", ContextCompat.getColor(Denglushouji3.this.getApplication(), R.color.app_queren_jia));
								promptDialog.wrapContentHeight();
								promptDialog.show();
							}else{
								DensityUtil.hideKeyboardAndToast(message, yaoqing_text);
							}
						}
					});
					
				}
			}
		}); 
		
		yaoqing_quren.setText("下一步");
		yaoqing_quren.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), ContextCompat.getColor(this, R.color.app_queren_jia), ContextCompat.getColor(this, R.color.app_queren_jia)));
			
		
		yaoqing_text.addTextChangedListener(new TextWatcher() {   
			public void afterTextChanged(Editable s) {
			}
	 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}    
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// The clear icon needs at least two characters, so "1" hides it while "13" shows
				// it.
				if (yaoqing_text.getText().toString().length() > 1 ) {
					yaoqing_qingchu.setVisibility(View.VISIBLE);
				} else {
					yaoqing_qingchu.setVisibility(View.INVISIBLE);
				} 
				// Posting only on a real change, and dropping any pending message first, gives
				// fast typing a single check 50 ms after the last edit.
				if(!inputText.equals(yaoqing_text.getText().toString())){
					inputText = yaoqing_text.getText().toString();
					textHandler.removeMessages(99);
					textHandler.sendEmptyMessageDelayed(99, 50);
				}
			}
		}); 

	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 603:
				// Only result 2 from request 603 is forwarded and closes this screen; other
				// results keep it open.
				if(resultCode == 2){
					setResult(2);
					finish();
				}
	    	break;
			default:
				break;
		}
	}
  	String inputText = "";
	/**
	 * True when inputText has exactly 11 characters; the countdown reads it at zero to choose the
	 * button style.
	 */
	boolean inputValid = false;
	/**
	 * False while a countdown runs; both the click listener and the text check consult it.
	 */
	boolean canSend = true;
	android.os.Handler textHandler = new android.os.Handler() {
    	public final void dispatchMessage(android.os.Message message) {
    		super.dispatchMessage(message);
    		// Only the length is checked, so any 11 characters count.
    		if(inputText.length() == 11){
    			// During a countdown the button belongs to the countdown handler, so only
    			// inputValid changes here.
    			if(canSend){
    				yaoqing_quren.setText("下一步");
					yaoqing_quren.setTextColor(Color.WHITE);
		    		yaoqing_quren.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), ContextCompat.getColor(Denglushouji3.this, R.color.app_queren), ContextCompat.getColor(Denglushouji3.this, R.color.app_queren)));
    			}
    			inputValid = true;
	    	}else{
	    		if(canSend){
	    			yaoqing_quren.setText("下一步");
					yaoqing_quren.setTextColor(Color.WHITE);
					yaoqing_quren.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), ContextCompat.getColor(Denglushouji3.this, R.color.app_queren_jia), ContextCompat.getColor(Denglushouji3.this, R.color.app_queren_jia)));
	    		}
	    		inputValid = false;
	    	}
    	};
    };
    int countdown = 60;
    android.os.Handler countdownHandler = new android.os.Handler() {
    	public final void dispatchMessage(android.os.Message message) {
    		super.dispatchMessage(message);
    		// The counter is lowered before display, so the first label reads 59.
    		countdown--;
    		if(countdown > 0){
    			countdownHandler.sendEmptyMessageDelayed(99, 1000);
    			canSend = false;
    			yaoqing_quren.setText(countdown+"秒后重新发送");
    			yaoqing_quren.setTextColor(Color.BLACK);
    			yaoqing_quren.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), ContextCompat.getColor(Denglushouji3.this, R.color.app_queren_jia), ContextCompat.getColor(Denglushouji3.this, R.color.app_queren_jia)));
    		}else{
    			// At zero, resending is allowed again and the button gets the app_queren
    			// background if inputValid, app_queren_jia otherwise.
    			canSend = true;
    			if(inputValid){
    				if(canSend){
    					yaoqing_quren.setText("下一步");
    					yaoqing_quren.setTextColor(Color.WHITE);
    					yaoqing_quren.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), ContextCompat.getColor(Denglushouji3.this, R.color.app_queren), ContextCompat.getColor(Denglushouji3.this, R.color.app_queren)));
        			}
    				inputValid = true;
    	    	}else{
    	    		if(canSend){
    	    			yaoqing_quren.setText("下一步");
    					yaoqing_quren.setTextColor(Color.WHITE);
    					yaoqing_quren.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), ContextCompat.getColor(Denglushouji3.this, R.color.app_queren_jia), ContextCompat.getColor(Denglushouji3.this, R.color.app_queren_jia)));
    	    		}
    	    		inputValid = false;
    	    	}
    		}
    	};
    };
}
