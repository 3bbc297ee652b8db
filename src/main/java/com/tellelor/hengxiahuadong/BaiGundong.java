/*
 * A RelativeLayout that inflates a layout holding a FancyCoverFlow, a main image and a title view,
 * and backs the cover flow with a ProductAdapter. A Handler advances the cover flow one step per
 * message by simulating a D-pad key press, then re-queues itself after intervalMillis, so one
 * pending message keeps the loop going. Detaching from the window cancels that message and records
 * whether one was pending. Reattaching restarts the delay only in that case.
 */
package com.tellelor.hengxiahuadong;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlenia.bwe.R;
import com.valbevan.Yinying.ScaleImageView;

public class BaiGundong extends  RelativeLayout {

	public FancyCoverFlow coverFlow;
	public ScaleImageView mainImage;
	public ProductAdapter adapter;
	public TextView titleView;
	
	int lastPosition = -1;
	ItemClickListener clickListener;
	// 轮播间隔(毫秒)
	public int intervalMillis = 6000;

	public void set单击事件(ItemClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Set only in onDetachedFromWindow when a scroll message was pending, and cleared on the next
	 * attach.
	 */
	boolean resumeAutoScroll = false;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (resumeAutoScroll) {
			resumeAutoScroll = false;
			// Restarts with a full interval, not the time that was left before the detach.
			autoScrollHandler.sendEmptyMessageDelayed(0, intervalMillis);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Must be read before the queue is cleared on the next line, or it would always be false.
		resumeAutoScroll = autoScrollHandler.hasMessages(0);
		autoScrollHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
	
	// 自动轮播: 到达末尾时向左翻, 否则向右翻
	public Handler autoScrollHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// With an empty list nothing is re-queued, so scrolling stops until message 0 is sent
			// again.
			if (adapter.items.size() > 0) {
				int nextPosition = coverFlow.getSelectedItemPosition();
				Log.i("msg", "position:" + nextPosition);
				// getCount is Integer.MAX_VALUE for any non-empty list, so the left branch runs
				// only at the last virtual index.
				if(nextPosition >= adapter.getCount()-1){
					coverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				}else{					
					coverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
				// Removing first leaves a single pending message even if message 0 was also queued
				// from elsewhere.
				autoScrollHandler.removeMessages(0);
				autoScrollHandler.sendEmptyMessageDelayed(0, intervalMillis);
			}
		}

	};
	
	public BaiGundong(Context context) {
		super(context);
		// With attachToRoot true the inflated children belong to this view, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(
				R.layout.ok_yx_gundong_content_main, this, true);
		adapter = new ProductAdapter(context);
		coverFlow = (FancyCoverFlow) findViewById(R.id.ok_yx_gundong_fancyCoverFlow);
		mainImage = (ScaleImageView) findViewById(R.id.zhu1);
		titleView = (TextView) findViewById(R.id.biaoti);
		coverFlow.setAdapter(adapter);

		coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
	}
}
