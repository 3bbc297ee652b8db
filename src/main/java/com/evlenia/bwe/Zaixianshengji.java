/*
 * Screen for upgrading another user, identified by phone number, to an agent grade. On create it
 * builds the form, shows a loading dialog and requests the grade list as request id 1.
 * onStringResult fills one row per grade with its combined give and buy count, and keeps only
 * grades whose count is positive as selectable options. Tapping the upgrade button checks the
 * phone and the chosen grade, asks for confirmation, then sends request id 2. When that response
 * reports ok, the list is fetched again so the counts refresh.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.d.a.DensityUtil;
import com.lormemex.share.duihua.ActionCallback;
import com.lormemex.share.duihua.DialogManager;
import com.lormemex.share.duihua.OptionDialog;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself in ActivityRegistry under a per-instance key and receives every HTTP result
 * through the ResultListener callbacks.
 */
public class Zaixianshengji extends okActivity implements ResultListener {

	LinearLayout root;
	TextView button;
	String requestId = "";
	LinearLayout regional_setup_caibu3;
	List<Map<String, String>> userArr;
	OptionDialog bottomDialog;
	LinearLayout regional_setup_center;
	LoadingDialog jindu;
	View regional_setup_caibu2;
	String palmground;
	String regional_setup_caibu_typeID;
	EditText mEditText;
	View regional_setup_caibu3_m;
	/**
	 * Parallel arrays of selectable grade names and grade ids: index i of one always matches index
	 * i of the other, because both are filled in the same loop. They start empty, and that is what
	 * disables the option picker until the list arrives.
	 */
	String[] shangji2_arr = new String[0];
	String[] shangji3_arr = new String[0];
	DialogManager dialogClose;
	TextView shengji;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering happens in both finish and onDestroy, so the entry is removed whichever
		// path ends the screen first.
		ActivityRegistry.getInstance().unregister(requestId);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityRegistry.getInstance().unregister(requestId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key combines the class name with the registry counter; the same string is used to
		// unregister later.
		requestId = "Zaixianshengji" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(requestId, this);
		setContentView(R.layout.shoucang);
		StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
		jindu = new LoadingDialog(this);
		jindu.setPrompt("");

		TextView biaoti = (TextView) findViewById(R.id.biaoti);
		biaoti.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
		biaoti.setText("在线升级");
		jindu = new LoadingDialog(this);
		ImageView houtui = (ImageView) findViewById(R.id.houtui);
		houtui.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
		houtui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View p1) {
				finish();
			}
		});

		root = (LinearLayout) findViewById(R.id.root);

		regional_setup_center = (LinearLayout) LayoutInflater.from(Zaixianshengji.this).inflate(R.layout.zaixianshengji_bj, null);
		button = (TextView) regional_setup_center.findViewById(R.id.xuanze_name);
		mEditText = (EditText) regional_setup_center.findViewById(R.id.xuanze_shouji);

		regional_setup_caibu2 = (View) regional_setup_center.findViewById(R.id.bujv2);
		regional_setup_caibu3_m = (View) regional_setup_center.findViewById(R.id.bujv3);
		// The picker receives shangji2_arr when it is shown, so the index it reports also
		// addresses the matching id in shangji3_arr.
		bottomDialog = new OptionDialog(this, new OptionDialog.OptionListener() {

				@Override
				public void onOptionSelected(int index) {
					String[] mN = shangji2_arr;
					String[] mID = shangji3_arr;
					palmground = mN[index];
					regional_setup_caibu_typeID = mID[index];
					button.setText(palmground);
				}
			});
		// Opening the picker needs a non-empty option list and an 11-character phone field;
		// otherwise a toast is shown, and for a bad phone the phone block shakes.
		regional_setup_caibu2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View p1) {
					if (shangji2_arr.length > 0) {
						// Only the length is checked, not whether the characters are digits.
						if (mEditText.getText().toString().length() != 11) {
							zuo(regional_setup_caibu3_m);
							Toast.makeText(getApplicationContext(), "手机号码不正确", Toast.LENGTH_SHORT).show();
							return;
						}
						String[] s = shangji2_arr;
						bottomDialog.show(s, "取消", "选择类别");
					} else {
						Toast.makeText(getApplicationContext(), "没有可升级选项", Toast.LENGTH_SHORT).show();
					}
				}
			});
		regional_setup_caibu3 = (LinearLayout) regional_setup_center.findViewById(R.id.bujv1);
		((ImageView) regional_setup_center.findViewById(R.id.lk_money_img)).setColorFilter(Color.BLACK);
		shengji = (TextView) regional_setup_center.findViewById(R.id.shengji);
		shengji.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(5), Color.parseColor("#44BB00"), Color.parseColor("#44BB00")));


		// Final check before submitting: phone length, then a non-empty grade id. Whichever fails
		// first shakes its own block and stops.
		shengji.setOnClickListener(new View.OnClickListener() {
				// Copied on each click so the confirmation callback uses the values that were
				// validated, even if the fields change while the dialog is open.
				String tid;
				String tshouji;

				@Override
				public void onClick(View p1) {
					tid = regional_setup_caibu_typeID;
					tshouji = mEditText.getText().toString();
					if (tshouji.length() != 11) {
						zuo(regional_setup_caibu3_m);
						Toast.makeText(getApplicationContext(), "手机号码不正确", Toast.LENGTH_SHORT).show();
						return;
					}
					if (tid == null || tid.length() == 0) {
						zuo(regional_setup_caibu2);
						Toast.makeText(getApplicationContext(), "升级类型不正确", Toast.LENGTH_SHORT).show();
						return;
					}
					dialogClose = new DialogManager(Zaixianshengji.this);
					// The upgrade request is sent from onCancel; onConfirm is empty.
					dialogClose.show(1, new ActionCallback() {

							@Override
							public void onConfirm() {
							}

							@Override
							public void onCancel() {
								String[] elements = {"token"};
								String[] dses = {UserSession.getToken()};

								String urlStr = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/user/giveGrade";

								// The query is built in order (grade id, phone, timestamp); the
								// signature is derived from this string afterwards, so every
								// parameter must be added before signQuery.
								urlStr += "?grade_id=" + tid;
								urlStr += "&phone=" + tshouji;
								urlStr += "&timestamp=" + TimeUtil.currentTimestamp(2);
								urlStr += ImageUrlUtil.signQuery(urlStr);
								jindu.show();
								// Id 2 routes the response to the upgrade branch of
								// onStringResult; the session token is passed as the single
								// key/value pair.
								sendRequest(2, urlStr, elements, dses, "utf-8", "GET", "");
							}
						}); 
					dialogClose.setTitle("提示");
					dialogClose.setMessage("是否升级 " + tshouji + " 为 " + palmground + " 升级后成功后，将无法撤回");
					dialogClose.setSecondaryTag("升级", ContextCompat.getColor(getApplication(), R.color.app_queren));
					dialogClose.setPrimaryTag("取消", Color.parseColor("#999999"));
					dialogClose.wrapContentHeight();
					dialogClose.show();
				}

			}); 

		root.addView(regional_setup_center, -1, -1);

		// This loading dialog is dismissed when the id 1 response arrives.
		jindu.show();


		userArr = new ArrayList<>();


		String[] elements = {"token"};
		String[] dses = {UserSession.getToken()};


		String urlStr = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/user/getAgentList";

		urlStr += "?timestamp=" + TimeUtil.currentTimestamp(2);
		urlStr += ImageUrlUtil.signQuery(urlStr);

		// Id 1 selects the list branch in onStringResult.
		sendRequest(1, urlStr, elements, dses, "utf-8", "GET", "");
	}


	/**
	 * Plays the shake animation on the given view to flag an invalid input.
	 */
	public void zuo(View v) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.ok_zhendong_zuo);
		v.startAnimation(shake);
	}

	/**
	 * Passes this activity as the listener, so each response comes back to onStringResult with the
	 * same requestId that was given here.
	 */
	public final void sendRequest(int requestId, String url, String[] keys, String[] values, String encoding, String method, String time) {
		new HttpRequest(requestId, url, null, keys, values, encoding, 10000, this, method, true, time);
	}

	@Override
	public final void onStringResult(String result, String url, int requestId) {
		if (requestId == 1) {
			jindu.dismiss();
			try {
				JSONObject jsonObj = new JSONObject(result);

				// If "data" is missing, the exception is thrown here, before the old rows are
				// cleared, so the previous list and selection stay on screen.
				JSONArray moneys = jsonObj.getJSONArray("data");

				regional_setup_caibu3.removeAllViews();
				userArr = new ArrayList<Map<String,String>>();

				for (int k = 0;k < moneys.length(); k++) {
					JSONObject jo = moneys.getJSONObject(k);
					// optInt yields 0 for an absent key. For example, give_num 2 and buy_num 1
					// show 3 and make the grade selectable; 0 and 0 show 0 and leave it out of the
					// options.
					int allnum = jo.optInt("give_num") + jo.optInt("buy_num");

					// A 1dp divider goes before every row except the first.
					if (regional_setup_caibu3.getChildCount() > 0) {
						View vi = new View(Zaixianshengji.this);
						vi.setBackgroundColor(Color.parseColor("#dddddd"));
						regional_setup_caibu3.addView(vi, -1, DensityUtil.dp2px(1));
					}
					LinearLayout dia = regional_setup_caibu3;
					String t1 = jo.getString("name");
					
					String ts = String.valueOf(allnum);
					
					LinearLayout li = (LinearLayout) LayoutInflater.from(Zaixianshengji.this).inflate(R.layout.zaixianshengji_bj2, null);
					((TextView)li.findViewById(R.id.biaoti)).setText(t1);
					((TextView)li.findViewById(R.id.renshu)).setText(ts);
					
					dia.addView(li, -1, DensityUtil.dp2px(40));
					// Every grade gets a display row, but only grades with a positive count reach
					// the picker arrays.
					if (allnum > 0) {
						Map<String, String> m = new HashMap<String, String>();
						m.put("name", jo.getString("name"));
						m.put("agent_grade_id", jo.optString("agent_grade_id"));
						userArr.add(m);
					}
				}
				if (userArr.size() > 0) {
					shangji2_arr = new String[userArr.size()];
					shangji3_arr = new String[userArr.size()];
					for (int i = 0;i < userArr.size(); i++) {
						shangji2_arr[i] = userArr.get(i).get("name");
						shangji3_arr[i] = userArr.get(i).get("agent_grade_id");
					}
					// The first selectable grade becomes the default choice, so the upgrade can be
					// submitted without opening the picker.
					palmground = shangji2_arr[0];
					regional_setup_caibu_typeID = shangji3_arr[0];
					button.setText(palmground);
					regional_setup_center.setVisibility(View.VISIBLE);
				} else {
					palmground = "";
					regional_setup_caibu_typeID = "";
					button.setText(palmground);
					shangji2_arr = new String[0];
					shangji3_arr = new String[0];
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Upgrade response: the server message is shown whatever the outcome. A parse failure also
		// shows a failure toast.
		if (requestId == 2) {
			try {
				jindu.dismiss();

				JSONObject jsonObj = new JSONObject(result);
				Toast.makeText(getApplicationContext(), jsonObj.getJSONObject("info").getString("message"), Toast.LENGTH_LONG).show();
				// Only a successful upgrade triggers a reload of the list, which runs through the
				// id 1 branch again.
				if (jsonObj.getJSONObject("info").getBoolean("ok")) {

					String[] elements = {"token"};
					String[] dses = {UserSession.getToken()};

					String urlStr = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/user/getAgentList";

					urlStr += "?timestamp=" + TimeUtil.currentTimestamp(2);
					urlStr += ImageUrlUtil.signQuery(urlStr);
					sendRequest(1, urlStr, elements, dses, "utf-8", "GET", "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "升级 失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Byte responses are not used by this screen.
	 */
	@Override
	public final void onBytesResult(byte[] bytes, String url, int requestId) {
	}
}
