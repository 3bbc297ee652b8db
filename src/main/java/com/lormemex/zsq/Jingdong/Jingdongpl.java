/*
 * An activity that shows one product's comments in a RecyclerView inside a SwipeRefreshLayout,
 * with a flow layout of filter tags as a header. onCreate reads the intent extras, builds the list
 * and creates a CommentLoader. The loader's onResult callback replaces adapter.photos, and its
 * onComments callback appends to it. The first result also builds the tags from the comment
 * summary, and clicking a tag sets loader.scoreQuery and loads again. The scroll listener requests
 * the next page near the end of the list, guarded by the hasMore and loading flags that the
 * callbacks reset. The activity registers itself in ActivityRegistry under cacheKey and removes
 * that entry on finish and on destroy.
 */
package com.lormemex.zsq.Jingdong;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.cyvavan.flowlayout.BGAFlowLayout;
import com.d.a.DensityUtil;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.evlenia.bwe.ActivityRegistry;
import com.evlenia.bwe.R;
import com.evlenia.bwe.StatusBarHelper;
import com.evlenia.bwe.okActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jingdongpl extends okActivity {
    RecyclerView recyclerView;//展示评论的组件
    SwipeRefreshLayout refreshLayout;//下拉刷新
    LinearLayout rootLayout;//父容器
    CommentAdapter adapter;//适配器
    public CommentLoader loader;//评论加载工具用于加载评论
    String goodId;//京东产品ID用于加载评论
    String title;
    okGridLayoutManager gridLayoutManager;//recyclerView 布局管理器
    boolean initialLoad=true;
    String cacheKey="";//当前页面在 页面缓存池子里的名称
    String source="";//来源
    String imageUrl="";//京东商品图片

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // finish removes the same entry, so the key is gone as soon as the activity starts
        // finishing, not only when it is destroyed.
        ActivityRegistry.getInstance().unregister(cacheKey);
    }
    @Override
    public void finish()
    {
        super.finish();
        ActivityRegistry.getInstance().unregister(cacheKey);
    }
    /**
     * Starts false in every new instance, so the automatic refresh at the end of onCreate runs
     * once per created activity.
     */
    boolean loaded=false;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The key is the prefix plus the registry's current counter; the same key is used later to
        // unregister.
        cacheKey="Sousuo"+ ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(cacheKey, this);
        setContentView(R.layout.jingdong_pl);
        StatusBarHelper.applyImmersive(this, new View[]{this.findViewById(R.id.chenjin)});
        try
        {
            // getExtras() returns null when the intent has no extras. The resulting exception is
            // caught, and source and imageUrl keep their empty defaults.
            source=this.getIntent().getExtras().getString("laiyuan");
            imageUrl=this.getIntent().getExtras().getString("img");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // getString returns null for a missing key, so both values are set to empty strings before
        // they reach the adapter.
        if(source==null)
        {
            source="";
        }
        if(imageUrl==null)
        {
            imageUrl="";
        }
        try
        {
            goodId=this.getIntent().getExtras().getString("good_id");
            title=this.getIntent().getExtras().getString("biaotiw");
            // good_id and biaotiw are both required. Without either, the activity finishes before
            // any view is wired, and the return keeps the rest of onCreate from running.
            if(goodId==null||title==null)
            {
                finish();
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            finish();
            return;
        }

        final ImageView houtui = (ImageView)findViewById(R.id.houtui);
        houtui.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));//改变图片颜色

        houtui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jingdongpl.this.finish();
            }
        });
        final ImageView gengduo = (ImageView)findViewById(R.id.gengduo);
        gengduo.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));//改变图片颜色
        gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Jingdongpl.this,Sousuo.class);
                Jingdongpl.this.startActivity(intent);
            }
        });
        tab=findViewById(R.id.tab);
        rootLayout=findViewById(R.id.root);
        //初始化recyclerView
        recyclerView= (RecyclerView) LayoutInflater.from(this).inflate(R.layout.recyclerview,null);
        // A failure here is only logged, so the list is still set up after it.
        try
        {
            AppUtils.disableItemAnimations(recyclerView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // A span count of 1 gives a single-column list.
        gridLayoutManager=new okGridLayoutManager(this,1);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter=new CommentAdapter(this,title);
        // The source and image values are given to the adapter before it is attached to the list.
        adapter.source=source;
        adapter.image=imageUrl;

        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(scrollListener);//滚动到底部时加载更多


        refreshLayout = new SwipeRefreshLayout(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                // A pull-to-refresh takes the same path as the first automatic load.
                refreshData();
            }
        });
        refreshLayout.setEnabled(true);
        refreshLayout.addView(recyclerView);
        // -1, -1 makes the refresh layout fill rootLayout.
        rootLayout.addView( refreshLayout, -1,-1);


        // The callbacks below run in reply to loader requests for goodId. They update the adapter
        // and clear the loading flag that the scroll listener sets.
        loader=new CommentLoader(new CommentLoader.CommentCallback() {
            @Override
            public void onResult(JSONObject commentSummary, JSONArray comments) {
                // Stops the spinner started by a pull or by the first automatic load.
                refreshLayout.setRefreshing(false);
                // A result replaces earlier comments: photos starts empty again, while the summary
                // entry in adapter.comments is kept.
                adapter.photos=new ArrayList<>();
                try
                {
                    // adapter.comments receives the summary only at the end of this block, so the
                    // tags are built once and later results from tag clicks skip this block.
                    if(adapter.comments.size()==0)
                    {

                        // getJSONObject throws if the key is absent. The catch below then skips
                        // the tags, but the comments are still added.
                        JSONObject summary = commentSummary.getJSONObject("productCommentSummary");

                        String[] labels = {"好评", "中评", "差评", "有图"};
                        String[] fields = {"GoodCountStr", "GeneralCountStr", "PoorCountStr", "ShowCountStr"};
                        // Entries pair by index with labels and fields, so 好评 sends &score=3, 中评
                        // sends 2, 差评 sends 1 and 有图 sends 4, while the 全部 tag sends 0.
                        String[] scoreCodes = {"3", "2", "1", "4"};


                        TextView allTag = createTagView(Jingdongpl.this, "全部(" + summary.optString("CommentCountStr") + ")");

                        // The view tag holds the query fragment that tagClickListener copies into
                        // loader.scoreQuery.
                        allTag.setTag("&score=0");
                        // The all tag starts as the selected one.
                        selectTag(allTag, true);
                        tagFlowLayout.addView(allTag, new ViewGroup.MarginLayoutParams(-2, -2));


                        for (int i = 0; i < 4; i++) {
                            String count = summary.optString(fields[i]);
                            // optString gives an empty string for a missing field, so a missing
                            // count hides its tag. For example, with no PoorCountStr, only 全部, 好评,
                            // 中评 and 有图 appear.
                            if (count.length() > 0) {
                                TextView t = createTagView(Jingdongpl.this, labels[i] + "(" + count + ")");

                                t.setTag("&score=" + scoreCodes[i]);
                                selectTag(t, false);
                                tagFlowLayout.addView(t, new ViewGroup.MarginLayoutParams(-2, -2));
                            }
                        }

                        JSONArray hotTags = commentSummary.optJSONArray("hotCommentTagStatistics");
                        // A missing hotCommentTagStatistics array simply adds no hot tags.
                        if (hotTags == null) hotTags = new JSONArray();
                        
                        for (int i = 0; i < hotTags.length(); i++) {
                        	TextView t = createTagView(Jingdongpl.this, hotTags.getJSONObject(i).optString("name") + "(" + hotTags.getJSONObject(i).optString("count") + ")");
                            
                            // Hot tags filter by rid instead of score. Their fragment replaces
                            // scoreQuery as a whole, so choosing one drops any score filter.
                            t.setTag("&rid=" + hotTags.getJSONObject(i).optString("rid"));
                            selectTag(t, false);
                            tagFlowLayout.addView(t, new ViewGroup.MarginLayoutParams(-2, -2));
                        }

                        // Adding the summary marks the header as built for later results.
                        adapter.comments.add(commentSummary);
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                for (int i = 0; i < comments.length(); i++)
                {
                    try
                    {
                        // Every comment gets non-null images and videos arrays, so both keys are
                        // always present as arrays after this step.
                        JSONArray videos = comments.getJSONObject(i).optJSONArray("videos");
                        JSONArray images = comments.getJSONObject(i).optJSONArray("images");
                        if(videos == null)videos = new JSONArray();
                        if(images == null)images = new JSONArray();

                        for (    int j = 0; j < images.length(); j++)
                        {
                            // Each image object is replaced at the same index with its normalised
                            // form.
                            images.put(j, ImageUrlUtil.normalizeImgJson(images.getJSONObject(j)));
                        }
                        comments.getJSONObject(i).put("images", images);
                        comments.getJSONObject(i).put("videos", videos);
                        adapter.photos.add(comments.getJSONObject(i));
                    }
                    catch (JSONException e)
                    {
                        // A comment that fails to parse is skipped; the other comments are still
                        // added.
                        e.printStackTrace();
                    }
                }
                adapter.setLoadingVisible(true);
                // The scroll listener asks for 10 per page, so a full page of 10 means more may
                // follow. For example, 7 results set hasMore to false and stop paging until a
                // reload. A last page of exactly 10 causes one more request.
                if(comments.length()==10)
                {
                    adapter.setLoadMoreState(true);
                    hasMore=true;
                }
                else
                {
                    adapter.setLoadMoreState(false);
                    hasMore=false;
                }
                // A fresh result starts the list at the top again.
                recyclerView.scrollToPosition(0);
                adapter.refresh();
                // Clearing loading lets the scroll listener request another page.
                loading=false;

            }

            @Override
            public void onComments(JSONArray comments) {
                // Applies the same image and video handling as onResult, but appends to photos
                // without clearing them or scrolling.
                for (int i = 0; i < comments.length(); i++)
                {
                    try
                    {
                        JSONArray videos = comments.getJSONObject(i).optJSONArray("videos");
                        JSONArray images = comments.getJSONObject(i).optJSONArray("images");
                        if(videos == null)videos = new JSONArray();
                        if(images == null)images = new JSONArray();

                        for (    int j = 0; j < images.length(); j++)
                        {
                            images.put(j, ImageUrlUtil.normalizeImgJson(images.getJSONObject(j)));
                        }
                        comments.getJSONObject(i).put("images", images);
                        comments.getJSONObject(i).put("videos", videos);
                        adapter.photos.add(comments.getJSONObject(i));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                adapter.setLoadingVisible(true);
                if(comments.length()==10)
                {
                    adapter.setLoadMoreState(true);
                    hasMore=true;
                }
                else
                {
                    adapter.setLoadMoreState(false);
                    hasMore=false;
                }
                adapter.refresh();
                loading=false;
            }
        },goodId);
        // Called with false before any data arrives; both callbacks later call it with true.
        adapter.setLoadingVisible(false);
        commentHeader= LayoutInflater.from(this).inflate(R.layout.ok_jingdong_pinglun_liu,null);
        tagFlowLayout=commentHeader.findViewById(R.id.flowlayout);
        // The header fills the width of the adapter's listHolder container and wraps its height
        // (-1, -2).
        adapter.listHolder.container.addView(commentHeader, -1, -2);

        // 第一次加载时自动刷新数据并显示动画
        if(!loaded){ loaded=true;
            // Posting runs this after the current message, once the refresh layout has been
            // attached, so the spinner is shown while the first load runs.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    refreshData();
                }});
        }


    }
	View commentHeader;//评论 头部
    BGAFlowLayout tagFlowLayout;//评论筛选标签的流式布局
	
	/**
	 * With selected false, only the given tag is restyled as unselected. With true, the previously
	 * selected tag is reset first and the given one becomes selectedTag, so choosing a tag
	 * unselects the last chosen one.
	 */
	public void selectTag(TextView selTag, boolean selected) {
        if(!selected) {
            selTag.setTextColor(Color.BLACK);
            selTag.setBackgroundDrawable(createRoundedBackground(
                DensityUtil.dp2px(13), 1, 0, Color.parseColor("#eeeeee")));
            return;
        }
        if(selectedTag != null)
        {
            selectedTag.setTextColor(Color.BLACK);
            selectedTag.setBackgroundDrawable(createRoundedBackground(
    			DensityUtil.dp2px(13), 1, 0, Color.parseColor("#eeeeee")));
        }
        selectedTag = selTag;
        selTag.setTextColor(Color.parseColor("#F72615"));
        selTag.setBackgroundDrawable(createRoundedBackground(
            DensityUtil.dp2px(15), DensityUtil.dp2px(1), Color.parseColor("#F72615"), Color.parseColor("#FDECEA")));
	}
    
    /**
     * The radius and stroke width are in pixels; callers convert dp values themselves.
     */
    private static Drawable createRoundedBackground(int radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setStroke(strokeWidth, strokeColor);
        shape.setColor(fillColor);
        return shape;
    }

    /**
     * Null until the first tag is selected, so selectTag checks it before resetting.
     */
    TextView selectedTag;

    /**
     * Reads activity.tagClickListener, a field set when the activity is constructed, so every tag
     * created from the callbacks gets the listener.
     */
    static TextView createTagView(Jingdongpl activity, String text) {
        TextView t = new TextView(activity);
        t.setOnClickListener(activity.tagClickListener);
        t.setGravity(Gravity.CENTER);
        t.setSingleLine(true);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // 5dp vertical and 10dp horizontal padding, converted to pixels.
        int verticalPadding = BGAFlowLayout.dpToPx(activity, 5);
        int horizontalPadding = BGAFlowLayout.dpToPx(activity, 10);
		t.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        t.setText(text);
        return t;
    }

    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
            try {
                selectTag((TextView) p1, true);
                // The view tag set at creation, such as "&score=3", becomes the loader's filter
                // for the next request. A view without a tag throws here after being restyled, and
                // the catch only logs the error.
                String scoreQuery = p1.getTag().toString();
                loader.scoreQuery = scoreQuery;
                loader.loadComments();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected void refreshData()
    {
        // The loading row is hidden only while no summary has arrived; on later refreshes the list
        // stays as it is until the result replaces photos.
        if(adapter.comments.size()==0)
        {
            adapter.setLoadingVisible(false);
        }

        loader.loadComments();
    }

    LinearLayout tab;

    /**
     * Created along with the activity, so it uses that thread's looper. Because dispatchMessage is
     * overridden, every message, whatever its what value, marks scrolling as idle.
     */
    final Handler myHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            scrollIdle=true;
        }
    };
    boolean scrollIdle=true;//当前滚动位置是否空闲
    /**
     * Both callbacks set this from the size of the last page; it stays false until the first
     * result, so no page is requested early.
     */
    boolean hasMore=false;

    boolean loading=false;//是否正在加载下一页数据
    RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener(){
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollIdle=false;
            // Removing the pending message before sending it again restarts the delay on every
            // scroll step.
            myHandler.removeMessages(0);
            myHandler.sendEmptyMessageDelayed(0, 50);//停止滚动50毫秒后将 scrollIdle 置为 true
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (!(manager instanceof LinearLayoutManager)) return;
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            if (layoutManager.getChildCount() > 0) {
                View firstChildView = layoutManager.getChildAt(0);
                if (firstChildView.getTag() == null) return;
                Integer.parseInt(firstChildView.getTag().toString());
            }

        }


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (!(manager instanceof LinearLayoutManager)) return;
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            if (layoutManager.getChildCount() > 0) {
                View firstChildView = layoutManager.getChildAt(0);
                if (firstChildView.getTag() == null) return;
                // The first visible row's tag is parsed as its adapter position; a tag that is not
                // numeric throws NumberFormatException.
                int firstChildViewTag = Integer.parseInt(firstChildView.getTag().toString());
                int count = layoutManager.getChildCount();
                int itemCount = adapter.getItemCount();
                if (hasMore&&!loading) {
                    // Loads when the visible rows reach within 3 items of the end. For example,
                    // with first tag 20, 6 visible rows and 28 items, 20 + 6 = 26 > 25, so a
                    // request starts.
                    if ((firstChildViewTag + count) > (itemCount - 3)) {
                        // Set before sending, so further scroll events do not send duplicate
                        // requests until a callback clears it.
                        loading=true;
                        // The page number comes from how many comments are loaded: 20 photos give
                        // 20/10 + 1 = 3.
                        int page=adapter.photos.size()/10+1;
                        String[] headers = { "Content-Type", "token" };
                        String[] values = { "application/x-www-form-urlencoded", UserSession.getToken() };
                        // The base address is produced at run time by ImageUrlUtil.decryptUrl
                        // instead of being written out here.
                        String baseUrl = ImageUrlUtil.decryptUrl("qOm2c9QQBcB8vN3AdG0YFGQI3TqJ7wiw9+a5n9XBY4VyHsypc9IZEJl0M2T4fRHJP4/DgOl66QF16tAlAJrndQ==");
                        // Reuses loader.scoreQuery, so the next page keeps the current tag filter,
                        // and loader.skuId names the product.
                        String queryBuilder = baseUrl + "?callback=" + "&sorttype=5" + "&pagesize=10" + "&sceneval=2" +
                                loader.scoreQuery + "&sku=" + loader.skuId + "&page=" + page + "&t=0.7346100179349178";
                        // signQuery receives the complete query and its output is appended, so
                        // every parameter has to be added before this call.
                        queryBuilder += ImageUrlUtil.signQuery(queryBuilder);
                        // Request type 2 is sent with a form content type and the session token;
                        // headers and values pair by index.
                        loader.sendRequest(2, queryBuilder, headers, values, "utf-8", "GET");
                    }
                }



            }
        }
    };

}
