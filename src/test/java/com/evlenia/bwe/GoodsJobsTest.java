package com.evlenia.bwe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lormemex.zsqdlb.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Taobao goods jobs through their screens, against the app-server stand-in and its goods.json. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest extends ServerTest {
    /** Home's search bar opens Sousuo without extras; a typed keyword searched shows the server's matching goods only. */
    @Test
    public void searchShowsMatchingGoods() throws Exception {
        // Runs before the activity is built, so the session is already stored when Sousuo starts.
        signIn();
        Sousuo search = Robolectric.buildActivity(Sousuo.class).setup().get();
        search.text.setText("500");
        search.text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AccountTest.await(() -> search.mAdapter.products.size() > 0);
        assertEquals("[304不锈钢保温杯大容量500ml, 云南小粒咖啡豆现磨500g]", shownTitles(search).toString());
    }

    /** 天猫 picked in the 筛选 panel and confirmed searches again with Tmall goods only. */
    @Test
    public void filterPanelTmallShowsTmallGoodsOnly() throws Exception {
        signIn();
        Sousuo search = Robolectric.buildActivity(Sousuo.class).setup().get();
        search.text.setText("500");
        search.text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both unfiltered results must be in before the panel opens. Otherwise the later wait for
        // one row could pass on the first search still arriving, not on the filtered one.
        AccountTest.await(() -> shownTitles(search).size() == 2);
        search.findViewById(R.id.gengduo_shaixuan).performClick();
        pick(search.findViewById(R.id.shaixuanneirong), "天猫");
        search.findViewById(R.id.shaixuan_queding).performClick();
        AccountTest.await(() -> shownTitles(search).size() == 1);
        assertEquals("[304不锈钢保温杯大容量500ml]", shownTitles(search).toString());
    }

    /** Taps the pill of the filter panel whose label is text. */
    static void pick(View view, String text) {
        // The match is on the trimmed label, but the tap goes to the label's parent. The walk goes
        // on after a match, so every label equal to text gets its parent tapped, not just the
        // first.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) ((View) view.getParent()).performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pick(((ViewGroup) view).getChildAt(i), text);
    }

    /** A search result tapped loads the item's detail, and the detail page shows the server's title, end price and coupon. */
    @Test
    public void resultOpensDetailWithServersValues() throws Exception {
        signIn();
        Sousuo search = Robolectric.buildActivity(Sousuo.class,
                new Intent().putExtra("leixing", 1).putExtra("sousuo", "蓝牙耳机")).setup().get();
        AccountTest.await(() -> search.mAdapter.products.size() > 0);
        search.mRecyclerView.getChildAt(0).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns. It is therefore captured inside
        // the condition; a second call after the wait would give null or a later intent. The
        // one-slot array lets the lambda write it, since a lambda can capture only effectively
        // final locals.
        AccountTest.await(() -> (next[0] = shadowOf(search).getNextStartedActivity()) != null);
        okxiangqing detail = Robolectric.buildActivity(okxiangqing.class, next[0]).setup().get();
        // A height above zero is only possible after a layout pass.
        assertTrue(detail.titleText.getHeight() > 0); // the header is laid out, not just filled
        assertEquals("\ufffc无线蓝牙耳机降噪运动入耳式", detail.titleText.getText().toString()); // [天猫] shown as its icon
        assertEquals("¥109.0", detail.priceText.getText().toString());
        assertEquals("天猫价159", detail.originalPriceText.getText().toString());
        assertEquals("50元优惠券", detail.couponPriceText.getText().toString());
    }

    /** xslsp://xslsp?spid=&qhjid= loads that item and opens its detail page with it. */
    @Test
    public void deepLinkOpensItemDetail() throws Exception {
        Caotao caotao = Robolectric.buildActivity(Caotao.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("xslsp://xslsp?spid=600100000002&qhjid=a1002"))).setup().get();
        Intent[] next = new Intent[1];
        AccountTest.await(() -> (next[0] = shadowOf(caotao).getNextStartedActivity()) != null);
        assertEquals(okxiangqing.class.getName(), next[0].getComponent().getClassName());
        // The item travels as a JSON string in the json2 extra; the server's fields sit under its
        // data object.
        JSONObject data = new JSONObject(next[0].getStringExtra("json2")).getJSONObject("data");
        assertEquals("600100000002", data.getString("item_id"));
        assertEquals("女士高腰阔腿牛仔裤显瘦直筒", data.getString("title"));
        // Caotao ends itself once it has started the detail.
        assertTrue(caotao.isFinishing());
    }

    /** Text selected on the detail page while logged out goes to the clipboard card (Caotao, leixing 2), and no loading dialog stays over the page. */
    @Test
    public void selectedTextLoggedOutLeavesNoLoading() throws Exception {
        Caotao caotao = Robolectric.buildActivity(Caotao.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("xslsp://xslsp?spid=600100000002&qhjid=a1002"))).setup().get();
        Intent[] next = new Intent[1];
        AccountTest.await(() -> (next[0] = shadowOf(caotao).getNextStartedActivity()) != null);
        okxiangqing detail = Robolectric.buildActivity(okxiangqing.class, next[0]).setup().get();
        detail.clipListener.onTextSelected("高腰阔腿牛仔裤");
        // No wait before these checks: for a logged-out user, both the hand-off and the dialog
        // state must be settled when onTextSelected returns.
        assertFalse(detail.loadingDialog.isShowing());
        assertEquals(2, shadowOf(detail).getNextStartedActivity().getIntExtra("leixing", 0));
    }

    /** The detail page's "see the shop's coupons" opens Dianpuyouhui for the item's seller, which lists that shop's goods only. */
    @Test
    public void shopCouponsListTheShopsGoods() throws Exception {
        Caotao caotao = Robolectric.buildActivity(Caotao.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("xslsp://xslsp?spid=600100000004&qhjid=a1004"))).setup().get();
        Intent[] next = new Intent[1];
        AccountTest.await(() -> (next[0] = shadowOf(caotao).getNextStartedActivity()) != null);
        okxiangqing detail = Robolectric.buildActivity(okxiangqing.class, next[0]).setup().get();
        AccountTest.await(() -> detail.lookCouponBtn.getVisibility() == View.VISIBLE); // the seller has more than one good
        detail.lookCouponBtn.performClick();
        Dianpuyouhui shop = Robolectric.buildActivity(Dianpuyouhui.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        AccountTest.await(() -> shop.contentView.adapter.extraItems.size() > 0);
        assertEquals("[加厚抽纸家用实惠装24包, 厨房清洁海绵百洁布20片]", HomeTabsTest.shown(shop.contentView, R.id.biaoti).toString());
    }

    /** A clipboard hit (leixing 2) shows the text on the search card; its Taobao button searches it. */
    @Test
    public void clipboardCardSearchesTaobao() {
        Caotao caotao = Robolectric.buildActivity(Caotao.class,
                new Intent().putExtra("leixing", 2).putExtra("neirong", "保温杯")).setup().get();
        assertEquals("保温杯", caotao.titleView.getText().toString());
        assertEquals(View.VISIBLE, caotao.searchButton.getVisibility());
        caotao.taobaoButton.performClick();
        Intent next = shadowOf(caotao).getNextStartedActivity();
        assertEquals(Sousuo.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("leixing", 0));
        assertEquals("保温杯", next.getStringExtra("sousuo"));
    }

    /** A goods card (leixing 1) shows its title and its picture, loaded by Universal-Image-Loader with the app's options from the stand-in. */
    @Test
    public void goodsCardShowsItsPicture() throws Exception {
        Caotao caotao = Robolectric.buildActivity(Caotao.class, new Intent().putExtra("leixing", 1).putExtra("neirong",
                "{\"good_title\":\"保温杯\",\"good_main_image\":\"https://img.alicdn.com/img/600100000001_1.png\"}")).setup().get();
        assertEquals("保温杯", caotao.titleView.getText().toString());
        assertEquals(View.VISIBLE, caotao.productLayout.getVisibility());
        // The picture loads off the main thread, so the test polls until the view holds a
        // BitmapDrawable.
        AccountTest.await(() -> caotao.productLogo.getDrawable() instanceof BitmapDrawable);
        // A width above zero shows that a real bitmap was decoded.
        assertTrue(((BitmapDrawable) caotao.productLogo.getDrawable()).getBitmap().getWidth() > 0);
    }

    /** A registered user's session, stored as the login screens store it (search needs a login). */
    void signIn() throws Exception {
        PrefsUtil.putString("zhucepeizhi", "xixni", server.addUser("13900139000", "secret1").toString());
    }

    /** The product rows' titles (without their shop icon), in list order. */
    static List<String> shownTitles(Sousuo search) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < search.mRecyclerView.getChildCount(); i++) {
            TextView title = search.mRecyclerView.getChildAt(i).findViewById(R.id.biaoti);
            // Drops leading object-replacement characters, no-break spaces and spaces, so titles
            // compare as plain text.
            if (title != null) titles.add(title.getText().toString().replaceAll("^[\\ufffc\\u00a0 ]+", ""));
        }
        return titles;
    }
}
