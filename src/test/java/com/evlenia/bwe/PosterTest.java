package com.evlenia.bwe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlenia.bwe.server.AppServer;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The share-poster maker (Shengcheng) as the detail page opens it, against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterTest {

    /** Opened with the extras the detail page's share button sends: the poster panel shows the good's title and prices,
     *  the good's first picture is written as the poster, and "保存" copies it and the other pictures into the album folder. */
    @Test
    public void posterOfTheGoodIsMadeAndSaved() throws Exception {
        AppServer server = new AppServer(0, null);
        System.setProperty("bwe.server", server.baseUrl());
        try {
            String shortLink = "https://s.example.invalid/Tx8kP2"; // what ShortUrlConverter hands the detail page
            Intent open = new Intent(RuntimeEnvironment.getApplication(), Shengcheng.class)
                    .putExtra("json", GoodsRequest.parseGoodDetailPlain(detail("600100000001", "a1001"), shortLink).toString());
            Shengcheng poster = Robolectric.buildActivity(Shengcheng.class, open).setup().get();
            assertTrue(poster.titleView.getText().toString().contains("夏季纯棉短袖T恤男宽松圆领半袖"));
            assertEquals("59", poster.originalPriceView.getText().toString());
            assertEquals("20", poster.couponView.getText().toString());
            assertEquals("39", poster.afterCouponView.getText().toString());
            assertTrue(poster.shareText.contains("￥Tx8kP2mQa1￥"));

            AccountTest.await(() -> poster.imageReady);
            assertEquals(colour(1), decode(new File(poster.imageAdapter.localPath)).getPixel(100, 100));

            // "保存" saves the poster and the good's other pictures, ticked in the grid once it has loaded them
            AccountTest.await(() -> poster.imageUrls.stream().skip(1).allMatch(url -> ImageLoader.getInstance().getDiskCache().get(url).exists()));
            poster.findViewById(R.id.lk_share_baocun).performClick();
            assertEquals("图片以保存到<熊司令>文件夹", ShadowToast.getTextOfLatestToast());
            Set<Integer> saved = new HashSet<>();
            for (File file : StorageUtils.getOwnCacheDirectory(poster, "/熊司令").listFiles((dir, name) -> name.startsWith("Img_熊司令_")))
                saved.add(decode(file).getPixel(100, 100));
            assertEquals(new HashSet<>(Arrays.asList(colour(1), colour(2), colour(3))), saved);
        } finally {
            server.stop();
            System.clearProperty("bwe.server");
        }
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

    /** The colour the stand-in paints the good's n-th picture with. */
    static int colour(int n) {
        return ("/img/600100000001_" + n + ".png").hashCode() | 0xff000000;
    }

    static Bitmap decode(File png) throws Exception {
        byte[] bytes = Files.readAllBytes(png.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
