/*
 * Lists the user's shopping cards with their counts and lets the user give cards of one type to a
 * phone number. onCreate builds the form, shows a loading dialog and requests the card list as
 * request 1. onStringResult rebuilds the list rows and the arrays of card names and ids that the
 * type picker reads. The give button validates phone, type and count, asks for confirmation, then
 * sends request 2; when that succeeds, the list is reloaded so the counts stay current. Both
 * requests go through requestApi with this activity as the listener, and their serial numbers tell
 * the responses apart.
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

public class Gouwuka extends okActivity implements ResultListener
{
	/**
	 * Loading dialog shown before a request and dismissed when its response arrives.
	 */
	LoadingDialog helper;
    LinearLayout rootLayout;
    LinearLayout giveLayout;
    TextView recipientNameView, giveButton;
    EditText phoneEdit, countEdit;
    View levelRow, countRow, numberRow;
    LinearLayout cardListLayout;
    OptionDialog levelPicker;
    DialogManager dialog;
    /**
     * Only card types with a positive count, each stored as a map of name and id; rebuilt on every
     * list response.
     */
    List<Map<String, String>> cardList;
    /**
     * Kept parallel to cardIds by index; both start empty, so the picker shows a toast until a
     * list arrives that holds a giveable card.
     */
    String[] cardNames = new String[0];
    String[] cardIds = new String[0];
    /**
     * Current selection sent with a give request; set to the first giveable card after each list
     * load, or to empty strings when there is none.
     */
    String cardName, cardId;
    String tag = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(tag);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityRegistry.getInstance().unregister(tag);
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        tag = "Gouwuka" + ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(tag, this);
		setContentView(R.layout.shoucang);
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
		helper = new LoadingDialog(this);
		helper.setPrompt("");
		TextView biaoti = (TextView) findViewById(R.id.biaoti);
        biaoti.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
		biaoti.setText("购物卡");
        helper = new LoadingDialog(this);
		ImageView iv = (ImageView) findViewById(R.id.houtui);
        iv.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
		iv.setOnClickListener(new View.OnClickListener(){
			public void onClick(View p1)
			{
				finish();
			}
		});
		rootLayout = (LinearLayout) findViewById(R.id.root);
        // Reuses the zaixianshengji_bj form layout and relabels its title and its type field.
        giveLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.zaixianshengji_bj, null);
        ((TextView) giveLayout.findViewById(R.id.biaoti2)).setText("购物卡列表");
        ((TextView) giveLayout.findViewById(R.id.xuanze_biaoti)).setText("购物卡类型");
        // Row bujv4 and its companion view are made visible; numberRow is the row shaken on count
        // errors.
        numberRow = giveLayout.findViewById(R.id.bujv4);
        numberRow.setVisibility(View.VISIBLE);
        giveLayout.findViewById(R.id.bujv4x).setVisibility(View.VISIBLE);
        recipientNameView = (TextView) giveLayout.findViewById(R.id.xuanze_name);
        phoneEdit = (EditText) giveLayout.findViewById(R.id.xuanze_shouji);
        countEdit = (EditText) giveLayout.findViewById(R.id.xuanze_shulinag);
        levelRow = (View) giveLayout.findViewById(R.id.bujv2);
        countRow = (View) giveLayout.findViewById(R.id.bujv3);

        // option indexes cardNames and cardIds together, so both arrays must keep the same length,
        // as the list response handler ensures.
        levelPicker = new OptionDialog(this, new OptionDialog.OptionListener() {
            public void onOptionSelected(int option)
            {
                cardName = cardNames[option];
                cardId = cardIds[option];
                recipientNameView.setText(cardName);
            }
        });
        levelRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1)
            {
                // With no giveable card the picker is never shown, so option can never index an
                // empty array.
                if (cardNames.length > 0)
                {
                    levelPicker.show(cardNames, "取消", "选择类别");
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "没有可升级选项", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cardListLayout = (LinearLayout) giveLayout.findViewById(R.id.bujv1);
        ((ImageView) giveLayout.findViewById(R.id.lk_money_img)).setColorFilter(Color.BLACK);
        giveButton = (TextView) giveLayout.findViewById(R.id.shengji);
        giveButton.setText("赠送");
        giveButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(5), Color.parseColor("#44BB00"), Color.parseColor("#44BB00")));
        giveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1)
            {
                // Copies the inputs into finals for the confirmation callback, so edits made while
                // the dialog is open do not change what is sent.
                final String cardId = Gouwuka.this.cardId;
                final String phone = phoneEdit.getText().toString();
                final String count = countEdit.getText().toString();
                // The checks run in order and stop at the first failure, which shakes a row and
                // shows a toast; the phone only has to be exactly 11 characters long.
                if (phone.length() != 11)
                {
                    zuo(countRow);
                    Toast.makeText(getApplicationContext(), "手机号码不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (cardId == null || cardId.length() == 0)
                {
                    zuo(levelRow);
                    Toast.makeText(getApplicationContext(), "升级类型不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (count.length() == 0)
                {
                    zuo(numberRow);
                    Toast.makeText(getApplicationContext(), "数量不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (isZeroOrUnparsable(count))
                {
                    zuo(numberRow);
                    Toast.makeText(getApplicationContext(), "数量不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog = new DialogManager(Gouwuka.this);
                // The give request is sent from onCancel; onConfirm is empty, so only that
                // callback acts.
                dialog.show(1, new ActionCallback() {
                    @Override
                    public void onCancel()
                    {
                        String[] k = {"token"};
                        String[] v = {UserSession.getToken()};
                        String url = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/user/giveCard";
                        // The full query is built before signing, so the signature appended below
                        // covers card_id, phone, num and timestamp.
                        url = url + "?card_id=" + cardId + "&phone=" + phone + "&num=" + count + "&timestamp=" + TimeUtil.currentTimestamp(2);
                        helper.show();
                        requestApi(2, url + ImageUrlUtil.signQuery(url), k, v, "utf-8", "GET", "");
                    }

                    @Override
                    public void onConfirm()
                    {
                    }
                });
                dialog.setTitle("提示");
                dialog.setMessage("是否赠送给 " + phone + " 赠送成功后，将无法撤回");
                dialog.setSecondaryTag("赠送", ContextCompat.getColor(getApplication(), R.color.app_queren));
                dialog.setPrimaryTag("取消", Color.parseColor("#999999"));
                dialog.wrapContentHeight();
                dialog.show();
            }
        });
        rootLayout.addView(giveLayout, -1, -1);
        helper.show();
        cardList = new ArrayList();
        loadCardList();
	}

    /**
     * Builds the list URL with a timestamp, appends the signature computed over that URL, and
     * sends it as request 1 with the token key and value.
     */
    private void loadCardList()
    {
        String[] k = {"token"};
        String[] v = {UserSession.getToken()};
        String url = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/user/getCardList";
        url += "?timestamp=" + TimeUtil.currentTimestamp(2);
        url += ImageUrlUtil.signQuery(url);
        requestApi(1, url, k, v, "utf-8", "GET", "");
    }

    /**
     * Returns true for "0" or any text parseInt cannot read, for example "12a"; "5" gives false.
     */
    private static boolean isZeroOrUnparsable(String count)
    {
        try
        {
            return Integer.parseInt(count) == 0;
        }
        catch (NumberFormatException e)
        {
            return true;
        }
    }

    public void zuo(View view){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.ok_zhendong_zuo) ;
        view.startAnimation(animation);
    }

    /**
     * Starts a request whose text result returns to onStringResult carrying the same serial
     * number; the body argument is passed straight through.
     */
    public final void requestApi(int serialNumber, String url, String[] keys, String[] values, String charset, String method, String body)
    {
        new HttpRequest(serialNumber, url, null, keys, values, charset, 10000, this, method, true, body);
    }

    @Override
    public void onStringResult(String result, String paramString, int serialNumber)
    {
        // Request 1 is the card list; request 2 is the result of a give.
        if (serialNumber == 1)
        {
            helper.dismiss();
            try
            {
                JSONObject json = new JSONObject(result);
                JSONArray dataArray = json.getJSONArray("data");
                // Clearing first makes each reload replace the rows instead of appending to them,
                // and cardList is reset for the same reason.
                cardListLayout.removeAllViews();
                cardList = new ArrayList();
                // 指定账户额外显示购物额度
                if (cardListLayout.getChildCount() == 0 && UserSession.getName().equals("示例用户"))
                {
                    cardListLayout.addView(createCardItem("我的购物额度", UserSession.getEnableQuota()), 0, new LinearLayout.LayoutParams(-1, DensityUtil.dp2px(40)));
                }
                for (int i = 0; i < dataArray.length(); i++)
                {
                    JSONObject dataJson = dataArray.getJSONObject(i);
                    int cardNum = dataJson.optInt("num");
                    // A divider goes before every row except the first, so rows A, B and C end up
                    // as A, line, B, line, C; a quota row counts as the first.
                    if (cardListLayout.getChildCount() > 0)
                    {
                        View divider = new View(this);
                        divider.setBackgroundColor(Color.parseColor("#dddddd"));
                        cardListLayout.addView(divider, -1, DensityUtil.dp2px(1));
                    }
                    cardListLayout.addView(createCardItem(dataJson.getString("card_name"), cardNum + ""), -1, DensityUtil.dp2px(40));
                    // Every card type gets a row, but only those with num above 0 become choices;
                    // a missing num reads as 0.
                    if (cardNum > 0)
                    {
                        Map<String, String> map = new HashMap();
                        map.put("name", dataJson.getString("card_name"));
                        // The id is stored under the agent_grade_id key, which the loop below
                        // reads back.
                        map.put("agent_grade_id", dataJson.optString("card_id"));
                        cardList.add(map);
                    }
                }
                if (cardList.size() > 0)
                {
                    cardNames = new String[cardList.size()];
                    cardIds = new String[cardList.size()];
                    for (int i = 0; i < cardList.size(); i++)
                    {
                        cardNames[i] = cardList.get(i).get("name");
                        cardIds[i] = cardList.get(i).get("agent_grade_id");
                    }
                    // Defaults the selection to the first giveable card, so the form is ready
                    // without opening the picker.
                    cardName = cardNames[0];
                    cardId = cardIds[0];
                    recipientNameView.setText(cardName);
                    giveLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    // With nothing to give, the selection and arrays are cleared, so a give
                    // attempt fails the type check and the picker shows its toast.
                    cardName = "";
                    cardId = "";
                    recipientNameView.setText(cardName);
                    cardNames = new String[0];
                    cardIds = new String[0];
                }
            }
            catch (JSONException e)
            {
                // A malformed list response is only logged; the loading dialog was already
                // dismissed above.
                e.printStackTrace();
            }
        }
        if (serialNumber == 2)
        {
            try
            {
                // Dismissed first so the dialog closes even when the JSON below fails to parse.
                helper.dismiss();
                JSONObject jsonObject = new JSONObject(result);
                // The server's message is shown whatever the outcome; only an ok of true triggers
                // a reload with fresh counts.
                String message = jsonObject.getJSONObject("info").getString("message");
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                if (jsonObject.getJSONObject("info").getBoolean("ok"))
                {
                    loadCardList();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // Shown when the response is not JSON or lacks the info fields.
                Toast.makeText(getApplicationContext(), "赠送 失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Inflates one row that shows a name and a count as text; used for both the quota row and the
     * card rows.
     */
    private LinearLayout createCardItem(String name, String count)
    {
        LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.zaixianshengji_bj2, null);
        ((TextView) item.findViewById(R.id.biaoti)).setText(name);
        ((TextView) item.findViewById(R.id.renshu)).setText(count);
        return item;
    }

    /**
     * Byte results are ignored, since both requests are read as strings.
     */
    @Override
    public void onBytesResult(byte[] paramArrayOfByte, String paramString, int paramInt)
    {
    }
}
