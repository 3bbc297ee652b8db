package com.lormemex.zsq.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Row touches of a RecyclerView: a tap on one of clickViewIds is a row click; a row whose foreground
 * (foregroundId) is swiped left opens its background (backgroundId) with the option views
 * (optionViewIds), whose taps reach swipeOptionsClickListener and close the row again.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnRowClickListener {
        void onRowClicked(int position);
    }

    public interface OnRowLongClickListener {
        default void onRowLongClicked(int position) {
        }
    }

    public interface OnSwipeOptionsClickListener {
        void onSwipeOptionClicked(int viewID, int position);
    }

    public interface OnSwipeStateListener {
        void onSwipeStarted();

        void onSwipeEnded();
    }

    public final Activity activity;
    public final RecyclerView recyclerView;
    public List<Integer> clickViewIds = new ArrayList<>();
    public List<Integer> optionViewIds = new ArrayList<>();
    public boolean clickable, longClickable, swipeable, swipeOptionsEnabled;
    public OnRowClickListener clickListener;
    public OnRowLongClickListener longClickListener;
    public OnSwipeOptionsClickListener swipeOptionsClickListener;
    public OnSwipeStateListener swipeStateListener;
    public int foregroundId, backgroundId, screenHeight;

    private final int touchSlop;
    private float downX, downY;
    private int touchedPosition = RecyclerView.NO_POSITION;
    private View touchedRow, openRow;
    private boolean swiping, moved;

    public RecyclerTouchListener(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        handle(e);
        // Once a horizontal swipe starts, returning true takes the rest of the gesture from the
        // RecyclerView, which stops its own scrolling.
        return swiping;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        handle(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void handle(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the distances stable while the row content moves
                // under the finger.
                downX = e.getRawX();
                downY = e.getRawY();
                moved = false;
                touchedRow = recyclerView.findChildViewUnder(e.getX(), e.getY());
                touchedPosition = touchedRow == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(touchedRow);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getRawX() - downX;
                // Any travel past the slop, in either direction, means the gesture can no longer
                // count as a tap.
                if (Math.abs(dx) > touchSlop || Math.abs(e.getRawY() - downY) > touchSlop) {
                    moved = true;
                }
                // A swipe starts only when horizontal travel passes the slop and exceeds vertical
                // travel.
                if (!swiping && swipeable && touchedRow != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(e.getRawY() - downY)) {
                    swiping = true;
                    // Only one row is open at a time, so another open row is closed when a new row
                    // starts swiping.
                    if (openRow != null && openRow != touchedRow) {
                        close();
                    }
                    if (swipeStateListener != null) {
                        swipeStateListener.onSwipeStarted();
                    }
                }
                if (swiping) {
                    // An open row is dragged from its open position. The result is clamped to
                    // [−width, 0]; e.g. width 200, open, dx +50 gives −150.
                    float start = touchedRow == openRow ? -backgroundWidth(touchedRow) : 0;
                    foreground(touchedRow).setTranslationX(Math.max(-backgroundWidth(touchedRow), Math.min(0, start + dx)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    View row = touchedRow;
                    // The row settles open when dragged past half the background; e.g. width 200
                    // means beyond −100.
                    boolean open = foreground(row).getTranslationX() < -backgroundWidth(row) / 2f;
                    foreground(row).animate().translationX(open ? -backgroundWidth(row) : 0).setDuration(150);
                    // A row that settles closed clears openRow only if it was the open one.
                    openRow = open ? row : (openRow == row ? null : openRow);
                    swiping = false;
                    if (swipeStateListener != null) {
                        swipeStateListener.onSwipeEnded();
                    }
                } else if (!moved && touchedRow != null && touchedPosition != RecyclerView.NO_POSITION) {
                    tap(e);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (swiping && swipeStateListener != null) {
                    swipeStateListener.onSwipeEnded();
                }
                swiping = false;
                break;
        }
    }

    private void tap(MotionEvent e) {
        // On an open row, a tap on an option closes the row and reports the option. Any other tap
        // only closes the row.
        if (touchedRow == openRow) {
            if (swipeOptionsEnabled && swipeOptionsClickListener != null) {
                for (int id : optionViewIds) {
                    if (hit(touchedRow.findViewById(id), e)) {
                        close();
                        swipeOptionsClickListener.onSwipeOptionClicked(id, touchedPosition);
                        return;
                    }
                }
            }
            close();
            return;
        }
        // While another row is open, a tap just closes that row and is not reported as a click.
        if (openRow != null) {
            close();
            return;
        }
        if (clickable && clickListener != null) {
            for (int id : clickViewIds) {
                if (hit(touchedRow.findViewById(id), e)) {
                    clickListener.onRowClicked(touchedPosition);
                    return;
                }
            }
        }
    }

    private boolean hit(View view, MotionEvent e) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) e.getRawX(), (int) e.getRawY());
    }

    private void close() {
        if (openRow != null) {
            foreground(openRow).animate().translationX(0).setDuration(150);
            openRow = null;
        }
    }

    private View foreground(View row) {
        View view = row.findViewById(foregroundId);
        // Without a foreground view, the whole row slides.
        return view == null ? row : view;
    }

    private int backgroundWidth(View row) {
        View view = row.findViewById(backgroundId);
        // A missing background gives width 0, which clamps the swipe to no movement.
        return view == null ? 0 : view.getWidth();
    }
}
