/*
 * A full-screen swipeable gallery for one product's image group, read from the "json" intent
 * extra, that also plays page videos and fills a product bar from a detail request. onCreate
 * parses the extra and builds the ViewPager and its adapter. It wires the buy, share, collect and
 * comment buttons, then starts the detail request whose callback fills the price, coupon and sales
 * views and stores buyUrl and buyTkl. The adapter registers each page's video containers by
 * position. When a swipe settles, videoHandler sends message 1, then message 2 after 100 ms, and
 * message 2 moves the single player into the current page's container. currentIndex, videoIndex
 * and the two container maps are the state shared between the pager listener, the handler, the
 * player callbacks and onPause.
 */
package com.evrilix.EvriLix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lormemex.zsq.database.BrowseRecordDatabase;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.ShortUrlConverter;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.Denglu;
import com.evlenia.bwe.Liulanqi;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.Shengcheng;
import com.evlenia.bwe.StatusBarHelper;
import com.evlenia.bwe.application;
import com.evlenia.bwe.okxiangqing;
import com.brineto.okvitamiomg.ok可视播放器;
import com.cymetor.DownloadService;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one player view exists; it is detached and reattached to whichever page is current, never
 * duplicated per page.
 */
public class PubuTuwenliulan extends Activity {
   ViewPager viewPager;
   /**
    * Page whose video the handler loads; changed only when a scroll settles on a different page,
    * not on every selection.
    */
   public int currentIndex = 0;
   /**
    * Page that currently holds the player, so its cover frame can be shown again when playback
    * moves away or pauses.
    */
   public int videoIndex = 0;
   public boolean loaded = false;
   /**
    * Latest position from onPageSelected, which may arrive while the pager is still moving.
    */
   private int selectedIndex = 0;
   /**
    * Last page the player was moved for; compared with selectedIndex so an idle state on the same
    * page does not reload the video.
    */
   private int settledIndex = 0;
   Animation slideInAnimation;
   /**
    * Never assigned here, so it keeps Java's default 0 and the gallery opens on the first image.
    */
   int startIndex;
   LinearLayout bottomBar;
   /**
    * Elements of the "zutu" array; each page reads its img, comment, userNick and videoId keys.
    */
   JSONArray pageItems;
   JSONObject itemJson;
   TextView pageCounter;
   /**
    * Assigned the same object reference as fullDetailJson in onGoodDetail, so changes made through
    * one are seen through the other.
    */
   JSONObject detailJson;
   JSONObject fullDetailJson;
   LoadingDialog loadingDialog;
   TextView brokerageText;
   View brokerageContainer;
   View videoButton;
   ok可视播放器 videoView;
   View logView;
   /**
    * Keyed by page position and filled in instantiateItem; a reinflated page overwrites its entry.
    */
   Map<Integer, LinearLayout> videoLayouts;
   Map<Integer, FrameLayout> videoFrames;
   RelativeLayout toolbar;
   TextView userNameText;
   TextView priceText, originalPriceText, couponPriceText, titleText;
   TextView priceTagText, commentText , buyText ;
   ImageView collectIcon, avatarView;
   TextView collectText;
   View couponBadge; 
   GoodsRequest dataLoader;
   /**
    * Both are required keys of the extra and are sent with every detail request and deep link.
    */
   String goodItemId, couponActivityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pubuliuimg_bj);
        new StatusBarHelper(this).setBarColor(getResources().getColor(R.color.daohangdibu2));
        int sdkInt = Build.VERSION.SDK_INT;
        // Built in code and inserted at child index 0 of the toolbar layout, so it is drawn
        // underneath the overlay views from the layout file.
        viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        toolbar = (RelativeLayout) findViewById(R.id.toos);
        pageCounter = (TextView) findViewById(R.id.biaotis);
        brokerageContainer = findViewById(R.id.view_detail_head_item_moneyTv_bj);
        brokerageText = (TextView) findViewById(R.id.view_detail_head_item_moneyTv);
        userNameText = (TextView) findViewById(R.id.xq_pinglun_user_name);
        commentText = (TextView) findViewById(R.id.haibao);
        logView = findViewById(R.id.rizhi_s);
        videoButton = findViewById(R.id.xiazai);
        videoLayouts = new HashMap();
        videoFrames = new HashMap();
        String jsonString;
        try {
            // A missing extras bundle, a missing key or malformed JSON all fall into the catch
            // below, which closes the screen.
            jsonString = getIntent().getExtras().getString("json");
            itemJson = new JSONObject(jsonString);
            
            // 提取商品ID和优惠活动ID
            goodItemId = itemJson.getString("good_item_id");
            couponActivityId = itemJson.getString("coupon_activity_id");
            
            pageItems = itemJson.getJSONArray("zutu");
            
            // An empty group closes at once; the code below reads element 0 without checking for
            // null.
            if (pageItems.length() == 0) {
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        // Buy needs a login and a loaded buy_url. An empty buyUrl means the detail is not loaded
        // yet, so the click re-requests it instead of opening the detail screen. Without a login,
        // the result of the login screen arrives in onActivityResult under code 601.
        findViewById(R.id.goumai).setOnClickListener((new OnClickListener() {
            @Override
            public final void onClick(View v) {
            	if (UserSession.isLoggedIn()) {
                    if (buyUrl.length() > 0) {
                        Intent i = new Intent(PubuTuwenliulan.this , okxiangqing.class);
                        i.putExtra("json2" , detailJson.toString()); 
                        startActivity(i);
                	} else {
                		dataLoader.requestGoodDetail(goodItemId, couponActivityId);
                	}
                }else {
                	startActivityForResult(new Intent(PubuTuwenliulan.this, Denglu.class), 601);
                }
            }
        }));
        
        // Share requires both buyUrl and buyTkl. The link is shortened first, and only a non-empty
        // result opens the poster screen.
        findViewById(R.id.fenxiang).setOnClickListener((new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (UserSession.isLoggedIn()) {
                    if (buyUrl.length() > 0 && buyTkl.length() > 0) {
                        // 显示加载动画
                        loadingDialog.show();
                        ShortUrlConverter converter = new ShortUrlConverter(buyUrl, buyTkl, goodItemId, 
                            new ShortUrlConverter.ShortUrlCallback() {
                                @Override
                                public void onResult(String shortUrl) {
                                    // Either way the loading dialog is dismissed; an empty short
                                    // link only shows a failure toast.
                                    loadingDialog.dismiss();
                                    if(shortUrl.length() > 0){
										Intent i = new Intent(PubuTuwenliulan.this , Shengcheng.class);
										// The poster payload combines fullDetailJson, whose
										// small_images were replaced with this group's images, the
										// short link and the comment text now on screen.
										JSONObject combinedJson = GoodsRequest.parseGoodDetailWithXc(fullDetailJson, shortUrl, commentText.getText().toString());
										i.putExtra("json", combinedJson.toString());
										 startActivity(i); 
									} else {
										Toast.makeText(PubuTuwenliulan.this.getApplication(), "处理短连接失败", Toast.LENGTH_SHORT).show();
									}
                                }
                            });
                    } else {
                        dataLoader.requestGoodDetail(goodItemId, couponActivityId); 
                    }
                } else {
                    startActivityForResult(new Intent(PubuTuwenliulan.this, Denglu.class), 
                        601);
                }
            }
        }));
        // Brokerage display rule. A missing key or an empty value hides the container. A value
        // starting with "-" shows "¥0.0", for example "-1.2" gives "¥0.0". Otherwise the raw text
        // is prefixed, so "3.5" gives "¥3.5".
        if (itemJson.has("buy_brokerage")) {
            brokerageContainer.setVisibility(View.VISIBLE);
            String brokerage = itemJson.optString("buy_brokerage");
            if (brokerage.length() == 0) {
                brokerageContainer.setVisibility(View.GONE);
            }else {
                if (brokerage.startsWith("-")) {
                    brokerageText.setText("¥0.0");
                }else {
                    brokerageText.setText("¥" + brokerage);
                }
            }
        } else {
            brokerageContainer.setVisibility(View.GONE);
        }
        bottomBar = (LinearLayout) findViewById(R.id.candan_toos);
        ImageView backButton = (ImageView) findViewById(R.id.houtui);
        backButton.setColorFilter(Color.WHITE);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
        pageCounter.setTextColor(Color.WHITE);
        // With startIndex 0 and five images this reads "1/5"; onPageSelected keeps it current.
        pageCounter.setText(startIndex + 1 + "/" + pageItems.length());
        toolbar.addView(viewPager, 0, new RelativeLayout.LayoutParams(-1, -1));
        
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 空实现
            }

            @Override
            public final void onPageSelected(int position) {
                // Only recorded here; the player move waits for onPageScrollStateChanged so that a
                // fast swipe through several pages does not load each video.
                selectedIndex = position;
                commentText.setText(pageItems.optJSONObject(position).optString("comment"));
                userNameText.setText("@ " + pageItems.optJSONObject(position).optString("userNick"));
                pageCounter.setText(position + 1 + "/" + pageItems.length());
                // The video button appears only for pages with a non-empty videoId.
                if (pageItems.optJSONObject(position).optString("videoId").length() > 0) {
                    videoButton.setVisibility(View.VISIBLE);
                } else {
                    videoButton.setVisibility(View.GONE);
                }
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
                // State 0 is the idle state. The player is moved only once the pager comes to rest
                // on a page different from the last settled one.
                if (settledIndex != selectedIndex)
                    if (state == 0) {
                        // Show the old page's cover frame again, because onVideoStart hid it while
                        // that page played.
                        if (videoFrames.get(videoIndex) != null) {
                            videoFrames.get(videoIndex).setVisibility(View.VISIBLE);
                        }
                        // videoView is assigned later in onCreate; this listener runs only on user
                        // scrolling, after onCreate has finished.
                        ViewParent parent = videoView.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(videoView);
                        }
                        currentIndex = selectedIndex;
                        settledIndex = selectedIndex;
                        // Clearing both pending messages before sending 1 collapses repeated
                        // settles into one delayed load.
                        videoHandler.removeMessages(2);
                        videoHandler.removeMessages(1);
                        videoHandler.sendEmptyMessage(1);
                    }
            }
        });
        adapter.notifyDataSetChanged();
        // The name uses startIndex while the comment and video checks use element 0; with
        // startIndex at 0 both refer to the first page.
        currentIndex = startIndex;
        userNameText.setText("@ " + pageItems.optJSONObject(startIndex).optString("userNick"));
        commentText.setText(pageItems.optJSONObject(0).optString("comment"));
        String videoId = pageItems.optJSONObject(0).optString("videoId");
        if (videoId.length() > 0) {
            videoButton.setVisibility(View.VISIBLE);
        } else {
            videoButton.setVisibility(View.GONE);
        }
        // Registers the current page's video with DownloadService. The call passes the absolute
        // video URL, the good title, the page image as thumbnail and a deep link built from the
        // two ids. If good_title is missing, getString throws and nothing is added.
        videoButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (pageItems.optJSONObject(currentIndex).optString("videoId").length() > 0) {
                    try {
                        String title = itemJson.getString("good_title");
                        String relativeVideoUrl = pageItems.optJSONObject(currentIndex).optString("videoId");
                        String videoUrl = GoodsRequest.toAbsoluteUrl(relativeVideoUrl);
                        String thumbnail = pageItems.optJSONObject(currentIndex).optString("img");
                        String subtitle = itemJson.getString("good_title");
                        String deepLink = "xslsp://xslsp?spid=" + goodItemId + "&qhjid=" + couponActivityId;
                        DownloadService.addCompletedTask(videoUrl, title, thumbnail, deepLink);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        viewPager.setCurrentItem(startIndex);
        // 设置加载对话框和数据加载器
        loadingDialog = new LoadingDialog(PubuTuwenliulan.this);
        loadingDialog.setPrompt("获取资料中...");
        // Detail callback shared by the initial load, the buy and share retries and the post-login
        // reload; each call refreshes the whole product bar.
        dataLoader = new GoodsRequest(new GoodsRequest.GoodsCallback() {
            @Override
            public void onGoodsLoaded(JSONArray success) {
                
            }

            @Override
            public void onGoodDetail(JSONObject jsonObject , int requestCode) {
                try {
                    // Both fields point to the same object, so the small_images replacement below
                    // also reaches the detail screen that buy opens.
                    detailJson = jsonObject;
                    fullDetailJson = jsonObject;
                    JSONObject data = jsonObject.getJSONObject("data");
                    
                    // 更新购买和分享逻辑需要的URL
                    buyUrl = data.optString("buy_url");
                    buyTkl = data.optString("buy_tkl");
                     JSONArray combinedArray = new JSONArray();
                // Groups under 10 images contribute every image in order. Larger groups contribute
                // 9 distinct images in random order, for example 9 of 12.
                if(pageItems.length() < 10){ 
                    for (int i = 0; i < pageItems.length(); i++) {
                        String imgUrl = pageItems.getJSONObject(i).getString("img");
                        combinedArray.put(imgUrl);
                    }
                }else {
                    List<Integer> randomNumbers = randomIndices(pageItems.length());
                    for (int i = 0; i < randomNumbers.size(); i++) {
                        String imgUrl = pageItems.getJSONObject(randomNumbers.get(i)).getString("img");
                        combinedArray.put(imgUrl);
                    }
                }    
               
                // 用组图替换 small_images
                fullDetailJson.getJSONObject("data").put("small_images", combinedArray);
                    // 初始化文本格式化
                    DecimalFormat df = new DecimalFormat("#0.0");
                    // optDouble returns NaN for missing or non-numeric keys; the formatting
                    // helpers receive those values as they are.
                    Double price_ = data.optDouble("price");
                    Double coupon_price_ = data.optDouble("coupon_price");
                    Double  coupon_condition_ = data.optDouble("coupon_condition");
                    Double price_last_coupon_ = data.optDouble("price_last_coupon");
                    String couponText = ProductListAdapter4.formatCouponText(price_, coupon_price_, coupon_condition_);
					if(couponText.length() > 0){
						priceTagText.setText(couponText);
						priceTagText.setVisibility(View.VISIBLE);
					}else {
						priceTagText.setVisibility(View.GONE);
					}
                    
                    priceText.setText("¥"+ProductListAdapter4.formatPriceText(data.optDouble("price"), data.optDouble("coupon_price"), data.optDouble("coupon_condition"), data.optDouble("price_last_coupon")));
                   
                    // 设置标题
                    titleText.setText(data.optString("title"));
                    // A missing price becomes 0, so the struck-through original price reads "¥0.0"
                    // rather than "¥NaN".
                    double priceValue = data.optDouble("price");
                    if (Double.isNaN(priceValue)) {
                        priceValue = 0;
                    }
                     // With the "#0.0" pattern, 59.9 shows as "¥59.9" and 59 as "¥59.0".
                     originalPriceText.setText("¥" + df.format(priceValue));
					 originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                    try {
                        double couponPriceValue = data.optDouble("coupon_price", 0.0);

                        // A whole-number coupon drops its decimal: 5.0 formats as "5.0" and
                        // becomes "5". A missing coupon_price defaults to 0.0, which becomes "0"
                        // and hides the badge below.
                        String formattedCouponPrice = df.format(Double.parseDouble(couponPriceValue + ""));
                        formattedCouponPrice = StringUtil.replace(formattedCouponPrice, ".0", "");
                        // 如果优惠券价格为0.0，则隐藏优惠券徽章；否则显示并设置文本
						if (Double.parseDouble(formattedCouponPrice) == 0.0) {
                            couponBadge.setVisibility(View.GONE);
                        } else {
                            couponBadge.setVisibility(View.VISIBLE);
                        }
                        couponPriceText.setText(formattedCouponPrice);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        couponBadge.setVisibility(View.GONE);
                    }

                    String monthlyAmount = data.optString("moth_amount"); 
                    
                    // 加载商品主图，完成后渐入显示商品栏
                    String mainImageUrl = data.optString("main_image");
                    // The product bar starts hidden and is revealed by the main image load. The
                    // GONE check makes the slide-in animation run only the first time, not on each
                    // reload.
                    ImageLoader.getInstance().displayImage(ImageUrlUtil.thumbnail300(mainImageUrl), avatarView, application.displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (findViewById(R.id.shangpin).getVisibility() == View.GONE) {
                                findViewById(R.id.shangpin).setVisibility(View.VISIBLE);
                                findViewById(R.id.shangpin).startAnimation(slideInAnimation);
                            }
                        }
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });

                    // Amounts longer than four characters are shown in units of 万 with one
                    // decimal, so "12345" becomes 1.2345 and displays "1.2万". Shorter values are
                    // shown unchanged.
                    if (monthlyAmount.length() > 4) {
                        double monthlyAmountValue = Double.parseDouble(monthlyAmount);
                        if (Double.isNaN(monthlyAmountValue)) monthlyAmountValue = 0;
                        // 超过四位数时换算为以“万”为单位，保留一位小数
                        double inTenThousands = monthlyAmountValue / 10000.0;
                        monthlyAmount = df.format(inTenThousands) + "万";
                    } 
                    
                    buyText.setText(monthlyAmount);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                
                // Dismissed after processing even when the JSON failed, so a bad response does not
                // leave the dialog open.
                loadingDialog.dismiss();
				 // For request code 122 an auth helper is constructed with this activity after the
				 // views are filled.
				 if (requestCode == 122) {
					new TaobaoAuthHelper(PubuTuwenliulan.this);
					return;
				}
            }

            @Override
            public void onImagesLoaded(List<String> imageList) {}
            
        });
        // 开始加载数据
        dataLoader.requestGoodDetail(goodItemId, couponActivityId);
        // 初始化视频播放器
        videoView = new ok可视播放器(this, new ok可视播放器.VideoPlayerListener() {
            @Override
            public final void onVideoStart() {
                if (videoFrames.get(videoIndex) != null) {
                    videoFrames.get(videoIndex).setVisibility(View.GONE);
                }
            }

            @Override
            public final void onMaskClick() {
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        });
        collectIcon = (ImageView) findViewById(R.id.shouchang_img);
        collectText = (TextView) findViewById(R.id.shouchang_text);
        // The collect state comes from whether a share record exists for goodItemId.
        if (BrowseRecordDatabase.getInstance(this).hasShareRecord(goodItemId)) {
            setCollected(true);
        } else {
            setCollected(false);
        }
        if (BrowseRecordDatabase.getInstance(this).hasShareRecord(goodItemId)) {
            setCollected(true);
        } else {
            setCollected(false); 
        }
        // Opens the in-app browser on a URL formed from an encoded base plus the item id, with the
        // extra "zulian" set to 1.
        findViewById(R.id.pinglun).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                try {
                        Intent intent1 = new Intent(PubuTuwenliulan.this, Liulanqi.class);
                        intent1.putExtra("url", ImageUrlUtil.decryptUrl("XENbH+qIWeWxK7KXJohGr7UY3Y1c1TsJmZJiHte6Ax+FH8L5VpcpT0ZVyAs5BLa6Mbpnp+g4Uy+wQdLI8P+xuA90ySMzVz3B9XIdWro/tFo=") + goodItemId);
						intent1.putExtra("zulian", 1); 
                        startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });

        // Collect toggle. An existing record is deleted at once. Otherwise a fresh detail is
        // requested, and the record is saved and the icon switched only when that response
        // arrives.
        toolbar.findViewById(R.id.shouchang).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (BrowseRecordDatabase.getInstance(PubuTuwenliulan.this).hasShareRecord(goodItemId)) {
                    BrowseRecordDatabase.getInstance(PubuTuwenliulan.this).deleteShareRecord(goodItemId);
                    setCollected(false);
                } else {
                    new GoodsRequest(new GoodsRequest.GoodsCallback() {
                        @Override
                        public void onGoodsLoaded(JSONArray products) {
                            // 不需要处理商品列表
                        }

                        @Override
                        public void onGoodDetail(JSONObject jsonObject , int requestCode) {
                            // Request code 122 dismisses the dialog but saves nothing, so the item
                            // stays uncollected.
                            loadingDialog.dismiss();
							if (requestCode == 122) {
							return;
							}
                            try {
                                String itemId = jsonObject.getJSONObject("data").getString("item_id");
                                String imageId = jsonObject.getJSONObject("data").optString("activityid");
                                // The record is stored under the response's data.item_id, with the
                                // whole detail JSON as its value.
                                BrowseRecordDatabase.getInstance(PubuTuwenliulan.this).saveShareRecord(itemId, jsonObject.toString());
                                setCollected(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onImagesLoaded(List<String> imageList) {}
                    }).requestGoodDetail(goodItemId, couponActivityId);
                    loadingDialog.show();
                }
            }
        });
      
         // These views are first used in the detail callback and the image listener, not in the
         // setup code above.
         slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.ok_xinshangpin_slide_in_top);
        priceText = (TextView) findViewById(R.id.xianjia);
        originalPriceText = (TextView) findViewById(R.id.yuanjia);
        couponPriceText = (TextView) findViewById(R.id.xianjia3);
        titleText = (TextView) findViewById(R.id.xbiaoti); // 对应 title
        priceTagText = (TextView) findViewById(R.id.pai_ji);
        avatarView = (ImageView) findViewById(R.id.avater); // 对应 main_image
        couponBadge = toolbar.findViewById(R.id.quan_bj);
        buyText = (TextView) toolbar.findViewById(R.id.goumai_text); // 对应 moth_amount
      
    }
    ImagePagerAdapter adapter;
   
	 /**
	  * Returns 9 distinct indices in random order from 0 to size-1; the only caller passes a size
	  * of 10 or more. Each round draws a random position in the remaining pool and moves that
	  * value to the result, so the pool shrinks by one each time.
	  */
	 public static List<Integer> randomIndices(int size) {
        List<Integer> result = new ArrayList();
        List available = new ArrayList();
        for (int i = 0; i < size; i++) {
            available.add(Integer.valueOf(i));
        }
		int numToSelect = 9;
        while (result.size() < numToSelect) {
            int position = -1;
            if (available.size() - 1 >= 0 && available.size() - 1 >= 0) {
                // Yields a position from 0 to available.size()-1; with 10 left, Math.random()*10
                // truncates to 0 through 9.
                int randomIndex = (int) ((Math.random() * (((available.size() - 1) - 0) + 1)) + 0);
                position = randomIndex;
            } 
            boolean exists = false;
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).intValue() == ((Integer) available.get(position)).intValue()) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                result.add((Integer) available.get(position));
                // The int argument selects List.remove(int index), so the drawn slot is removed
                // rather than a matching value.
                available.remove(position);
            }
        }
        return result;
    }

    /**
     * Every exit, including the back arrow and the key listener, uses a fade instead of the
     * default transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * After the login screen returns under code 601 with a session now present, the detail is
     * reloaded so buyUrl and buyTkl become available.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 601 && UserSession.isLoggedIn()) {
            loadingDialog.show(); 
			dataLoader.requestGoodDetail(goodItemId, couponActivityId);
        }
	}

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Tuwenliulan");
        MobclickAgent.onPause(this);
        // Pending loads are cancelled first so message 2 cannot reattach the player after release.
        videoHandler.removeMessages(2);
        videoHandler.removeMessages(1);
        try {
            // The cover frame is restored so the page shows its image while paused.
            if (videoFrames.get(videoIndex) != null) {
                videoFrames.get(videoIndex).setVisibility(View.VISIBLE);
            }
            if (videoLayouts.get(currentIndex) != null) {
                videoView.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the 1-then-2 sequence, which puts the player back on the current page if it has a
     * video.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Tuwenliulan");
        MobclickAgent.onResume(this);
        videoHandler.removeMessages(2);
        videoHandler.removeMessages(1);
        videoHandler.sendEmptyMessage(1);
    }
	/**
	 * A color filter of 0 is fully transparent, so the collected state shows the icon's own
	 * colors; the uncollected state tints it white.
	 */
	public final void setCollected(boolean collected){
		if (collected)
        {
            collectIcon.setColorFilter(0);
            collectText.setText("已收藏");

        }
        else
        {
			 collectIcon.setColorFilter(Color.WHITE);
			 collectText.setText("收藏");

        }}

    /**
     * One page per group element. Each inflated page registers its two video containers by
     * position so the handler and player callbacks can find them.
     */
    final class ImagePagerAdapter extends PagerAdapter {
        @Override
        public final int getCount() {
            return pageItems.length();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(PubuTuwenliulan.this).inflate(R.layout.ok_gm_layout_view_detail2, null,
                false);
            final PhotoView imageDetail = (PhotoView) view.findViewById(R.id.image_detail);
            final PhotoView imageThumbnail = (PhotoView) view.findViewById(R.id.image_thumbnail);
            final MaterialProgressBarx progressBar = (MaterialProgressBarx) view.findViewById(R.id.progress);
            LinearLayout videoLayout = (LinearLayout) view.findViewById(R.id.video_view);
            FrameLayout videoFrame = (FrameLayout) view.findViewById(R.id.video_view2);
            videoFrames.put(position, videoFrame);
            videoLayouts.put(position, videoLayout);
            final String imageUrl = pageItems.optJSONObject(position).optString("img");
            // Thumbnail cache key for the same image. It is shown as a placeholder while the full
            // image loads.
            String localPath = ProductLoader.getThumbnailUrl(PubuTuwenliulan.this, imageUrl);
            // A cached full image is shown directly, with no progress bar and no thumbnail.
            if (ProductLoader.isCached(imageUrl)) {
                progressBar.setVisibility(View.GONE);
                imageThumbnail.setVisibility(View.GONE);
                ProductLoader.displayImage(imageUrl, imageDetail, null);
            } else {
                // The thumbnail view is made visible only when its image is already cached, so an
                // empty placeholder is not shown.
                if (ProductLoader.isCached(localPath)) {
                    imageThumbnail.setVisibility(View.VISIBLE);
                }
                ProductLoader.displayImage(localPath, imageThumbnail, null);
                ProductLoader.displayImage(imageUrl, imageDetail, new SimpleImageLoadingListener() {
                    @Override
                    public final void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public final void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                        imageThumbnail.setVisibility(View.GONE);
                        // On completion, the full image animates from the thumbnail's position and
                        // size before the thumbnail is hidden.
                        imageDetail.animateFrom(imageThumbnail.getInfo());
                    }
                });
            }
            // Focus lets the key listener catch back-key presses while the image holds focus.
            imageDetail.setFocusableInTouchMode(true);
            imageDetail.requestFocus();
            imageDetail.setOnKeyListener(keyListener);
            imageDetail.setOnClickListener(clickListener);
            videoLayout.setOnClickListener(clickListener);
            imageDetail.setTag(position);
            imageDetail.enabled = true;
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Key code 4 is the back key and action 1 is key-up. The key-down is also consumed so that the
     * screen closes once, on release.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == 4) {
                if (event.getAction() == 1) {
                    finish();
                    return true;
                }
                return true;
            } else {
                return false;
            }
        }
    };
	 /**
	  * Empty until a detail response supplies them; the buy and share handlers use emptiness to
	  * decide whether to re-request.
	  */
	 String buyUrl = "";
    String buyTkl = ""; 
    /**
     * A tap on an image or its video container toggles the bottom bar.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.setVisibility(View.GONE);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Two-step video loader. Message 1 schedules message 2 after 100 ms. Message 2 detaches the
     * single player and, when the current page has a videoId and a registered container, attaches
     * it there and sets the video path.
     */
    Handler videoHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                videoHandler.sendEmptyMessageDelayed(2, 100);
            } else {
                // Drops any other pending 2 so one load runs per settle.
                videoHandler.removeMessages(2);
                String videoId = pageItems.optJSONObject(currentIndex).optString("videoId");
                if (videoId.length() > 0) {
                    ViewParent parent = videoView.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(videoView);
                    }
                    try {
                        if (videoLayouts.get(currentIndex) != null) {
                            // Recorded before attaching so onVideoStart and onPause toggle the
                            // frame of the page that actually holds the player.
                            videoIndex = currentIndex;
                            // The -1 width and height are MATCH_PARENT, so the player fills the
                            // page's video container.
                            videoLayouts.get(currentIndex).addView(videoView, -1, -1);
							String url = GoodsRequest.toAbsoluteUrl(pageItems.optJSONObject(currentIndex).optString("videoId"));
                            videoView.setVideoPath(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
