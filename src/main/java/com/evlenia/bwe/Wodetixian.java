/*
 * Runs a withdrawal screen with two panes in one activity: a main pane where the user enters an
 * amount and submits it, and a bind pane, inflated into bindLayout, for setting a real name and
 * Alipay account confirmed by an SMS code. Only one pane is visible at a time. refreshBalance
 * forces the bind pane when the stored account is shorter than 5 characters, and key code 4 leaves
 * it. Both submit paths build a JSON body, append a timestamp and signature to the request URL and
 * POST it with a token header. They then reload user and income data through userInfoLoader, whose
 * callback calls refreshBalance to redraw the balance and labels from UserSession.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.d.a.DensityUtil;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.AskRequest;
import com.lormemex.zsq.net.request.EditRemarkRequest;
import com.lormemex.zsq.net.request.SmsCodeRequest;
import com.lormemex.zsq.net.request.UserInfoRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

/** @noinspection ALL*/
public class Wodetixian extends AppCompatActivity {

	LinearLayout mainLayout;
	TextView nameText;
	TextView accountText;
	TextView editAccountButton;
	EditText amountInput;
	TextView withdrawAllButton;
	TextView availableText;
	TextView submitButton;
	LinearLayout bindLayout;
	TextView cashRuleText;
	LoadingDialog loadingDialog;
	UserInfoRequest userInfoLoader;
	View bindView;
	EditText realNameInput;
	EditText alipayInput;
	EditText smsCodeInput;
	TextView phoneText;
	TextView sendCodeButton;
	TextView bindSubmitButton;
	View nameWarningView;
	View alipayWarningView;
	View codeWarningView;
	/**
	 * Holds the last text seen in each watched field. The watchers compare against these, so a
	 * setText made inside a watcher, which fires it again, doesn't cause another button refresh
	 * when nothing changed.
	 */
	String lastAmount = "";
	String lastName = "";
	String lastAlipay = "";
	String lastCode = "";
	/**
	 * codeSendable gates the send-code button. countdownSeconds is reset to 60 on each successful
	 * send and counts down through countdownHandler.
	 */
	boolean codeSendable = true;
	int countdownSeconds = 60;
	// ticks once a second until the SMS code may be requested again
	Handler countdownHandler = new Handler(){
		// Each dispatch lowers the count and, while it stays above zero, reposts message 99 one
		// second later. Starting from 60, the first dispatch shows 59秒. The dispatch that reaches
		// 0 posts nothing more, re-enables sending and restores the button label.
		public void dispatchMessage(Message p1){
			super.dispatchMessage(p1); countdownSeconds--;
			if(countdownSeconds > 0){ countdownHandler.sendEmptyMessageDelayed(99, 1000); codeSendable = false; sendCodeButton.setText(countdownSeconds + "秒"); }
			else{ codeSendable = true;
				sendCodeButton.setText("获取验证码"); } } };
	/**
	 * Created in refreshBalance, which onCreate calls before any click listener can run. It
	 * formats to two decimals, so 12.5 becomes 12.50.
	 */
	DecimalFormat moneyFormat;
	/**
	 * Withdrawable cash last read from userInfoLoader.response. It keeps its previous value when
	 * that read throws.
	 */
	double balance = 0.0;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState); setContentView(R.layout.wode_tixian); StatusBarHelper.applyImmersive(this, new View[]{ findViewById(R.id.chenjin) }); ImageView imageView = (ImageView) findViewById(R.id.houtui);
		((TextView) findViewById(R.id.biaoti)).setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));imageView.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));imageView.setOnClickListener(new View.OnClickListener(){ public void onClick(View view2){ finish(); } });

		loadingDialog = new LoadingDialog(this);nameText = (TextView) findViewById(R.id.name);
		accountText = (TextView) findViewById(R.id.zhanghao);editAccountButton = (TextView) findViewById(R.id.zhanghao_xiugai);
		amountInput = (EditText) findViewById(R.id.jine);withdrawAllButton = (TextView) findViewById(R.id.quanbu);availableText = (TextView) findViewById(R.id.keti);submitButton = (TextView) findViewById(R.id.tijiao);mainLayout = (LinearLayout) findViewById(R.id.root);bindLayout = (LinearLayout) findViewById(R.id.root2);
		cashRuleText = (TextView) findViewById(R.id.tixianshijin);withdrawAllButton.setOnClickListener(new View.OnClickListener(){ public void onClick(View view2){
				// Fills the amount with the whole balance and moves the cursor to the end. The
				// submit button starts with the #C6C6C6 selector until a valid amount is typed.
				amountInput.setText(moneyFormat.format(balance)); amountInput.setSelection(amountInput.getText().toString().length()); } });submitButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(21), Color.parseColor("#C6C6C6"), Color.parseColor("#C6C6C6")));
		// Shows the bind pane, prefilled from the session, in place of the main pane. The bind
		// view is inflated once here and added with -1 (MATCH_PARENT) for width and height.
		editAccountButton.setOnClickListener(new View.OnClickListener(){ public void onClick(View view2){ fillBindForm(); bindLayout.setVisibility(View.VISIBLE); mainLayout.setVisibility(View.GONE); } });LayoutInflater inflater = LayoutInflater.from(this);
		bindView = inflater.inflate(R.layout.wode_tixian_bangding, null); bindLayout.addView(bindView, -1, -1);
		realNameInput = (EditText) bindView.findViewById(R.id.xingming);alipayInput = (EditText) bindView.findViewById(R.id.zhifubaohao);smsCodeInput = (EditText) bindView.findViewById(R.id.yanzhengma);
		phoneText = (TextView) bindView.findViewById(R.id.shoujihaoma);sendCodeButton = (TextView) bindView.findViewById(R.id.fayanzheng);nameWarningView = bindView.findViewById(R.id.view1);alipayWarningView = bindView.findViewById(R.id.view2);codeWarningView = bindView.findViewById(R.id.view3);sendCodeButton.setText("获取验证码");
		bindSubmitButton = (TextView) bindView.findViewById(R.id.tijiao); bindSubmitButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(21), Color.parseColor("#C6C6C6"), Color.parseColor("#C6C6C6")));
		// Taps are ignored while a countdown runs. On success the count is reset and any pending
		// tick is removed before ticking at once, so repeated successes never run two countdowns.
		sendCodeButton.setOnClickListener(new View.OnClickListener(){ public void onClick(View view2){ if(codeSendable){
					new SmsCodeRequest(1, phoneText.getText().toString(), new SmsCodeRequest.SmsCallback(){ public void onSuccess(String code, String message){
							Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show(); countdownSeconds = 60;
							countdownHandler.removeMessages(99); countdownHandler.sendEmptyMessage(99); }
						public void onError(String message){ Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show(); } }); } } });bindSubmitButton.setOnClickListener(new View.OnClickListener(){ public void onClick(View view2){
				boolean validForm = true;
				// The checks are chained with else-if, so only the first failing field gets its
				// animation. The limits match updateBindSubmitButton and must change together.
				if(realNameInput.length() == 0){ zuo(nameWarningView); validForm = false; }
				else if(alipayInput.length() <= 5){ zuo(alipayWarningView); validForm = false; }
				else if(smsCodeInput.length() < 4){ zuo(codeWarningView); validForm = false; }
				// Either callback dismisses the dialog. After a successful edit, a new
				// UserInfoRequest reloads the user and, if logged in, switches back to the main
				// pane, while userInfoLoader.fetchIncome runs alongside it.
				if(validForm){ loadingDialog.show();
					EditRemarkRequest editRemarkRequest = new EditRemarkRequest(new EditRemarkRequest.RemarkCallback(){ public void onSuccess(){
							DensityUtil.showToast("修改成功");
							new UserInfoRequest(new UserInfoRequest.UserInfoCallback(){ public void onResult(boolean loggedIn, String data){ loadingDialog.dismiss();
									if(loggedIn){ bindLayout.setVisibility(View.GONE); mainLayout.setVisibility(View.VISIBLE); UserSession.saveUser(data); refreshBalance(); } }
								public void onCode(int code){ refreshBalance(); } }).fetchUser(); userInfoLoader.fetchIncome(); }
						public void onError(String message){ loadingDialog.dismiss(); DensityUtil.showToast(message); } });
					String name = realNameInput.getText().toString(); String alipay = alipayInput.getText().toString();
					// Also stores the code in lastCode, so the code watcher treats the current
					// text as already handled.
					String smsCode = lastCode = smsCodeInput.getText().toString();
					String headerKey = "Content-Type"; String headerToken = "token";
					String headerContentType = "application/json"; String headerTokenValue = UserSession.getToken();
					JSONObject config;
					// The body starts from the data object of the stored config, or from an empty
					// object if that can't be read, and the three form values are put over it.
					try{ config = UserSession.loadConfig().getJSONObject("data"); }
					catch(JSONException e){ e.printStackTrace(); config = new JSONObject(); }
					try{ config.put("real_name", name); config.put("alipay_account", alipay); config.put("msgcode", smsCode); }
					catch(JSONException e){ e.printStackTrace(); }
					String body = config.toString();
					// The URL has the form "<url>?&timestamp=<t>". Whatever string is built here
					// is exactly what signQuery signs and what then gets the signature appended,
					// so the two must stay identical.
					String timestamp = editRemarkRequest.editUrl + "?" + "&timestamp=" + TimeUtil.currentTimestamp(2);
					// the request url carries its own signature
					String signedUrl = timestamp + ImageUrlUtil.signQuery(timestamp);
					// Sends the body as UTF-8. The catch resends with the platform default charset
					// if that charset name is refused.
					try{ editRemarkRequest.send(signedUrl, body.getBytes("utf-8"), new String[]{ headerKey, headerToken }, new String[]{ headerContentType, headerTokenValue }, "utf-8", "POST"); }
					catch(UnsupportedEncodingException e){ e.printStackTrace(); editRemarkRequest.send(signedUrl, body.getBytes(), new String[]{ headerKey, headerToken }, new String[]{ headerContentType, headerTokenValue }, "utf-8", "POST"); } } } });
		// Each of the three watchers refreshes the bind button only when its field text differs
		// from the last value seen.
		realNameInput.addTextChangedListener(new TextWatcher(){ public void onTextChanged(CharSequence p1, int p2, int p3, int p4){
				if(!lastName.equals(realNameInput.getText().toString())){ lastName = realNameInput.getText().toString(); updateBindSubmitButton(); } }
			public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4){} public void afterTextChanged(Editable p1){} });alipayInput.addTextChangedListener(new TextWatcher(){ public void onTextChanged(CharSequence p1, int p2, int p3, int p4){
				if(!lastAlipay.equals(alipayInput.getText().toString())){ lastAlipay = alipayInput.getText().toString(); updateBindSubmitButton(); } }
			public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4){} public void afterTextChanged(Editable p1){} });smsCodeInput.addTextChangedListener(new TextWatcher(){ public void onTextChanged(CharSequence p1, int p2, int p3, int p4){
				if(!lastCode.equals(smsCodeInput.getText().toString())){ lastCode = smsCodeInput.getText().toString(); updateBindSubmitButton(); } }
			// userInfoLoader serves onResume, both submit flows and the balance read in
			// refreshBalance. A result and a status code both end in refreshBalance, but only a
			// logged-in result saves the returned data first.
			public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4){} public void afterTextChanged(Editable p1){} });userInfoLoader = new UserInfoRequest(new UserInfoRequest.UserInfoCallback(){ public void onResult(boolean loggedIn, String data){
				if(loggedIn){ UserSession.saveUser(data); refreshBalance(); } }
			// This first call runs on the stored session before any fetch returns, and it also
			// creates moneyFormat.
			public void onCode(int code){ refreshBalance(); } });refreshBalance();
		// A leading point becomes 0. with the cursor after it, so typing . gives 0.. Text with
		// more than two characters after the point is rebuilt from the part before it and the
		// first two after it. Each setText re-enters this watcher, so the comparison with
		// lastAmount limits the colour update to real changes.
		amountInput.addTextChangedListener(new TextWatcher(){ public void onTextChanged(CharSequence p1, int p2, int p3, int p4){
				String text = amountInput.getText().toString();
				if(text.startsWith(".")){ amountInput.setText("0."); amountInput.setSelection(2); }
				if(text.contains(".")){ String[] parts = StringUtil.splitBetween(text, ".");
					if(parts.length > 1 && parts[1].length() > 2){ String trimmed = parts[0] + "." + StringUtil.left(parts[1], 2);
						amountInput.setText(trimmed); amountInput.setSelection(trimmed.length()); } }
				if(!lastAmount.equals(amountInput.getText().toString())){ lastAmount = amountInput.getText().toString(); updateSubmitColor(); } }
			public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4){} public void afterTextChanged(Editable p1){} });
		submitButton.setOnClickListener(new View.OnClickListener(){ public void onClick(View view2){
				// Unparseable text leaves the amount at 0, which isAmountValid has already
				// rejected. Amounts above balance stop here with a toast. Either reply dismisses
				// the dialog and reloads income, so the shown balance is refreshed after each
				// attempt.
				if(isAmountValid()){ double parsedAmount = 0.0;
					try{ parsedAmount = Double.parseDouble(amountInput.getText().toString()); } catch(NumberFormatException e){ e.printStackTrace(); }
					if(Double.isNaN(parsedAmount)) parsedAmount = 0.0;
					if(parsedAmount > balance){ DensityUtil.showToast("提现金额不可大于可提现金额"); return; }
					AskRequest askRequest = new AskRequest(new AskRequest.AskCallback(){ public void onSuccess(String message){ loadingDialog.dismiss(); DensityUtil.showToast(message); userInfoLoader.fetchIncome(); }
						public void onError(String message){ loadingDialog.dismiss(); DensityUtil.showToast(message); userInfoLoader.fetchIncome(); } });
					// The amount is sent as a two-decimal string, so 8 becomes "8.00".
					String formattedAmount = moneyFormat.format(parsedAmount);
					String headerKey = "Content-Type"; String headerToken = "token";
					String headerContentType = "application/json"; String headerTokenValue = UserSession.getToken();
					JSONObject data = new JSONObject();
					try{ data.put("money", formattedAmount); }
					catch(JSONException e){ e.printStackTrace(); }
					String body = data.toString();
					// Built the same way as the bind request: the string passed to signQuery must
					// be exactly the prefix that is sent.
					String timestamp = askRequest.askUrl + "?" + "&timestamp=" + TimeUtil.currentTimestamp(2);
					String signedUrl = timestamp + ImageUrlUtil.signQuery(timestamp);
					try{ askRequest.send(signedUrl, body.getBytes("utf-8"), new String[]{ headerKey, headerToken }, new String[]{ headerContentType, headerTokenValue }, "utf-8", "POST"); }
					catch(UnsupportedEncodingException e){ e.printStackTrace(); askRequest.send(signedUrl, body.getBytes(), new String[]{ headerKey, headerToken }, new String[]{ headerContentType, headerTokenValue }, "utf-8", "POST"); }
					// The dialog is shown after send returns, and the callbacks dismiss it.
					loadingDialog.show(); } } }); }

	/**
	 * Sets the submit background from isAmountValid alone. The amount watcher calls it on each
	 * real change.
	 */
	protected final void updateSubmitColor(){
		if(isAmountValid()){ submitButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(21), Color.parseColor("#3EB31E"), Color.parseColor("#3EB31E"))); }
		else{ submitButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(21), Color.parseColor("#C6C6C6"), Color.parseColor("#C6C6C6"))); } }

	/**
	 * True only for non-empty text that parses to a value above zero. "0", "0.00" and unparseable
	 * text all give false.
	 */
	protected final boolean isAmountValid(){ if(amountInput.getText().toString().length() > 0){
			double val = 0;
			try{ val = Double.parseDouble(amountInput.getText().toString()); }
			catch(NumberFormatException e){ e.printStackTrace(); }
			if(val > 0.0){ return true; }
		} return false; }

	/**
	 * Used by the bind submit to mark the first invalid field.
	 */
	public void zuo(View targetView){
		targetView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ok_zhendong_zuo)); }

	/**
	 * Gives the bind submit the #3EB31E selector only when the name is non-empty, the account is
	 * longer than 5 characters and the code has at least 4. The click handler checks the same
	 * limits.
	 */
	public final void updateBindSubmitButton(){ boolean valid;
		if(realNameInput.length() != 0&&alipayInput.length() > 5&&smsCodeInput.length() >= 4){ valid = true; }
		else{ valid = false; }
		if(valid){ bindSubmitButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(21), Color.parseColor("#3EB31E"), Color.parseColor("#3EB31E"))); }
		else{ bindSubmitButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(21), Color.parseColor("#C6C6C6"), Color.parseColor("#C6C6C6"))); } }

	/**
	 * Prefills the fields from UserSession and clears the code. The setText calls fire the
	 * watchers, and the background is then reset to #C6C6C6, which matches the empty code field.
	 */
	public final void fillBindForm(){ realNameInput.setText(UserSession.getRealName()); alipayInput.setText(UserSession.getAlipayAccount()); smsCodeInput.setText(""); phoneText.setText(UserSession.getPhone());
		bindSubmitButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(21), Color.parseColor("#C6C6C6"), Color.parseColor("#C6C6C6"))); }

	@Override
	public void onResume(){ super.onResume(); userInfoLoader.fetchUser(); userInfoLoader.fetchIncome(); }

	public final void refreshBalance(){
		// Switches to the bind pane when the stored account has fewer than 5 characters, but only
		// while the bind pane is hidden, so an open bind form isn't refilled.
		if(UserSession.getAlipayAccount().length() < 5&&bindLayout.getVisibility() == View.GONE){ bindLayout.setVisibility(View.VISIBLE); mainLayout.setVisibility(View.GONE); fillBindForm(); }
		nameText.setText(UserSession.getRealName());
		accountText.setText(UserSession.getAlipayAccount()); cashRuleText.setText("*每月" + "21号开始结算，" + UserSession.getDrawMoneyTime() + "号到31号可提现上月订单收益");
		// Reads data.balance.balance_cash from the last response. optDouble gives NaN when the key
		// is absent, which the next step turns into 0; any exception keeps the previous balance.
		try{ JSONObject response = userInfoLoader.response; balance = response.getJSONObject("data").getJSONObject("balance").optDouble("balance_cash"); }
		catch(Exception e){ e.printStackTrace(); }
		if(Double.isNaN(balance)) balance = 0.0;
		moneyFormat = new DecimalFormat("#0.00"); availableText.setText("可提现金额" + moneyFormat.format(balance) + "元");
		Calendar calendar = new GregorianCalendar();
		// On days before the configured draw day, the submit background is set to #C6C6C6; with
		// draw day 25, it is set on the 10th. parseInt needs the draw day to be a numeric string.
		int drawMoneyTime = Integer.parseInt(UserSession.getDrawMoneyTime());
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		if(currentDay < drawMoneyTime){ submitButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(21), Color.parseColor("#C6C6C6"), Color.parseColor("#C6C6C6"))); } }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Key code 4 is consumed. From an open bind pane with a non-empty stored account it
		// returns to the main pane; otherwise the activity finishes. Other keys return false
		// without calling super.
		if(keyCode == 4){ if(bindLayout.getVisibility() == View.VISIBLE&&UserSession.getAlipayAccount().length() != 0){ bindLayout.setVisibility(View.GONE); mainLayout.setVisibility(View.VISIBLE); } else{ finish(); } return true; }
		return false; }

}
