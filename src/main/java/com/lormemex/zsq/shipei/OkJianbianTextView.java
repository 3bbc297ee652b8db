/*
 * Paints its own text with a two-colour horizontal linear gradient that spans the measured width,
 * and centres the text using its measured bounds. setColors changes the gradient ends, which are
 * picked up the next time the view draws.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class OkJianbianTextView extends TextView {

        private Paint paint;
            private LinearGradient gradient;

        private int width=0;

        private Rect textBounds = new Rect();

            /**
             * Both ends default to opaque black, so until setColors is called the gradient looks
             * like solid black.
             */
            int []colors={0xff000000,0xff000000};


    public OkJianbianTextView(Context context) {
                super(context);
        }

        public OkJianbianTextView(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        public OkJianbianTextView(Context context, AttributeSet attrs,int defStyleAttr) {
                super(context, attrs, defStyleAttr);
            }


    /**
     * Writes into the array without invalidating, so the new colours appear only when something
     * else triggers onDraw.
     */
    public final void setColors(int yanse1,int yanse2) {
        this.colors[0]=yanse1;
        this.colors[1]=yanse2;
    }

        @Override
        protected void onDraw(Canvas canvas) {

                width = this.getMeasuredWidth();
                paint = getPaint();

                String str = this.getText().toString();

                paint.getTextBounds(str, 0, str.length(), textBounds);
            // Rebuilt on every draw so it always matches the current width. The null positions
            // array spreads the two colours evenly from x=0 to x=width.
            gradient=new LinearGradient(0f,0f,width,0f,
            		colors,null, Shader.TileMode.REPEAT);
                paint.setShader(gradient);

                // x is half the view width minus half the text width, e.g. a 200-wide view and
                // 80-wide text give x=60. The baseline y is half the height plus half the
                // text-bounds height. super.onDraw is not called, so only this string is painted.
                canvas.drawText(str,  getMeasuredWidth()/2 - textBounds.width()/2
                                , getMeasuredHeight()/2 +textBounds.height()/2 , paint);

        }



}
