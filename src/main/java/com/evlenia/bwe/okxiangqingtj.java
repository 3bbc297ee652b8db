/*
 * Shows a recommendation detail screen for one product, passed as a JSON string in the "json2"
 * extra, with the int "leixing" choosing one of three field layouts (1, 2 or anything else).
 * onCreate registers the activity under windowTag, builds a six-span grid list and puts an
 * inflated header view into the adapter's footer holder. It then saves a browse record and fills
 * the header through bindData. As the list scrolls, scrollListener fades in the title bar, title
 * text and back icon over scrollRange pixels. The "go see" button opens the matching detail
 * activity for the type and closes this one.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.lormemex.zsq.database.BrowseRecordDatabase;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.util.HexUtil;
import com.hitomi.aslibrary.ActivitySwitcher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valbevan.Yinying.ScaleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class okxiangqingtj extends okActivity {

    LoadingDialog loadingDialog;
    /**
     * Parsed product payload; every type reads its fields from its "data" object, and the button
     * forwards it unchanged as "json2".
     */
    JSONObject json;
    /**
     * Type 1 and type 2 have their own key names, record category and target activity; every other
     * value uses the default branch.
     */
    int type;
    ScaleImageView headImage;
    ImageView userImage;
    TextView titleView;
    TextView priceView;
    TextView userNameView;
    TextView recommendView;
    TextView viewButton;
    LinearLayout headView;
    LinearLayout titleBar;
    TextView titleText;
    ImageView backButton;
    ImageView moreButton;


    /**
     * Registry key for this instance; both finish and onDestroy unregister it, so the entry is
     * removed by whichever runs first.
     */
    String windowTag = "";

    okGridLayoutManager gridLayoutManager;
    ProductListAdapter4 adapter;
    RecyclerView recyclerView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(windowTag);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityRegistry.getInstance().unregister(windowTag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tag is a fixed prefix plus the registry's counter at this moment; the same string is
        // used later to unregister.
        windowTag = "详情窗口" + ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(windowTag, this);

        setContentView(R.layout.activity_xiangqingtj);

        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
        new StatusBarHelper(this).setStatusBarColor(Color.parseColor("#00000000"), findViewById(R.id.chenjin));

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setPrompt("获取资料中...");

        titleBar = (LinearLayout) findViewById(R.id.biaotis);
        titleText = (TextView) findViewById(R.id.text);
        // Alpha 00 makes the title invisible at first; onScrolled raises its alpha as the header
        // scrolls away.
        titleText.setTextColor(Color.parseColor("#00FFFFFF"));

        // Only a JSONException is caught here: a malformed json2 string finishes the activity and
        // returns before any header view is bound.
        try {
            json = new JSONObject(getIntent().getExtras().getString("json2"));
            type = getIntent().getExtras().getInt("leixing");
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }

        titleText.setText("推荐");
        backButton = (ImageView) findViewById(R.id.houtui);
        backButton.setColorFilter(Color.parseColor("#FFFFFF"));
        moreButton = (ImageView) findViewById(R.id.gengduo);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String brand = Build.BRAND;
                boolean flymeOS = false;
                // When the brand or the build fingerprint contains these substrings, this activity
                // and all registered ones are finished; every other device shows the activity
                // switcher.
                if (brand.toLowerCase().contains("smarti")
                        || Build.FINGERPRINT.toLowerCase().contains("meizu")) flymeOS = true;
                if (flymeOS) {
                    finish();
                    ActivityRegistry.getInstance().finishAll();
                } else {
                    ActivitySwitcher.getInstance().showSwitch();
                }
            }
        });

        // The starting back-button circle uses alpha 0x60 (96), which equals the upper clamp of
        // darkAlpha in onScrolled, so the first scroll event does not make it jump.
        backButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector
                (DensityUtil.dp2px(20), Color.parseColor("#60000000"), Color.parseColor("#60000000")));

        recyclerView = (RecyclerView) findViewById(R.id.rongqi);
        recyclerView.setBackgroundColor(Color.WHITE);
        // Six spans, so items the lookup gives 3 spans sit two per row and full-width types take
        // all 6.
        gridLayoutManager = new okGridLayoutManager(this, 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        // View types -1 to -4 and -11 to -14 span all six columns; every other type gets 3, half
        // the row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = recyclerView.getAdapter().getItemViewType(position);
                int columnNum = 3;
                switch (viewType) {
                    case -1:
                    case -2:
                    case -3:
                    case -4:
                        columnNum = 6;
                        break;
                    case -11:
                    case -12:
                    case -13:
                    case -14:
                        columnNum = 6;
                        break;
                }
                return columnNum;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = params.getSpanSize();
                int spanIndex = params.getSpanIndex();

                // Full-width items get no offsets. Half-width items get 6dp on the outer edge and
                // 3dp on the inner one, so two neighbours leave 3+3 = 6dp between them, matching
                // the outer margins.
                if (spanSize != gridLayoutManager.getSpanCount()) {
                    if (spanIndex == 0) {
                        outRect.right = DensityUtil.dp2px(3);
                        outRect.left = DensityUtil.dp2px(6);
                    } else {
                        outRect.left = DensityUtil.dp2px(3);
                        outRect.right = DensityUtil.dp2px(6);
                    }
                    outRect.top = DensityUtil.dp2px(3);
                    outRect.bottom = DensityUtil.dp2px(3);
                }

            }
        });

        adapter = new ProductListAdapter4(this);
        // The adapter is marked as loaded and its footer is hidden.
        adapter.isLoaded = true;
        adapter.setShowFooter(false);
        recyclerView.setAdapter(adapter);


        // The fade distance is 90% of the screen width, using integer division: at 1080 px it is
        // 1080 - 108 = 972 px.
        scrollRange = getScreenWidth() - getScreenWidth() / 10;
        recyclerView.setOnScrollListener(scrollListener);


        // Puts a single JSON item with "hunhe" set to -11 into the list; -11 is also one of the
        // view types the span lookup spreads over all six columns.
        JSONObject itemJSON1 = new JSONObject();
        try {
            itemJSON1.put("hunhe", -11);
            adapter.products.add(itemJSON1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //头部pinglunView
        headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_detail_head_item_tj, null);
        // The header goes into the footer holder's item view at MATCH_PARENT width (-1) and
        // WRAP_CONTENT height (-2).
        adapter.footerHolder.itemView.addView(headView, -1, -2);

        headImage = (ScaleImageView) headView.findViewById(R.id.img);
        userImage = (ImageView) headView.findViewById(R.id.xq_pinglun_user_img);
        titleView = (TextView) headView.findViewById(R.id.biaoti);
        priceView = (TextView) headView.findViewById(R.id.jiage);
        userNameView = (TextView) headView.findViewById(R.id.xq_pinglun_user_name);
        recommendView = (TextView) headView.findViewById(R.id.tuijian);
        viewButton = (TextView) headView.findViewById(R.id.qukankan);
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Each type opens its own detail activity with the same payload; finish() then
                // takes this screen off the back stack.
                switch (type) {
                    case 1:
                        intent = new Intent(okxiangqingtj.this, okxiangqingjd.class);
                        intent.putExtra("json2", json.toString());
                        break;
                    case 2:
                        intent = new Intent(okxiangqingtj.this, okxiangqingpdd.class);
                        intent.putExtra("json2", json.toString());
                        break;
                    default:
                        intent = new Intent(okxiangqingtj.this, okxiangqing.class);
                        intent.putExtra("json2", json.toString());
                        break;
                }
                startActivity(intent);
                finish();
            }
        });


        try {
            String goodImage = null;
            String title = null;
            String biao = null;
            String userHead = null;
            String shopName = null;
            String recommend = null;

            // Each branch first saves a browse record keyed by the product id, with category 1, 2
            // or 0. It then reads the header fields: getString throws for a missing required key,
            // while optString returns an empty string.
            switch (type) {
                case 1:
                    BrowseRecordDatabase.getInstance(this)
                            .saveBrowseRecord
                                    (json.getJSONObject("data").getString("good_id"),
                                            json.toString(),
                                            1);
                    // If the id was present but a required key such as the image is missing, the
                    // record is already saved when the exception ends the activity.
                    goodImage = json.getJSONObject("data").getString("good_main_image");
                    title = json.getJSONObject("data").getString("good_title");
                    // A missing price gives an empty string, so the price view shows only "¥".
                    biao = json.getJSONObject("data").optString("good_price_last_coupon");
                    userHead = "drawable://2131231320";
                    shopName = json.getJSONObject("data").optString("category_name");
                    recommend = json.getJSONObject("data").optString("good_desc");

                    bindData(goodImage, title, biao, userHead, shopName, recommend);

                    break;
                case 2:
                    BrowseRecordDatabase.getInstance(this)
                            .saveBrowseRecord
                                    (json.getJSONObject("data").getString("good_id"),
                                            json.toString(),
                                            2);

                    goodImage = json.getJSONObject("data").getString("good_main_image");
                    title = json.getJSONObject("data").getString("good_title");
                    biao = json.getJSONObject("data").optString("good_price_last_coupon");
                    // If the nested icon object or its key is missing, the branch falls back to a
                    // fixed logo URL instead of finishing.
                    try {
                        userHead = json.getJSONObject("data").getJSONObject("we_app_info").getString("we_app_icon_url");
                    } catch (Exception e) {
                        e.printStackTrace();
                        userHead = "http://xcxcdn.yangkeduo.com/pdd_logo.png";
                    }
                    shopName = json.getJSONObject("data").optString("shop_name");
                    recommend = json.getJSONObject("data").optString("good_desc");
                    bindData(goodImage, title, biao, userHead, shopName, recommend);
                    break;
                default:
                    BrowseRecordDatabase.getInstance(this)
                            .saveBrowseRecord
                                    (json.getJSONObject("data").getString("item_id"),
                                            json.toString(),
                                            0);

                    // An "istmall" value of exactly "1" picks one drawable resource for the
                    // avatar; any other value, including a missing key, picks the other.
                    String istm = json.getJSONObject("data").optString("istmall").toString();
                    if (istm.equals("1")) {
                        userHead = "drawable://2131231201";
                    } else {
                        userHead = "drawable://2131231200";
                    }

                    shopName = json.getJSONObject("data").optString("shop_name");
                    // An empty shop name falls back to the category name, so the user line is
                    // empty only when both are empty.
                    if (shopName.length() == 0) shopName = json.getJSONObject("data").optString("category_name");

                    goodImage = json.getJSONObject("data").getString("main_image");
                    title = json.getJSONObject("data").getString("title");
                    biao = json.getJSONObject("data").optString("price_last_coupon");
                    recommend = json.getJSONObject("data").optString("desc");

                    bindData(goodImage, title, biao, userHead, shopName, recommend);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }


    }


    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Stays 0 until onCreate sets it; onScrolled divides by it.
     */
    int scrollRange = 0;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //得到滑动的距离
            int dis = 0;
            try {
                // While the header (found by its title view) is the first visible child, the
                // distance is how far its top has gone above the list. Once it has scrolled off,
                // the full range is used. An exception, such as no child being laid out, leaves
                // the distance at 0.
                if (okxiangqingtj.this.recyclerView.getChildAt(0).findViewById(R.id.view_detail_head_item_titleTv) != null)
                    dis = okxiangqingtj.this.recyclerView.getChildAt(0).getTop() * -1;//*-1就是正值
                else dis = scrollRange;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clamping keeps alpha within 0..255. Example: scrollRange 972 and top -486 give dis
            // 486, so alpha = 486*255/972 = 127.
            if (dis > scrollRange) dis = scrollRange;
            if (dis < 0) dis = 0;
            int alpha = (dis * 255) / scrollRange;//通过渐变的高度算出alpha
            // darkAlpha is 159 - alpha, clamped to 0..96, so the back icon's dark circle fades out
            // as the bar fades in. Alpha 0 gives 96 (clamped from 159), alpha 127 gives 32, and
            // any alpha of 159 or more gives 0.
            int darkAlpha = 255 - alpha - 96;
            if (darkAlpha < 0) darkAlpha = 0;
            if (darkAlpha > 96) darkAlpha = 96;

            // Both values are put into #AARRGGBB strings as the alpha byte.
            String hexAlpha = HexUtil.toHex2(alpha);
            String hexAlpha2 = HexUtil.toHex2(darkAlpha);
            // The background resource is set again on every scroll event before its alpha is
            // applied.
            titleBar.setBackgroundResource(R.drawable.x_daohangshang2);
            titleBar.getBackground().setAlpha(alpha);
            titleText.setTextColor(Color.parseColor("#" + hexAlpha + "FFFFFF"));
            backButton.setColorFilter(Color.parseColor("#" + hexAlpha + "FFFFFF"));
            backButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector
                    (DensityUtil.dp2px(20), Color.parseColor("#" + hexAlpha2 + "000000"),
                            Color.parseColor("#" + hexAlpha2 + "000000")));
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager.getChildCount() > 0) {
                    //获取第一个可见view的位置
                    View firstChildView = linearLayoutManager.getChildAt(0);
                    if (firstChildView.getTag() != null) {
                        int firstItemPosition = Integer.parseInt(firstChildView.getTag().toString());
                        int childCount = linearLayoutManager.getChildCount();
                        int itemCount = adapter.getItemCount();
                    }
                }
            }
        }
    };

    private void bindData(String goodImage, String title, String biao, String userHead, String shopName, String recommend) {
        ImageLoader.getInstance().displayImage(goodImage, headImage, application.buildImageOptions(R.drawable.mmrr4));
        titleView.setText(title);
        priceView.setText("¥" + String.valueOf(biao));
        ImageLoader.getInstance().displayImage(userHead, userImage, application.buildImageOptions(R.drawable.mmrr4));
        userNameView.setText(shopName);
        // The description goes through Html.fromHtml, so HTML markup in it is rendered rather than
        // shown as text.
        recommendView.setText(Html.fromHtml(recommend));
    }
}
