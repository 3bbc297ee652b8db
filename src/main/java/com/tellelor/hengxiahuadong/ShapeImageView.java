/*
 * An ImageView that clips its drawn image to a rounded rectangle, or to a circle when shapeType is
 * 2, the default. onLayout builds a RoundRectShape once with the radius current at that moment and
 * resizes it to the view on every layout. onDraw draws the image, then draws an opaque mask of
 * that shape with a DST_IN paint so only pixels inside the shape remain. When borderWidth is
 * positive, onLayout also prepares a fill bitmap and an inset inner shape, and onDraw first paints
 * the fill in its own layer with the inner shape cut out, leaving a frame.
 */
package com.tellelor.hengxiahuadong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.d.a.DensityUtil;

import java.util.Arrays;

public class ShapeImageView extends ImageView {

	private Shape shape,innerShape;
	
	private Paint bitmapPaint,maskPaint;
	
	private Bitmap maskBitmap;
	
	/**
	 * Value 1 keeps the 10 dp radius from init, value 2 resets it on layout changes, and any other
	 * value skips clipping in onDraw.
	 */
	private int shapeType = 2;  //1 圆角 2圆形
	
	private float borderWidth; 
	
	private int fillColor = 0x26000000; 
	
	/**
	 * Read only when the shapes are first built in onLayout.
	 */
	private float radius = 0; 
	 
	private void init(){
		if (Build.VERSION.SDK_INT >= 11) {
		     setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		radius = DensityUtil.dp2px(10);
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setColor(0xff000000);		
		// DST_IN keeps the already drawn image only where the mask is opaque.
		bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
		
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		maskPaint.setColor(fillColor); 
	
	}  
	
	public ShapeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		init();
	}

	public ShapeImageView(Context context) {
		this(context,null);
		init();
	}
	
	public ShapeImageView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
		init(); 
	} 

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if(changed){
			if(shapeType == 2){
				// A 200×120 view gets a radius of 60.
				radius = Math.min(getWidth(), getHeight())/2.f;
			}
		}
		 
		// Built only once, so later size changes resize the shapes but keep the radius from the
		// first layout.
		if(shape==null){   
			float[] outerR = new float[8];
			Arrays.fill(outerR, radius);
			shape = new RoundRectShape(outerR, null, null);
			innerShape = new RoundRectShape(outerR, null, null);
		}
		
		shape.resize(getWidth(), getHeight());
		
		if(borderWidth > 0){
			int width = getWidth();
			int height = getHeight();
			
			Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
			Canvas maskCanvas = new Canvas(bitmap);
		
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(fillColor);
			maskCanvas.drawRect(new RectF(0, 0, width,height), paint); 
			maskBitmap = bitmap;
			// The inner shape is smaller by the border on each side and is drawn after translating
			// by borderWidth, leaving an even frame.
			innerShape.resize(getWidth()-borderWidth*2, getHeight()-borderWidth*2);
		}
		
	}
	 	
	
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(borderWidth>0 && innerShape!=null && maskBitmap!=null){
			// The separate layer confines the DST_OUT cut to the fill rectangle instead of the
			// image underneath.
			int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
			        Canvas.MATRIX_SAVE_FLAG |
			                Canvas.CLIP_SAVE_FLAG |
			                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
			                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
			                Canvas.CLIP_TO_LAYER_SAVE_FLAG); 
			canvas.drawBitmap(maskBitmap,0,0,maskPaint);
			canvas.translate(borderWidth, borderWidth);
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			innerShape.draw(canvas, maskPaint);
			// Resets the mode so the next drawBitmap with maskPaint draws the fill normally.
			maskPaint.setXfermode(null);
			
			canvas.restoreToCount(saveCount);
		}
		
		// Cases 1 and 2 share the mask path; only the radius separates rounded corners from a
		// circle.
		switch (shapeType) {

		case 1:
		case 2:
			if(shape!=null){ 
				try {
					// DST_IN with a full-size mask keeps the drawn image only inside the shape.
					Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
					// A new Paint is opaque black by default, so the mask is opaque inside the
					// shape and transparent outside it.
					shape.draw(new Canvas(mask), new Paint(Paint.ANTI_ALIAS_FLAG));
					canvas.drawBitmap(mask, 0, 0, bitmapPaint);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		
	}
	
}
