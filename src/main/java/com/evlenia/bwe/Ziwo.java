/*
 * Screen that shows a CategoryView2 list, created with the key "ziwo", under a fixed title. It
 * refreshes the list on creation and again whenever any activity result arrives. It registers
 * itself in ActivityRegistry under a key built from the registry counter and removes that key in
 * both finish and onDestroy. Analytics page timing is reported from onResume and onPause.
 */
package com.evlenia.bwe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorio.keshi.CategoryView2;
import com.umeng.analytics.MobclickAgent;

public class Ziwo extends okActivity {

    LinearLayout rootLayout;
    TextView titleView;
    CategoryView2 favoritesView;

    String pageKey = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(pageKey);

    }

    @Override
    public void finish() {
        super.finish();
        ActivityRegistry.getInstance().unregister(pageKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key joins a prefix with the registry counter as read here; pageKey stays empty until
        // this assignment.
        this.pageKey = "Ziwo" + ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(pageKey, this);
        this.setContentView(R.layout.shoucang);
        StatusBarHelper.applyImmersive(this, new View[]{this.findViewById(R.id.chenjin)});
        this.titleView = (TextView) this.findViewById(R.id.biaoti);
        this.titleView.setText("团队精选");
        ImageView backButton = (ImageView) this.findViewById(R.id.houtui);
        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Ziwo.this.finish();
            }
        });
        this.rootLayout = (LinearLayout) this.findViewById(R.id.root);
        this.favoritesView = new CategoryView2(this, "ziwo");
        this.rootLayout.addView(this.favoritesView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.favoritesView.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Feileimingxi");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Feileimingxi");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes all list data for any request code and any result, cancelled results included.
        this.favoritesView.adapter.refreshAll();
    }

}
