package com.evlenia.bwe;

import static com.evlenia.bwe.AccountTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormemex.zsq.Jingdong.Jingdongpl;
import com.lormemex.zsq.shipei.ImagePickAdapter;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.selrorio.keshi.XOkpinpaida;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The goods details' buy, share, description, shop, buyer-show and comment parts, against the stand-in's goods and reviews (detail.json). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DetailRequestsTest extends ServerTest {
    /**
     * Every test runs as a fresh signed-in user, so the buy log read back below holds only this
     * test's buy.
     */
    @Before
    public void signIn() throws Exception {
        PrefsUtil.putString("zhucepeizhi", "xixni", server.addUser("13600136000", "secret1").toString());
    }

    /** 领券购买 records the buy (editBuyLog) and hands the good's coupon link to Taobao. */
    @Test
    public void buyRecordsAndOpensCouponLink() throws Exception {
        okxiangqing detail = taobaoDetail("600100000001", "a1001");
        detail.lotteryLayout.performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null);
        // Taobao gets the coupon page as the h5Url query parameter, built from the activity id
        // a1001 and item id 600100000001.
        assertEquals("https://uland.taobao.com/coupon/edetail?activityId=a1001&itemId=600100000001", Uri.parse(next[0].getDataString()).getQueryParameter("h5Url"));
        // The buy is recorded on the server under the signed-in phone before Taobao is opened.
        assertEquals("夏季纯棉短袖T恤男宽松圆领半袖", server.buyLog("13600136000").getJSONObject(0).getString("goods_name"));
    }

    /** 分享赚 turns the coupon link into the stand-in's short link and opens the share screen with it, for the text's link marker. */
    @Test
    public void shareTextCarriesShortLink() throws Exception {
        okxiangqing detail = taobaoDetail("600100000001", "a1001");
        detail.findViewById(R.id.fragment_detail_shareTv_bj).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null);
        String link = new JSONObject(next[0].getStringExtra("json")).getString("url");
        assertEquals(server.baseUrl() + "/?s=0", link);
        assertTrue(new JSONObject(next[0].getStringExtra("json")).getString("good_hfwa").contains("领券下单: #下单链接#")); // Shengcheng fills in the link
    }

    /** The share screen's picture grid (Shengcheng's ImagePickAdapter) with no local picture: a tapped picture's preview opens on it. */
    @Test
    public void sharePicturePreviewOpensTappedPicture() {
        Activity share = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument null means no local pictures, so only the two added URLs are in the
        // grid.
        ImagePickAdapter pictures = new ImagePickAdapter(share, null);
        pictures.items.add(ImagePickAdapter.createSelectedItem(server.baseUrl() + "/img/600100000001_1.png"));
        pictures.items.add(ImagePickAdapter.createSelectedItem(server.baseUrl() + "/img/600100000001_2.png"));
        // The FrameLayout is just a parent to inflate the cell against.
        pictures.getView(0, null, new FrameLayout(share)).performClick();
        Intent preview = shadowOf(share).getNextStartedActivity();
        assertEquals(Tuwenliulan.class.getName(), preview.getComponent().getClassName());
        // weizhi is the tapped index; the default -1 would show the extra was missing.
        assertEquals(0, preview.getIntExtra("weizhi", -1));
    }

    /** The detail shows the description pictures, the shop with its scores and the services from Taobao's pages. */
    @Test
    public void descriptionPicturesAndShopShown() throws Exception {
        okxiangqing detail = taobaoDetail("600100000003", "a1003");
        // The description pictures and the shop load by separate requests, so both are waited for.
        await(() -> detail.imageUrls != null && detail.shopLayout.getVisibility() == View.VISIBLE);
        assertEquals("[" + server.baseUrl() + "/img/600100000003_d1.png, " + server.baseUrl() + "/img/600100000003_d2.png]", detail.imageUrls.toString());
        assertEquals("暖居家居旗舰店", detail.shopNameText.getText().toString());
        assertEquals("3.5", detail.shopScore1.getText().toString()); // the mean of the shop's reviews, 5 and 2
        assertEquals("宝贝评论(2)", detail.commentsText.getText().toString());
        assertEquals("早上装的热水晚上还烫", detail.reviewUserText.getText().toString());
        assertEquals("7天无理由退货 · 正品保证", detail.serviceText.getText().toString());
    }

    /** The 买家秀 strip shows; tapped, Maixc lists the good's reviews with pictures, the most liked first. */
    @Test
    public void buyerShowStripOpensBuyerShows() throws Exception {
        okxiangqing detail = taobaoDetail("600100000001", "a1001");
        await(() -> detail.xiuLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.xiuVideo1.getVisibility()); // the most liked show starts with a video
        detail.xiuLayout.performClick();
        Maixc shows = Robolectric.buildActivity(Maixc.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        await(() -> HomeTabsTest.shown(shows.rootLayout, R.id.biaoti).size() > 0);
        assertEquals("[面料很软,洗了两次没变形, 尺码偏大一点,建议拍小一码]", HomeTabsTest.shown(shows.rootLayout, R.id.biaoti).toString());
    }

    /** A good tapped on a brand page loads its dataoke detail, then the app's, and opens the Taobao detail. */
    @Test
    public void brandPageGoodOpensDetail() throws Exception {
        // With these two prefs set this way, Qidong's next started activity is Zhuye, which the
        // next lines rely on.
        PrefsUtil.putBoolean("peizhi", "yinsi_zhengce_ty", false);
        PrefsUtil.putInt("peizhi", "shouciyindao", 1);
        Qidong qidong = Robolectric.buildActivity(Qidong.class).setup().get();
        Zhuye home = Robolectric.buildActivity(Zhuye.class, shadowOf(qidong).getNextStartedActivity()).setup().get();
        // The bottom bar's second tab holds the brand list.
        home.bottomBar.getChildAt(1).performClick();
        await(() -> HomeTabsTest.shown(home.messageView, R.id.biaoti).contains("暖居"));
        HomeTabsTest.row(home.messageView, "暖居").performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        okxiangqingpinpai page = Robolectric.buildActivity(okxiangqingpinpai.class, next[0]).setup().get();
        await(() -> page.adapter.extraItems.size() > 0);
        // The title text is found first, then the walk climbs to the enclosing XOkpinpaida, the
        // view that takes the tap.
        View good = JdPddJobsTest.find(page.recyclerView, v -> v instanceof TextView && v.getId() == R.id.biaoti && ((TextView) v).getText().toString().endsWith("加厚抽纸24包"));
        while (!(good instanceof XOkpinpaida)) good = (View) good.getParent();
        good.performClick();
        next[0] = null;
        await(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(okxiangqing.class.getName(), next[0].getComponent().getClassName());
        // The good's full title is checked because the brand page showed only its ending.
        assertEquals("加厚抽纸家用实惠装24包", new JSONObject(next[0].getStringExtra("json2")).getJSONObject("data").getString("title"));
    }

    /** The JD detail shows the comment count and the most useful comment; tapped, Jingdongpl lists them all and filters by 差评. */
    @Test
    public void jdCommentsShownAndListed() throws Exception {
        // A JD search (leixing 1) for a keyword gives a real result row to open the JD detail
        // from.
        Activity search = Robolectric.buildActivity(com.lormemex.zsq.Jingdong.Sousuo.class,
                new Intent().putExtra("leixing", 1).putExtra("sousuo", "漫步者")).setup().get();
        await(() -> JdPddJobsTest.rowTitles(search).size() > 0);
        okxiangqingjd detail = Robolectric.buildActivity(okxiangqingjd.class, JdPddJobsTest.tapFirstRow(search)).setup().get();
        await(() -> detail.commentLayout.getVisibility() == View.VISIBLE);
        assertEquals("评论(4)", detail.commentCountTv.getText().toString());
        assertEquals("降噪效果明显,地铁上很安静", detail.commentText.getText().toString());
        detail.commentLayout.performClick();
        Jingdongpl list = Robolectric.buildActivity(Jingdongpl.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = list.findViewById(R.id.root);
        await(() -> HomeTabsTest.shown(root, R.id.biaoti).size() == 4);
        assertEquals("[降噪效果明显,地铁上很安静, 续航够用一周通勤, 音质一般,佩戴还算舒服, 右耳偶尔断连]", HomeTabsTest.shown(root, R.id.biaoti).toString());
        // The 差评 filter has one comment, so the list drops to that one row.
        JdPddJobsTest.withText(root, "差评(1)").performClick();
        await(() -> HomeTabsTest.shown(root, R.id.biaoti).size() == 1);
        assertEquals("[右耳偶尔断连]", HomeTabsTest.shown(root, R.id.biaoti).toString());
    }

    /** The Taobao detail as the app's deep link opens it. */
    okxiangqing taobaoDetail(String itemId, String activityId) throws Exception {
        // The deep link carries the item id as spid and the activity id as qhjid.
        Caotao caotao = Robolectric.buildActivity(Caotao.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("xslsp://xslsp?spid=" + itemId + "&qhjid=" + activityId))).setup().get();
        Intent[] next = new Intent[1];
        // Caotao starts the detail only after its own loading, hence the wait.
        await(() -> (next[0] = shadowOf(caotao).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(okxiangqing.class, next[0]).setup().get();
    }
}
