package com.evlenia.bwe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlenia.bwe.server.AppServer;
import com.lormemex.zsq.database.BrowseRecordDatabase;
import com.lormemex.zsq.shipei.GoodsListAdapter3;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import com.lormemex.zsq.net.request.GoodsRequest;
import org.json.JSONArray;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites kept on the phone (BrowseRecordDatabase's share table), as the home page and the detail page use them. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    static final String ITEM = "600100000001";

    @Before
    public void freshDatabase() throws Exception {
        // the store is a process-wide singleton; each test has its own files
        Field instance = BrowseRecordDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The home page's favourites view lists a stored favourite; a row swiped left shows its delete option, whose tap removes it from the list and the store. */
    @Test
    public void swipedRowDeletesFavourite() throws Exception {
        JSONObject detail = new JSONObject().put("data", new JSONObject().put("item_id", ITEM).put("title", "夏季纯棉短袖T恤")
                .put("price", 59.0).put("price_last_coupon", 39.0).put("coupon_price", 20.0));
        BrowseRecordDatabase.getInstance(RuntimeEnvironment.getApplication()).saveShareRecord(ITEM, detail.toString());
        Zhuye home = Robolectric.buildActivity(Zhuye.class).setup().get();
        // Zhuye adds the view but none of its five tabs shows it; shown here as a tab would
        home.mainPage.setVisibility(View.GONE);
        home.shopView.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        RecyclerView list = find(home.shopView, RecyclerView.class);
        GoodsListAdapter3 adapter = (GoodsListAdapter3) list.getAdapter();
        assertEquals(ITEM, adapter.extraItems.get(0).getString("item_id"));
        View row = list.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.biaoti)).getText().toString().contains("夏季纯棉短袖T恤"));

        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f, right = at[0] + row.getWidth() - 10;
        View delete = row.findViewById(R.id.add);
        drag(home, right, y, right - 2 * delete.getWidth(), y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(-delete.getWidth(), row.findViewById(R.id.rowFG).getTranslationX(), 1f);

        drag(home, right - 5, y, right - 5, y); // a tap on the delete option
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(adapter.extraItems.isEmpty());
        assertFalse(BrowseRecordDatabase.getInstance(home).hasShareRecord(ITEM));
        assertEquals(1, list.getChildCount()); // only the "no more" footer
    }

    /** The detail page's favourite button stores the good; the favourites screen (Wodeshouchang, as "我的收藏" opens it) lists it,
     *  and its footprints tab lists the visit; a second tap takes it out again. */
    @Test
    public void detailPageFavouriteIsListed() throws Exception {
        AppServer server = new AppServer(0, null);
        System.setProperty("bwe.server", server.baseUrl());
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), okxiangqing.class).putExtra("json2", detail(ITEM, "a1001").toString());
            okxiangqing page = Robolectric.buildActivity(okxiangqing.class, open).setup().get();
            assertFalse(page.favText.isSelected());
            page.favText.performClick();
            assertTrue(page.favText.isSelected());

            Wodeshouchang favourites = Robolectric.buildActivity(Wodeshouchang.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ITEM, favourites.appShareList.adapter.extraItems.get(0).getString("item_id"));
            View row = find(favourites.appShareList, RecyclerView.class).getChildAt(0);
            assertTrue(((TextView) row.findViewById(R.id.biaoti)).getText().toString().contains("夏季纯棉短袖T恤男"));
            assertEquals("39.0", ((TextView) row.findViewById(R.id.xianjia)).getText().toString());
            assertEquals(ITEM, favourites.tuiguang.adapter.extraItems.get(0).getString("item_id"));

            page.favText.performClick();
            assertFalse(page.favText.isSelected());
            assertFalse(BrowseRecordDatabase.getInstance(page).hasShareRecord(ITEM));
        } finally {
            server.stop();
            System.clearProperty("bwe.server");
        }
    }

    /** The favourites screen's delete button starts picking; the picked row, on 完成, leaves the list and the store, the other stays. */
    @Test
    public void pickedFavouritesAreDeleted() throws Exception {
        BrowseRecordDatabase store = BrowseRecordDatabase.getInstance(RuntimeEnvironment.getApplication());
        for (String[] good : new String[][]{{ITEM, "夏季纯棉短袖T恤"}, {"600100000002", "高腰阔腿牛仔裤"}})
            store.saveShareRecord(good[0], new JSONObject().put("data", new JSONObject().put("item_id", good[0]).put("title", good[1])).toString());
        Wodeshouchang favourites = Robolectric.buildActivity(Wodeshouchang.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = find(favourites.appShareList, RecyclerView.class);
        favourites.gengduo.performClick();
        assertEquals("完成", favourites.gengduo.getText().toString());
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.biaoti) != null && ((TextView) list.getChildAt(i).findViewById(R.id.biaoti)).getText().toString().contains("牛仔裤"))
                list.getChildAt(i).findViewById(R.id.rowFG).performClick(); // the row's face, over its swipe-out options
        favourites.gengduo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, favourites.appShareList.adapter.extraItems.size());
        assertEquals(ITEM, favourites.appShareList.adapter.extraItems.get(0).getString("item_id"));
        assertFalse(store.hasShareRecord("600100000002"));
        assertTrue(store.hasShareRecord(ITEM));
    }

    /** A finger pressed at (x0,y0), moved to (x1,y1) in steps and lifted, through the window as a phone delivers it. */
    static void drag(Activity activity, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++)
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** A good's detail as the app's lists fetch it (GoodsRequest, the server's getDetial answer) and hand it to the detail page. */
    static JSONObject detail(String itemId, String activityId) throws InterruptedException {
        JSONObject[] detail = new JSONObject[1];
        new GoodsRequest(new GoodsRequest.GoodsCallback() {
            public void onGoodsLoaded(JSONArray goods) {}
            public void onImagesLoaded(List<String> images) {}
            public void onGoodDetail(JSONObject got, int code) { detail[0] = got; }
        }).requestGoodDetail(itemId, activityId);
        AccountTest.await(() -> detail[0] != null);
        return detail[0];
    }
}
