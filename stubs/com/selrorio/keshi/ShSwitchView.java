package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the iOS-style switch of the "SHSwitchView" library (not served by any registry):
 * a rounded track, filled with the tint colour when on and grey when off, with a white knob at
 * the on or off end. A tap flips it and tells the listener.
 */
public class ShSwitchView extends View {
	public boolean isOn;
	private int tintColor = Color.GREEN;
	private OnSwitchStateChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public interface OnSwitchStateChangeListener {
		void onSwitchStateChange(boolean isOn);
	}

	public ShSwitchView(Context context) {
		this(context, null);
	}

	public ShSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOn(!isOn);
				if (listener != null) listener.onSwitchStateChange(isOn);
			}
		});
	}

	public void setOn(boolean on) {
		isOn = on;
		invalidate();
	}

	public void setTintColor(int color) {
		tintColor = color;
		invalidate();
	}

	public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), r = h / 2;
		rect.set(0, 0, getWidth(), h);
		paint.setColor(isOn ? tintColor : Color.LTGRAY);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(isOn ? getWidth() - r : r, r, r - 2, paint);
	}
}
