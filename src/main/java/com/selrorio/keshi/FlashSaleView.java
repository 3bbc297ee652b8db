/*
 * Shows a horizontal strip of goods next to an hours-minutes-seconds countdown. onList, the loader
 * callback, replaces the adapter's items and restarts the countdown. A Handler then posts itself
 * again every second, updating three text fields and decrementing remainingSeconds until it
 * reaches zero. Attaching to a window resumes the ticks and detaching cancels them.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.d.a.DensityUtil;
import com.lormemex.zsq.net.request.ClipListLoader;
import com.lormemex.zsq.shipei.GoodsAdapter;
import com.lormemex.zsq.shipei.okLinearLayoutManager;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlashSaleView extends LinearLayout implements
		ClipListLoader.ListCallback {
	public GoodsAdapter adapter;

	RecyclerView recyclerView;
	LinearLayout rootLayout;
	AutofitTextView hourText;
	AutofitTextView minuteText;
	AutofitTextView secondText;

	/**
	 * Seconds left on the countdown; it is written by onList and is read and decremented only by
	 * the handler.
	 */
	int remainingSeconds = 0;

	public Handler countdownHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			// Each tick schedules the next one before updating, so the chain runs once a second
			// while time remains and ends once the value is no longer positive.
			if (remainingSeconds > 0) {
				countdownHandler.sendEmptyMessageDelayed(0, 1000);

				long temp = remainingSeconds;
				// Example: 3725 seconds gives 3725 / 3600 = 1 hour, 3725 % 3600 / 60 = 2 minutes
				// and 3725 % 60 = 5 seconds.
				int hours = (int) (temp / 3600);
				int minutes = (int) (temp % 3600 / 60);
				int seconds = (int) (temp % 60);

				// Prefixing "00" gives single-digit values enough characters for StringUtil.right
				// to take two from.
				hourText.setText(StringUtil.right("00" + hours, 2));
				minuteText.setText(StringUtil.right("00" + minutes, 2));
				secondText.setText(StringUtil.right("00" + seconds, 2));

				remainingSeconds--;
			} else {
				countdownHandler.removeMessages(0);
			}

		}
	};

	public FlashSaleView(Context context) {
		super(context);
		initViews();
	}

	public FlashSaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.ok_xianshiqianggou,
				this);

		rootLayout = (LinearLayout) findViewById(R.id.root);
		recyclerView = new RecyclerView(getContext());
		hourText = (AutofitTextView) findViewById(R.id.jhs_s);
		minuteText = (AutofitTextView) findViewById(R.id.jhs_f);
		secondText = (AutofitTextView) findViewById(R.id.jhs_m);
		
		recyclerView.setVerticalScrollBarEnabled(false);
		okLinearLayoutManager layoutManager = new okLinearLayoutManager(getContext());
		layoutManager.setOrientation(okLinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new GoodsAdapter(getContext());
		recyclerView.setAdapter(adapter);

		// Full width and a fixed height of 195 dp.
		rootLayout.addView(recyclerView, -1, DensityUtil.dp2px(195));

	}

	@Override
	public void onList(JSONArray list, int remainingSeconds) {
		// Restarts the tick chain on every call, cancelling any chain already running.
		this.remainingSeconds = remainingSeconds;
		countdownHandler.removeMessages(0);
		countdownHandler.sendEmptyMessageDelayed(0, 0);

		// The countdown was already restarted above, so an empty list hides the view but leaves
		// the ticks running.
		if (list.length() == 0) {
			setVisibility(GONE);
			return;
		} else {
			setVisibility(VISIBLE);
		}
		// A fresh list replaces the previous items, so each callback shows only the latest
		// response.
		adapter.items = new ArrayList<JSONObject>();
		for (int i = 0; i < list.length(); i++) {
			try {
				adapter.items.add(list.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clearing first keeps a repeated attach from running two tick chains at once.
		countdownHandler.removeMessages(0);
		if (remainingSeconds > 0) {
			countdownHandler.sendEmptyMessageDelayed(0, 0);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the ticks while the view is off screen; onAttachedToWindow restarts them from the
		// remaining value.
		countdownHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}
}
