package com.evlenia.bwe;

import static com.evlenia.bwe.AccountTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The home page's goods tabs as the app starts them, fed by the app-server stand-in and its goods.json. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTabsTest extends ServerTest {
    Zhuye home;

    @Before
    public void startHome() throws Exception {
        // Every test gets a fresh home screen, built through Qidong as the app starts it.
        home = HomeContentTest.start();
    }

    /** The home tab's feed shows the server's goods, best sellers first. */
    @Test
    public void homeFeedShowsBestSellers() throws Exception {
        await(() -> feed(home).size() >= 3);
        assertEquals("[加厚抽纸家用实惠装24包, 香辣小鱼仔零食10包, 手机快充数据线type-c 2米两条装]", feed(home).subList(0, 3).toString());
    }

    /** The home tab's 分类 button opens the category grid; 女装 picked shows that category's goods in the pager. */
    @Test
    public void categoryGridShowsCategoryGoods() throws Exception {
        home.mainPage.navBar.getChildAt(1).performClick();
        // Runs the posted work so the category grid exists before its child is read.
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> grid = (AdapterView<?>) ((ViewGroup) home.findViewById(R.id.leibing_rq)).getChildAt(0);
        // Position 1 is 女装. getChildAt(1) needs that item to be on screen.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // One second lets the pager's slide animation run. computeScroll then applies the
        // scroller's last step, so the page passes the on-screen checks in shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.mainPage.viewPager.computeScroll();
        await(() -> shown(home.mainPage.viewPager, R.id.biaoti).size() > 0);
        assertEquals("[女士高腰阔腿牛仔裤显瘦直筒]", shown(home.mainPage.viewPager, R.id.biaoti).toString());
    }

    /** Titles of the home feed's goods rows on screen (below its ad rows). */
    static List<String> feed(Zhuye home) {
        RecyclerView list = ListPagesTest.find(home.mainPage);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            int type = list.getAdapter().getItemViewType(list.getChildAdapterPosition(list.getChildAt(i)));
            // Only view types 0 and -99 are goods rows; the ad rows' other types are skipped.
            if (type == 0 || type == -99) titles.addAll(shown(list.getChildAt(i), R.id.biaoti));
        }
        return titles;
    }

    /** The brand tab shows all brands under 精选 and the server's categories in its menu; picking one shows its brands and their goods. */
    @Test
    public void brandTabListsCategoriesAndTheirBrands() throws Exception {
        home.bottomBar.getChildAt(1).performClick();
        await(() -> shown(home.messageView, R.id.biaoti).size() > 0);
        assertEquals("[棉小铺, 丹宁小屋, 暖居, 声悦, 线材工厂]", shown(home.messageView, R.id.biaoti).toString());
        home.messageView.findViewById(R.id.shouye_bj1_caidan).performClick();
        List<TextView> labels = labels(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("[精选, 女装, 男装, 内衣, 美妆, 鞋包配饰, 母婴, 居家, 美食, 数码家电, 文体车品]", labels.stream().map(TextView::getText).collect(Collectors.toList()).toString());
        // Index 8 of the labels above is 美食.
        labels.get(8).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager's slide to the page, drawn in a frame
        home.messageView.viewPager.computeScroll();
        await(() -> shown(home.messageView, R.id.biaoti).contains("滇咖"));
        assertEquals("[果仁时光, 滇咖, 渔乡]", shown(home.messageView, R.id.biaoti).toString());
        assertEquals("[¥59, ¥53, ¥9.9]", shown(home.messageView, R.id.xianjia).toString()); // each brand's goods, end price
    }

    /** A brand row tapped loads that brand (brand/detail-info) and opens its page with its name and its goods. */
    @Test
    public void brandRowOpensBrandPageWithItsGoods() throws Exception {
        home.bottomBar.getChildAt(1).performClick();
        await(() -> shown(home.messageView, R.id.biaoti).contains("暖居"));
        row(home.messageView, "暖居").performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        okxiangqingpinpai page = Robolectric.buildActivity(okxiangqingpinpai.class, next[0]).setup().get();
        await(() -> page.adapter.extraItems.size() > 0);
        assertEquals("[暖居, 不锈钢保温杯, 加厚抽纸24包, 百洁布20片]", shown(page.recyclerView, R.id.biaoti).toString()); // the name, then its goods
    }

    /** The list row (a RecyclerView's child) holding a TextView with this text, or null. */
    static View row(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                // Under a RecyclerView, the list's direct child (the row) is returned instead of
                // the TextView. Higher up, that row is passed on unchanged. Outside any list, the
                // matching TextView itself comes back.
                if (found != null) return view instanceof RecyclerView ? ((ViewGroup) view).getChildAt(i) : found;
            }
        return null;
    }

    /** The 9.9 tab shows the server's goods whose end price is 9.9 at most. */
    @Test
    public void nineTabShowsNinePointNineGoods() throws Exception {
        home.bottomBar.getChildAt(2).performClick();
        await(() -> shown(home.titleView, R.id.biaoti).size() > 0);
        assertEquals("[百洁布20片, 香辣小鱼仔]", shown(home.titleView, R.id.biaoti).toString());
    }

    /** Texts (without their shop icon) of the views with this id that are on screen, in layout order. */
    static List<String> shown(View view, int id) {
        List<String> found = new ArrayList<>();
        // Views that are hidden, or clipped entirely off screen (getGlobalVisibleRect false), are
        // left out. Off-screen pager pages and scrolled-away rows do not count.
        if (view instanceof TextView && view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect()))
            found.add(((TextView) view).getText().toString().replaceAll("^[\\ufffc\\u00a0 ]+", ""));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(shown(((ViewGroup) view).getChildAt(i), id));
        return found;
    }

    /** The category popup's labels: its TextViews, tagged with their index. */
    static List<TextView> labels(View view) {
        List<TextView> found = new ArrayList<>();
        // Only the category labels carry an Integer tag; the popup's other TextViews are skipped.
        if (view instanceof TextView && view.getTag() instanceof Integer) found.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(labels(((ViewGroup) view).getChildAt(i)));
        return found;
    }
}
