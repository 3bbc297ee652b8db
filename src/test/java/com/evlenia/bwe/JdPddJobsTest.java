package com.evlenia.bwe;

import static com.evlenia.bwe.AccountTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The JD and Pinduoduo goods jobs, started as Caotao's JD/PDD buttons start them, against the stand-in's jd/pdd goods. */
@RunWith(RobolectricTestRunner.class)
public class JdPddJobsTest extends ServerTest {
    @Before
    public void signIn() throws Exception {
        PrefsUtil.putString("zhucepeizhi", "xixni", server.addUser("13700137000", "secret1").toString()); // searching needs a session
    }

    /** A keyword search lists the server's matching JD goods; the bar's 价格 tab asks again and shows them dearest first. */
    @Test
    @Config(qualifiers = "h1200dp") // JD rows take the full width: a tall screen shows all three
    public void jdSearchListsGoodsAndSortsByPrice() throws Exception {
        Activity search = jdSearch("耳机");
        assertEquals("[漫步者降噪蓝牙耳机, 小米蓝牙耳机Air2SE, 索尼头戴降噪耳机]", rowTitles(search).toString());
        ((View) withText(list(search), "价格").getParent()).performClick();
        // The re-sorted list arrives asynchronously, so the test waits for the new first title
        // before comparing the whole order.
        await(() -> rowTitles(search).get(0).equals("索尼头戴降噪耳机"));
        assertEquals("[索尼头戴降噪耳机, 漫步者降噪蓝牙耳机, 小米蓝牙耳机Air2SE]", rowTitles(search).toString());
    }

    /** 天猫 picked in the JD 筛选 panel and confirmed searches again with those goods only. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void jdFilterPanelTmallConfirmed() throws Exception {
        Activity search = jdSearch("耳机");
        search.findViewById(R.id.gengduo_shaixuan).performClick();
        GoodsJobsTest.pick(search.findViewById(R.id.shaixuanneirong), "天猫");
        search.findViewById(R.id.shaixuan_queding).performClick();
        await(() -> rowTitles(search).size() == 2);
        assertEquals("[小米蓝牙耳机Air2SE, 漫步者降噪蓝牙耳机]", rowTitles(search).toString());
    }

    /** A JD result tapped loads getDetailNew and opens okxiangqingjd showing the server's title, end price and coupon. */
    @Test
    public void jdResultOpensDetail() throws Exception {
        Activity search = jdSearch("小米");
        okxiangqingjd detail = Robolectric.buildActivity(okxiangqingjd.class, tapFirstRow(search)).setup().get();
        assertTrue(detail.goodTitleTv.getHeight() > 0); // the header is laid out, not just filled
        assertEquals("\ufffc小米蓝牙耳机Air2SE", detail.goodTitleTv.getText().toString()); // [京东自营] shown as its icon
        assertEquals("¥89.0", detail.priceTv.getText().toString());
        assertEquals("原价99", detail.originalPriceTv.getText().toString());
        assertEquals("10元优惠券", detail.couponAmountTv.getText().toString());
    }

    /** A JD result tapped with a session the server no longer knows (116, data null): the stale session is cleared. */
    @Test
    public void jdDetailWithExpiredSessionClearsIt() throws Exception {
        // Keeps the stored config but replaces only token. This overwrites the valid session that
        // the @Before step stored.
        PrefsUtil.putString("zhucepeizhi", "xixni", UserSession.loadConfig().put("token", "expired").toString());
        tapFirstRow(jdSearch("小米"));
        // Checked after tapFirstRow has waited for the started detail, so the reply to the detail
        // request has already been handled.
        assertFalse(UserSession.isLoggedIn());
    }

    /** A Pinduoduo keyword search lists the matching goods; the first tapped opens okxiangqingpdd with the server's detail. */
    @Test
    public void pddSearchAndDetail() throws Exception {
        Activity search = Robolectric.buildActivity(com.lormemex.pinduoduo.shop.Sousuo.class,
                new Intent().putExtra("leixing", 1).putExtra("sousuo", "拖鞋")).setup().get();
        await(() -> rowTitles(search).size() > 0);
        assertEquals("[家用加厚拖鞋男女夏季防滑浴室凉拖, 儿童防滑拖鞋卡通软底]", rowTitles(search).toString());
        okxiangqingpdd detail = Robolectric.buildActivity(okxiangqingpdd.class, tapFirstRow(search)).setup().get();
        assertTrue(detail.titleTextView.getHeight() > 0);
        assertEquals("家用加厚拖鞋男女夏季防滑浴室凉拖", detail.titleTextView.getText().toString());
        assertEquals("¥16.9", detail.priceTv.getText().toString());
        assertEquals("3元优惠券", detail.couponAmountTv.getText().toString());
        await(() -> detail.dianpuBg.getVisibility() == View.VISIBLE); // from Pinduoduo's goods page: shop, scores, review, tags
        assertEquals("悠居拖鞋工厂店", detail.dianpuTitleTv.getText().toString());
        // The three scores and labels are joined with spaces so each group is checked in one
        // assertion.
        assertEquals("4.86 4.72 4.41", detail.dianpuFen1Tv.getText() + " " + detail.dianpuFen2Tv.getText() + " " + detail.dianpuFen3Tv.getText());
        assertEquals("高 平 低", detail.dianpuText1Tv.getText() + " " + detail.dianpuText2Tv.getText() + " " + detail.dianpuText3Tv.getText());
        assertEquals("宝贝评论(3)", detail.commentCountTv.getText().toString());
        assertEquals("拖***王: 很厚实,踩着像踩屎一样软", detail.commentUserNameTv.getText() + ": " + detail.commentUserTextTv.getText());
        assertEquals(2, detail.tagFlowLayout.getChildCount()); // 柔软舒适, 防滑
        assertEquals("柔软舒适", ((TextView) detail.tagFlowLayout.getChildAt(0)).getText().toString());
    }

    /** A Pinduoduo good without reviews: its detail shows the shop from the goods page, and no reviewer. */
    @Test
    public void pddDetailWithoutReviewsShowsNoReviewer() throws Exception {
        Activity search = Robolectric.buildActivity(com.lormemex.pinduoduo.shop.Sousuo.class,
                new Intent().putExtra("leixing", 1).putExtra("sousuo", "儿童")).setup().get();
        await(() -> rowTitles(search).size() > 0);
        okxiangqingpdd detail = Robolectric.buildActivity(okxiangqingpdd.class, tapFirstRow(search)).setup().get();
        await(() -> detail.dianpuBg.getVisibility() == View.VISIBLE);
        assertEquals("萌童鞋馆", detail.dianpuTitleTv.getText().toString());
        assertEquals(View.GONE, detail.commentUserLevelLayout.getVisibility());
    }

    /** A price range typed in the Pinduoduo 筛选 panel and confirmed searches again with the goods in it only. */
    @Test
    public void pddFilterPanelPriceConfirmed() throws Exception {
        Activity search = Robolectric.buildActivity(com.lormemex.pinduoduo.shop.Sousuo.class,
                new Intent().putExtra("leixing", 1).putExtra("sousuo", "拖鞋")).setup().get();
        await(() -> rowTitles(search).size() == 2);
        search.findViewById(R.id.gengduo_shaixuan).performClick();
        ((EditText) search.findViewById(R.id.zuidi)).setText("20");
        ((EditText) search.findViewById(R.id.zuigao)).setText("30");
        search.findViewById(R.id.shaixuan_queding).performClick();
        // Two rows were awaited first, so this drop to one can only come from the filtered search.
        await(() -> rowTitles(search).size() == 1);
        assertEquals("[儿童防滑拖鞋卡通软底]", rowTitles(search).toString());
    }

    /** "." typed as the lowest price in the Pinduoduo 筛选 panel counts as 0: confirmed, the goods up to the highest price are shown. */
    @Test
    public void pddFilterPanelDotPriceCountsAsZero() throws Exception {
        Activity search = Robolectric.buildActivity(com.lormemex.pinduoduo.shop.Sousuo.class,
                new Intent().putExtra("leixing", 1).putExtra("sousuo", "拖鞋")).setup().get();
        await(() -> rowTitles(search).size() == 2);
        search.findViewById(R.id.gengduo_shaixuan).performClick();
        ((EditText) search.findViewById(R.id.zuidi)).setText(".");
        ((EditText) search.findViewById(R.id.zuigao)).setText("20");
        search.findViewById(R.id.shaixuan_queding).performClick();
        // With "." counted as 0 and a highest price of 20, only the cheaper slipper is left.
        await(() -> rowTitles(search).size() == 1);
        assertEquals("[家用加厚拖鞋男女夏季防滑浴室凉拖]", rowTitles(search).toString());
    }

    /** "." typed as the lowest price in the JD list's 券后价 dialog counts as 0: confirmed, the goods up to the highest price are shown. */
    @Test
    public void jdPriceDialogDotPriceCountsAsZero() throws Exception {
        Activity search = jdSearch("耳机");
        ((View) withText(list(search), "券后价").getParent()).performClick();
        // The 券后价 tap must open its dialog at once, since the latest dialog is read without
        // waiting.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.zuidi)).setText(".");
        ((EditText) dialog.findViewById(R.id.zuigao)).setText("100");
        withText(dialog, "确定").performClick();
        // The dialog's confirm searches again. Waiting for one row is what shows that the "."
        // lowest price was read as 0, not rejected.
        await(() -> rowTitles(search).size() == 1);
        assertEquals("[小米蓝牙耳机Air2SE]", rowTitles(search).toString());
    }

    /**
     * Returns only once the first results are listed, so callers start from a filled list.
     */
    Activity jdSearch(String keyword) throws InterruptedException {
        Activity search = Robolectric.buildActivity(com.lormemex.zsq.Jingdong.Sousuo.class,
                new Intent().putExtra("leixing", 1).putExtra("sousuo", keyword)).setup().get();
        await(() -> rowTitles(search).size() > 0);
        return search;
    }

    /** Taps the first result row and returns the detail screen's intent once the detail has loaded. */
    static Intent tapFirstRow(Activity search) throws InterruptedException {
        RecyclerView rows = list(search);
        // Rows without a biaoti are skipped; only the first row that has one is tapped.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (rows.getChildAt(i).findViewById(R.id.biaoti) != null) {
                rows.getChildAt(i).performClick();
                break;
            }
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(search).getNextStartedActivity()) != null);
        return next[0];
    }

    static RecyclerView list(Activity a) {
        // The first RecyclerView in the window, depth first; on a screen with several lists this
        // is the outermost or earliest one.
        return (RecyclerView) find(a.getWindow().getDecorView(), v -> v instanceof RecyclerView);
    }

    static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    /**
     * Pre-order search: the view itself is tested before its children; returns null when nothing
     * matches.
     */
    static View find(View v, java.util.function.Predicate<View> test) {
        if (test.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** The titles shown in the result rows, in list order. */
    static List<String> rowTitles(Activity search) {
        List<String> titles = new ArrayList<>();
        RecyclerView rows = list(search);
        // The list can still be missing while the screen loads; then an empty list is returned, so
        // polling continues instead of throwing.
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.biaoti);
            // Rows whose title is still empty are left out.
            if (title != null && title.getText().length() > 0) titles.add(title.getText().toString());
        }
        return titles;
    }
}
