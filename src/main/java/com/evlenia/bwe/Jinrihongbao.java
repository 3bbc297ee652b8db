/*
 * Shows a page titled 今日红包 with a collapsing app bar, a black title and a black back button that
 * closes the screen. onCreate registers the activity under a counter-based tag, and both finish
 * and onDestroy unregister it. The app bar listener sorts its updates into expanded, collapsed and
 * in-between states, but takes no action in any branch.
 */
package com.evlenia.bwe;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormemex.zsq.shipei.AppBarStateListener;

public class Jinrihongbao extends okActivity {
    CoordinatorLayout mainContent;
    AppBarLayout appBar;
    String tag = "";
    LoadingDialog helper;

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(tag);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityRegistry.getInstance().unregister(tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag is registered right after super.onCreate, so the registry holds this activity
        // before its views exist.
        tag = "Sousuo" + ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(tag, this);
        setContentView(R.layout.ok_xin_jinrihongbao);
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
        TextView title = (TextView) findViewById(R.id.biaoti);
        title.setTextColor(Color.BLACK);
        title.setText("今日红包");
        helper = new LoadingDialog(this);
        ImageView back = (ImageView) findViewById(R.id.houtui);
        // The back icon and title are tinted plain black here, not with the theme color the other
        // screens read from resources.
        back.setColorFilter(Color.BLACK);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                finish();
            }
        });
        mainContent = (CoordinatorLayout) findViewById(R.id.main_content);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        // AppBarStateListener turns the raw offset callbacks into one of three states, and each
        // state reaches its own empty branch.
        appBar.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == AppBarState.EXPANDED) {
                    //展开状态
                } else if (state == AppBarState.COLLAPSED) {
                    //折叠状态
                } else {
                    //中间状态
                }
            }
        });
    }
}
