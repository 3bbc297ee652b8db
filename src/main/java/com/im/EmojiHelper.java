package com.im;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.evlenia.bwe.application;

/**
 * Titles with the app's emoji codes ("[天猫]", "[淘宝]", "[京东自营]") shown as their images, and the
 * alias the push service knows the logged-in user by.
 */
public class EmojiHelper {
    /** The push alias; "" while nobody is logged in. */
    public static String alias = "";

    /** Logout: the push alias is dropped. */
    public static void init() {
        alias = "";
    }

    public static void saveSetting(String newAlias) {
        alias = newAlias;
    }

    /** Sets the text with each code of application.recentItems drawn as its image, one line high. */
    public static void setEmojiText(TextView view, String text) {
        // Escaping comes first so the user's text cannot be read as HTML. The img tags added below
        // are then the only markup.
        text = TextUtils.htmlEncode(text);
        for (int i = 0; i < application.recentItems.size(); i++) {
            // The img source is the item's list index, which getDrawable parses back. Codes are
            // replaced in list order.
            text = text.replace(application.recentItems.get(i).code, "<img src='" + i + "'>");
        }
        final int height = (int) view.getTextSize();
        view.setText(Html.fromHtml(text, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = application.recentItems.get(Integer.parseInt(source)).drawable;
                // The width keeps the image's aspect ratio at a height of one text size. For
                // example, a 64x32 image with 40px text is drawn 80x40.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight(), height);
                return drawable;
            }
        }, null));
    }
}
