/*
 * Gallery that drives its own movement. A fling becomes a left or right D-pad key press, so each
 * fling moves one item, and touch events feed a GestureDetector that uses the gallery itself as
 * its listener. A handler message with what == 1 moves one item forward, or one back from the last
 * item, and reschedules itself every autoScrollInterval milliseconds. The public touching flag is
 * true between a touch-down and its touch-up.
 */
package com.peldador.oklunbo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery {	
	/**
	 * Delay in milliseconds between auto-scroll steps.
	 */
	int autoScrollInterval = 3000;
	//手势监听器
	private GestureDetector gestureDetector;
	private final Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
        	if (msg.what == 1) {
       			 int position = getSelectedItemPosition();
       			 Log.i("msg", "position:" + position);
       			 // 如果滑到最后一页
       			 if(position  >=getCount()-1){
       			  onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
       			 }else{
       			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
       			 }
       			handler.sendEmptyMessageDelayed(1,
       					autoScrollInterval);
       		}
        }
    };
	public MyGallery(Context context) {
		super(context);
		initGesture();

	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initGesture();
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGesture();
	}

	/**
	 * 初始化手势监听
	 */
	private void initGesture() {
		// The gallery itself is the gesture listener, so detected flings arrive at onFling below.
		gestureDetector = new GestureDetector(getContext(), this);
		gestureDetector.setIsLongpressEnabled(true);
	}

	
	TouchListener touchListener;
	
	public void set触摸(TouchListener listener) {
		touchListener = listener;
	}
	
	//是否处于触摸状态
	public boolean touching = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean gestureDetected = false;
		// Every event goes to the detector first, and its result is what this method returns.
		gestureDetected = gestureDetector.onTouchEvent(event);
		
		if (!touching && event.getAction() == MotionEvent.ACTION_DOWN) {
			touching = true;
		}
		
		if (touching && event.getAction() == MotionEvent.ACTION_UP) {
			touching = false;
		}
		
		// Only the release reaches Gallery's own touch handling, which lets it settle on an item
		// without running its own scroll for the move events.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			super.onTouchEvent(event);
		}
		
		return gestureDetected;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// A finger moving right goes to the previous item, because the content is dragged right.
		// For example, x going from 100 to 300 sends DPAD_LEFT.
		boolean right = e2.getX() > e1.getX();
		boolean left = !right;
		
		int direction = 0;

		if (right) {

			direction = KeyEvent.KEYCODE_DPAD_LEFT;
		}

		if (left) {
			direction = KeyEvent.KEYCODE_DPAD_RIGHT;
		}

		this.onKeyDown(direction, null);

		return true;
	}
}
