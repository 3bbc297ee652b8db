package com.evlenia.bwe;

import static com.evlenia.bwe.AccountTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lormemex.zsq.database.HistoryDatabase;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.PrefsUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coupon check (查券) and the short-video feed (抖券) against the app-server stand-in and its goods.json. */
@RunWith(RobolectricTestRunner.class)
public class CouponVideoJobsTest extends ServerTest {
    /**
     * Every test runs signed in as a fresh user, so the chat's nickname and the stored history
     * belong to that user.
     */
    @Before
    public void signIn() throws Exception {
        PrefsUtil.putString("zhucepeizhi", "xixni", server.addUser("13800138000", "secret1").toString());
    }

    /** A pasted item link is stored and shown as the user's row, the server's match as the answer below it
     *  (title, prices, coupon; ids kept), and the answer's "打开" opens that item's detail. */
    @Test
    public void couponCheckAnswersPastedLinkAndOpensDetail() throws Exception {
        Chaquan chat = Robolectric.buildActivity(Chaquan.class).setup().get();
        // The item URL is embedded in share text; the server's match is found by the id
        // 600100000005 taken from it.
        String link = "复制这条信息 https://item.taobao.com/item.htm?id=600100000005&spm=a21 打开手机淘宝";
        chat.inputEditText.setText(link);
        chat.submitButton.performClick();
        // Two items are the user's row and the server's answer; the answer arrives asynchronously.
        await(() -> chat.adapter.items.size() == 2);
        String answer = "无线蓝牙耳机降噪运动入耳式\n------------\n原价：159.00元\n券后：109.00元\n优惠券：50.00元";
        List<String> shown = new ArrayList<>();
        // Texts are gathered in on-screen order from whichever of the three fields each row has,
        // so the list reads user name, user text, answer.
        for (int i = 0; i < chat.recyclerView.getChildCount(); i++)
            for (int id : new int[]{R.id.you_name, R.id.you_text, R.id.zuo_text}) {
                TextView text = chat.recyclerView.getChildAt(i).findViewById(id);
                if (text != null) shown.add(text.getText().toString());
            }
        assertEquals("[" + UserSession.getNickname() + ", " + link + ", " + answer + "]", shown.toString());
        List<Map<String, String>> stored = HistoryDatabase.getInstance(chat).getLatestHistory();
        // The last two stored rows are this exchange: the user's, then the reply.
        Map<String, String> mine = stored.get(stored.size() - 2), reply = stored.get(stored.size() - 1);
        // Type 1 marks the user's row and 2 the answer; only the answer keeps the item and coupon
        // ids.
        assertEquals("1|" + link, mine.get("类型") + "|" + mine.get("内容"));
        assertEquals("2|" + answer + "|600100000005|a1005", reply.get("类型") + "|" + reply.get("内容") + "|" + reply.get("商品id") + "|" + reply.get("优惠券id"));

        chat.recyclerView.getChildAt(chat.recyclerView.getChildCount() - 1).findViewById(R.id.zuo_dakai).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(chat).getNextStartedActivity()) != null);
        assertEquals(okxiangqing.class.getName(), next[0].getComponent().getClassName());
        assertEquals("600100000005", new JSONObject(next[0].getStringExtra("json2")).getJSONObject("data").getString("item_id"));
    }

    /** xslgn://?gn=DQ opens the 抖券 feed; its first video shows the newest video good, and paging down shows the next one
     *  (and plays its video) while the feed keeps the server's three goods. */
    @Test
    public void videoFeedPagesToNextGood() throws Exception {
        // Caotao takes the deep link and starts the feed. Its gn=DQ is what selects 抖券.
        Caotao link = Robolectric.buildActivity(Caotao.class, new Intent(Intent.ACTION_VIEW, Uri.parse("xslgn://xslgn?gn=DQ"))).setup().get();
        Maixc feed = Robolectric.buildActivity(Maixc.class, shadowOf(link).getNextStartedActivity()).setup().get();
        assertEquals("抖券", feed.titleView.getText().toString());
        await(() -> feed.feedPage.adapter.items.size() == 3);
        // Tapping the first good opens the pager at position 0.
        feed.feedPage.recyclerView.getChildAt(0).performClick();
        await(() -> feed.pageViews.get(0) != null);
        assertEquals("每日坚果30包 ¥59.0", shown(feed, 0));

        feed.verticalPager.setCurrentItem(1);
        await(() -> { // frames pass (16 ms each, drawn) until the page settles and its video starts
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // The pager's scroll is stepped by hand each frame so the page can settle under the
            // paused looper.
            feed.verticalPager.computeScroll();
            return feed.pageViews.get(1) != null && feed.videoPlayer.getParent() == feed.pageViews.get(1).findViewById(R.id.video_view);
        });
        assertEquals(1, feed.verticalPager.getCurrentItem());
        assertEquals("降噪蓝牙耳机 ¥109.0", shown(feed, 1));
        // Paging must not change the feed's count of three goods.
        assertEquals(3, feed.verticalPager.getAdapter().getCount());
    }

    /** A video page shows a sales count of ten thousand or more in 万: the newest video good's 31200 sold as 3.1万. */
    @Test
    public void videoPageShowsSalesInTenThousands() throws Exception {
        Caotao link = Robolectric.buildActivity(Caotao.class, new Intent(Intent.ACTION_VIEW, Uri.parse("xslgn://xslgn?gn=DQ"))).setup().get();
        Maixc feed = Robolectric.buildActivity(Maixc.class, shadowOf(link).getNextStartedActivity()).setup().get();
        await(() -> feed.feedPage.adapter.items.size() == 3);
        feed.feedPage.recyclerView.getChildAt(0).performClick();
        await(() -> feed.pageViews.get(0) != null);
        // 31200 / 10000 = 3.12, shown with one decimal as 3.1万.
        assertEquals("3.1万", ((TextView) feed.pageViews.get(0).findViewById(R.id.goumai_text)).getText().toString());
    }

    /** The short title and price on the video page at position. */
    static String shown(Maixc feed, int position) {
        // Returns only once the page at that position has been made; callers wait for that first.
        View page = feed.pageViews.get(position);
        return ((TextView) page.findViewById(R.id.xbiaoti)).getText() + " " + ((TextView) page.findViewById(R.id.xianjia)).getText();
    }
}
