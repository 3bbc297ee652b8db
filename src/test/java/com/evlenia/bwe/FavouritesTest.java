package com.evlenia.bwe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormemex.zsq.database.BrowseRecordDatabase;

import java.lang.reflect.Field;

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

/** The favourites kept on the phone (BrowseRecordDatabase's share table), as the detail page and the favourites screen use them. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends ServerTest {
    static final String ITEM = "600100000001";

    @Before
    public void freshDatabase() throws Exception {
        // the store is a process-wide singleton; each test has its own files
        Field instance = BrowseRecordDatabase.class.getDeclaredField("instance");
        // The field is private, so access has to be opened first.
        instance.setAccessible(true);
        // Clearing the singleton makes the next getInstance open a store over this test's files,
        // not a former test's.
        instance.set(null, null);
    }

    /** The detail page's favourite button stores the good; the favourites screen (Wodeshouchang, as "我的收藏" opens it) lists it,
     *  and its footprints tab lists the visit; a second tap takes it out again. */
    @Test
    public void detailPageFavouriteIsListed() throws Exception {
        // The detail is fetched the way the app's lists fetch it and handed over as the json2
        // extra, as they do.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), okxiangqing.class).putExtra("json2", detail(ITEM, "a1001").toString());
        okxiangqing page = Robolectric.buildActivity(okxiangqing.class, open).setup().get();
        assertFalse(page.favText.isSelected());
        page.favText.performClick();
        assertTrue(page.favText.isSelected());

        Wodeshouchang favourites = Robolectric.buildActivity(Wodeshouchang.class).setup().get();
        // The favourites lists fill on the main looper, so it is idled before reading them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ITEM, favourites.appShareList.adapter.extraItems.get(0).getString("item_id"));
        // The list's rows are in the first RecyclerView inside it, found depth-first.
        View row = find(favourites.appShareList, RecyclerView.class).getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.biaoti)).getText().toString().contains("夏季纯棉短袖T恤男"));
        assertEquals("39.0", ((TextView) row.findViewById(R.id.xianjia)).getText().toString());
        // tuiguang is the footprints tab; opening the detail page recorded the visit there.
        assertEquals(ITEM, favourites.tuiguang.adapter.extraItems.get(0).getString("item_id"));

        page.favText.performClick();
        assertFalse(page.favText.isSelected());
        // The second tap removes the record from the store as well, not just the selection.
        assertFalse(BrowseRecordDatabase.getInstance(page).hasShareRecord(ITEM));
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
        // The first tap starts picking and turns the button into 完成; the second tap below deletes
        // the picked rows.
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

    /**
     * Depth-first search that checks the view itself first, then children in order. Returns the
     * first match, or null when none is found.
     */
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
        // The one-slot array lets the callback hand its answer back to this method.
        JSONObject[] detail = new JSONObject[1];
        new GoodsRequest(new GoodsRequest.GoodsCallback() {
            public void onGoodsLoaded(JSONArray goods) {}
            public void onImagesLoaded(List<String> images) {}
            public void onGoodDetail(JSONObject got, int code) { detail[0] = got; }
        }).requestGoodDetail(itemId, activityId);
        // Only the detail callback matters; the wait ends once it has answered.
        AccountTest.await(() -> detail[0] != null);
        return detail[0];
    }
}
