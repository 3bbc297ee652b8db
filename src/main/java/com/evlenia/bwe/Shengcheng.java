/*
 * Builds a share page for one goods record or for a batch of them, passed in as JSON under the
 * "json" extra. The page shows a poster area, a grid of selectable pictures and an editable share
 * text. onCreate parses the record into string fields, picks a text source in updateWenanText and
 * then branches on "types". A batch is walked one item at a time through loadGoodsImages and
 * ItemImageSaver, while a single record has one poster PNG written to the cache by PosterComposer
 * or ImageWriter and made imageAdapter.localPath. The touch listener, messageHandler and the
 * ShareDialog callbacks change selection state in imageAdapter, and fenxiang reads that state to
 * share, save or copy.
 */
package com.evlenia.bwe;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lormemex.jingdong.huadong.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.d.a.DensityUtil;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.share.duihua.HintDialog;
import com.lormemex.share.duihua.ShareDialog;
import com.lormemex.share.duihua.ok分享模板对话框;
import com.lormemex.share.duihua.ok分享模板对话框2;
import com.lormemex.zsqdlb.keshi.ZGridView;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.ConfigReader;
import com.lormemex.zsq.net.request.MiddleUrlLoader;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.ImagePickAdapter;
import com.lormemex.zsqdlb.keshi.Biaoqingbianji;
import com.lormemex.zsqdlb.util.FileUtil;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.hitomi.aslibrary.ActivitySwitcher;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The onCancel and onDismiss2 overrides are callbacks that ShareDialog can reach, because
 * shareImages passes this activity to it. Most state lives in package-private fields that the
 * anonymous listeners and the inner Runnables read and write once their background work has
 * finished.
 */
public class Shengcheng extends AppCompatActivity implements ShareDialog.ShareCallback, ImagePickAdapter.SelectListener {

    /**
     * Launch mode read from the "faxian" extra. Mode 1 hides the main container, disables
     * thumbnail dragging, and makes autoShareIfNeeded open sharing as soon as images are ready.
     * onCancel resets it to 0, so a cancelled share does not start again or close the page.
     */
    int mode = 0;
    /**
     * True for every "types" value except 2; the touch listener only picks up thumbnails while
     * this is set.
     */
    boolean gridMode = false;
    /**
     * Path of the cached poster PNG. PosterComposer and ImageWriter clear it in their constructors
     * and set it again once the file has been written.
     */
    String cachedImagePath = "";
    /**
     * Source URL of the picture the cached poster was made from; syncImageList leaves out any grid
     * URL that contains it when it rebuilds the items.
     */
    String cachedUrl = "";
    /**
     * Screen position of the touched thumbnail when the floating drag copy appears; ACTION_MOVE
     * adds the finger's offset from the down point to it.
     */
    int imgStartX;
    int screenWidth;
    int imgStartY;
    String sellerId;
    /**
     * Dialog opened by the reward-rules button.
     */
    HintDialog rewardDialog;

    /**
     * Shows goodPrice; showGoodsImage sets the strike-through flag on its paint.
     */
    TextView originalPriceView;

    TextView afterCouponLabel;

    /**
     * Shows which text source is in use. Tapping it loads the current goods fields into the
     * matching template dialog, but only for records that have neither the jingdong nor the
     * pinduoduo flag.
     */
    TextView editTemplateButton;

    /**
     * Runs when sharing is cancelled. Mode drops to 0 so no later auto-share or close happens. If
     * no poster file was made (localPath empty), the poster area and drag hint are hidden, the
     * local picture is deselected and the grid goes back to three columns. The main container is
     * shown because mode 1 starts with it invisible.
     */
    @Override
    public void onCancel() {
        mode = 0;
        if (imageAdapter.localPath.length() == 0) {
            gridContainer.setVisibility(View.GONE);
            dragHintView.setVisibility(View.GONE);
            imageAdapter.hasLocalFirst = false;
            imageGrid.setNumColumns(3);
        }
        mainContainer.setVisibility(View.VISIBLE);
        imageAdapter.notifyDataSetChanged();
    }

    String cacheDir;
    LoadingDialog loadingDialog;

    /**
     * In mode 1 the main container was never shown, so dismissing the share dialog closes the
     * activity with a fade. In other modes the page stays open.
     */
    @Override
    public void onDismiss2() {
        if (mode == 1) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Grid items are maps keyed "img" and "xuanzhong", where "1" means selected and "0" not.
     * localPath and hasLocalFirst describe the cached poster, which fenxiang puts first in the
     * share list when the flag is set.
     */
    ImagePickAdapter imageAdapter;

    /**
     * setTexts2 receives the text built by setShareText and by the checkbox and button handlers.
     * getTexts2 feeds the copy button, and getTexts is what saveWenanHistory stores.
     */
    Biaoqingbianji shareTextEditor;

    /**
     * Parsed "json" extra. Its "types" value picks the layout: 2 is a batch under "goods", 0 is a
     * single record whose poster comes from MiddleUrlLoader, and any other value is a single
     * record whose poster is the chosen picture itself.
     */
    JSONObject goodsJson;
    /**
     * Cleared in showGoodsImage before a poster load and set by ImageWriter once the poster file
     * exists.
     */
    boolean imageReady = false;
    View mainContainer;
    ImageView placeholderImage;
    RadioButton radioTemplate1;
    RadioButton radioTemplate2;
    RadioButton radioTemplate3;
    CheckBox inviteCodeCheck;
    ShareDialog shareHelper;
    Drawable selectedIcon;
    Drawable unselectedIcon;
    TextView wenanLeftButton;
    TextView wenanRightButton;
    ImageView bigImageView;
    ImageView selectAllCheckbox;
    AbsoluteLayout dragLayout;
    Bitmap launcherBitmap;
    String salesVolume = "";
    /**
     * Shared by the four share buttons; fenxiang tells them apart by view id.
     */
    public View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fenxiang(v);
        }
    };
    int screenHeight;
    /**
     * The record's "tm" value; "1" switches the icon shown before the title in showGoodsImage.
     */
    String tmFlag = "0";
    View gridContainer;
    TextView descView;
    TextView salesView;
    ImageView qrImageView;
    int[] locationBuf;
    /**
     * Inset in pixels that keeps touches at the very edge of the grid and of the drop zone from
     * counting as inside.
     */
    int pad5 = DensityUtil.dip2px(5);
    /**
     * Size of the top strip of a thumbnail where a tap toggles selection instead of opening the
     * preview.
     */
    int touchSlop = DensityUtil.dip2px(40);
    ZGridView imageGrid;
    /**
     * Picture URLs from "images" for single records; stays empty for a batch.
     */
    ArrayList<String> imageUrls;
    /**
     * Goods objects from "goods" for a batch (types 2); stays empty otherwise.
     */
    ArrayList<JSONObject> goodsList;
    /**
     * Key under which this instance is registered in ActivityRegistry; both finish and onDestroy
     * unregister it.
     */
    String pageTag = "";
    View couponBg;
    String couponPrice = "";
    /**
     * Value of "fxje". The string "-1" hides the reward-rules area; any other value is shown after
     * a currency sign.
     */
    String commissionAmount = "";
    TextView countMoneyView;
    View bottomBg;
    TextView titleView;
    TextView dragHintView;
    ImageView mainImageView;
    String jsonText;
    /**
     * All picture URLs, or all batch main_url values, joined with no separator.
     */
    String imageUrlsConcat = "";
    String goodTitle = "";
    String goodPrice = "";
    String finalPrice = "";
    /**
     * Value of "wenan". It fills both the #推荐语# and #推荐内容# markers and is the HTML shown in the
     * poster description.
     */
    String recommendText = "";
    /**
     * Value of "tkl"; the lk_share_taokouling button copies it to the clipboard.
     */
    String taokouling = "";
    String orderUrl = "";
    /**
     * Share text without the invite-code footer. It is kept apart so that toggling the checkbox
     * rebuilds the footer from it instead of stacking a second one.
     */
    String shareText = "";
    /**
     * Set by saveImagesToAlbum just before saveImageToGallery reads it.
     */
    String saveDir = "";
    String extraText = "";

    /**
     * Unregistration happens both here and in onDestroy, so the tag is removed whichever of the
     * two runs.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityRegistry.getInstance().unregister(pageTag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(pageTag);
    }

    View wenanContainer;
    View titleContainer;
    TextView afterCouponView;
    TextView couponView;

    /**
     * With no server template types, the title comes from the built-in template at the index saved
     * under xfmbbjid_xb. With types, the saved title jpmumorenbiaoti is kept only if some entry's
     * "name" equals it; otherwise entry 0's name is used. For example, a saved title that is no
     * longer on the server falls back to entry 0. A JSON error returns the built-in title.
     */
    public static String getDefaultCopyTitle() {
        if (ConfigReader.getTypeArray().length() == 0) {
            return ok分享模板对话框.getTitleAt(PrefsUtil.getInt3("peizhi", "xfmbbjid_xb"));
        } else {
            try {
                String title = PrefsUtil.getStringWithDefault("peizhi", "jpmumorenbiaoti", "");
                JSONArray typeArray = ConfigReader.getTypeArray();
                for (int i = 0; i < typeArray.length(); i++) {
                    if (title.equals(typeArray.getJSONObject(i).getString("name"))) {
                        return title;
                    }
                }
                return ConfigReader.getTypeArray().getJSONObject(0).getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
                return ok分享模板对话框.getTitleAt(PrefsUtil.getInt3("peizhi", "xfmbbjid_xb"));
            }
        }
    }

    /**
     * Looks up the entry whose "name" equals getDefaultCopyTitle and returns its "copy_text", or
     * entry 0's text when none matches. It falls back to the built-in body under the same
     * conditions as the title, so title and body come from the same source.
     */
    private static String getCopyTemplateText() {
        if (ConfigReader.getTypeArray().length() == 0) {
            return ok分享模板对话框.getBodyAt(PrefsUtil.getInt3("peizhi", "xfmbbjid_xb"));
        } else {
            try {
                String defaultTitle = getDefaultCopyTitle();
                JSONArray typeArray = ConfigReader.getTypeArray();
                for (int i = 0; i < typeArray.length(); i++) {
                    if (defaultTitle.equals(typeArray.getJSONObject(i).getString("name"))) {
                        return typeArray.getJSONObject(i).getString("copy_text");
                    }
                }
                return ConfigReader.getTypeArray().getJSONObject(0).getString("copy_text");
            } catch (JSONException e) {
                e.printStackTrace();
                return ok分享模板对话框.getBodyAt(PrefsUtil.getInt3("peizhi", "xfmbbjid_xb"));
            }
        }
    }

    /**
     * Used when the share text comes from the goods record itself: both template choices are
     * hidden, and a third, checked button names the source.
     */
    private void showSingleTemplateLabel(String label) {
        radioTemplate1.setVisibility(View.GONE);
        radioTemplate2.setVisibility(View.GONE);
        radioTemplate3.setVisibility(View.VISIBLE);
        radioTemplate3.setChecked(true);
        radioTemplate3.setText(label);
    }

    String primaryText = "";
    String promoText = "";

    /**
     * Registers the page, reads the extras and the goods JSON into fields, sends a report and
     * wires every button, then branches on "types". Type 2 starts the batch chain at item 0. Type
     * 0 reuses or builds the poster for the first picture. Other values untick the first picture
     * and render it through showGoodsImage. Any exception while parsing, or a record with no
     * pictures or goods, finishes the page before the views are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTag = "Shengcheng" + ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(pageTag, this);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        primaryText = ImageUrlUtil.decryptUrl("Cy/NIAn5Wo88HXGLWiQqrWIheCEFFSjb54JCjEv2k72Vu+4/DbbyGddGHE3rKC5U8xeOohRWWgMydRxv4g7zlQ==");
        promoText = ImageUrlUtil.decryptUrl("Czv5HrOgP2J3YZQUQvBaG0tNeAYhdQlUVU4gnxbQTbW1iW9Q9Xi0qgEu5k5n0ZXD");
        launcherBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        setContentView(R.layout.fenxaingling2);
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
        mainContainer = findViewById(R.id.zongbj);
        ((ViewGroup) mainContainer.getParent())
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false leaves every touch on the parent unconsumed, so events
                        // still reach its children.
                        return false;
                    }
                });
        // Gives Tuwenliulan this activity's handler, so that class can post the what codes 1 to 4
        // handled in messageHandler.
        Tuwenliulan.messageHandler = messageHandler;
        findViewById(R.id.lk_money_img);
        findViewById(R.id.lk_go);
        int xintiao;
        try {
            mode = 0;
            // A missing key reads as 0. A missing extras bundle throws instead, which is caught
            // and also leaves mode at 0.
            try {
                mode = getIntent().getExtras().getInt("faxian");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Chooses the report sent further down: 0 sends the goods report with the item ids,
            // and any other value sends report 4.
            try {
                xintiao = getIntent().getExtras().getInt("xintiao");
            } catch (Exception e) {
                e.printStackTrace();
                xintiao = 0;
            }
            // Mode 1 keeps the main content hidden while images are prepared for the automatic
            // share.
            if (mode == 1) {
                mainContainer.setVisibility(View.INVISIBLE);
            } else {
                mainContainer.setVisibility(View.VISIBLE);
            }
            radioTemplate1 = (RadioButton) findViewById(R.id.radioButton1);
            radioTemplate2 = (RadioButton) findViewById(R.id.radioButton2);
            radioTemplate3 = (RadioButton) findViewById(R.id.radioButton3);
            inviteCodeCheck = (CheckBox) findViewById(R.id.checkBox1);
            findViewById(R.id.zhong_hui2).setVisibility(View.GONE);
            // The checkbox state is stored under shengcheng_yaoqiangma in the peizhi preferences
            // and restored here.
            inviteCodeCheck.setChecked(PrefsUtil.getBoolean3("peizhi", "shengcheng_yaoqiangma",
                    false));
            inviteCodeCheck
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts from shareText, which never holds the footer, so unchecking
                            // removes the footer and checking adds exactly one.
                            String baseText = shareText;
                            PrefsUtil.putBoolean("peizhi", "shengcheng_yaoqiangma",
                                    inviteCodeCheck.isChecked());
                            if (inviteCodeCheck.isChecked()) {
                                baseText = baseText + "\n----------------\n应用商店下载【熊司令】享受更多优惠券商品，邀请码：" + UserSession.getInviteCode();
                            }
                            shareTextEditor.setTexts2(baseText);
                        }
                    });
            // A saved template index of 0 checks the first button; any other value checks the
            // second.
            if (PrefsUtil.getInt3("peizhi", "xfmbbjid_xb") == 0) {
                radioTemplate1.setChecked(true);
            } else {
                radioTemplate2.setChecked(true);
            }
            radioTemplate1
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Selects template 0 in whichever dialog matches the configuration,
                            // the built-in one when the server type array is empty. It saves the
                            // choice, runs the dialog's confirm listener (which calls
                            // refreshShareText) and dismisses the dialog.
                            if (ConfigReader.getTypeArray().length() == 0) {
                                templateDialog.setData(
                                        goodTitle, goodPrice, finalPrice, taokouling,
                                        recommendText, orderUrl, salesVolume, couponPrice
                                );
                                templateDialog.adapter.selectedIndex = 0;
                                ok分享模板对话框.saveSelection(templateDialog.adapter.selectedIndex);
                                templateDialog.listener.onConfirm();
                                templateDialog.dialog.dismiss();
                            } else {
                                templateDialogAlt.setData(
                                        goodTitle, goodPrice, finalPrice, taokouling,
                                        recommendText, orderUrl, salesVolume, couponPrice
                                );
                                templateDialogAlt.adapter.selectedIndex = 0;
                                templateDialogAlt.saveSelection(templateDialogAlt.adapter.selectedIndex);
                                templateDialogAlt.listener.onConfirm();
                                templateDialogAlt.dialog.dismiss();
                            }
                        }
                    });
            radioTemplate2
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same steps as the first button, with template index 1.
                            if (ConfigReader.getTypeArray().length() == 0) {
                                templateDialog.setData(
                                        goodTitle, goodPrice, finalPrice, taokouling,
                                        recommendText, orderUrl, salesVolume, couponPrice
                                );
                                templateDialog.adapter.selectedIndex = 1;
                                ok分享模板对话框.saveSelection(templateDialog.adapter.selectedIndex);
                                templateDialog.listener.onConfirm();
                                templateDialog.dialog.dismiss();
                            } else {
                                templateDialogAlt.setData(
                                        goodTitle, goodPrice, finalPrice, taokouling,
                                        recommendText, orderUrl, salesVolume, couponPrice
                                );
                                templateDialogAlt.adapter.selectedIndex = 1;
                                templateDialogAlt.saveSelection(templateDialogAlt.adapter.selectedIndex);
                                templateDialogAlt.listener.onConfirm();
                                templateDialogAlt.dialog.dismiss();
                            }
                        }
                    });
            // A missing "json" extra or invalid JSON throws here, and the outer catch finishes the
            // page.
            jsonText = getIntent().getExtras().getString("json");
            goodsJson = new JSONObject(jsonText);
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
            imageUrls = new ArrayList<String>();
            goodsList = new ArrayList<JSONObject>();
            // Non-batch records collect "images" and stamp create_time on the record itself. A
            // batch collects "goods" and stamps only its first entry. getJSONArray throws when the
            // array is absent, which ends the page.
            if (goodsJson.optInt("types", 0) != 2) {
                JSONArray imagesJson = goodsJson.getJSONArray("images");
                for (int i = 0; i < imagesJson.length(); i++) {
                    imageUrls.add(imagesJson.optString(i));
                    imageUrlsConcat += imagesJson.optString(i);
                }
                goodsJson.put("create_time", TimeUtil.currentTimestampSeconds());
            } else {
                JSONArray goodsJ = goodsJson.getJSONArray("goods");
                goodsJson
                        .getJSONArray("goods")
                        .getJSONObject(0)
                        .put("create_time", TimeUtil
                                .currentTimestampSeconds());
                for (int i = 0; i < goodsJ.length(); i++) {
                    goodsList.add(goodsJ.getJSONObject(i));
                    imageUrlsConcat = (imageUrlsConcat + goodsJ.getJSONObject(i).optString("main_url"));
                }
            }
            goodTitle = goodsJson.optString("good_title");
            goodPrice = goodsJson.optString("good_price");
            finalPrice = goodsJson.optString("end_Price");
            salesVolume = goodsJson.optString("xiaoliang");
            // goodsJson.get throws when good_qhj is missing, and the inner catch absorbs it, so
            // finalPrice keeps end_Price. A non-zero value replaces it in two-decimal form, so
            // 12.5 becomes "12.50".
            try {
                if (goodsJson.get("good_qhj") != null
                        && goodsJson.optDouble("good_qhj") != 0.0D) {
                    DecimalFormat df = new DecimalFormat("#0.00");
                    finalPrice = ("" + df.format(goodsJson.optDouble("good_qhj")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            recommendText = goodsJson.optString("wenan");
            taokouling = goodsJson.optString("tkl");
            orderUrl = goodsJson.optString("url");
            // coupon_price defaults to 0, is formatted to one decimal, and then has ".0" cut out.
            // So 5.0 becomes "5.0" and then "5", 5.5 stays "5.5", and 0 ends as "0".
            couponPrice = ("" + goodsJson.optDouble("coupon_price", 0.0D));
            sellerId = goodsJson.optString("seller_id");
            couponPrice = ("" + decimalFormat.format(Double
                    .parseDouble(couponPrice)));
            couponPrice = StringUtil.replace(couponPrice, ".0", "");
            commissionAmount = goodsJson.optString("fxje");
            tmFlag = goodsJson.optString("tm");
            if (imageUrls == null) {
                finish();
                return;
            }
            // These two checks end the page when the record has nothing to show: no images outside
            // a batch, or no goods inside one.
            if ((imageUrls.size() == 0)
                    && (goodsJson.optInt("types", 0) != 2)) {
                finish();
                return;
            }
            if ((goodsList.size() == 0)
                    && (goodsJson.optInt("types", 0) == 2)) {
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        if (xintiao == 0) {
            String itemId = goodsJson.optString("item_id");
            // Reports platform_type 1 or 2 for the jingdong or pinduoduo flag. Otherwise it
            // reports 0 with either the single item_id or, for a batch, every item_id joined by
            // commas, so ids 11 and 22 give "&platform_type=0&good_id=11,22".
            if (goodsJson.optBoolean("jingdong", false)) {
                application
                        .report(
                                2,
                                ("&platform_type=1&good_id=" + itemId)
                        );
            } else if (goodsJson.optBoolean("pinduoduo", false)) {
                application
                        .report(
                                2,
                                ("&platform_type=2&good_id=" + itemId)
                        );
            } else if (goodsList.size() > 0) {
                String goodsIds = "";
                for (int i = 0; i < goodsList.size(); i++) {
                    if (goodsIds.length() == 0) {
                        goodsIds = goodsList.get(i).optString("item_id");
                    } else {
                        goodsIds = (goodsIds + "," + goodsList.get(i)
                                .optString("item_id"));
                    }
                }
                application
                        .report(2,
                                ("&platform_type=0&good_id=" + goodsIds));
            } else {
                application
                        .report(
                                2,
                                ("&platform_type=0&good_id=" + itemId)
                        );
            }
        } else {
            // Report 4 carries no extra arguments.
            application.report(4, new String[0]);
        }
        loadingDialog = new LoadingDialog(this);
        editTemplateButton = (TextView) findViewById(R.id.tv_edit_template);
        shareTextEditor = (Biaoqingbianji) findViewById(R.id.lk_dialog_content);
        selectedIcon = getResources().getDrawable(
                R.drawable.post_right_selest);
        unselectedIcon = getResources().getDrawable(
                R.drawable.post_right_unselect);
        // setCompoundDrawables draws nothing without explicit bounds, so both icons get their
        // minimum size before initWenanIcons uses them.
        selectedIcon.setBounds(0, 0, selectedIcon.getMinimumWidth(),
                selectedIcon.getMinimumHeight());
        unselectedIcon.setBounds(0, 0, unselectedIcon.getMinimumWidth(),
                unselectedIcon.getMinimumHeight());
        wenanLeftButton = (TextView) findViewById(R.id.huifuwenan_xz);
        wenanRightButton = (TextView) findViewById(R.id.huifuwenan_xz_2);
        // initWenanIcons also calls refreshShareText, so the editor gets template text here before
        // updateWenanText picks the final source.
        initWenanIcons();
        wenanLeftButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the stored shezhikouling flag to false before the text is rebuilt
                        // from shareText. The other button does the same with shezhixiadan.
                        clearTaokoulingSetting();
                        String baseText = shareText;
                        initWenanIcons();
                        if (inviteCodeCheck.isChecked()) {
                            baseText += "\n----------------\n应用商店下载【熊司令】享受更多优惠券商品，邀请码：" + UserSession.getInviteCode();
                        }
                        shareTextEditor.setTexts2(baseText);
                    }
                });
        wenanRightButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearXiadanSetting();
                        String baseText = shareText;
                        initWenanIcons();
                        if (inviteCodeCheck.isChecked()) {
                            baseText += "\n----------------\n应用商店下载【熊司令】享受更多优惠券商品，邀请码：" + UserSession.getInviteCode();
                        }
                        shareTextEditor.setTexts2(baseText);
                    }
                });
        ImageView houtui = (ImageView) findViewById(R.id.houtui);
        houtui.setColorFilter(ContextCompat.getColor(
                Shengcheng.this, R.color.fenggezhuse2));
        ImageView backButton = houtui;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rewardDialog = new HintDialog(this);
        findViewById(R.id.lk_rewardrules).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rewardDialog.dialog.show();
                    }
                });
        findViewById(R.id.gengduo).setOnClickListener(
                shareClickListener);
        findViewById(R.id.lk_share_taokouling).setOnClickListener(
                shareClickListener);
        findViewById(R.id.lk_share_baocun).setOnClickListener(
                shareClickListener);
        findViewById(R.id.lk_share_fenxiang).setOnClickListener(
                shareClickListener);
        findViewById(R.id.lk_cope).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies whatever the editor currently holds, read through getTexts2.
                        DensityUtil.copyToClipboard(shareTextEditor.getTexts2());
                        Toast.makeText(getApplicationContext(), "分享文案已复制", Toast.LENGTH_LONG)
                                .show();
                    }
                });
        countMoneyView = (TextView) findViewById(R.id.lk_count_money);
        // Both template dialogs report a confirmed choice by calling refreshShareText, which
        // rebuilds the text only for records that have no text of their own.
        templateDialog = new ok分享模板对话框(this, new ok分享模板对话框.ConfirmListener() {
            @Override
            public void onConfirm() {
                refreshShareText();
            }
        });
        templateDialogAlt = new ok分享模板对话框2(this, new ok分享模板对话框2.ConfirmListener() {
            @Override
            public void onConfirm() {
                refreshShareText();
            }
        });
        // Only loads the current fields into the dialog; records with the jingdong or pinduoduo
        // flag get no action here.
        editTemplateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!goodsJson.optBoolean("jingdong", false)
                        && !goodsJson.optBoolean("pinduoduo", false)) {
                    if (ConfigReader.getTypeArray().length() == 0) {
                        templateDialog.setData(
                                goodTitle, goodPrice, finalPrice, taokouling,
                                recommendText, orderUrl, salesVolume, couponPrice
                        );
                    } else {
                        templateDialogAlt.setData(
                                goodTitle, goodPrice, finalPrice, taokouling,
                                recommendText, orderUrl, salesVolume, couponPrice
                        );

                    }
                }
            }
        });
        dragLayout = ((AbsoluteLayout) findViewById(R.id.yidong));
        dragLayout.setVisibility(View.VISIBLE);
        bottomBg = findViewById(R.id.dibu_bj);
        dragHintView = ((TextView) findViewById(R.id.tuodongtishi));
        dragImageView = ((ImageView) findViewById(R.id.yidong_img));
        dragLayout.setOnTouchListener(dragTouchListener);
        // Directory for every poster PNG; all the cache names built below start with it.
        cacheDir = StorageUtils.getOwnCacheDirectory(this,
                (application.storageDir)
                        + "/DFGLMTW").toString();
        imageGrid = (ZGridView) findViewById(R.id.lk_recyclerview);
        imageGrid.expandAll = true;
        imageAdapter = new ImagePickAdapter(this, this);
        imageGrid.setAdapter(imageAdapter);
        gridContainer = findViewById(R.id.datuerwei_bj);
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Sizes the poster area from the screen width. If dip2px(10) returns 30 and dip2px(15)
            // returns 45 on a 1080px screen, left = ((1080 - 30) / 2 - 45) / 2 = 240, so the
            // height is 240 * 3 + 30 = 750.
            int left = ((dm.widthPixels - DensityUtil.dip2px(10)) / 2 - DensityUtil.dip2px(15)) / 2;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.gridContainer
                    .getLayoutParams();
            layoutParams.height = (left * 3 + DensityUtil.dip2px(10));
            gridContainer.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bigImageView = ((ImageView) findViewById(R.id.datuerwei));
        selectAllCheckbox = ((ImageView) findViewById(R.id.checkBox));
        bigImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridContainer.setVisibility(View.VISIBLE);
                dragHintView.setVisibility(View.VISIBLE);
            }
        });
        // Toggles whether the local poster is shared and updates the icon before redrawing the
        // grid; updateSelectAllIcon has to follow each change to the flag.
        selectAllCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageAdapter.hasLocalFirst = !imageAdapter.hasLocalFirst;
                updateSelectAllIcon();
                imageAdapter.notifyDataSetChanged();
            }
        });
        updateSelectAllIcon();
        mainImageView = (ImageView) findViewById(R.id.img);
        placeholderImage = new ImageView(this);
        afterCouponLabel = (TextView) findViewById(R.id.wenan_quanhou_tou);
        titleView = (TextView) findViewById(R.id.wenan_biaoti);
        couponBg = findViewById(R.id.wenan_youhuiquan_bj);
        wenanContainer = findViewById(R.id.wenan_erwei_bj);
        // Keeps the title 60dp narrower than its container whenever the container is laid out
        // again.
        wenanContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                titleView.setWidth(right - left - DensityUtil.dip2px(60));
            }
        });
        titleContainer = findViewById(R.id.wenan_biaoti_bj);
        afterCouponView = (TextView) findViewById(R.id.wenan_quanhou);
        couponView = (TextView) findViewById(R.id.wenan_youhuiquan);
        originalPriceView = (TextView) findViewById(R.id.wenan_yuanjia);
        qrImageView = (ImageView) findViewById(R.id.wenan_erweima);
        descView = (TextView) findViewById(R.id.wenan_erweima_jianjie);
        salesView = (TextView) findViewById(R.id.wenan_xiaoliang);
        // The taokouling button shows only when the record has single-record pictures, so it is
        // hidden for a batch.
        if (imageUrls.size() > 0) {
            findViewById(R.id.lk_share_taokouling)
                    .setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lk_share_taokouling)
                    .setVisibility(View.GONE);
        }
        // Runs after all text and poster views are found, since the text source chosen there also
        // changes labels and button visibility.
        updateWenanText();
        if (goodsJson.optInt("types", 0) == 2) {
            gridMode = false;
            findViewById(R.id.lk_rewardrules).setVisibility(
                    View.GONE);
            gridContainer.setVisibility(View.GONE);
            dragHintView.setVisibility(View.GONE);
            imageAdapter.hasLocalFirst = false;
            imageGrid.setNumColumns(3);
            imageGrid.setVerticalSpacing(DensityUtil.dip2px(5));
            imageGrid.setHorizontalSpacing(DensityUtil.dip2px(5));
            imageGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
            imageGrid.setFadingEdgeLength(0);
            loadGoodsImages(0);
            return;
        } else if (goodsJson.optInt("types", -1) == 0) {
            gridMode = true;
            dragHintView.setVisibility(View.VISIBLE);
            if (commissionAmount.equals("-1")) {
                findViewById(R.id.lk_rewardrules).setVisibility(View.GONE);
            } else {
                countMoneyView.setText("¥ " + commissionAmount);
            }
            imageGrid.setNumColumns(2);
            imageGrid.setVerticalSpacing(DensityUtil.dip2px(5));
            imageGrid.setHorizontalSpacing(DensityUtil.dip2px(5));
            imageGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
            imageGrid.setFadingEdgeLength(0);
            // Each picture URL becomes a grid item through createSelectedItem before the first one
            // is used for the poster.
            for (int i = 0; i < imageUrls.size(); i++) {
                imageAdapter.items.add(ImagePickAdapter.createSelectedItem(imageUrls.get(i)));
            }
            if (imageUrls.size() > 0) {
                final String firstUrl = imageUrls.get(0);
                loadingDialog.setPrompt("获取中...");
                loadingDialog.show();
                // Poster cache name: channel, item_id, then activity_id when it is longer than
                // five characters (otherwise TimeUtil.currentTimestamp(1)), then the first URL's
                // hashCode. A later lookup hits only if every part comes out the same.
                final String url_cache = cacheDir + "/Img_tw_" + application.getChannel() + "_"
                        + goodsJson.optString("item_id")
                        + (goodsJson.optString("activity_id").length() > 5 ? goodsJson.optString("activity_id") : TimeUtil.currentTimestamp(1))
                        + firstUrl.hashCode() + ".png";
                // A cache hit repeats what PosterComposer does after writing the file: it shows
                // the poster, selects it, refreshes the grid and may auto-share, all without a
                // network request.
                if (FileUtil.exists2(url_cache)) {
                    cachedUrl = firstUrl;
                    cachedImagePath = url_cache;
                    imageAdapter.localPath = url_cache;
                    ImageLoader.getInstance().displayImage("file://" + cachedImagePath, bigImageView, application.imageOptions);
                    imageAdapter.hasLocalFirst = true;
                    updateSelectAllIcon();
                    syncImageList();
                    loadingDialog.dismiss();
                    autoShareIfNeeded();
                    return;
                }
                // Asks for the middle-image URL. The returned image is loaded and
                // written out by PosterComposer. A failed request (empty URL) dismisses the
                // dialog with a toast, and no share happens.
                new MiddleUrlLoader(
                        new MiddleUrlLoader.MiddleUrlCallback() {
                            @Override
                            public void onUrl(String middleUrl) {
                                if (middleUrl.length() > 0) {
                                    ImageLoader.getInstance().displayImage(middleUrl, mainImageView, application.imageOptions,
                                            new com.c.a.b.f.LoadingListener() {
                                                @Override
                                                public void onLoadingFailed(View view) {
                                                    loadingDialog.dismiss();
                                                    Toast.makeText(getApplicationContext(), "图片加载失败", Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                    new Thread(new PosterComposer(firstUrl, loadedImage, url_cache)).start();
                                                }
                                            });
                                    return;
                                }
                                loadingDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "图片加载失败", Toast.LENGTH_LONG).show();
                            }
                        });
                return;
            }
        } else {
            gridMode = true;
            dragHintView.setVisibility(View.VISIBLE);
            if (commissionAmount.equals("-1")) {
                findViewById(R.id.lk_rewardrules).setVisibility(View.GONE);
            } else {
                countMoneyView.setText("¥ " + commissionAmount);
            }
            imageGrid.setNumColumns(2);
            imageGrid.setVerticalSpacing(DensityUtil.dip2px(5));
            imageGrid.setHorizontalSpacing(DensityUtil.dip2px(5));
            imageGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
            imageGrid.setFadingEdgeLength(0);
            for (int i = 0; i < imageUrls.size(); i++) {
                imageAdapter.items.add(ImagePickAdapter.createSelectedItem(imageUrls.get(i)));
            }
            // The first picture is unticked in the grid because it becomes the poster, whose saved
            // file is then offered separately as the local image.
            if (imageUrls.size() > 0) {
                imageAdapter.items.get(0).put("xuanzhong", "0");
                showGoodsImage(imageUrls.get(0));
            }
        }

    }

    /**
     * Mirrors hasLocalFirst, so call it after every change to that flag.
     */
    final void updateSelectAllIcon() {
        if (!imageAdapter.hasLocalFirst) {
            selectAllCheckbox.setImageResource(R.drawable.lk_unselect_shapeimg);
        } else {
            selectAllCheckbox.setImageResource(R.drawable.lk_select_shapeimg);
        }
    }

    /**
     * Sets the stored shezhikouling flag in wzpeizhi to false.
     */
    public static void clearTaokoulingSetting() {
        PrefsUtil.putBoolean("wzpeizhi", "shezhikouling", false);
    }

    /**
     * Sets the stored shezhixiadan flag in wzpeizhi to false.
     */
    public static void clearXiadanSetting() {
        PrefsUtil.putBoolean("wzpeizhi", "shezhixiadan", false);
    }

    // Fills the template placeholders with the goods fields and replaces each random-emoji marker.
    private String fillTemplate(String template) {
        // The markers are replaced in nesting order, innermost first. Both #推荐语# and #推荐内容# take
        // recommendText, and #宝贝销量# is read from the record again. Values go in as they are, so a
        // value that itself contains a later marker also gets that marker replaced.
        String shareString = StringUtil.replace(
                StringUtil.replace(
                        StringUtil.replace(
                                StringUtil.replace(
                                        StringUtil.replace(
                                                StringUtil.replace(
                                                        StringUtil.replace(
                                                                StringUtil.replace(
                                                                        StringUtil.replace(
                                                                                template,
                                                                                "#淘口令#",
                                                                                taokouling),
                                                                        "#推荐语#",
                                                                        recommendText),
                                                                "#下单链接#",
                                                                orderUrl),
                                                        "#推荐内容#",
                                                        recommendText),
                                                "#宝贝标题#",
                                                goodTitle),
                                        "#宝贝原价#",
                                        goodPrice),
                                "#宝贝券后价#",
                                finalPrice),
                        "#优惠券面额#",
                        couponPrice),
                "#宝贝销量#",
                goodsJson.optString("xiaoliang"));
        // The marker is six characters long, so the text after it starts at pos + 6. For
        // "A#随机表情#B" (8 characters), pos is 1, front is "A" and back is the one character "B".
        // Each pass draws a new emoji, so repeated markers can differ.
        while (shareString.contains("#随机表情#")) {
            int pos = StringUtil.indexOf(shareString, "#随机表情#", 0);
            String front = StringUtil.mid(shareString, 0, pos);
            String back = StringUtil.mid(shareString, pos + 6, shareString.length() - pos - 6);
            shareString = front + randomEmoji() + back;
        }
        return shareString;
    }

    /**
     * For types 0, good_hfwa is filled through fillTemplate, or the text is empty when it is
     * absent; the label shows group-buy (pintuan) or found text, and grid editing is disabled. For
     * types 2, "wenan" is used as it stands and the template buttons are hidden. Other types use
     * good_hfwa when present, labelled by flag. Only when good_hfwa is absent for them does the
     * method fall through to refreshShareText and the configurable templates.
     */
    private void updateWenanText() {
        if (goodsJson.optInt("types", 0) == 0) {
            imageAdapter.disableEdit = true;
            if (goodsJson.optString("good_hfwa").length() > 0) {
                if (goodsJson.optBoolean("pintuan", false)) {
                    afterCouponLabel.setText("拼团价");
                    editTemplateButton.setText("来自拼团文案");
                    showSingleTemplateLabel("来自拼团文案");
                    // Group-buy records hide both coupon views, since the price shown is the group
                    // price.
                    findViewById(R.id.wenan_youhuiquan_bjz).setVisibility(View.INVISIBLE);
                    couponBg.setVisibility(View.INVISIBLE);
                } else {
                    editTemplateButton.setText("来自发现文案");
                    showSingleTemplateLabel("来自发现文案");
                }
                setShareText(fillTemplate(goodsJson.optString("good_hfwa")));
                return;
            } else {
                setShareText("");
                return;
            }
        } else if (goodsJson.optInt("types", 0) == 2) {
            imageAdapter.disableEdit = true;
            wenanLeftButton.setVisibility(View.GONE);
            wenanRightButton.setVisibility(View.GONE);
            setShareText(goodsJson.optString("wenan"));
            editTemplateButton.setText("来自发现文案");
            showSingleTemplateLabel("来自发现文案");
            return;
        } else {
            if (goodsJson.optString("good_hfwa").length() > 0) {
                setShareText(fillTemplate(goodsJson.optString("good_hfwa")));
                if (goodsJson.optBoolean("pintuan", false)) {
                    afterCouponLabel.setText("拼团价");
                    editTemplateButton.setText("来自拼团文案");
                    showSingleTemplateLabel("来自拼团文案");
                    findViewById(R.id.wenan_youhuiquan_bjz).setVisibility(View.INVISIBLE);
                    couponBg.setVisibility(View.INVISIBLE);
                } else if (goodsJson.optBoolean("jingdong", false)) {
                    afterCouponLabel.setText("券后价");
                    editTemplateButton.setText("来自京东文案");
                    showSingleTemplateLabel("来自京东文案");
                    // Records with the jingdong or pinduoduo flag have no taokouling, so its share
                    // button is hidden.
                    findViewById(R.id.lk_share_taokouling).setVisibility(View.GONE);
                } else if (goodsJson.optBoolean("pinduoduo", false)) {
                    afterCouponLabel.setText("券后价");
                    editTemplateButton.setText("来自拼多多文案");
                    showSingleTemplateLabel("来自拼多多文案");
                    findViewById(R.id.lk_share_taokouling).setVisibility(View.GONE);
                } else {
                    editTemplateButton.setText("来自发现文案");
                    showSingleTemplateLabel("来自发现文案");
                }
                return;
            }
        }
        refreshShareText();
    }

    /**
     * Both buttons get the selected icon, and the text is then rebuilt from the current template.
     */
    public final void initWenanIcons() {
        wenanLeftButton.setCompoundDrawables(selectedIcon, null, null,
                null);
        wenanRightButton.setCompoundDrawables(selectedIcon,
                null, null, null);
        refreshShareText();
    }

    /**
     * Does nothing for types 0 and 2 or when good_hfwa is present, so template changes cannot
     * overwrite text that came with the record. Otherwise it shows the default title and builds
     * the text from the matching template body through ok分享模板对话框.buildMessage.
     */
    private void refreshShareText() {
        if (goodsJson.optInt("types", 0) == 0) {
            return;
        } else if (goodsJson.optInt("types", 0) == 2) {
            return;
        } else if (goodsJson.optString("good_hfwa").length() > 0) {
            return;
        } else {
            editTemplateButton.setText(getDefaultCopyTitle());
            setShareText(ok分享模板对话框.buildMessage(getCopyTemplateText(),
                    goodTitle, goodPrice, finalPrice, recommendText, orderUrl,
                    taokouling, salesVolume, couponPrice));
        }
    }

    /**
     * shareText keeps the plain text. The editor gets the same text plus one invite-code footer
     * while the checkbox is ticked.
     */
    private void setShareText(String text) {
        shareText = text;
        if (inviteCodeCheck.isChecked()) {
            text = shareText;
            text += "\n----------------\n应用商店下载【熊司令】享受更多优惠券商品，邀请码：" + UserSession.getInviteCode();
        }
        shareTextEditor.setTexts2(text);
    }

    /**
     * Stores the editor text under lswenanfuzhi in wzpeizhi; the share paths call it before
     * opening ShareDialog.
     */
    private void saveWenanHistory() {
        PrefsUtil.putString("wzpeizhi", "lswenanfuzhi", shareTextEditor.getTexts());
    }

    /**
     * Called at the end of each image-preparation path so that a mode 1 page moves straight on to
     * sharing.
     */
    public final void autoShareIfNeeded() {
        if (mode == 1) {
            fenxiang(findViewById(R.id.lk_share_fenxiang));
        }
    }

    /**
     * Picks an index through AppUtils.randomInt with bound codes.length - 1 and turns that code
     * point into a String through Character.toChars, so a code point above U+FFFF becomes a
     * surrogate pair.
     */
    public static String randomEmoji() {
        int[] codes = Xiugaimuban.EMOJI_CODES;
        return new String(Character.toChars(codes[AppUtils.randomInt(codes.length - 1)]));
    }

    /**
     * Builds the file list from the current selection and then acts on the tapped button. The
     * taokouling button only copies text, the save button writes to the gallery, and the other
     * buttons store the text history and open ShareDialog.
     */
    public void fenxiang(View view) {
        List<String> shareList = new ArrayList<String>();
        // The local poster goes first, so it leads the shared images whenever it is selected.
        if (imageAdapter.hasLocalFirst) {
            shareList.add(imageAdapter.localPath);
        }
        for (int i = 0; i < imageAdapter.items.size(); i++) {
            if (imageAdapter.items.get(i).get("xuanzhong").equals("1")) {
                if (imageAdapter.items.get(i).get("img").contains("file://")) {
                    shareList.add(StringUtil.replace(imageAdapter.items.get(i).get("img"), "file://", ""));
                } else {
                    String img_cache = ImageLoader.getInstance().getDiskCache()
                            .get(imageAdapter.items.get(i).get("img"))
                            .toString();
                    if (FileUtil.exists2(img_cache) && !img_cache.contains(".png")) {
                        if (FileUtil.exists2(img_cache + ".png")) {
                            shareList.add(img_cache + ".png");
                        } else if (FileUtil.copyFile(img_cache, img_cache + ".png")) {
                            shareList.add(img_cache + ".png");
                        }
                    }
                }
            }
        }
        // The taokouling button copies regardless of which images are selected.
        if (view.getId() == R.id.lk_share_taokouling) {
            DensityUtil.copyToClipboard(taokouling);
            Toast.makeText(this, "淘口令已复制", Toast.LENGTH_LONG).show();
        } else {
            // Every other button needs at least one image; with none, a toast asks the user to
            // pick one.
            if (shareList.size() == 0) {
                Toast.makeText(getApplicationContext(), "请选择分享图片", Toast.LENGTH_LONG).show();
                return;
            } else {
                // Only the save button skips saveWenanHistory, since it opens no share.
                switch (view.getId()) {
                    case R.id.gengduo:
                        saveWenanHistory();
                        shareImages(shareList);
                        break;
                    case R.id.lk_share_baocun:
                        saveImagesToAlbum(shareList);
                        break;
                    case R.id.lk_share_fenxiang:
                        saveWenanHistory();
                        shareImages(shareList);
                        break;
                    case R.id.lk_share_gengduo:
                        saveWenanHistory();
                        shareImages(shareList);
                        break;
                }
            }
        }
    }

    /**
     * Copies the file into saveDir under a name built from TimeUtil.currentTimestamp(1) and
     * registers it with MediaStore; a FileNotFoundException is only logged. It then broadcasts a
     * media-scan intent for the new path and returns that path.
     */
    private String saveImageToGallery(String sourcePath) {
        String fileName = "Img_熊司令_" + TimeUtil.currentTimestamp(1) + ".png";
        String savePath = saveDir + "/" + fileName;
        FileUtil.copyFile(sourcePath, savePath);
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), savePath, fileName, saveDir);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The scan broadcast asks the media scanner to index the copied file.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + savePath));
        sendBroadcast(intent);
        return savePath;
    }

    /**
     * saveDir is set on every call before the loop, because saveImageToGallery builds each target
     * path from it.
     */
    private void saveImagesToAlbum(List<String> shareList) {
        saveDir = StorageUtils.getOwnCacheDirectory(this, "/熊司令").toString();
        for (int i = 0; i < shareList.size(); i++) {
            saveImageToGallery(shareList.get(i));
        }
        DensityUtil.showToast("图片以保存到<熊司令>文件夹");
    }

    /**
     * The second argument to share is one string listing four target activity class names, one per
     * line.
     */
    private void shareImages(List<String> images) {
        // A new ShareDialog is made on every share, carrying the current mode. ShareDialog calls
        // back onDismiss2/onCancel.
        shareHelper = new ShareDialog(this, this, mode);
        ShareDialog helper = shareHelper;
        shareTextEditor.getTexts();
        helper.share(images,
                "com.tencent.mm.ui.tools.ShareImgUI\ncom.tencent.mm.ui.tools"
                        + ".ShareToTimeLineUI\ncom.tencent.mobileqq.activity."
                        + "JumpActivity\ncom.qzonex.module.operation.ui."
                        + "QZonePublishMoodActivity");
    }

    /**
     * Fills the poster views from the record and loads selectedUrl, and ImageWriter then saves the
     * loaded bitmap as the poster file. When the file for this URL already exists, the cached copy
     * is used straight away. The loading dialog opened here is dismissed by the cache hit, the
     * load failure or ImageWriter.
     */
    protected final void showGoodsImage(String selectedUrl) {
        loadingDialog.setPrompt("获取中...");
        loadingDialog.show();
        // Same naming as in onCreate, except that activity_id is used whenever it is non-empty;
        // ImageWriter rebuilds this name from the loaded URL when it saves.
        String url_cache = cacheDir + "/Img_tw_" + application.getChannel() + "_"
                + goodsJson.optString("item_id")
                + (goodsJson.optString("activity_id").length() > 0 ? goodsJson.optString("activity_id") : TimeUtil.currentTimestamp(1))
                + selectedUrl.hashCode() + ".png";
        // A cache hit selects the saved poster, rebuilds the grid and may auto-share, without
        // loading anything.
        if (FileUtil.exists2(url_cache)) {
            cachedUrl = selectedUrl;
            cachedImagePath = url_cache;
            imageAdapter.localPath = url_cache;
            ImageLoader.getInstance().displayImage("file://" + cachedImagePath, bigImageView, application.imageOptions);
            imageAdapter.hasLocalFirst = true;
            updateSelectAllIcon();
            syncImageList();
            loadingDialog.dismiss();
            autoShareIfNeeded();
            return;
        } else {
            // Each img src is a drawable resource id that the ImageGetter below parses back. The
            // jingdong and pinduoduo checks replace the prefix, and pinduoduo is checked last, so
            // it wins when both flags are set.
            String titleIconRes = tmFlag.equals("1") ? "<img src='2131231318'>"
                    : "<img src='2131231308'>";
            String image = titleIconRes + (goodTitle);
            if (goodsJson.optBoolean("jingdong", false)) {
                image = "<img src='2131230908'>&nbsp;" + goodTitle;
            }
            if (goodsJson.optBoolean("pinduoduo", false)) {
                image = "<img src='2131230945'>&nbsp;" + goodTitle;
            }
            titleView.setText(Html.fromHtml(image,
                    new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            // The src values here are all numeric ids built just above, which is
                            // why parseInt sits outside the try. A missing resource leaves d null,
                            // and that image is not drawn.
                            int id = Integer.parseInt(source);
                            Drawable d = null;
                            try {
                                d = ContextCompat
                                        .getDrawable(Shengcheng.this, id);
                                d.setBounds(0, 0, d.getIntrinsicWidth(),
                                        d.getIntrinsicHeight());
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                            return d;
                        }
                    }, null));
            descView.setText(Html.fromHtml(recommendText,
                    new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            // The server's text may carry a picture address, which draws no icon.
                            Drawable d = null;
                            try {
                                d = ContextCompat
                                        .getDrawable(Shengcheng.this, Integer.parseInt(source));
                                d.setBounds(0, 0, d.getIntrinsicWidth(),
                                        d.getIntrinsicHeight());
                            } catch (Resources.NotFoundException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                            return d;
                        }
                    }, null));
            // The sales line is blanked when "xiaoliang" is empty, so a value left over from an
            // earlier record is not shown.
            if (goodsJson.optString("xiaoliang").length() > 0) {
                salesView.setText("已售：" + goodsJson.optString("xiaoliang"));
            } else {
                salesView.setText("");
            }
            originalPriceView.setText(goodPrice);
            // The original price is drawn struck through to set it off from the after-coupon
            // price.
            originalPriceView.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG);
            couponView.setText(couponPrice);
            // The final price is wrapped in an <a> element and followed by the HTML that
            // okxiangqing.getBuyNumHtml builds from "buy_num".
            afterCouponView
                    .setText(Html.fromHtml("<a>"
                            + finalPrice
                            + "</a>"
                            + okxiangqing.getBuyNumHtml(goodsJson.optString("buy_num"))));
            imageReady = false;
            ImageLoader.getInstance().displayImage(
                    selectedUrl,
                    mainImageView,
                    application.imageOptions,
                    new com.c.a.b.f.LoadingListener() {
                        @Override
                        public void onLoadingFailed(View view) {
                            loadingDialog.dismiss();
                            Toast.makeText(getApplicationContext(),
                                    "图片加载失败", Toast.LENGTH_LONG).show();
                            // The failure path still calls autoShareIfNeeded, so mode 1 goes on to
                            // sharing with whatever is already selected.
                            autoShareIfNeeded();
                        }

                        @Override
                        public void onLoadingComplete(String imageUrl,
                                      View view, Bitmap loadedImage) {
                            // ImageWriter.run is called directly in this callback rather than on a
                            // new thread; its AsyncTask does the file writing in the background.
                            new ImageWriter(imageUrl, loadedImage).run();
                        }
                    });
        }
    }

    /**
     * Rebuilds the items only when the grid is empty, leaving out URLs that contain cachedUrl, and
     * always redraws the grid.
     */
    public final void syncImageList() {
        if (imageAdapter.items.size() == 0) {
            imageAdapter.items = new ArrayList<>();
            for (int i = 0; i < imageUrls.size(); i++) {
                if (!imageUrls.get(i).contains(cachedUrl)) {
                    imageAdapter.items.add(
                            ImagePickAdapter.createSelectedItem(imageUrls.get(i)));
                }
            }
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Measures the view with unspecified specs and returns its drawing cache, which is null when
     * no cache was built; the two println calls only report which case happened.
     */
    public static Bitmap captureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();
        if (drawingCache != null) {
            System.out.println("这不是nullde1");
        } else {
            System.out.println("这nullnulllnulnlul");
        }
        return drawingCache;
    }

    /**
     * Walks goodsList from index one item at a time. Items with item_id "88888" are added
     * directly. Items whose status is not "0" are skipped. Items with a cached poster are added
     * from the file. Any other item is rendered and its image loaded, then the method returns, and
     * ItemImageSaver calls it again with the next index. When the list runs out, the dialog closes
     * and auto-share may run.
     */
    protected final void loadGoodsImages(int index) {
        while (index < goodsList.size()) {
            // These items need no poster: a thumbnail300 URL of main_url is preloaded into
            // placeholderImage and added to the grid ticked.
            if (goodsList.get(index).optString("item_id")
                    .equals("88888")) {
                ImageLoader.getInstance().displayImage(
                        ImageUrlUtil.thumbnail300(goodsList
                                .get(index).optString("main_url")),
                        placeholderImage, application.imageOptions);
                imageAdapter.items.add(ImagePickAdapter.createSelectedItem(
                        ImageUrlUtil.thumbnail300(goodsList.get(
                                index).optString("main_url"))));
                imageAdapter.items.get(imageAdapter.items.size() - 1)
                        .put("xuanzhong", "1");
                imageAdapter.notifyDataSetChanged();
                index++;
                continue;
            }
            // A missing "status" reads as "0", so only items with an explicit other value are
            // skipped.
            if (!goodsList.get(index).optString("status", "0")
                    .equals("0")) {
                index++;
                continue;
            }
            loadingDialog.setPrompt("获取海报中...");
            loadingDialog.show();
            int next = index + 1;
            // Shows progress counted from 1. For example, the third of five goods shows "(3/5)".
            loadingDialog.setPrompt("获取海报中("
                    + next + "/"
                    + goodsList.size() + ")...");
            // Batch cache names have no URL hash, and ItemImageSaver writes under the same name,
            // so a later walk finds the file and skips the download.
            String goods_cache = cacheDir + "/Img_tw_"
                    + application.getChannel() + "_"
                    + goodsList.get(index).optString("item_id")
                    + (goodsList.get(index).optString("activity_id")
                    .length() > 0 ? goodsList.get(index)
                    .optString("activity_id")
                    : TimeUtil.currentTimestamp(1))
                    + ".png";
            // A cached item is added ticked, and the loop continues without showing a loading step
            // for it.
            if (FileUtil.exists2(goods_cache)) {
                imageAdapter.items.add(ImagePickAdapter.createItem("file://" + goods_cache,
                        goodsList.get(index).optString("fxje")));
                imageAdapter.items.get(imageAdapter.items.size() - 1)
                        .put("xuanzhong", "1");
                imageAdapter.notifyDataSetChanged();
                index = next;
                continue;
            }
            String imgker;
            if (goodsList.get(index).optString("tm", "0")
                    .equals("1")) {
                imgker = "<img src='2131231318'>";
            } else {
                imgker = "<img src='2131231308'>";
            }
            String image = imgker
                    + (goodsList.get(index).optString("good_title"));
            // The poster views are filled with this item's fields before its main image loads.
            titleView.setText(Html.fromHtml(image,
                    new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            int id = Integer.parseInt(source);
                            Drawable d = null;
                            try {
                                d = ContextCompat.getDrawable(
                                        Shengcheng.this, id);
                                d.setBounds(0, 0,
                                        d.getIntrinsicWidth(),
                                        d.getIntrinsicHeight());
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                            return d;
                        }
                    }, null));
            descView.setText(Html.fromHtml(goodsList
                            .get(index).optString("wenan"),
                    new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            Drawable d = null;
                            try {
                                d = ContextCompat.getDrawable(
                                        Shengcheng.this, Integer.parseInt(source));
                                d.setBounds(0, 0,
                                        d.getIntrinsicWidth(),
                                        d.getIntrinsicHeight());
                            } catch (Resources.NotFoundException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                            return d;
                        }
                    }, null));
            if (goodsList.get(index).optString("xiaoliang")
                    .length() > 0) {
                salesView.setText(("销量：" + goodsList.get(index).optString("xiaoliang")));
            } else {
                salesView.setText("");
            }
            originalPriceView.setText(goodsList.get(index).optString("good_price"));
            couponView.setText(goodsList.get(index).optString("coupon_price"));
            afterCouponView.setText(Html.fromHtml("<a>"
                    + goodsList.get(index).optString("end_Price")
                    + "</a>"
                    + okxiangqing.getBuyNumHtml(goodsList.get(index).optString("buy_num"))));
            final int itemIndex = index;
            ImageLoader.getInstance().displayImage(
                    goodsList.get(index).optString("main_url"),
                    mainImageView,
                    application.imageOptions,
                    new com.c.a.b.f.LoadingListener() {
                        @Override
                        public void onLoadingFailed(View view) {
                            Toast.makeText(getApplicationContext(),
                                    "图片加载失败", Toast.LENGTH_LONG).show();
                            loadGoodsImages(itemIndex + 1);
                        }

                        @Override
                        public void onLoadingComplete(String imageUrl,
                                      View view, Bitmap loadedImage) {
                            // The chain continues from here, or with the next item after the
                            // failure callback's toast.
                            new Thread(new ItemImageSaver(itemIndex, loadedImage)).start();
                        }
                    });
            // The return keeps one download in flight at a time; the walk resumes from the load
            // callbacks.
            return;
        }
        // Reached only when index has passed the last item, whether through the loop or through
        // the final callback.
        loadingDialog.dismiss();
        autoShareIfNeeded();
    }


    /**
     * The analytics page end here pairs with the page start in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Shengcheng");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Shengcheng");
        MobclickAgent.onResume(this);
    }

    // Drag & touch state
    public int touchPointerId = -1;
    /**
     * Thumbnail found under the finger at ACTION_DOWN. Its tag is the image URL used for the
     * preview, the floating drag copy and showGoodsImage.
     */
    View downView;
    int downRawX;
    int downRawY;
    /**
     * Reset to 40dp on every ACTION_DOWN, so this starting value is replaced before any move is
     * checked.
     */
    int dragDeadZone = 50;
    /**
     * Drag state: 0 means not yet moved past the dead zone, 1 means just crossed it, and 2 means
     * the floating copy is shown and follows the finger.
     */
    int dragTriggered = 0;
    /**
     * True while the current gesture began on a thumbnail. onTouch returns it, so only such
     * gestures are consumed, and the floating copy appears only if this is still true when its
     * image finishes loading.
     */
    boolean isbianjihowdd = false;
    ImageView dragImageView;

    // Tap on a thumbnail opens the preview (or toggles its check mark near the top edge);
    // dragging it onto the big image area selects it as the poster source.
    View.OnTouchListener dragTouchListener = new View.OnTouchListener() {
        // A press on a thumbnail either taps or drags it. A tap opens the preview, or toggles
        // selection when it lands in the top strip. A drag that ends over the poster area renders
        // that picture as the new poster.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Cleared on every press, so values from an earlier gesture never carry over.
                    touchPointerId = -1;
                    isbianjihowdd = false;
                    // Thumbnails are picked up only in grid mode and outside mode 1.
                    if (gridMode && mode != 1) {
                        int[] gridLocation = new int[2];
                        int[] bottomBgLocation = new int[2];
                        imageGrid.getLocationOnScreen(gridLocation);
                        bottomBg.getLocationOnScreen(bottomBgLocation);
                        int gridHeight = imageGrid.getMeasuredHeight();
                        int gridWidth = imageGrid.getMeasuredWidth();
                        // The press must be inside the grid, inset by pad5 on every side, and
                        // above the bottom bar, so presses on the bar are ignored.
                        if (rawX > gridLocation[0] + pad5
                                && rawX < gridLocation[0] + gridWidth - pad5
                                && rawY > gridLocation[1] + pad5
                                && rawY < gridLocation[1] + gridHeight - pad5
                                && rawY < bottomBgLocation[1]) {
                            int count = imageGrid.getChildCount();
                            for (int i = 0; i < count; i++) {
                                ImagePickAdapter.ItemViewHolder holder = (ImagePickAdapter.ItemViewHolder) imageGrid
                                        .getChildAt(i).getTag();
                                if (holder != null) {
                                    int[] thumbLocation = new int[2];
                                    holder.thumb
                                            .getLocationOnScreen(thumbLocation);
                                    // The vertical bound also uses the thumbnail's measured width,
                                    // which treats each thumbnail as square.
                                    if (rawX > thumbLocation[0]
                                            && rawX < thumbLocation[0]
                                            + holder.thumb.getMeasuredWidth()
                                            && rawY > thumbLocation[1]
                                            && rawY < thumbLocation[1]
                                            + holder.thumb.getMeasuredWidth()) {
                                        // A press in the top strip stores the child index for
                                        // toggling; anywhere else stores -1, meaning open the
                                        // preview. Both cases mark the gesture as owned.
                                        if (rawX > holder.thumb
                                                .getMeasuredWidth() - touchSlop
                                                && rawY < thumbLocation[1] + touchSlop) {
                                            touchPointerId = i;
                                            downView = holder.thumb;
                                            isbianjihowdd = true;
                                            break;
                                        } else {
                                            touchPointerId = -1;
                                            downView = holder.thumb;
                                            isbianjihowdd = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The down point is what both the dead-zone test and the drag offset are
                    // measured from.
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    dragDeadZone = DensityUtil.dip2px(40);
                    dragTriggered = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    isbianjihowdd = false;
                    // With no drag, this is a tap. Any failure, such as no thumbnail having been
                    // found, is caught and logged.
                    if (dragTriggered == 0) {
                        try {
                            if (touchPointerId == -1) {
                                imageAdapter.openPreview((String) downView
                                        .getTag());
                            } else {
                                // Flips the item between "0" and "1" and redraws; the child index
                                // is used directly as the item index.
                                imageAdapter.items
                                        .get(touchPointerId)
                                        .put("xuanzhong",
                                                imageAdapter.items
                                                        .get(touchPointerId)
                                                        .get("xuanzhong")
                                                        .equals("0") ? "1"
                                                        : "0");
                                imageAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            boolean dropped = false;
                            // Dropping counts only outside mode 1 and only inside the poster area,
                            // whose bottom edge is inset by pad5.
                            if (mode != 1) {
                                int[] zoneLocation = new int[2];
                                gridContainer.getLocationOnScreen(zoneLocation);
                                int zoneH = gridContainer.getMeasuredHeight();
                                int zoneW = gridContainer.getMeasuredWidth();
                                dropped = rawX > zoneLocation[0]
                                        && rawX < zoneLocation[0] + zoneW
                                        && rawY > zoneLocation[1]
                                        && rawY < zoneLocation[1] + zoneH
                                        - pad5;
                            }
                            if (dropped) {
                                showGoodsImage((String) downView.getTag());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The floating copy is hidden after every drag, whether or not it was
                        // dropped on the target.
                        dragImageView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The drag starts once either axis moves past the dead zone. With a 120px zone
                    // and a press at (300, 800), a move to (310, 900) does not trigger but (310,
                    // 950) does.
                    if (dragTriggered == 0
                            && (Math.abs(downRawX - rawX) > dragDeadZone || Math
                            .abs(downRawY - rawY) > dragDeadZone)) {
                        dragTriggered = 1;
                    }
                    // State 1 lasts a single move event: the copy is placed over the thumbnail,
                    // and later moves only shift it.
                    if (dragTriggered == 1) {
                        显示图片(downView);
                        dragTriggered = 2;
                    } else if (dragTriggered == 2) {
                        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) dragImageView
                                .getLayoutParams();
                        int oldX = params.x;
                        int oldY = params.y;
                        // The copy follows the finger by its offset from the down point. With a
                        // start of (200, 700), a press at (300, 800) and the finger at (310, 950),
                        // the copy sits at (210, 850).
                        params.x = imgStartX + rawX - downRawX;
                        params.y = imgStartY + rawY - downRawY;
                        dragLayout.updateViewLayout(dragImageView, params);
                    }
                    break;
            }
            return isbianjihowdd;
        }
    };

    /**
     * Handles posted messages by their what value: 1 sets selection, 2 shares the current
     * selection, 3 shares one preview image, and 4 makes one preview image the poster.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    // obj is {index, value}. When previewPaths has more entries than items, index
                    // 0 stands for the local poster and toggles hasLocalFirst, and any other index
                    // maps to items[index - 1]. So with 4 paths and 3 items, index 2 updates
                    // items[1]. Otherwise the index maps directly.
                    if (imageAdapter.items.size() < imageAdapter.previewPaths
                            .size()) {
                        String data[] = (String[]) msg.obj;
                        int index = Integer.parseInt(data[0]);
                        if (index == 0) {
                            imageAdapter.hasLocalFirst = !imageAdapter.hasLocalFirst;
                            updateSelectAllIcon();
                        } else {
                            imageAdapter.items.get(index - 1)
                                    .put("xuanzhong", data[1]);
                            imageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        try {
                            String data[] = (String[]) msg.obj;
                            imageAdapter.items.get(Integer
                                    .parseInt(data[0])).put("xuanzhong",
                                    data[1]);
                            imageAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                // Shares the current selection as if the main share button had been tapped.
                case 2:
                    Shengcheng.this
                            .fenxiang(findViewById(R.id.lk_share_fenxiang));
                    break;
                // Shares only the preview image at obj, resolving a local or disk-cached path in
                // the same way fenxiang does, and shows the selection toast when no file resolves.
                case 3:
                    try {
                        int selectedIndex = (Integer) msg.obj;
                        List<String> shareList = new ArrayList<String>();
                        if (imageAdapter.previewPaths.get(selectedIndex)
                                .contains("file://")) {
                            shareList.add(StringUtil.replace(imageAdapter.previewPaths.get(
                                            selectedIndex),
                                    "file://", ""));
                        } else {
                            String imgker2 = ImageLoader.getInstance().getDiskCache()
                                    .get(imageAdapter.previewPaths.get(selectedIndex))
                                    .toString();
                            if (FileUtil.exists2(imgker2) && !imgker2.contains(".png")) {
                                if (FileUtil.exists2(imgker2 + ".png")) {
                                    shareList.add(imgker2 + ".png");
                                } else {
                                    if (FileUtil.copyFile(imgker2, imgker2 + ".png")) {
                                        shareList.add(imgker2 + ".png");
                                    }
                                }
                            }
                        }
                        if (shareList.size() == 0) {
                            Toast.makeText(getApplicationContext(), "请选择分享图片",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        Shengcheng.this.saveWenanHistory();
                        Shengcheng.this.shareImages(shareList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Makes the preview image at obj the poster through showGoodsImage.
                case 4:
                    try {
                        int selectedIndex = (Integer) msg.obj;
                        showGoodsImage(imageAdapter.previewPaths.get(selectedIndex));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Writes one batch item's loaded bitmap to its cache file in the background. On the main
     * thread it then adds the file ticked to the grid and continues the walk at the next index.
     */
    public final class ItemImageSaver implements Runnable {
        int index;
        Bitmap imgbitmap;

        public ItemImageSaver(int index, Bitmap imgbitmap) {
            this.index = index;
            this.imgbitmap = imgbitmap;
        }

        @Override
        public void run() {
            new AsyncTask<Void, Integer, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        if (imgbitmap != null) {
                            // Built the same way as goods_cache in loadGoodsImages, so the next
                            // walk over this item finds the file.
                            String url_cache = cacheDir
                                    + "/Img_tw_"
                                    + application.getChannel()
                                    + "_"
                                    + goodsList.get(index).optString("item_id")
                                    + (goodsList.get(index)
                                    .optString("activity_id").length() > 0 ? goodsList
                                    .get(index).optString("activity_id")
                                    : TimeUtil.currentTimestamp(1)) + ".png";
                            File target = new File(url_cache);
                            target.getParentFile().mkdirs();
                            BufferedOutputStream bos2 = new BufferedOutputStream(
                                    new FileOutputStream(target));
                            imgbitmap.compress(
                                    Bitmap.CompressFormat.PNG, 90, bos2);
                            bos2.flush();
                            bos2.close();
                            // Makes the file readable by all users, not only by this app's own
                            // user id.
                            target.setReadable(true, false);
                            return url_cache;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        imageAdapter.items.add(ImagePickAdapter.createItem("file://" + result,
                                goodsList.get(index).optString("fxje")));
                        imageAdapter.items.get(imageAdapter.items.size() - 1)
                                .put("xuanzhong", "1");
                        imageAdapter.notifyDataSetChanged();
                    }
                    // The walk continues even when nothing was written, so one failed item does
                    // not stop the batch.
                    loadGoodsImages(index + 1);
                }
            }.execute();
        }
    }

    /**
     * Places the floating drag copy exactly over v, at the same screen position and size, and
     * records that position as the drag origin. It then loads v's tagged URL into the copy.
     */
    public void 显示图片(View v) {
        locationBuf = new int[2];
        v.getLocationOnScreen(locationBuf);
        // The screen width and height are stored in fields here.
        screenHeight = ScreenUtil.getScreenSize(this)[1];
        screenWidth = ScreenUtil.getScreenSize(this)[0];

        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) dragImageView
                .getLayoutParams();
        layoutParams.x = locationBuf[0];//设置图片剧左边的距离
        layoutParams.y = locationBuf[1];//设置图片距上边的距离
        imgStartX = locationBuf[0];
        imgStartY = locationBuf[1];
        //设置图片的宽，高
        layoutParams.width = v.getWidth();
        layoutParams.height = v.getHeight();
        dragImageView.setLayoutParams(layoutParams);//重新布局
        dragImageView.invalidate();

        // The copy stays invisible until its image has loaded.
        ImageLoader.getInstance().displayImage((String) v.getTag(), dragImageView, application.imageOptions, new com.c.a.b.f.LoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A gesture that ended before the load finished leaves the copy hidden.
                if (Shengcheng.this.isbianjihowdd) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingFailed(View view) {

            }
        });
    }

    private ok分享模板对话框 templateDialog;

    private ok分享模板对话框2 templateDialogAlt;

    /**
     * Request code 26 with result code 2 makes the page rebuild the share text and refresh the
     * built-in template dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 26 && resultCode == 2) {
            refreshShareText();
            templateDialog.refresh();
        }
    }

    /**
     * Touches go to ActivitySwitcher unless the device brand or fingerprint contains one of the
     * listed substrings; the normal dispatch runs in every case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!(Build.BRAND.toLowerCase().contains("smarti") || Build.FINGERPRINT
                .toLowerCase().contains("meizu"))) {
            ActivitySwitcher.getInstance().processTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Back is handed to ActivitySwitcher.finishSwitch, and super is not called. When the condition
     * is false, pressing back does nothing here.
     */
    @Override
    public void onBackPressed() {
        if (!Build.BRAND.toLowerCase().contains("smarti") || Build.FINGERPRINT
                .toLowerCase().contains("meizu")) {
            ActivitySwitcher.getInstance().finishSwitch(this);
        }
    }


    /**
     * Writes the bitmap that MiddleUrlLoader's image produced to savePath in the background. On
     * the main thread it then makes that file the selected local poster, refreshes the grid,
     * closes the loading dialog and may auto-share.
     */
    public final class PosterComposer implements Runnable {
        int bitmapWidth = 0;
        int bitmapHeight = 0;
        String sourcePath;
        Bitmap sourceBitmap;
        String savePath;
        int codeLeft;
        int codeTop;
        int codeWidth;
        int codeHeight;
        int imgWidth;
        int scaledHeight;

        public PosterComposer(String sourcePath, Bitmap sourceBitmap, String savePath) {
            this.sourcePath = sourcePath;
            // Clearing the path at construction means nothing points at a poster that is still
            // being written.
            Shengcheng.this.cachedImagePath = "";
            this.sourceBitmap = sourceBitmap;
            this.savePath = savePath;
            try {
                bitmapWidth = sourceBitmap.getWidth();
                bitmapHeight = sourceBitmap.getHeight();
                // A missing "hechengmx" object or key throws, and the catch leaves the remaining
                // fields at 0.
                JSONObject hechengmxJson = goodsJson
                        .getJSONObject("hechengmx");
                codeLeft = hechengmxJson.getInt("left");
                codeTop = hechengmxJson.getInt("top");
                codeWidth = hechengmxJson.getInt("codeW");
                codeHeight = hechengmxJson.getInt("codeH");
                imgWidth = hechengmxJson.getInt("imgWidth");
                // Scale the template coordinates (given for imgWidth) to the real bitmap size.
                scaledHeight = (int) (bitmapHeight / ((double) bitmapWidth / (double) imgWidth));
                // With imgWidth 750, a 1500×3000 bitmap, left 100, top 600 and codeW 200:
                // scaledHeight is 1500, codeLeft becomes 200, codeWidth 400 and codeTop 1200, so
                // both axes scale by bitmapWidth / imgWidth.
                codeLeft = (int) (bitmapWidth / ((double) imgWidth / (double) codeLeft));
                codeWidth = (int) (bitmapWidth / ((double) imgWidth / (double) codeWidth));
                codeTop = (int) (bitmapHeight / ((double) scaledHeight / (double) codeTop));
                codeHeight = (int) (bitmapHeight / ((double) scaledHeight / (double) codeHeight));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            new AsyncTask<Void, Integer, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        // A null bitmap writes nothing and returns null.
                        if (sourceBitmap != null) {
                            File target = new File(savePath);
                            target.getParentFile().mkdirs();
                            BufferedOutputStream bos2 = new BufferedOutputStream(
                                    new FileOutputStream(target));
                            sourceBitmap.compress(Bitmap.CompressFormat.PNG, 90, bos2);
                            bos2.flush();
                            bos2.close();
                            target.setReadable(true, false);
                            return savePath;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                // The fields are changed here because onPostExecute runs on the main thread, which
                // owns the views and the adapter.
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // A failed write leaves the poster unselected, but the dialog still closes and
                    // auto-share still runs.
                    if (result != null) {
                        cachedUrl = sourcePath;
                        cachedImagePath = result;
                        imageAdapter.localPath = result;
                        ImageLoader.getInstance().displayImage("file://" + cachedImagePath, bigImageView, application.imageOptions);
                        imageAdapter.hasLocalFirst = true;
                        updateSelectAllIcon();
                        syncImageList();
                    }
                    loadingDialog.dismiss();
                    autoShareIfNeeded();
                }
            }.execute();
        }
    }

    /**
     * Saves the bitmap of a picture chosen in showGoodsImage as the poster file, using the same
     * cache name, and then makes it the selected local image.
     */
    public final class ImageWriter implements Runnable {
        String imageUrl;
        Bitmap loadedImage;

        public ImageWriter(String imageUrl, Bitmap loadedImage) {
            this.imageUrl = imageUrl;
            // Clearing the path at construction means nothing points at a poster that is still
            // being written.
            Shengcheng.this.cachedImagePath = "";
            this.loadedImage = loadedImage;
        }

        @Override
        public void run() {
            new AsyncTask<Void, Integer, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingDialog.setPrompt("获取中...");
                    loadingDialog.show();
                }

                @Override
                protected String doInBackground(Void... params) {
                    try {
                        if (loadedImage != null) {
                            // The name is rebuilt from the URL the loader reports, matching the
                            // name showGoodsImage checked, so the next request for the same
                            // picture hits the cache.
                            String url_cache = cacheDir + "/Img_tw_"
                                    + application.getChannel()
                                    + "_" + goodsJson.optString("item_id")
                                    + (goodsJson.optString("activity_id")
                                    .length() > 0 ? goodsJson
                                    .optString("activity_id") : TimeUtil
                                    .currentTimestamp(1))
                                    + imageUrl.hashCode() + ".png";
                            File target = new File(url_cache);
                            target.getParentFile().mkdirs();
                            BufferedOutputStream bos2 = new BufferedOutputStream(
                                    new FileOutputStream(target));
                            loadedImage.compress(Bitmap.CompressFormat.PNG,
                                    90,
                                    bos2);
                            bos2.flush();
                            bos2.close();
                            target.setReadable(true, false);
                            return url_cache;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        // Set only when a file was written; showGoodsImage clears it before each
                        // load.
                        imageReady = true;
                        cachedUrl = imageUrl;
                        cachedImagePath = result;
                        imageAdapter.localPath = result;
                        ImageLoader.getInstance().displayImage("file://" + cachedImagePath, bigImageView, application.imageOptions);
                        imageAdapter.hasLocalFirst = true;
                        updateSelectAllIcon();
                        syncImageList();
                    }
                    loadingDialog.dismiss();
                    autoShareIfNeeded();
                }
            }.execute();
        }
    }
}
