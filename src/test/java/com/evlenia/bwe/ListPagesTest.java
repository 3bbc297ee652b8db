package com.evlenia.bwe;

import static com.evlenia.bwe.AccountTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The goods-list pages Caotao opens for xslgn://xslgn?gn=… links, against the app-server stand-in's goods.json. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen, so that several rows are laid out
public class ListPagesTest extends ServerTest {
    /** gn=SSFQB opens 实时疯抢榜: below its countdown row, the goods ranked by monthly sales, best seller NO.1, at their coupon price. */
    @Test
    public void rushListRanksBestSellers() throws Exception {
        RecyclerView list = open("SSFQB", "实时疯抢榜");
        assertEquals("[NO.1 加厚抽纸家用实惠装24包 34.9, NO.2 香辣小鱼仔零食10包 9.9, NO.3 手机快充数据线type-c 2米两条装 19.9]", rows(list, 3));
    }

    /** gn=JRZSZ opens 今日折上折: only goods with a coupon, the deepest discount (coupon price to list price) first. */
    @Test
    public void discountListShowsCouponGoodsDeepestFirst() throws Exception {
        RecyclerView list = open("JRZSZ", "今日折上折");
        assertEquals(8, list.getAdapter().getItemCount() - 2); // the header picture and the loading row besides the goods
        assertEquals("[每日坚果混合果仁30包礼盒 59.0, 夏季纯棉短袖T恤男宽松圆领半袖 39.0, 女士高腰阔腿牛仔裤显瘦直筒 59.0]", rows(list, 3));
    }

    /** Follows the deep link from Caotao to the page it starts, checks its title and waits for the server's goods. */
    static RecyclerView open(String gn, String title) throws Exception {
        // Caotao only routes the link, so the page class is taken from the intent it starts rather
        // than named here.
        Caotao link = Robolectric.buildActivity(Caotao.class, new Intent(Intent.ACTION_VIEW, Uri.parse("xslgn://xslgn?gn=" + gn))).setup().get();
        Intent next = shadowOf(link).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.biaoti)).getText().toString());
        RecyclerView list = find(page.findViewById(R.id.root));
        // Waits until the adapter holds goods beyond the header and loading row, and until rows
        // are laid out as children, because rows() reads only children on screen.
        await(() -> list.getAdapter().getItemCount() > 2 && list.getChildCount() > 2);
        return list;
    }

    /** The list inside the page's content view. */
    static RecyclerView find(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        // A view that is not a ViewGroup never enters the loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        // Null when the page has no RecyclerView; open() would then fail inside its wait.
        return null;
    }

    /** Rank (where shown), title (less its shop icon) and price of the first n goods rows on screen. */
    static String rows(RecyclerView list, int n) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount() && shown.size() < n; i++) {
            View row = list.getChildAt(i);
            TextView rank = row.findViewById(R.id.pai_ji), title = row.findViewById(R.id.biaoti), price = row.findViewById(R.id.xianjia);
            // Rows without a title or price are skipped and do not count towards n, for example
            // the header picture, the countdown and the loading row.
            if (title == null || price == null) continue;
            // U+FFFC is the placeholder where the shop icon's image span sits, and U+00A0 a
            // non-breaking space. The outer trim drops the leading space when no rank is shown,
            // giving for example "NO.1 加厚抽纸家用实惠装24包 34.9".
            shown.add(((rank == null ? "" : rank.getText()) + " " + title.getText().toString().replaceAll("[\\uFFFC\\u00A0]", "").trim()).trim() + " " + price.getText());
        }
        return shown.toString();
    }
}
