/*
 * Draws a square corner ribbon: a filled band rotated by 45 degrees, with one or two centred text
 * lines along it. Attributes fill two LabelText holders plus spacing and a flag word that picks
 * rotation direction, side and whether a second line is shown. onMeasure derives labelSize from
 * the spacing and text sizes, and onDraw uses that value, so drawing relies on a prior measure
 * pass.
 */
package com.selrorio.keshi;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.evlenia.bwe.R;

public class CornerLabelView extends View {
    private final LabelText topText = new LabelText();
    private final LabelText bottomText = new LabelText();
    private float cornerPadding = 0.0F;
    private float labelOffset = 0.0F;
    private float textGap = 0.0F;
    private int labelSize;
    private boolean rotateLeft = true;
    private boolean flipped = true;
    private boolean hasSecondText = true;
    private Paint paint;
    /**
     * Square root of two, used to convert between the band length and the view's side.
     */
    private static final float SQRT2;

    public CornerLabelView(Context context) {
        this(context, null);
    }

    public CornerLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CornerLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CornerLabelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CornerLabelView);
        // Dimensions are read by styleable position, each falling back to a dp default converted
        // with dpToPx.
        this.cornerPadding = ta.getDimension(4, (float) this.dpToPx(10.0F));
        this.labelOffset = ta.getDimension(3, (float) this.dpToPx(0.0F));
        this.textGap = ta.getDimension(2, (float) this.dpToPx(3.0F));
        this.topText.text = ta.getString(5);
        this.topText.textSize = ta.getDimension(7, (float) this.dpToPx(12.0F));
        this.topText.textColor = ta.getColor(6, -1);
        this.topText.applyPaint();
        this.topText.measureText();
        this.bottomText.text = ta.getString(8);
        this.bottomText.textSize = ta.getDimension(10, (float) this.dpToPx(8.0F));
        this.bottomText.textColor = ta.getColor(9, 1728053247);
        this.bottomText.applyPaint();
        this.bottomText.measureText();
        int labelColor = ta.getColor(0, 1711276032);
        int flags = ta.getInteger(1, 0);
        ta.recycle();
        // Bit 1 clear means the band is rotated left, bit 2 clear means flipped, and bit 4 set
        // turns on the second line; with the default flags 0 the band is rotated left and flipped,
        // with one line.
        this.rotateLeft = (flags & 1) == 0;
        this.flipped = (flags & 2) == 0;
        this.hasSecondText = (flags & 4) > 0;
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        this.paint.setAntiAlias(true);
        this.paint.setColor(labelColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // labelSize sums all padding and both text sizes, even when the second line is hidden.
        this.labelSize = (int) (this.cornerPadding + this.labelOffset + this.textGap + this.topText.textSize + this.bottomText.textSize);
        // The side is labelSize × √2 truncated; for labelSize 30 it gives 42.
        int size = (int) ((float) this.labelSize * SQRT2);
        this.setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // labelSize / √2 equals half of labelSize × √2, so the origin moves to the centre of the
        // square (21.2 for labelSize 30).
        float halfDim = (float) this.labelSize / SQRT2;
        canvas.save();
        canvas.translate(halfDim, halfDim);
        // The sign of 45 depends on both flags; rotateLeft and flipped together give −45 degrees.
        int r = (this.flipped ? 1 : -1) * (this.rotateLeft ? -45 : 45);
        canvas.rotate((float) r);
        Path cornerPath = new Path();
        cornerPath.moveTo((float) (-this.labelSize), 0.0F);
        cornerPath.lineTo((float) this.labelSize, 0.0F);
        // f sends the band and text toward negative y when flipped and positive y otherwise.
        int f = this.flipped ? -1 : 1;
        if (this.hasSecondText) {
            // With two lines the band is a triangle from both ends of the base to a point
            // labelSize away.
            cornerPath.lineTo(0.0F, (float) (f * this.labelSize));
        } else {
            // With one line the far edge is moved by the offset, gap and first text size from the
            // base, so the band covers only the first line; both far corners are moved in x by the
            // same inset.
            int inset = f * (int) (this.labelOffset + this.textGap + this.topText.textSize);
            cornerPath.lineTo((float) (this.labelSize + inset), (float) inset);
            cornerPath.lineTo((float) (-this.labelSize + inset), (float) inset);
        }

        cornerPath.close();
        canvas.drawPath(cornerPath, this.paint);
        this.topText.drawLabel(canvas, this.textGap, this.flipped);
        if (this.hasSecondText) {
            // The second line sits below the first by the offset plus the first text size.
            this.bottomText.drawLabel(canvas, this.textGap + this.labelOffset + this.topText.textSize, this.flipped);
        }

        canvas.restore();
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel; at density 1.5, 3dp gives 4.5
        // + 0.5 = 5.
        return (int) (this.getContext().getResources().getDisplayMetrics().density * dp + 0.5F);
    }

    static {
        SQRT2 = (float) Math.sqrt(2.0D);
    }

    /**
     * One text line with its paint; text size and color must be set before applyPaint so the paint
     * and measured bounds match them.
     */
    static final class LabelText {
        String text = "";
        int textColor = -1;
        float textSize = 0.0F;
        private final TextPaint textPaint = new TextPaint(1);
        private float baselineOffset = 0.0F;

        LabelText() {
        }

        final void applyPaint() {
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.setColor(this.textColor);
            this.measureText();
        }

        final void drawLabel(Canvas canvas, float gapPx, boolean flipped) {
            // The text centre sits gapPx plus half the size from the band's base line, on the side
            // chosen by flipped.
            float y = gapPx + this.textSize / 2.0F;
            // Adding half the text bounds height moves the baseline down so the text is centred on
            // y rather than resting on it.
            canvas.drawText(this.text, 0.0F, this.baselineOffset + (float) (flipped ? -1 : 1) * y, this.textPaint);
        }

        final void measureText() {
            // A missing attribute leaves text null, so it is replaced before measuring and
            // drawing.
            if (this.text == null) {
                this.text = "";
            }

            Rect bounds = new Rect();
            this.textPaint.getTextBounds(this.text, 0, this.text.length(), bounds);
            // Integer division halves the bounds height, dropping any odd pixel before the float
            // conversion.
            this.baselineOffset = (float) (bounds.height() / 2);
        }
    }
}
