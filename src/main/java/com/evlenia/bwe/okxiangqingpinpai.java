/*
 * Shows a brand detail screen: it reads a brand JSON and brand id from the launching intent, fills
 * a header that lives inside the adapter's container holder, and pages the brand's goods into a
 * six-span grid RecyclerView. onCreate must keep its order: the intent data is checked first, then
 * the adapter is built, then initHeader fills views from brandJson, and only after that is
 * descView usable and the first page requested. The scroll listener fades the title bar in as the
 * header scrolls away and asks the loader for the next page near the list end. hasMore and
 * isLoading are shared between that listener and the loader callbacks. The screen registers itself
 * in ActivityRegistry under a tag on create and unregisters in both finish and onDestroy.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.d.a.DensityUtil;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.net.brand.CategoryListLoader;
import com.lormemex.zsq.shipei.HomeFeedAdapter2;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.util.HexUtil;
import com.hitomi.aslibrary.ActivitySwitcher;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class okxiangqingpinpai extends okActivity {
  //注册用的key
  String activityTag = "";
  LoadingDialog loadingDialog;

  ImageView backButton,moreButton;
  LinearLayout titleBar;
  TextView titleView;

  /**
   * Scroll distance in pixels over which the title bar goes from transparent to opaque; onCreate
   * sets it to nine tenths of the screen width, e.g. 1080 wide gives 1080 - 108 = 972.
   */
  int scrollThreshold=0;
  ImageView logoView;
  TextView nameView,subtitleView,fansView,salesView,descView;
  okGridLayoutManager layoutManager;
  HomeFeedAdapter2 adapter;
  RecyclerView recyclerView;
  CategoryListLoader brandGoodsLoader;
  JSONObject brandJson;
  LinearLayout headerView;

  String brandId = "";
  public String placeholderText = "";
  /**
   * Six hex digits placed after a two-digit alpha to build an #AARRGGBB string for
   * Color.parseColor, so it must stay exactly six digits.
   */
  public String textColorHex = "FFFFFF";	 //标题文字颜色
  public Drawable titleBackground;

  /**
   * hasMore is set true only when the last page came back with exactly 20 items; isLoading starts
   * true so no paging request can fire before the first page's callback clears it.
   */
  boolean hasMore = false;
  boolean isLoading = true;

  //滚动监听
  RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);

      // The offset is recomputed on each call from the first attached child instead of summing dy.
      // If that child holds the R.id.xiaobiao view, its negated top is the scrolled distance;
      // otherwise the header is off screen and the threshold makes the bar fully opaque. With no
      // children getChildAt(0) is null, and the catch leaves total at 0.
      total = 0;
      try{
        if (okxiangqingpinpai.this.recyclerView.getChildAt(0).findViewById(R.id.xiaobiao)!=null){
          total=okxiangqingpinpai.this.recyclerView.getChildAt(0).getTop()*-1;
        }else {
          total = scrollThreshold;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (total > scrollThreshold) {
        total = scrollThreshold;
      }
      if (total < 0) {
        total = 0;
      }
      // The clamped distance maps linearly onto 0..255, e.g. threshold 972 and total 486 give
      // 486*255/972 = 127.
      alpha = (total * 255) / scrollThreshold;
      // alpha2 is the darkness of the back button's background and falls as the bar turns opaque,
      // clamped to 0..96. At alpha 0 it is 159, capped to 96; at alpha 127 it is 255-127-96 = 32.
      alpha2 = 255 - alpha - 96;
      if (alpha2 < 0) {
        alpha2 = 0;
      }
      if (alpha2 > 96) {
        alpha2 = 96;
      }
      // These strings are joined in front of a six-digit color, so Color.parseColor needs each to
      // be two hex digits.
      alphaHex = HexUtil.toHex2(alpha);
      alphaHex2 = HexUtil.toHex2(alpha2);

      titleBar.getBackground().setAlpha(alpha);
      //标题字体颜色
      titleView.setTextColor(Color.parseColor("#" + alphaHex + textColorHex));
      //返回图标颜色
      backButton.setColorFilter(Color.parseColor("#" + alphaHex + textColorHex));
      //返回按钮点击效果颜色 java圆角背景
      backButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), Color.parseColor("#" + alphaHex2 + "000000"),Color.parseColor("#" + alphaHex2 + "000000")));
    }
    // These fields carry values between onScrolled calls; only alphaHex has a starting value.
    private int total = 0;
    private int alpha = 0;
    private int alpha2 = 0;
    private String alphaHex = "00", alphaHex2;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      // The paging check runs only on scroll state changes. The first child's tag is read as its
      // adapter position, and the next page is requested once position plus visible count passes
      // item count minus 3. E.g. tag 14, 6 children and 22 items give 20 > 19, so it loads.
      RecyclerView.LayoutManager lm=recyclerView.getLayoutManager();
      if (lm instanceof LinearLayoutManager) {
        LinearLayoutManager hlm=(LinearLayoutManager)lm;
        if (hlm.getChildCount()>0) {
          View firstView=hlm.getChildAt(0);
          if (firstView.getTag()!=null) {
            int pos=Integer.parseInt(firstView.getTag().toString());
            int visiblePos=pos+hlm.getChildCount();
            int totalRowCount=adapter.getItemCount()-3;
            if (visiblePos>totalRowCount) {
              //接近末尾时加载下一页
              if (hasMore && !isLoading) {
                // Set before the request so later state changes send no duplicate request until a
                // loader callback clears it.
                isLoading=true;
                CategoryListLoader loader = brandGoodsLoader;
                String[] headerNames = {"token"};
                String[] headerValues = {UserSession.getToken()};
                // Incremented before the URL is built, so the request asks for the page after the
                // last one fetched, counting up from 1 set in onCreate.
                loader.page++;
                String url = "https://mapi.dataoke.com/?v=28&app_version=3.2.1&requestId=YOUR_REQUEST_ID&pageSize=20&app_id=YOUR_APP_ID&brandId="
                  + loader.categoryId + "&uid=null&currentPage=" + loader.page + "&r=brand%2Fget-goods-by-brand";
                // The query goes through ImageUrlUtil.signQuery and the result is appended, with
                // the session token as a header; follow-up pages use request code 3 and the first
                // load uses 2.
                loader.request(3, url + ImageUrlUtil.signQuery(url), null, headerNames, headerValues, "utf-8", "GET", "");
              }
            }
          }
        }
      }
    }
  };

  /**
   * Width in pixels taken from the default display's metrics.
   */
  private int getScreenWidth() {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    return dm.widthPixels;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    //清除当前注册的key
    ActivityRegistry.getInstance().unregister(activityTag);

  }

  //关闭页面
  @Override
  public void finish() {
    super.finish();
    //清除当前注册的key
    ActivityRegistry.getInstance().unregister(activityTag);
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //获取key, 并注册
    activityTag = "详情窗口"+ActivityRegistry.getInstance().counter;
    ActivityRegistry.getInstance().register(activityTag,okxiangqingpinpai.this);

    //加载布局
    setContentView(R.layout.activity_xiangqing);

    StatusBarHelper.applyImmersive(this, findViewById(R.id.chenjin));
    StatusBarHelper statusBarHelper2 = new StatusBarHelper(this);
    statusBarHelper2.setStatusBarColor(Color.parseColor("#00000000"), findViewById(R.id.chenjin));

    loadingDialog = new LoadingDialog(this);
    loadingDialog.setPrompt("获取资料中...");

    textColorHex = "FFFFFF";
    titleBackground = getDrawable(R.drawable.x_daohangshang2);

    titleBar = findViewById(R.id.biaotis);
    titleBar.setBackground(titleBackground);
    // The bar and title start fully transparent (alpha 0 and #00FFFFFF) while the back icon starts
    // opaque white; the scroll listener moves them together after that.
    titleBar.getBackground().setAlpha(0);
    titleView = findViewById(R.id.text);
    titleView.setTextColor(Color.parseColor("#00" + textColorHex));
    Typeface typeFace = Typeface.createFromAsset(getAssets(), "BigYoungBoldGB.TTF");
    titleView.setTypeface(typeFace);
    titleView.setText("品牌详情");

    backButton = findViewById(R.id.houtui);
    backButton.setColorFilter(Color.parseColor("#FFFFFF"));
    moreButton = findViewById(R.id.gengduo);
    backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      });
    moreButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // On devices whose brand or fingerprint contains the given strings, this button closes
          // this screen and every registered screen; on all others it shows the ActivitySwitcher.
          if (Build.BRAND.toLowerCase().contains("smarti") || Build.FINGERPRINT.toLowerCase().contains("meizu")) {
          finish();
          ActivityRegistry.getInstance().finishAll();
          }else {
            ActivitySwitcher.getInstance().showSwitch();

          }
        }
      });

    findViewById(R.id.chumo).setVisibility(View.GONE);
    findViewById(R.id.view_detail_head_item_moneyTv_bj).setVisibility(View.GONE);
    findViewById(R.id.fragment_home_btnLl).setVisibility(View.GONE);

    // The starting alpha 0x60 is 96, the same value alpha2 is capped at when the list is at the
    // top.
    backButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), Color.parseColor("#60000000"),Color.parseColor("#60000000")));

    try {
      // Missing extras, bad JSON, an empty brandName or an empty brandId close the screen and
      // return before any list setup, so later code can rely on brandJson and brandId.
      brandJson = new JSONObject(getIntent().getExtras().getString("json2"));
      brandId = getIntent().getExtras().getString("brandId");
      if (brandJson.optString("brandName").length()==0 || brandId.length()==0) {
        finish();
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
      finish();
      return;
    }
    recyclerView = findViewById(R.id.rongqi);

    // With six spans, the lookup gives the listed view types all 6 spans and every other type 3,
    // which lays goods out in two columns.
    layoutManager = new okGridLayoutManager(this, 6);

    recyclerView.setLayoutManager(layoutManager);

    //GridLayoutManager 判断item占几列
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          int viewType = recyclerView.getAdapter().getItemViewType(position);
          switch(viewType){
            case -11:
            case -12:
            case -13:
            case -14:
              return 6;
            case -1:
            case -2:
            case -3:
            case -4:
              return 6;
            case -90:
              return 6;
            default:
              return 3;
          }
        }
    });

    //设置每个Item的间距
    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanSize = layoutParams.getSpanSize();
        int spanIndex = layoutParams.getSpanIndex();
        // Only half-width items get offsets. The left column gets 6dp outside and 3dp inside, and
        // the right column the reverse, so the 6dp gap between them matches the edge margins.
        // Full-width items get no offsets.
        if (spanSize!= layoutManager.getSpanCount()) {  //给左右两个item添加间距
          if (spanIndex==0) {
            outRect.right = DensityUtil.dp2px(3);
            outRect.left = DensityUtil.dp2px(6);
          }else  {
            outRect.left = DensityUtil.dp2px(3);
            outRect.right = DensityUtil.dp2px(6);
          }
          outRect.top = DensityUtil.dp2px(3);
          outRect.bottom = DensityUtil.dp2px(3);
        }
      }
    });
    adapter = new HomeFeedAdapter2(this);
    adapter.setHasMore(false);
    recyclerView.setAdapter(adapter);

    scrollThreshold = getScreenWidth() - getScreenWidth()/10;
    recyclerView.setOnScrollListener(scrollListener);

    // An item with hunhe -11 goes first in adapter.items, before the header is built.
    JSONObject o = new JSONObject();
    try {
      o.put("hunhe",-11);
      adapter.items.add(o);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    //顶部信息放到adapter.containerHolder里面
    initHeader();


    brandGoodsLoader=new CategoryListLoader(brandId,new CategoryListLoader.CategoryListCallback() {

        @Override
        public void onCategories(JSONArray previousPage) {
          // Each page is appended to extraItems. Exactly 20 items, the pageSize in the URL, means
          // more may follow; any shorter page stops paging. isLoading is cleared last so the
          // listener can ask again.
          for (int i2=0;i2<previousPage.length();i2++) {
            try {
              adapter.extraItems.add(previousPage.getJSONObject(i2));
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          adapter.setLoadingVisible(true);
          if (previousPage.length()==20) {
            adapter.showLoadingState(true);
            hasMore = true;
          }else {
            adapter.showLoadingState(false);
            hasMore = false;
          }
          adapter.refresh();
          isLoading=false;
        }

        @Override
        public void onCategoriesError(JSONArray previousPage) {
          // On error, extraItems is replaced by a new list holding only the given array instead of
          // being appended to, and the adapter's hasMore is set true.
          adapter.extraItems = new ArrayList<JSONObject>();

          for (int i2=0;i2<previousPage.length();i2++) {
            try {
              adapter.extraItems.add(previousPage.getJSONObject(i2));
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          adapter.setHasMore(true);
          adapter.setLoadingVisible(true);

          if (previousPage.length()==20) {
            adapter.showLoadingState(true);
            hasMore = true;
          }else {
            adapter.showLoadingState(false);
            hasMore = false;
          }
          adapter.refresh();
          isLoading=false;
        }



        @Override
        public void onCategoryDetail(JSONObject data, String json) {

        }
      });
    CategoryListLoader loader = brandGoodsLoader;
    String[] headerNames = {"token"};
    String[] headerValues = {UserSession.getToken()};
    // page is reset to 1 so that later pages count up from here.
    loader.page = 1;
    loader.request(2, "https://mapi.dataoke.com/?v=28&app_version=3.2.1&requestId=YOUR_REQUEST_ID&pageSize=20&app_id=YOUR_APP_ID&brandId="
      + loader.categoryId + "&uid=null&currentPage=1&r=brand%2Fget-goods-by-brand", null, headerNames, headerValues, "utf-8", "GET", "");

    // descView exists only after initHeader has run above; the tabs indent the text.
    descView.setText("\t\t\t\t" + brandJson.optString("brandDes"));

    //热推商品
    JSONArray likeJson = brandJson.optJSONArray("hotPush");
    // A missing hotPush array counts as empty. Only a non-empty one tags brandJson itself with
    // hunhe -90 and adds it to the list.
    if (likeJson==null) {
      likeJson = new JSONArray();
    }
    if(likeJson.length()>0) {
      try {
        brandJson.put("hunhe", -90);
        adapter.items.add(brandJson);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

  }


  private void initHeader() {
    // The header is added to the adapter's container holder with width MATCH_PARENT (-1) and
    // height WRAP_CONTENT (-2).
    headerView = (LinearLayout) LayoutInflater.from(okxiangqingpinpai.this).inflate(R.layout.xblist22_pinpai3, null);
    //顶部信息放到adapter.containerHolder里面
    StatusBarHelper.applyImmersive(this, headerView.findViewById(R.id.chenjin));
    adapter.containerHolder.container.addView(headerView,-1,-2);


    logoView = headerView.findViewById(R.id.logo);
    nameView = headerView.findViewById(R.id.biaoti);
    subtitleView = headerView.findViewById(R.id.xbiaoti);
    fansView = headerView.findViewById(R.id.fensi);
    salesView = headerView.findViewById(R.id.xiaobiao);
    descView = headerView.findViewById(R.id.jianjie);

    String logo=brandJson.optString("brandLogo");

    // The tag holds the last logo URL loaded, so it starts as an empty string to let the equals
    // check below work.
    if (logoView.getTag()==null) {
      logoView.setTag("");
    }

    //图片地址变化时才重新加载
    if (!logo.equals(logoView.getTag().toString())) {
      ImageLoader.getInstance().displayImage(logo, logoView, application.buildImageOptions(R.drawable.mmrr));
    }
    logoView.setTag(logo);

    nameView.setText(brandJson.optString("brandName"));
    subtitleView.setText(brandJson.optString("brandWenan"));
    DecimalFormat df = new DecimalFormat("#0.0");
    String fans = brandJson.optString("fansNum");
    // Counts longer than four characters are shown in units of ten thousand with one decimal and a
    // 万 suffix, e.g. "123456" becomes 12.3456 and then "12.3万".
    if (fans.length()>4) {
      double d=Double.parseDouble(fans);
      if (Double.isNaN(d)) {
        d=0;
      }
      fans=df.format(d/10000)+"万";
    }
    String recent = brandJson.optString("recentSale");
    if (recent.length()>4) {
      double d=Double.parseDouble(recent);
      if (Double.isNaN(d)) {
        d=0;
      }
      recent=df.format(d/10000)+"万";
    }
    // The first label is wrapped in 「」 and each later one gets a tab before it. A missing label
    // array is caught and leaves label empty, which hides salesView; findViewById still finds a
    // GONE view, so the scroll listener's header check keeps working.
    String label="";
    try {
      JSONArray labelPairs=brandJson.getJSONArray("label");
      for (int i2=0;i2<labelPairs.length();i2++) {
        if (i2==0) {
          label=label + "「"+labelPairs.getString(i2)+"」";
        }else{
          label=label + "\t"+"「"+labelPairs.getString(i2)+"」";
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    fansView.setText("粉丝："+fans+"\t|\t近期销售"+recent);
    if (label.length()>0) {
      salesView.setText(label);
    } else {
      salesView.setVisibility(View.GONE);
    }
  }


}
