/*
 * Same phone-entry screen as Denglushouji, but every send uses request type 1. On success it opens
 * Dengluduanxiindenglu with request code 702. Text edits run the delayed validationHandler, which
 * sets phoneValid at exactly 11 characters. A successful send starts countdownHandler, which
 * blocks further sends for the countdown. If the server text starts with "未注册", a dialog is shown;
 * its cancel path ends with result 3. Result 2 from the next screen is passed upward.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.lormemex.share.duihua.ActionCallback;
import com.lormemex.share.duihua.DialogManager;
import com.lormemex.zsq.net.request.SmsCodeRequest;
import com.lormemex.zsqdlb.util.PrefsUtil;

public class Denglushouji2 extends Activity {
	
	EditText inviteText; //手机号码输入
	ImageView clearButton;
	TextView nextButton;
	LoadingDialog loadingDialog;
	DialogManager dialog;
	/**
	 * Filled from the "wangji" extra, falling back to 0.
	 */
	int mode=0;
	/**
	 * ActivityRegistry key, removed on both finish and destroy.
	 */
	String activityTag="";
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityRegistry.getInstance().unregister(activityTag);
	}
    @Override
    public void finish() {
        super.finish();
        // Mirrors the removal in onDestroy so the tag is dropped however the activity ends.
        ActivityRegistry.getInstance().unregister(activityTag);
    }
 
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Class name plus the registry's current counter value.
		activityTag = "Denglushouji2" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(activityTag, this);
		
		setContentView(R.layout.zhuye_zhuce_shouji);
		StatusBarHelper.applyImmersive(Denglushouji2.this, findViewById(R.id.chenjin));
		try{
			// With no extras, getExtras() is null; the exception is caught and mode becomes 0. A
			// missing key also gives 0.
			mode=getIntent().getExtras().getInt("wangji");
		}catch(Exception e){
			e.printStackTrace();
			mode=0;
		}
		ImageView fanhui=findViewById(R.id.fanhui);
		fanhui.setColorFilter(Color.parseColor("#777777"));
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View p1)
			{
				finish();
			}
		});
		loadingDialog=new LoadingDialog(this);
		loadingDialog.setPrompt("");//不显示字
		dialog = new DialogManager(this);
		inviteText=findViewById(R.id.yaoqing_text);
		clearButton=findViewById(R.id.yaoqing_qingchu);
		clearButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view){
				inviteText.setText("");
				clearButton.setVisibility(View.INVISIBLE);
			}
		});
		nextButton=findViewById(R.id.yaoqing_quren);
		nextButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view){

				// A send is only possible while no countdown is running; phone length affects
				// colours, not this check.
				if(canSend){

					// Always request type 1 here, whatever mode holds.
					new SmsCodeRequest(
							1,phoneNumber, 
							new SmsCodeRequest.SmsCallback() {
								@Override
								public void onSuccess(String suanfa, String daan) {
									
									DensityUtil.hideKeyboardAndToast(daan,inviteText);
									countdown=60;
									countdownHandler.removeMessages(99);
									// Resets to 60 and starts ticking after 50 ms; the first tick
									// shows 59 and disables sending.
									countdownHandler.sendEmptyMessageDelayed(99, 50);
									// suanfa is saved under "shouji" in "zhucepeizhi" before the
									// next screen is opened.
									PrefsUtil.putString("zhucepeizhi","shouji",suanfa);
									Intent intent=new Intent(Denglushouji2.this,Dengluduanxiindenglu.class);
									// Code 702 is checked in onActivityResult.
									Denglushouji2.this.startActivityForResult(intent,702);
								}

								@Override
								public void onError(String msg) {
									// Prefix match; other error texts are only passed to
									// hideKeyboardAndToast.
									if(msg.startsWith("该手机号码未注册")){
										// onConfirm does nothing; onCancel sets result 3 and
										// closes the screen.
										dialog.show(0,new ActionCallback(){
												@Override
												public void onConfirm(){

												}
												@Override
												public void onCancel(){
													Denglushouji2.this.setResult(3);
													Denglushouji2.this.finish();
												}
											});
											dialog.setTitle("提示");
											dialog.setMessage("该手机号码未注册");
											dialog.setSecondaryTag("去注册",ContextCompat.getColor(Denglushouji2.this.getApplication(),R.color.app_queren));
											dialog.setPrimaryTag("取消",ContextCompat.getColor(Denglushouji2.this.getApplication(),R.color.app_queren_jia));
											dialog.wrapContentHeight();
											dialog.show();
									}else{
										DensityUtil.hideKeyboardAndToast(msg,inviteText);
									}
								}
					 		}
						);
					
				}
			}
		});
		// Initial state uses app_queren_jia, the same colour as an invalid number.
		nextButton.setText("下一步");
		
		nextButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(
												DensityUtil.dip2px(20),
												ContextCompat.getColor(this,R.color.app_queren_jia),
												ContextCompat.getColor(this,R.color.app_queren_jia)
												)
											);

		inviteText.addTextChangedListener(new TextWatcher(){
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// Shows the clear button only beyond one character, e.g. "13" but not "1".
					if(inviteText.getText().toString().length()>1){
						clearButton.setVisibility(View.VISIBLE);
					}else{
						clearButton.setVisibility(View.INVISIBLE);
					}

					// Runs only on a real change; clearing the queued message before posting again
					// 50 ms later folds rapid edits into one check.
					if(!phoneNumber.equals(inviteText.getText().toString())){
						phoneNumber=inviteText.getText().toString();
						validationHandler.removeMessages(99);
						validationHandler.sendEmptyMessageDelayed(99,50);
					}
					
				}

				@Override
				public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
				{}

				@Override
				public void afterTextChanged(Editable p1)
				{}
			});
			
	}
	//输入手机号码监听
	String phoneNumber="";
	/**
	 * Records whether the last validated number had 11 characters, for use when the countdown
	 * ends.
	 */
	boolean phoneValid=false;
	Handler validationHandler=new Handler(){
		@Override
		public void dispatchMessage(Message x){
			super.dispatchMessage(x);
			// Only the length is checked: 11 characters counts as valid, 10 does not.
			if(phoneNumber.length()==11){
				// During a countdown the button is left alone and only phoneValid changes.
				if(canSend){
					nextButton.setText("下一步");
					nextButton.setTextColor(Color.WHITE);
					nextButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(
														DensityUtil.dip2px(20),
														
														ContextCompat.getColor(Denglushouji2.this,R.color.app_queren),
														ContextCompat.getColor(Denglushouji2.this,R.color.app_queren)
														)
													);
				}
				phoneValid=true;
			}else{
				if(canSend){
					nextButton.setText("下一步");
					nextButton.setTextColor(Color.WHITE);
					nextButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(
														DensityUtil.dip2px(20),
														ContextCompat.getColor(Denglushouji2.this,R.color.app_queren_jia),
														ContextCompat.getColor(Denglushouji2.this,R.color.app_queren_jia)
														)
													);
				}
				phoneValid=false;
			}
		}
	};
	
	//验证码发送后的倒计时
	boolean canSend=true;
	int countdown=60;
	Handler countdownHandler=new Handler(){
		@Override
		public void dispatchMessage(Message x){
			super.dispatchMessage(x);
			countdown--;
			// From 60, ticks run at 59, 58 and so on, one per second; the tick that reaches 0 ends
			// the chain.
			if(countdown>0){
				// The handler schedules its own next tick, keeping the countdown going.
				countdownHandler.sendEmptyMessageDelayed(99, 1000);
				canSend=false;
				nextButton.setText(countdown+"秒后重新发送");
				nextButton.setTextColor(Color.BLACK);
				nextButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(
													DensityUtil.dip2px(20),
													ContextCompat.getColor(Denglushouji2.this,R.color.app_queren_jia),
													ContextCompat.getColor(Denglushouji2.this,R.color.app_queren_jia)
													)
												);
			}else{
				// Re-enables sending and restores colours from phoneValid.
				canSend=true;
				if(phoneValid){
					if(canSend){
						nextButton.setText("下一步");
						nextButton.setTextColor(Color.WHITE);
						nextButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(
															DensityUtil.dip2px(20),
															ContextCompat.getColor(Denglushouji2.this,R.color.app_queren),
															ContextCompat.getColor(Denglushouji2.this,R.color.app_queren)
															)
														);
					}
					phoneValid=true;
				}else{
					if(canSend){
						nextButton.setText("下一步");
						nextButton.setTextColor(Color.WHITE);
						nextButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(
															DensityUtil.dip2px(20),
															ContextCompat.getColor(Denglushouji2.this,R.color.app_queren_jia),
															ContextCompat.getColor(Denglushouji2.this,R.color.app_queren_jia)
															)
														);
					}
					phoneValid=false;
				}
				
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		// Result 2 from Dengluduanxiindenglu is handed to this screen's caller, and this screen
		// closes.
		if(requestCode==702&&resultCode==2){
			this.setResult(2);
			this.finish();
		}
	}

}
