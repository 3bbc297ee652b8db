package com.evlenia.bwe;

import com.lormemex.zsq.database.HistoryDatabase;
import com.lormemex.zsq.net.request.ClipUploader;
import com.common.base.AppContext;
import com.lormemex.zsqdlb.util.TimeUtil;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the lookup reply: it stores either a formatted result row (type '2') or a "not found"
 * row (type '0'), then shows it through loadMore.
 */
final class Chaquan$6 implements ClipUploader.ClipCallback
{
	final Chaquan chaquan;

	Chaquan$6(Chaquan chaquan)
	{

		this.chaquan = chaquan;
	}

	@Override
	public final void onClip(String biaoti,String dkm)
	{ 
		chaquan.loadingDialog.dismiss(); 
		try
		{ 

			JSONObject j=new JSONObject(dkm);
			DecimalFormat k = new DecimalFormat("#0.00");
			// A missing or non-numeric price comes back as NaN and is shown as 0; for example 39.9
			// with a 10 coupon shows 39.90, 29.90 and 10.00.
			double price = j.optDouble("good_price");
			if ( Double.isNaN(price)){price = 0;}

			double yhj= j.optDouble("coupon_price");
			if ( Double.isNaN(yhj)){yhj = 0;}

			double price1= price - yhj;

			String bbb = j.getString("good_title") + "\n" + "------------" + "\n"
				+ "原价：" + k.format(price) + "元" + "\n"
				+ "券后：" + k.format(price1) + "元" + "\n"
				+ "优惠券：" + k.format(yhj) + "元";
			HistoryDatabase db = HistoryDatabase.getInstance(AppContext.context);
			db.insertRow(db.historyTable, "null,'','','2','" + bbb.replace("'", "''") + "','" + j.getString("good_item_id").replace("'", "''") + "','" + j.optString("coupon_activity_id").replace("'", "''") + "','" + TimeUtil.currentTimestamp(1) + "'");
			chaquan.loadMore(); 
			// Returning here skips the fallback row; any parse or key failure above ends up
			// inserting "未找到优惠券" instead.
			return;


		}
		catch (JSONException c)
		{ 
			c.printStackTrace();
		}
		catch (Exception c)
		{ 
			c.printStackTrace();
		}
		HistoryDatabase db = HistoryDatabase.getInstance(AppContext.context);
		db.insertRow(db.historyTable,"null,'','','0','未找到优惠券','','','" + TimeUtil.currentTimestamp(1) + "'"); 
		chaquan.loadMore(); 
	}}
