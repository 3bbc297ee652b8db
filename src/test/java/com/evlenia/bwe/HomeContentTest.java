package com.evlenia.bwe;

import static com.evlenia.bwe.AccountTest.await;
import static com.evlenia.bwe.HomeTabsTest.row;
import static com.evlenia.bwe.HomeTabsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormemex.zsq.shipei.FriendCircleAdapter;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.selrorio.keshi.ok爱奇艺轮播;
import com.tellelor.hengxiahuadong.BaiGundong;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The home tabs' own content (tab bar, banners, notices, pop-up ad, 9.9 categories, copy texts, 每日半价, 一分购) from the stand-in's home.json. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeContentTest extends ServerTest {
    /** The tab bar's five titles, icons and text colours are those of the server's type-10 group. */
    @Test
    public void tabBarBoundFromServer() throws Exception {
        Zhuye home = start();
        await(() -> shown(home.bottomBar, R.id.text).toString().equals("[首页, 品牌, 9块9, 发现, 我的]"));
        List<Integer> icons = new ArrayList<>(); // the stand-in's pictures are filled with a colour from their path
        // & binds tighter than |, so this is 0xFF000000 | (hash & 0xFFFFFF): opaque alpha over the
        // low 24 bits of the path's String hash. A hash of 0x12345678 gives 0xFF345678.
        for (String name : new String[]{"home", "brand", "nine", "find", "mine"}) icons.add(0xFF000000 | ("/img/tab_" + name + "_on.png").hashCode() & 0xFFFFFF);
        // Icons load asynchronously, so the comparison is polled instead of asserted once.
        await(() -> icons.equals(iconColours(home)));
        assertEquals(0xFF999999, ((TextView) home.bottomBar.getChildAt(1).findViewById(R.id.text)).getCurrentTextColor());
        assertEquals(0xFFE4393C, ((TextView) home.bottomBar.getChildAt(0).findViewById(R.id.text)).getCurrentTextColor()); // the selected tab
    }

    /** The home tab shows the server's three banners; the banner tapped opens its link (每日半价). */
    @Test
    public void homeBannerOpensItsTarget() throws Exception {
        Zhuye home = start();
        ok爱奇艺轮播 banner = first(home.mainPage, ok爱奇艺轮播.class);
        await(() -> banner.items.size() == 3);
        // Taps the first banner view, depth first, that has a click listener.
        first(banner.banners, View.class, v -> v.hasOnClickListeners()).performClick();
        assertEquals("xslgn://xslgn?gn=MRBJ", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /** The notice carousel shows its title and the goods its link lists (best sellers). */
    @Test
    public void noticeCarouselShowsItsGoods() throws Exception {
        Zhuye home = start();
        BaiGundong notice = first(home.mainPage, BaiGundong.class);
        await(() -> shown(notice, R.id.biaoti).size() > 1);
        assertEquals("[今日爆款, 手机快充数据线type-c 2米两条装, 每日坚果混合果仁30包礼盒, 304不锈钢保温杯大容量500ml]", shown(notice, R.id.biaoti).toString()); // from the third best seller on
    }

    /** The pop-up ad (once a day) shows on the first start only. */
    @Test
    public void popupAdShownOnce() throws Exception {
        start();
        await(() -> adDialogs() == 1);
        Zhuye again = start();
        // The second start's banners are awaited so that a second pop-up would have had the same
        // time to appear. ShadowDialog keeps the dialogs shown earlier in the test, so the count
        // stays at 1 only if none was added.
        await(() -> first(again.mainPage, ok爱奇艺轮播.class).items.size() == 3);
        assertEquals(1, adDialogs());
    }

    /** The 9.9 tab's category strip: the server's answer is kept and shown from the next start on. */
    @Test
    public void nineTabShowsServedCategories() throws Exception {
        start();
        // The first start must have saved the category answer before the second start, which is
        // the one expected to show it.
        await(() -> PrefsUtil.getStringWithDefault("moren_json", "xjkjby_json", "").length() > 0);
        Zhuye again = start();
        again.bottomBar.getChildAt(2).performClick();
        assertEquals("[精选, 居家, 美食]", texts(again.homeTabView.findViewById(R.id.tab)).toString());
    }

    /** The 发现 tab's first page (精选单品) shows the single-goods copy texts, newest first. */
    @Test
    public void findTabShowsCopyTexts() throws Exception {
        Zhuye home = start();
        home.bottomBar.getChildAt(3).performClick();
        await(() -> shown(home.categoryView, R.id.neirong).size() == 3);
        assertEquals("[304不锈钢保温杯,一键开盖12小时保温,券后39.9, 每日坚果30包礼盒,6种坚果科学配比,送礼自吃都合适, 降噪蓝牙耳机,蓝牙5.3续航30小时,今日领券减50]",
                shown(home.categoryView, R.id.neirong).toString());
    }

    /** A 发现 collection (爆款集合, view mode 3) whose good has an empty price binds its row; that good is left out of its goods grid. */
    @Test
    public void findTabCollectionSkipsUnpricedGood() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FriendCircleAdapter adapter = new FriendCircleAdapter(page);
        // This string picks which row kind the adapter builds.
        adapter.viewMode = "3";
        adapter.richItems.add(new JSONObject("{id: 9, wenan: '两件好物', goods: [{main_url: 'a.png', good_item_id: '1', activity_id: 'a1', good_price: '',"
                + " coupon_price: '5'}, {main_url: 'b.png', good_item_id: '2', activity_id: 'a2', good_price: '20', coupon_price: '5'}]}"));
        RecyclerView list = new RecyclerView(page);
        list.setLayoutManager(new LinearLayoutManager(page));
        // The row is created and bound by hand, so no layout pass or scrolling is needed to read
        // it.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals("两件好物", ((TextView) row.itemView.findViewById(R.id.neirong)).getText().toString());
        // Of the two goods, only the one with a non-empty good_price gives an item in the inner
        // grid.
        assertEquals(1, first(row.itemView, RecyclerView.class).getAdapter().getItemCount());
    }

    /** The home page's promo button opens 团队精选 (Ziwo) for a signed-in user, with the team's copy texts. */
    @Test
    public void teamPicksShowTeamCopyTexts() throws Exception {
        PrefsUtil.putString("zhucepeizhi", "xixni", server.addUser("13900139000", "secret1").toString());
        Zhuye home = start();
        home.mainPage.findViewById(R.id.pintuan).performClick();
        Ziwo team = Robolectric.buildActivity(Ziwo.class, shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> shown(team.findViewById(R.id.root), R.id.neirong).size() == 2);
        assertEquals("[304不锈钢保温杯,一键开盖12小时保温,券后39.9, 降噪蓝牙耳机,蓝牙5.3续航30小时,今日领券减50]", shown(team.findViewById(R.id.root), R.id.neirong).toString());
    }

    /** gn=MRBJ opens 每日半价: best sellers at half their end price; scrolling on adds page 2 of dayHalfGoods. */
    @Test
    public void halfPriceListPagesOn() throws Exception {
        RecyclerView list = ListPagesTest.open("MRBJ", "每日半价");
        assertEquals("[加厚抽纸家用实惠装24包 17.45, 香辣小鱼仔零食10包 4.95]", ListPagesTest.rows(list, 2));
        // The scroll is what triggers the load of page 2.
        list.smoothScrollBy(0, 100);
        await(() -> list.getAdapter().getItemCount() == 10 + 1); // the goods of both pages and the loading row
    }

    /** gn=CD opens 一分购 with the server's deals; a deal tapped opens its buy page in the browser. */
    @Test
    public void oneCentDealOpensItsBuyPage() throws Exception {
        RecyclerView list = ListPagesTest.open("CD", "一分购");
        await(() -> shown(list, R.id.daoqi).size() == 4);
        // The first five biaoti texts are the type labels, so the deals are entries 5 to 8. Shift
        // these bounds if the label count changes.
        assertEquals("[抽纸+百洁布凑单, 小鱼仔限时抢购, 数据线漏洞价, 新人福利保温杯]", shown(list, R.id.biaoti).subList(5, 9).toString()); // below the type labels
        row(list, "小鱼仔限时抢购").performClick();
        Activity page = (Activity) list.getContext();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals("https://uland.taobao.com/coupon/edetail?activityId=a1010&itemId=600100000010", next[0].getStringExtra("url"));
    }

    /** Qidong, then the home screen it starts, as the app starts. */
    static Zhuye start() {
        // These two values, set before Qidong is built, decide its path. Qidong must start an
        // activity during setup, or the next line gets no intent.
        PrefsUtil.putBoolean("peizhi", "yinsi_zhengce_ty", false);
        PrefsUtil.putInt("peizhi", "shouciyindao", 1);
        Qidong qidong = Robolectric.buildActivity(Qidong.class).setup().get();
        // Zhuye is built from the intent Qidong started, so any extras Qidong passes reach it.
        return Robolectric.buildActivity(Zhuye.class, shadowOf(qidong).getNextStartedActivity()).setup().get();
    }

    /** The colour of each tab's icon. */
    static List<Integer> iconColours(Zhuye home) {
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < home.bottomBar.getChildCount(); i++) {
            Drawable icon = ((ImageView) home.bottomBar.getChildAt(i).findViewById(R.id.img)).getDrawable();
            // Pixel (1, 1) samples the solid fill. A tab whose icon is not yet a BitmapDrawable
            // counts as 0, so the list comparison keeps failing until all five are loaded.
            found.add(icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap().getPixel(1, 1) : 0);
        }
        return found;
    }

    /** Pop-up ads shown so far (their dialog holds the ad picture). */
    static int adDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.caosou_logo) != null) n++;
        return n;
    }

    /**
     * The first view of type, depth first, or null.
     */
    static <T extends View> T first(View view, Class<T> type) {
        return first(view, type, v -> true);
    }

    /** The first view (depth first) of this class that passes the check, or null. */
    static <T extends View> T first(View view, Class<T> type, java.util.function.Predicate<View> check) {
        // Pre-order: the view itself is tested before its children. A view that is not a ViewGroup
        // ends the loop at once.
        if (type.isInstance(view) && check.test(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type, check);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of the TextViews under view, in layout order. */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return found;
    }
}
