/*
 * Shows a locally stored product video along with the product's prices, coupon, sales and
 * commission, all driven by a JSON extra that the launching screen passes under "json". onCreate
 * reads the video path, item id, activity id and image URL from that JSON, and closes the screen
 * at once if any of them is missing or the file is gone. It then wires the buttons and sends
 * GoodsRequest detail requests. One request fills the price views for every user; a second runs
 * only for logged-in users, fetching buy-link data and turning it into a short URL that reveals
 * the copy button. Collect state is kept in BrowseRecordDatabase keyed by itemId, and playback
 * follows onPause and onResume.
 */
package com.brineto.okvitamiomg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.d.a.DensityUtil;
import com.lormemex.zsq.database.BrowseRecordDatabase;
import com.lormemex.share.duihua.ActionCallback;
import com.lormemex.share.duihua.NotifyDialog;
import com.lormemex.share.duihua.ShareDialog3;
import com.lormemex.share.duihua.ok分享模板对话框;
import com.lormemex.share.duihua.ok分享模板对话框2;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.ConfigReader;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.LoginChecker;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsq.net.request.ShortUrlConverter;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.Denglu;
import com.evlenia.bwe.Liulanqi;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.okxiangqing;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.evrilix.EvriLix.ProductLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field is bound in onCreate after the extras check. When onCreate calls finish early,
 * Android skips onResume and onPause, so those methods never run with unbound fields.
 */
public class MainActivity2 extends Activity {
  ok可视播放器 videoPlayer;
  boolean isResumed = false;
  MaterialProgressBarx progressBar;
  ImageView thumbnail;
  TextView authorName;
  TextView authorContent;
  ImageView commentUserImg;
  TextView songName;
  View priceTagBg;
  TextView priceTag;
  View couponBg;
  TextView xianjia;
  TextView yuanjia;
  TextView xianjia3;
  TextView xbiaoti;
  /**
   * Activity id taken from the launch JSON; the collect flow overwrites it, together with itemId,
   * with the values from its detail response.
   */
  String activityId = "";
  View shoucang;
  ImageView shoucang_img;
  /**
   * Filesystem path of the video. It must name an existing regular file; videoPlayer plays it, and
   * it is the only entry handed to the share dialog.
   */
  String shipinWZ = "";
  JSONObject pinglungJson;
  TextView shouchang_text;
  TextView pai_ji;
  /**
   * Buy token from the logged-in detail response. Both it and buyURL must be non-empty before a
   * short URL is requested, and it is passed on to the share template dialogs.
   */
  String tkl;
  String couponPrice;
  TextView goumai;
  LoadingDialog showDialog;
  Animation slideInAnimation;
  DecimalFormat priceFormat;
  GoodsRequest detailLoader;
  View fuzhi;
  View progress2;
  ok分享模板对话框 duihuakuangA;
  ok分享模板对话框2 duihuakuangB;
  String itemTitle;
  String itemPrice;
  String itemPriceAfterCoupon;
  String itemDesc;
  /**
   * Assigned only when ShortUrlConverter returns a non-empty result, which is the same point at
   * which fuzhi is made visible.
   */
  String buyShortUrl;
  String monthSales;
  ImageView avater;
  View rizhi_s;
  NotifyDialog popupDialog;
  LoginChecker loginChecker;
  String itemId = "";
  String imageUrl = "";
  /**
   * Gate checked in onResume: playback restarts there only when this is true.
   */
  boolean xs = false;
  String buyURL = "";

  @Override
  protected void onCreate(Bundle b) {
    super.onCreate(b);
    setContentView(R.layout.item_tik_tok2);
    // Any failure here lands in the catch and closes the screen before any view is bound. That
    // includes missing extras, where getExtras returns null, and a key absent from the JSON, where
    // getString throws JSONException.
    try {
      Intent intent = getIntent();
      Bundle extras = intent.getExtras();
      String pinglunjsonString = extras.getString("json");
      if (pinglunjsonString == null) {
        finish();
        return;
      }
      pinglungJson = new JSONObject(pinglunjsonString);
      shipinWZ = pinglungJson.getString("shipin");
      itemId = pinglungJson.getString("item_id");
      activityId = pinglungJson.getString("activityid");
      imageUrl = pinglungJson.getString("img");
      File f = new File(shipinWZ);
      // A missing path or a directory is rejected with a toast and finish, so the player later
      // only receives the path of an existing file.
      if (!f.exists() || f.isDirectory()) {
        DensityUtil.showToast("视频已损坏或已删除");
        finish();
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
      finish();
      return;
    }
    //视频加载进度条
    progressBar = (MaterialProgressBarx) findViewById(R.id.progress);
    thumbnail = (ImageView) findViewById(R.id.thumb);
    authorName = (TextView) findViewById(R.id.authorNameTextView);
    authorContent = (TextView) findViewById(R.id.authorContentTextView);
    commentUserImg = (ImageView) findViewById(R.id.xq_pinglun_user_img);
    songName = (TextView) findViewById(R.id.songNameMTextView);

    goumai = (TextView) findViewById(R.id.goumai_text);
    priceTagBg = findViewById(R.id.view_detail_head_item_moneyTv_bj);
    priceTag = (TextView) findViewById(R.id.view_detail_head_item_moneyTv);
    couponBg = findViewById(R.id.quan_bj);
    xianjia = (TextView) findViewById(R.id.xianjia);
    yuanjia = (TextView) findViewById(R.id.yuanjia);
    xianjia3 = (TextView) findViewById(R.id.xianjia3);
    xbiaoti = (TextView) findViewById(R.id.xbiaoti);
    pai_ji = (TextView) findViewById(R.id.pai_ji);
    avater = (ImageView) findViewById(R.id.avater);
    showDialog = new LoadingDialog(this);
    rizhi_s = findViewById(R.id.rizhi_s);
    // Flips rizhi_s between VISIBLE and GONE; an INVISIBLE start state counts as hidden and
    // becomes VISIBLE.
    findViewById(R.id.danji).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (rizhi_s.getVisibility() == View.VISIBLE) {
          rizhi_s.setVisibility(View.GONE);
        } else {
          rizhi_s.setVisibility(View.VISIBLE);
        }
      }

    });
    findViewById(R.id.goumai).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // A logged-out user is sent to Denglu with request code 601 and nothing is requested, so
        // the tap has to be repeated after login.
        if (!UserSession.isLoggedIn()) {
          startActivityForResult(new Intent(MainActivity2.this, Denglu.class), 601);
          return;
        }
        // The request is sent before the loading dialog is shown; the callback dismisses the
        // dialog whatever the status.
        this.requestGoodDetail(itemId, activityId);
        showDialog.show();
      }

      private void requestGoodDetail(String itemId, String activityId2) {
        new GoodsRequest(new GoodsRequest.GoodsCallback() {
          @Override
          public void onGoodsLoaded(JSONArray goodsArray) {
          }

          @Override
          public void onGoodDetail(JSONObject data, int HttpStatus) {
            showDialog.dismiss();
            // On status 122 the auth helper is constructed with this activity instead of opening
            // the detail screen.
            if (HttpStatus == 122) {
              new TaobaoAuthHelper(MainActivity2.this);
              return;
            }
            // Any other status opens okxiangqing with the whole response serialized under "json2".
            Intent i = new Intent(MainActivity2.this, okxiangqing.class);
            i.putExtra("json2", data.toString());
            startActivity(i);
          }

          @Override
          public void onImagesLoaded(List<String> images) {
          }
        }).requestGoodDetail(itemId, activityId2);
      }
    });
    // Same flow as the goumai button: login check, then a detail request that opens okxiangqing,
    // or the auth helper on status 122.
    findViewById(R.id.shangpin).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!UserSession.isLoggedIn()) {
          startActivityForResult(new Intent(MainActivity2.this, Denglu.class), 601);
          return;
        }
        this.requestGoodDetail(itemId, activityId);
        showDialog.show();
      }

      private void requestGoodDetail(String itemId, String activityId2) {
        new GoodsRequest(new GoodsRequest.GoodsCallback() {
          @Override
          public void onGoodsLoaded(JSONArray goodsArray) {
          }

          @Override
          public void onGoodDetail(JSONObject data, int HttpStatus) {
            showDialog.dismiss();
            if (HttpStatus == 122) {
              new TaobaoAuthHelper(MainActivity2.this);
              return;
            }
            Intent i = new Intent(MainActivity2.this, okxiangqing.class);
            i.putExtra("json2", data.toString());
            startActivity(i);
          }

          @Override
          public void onImagesLoaded(List<String> images) {
          }
        }).requestGoodDetail(itemId, activityId2);

      }

    });
    findViewById(R.id.fenxiang).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The share sheet gets the local video path as its single item, with copyTextOnShare
        // switched off.
        ShareDialog3 shareDialog = new ShareDialog3(MainActivity2.this);
        shareDialog.copyTextOnShare = false;
        List<String> imagePaths = new ArrayList<>();
        imagePaths.add(shipinWZ);
        //设置自定义分享的包名主类名信息
        String customPackages = "com.tencent.mm.ui.tools.ShareImgUI\n"
            + "com.tencent.mm.ui.tools.ShareToTimeLineUI\n"
            + "com.tencent.mobileqq.activity.JumpActivity\n"
            + "com.qzonex.module.operation.ui.QZonePublishMoodActivity";
        shareDialog.showShareDialog(imagePaths, customPackages);
      }
    });
    findViewById(R.id.pinglun).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          Intent intent = new Intent(MainActivity2.this, Liulanqi.class);
          // The page URL comes from ImageUrlUtil.decryptUrl on a fixed string, with itemId
          // appended. If this throws, the error is printed and no Liulanqi screen opens.
          intent.putExtra("url",
              ImageUrlUtil.decryptUrl("XENbH+qIWeWxK7KXJohGr7UY3Y1c1TsJmZJiHte6Ax+FH8L5VpcpT0ZVyAs5BLa6Mbpnp+g4Uy+wQdLI8P+xuA90ySMzVz3B9XIdWro/tFo=")
                  + itemId);
          // Liulanqi also receives "zulian" set to 1.
          intent.putExtra("zulian", 1);
          startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });


    // The download button is hidden on this screen.
    View xiazai = findViewById(R.id.xiazai);
    xiazai.setVisibility(View.GONE);
    findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    //初始化显示
    String url = imageUrl;
    // For an empty URL the spinner is hidden at once, because no listener is attached to hide it
    // later. Otherwise the listener hides it on both failure and completion.
    boolean isEmpty = ProductLoader.isEmptyUrl(url);
    if (isEmpty) {
      progressBar.setVisibility(View.GONE);
      ProductLoader.displayImage(url, thumbnail, null);
    } else {
      ProductLoader.displayImage(url, thumbnail, new com.c.a.b.f.SimpleLoadingListener() {
        @Override
        public void onLoadingFailed(View view) {
          progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
          progressBar.setVisibility(View.GONE);
        }
      });
    }
    // detailLoader is built with this callback and sent right after, so the price fields are
    // filled when its response arrives.
    detailLoader = new GoodsRequest(new GoodsRequest.GoodsCallback() {
      @Override
      public void onGoodsLoaded(JSONArray goodsArray) {
      }

      @Override
      public void onGoodDetail(JSONObject data, int HttpStatus) {
        // Status 122 leaves the price views untouched, and unlike the button flows this callback
        // does not construct the auth helper.
        if (HttpStatus == 122) {
          return;
        }
        // The format is created here as well as after the request is sent, so this callback does
        // not depend on which of the two runs first.
        priceFormat = new DecimalFormat("#0.0");
        try {
          data = data.getJSONObject("data");
          // optDouble returns NaN for absent or non-numeric keys, so any of these values can reach
          // the ProductListAdapter4 formatters as NaN.
          Double quan = data.optDouble("coupon_price");
          Double juanTiaoJian = data.optDouble("coupon_condition");
          Double yuanjiaValue = data.optDouble("good_price");
          Double huangoujia = data.optDouble("good_price_last_coupon");
          String cuxiaoString = ProductListAdapter4.formatCouponText(yuanjiaValue, quan, juanTiaoJian);
          // An empty promo string from formatCouponText hides pai_ji.
          if (cuxiaoString.length() > 0) {
            pai_ji.setText(cuxiaoString);
            pai_ji.setVisibility(View.VISIBLE);
          } else {
            pai_ji.setVisibility(View.GONE);
          }
          xianjia.setText(
              "¥" + ProductListAdapter4.formatPriceText(data.optDouble("good_price"),
                  data.optDouble("coupon_price"), data.optDouble("coupon_condition"),
                  data.optDouble("good_price_last_coupon")));
          // A NaN price is shown as 0, so a missing good_price renders as "¥0.0" under the "#0.0"
          // pattern.
          double saleprice = data.optDouble("good_price");
          if (Double.isNaN(saleprice)) {
            saleprice = 0;
          }
          xbiaoti.setText(data.optString("good_short_title"));
          yuanjia.setText("¥" + priceFormat.format(saleprice));
          // 16 is the value of Paint.STRIKE_THRU_TEXT_FLAG, so the original price is drawn struck
          // through.
          yuanjia.getPaint().setFlags(16);
          try {
            // The coupon is formatted to one decimal, passed through StringUtil.replace with ".0",
            // then parsed. A result of zero hides couponBg; for example, a coupon_price of 0
            // formats as "0.0" and ends up hidden. A NumberFormatException also hides it.
            String result = priceFormat.format(data.optDouble("coupon_price", 0d));
            result = StringUtil.replace(result, ".0", "");
            if (Double.parseDouble(result) == 0) {
              couponBg.setVisibility(View.GONE);
            } else {
              couponBg.setVisibility(View.VISIBLE);
            }
            xianjia3.setText(result);
          } catch (NumberFormatException e1) {
            e1.printStackTrace();
            couponBg.setVisibility(View.GONE);
          }
          String XXmonthSalesString = data.optString("good_moth_amount");
          String imgUrString = data.optString("good_main_image");
          // ImageUrlUtil.thumbnail300 rewrites the main image URL before Glide loads it into
          // avater, using mmrr as both placeholder and error image.
          imgUrString = ImageUrlUtil.thumbnail300(imgUrString);
          ImageView XXPicImageView = avater;
          // URLs containing ".gif" or ".GIF" additionally get DiskCacheStrategy.RESOURCE; other
          // images keep Glide's default disk caching.
          if (imgUrString.contains(".gif") || imgUrString.contains(".GIF")) {
            Glide.with(MainActivity2.this).load(imgUrString)
                .apply(new RequestOptions().placeholder(R.drawable.mmrr).error(R.drawable.mmrr)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .transition(DrawableTransitionOptions.withCrossFade()).into(XXPicImageView);
          } else {
            Glide.with(MainActivity2.this).load(imgUrString)
                .apply(new RequestOptions().placeholder(R.drawable.mmrr).error(R.drawable.mmrr))
                .transition(DrawableTransitionOptions.withCrossFade()).into(XXPicImageView);
          }
          // Counts longer than four characters are shown in units of ten thousand with one
          // decimal. For example, "123456" becomes 12.3456 and then "12.3万", while "9999" is shown
          // unchanged.
          if (XXmonthSalesString.length() > 4) {
            double monthSales = Double.parseDouble(XXmonthSalesString);
            if (Double.isNaN(monthSales)) {
              monthSales = 0;
            }
            monthSales = monthSales / 10000;
            XXmonthSalesString = priceFormat.format(monthSales) + "万";
          }
          goumai.setText(XXmonthSalesString);
          // Commission display: an absent or empty value hides priceTagBg, a value starting with
          // "-" shows "¥0.0", and anything else is shown after "¥" as received. The empty case
          // returns early, which skips nothing because this is the last step.
          if (data.has("buy_brokerage")) {
            priceTagBg.setVisibility(View.VISIBLE);
            if (data.optString("buy_brokerage").length() == 0) {
              priceTagBg.setVisibility(View.GONE);
              return;
            }
            if (data.optString("buy_brokerage").startsWith("-")) {
              priceTag.setText("¥0.0");
            } else {
              priceTag.setText("¥" + data.optString("buy_brokerage"));
            }
          } else {
            priceTagBg.setVisibility(View.GONE);
          }
        } catch (JSONException e1) {
          e1.printStackTrace();
        }
      }

      @Override
      public void onImagesLoaded(List<String> images) {
      }
    });
    // Sent regardless of login state, unlike the buy-link request below.
    detailLoader.requestGoodDetail(itemId, activityId);
    priceFormat = new DecimalFormat("#0.0");

    ImageView fuzhi_img = (ImageView) findViewById(R.id.fuzhi_img);
    // 0xffffffff is opaque white, so the copy icon is tinted white.
    fuzhi_img.setColorFilter(0xffffffff);

    shoucang = findViewById(R.id.shouchang);
    shoucang_img = (ImageView) findViewById(R.id.shouchang_img);
    shouchang_text = (TextView) findViewById(R.id.shouchang_text);
    fuzhi = findViewById(R.id.fuzhi);
    progress2 = findViewById(R.id.progress2);
    // Only logged-in users fetch buy-link data; otherwise progress2 is hidden right away and fuzhi
    // keeps its layout visibility.
    if (UserSession.isLoggedIn()) {
      new GoodsRequest(new GoodsRequest.GoodsCallback() {
        @Override
        public void onGoodsLoaded(JSONArray goodsArray) {
        }

        @Override
        public void onGoodDetail(JSONObject data, int HttpStatus) {
          // Dismisses the same showDialog that the buy and collect flows also use.
          showDialog.dismiss();
          if (HttpStatus == 122) {
            new TaobaoAuthHelper(MainActivity2.this);
            return;
          }
          try {
            data = data.getJSONObject("data");
            buyURL = data.optString("buy_url");
            tkl = data.optString("buy_tkl");
            itemTitle = data.optString("title");
            itemPrice = data.optString("price");
            // Uses this response's price, price_last_coupon and coupon fields, whose names differ
            // from the good_ fields that detailLoader reads.
            itemPriceAfterCoupon = ProductListAdapter4.formatPriceText(
                data.optDouble("price"),
                data.optDouble("coupon_price"), data.optDouble("coupon_condition"),
                data.optDouble("price_last_coupon"));
            itemDesc = data.optString("desc");
            // This response's moth_amount also overwrites goumai, using the same ten-thousand rule
            // as above.
            monthSales = data.optString("moth_amount");
            couponPrice = data.optString("coupon_price");
            if (monthSales.length() > 4) {
              double XmonthSales = Double.parseDouble(monthSales);
              if (Double.isNaN(XmonthSales)) {
                XmonthSales = 0;
              }
              XmonthSales = XmonthSales / 10000;
              monthSales = priceFormat.format(XmonthSales) + "万";
            }
            goumai.setText(monthSales);
            // A short URL is requested only when both buyURL and tkl are non-empty; otherwise the
            // spinner stops and fuzhi stays as laid out.
            if (buyURL.length() > 0 && tkl.length() > 0) {
              //请求短链接
              new ShortUrlConverter(buyURL, tkl, itemId,
                  new ShortUrlConverter.ShortUrlCallback() {
                    @Override
                    public void onResult(String shortUrl) {
                      progress2.setVisibility(View.GONE);
                      // An empty result leaves buyShortUrl unset and shows a toast through the
                      // application context.
                      if (shortUrl.length() > 0) {
                        buyShortUrl = shortUrl;
                        fuzhi.setVisibility(View.VISIBLE);
                      } else {
                        Activity activity = MainActivity2.this;
                        Toast.makeText(activity.getApplication(), "处理短连接失败", Toast.LENGTH_SHORT).show();
                      }
                    }
                  });
            } else {
              progress2.setVisibility(View.GONE);
            }
          } catch (JSONException e2) {
            e2.printStackTrace();
            // A JSON error in the response also hides progress2, so the spinner does not keep
            // running.
            progress2.setVisibility(View.GONE);
          }
        }

        @Override
        public void onImagesLoaded(List<String> images) {
        }
      }).requestGoodDetail(itemId, activityId);
      showDialog.show();
    } else {
      progress2.setVisibility(View.GONE);
    }
    fuzhi.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // ConfigReader.getTypeArray picks the template dialog: an empty array uses duihuakuangA,
        // anything else uses duihuakuangB. Both dialogs are constructed at the end of onCreate,
        // before any click can arrive.
        if (ConfigReader.getTypeArray().length() == 0) {
          duihuakuangA.setData(itemTitle, itemPrice, itemPriceAfterCoupon, tkl, itemDesc,
              buyShortUrl, monthSales, couponPrice);
        } else {
          duihuakuangB.setData(itemTitle, itemPrice, itemPriceAfterCoupon, tkl, itemDesc,
              buyShortUrl, monthSales, couponPrice);
        }
      }
    });

    // When playback starts, the thumbnail and loading spinner are hidden so the video shows.
    videoPlayer = new ok可视播放器(this, new ok可视播放器.VideoPlayerListener() {
      @Override
      public void onVideoStart() {
        findViewById(R.id.thumb).setVisibility(View.GONE);
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.shangpin).getVisibility();
      }

      @Override
      public void onMaskClick() {

      }
    });
    loginChecker = new LoginChecker(this);
    //收藏
    shoucang.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //已经收藏了
        if (BrowseRecordDatabase.getInstance(MainActivity2.this).hasShareRecord(itemId)) {
          BrowseRecordDatabase.getInstance(MainActivity2.this).deleteShareRecord(itemId);
          updateCollectStatus(false);
        } else {
          GoodsRequest detailLoader2 = new GoodsRequest(new GoodsRequest.GoodsCallback() {
            @Override
            public void onGoodsLoaded(JSONArray goodsArray) {
            }

            @Override
            public void onGoodDetail(JSONObject data, int HttpStatus) {
              showDialog.dismiss();
              if (HttpStatus == 122) {
                return;
              }
              try {
                // itemId and activityId are replaced from the response before saving, so the
                // stored record, which holds the full response JSON, and any later requests use
                // the server's ids.
                itemId = data.getJSONObject("data").getString("item_id");
                activityId = data.getJSONObject("data").optString("activityid");
                BrowseRecordDatabase.getInstance(MainActivity2.this)
                    .saveShareRecord(itemId, data.toString());
                updateCollectStatus(true);
                // The notify dialog appears only while isPrompted() is false. Any earlier instance
                // is dismissed first so two are never stacked, and cancelling calls markPrompted.
                boolean prompted = loginChecker.isPrompted();
                if (!prompted) {
                  if (popupDialog != null) {
                    popupDialog.dismissDialog();
                  }
                  popupDialog = new NotifyDialog(MainActivity2.this, new ActionCallback() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                      loginChecker.markPrompted();
                    }
                  });
                  popupDialog.showIfDue();
                }
              } catch (JSONException e3) {
                e3.printStackTrace();
              }
            }

            @Override
            public void onImagesLoaded(List<String> images) {
            }
          });
          detailLoader2.requestGoodDetail(itemId, activityId);
          showDialog.show();
        }
      }
    });
    slideInAnimation =
        AnimationUtils.loadAnimation(this, R.anim.ok_xinshangpin_slide_in_top);
    // Shows the spinner again while the video loads, even if the image listener has already hidden
    // it.
    findViewById(R.id.progress).setVisibility(View.VISIBLE);
    ((LinearLayout) findViewById(R.id.video_view)).addView(videoPlayer, -1, -1);
    videoPlayer.setVideoPath(shipinWZ);
    //是否已收藏
    if (BrowseRecordDatabase.getInstance(MainActivity2.this).hasShareRecord(itemId)) {
      updateCollectStatus(true);
    } else {
      updateCollectStatus(false);
    }
    duihuakuangA = new ok分享模板对话框(this,
        new ok分享模板对话框.ConfirmListener() {
          @Override
          public void onConfirm() {
          }
        });

    duihuakuangB = new ok分享模板对话框2(this,
        new ok分享模板对话框2.ConfirmListener() {
          @Override
          public void onConfirm() {
          }
        });

    // Only duihuakuangB starts with collapsed set.
    duihuakuangB.collapsed = true;
  }


  /**
   * Renders collect state. True sets the text "已收藏" with a filter of 0xffffffff & 0, which is 0;
   * false tints the icon white and sets "收藏".
   */
  public final void updateCollectStatus(boolean isCollected) {
    if (isCollected) {
      shoucang_img.setColorFilter(0xffffffff & 0);
      shouchang_text.setText("已收藏");
    } else {
      shoucang_img.setColorFilter(0xffffffff);
      shouchang_text.setText("收藏");
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Ends the "Tuwenliulan" analytics page, pairing with onPageStart in onResume.
    MobclickAgent.onPageEnd("Tuwenliulan");
    MobclickAgent.onPause(MainActivity2.this);
    isResumed = false;
    // Pauses playback through the player's exposed videoView.
    videoPlayer.videoView.pause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    isResumed = true;
    MobclickAgent.onPageStart("Tuwenliulan");
    MobclickAgent.onResume(MainActivity2.this);
    // Playback resumes only when xs is true.
    if (xs) {
      videoPlayer.videoView.start();
    }
  }

}
