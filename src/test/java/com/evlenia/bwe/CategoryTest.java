package com.evlenia.bwe;

import static com.evlenia.bwe.GoodsJobsTest.await;
import static com.evlenia.bwe.HomeTabsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlenia.bwe.server.AppServer;
import com.selrorio.keshi.CategoryView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The category tree (CategoryView, whose rows start Fenleimingxi) and a sub-category's goods, fed by the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CategoryTest {
    AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(0, null);
        System.setProperty("bwe.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("bwe.server");
    }

    /** The tree lists the server's categories; a sub-category tapped opens Fenleimingxi, which lists that category's goods of that name only. */
    @Test
    public void subCategoryTapListsItsGoods() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CategoryView tree = new CategoryView(host); // no screen of the app hosts it: shown here as a page would
        host.setContentView(tree);
        await(() -> row(tree, "零食") != null);
        assertEquals("[服饰, 家居, 数码, 美食]", shown(tree.getChildAt(0), R.id.text).toString());
        ((View) row(tree, "零食").getParent()).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(Fenleimingxi.class.getName(), next.getComponent().getClassName());
        Fenleimingxi page = Robolectric.buildActivity(Fenleimingxi.class, next).setup().get();
        assertEquals("零食", page.titleView.getText().toString());
        await(() -> shown(page.contentView, R.id.biaoti).size() > 0);
        assertEquals("[香辣小鱼仔]", shown(page.contentView, R.id.biaoti).toString());
    }

    /** The grid's row (a sub-category's name) with this text, or null. */
    static TextView row(View view, String text) {
        if (view instanceof TextView && view.getId() == R.id.text && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
