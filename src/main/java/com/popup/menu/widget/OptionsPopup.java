package com.popup.menu.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项弹出菜单：在锚点视图旁列出选项，点选后把菜单号和选项序号交给监听者
 */
public class OptionsPopup {

    /**
     * position is the row's index in options as it stood when show ran.
     */
    public interface OnItemPickListener {
        void onItemPick(int menuId, int position);
    }

    /** Each option is {icon, title, value}; the row shows the title. */
    public List<String[]> options = new ArrayList<>();
    /** With false, the popup stays open after a pick. */
    public boolean dismissOnClick = true;
    Context context;
    int menuId;
    OnItemPickListener listener;
    View anchor;
    int side, align, width, height, inset;
    PopupWindow window;

    public OptionsPopup(Context context, int menuId, OnItemPickListener listener) {
        this.context = context;
        this.menuId = menuId;
        this.listener = listener;
    }

    public void addItem(String icon, String title, String value) {
        options.add(new String[]{icon, title, value});
    }

    /**
     * side 2 lines the popup up with the anchor's left edge, 3 with its right edge, inset px
     * inwards; align 0 puts it below the anchor, 1 above.
     */
    public void setAnchor(View anchor, int side, int align, int width, int height, int inset) {
        this.anchor = anchor;
        this.side = side;
        this.align = align;
        this.width = width;
        this.height = height;
        this.inset = inset;
    }

    /**
     * setAnchor must be called first. show reads anchor, width and height, and a null anchor
     * throws. Each call builds a new PopupWindow from the current options.
     */
    public void show() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xffffffff);
        for (int i = 0; i < options.size(); i++) {
            final int position = i;
            TextView row = new TextView(context);
            row.setText(options.get(i)[1]);
            row.setTextColor(0xff333333);
            row.setGravity(Gravity.CENTER);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dismissOnClick) {
                        window.dismiss();
                    }
                    listener.onItemPick(menuId, position);
                }
            });
            // A height of 0 with weight 1 gives every row an equal share of the popup's height.
            list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        // Focusable, so the back key and outside touches reach the popup. The colour-0 background
        // drawable stays invisible behind the white list.
        window = new PopupWindow(list, width, height, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        int[] at = new int[2];
        // showAtLocation with NO_GRAVITY measures from the screen's top-left, so the anchor's
        // on-screen position is used.
        anchor.getLocationOnScreen(at);
        // Any side other than 3 behaves like 2. For example, with side 3, anchor x 100, anchor
        // width 200, popup width 150 and inset 10, x = 100 + 200 - 150 - 10 = 140.
        int x = side == 3 ? at[0] + anchor.getWidth() - width - inset : at[0] + inset;
        // With align 1, the popup's bottom meets the anchor's top. Any other value places its top
        // at the anchor's bottom.
        int y = align == 1 ? at[1] - height : at[1] + anchor.getHeight();
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
