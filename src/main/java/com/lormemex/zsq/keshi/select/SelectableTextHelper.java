package com.lormemex.zsq.keshi.select;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Lets the user select part of a TextView: a long press selects the character under the last touch,
 * two cursor handles drag the ends of the selection, and a small menu copies the selected text to the
 * clipboard and passes it to {@link #selectListener}.
 */
public class SelectableTextHelper {

    /** Supplies the latest touch event (screen coordinates are read from it) for the long press. */
    public interface TouchEventProvider {
        MotionEvent getTouchEvent();
    }

    /**
     * touchEventProvider must be set before build(), because the long-press handler calls it
     * without a null check.
     */
    public static class Builder {
        final TextView textView;
        public Context context;
        public TouchEventProvider touchEventProvider;
        public int selectedColor = 0xFFAFE1F4;
        /** Handle size in dp. */
        public float cursorHandleSize = 24.0f;
        public int cursorHandleColor = 0xFF1379D6;

        public Builder(TextView textView) {
            this.textView = textView;
            this.context = textView.getContext();
        }

        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }

    public SelectionListener selectListener;

    private final TextView textView;
    private final Context context;
    private final TouchEventProvider touchEventProvider;
    private final int handleSize;
    private final BackgroundColorSpan span;
    private final CursorHandle startHandle;
    private final CursorHandle endHandle;
    private final PopupWindow menu;
    private Spannable spannable;
    private int start = -1;
    private int end = -1;

    SelectableTextHelper(Builder builder) {
        textView = builder.textView;
        context = builder.context;
        touchEventProvider = builder.touchEventProvider;
        // Converts dp to whole pixels, rounding to nearest; e.g. 25 dp at density 1.5 is 37.5 +
        // 0.5, which truncates to 38.
        handleSize = (int) (builder.cursorHandleSize * context.getResources().getDisplayMetrics().density + 0.5f);
        span = new BackgroundColorSpan(builder.selectedColor);
        startHandle = new CursorHandle(true, builder.cursorHandleColor);
        endHandle = new CursorHandle(false, builder.cursorHandleColor);

        TextView copy = new TextView(context);
        copy.setText("复制");
        copy.setTextColor(0xFFFFFFFF);
        copy.setTextSize(14);
        copy.setPadding(handleSize, handleSize / 3, handleSize, handleSize / 3);
        copy.setBackgroundColor(0xE0333333);
        copy.setOnClickListener(v -> {
            // The text is read before reset(), because reset() sets start and end to -1.
            // toString() also drops the highlight span from the copied text.
            CharSequence selected = spannable.subSequence(start, end).toString();
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", selected));
            // The selection is cleared before the listener runs, so the listener sees no highlight
            // or handles.
            reset();
            if (selectListener != null) {
                selectListener.onTextSelected(selected);
            }
        });
        menu = new PopupWindow(copy, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // setSpan needs a Spannable. select() checks again in case the text is replaced after this
        // point.
        textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);

        textView.setOnLongClickListener(v -> {
            MotionEvent event = touchEventProvider.getTouchEvent();
            // With no recorded touch, the first character is selected.
            int offset = event == null ? 0 : offsetAt(event.getRawX(), event.getRawY());
            // The end is capped at the text length. On empty text from equals to, so select() does
            // nothing.
            select(offset, Math.min(offset + 1, textView.getText().length()));
            return true;
        });
        textView.setOnClickListener(v -> reset());
        // Popups don't follow scrolling, so a scroll or detach ends the selection.
        ViewTreeObserver.OnScrollChangedListener onScroll = this::reset;
        if (textView.isAttachedToWindow()) {
            textView.getViewTreeObserver().addOnScrollChangedListener(onScroll);
        }
        textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                textView.getViewTreeObserver().addOnScrollChangedListener(onScroll);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                textView.getViewTreeObserver().removeOnScrollChangedListener(onScroll);
                reset();
            }
        });
    }

    /** Text offset under a point given in screen coordinates. */
    private int offsetAt(float rawX, float rawY) {
        int[] loc = new int[2];
        textView.getLocationOnScreen(loc);
        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical((int) rawY - loc[1] - textView.getTotalPaddingTop() + textView.getScrollY());
        return layout.getOffsetForHorizontal(line, rawX - loc[0] - textView.getTotalPaddingLeft() + textView.getScrollX());
    }

    private void select(int from, int to) {
        // Also guards the handle drags, which always keep from < to.
        if (textView.getLayout() == null || from >= to) {
            return;
        }
        if (!(textView.getText() instanceof Spannable)) {
            // The text was replaced since build(): make it spannable again and select once laid out.
            textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
            textView.post(() -> select(from, to));
            return;
        }
        spannable = (Spannable) textView.getText();
        start = from;
        end = to;
        // The helper has one span object. Setting it again moves the existing highlight instead of
        // adding a second one.
        spannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        startHandle.show(start);
        endHandle.show(end);
        int[] p = screenPoint(start);
        Layout layout = textView.getLayout();
        int lineHeight = layout.getLineBottom(layout.getLineForOffset(start)) - layout.getLineTop(layout.getLineForOffset(start));
        int y = Math.max(0, p[1] - lineHeight - handleSize * 2);
        if (menu.isShowing()) {
            // -1 for width and height keeps the popup's current size.
            menu.update(p[0], y, -1, -1);
        } else {
            menu.showAtLocation(textView, Gravity.NO_GRAVITY, p[0], y);
        }
    }

    /** Screen point at the bottom of the line holding the offset, at its horizontal position. */
    private int[] screenPoint(int offset) {
        int[] loc = new int[2];
        textView.getLocationOnScreen(loc);
        Layout layout = textView.getLayout();
        int x = (int) layout.getPrimaryHorizontal(offset) + loc[0] + textView.getTotalPaddingLeft() - textView.getScrollX();
        int y = layout.getLineBottom(layout.getLineForOffset(offset)) + loc[1] + textView.getTotalPaddingTop() - textView.getScrollY();
        return new int[]{x, y};
    }

    /** Clears the highlight and hides the handles and the menu. */
    private void reset() {
        if (spannable != null) {
            spannable.removeSpan(span);
        }
        // -1 means no selection. The copy menu is hidden along with it, so it cannot read these
        // values.
        start = end = -1;
        startHandle.popup.dismiss();
        endHandle.popup.dismiss();
        menu.dismiss();
    }

    /** A round handle with one square corner pointing at the selection end it drags. */
    private class CursorHandle extends View {
        final boolean isStart;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final PopupWindow popup;

        CursorHandle(boolean isStart, int color) {
            super(context);
            this.isStart = isStart;
            paint.setColor(color);
            // Clipping is off so a handle can extend past the screen edge at the first or last
            // character.
            popup = new PopupWindow(this, handleSize, handleSize);
            popup.setClippingEnabled(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = handleSize / 2f;
            canvas.drawCircle(r, r, r, paint);
            if (isStart) {
                // The start handle's square corner is top-right, where its offset lies, because
                // show() places it left of the offset.
                canvas.drawRect(r, 0, handleSize, r, paint);
            } else {
                canvas.drawRect(0, 0, r, r, paint);
            }
        }

        void show(int offset) {
            int[] p = screenPoint(offset);
            // The start handle hangs left of its offset and the end handle right of it, both from
            // the line's bottom edge.
            int x = isStart ? p[0] - handleSize : p[0];
            if (popup.isShowing()) {
                popup.update(x, p[1], -1, -1);
            } else {
                popup.showAtLocation(textView, Gravity.NO_GRAVITY, x, p[1]);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The handle hangs below its line, so look one handle higher for the text.
                int offset = offsetAt(event.getRawX(), event.getRawY() - handleSize);
                if (isStart) {
                    // Each end is clamped so at least one character stays selected and the ends
                    // never cross.
                    select(Math.min(offset, end - 1), end);
                } else {
                    select(start, Math.max(offset, start + 1));
                }
            }
            // Consuming every event keeps the move events coming to this handle.
            return true;
        }
    }
}
