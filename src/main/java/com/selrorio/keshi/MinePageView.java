/*
 * Builds the "mine" page as a RelativeLayout: it inflates a scrolling layout, places a floating
 * image over it, and wires header views and grid entries to activities. Most of those targets are
 * Liulanqi, opened with serverUrl plus a path and the session token. Two grids are filled from
 * parallel icon and title arrays, and refreshData swaps their item lists and shows or hides the
 * header and income sections based on login state and the session's order level. loadData shows
 * the loading dialog and starts the income and user requests. The shared UserInfoRequest callback
 * saves the user and calls refreshData, and updateIncomeText reads the response that request
 * keeps.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.config.RemoteConfig;
import com.lormemex.zsq.config.UpdateCallback;
import com.lormemex.zsq.config.UpdateChecker;
import com.lormemex.zsq.config.UpdateDialog;
import com.lormemex.share.duihua.FileShareDialogHelper;
import com.lormemex.share.duihua.WeChatDialog;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.BasicListRequest;
import com.lormemex.zsq.net.request.UserInfoRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.ImageTextListAdapter;
import com.lormemex.zsq.shipei.SudokuCardAdapter;
import com.lormemex.zsqdlb.keshi.ObservableScrollView;
import com.lormemex.zsqdlb.keshi.ZGridView;
import com.lormemex.zsqdlb.util.FileUtil;
import com.evlenia.bwe.Gouwuchacj;
import com.evlenia.bwe.Gouwuka;
import com.evlenia.bwe.Liulanqi;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.MainActivity;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;
import com.evlenia.bwe.Wode;
import com.evlenia.bwe.Wodeshouchang;
import com.evlenia.bwe.Wodetixian;
import com.evlenia.bwe.Zaixianshengji;
import com.evlenia.bwe.application;
import com.cymetor.okXiazai;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view it touches is created in the constructor, so refreshData, updateIncomeText, loadData
 * and set未读 can only be called after construction. All page URLs are built when a click happens,
 * so they use the session token current at that moment rather than the one present when the page
 * was built.
 */
public class MinePageView extends RelativeLayout {

    /**
     * onDefaultSort is called in two places: when the user request reports code 116, and when the
     * customer-code entry is tapped while logged out.
     */
    public interface MineLoginListener {
        void onDefaultSort();
    }

    View shopLayout;
    ImageView avatarIv, teacherIv, nameImg;
    TextView nameTv, nameTvEd, identityTv, msgTv, copyTv;

    View nameBgLayout;
    View applyAgentLayout, vipLayout, customerLayout;
    ZGridView menuGrid, toolGrid;
    SudokuCardAdapter menuAdapter;
    ImageTextListAdapter toolAdapter;
    PriceFilterDialog logUploadDialog;
    FileShareDialogHelper shareHelper;
    View upgradeLayout;
    TextView upgradeTv;
    /**
     * Base prefix for every page path opened from this view. The constructor sets it before
     * initViews, and click handlers read it only when a click happens.
     */
    String serverUrl = "";
    MineLoginListener loginListener;
    TextView unreadTv;

    ObservableScrollView scrollView;
    /**
     * One-shot flag shared by both grids' layout listeners. Whichever grid lays out first scrolls
     * the page back to the top, and no later layout change scrolls it again.
     */
    boolean scrolledToTop = false;

    /**
     * menuIcons, menuTitles and menuSubtitles are parallel arrays, so index i of each describes
     * one grid card. refreshData replaces all three, so their lengths must always match. In both
     * variants, index 2 is "我的团队", whose subtitle refreshData overwrites with the fans count.
     */
    int[] menuIcons = {
            R.mipmap.me_btn_shouyi,
            R.mipmap.me_btn_dingdan,
            R.mipmap.me_btn_fensi,
            R.mipmap.me_btn_yaoqing,
            R.mipmap.me_btn_sgouwuche,
            R.mipmap.wuliao,
    };
    String[] menuTitles = {"我的", "订单", "我的团队", "邀请", "购物车", "物料"};
    String[] menuSubtitles = {"个人资料", "收入订单", "0人", "组队赚钱", "查券省钱", "地推物料"};

    /**
     * Shorter menu set used when the order level is 1 or less. refreshData drops "购物车" from it,
     * and from the long set, when the cart is not visible.
     */
    int[] menuIconsShort = {
            R.mipmap.me_btn_shouyi,
            R.mipmap.me_btn_yaoqing,
            R.mipmap.me_btn_sgouwuche,
            R.mipmap.wuliao,
    };
    String[] menuTitlesShort = {"我的", "邀请", "购物车", "物料"};
    String[] menuSubtitlesShort = {"个人资料", "组队赚钱", "查券省钱", "地推物料"};

    /**
     * Full tool set of eight entries, including "在线升级". It is used for the first fill in initViews
     * and again when the order level is above 3.
     */
    int[] toolIcons = {
            R.mipmap.mine_set,
            R.mipmap.me_btn_zaixianshengji,
            R.mipmap.me_btn_shoucang,
            R.mipmap.me_btn_kefu,
            R.mipmap.me_btn_fankui,
            R.mipmap.me_guanyu,
            R.mipmap.me_btn_tixianjilu,
            R.mipmap.me_btn_changjianwentixz,
    };

    String[] toolTitles = {"设置", "在线升级", "我的收藏", "专属客服", "意见反馈", "关于我们", "提现记录", "下载管理"};

    /**
     * Seven-entry tool set without "在线升级". refreshData uses it when the order level is 2 or 3.
     */
    int[] toolIconsVip = {
            R.mipmap.mine_set,
            R.mipmap.me_btn_shoucang,
            R.mipmap.me_btn_kefu,
            R.mipmap.me_btn_fankui,
            R.mipmap.me_guanyu,
            R.mipmap.me_btn_tixianjilu,
            R.mipmap.me_btn_changjianwentixz,
    };

    String[] toolTitlesVip = {"设置", "我的收藏", "专属客服", "意见反馈", "关于我们", "提现记录", "下载管理"};

    /**
     * Six-entry tool set without "在线升级" or "提现记录". refreshData uses it when the order level is 1
     * or less.
     */
    int[] toolIconsNoVip = {
            R.mipmap.mine_set,
            R.mipmap.me_btn_shoucang,
            R.mipmap.me_btn_kefu,
            R.mipmap.me_btn_fankui,
            R.mipmap.me_guanyu,
            R.mipmap.me_btn_changjianwentixz,
    };

    String[] toolTitlesNoVip = {"设置", "我的收藏", "专属客服", "意见反馈", "关于我们", "下载管理"};


    /**
     * requestLoader reports through updateListener, and uploadHelper receives the download details
     * from it. guideLinks opens the guide or FAQ page from its callbacks.
     */
    UpdateChecker requestLoader;
    LoadingDialog loadingDialog;
    BasicListRequest guideLinks;
    UpdateDialog uploadHelper;

    /**
     * Image options for the avatar. The launcher icon is shown while loading, for an empty URI and
     * on failure, and the result is cached both in memory and on disk.
     */
    DisplayImageOptions imageOptions;

    public MinePageView(Context context) {
        super(context);
        // Decodes the base address once per instance. Every page path below is appended to it.
        serverUrl = ImageUrlUtil.decryptUrl("kvEwHvCeWlfJiqCG5kxhZ79OCiPLzkTQSaKUOWhslqA=");
        initViews();
    }

    /**
     * Runs once from the constructor. It inflates the layout, looks up views, attaches listeners
     * and creates the request helpers. The grids receive their first item lists at the end, so the
     * page has content before refreshData ever runs.
     */
    private void initViews() {

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.ic_launcher);
        builder.showImageForEmptyUri(R.drawable.ic_launcher);
        builder.showImageOnFail(R.drawable.ic_launcher);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(false);
        builder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer());
        imageOptions = builder.bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();

        // Inflated with no parent, so the scroll view gets its size only from the addView call
        // below, which makes it fill this layout in both directions.
        scrollView = (ObservableScrollView) LayoutInflater.from(getContext()).inflate(R.layout.fragment_mine_new, null);
        addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Added after the scroll view, so RelativeLayout draws it on top. It sits against the
        // right edge and is centred vertically, and it does not scroll with the page.
        teacherIv = new ImageView(getContext());
        teacherIv.setImageResource(R.mipmap.wode_daoshi);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(com.d.a.DensityUtil.dip2px(60), com.d.a.DensityUtil.dip2px(60));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(teacherIv, params);

        teacherIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only constructs the dialog. No reference to it is kept.
                new WeChatDialog(getContext());
            }
        });
        // Starts out visible. refreshData later hides it whenever the session's team WeChat number
        // is empty.
        teacherIv.setVisibility(VISIBLE);

        // loadData shows this dialog. onCode and each guideLinks callback dismiss it, but onResult
        // does not.
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setPrompt("");

        // One callback serves both fetches started in loadData. On success, the raw response text
        // is saved to the session and refreshData redraws the page from it. On failure, the
        // response text is passed to showToast.
        incomeRequest = new UserInfoRequest(new UserInfoRequest.UserInfoCallback() {
            @Override
            public void onResult(boolean success, String response) {
                if (success) {
                    UserSession.saveUser(response);
                    refreshData();
                } else {
                    com.d.a.DensityUtil.showToast(response);
                }
            }

            @Override
            public void onCode(int code) {
                // Code 116 makes the listener handle login, or shows a re-login toast if no
                // listener is set. The saved config is then overwritten before refreshData runs,
                // so the page redraws from the session as it stands after that call. Any other
                // code only dismisses the dialog and redraws the income figures.
                if (code == 116) {
                    if (loginListener != null) {
                        loginListener.onDefaultSort();
                    } else {
                        Toast.makeText(getContext(), "请重新登录", Toast.LENGTH_SHORT).show();
                    }
                    UserSession.saveConfig("");
                    loadingDialog.dismiss();
                    updateIncomeText();
                    refreshData();
                } else {
                    loadingDialog.dismiss();
                    updateIncomeText();
                }
            }
        });

        // Four income tabs. Each tap stores its index (0 to 3) in incomeTabIndex and redraws the
        // amounts through updateIncomeText.
        incomeTab0Layout = scrollView.findViewById(R.id.ok_geren_yongjin_shang_bj1);
        incomeTab1Layout = scrollView.findViewById(R.id.ok_geren_yongjin_shang_bj2);
        incomeTab2Layout = scrollView.findViewById(R.id.ok_geren_yongjin_shang_bj3);
        incomeTab3Layout = scrollView.findViewById(R.id.ok_geren_yongjin_shang_bj4);

        infoIv1 = (ImageView) scrollView.findViewById(R.id.zhishi1);
        infoIv2 = (ImageView) scrollView.findViewById(R.id.zhishi2);
        infoIv3 = (ImageView) scrollView.findViewById(R.id.zhishi3);
        infoIv4 = (ImageView) scrollView.findViewById(R.id.zhishi4);

        // Tints all four info icons with the same opaque dark grey.
        infoIv1.setColorFilter(Color.parseColor("#ff1F1F1F"));
        infoIv2.setColorFilter(Color.parseColor("#ff1F1F1F"));
        infoIv3.setColorFilter(Color.parseColor("#ff1F1F1F"));
        infoIv4.setColorFilter(Color.parseColor("#ff1F1F1F"));

        incomeTotalTv = (AutofitTextView) scrollView.findViewById(R.id.ok_geren_yongjin_shang_je1);
        incomeLastMonthExpectTv = (AutofitTextView) scrollView.findViewById(R.id.ok_geren_yongjin_shang_je2);
        incomeYesterdayTv = (AutofitTextView) scrollView.findViewById(R.id.xok_geren_yongjin_shang_je2);
        incomeTodayTv = (AutofitTextView) scrollView.findViewById(R.id.xok_geren_yongjin_shang_je3);
        incomeLastMonthTv = (AutofitTextView) scrollView.findViewById(R.id.ok_geren_yongjin_shang_je3);
        incomeAllTv = (AutofitTextView) scrollView.findViewById(R.id.ok_geren_yongjin_shang_je4);
        cashMsgTv = (TextView) scrollView.findViewById(R.id.view_mine_income_cashMsgTv);
        incomeBottomTv1 = (TextView) scrollView.findViewById(R.id.ok_geren_yongjin_xia_je1);
        incomeBottomTv2 = (TextView) scrollView.findViewById(R.id.ok_geren_yongjin_xia_je2);
        incomeBottomTv3 = (TextView) scrollView.findViewById(R.id.ok_geren_yongjin_xia_je3);
        cashTv = (TextView) scrollView.findViewById(R.id.view_mine_income_cashTv);

        // Placeholder amounts shown before any income response arrives. updateIncomeText
        // overwrites most of them later.
        incomeTotalTv.setText("¥" + "0");
        incomeLastMonthExpectTv.setText("¥" + "0");
        incomeLastMonthTv.setText("¥" + "0");
        incomeAllTv.setText("¥" + "0");
        incomeBottomTv1.setText("¥" + "0");
        incomeBottomTv2.setText("¥" + "0");
        incomeBottomTv3.setText("¥" + "0");
        // Html.fromHtml wraps the amount in a font tag, so only the amount, not the label, appears
        // in red.
        cashTv.setText(Html.fromHtml("可提现  <font color=\"#ED244A\">¥0</font>"));

        incomeTab0Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                incomeTabIndex = 0;
                updateIncomeText();
            }
        });

        incomeTab1Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                incomeTabIndex = 1;
                updateIncomeText();
            }
        });

        incomeTab2Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                incomeTabIndex = 2;
                updateIncomeText();
            }
        });

        incomeTab3Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                incomeTabIndex = 3;
                updateIncomeText();
            }
        });


        settingIv = scrollView.findViewById(R.id.fragment_mine_new_settingIv);
        upgradeTv = (TextView) scrollView.findViewById(R.id.shengji_text);
        upgradeLayout = scrollView.findViewById(R.id.shengji);
        // Hidden until refreshData finds order level 2 or 3 for a logged-in user.
        upgradeLayout.setVisibility(View.GONE);
        upgradeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Liulanqi.class);
                intent.putExtra("biaoti", "");
                // The token is read when the click happens, so a token renewed after construction
                // is still used.
                intent.putExtra("url", serverUrl + "/vip?token=" + UserSession.getToken());
                getContext().startActivity(intent);
            }
        });

        unreadTv = (TextView) scrollView.findViewById(R.id.xioaxishu);

        avatarIv = (ImageView) scrollView.findViewById(R.id.fragment_mine_login_iconIv);
        nameTv = (TextView) scrollView.findViewById(R.id.fragment_mine_login_nameTv);
        nameTvEd = (TextView) scrollView.findViewById(R.id.fragment_mine_login_nameTv_ed);
        nameImg = (ImageView) scrollView.findViewById(R.id.fragment_mine_login_nameTv_img);
        // Tints the name icon opaque white.
        nameImg.setColorFilter(0xFFFFFFFF);
        nameBgLayout = scrollView.findViewById(R.id.fragment_mine_login_nameTv_bj);

        shopLayout = scrollView.findViewById(R.id.wode_shangcheng);
        shopLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Liulanqi.class);
                intent.putExtra("biaoti", "我的商城");
                intent.putExtra("url", serverUrl + "/shareWxMini?token=" + UserSession.getToken());
                getContext().startActivity(intent);
            }
        });


        // The avatar and the name background both lead to the same user data page through
        // openUserData.
        avatarIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserData();
            }
        });

        nameBgLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserData();
            }
        });

        identityTv = (TextView) scrollView.findViewById(R.id.fragment_mine_login_identityIv);
        applyAgentLayout = scrollView.findViewById(R.id.shenqingdaili);
        applyAgentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Liulanqi.class);
                intent.putExtra("biaoti", "申请合伙人");
                intent.putExtra("url", serverUrl + "/applyAgent?token=" + UserSession.getToken());
                getContext().startActivity(intent);
            }
        });

        vipLayout = scrollView.findViewById(R.id.fragment_mine_login_msgTv_liang);
        customerLayout = scrollView.findViewById(R.id.fragment_mine_login_copyTv_shezhi);
        // Hidden here and hidden again at the start of each refreshData. It reappears only when
        // the session reports the custom code as open.
        customerLayout.setVisibility(View.GONE);

        msgTv = (TextView) scrollView.findViewById(R.id.fragment_mine_login_msgTv);
        copyTv = (TextView) scrollView.findViewById(R.id.fragment_mine_login_copyTv);

        copyTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the session's invite code, the same text that refreshData puts in msgTv.
                com.d.a.DensityUtil.copyToClipboard(UserSession.getInviteCode());
                Toast.makeText(getContext(), "邀请码已复制", Toast.LENGTH_SHORT).show();
            }
        });

        customerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the user is logged out, this hands control to the listener and opens
                // nothing. This path expects set我的 to have been called first.
                if (!UserSession.isLoggedIn()) {
                    loginListener.onDefaultSort();
                    return;
                }

                Intent intent = new Intent(getContext(), Liulanqi.class);
                intent.putExtra("biaoti", "");
                intent.putExtra("url", serverUrl + "/customCode?token=" + UserSession.getToken());
                getContext().startActivity(intent);
            }
        });


        incomeTopLayout = scrollView.findViewById(R.id.view_mine_income_topLayout);
        incomeBottomLayout = scrollView.findViewById(R.id.view_mine_income_bottomLayout);
        withdrawRecordLayout = scrollView.findViewById(R.id.tixianjilu3);
        incomeBottomLayout2 = scrollView.findViewById(R.id.view_mine_income_bottomLayout2);
        incomeBottomLayoutX = scrollView.findViewById(R.id.xview_mine_income_bottomLayout);

        // All five income sections start hidden. refreshData shows three of them when the order
        // level is above 1.
        incomeTopLayout.setVisibility(GONE);
        incomeBottomLayout.setVisibility(GONE);
        withdrawRecordLayout.setVisibility(GONE);
        incomeBottomLayout2.setVisibility(GONE);
        incomeBottomLayoutX.setVisibility(GONE);


        // updateListener is a field initializer, so it has already been assigned when the
        // constructor body calls initViews and reaches this line.
        requestLoader = new UpdateChecker(getContext(), updateListener);
        uploadHelper = new UpdateDialog(getContext());

        incomeTopLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Liulanqi.class);
                intent.putExtra("biaoti", "提现记录");
                intent.putExtra("url", serverUrl + "/tiXianJiLu?token=" + UserSession.getToken());
                getContext().startActivity(intent);
            }
        });

        // Unlike most entries, this opens Wodetixian rather than Liulanqi, though it passes the
        // same title and url extras.
        withdrawTv = scrollView.findViewById(R.id.view_mine_income_withdrawTv);
        withdrawTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Wodetixian.class);
                intent.putExtra("biaoti", "提现");
                intent.putExtra("url", serverUrl + "/tiXian?token=" + UserSession.getToken());
                getContext().startActivity(intent);
            }
        });


        msgIv = scrollView.findViewById(R.id.fragment_mine_new_msgIv);
        msgIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Liulanqi.class);
                intent.putExtra("biaoti", "消息");
                intent.putExtra("url", serverUrl + "/news?token=" + UserSession.getToken());
                getContext().startActivity(intent);
            }
        });

        settingIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MainActivity.class);
                getContext().startActivity(intent);
            }
        });

        menuGrid = (ZGridView) scrollView.findViewById(R.id.fragment_mine_new_selectGv);
        menuGrid.setVerticalSpacing(com.d.a.DensityUtil.dip2px(15));
        menuAdapter = new SudokuCardAdapter(getContext());
        menuGrid.setAdapter(menuAdapter);
        // On the first layout change of either grid, the page scrolls back to the top. The shared
        // flag then stops both grids from scrolling it again.
        menuGrid.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!scrolledToTop) {
                    scrollView.smoothScrollTo(0, 0);
                    scrolledToTop = true;
                }
            }
        });
        // Dispatches on the "biaoti" value of the clicked item, not on its position. This keeps
        // each branch correct even though refreshData rebuilds the list with different lengths and
        // orders. A title with no matching branch does nothing.
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getContext(), Liulanqi.class);

                if (menuAdapter.items.get(position).get("biaoti").equals("我的")) {
                    Intent intent1 = new Intent(getContext(), Wode.class);
                    intent1.putExtra("biaoti", "我的");
                    intent1.putExtra("url", serverUrl + "/userData?token=" + UserSession.getToken());
                    getContext().startActivity(intent1);
                } else if (menuAdapter.items.get(position).get("biaoti").equals("订单")) {
                    intent.putExtra("biaoti", "订单");
                    intent.putExtra("url", serverUrl + "/order?token=" + UserSession.getToken());
                    getContext().startActivity(intent);
                } else if (menuAdapter.items.get(position).get("biaoti").equals("我的团队")) {
                    intent.putExtra("biaoti", "我的团队");
                    intent.putExtra("url", serverUrl + "/fans?token=" + UserSession.getToken());
                    getContext().startActivity(intent);
                } else if (menuAdapter.items.get(position).get("biaoti").equals("邀请")) {
                    intent.putExtra("biaoti", "邀请");
                    // The "邀请" page is keyed by the invite code instead of the token.
                    intent.putExtra("url", serverUrl + "/share?code=" + UserSession.getInviteCode());
                    getContext().startActivity(intent);
                } else if (menuAdapter.items.get(position).get("biaoti").equals("购物车")) {
                    Intent intent1 = new Intent(getContext(), Gouwuchacj.class);
                    getContext().startActivity(intent1);

                } else if (menuAdapter.items.get(position).get("biaoti").equals("收益")) {
                    Intent intent1 = new Intent(getContext(), Liulanqi.class);
                    intent1.putExtra("biaoti", "");
                    intent1.putExtra("url", serverUrl + "/MyEarnings?title=我的收益&isHead=false&token=" + UserSession.getToken());
                    getContext().startActivity(intent1);
                } else if (menuAdapter.items.get(position).get("biaoti").equals("物料")) {
                    Intent intent1 = new Intent(getContext(), Liulanqi.class);
                    intent1.putExtra("biaoti", "");
                    // The "物料" page receives both the invite code and the token as query
                    // parameters.
                    intent1.putExtra("url", serverUrl + "/Independent_material?title=物料&isHead=false&code=" + UserSession.getInviteCode() + "&token=" + UserSession.getToken());
                    getContext().startActivity(intent1);
                }


            }
        });

        toolGrid = (ZGridView) scrollView.findViewById(R.id.fragment_mine_new_selectToolGv);
        toolGrid.setVerticalSpacing(0);
        toolAdapter = new ImageTextListAdapter(getContext());
        toolGrid.setAdapter(toolAdapter);
        toolGrid.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!scrolledToTop) {
                    scrollView.smoothScrollTo(0, 0);
                    scrolledToTop = true;
                }
            }
        });

        // A long press does something only on "意见反馈", where the result of get上报日志 is returned. A
        // true result, meaning the upload dialog was shown, consumes the press, so the normal
        // click does not follow. When the log file is missing, false is returned and the press is
        // not consumed.
        toolGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getContext(), Liulanqi.class);

                if (toolAdapter.items.get(position).get("biaoti").equals("意见反馈")) {

                    return get上报日志();
                }

                return false;
            }
        });


        // Like the menu grid, this dispatches on the clicked item's "biaoti" value, so the branch
        // follows the entry's title whichever tool set is currently loaded.
        toolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getContext(), Liulanqi.class);

                if (toolAdapter.items.get(position).get("biaoti").equals("设置")) {

                    Intent intent1 = new Intent(getContext(), MainActivity.class);
                    getContext().startActivity(intent1);
                } else if (toolAdapter.items.get(position).get("biaoti").equals("在线升级")) {

                    Intent intent1 = new Intent(getContext(), Zaixianshengji.class);
                    getContext().startActivity(intent1);
                } else if (toolAdapter.items.get(position).get("biaoti").equals("购物卡")) {

                    Intent intent1 = new Intent(getContext(), Gouwuka.class);
                    getContext().startActivity(intent1);
                } else if (toolAdapter.items.get(position).get("biaoti").equals("我的收藏")) {

                    Intent intent1 = new Intent(getContext(), Wodeshouchang.class);
                    getContext().startActivity(intent1);
                } else if (toolAdapter.items.get(position).get("biaoti").equals("专属客服")) {

                    intent.putExtra("biaoti", "专属客服");
                    intent.putExtra("url", serverUrl + "/service?token=" + UserSession.getToken());
                    getContext().startActivity(intent);
                } else if (toolAdapter.items.get(position).get("biaoti").equals("意见反馈")) {

                    intent.putExtra("biaoti", "意见反馈");
                    intent.putExtra("url", serverUrl + "/feedback?token=" + UserSession.getToken());
                    getContext().startActivity(intent);
                } else if (toolAdapter.items.get(position).get("biaoti").equals("关于我们")) {

                    intent.putExtra("biaoti", "关于我们");
                    // The first element that AppUtils.getVersionInfo returns for this package is
                    // sent as the versions parameter.
                    intent.putExtra("url", serverUrl + "/myData?token=" + UserSession.getToken() + "&versions=" + AppUtils.getVersionInfo(getContext(), getContext().getPackageName())[0]);
                    getContext().startActivity(intent);
                } else if (toolAdapter.items.get(position).get("biaoti").equals("提现记录")) {

                    Intent intent1 = new Intent(getContext(), Liulanqi.class);
                    intent1.putExtra("biaoti", "提现记录");
                    intent1.putExtra("url", serverUrl + "/tiXianJiLu?token=" + UserSession.getToken());
                    getContext().startActivity(intent1);
                } else if (toolAdapter.items.get(position).get("biaoti").equals("下载管理")) {
                    Intent intent1 = new Intent(getContext(), okXiazai.class);
                    getContext().startActivity(intent1);
                } else if (toolAdapter.items.get(position).get("biaoti").equals("我的商城")) {

                    intent.putExtra("biaoti", "我的商城");
                    intent.putExtra("url", serverUrl + "/shareWxMini?token=" + UserSession.getToken());
                    getContext().startActivity(intent);
                } else if (toolAdapter.items.get(position).get("biaoti").equals("积分")) {

                    Intent intent1 = new Intent(getContext(), Liulanqi.class);
                    intent1.putExtra("biaoti", "");
                    intent1.putExtra("url", "https://mall.shop.example/integral/integral-homePage?title=我的积分&isHead=false&token=" + UserSession.getToken());
                    getContext().startActivity(intent1);
                }

            }
        });

        // First fill: the short menu set and the full tool set. The first refreshData compares
        // list sizes with the arrays it selects and rebuilds whenever they differ.
        for (int i = 0; i < menuTitlesShort.length; i++) {
            menuAdapter.items.add(SudokuCardAdapter.createItem(menuIconsShort[i], menuTitlesShort[i], menuSubtitlesShort[i]));
        }
        menuAdapter.notifyDataSetChanged();

        for (int i = 0; i < toolTitles.length; i++) {
            toolAdapter.items.add(ImageTextListAdapter.createItem(toolIcons[i], toolTitles[i]));
        }
        toolAdapter.notifyDataSetChanged();

        // Every callback dismisses the loading dialog first. A config link opens as "新手指引" and a
        // web link as "常见问题". When no config exists, only the dialog is dismissed.
        guideLinks = new BasicListRequest(new BasicListRequest.ConfigCallback() {
            @Override
            public void onConfigLink(String url) {
                loadingDialog.dismiss();
                Intent intent = new Intent(getContext(), Liulanqi.class);
                intent.putExtra("biaoti", "新手指引");
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }

            @Override
            public void onWebLink(String url) {
                loadingDialog.dismiss();
                Intent intent = new Intent(getContext(), Liulanqi.class);
                intent.putExtra("biaoti", "常见问题");
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }

            @Override
            public void onNoConfig() {
                loadingDialog.dismiss();
            }
        });
    }

    protected boolean get上报日志() {
        final String logDbPath = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(getContext(), application.storageDir + "/Cache").toString() + "/Httpcs.db";
        if (FileUtil.exists2(logDbPath)) {
            logUploadDialog = new PriceFilterDialog(getContext(),
                    "", "是否上传日志文件？", "取消", "确定", "",
                    new ActionCallback() {
                        @Override
                        public void onDefaultSort() {
                            if (shareHelper != null) {
                                shareHelper.dismiss();
                            }
                            shareHelper = new FileShareDialogHelper(getContext());
                            try {
                                // The path is rebuilt inside the callback with the same expression
                                // as logDbPath, so both refer to the same file.
                                String path = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(getContext(), application.storageDir + "/Cache").toString() + "/Httpcs.db";
                                shareHelper.showFileShareDialog(path,
                                        "com.tencent.mm.ui.tools.ShareImgUI\ncom.tencent.mm.ui.tools.ShareToTimeLineUI\ncom.tencent.mobileqq.activity.JumpActivity\ncom.qzonex.module.operation.ui.QZonePublishMoodActivity",
                                        "*/*");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            logUploadDialog.messageView.setPadding(com.d.a.DensityUtil.dp2px(20), com.d.a.DensityUtil.dp2px(20), com.d.a.DensityUtil.dp2px(20), com.d.a.DensityUtil.dp2px(20));
            // The dialog root gets a rounded background from DrawableFactory.createRadiusSelector.
            logUploadDialog.rootView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(com.d.a.DensityUtil.dp2px(10), -1, -1));

            int textColor = 0xFF000000;
            int greyColor = Color.parseColor("#DDDDDD");
            int redColor = Color.parseColor("#ff3100");
            int redPressedColor = Color.parseColor("#AAff3100");

            logUploadDialog.messageView.setTextColor(textColor);
            logUploadDialog.messageView.setTextSize(16);
            logUploadDialog.messageView.setGravity(Gravity.FILL);

            // The positive button's background depends on the dialog's buttonMode. Mode 2 uses
            // square corners. Modes 1 and 0 pass eight-value radii arrays: mode 1 rounds only the
            // last two values and mode 0 the last four. Any other mode keeps the default button.
            switch (logUploadDialog.buttonMode) {
                case 2:
                    logUploadDialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0, -1, greyColor));
                    logUploadDialog.positiveButton.setTextColor(textColor);
                    logUploadDialog.positiveButton.setTextSize(14);

                    break;
                case 1:
                    logUploadDialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(
                            new float[]{0, 0, 0, 0, 0, 0, com.d.a.DensityUtil.dp2px(10), com.d.a.DensityUtil.dp2px(10)}
                            , -1, greyColor));
                    logUploadDialog.positiveButton.setTextColor(textColor);
                    logUploadDialog.positiveButton.setTextSize(14);

                    break;
                case 0:
                    logUploadDialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(
                            new float[]{0, 0, 0, 0, com.d.a.DensityUtil.dp2px(10), com.d.a.DensityUtil.dp2px(10), com.d.a.DensityUtil.dp2px(10), com.d.a.DensityUtil.dp2px(10)}
                            , -1, greyColor));
                    logUploadDialog.positiveButton.setTextColor(textColor);
                    logUploadDialog.positiveButton.setTextSize(14);

                    break;
            }

            // The neutral button is styled red only in modes 2 and 1, where mode 1 rounds values 4
            // and 5 of its radii array. In mode 0 it keeps its default look.
            switch (logUploadDialog.buttonMode) {
                case 2:
                    logUploadDialog.neutralButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0, redColor, redPressedColor));
                    logUploadDialog.neutralButton.setTextColor(-1);
                    logUploadDialog.neutralButton.setTextSize(14);
                    break;
                case 1:
                    logUploadDialog.neutralButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(
                            new float[]{0, 0, 0, 0, com.d.a.DensityUtil.dp2px(10), com.d.a.DensityUtil.dp2px(10), 0, 0}
                            , redColor, redPressedColor));
                    logUploadDialog.neutralButton.setTextColor(-1);
                    logUploadDialog.neutralButton.setTextSize(14);

                    break;
            }

            // The dialog is shown only on this branch, which matches the true return that consumes
            // the long press.
            logUploadDialog.dialog.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens Wode with the same title and URL that the "我的" menu entry uses.
     */
    protected final void openUserData() {
        Intent intent = new Intent(getContext(), Wode.class);
        intent.putExtra("biaoti", "我的");
        intent.putExtra("url", serverUrl + "/userData?token=" + UserSession.getToken());
        getContext().startActivity(intent);
    }

    /**
     * Redraws the page from the session. First it picks the menu arrays according to cart
     * visibility. It then updates the avatar, name, invite code and upgrade prompt, and chooses a
     * layout by order level: above 1 shows income and the long menu, and 1 or less shows the quota
     * line and the short menu. Lists are rebuilt only when their size differs from the chosen
     * arrays.
     */
    public final void refreshData() {

        // With the cart visible, the arrays hold 6 long and 4 short entries. Without it they hold
        // 5 and 3, because "购物车" is removed from both.
        if (RemoteConfig.isCartVisible()) {
            menuIcons = new int[]{
                    R.mipmap.me_btn_shouyi,
                    R.mipmap.me_btn_dingdan,
                    R.mipmap.me_btn_fensi,
                    R.mipmap.me_btn_yaoqing,
                    R.mipmap.me_btn_sgouwuche,
                    R.mipmap.wuliao,
            };

            menuTitles = new String[]{"我的", "订单", "我的团队", "邀请", "购物车", "物料"};
            menuSubtitles = new String[]{"个人资料", "收入订单", "0人", "组队赚钱", "查券省钱", "地推物料"};

            menuIconsShort = new int[]{
                    R.mipmap.me_btn_shouyi,
                    R.mipmap.me_btn_yaoqing,
                    R.mipmap.me_btn_sgouwuche,
                    R.mipmap.wuliao,
            };

            menuTitlesShort = new String[]{"我的", "邀请", "购物车", "物料"};
            menuSubtitlesShort = new String[]{"个人资料", "组队赚钱", "查券省钱", "地推物料"};
        } else {
            menuIcons = new int[]{
                    R.mipmap.me_btn_shouyi,
                    R.mipmap.me_btn_dingdan,
                    R.mipmap.me_btn_fensi,
                    R.mipmap.me_btn_yaoqing,
                    R.mipmap.wuliao,
            };

            menuTitles = new String[]{"我的", "订单", "我的团队", "邀请", "物料"};
            menuSubtitles = new String[]{"个人资料", "收入订单", "0人", "组队赚钱", "地推物料"};

            menuIconsShort = new int[]{
                    R.mipmap.me_btn_shouyi,
                    R.mipmap.me_btn_yaoqing,
                    R.mipmap.wuliao,
            };

            menuTitlesShort = new String[]{"我的", "邀请", "物料"};
            menuSubtitlesShort = new String[]{"个人资料", "组队赚钱", "地推物料"};
        }

        String avatar = UserSession.getAvatar();
        vipLayout.setVisibility(UserSession.isSelectedCodeTypeOne() ? View.VISIBLE : View.GONE);
        customerLayout.setVisibility(View.GONE);

        if (UserSession.getTeamWxNumber().length() > 0) {
            teacherIv.setVisibility(VISIBLE);
        } else {
            teacherIv.setVisibility(GONE);
        }

        if (UserSession.isCustomCodeOpen()) {
            customerLayout.setVisibility(View.VISIBLE);
        }

        // The avatar's tag holds the last URL passed to the image loader, so an unchanged URL is
        // not loaded again. The empty-string tag lets toString run on the first call.
        if (avatarIv.getTag() == null) {
            avatarIv.setTag("");
        }

        if (!avatarIv.getTag().toString().equals(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, avatarIv, imageOptions);
        }

        // The tag is updated even when no load happened, so the next refresh compares against the
        // latest URL.
        avatarIv.setTag(avatar);

        // While logged in, order level 2 or 3 shows the upgrade banner naming a level, and any
        // other level hides it. While logged out, the banner keeps whatever visibility it had
        // before.
        if (UserSession.isLoggedIn()) {
            String levelTxt = "";
            switch (UserSession.getOrder()) {
                case 2:
                    levelTxt = "熊管家";
                    break;
                case 3:
                    levelTxt = "熊司令";
                    break;
            }
            if (levelTxt.length() > 0) {
                upgradeLayout.setVisibility(View.VISIBLE);
                upgradeTv.setText("升级" + levelTxt + "享更高返佣");
            } else {
                upgradeLayout.setVisibility(View.GONE);
            }
        }

        // Shows the display name, or the phone number when the display name is empty. The income
        // text is redrawn whenever the shown name is about to change, for example when a different
        // user's data arrives.
        if (UserSession.getDisplayName().length() > 0) {
            if (!nameTv.getText().toString().equals(UserSession.getDisplayName())) {
                updateIncomeText();
            }

            nameTv.setText(UserSession.getDisplayName());
        } else {
            if (!nameTv.getText().toString().equals(UserSession.getPhone())) {
                updateIncomeText();
            }

            nameTv.setText(UserSession.getPhone());
        }

        msgTv.setText(UserSession.getInviteCode());

        // Order level above 1 selects the income layout, the long menu and one of the two larger
        // tool sets.
        if (UserSession.getOrder() > 1) {
            identityTv.setText(UserSession.getName() + UserSession.getTrialLabel());
            // The expiry line appears only while the trial label is non-empty.
            if (UserSession.getTrialLabel().length() > 0) {
                nameTvEd.setVisibility(View.VISIBLE);
                nameTvEd.setText(UserSession.getExpireLabel());
            } else {
                nameTvEd.setVisibility(View.GONE);
            }
            applyAgentLayout.setVisibility(View.GONE);

            incomeTopLayout.setVisibility(VISIBLE);
            incomeBottomLayout.setVisibility(VISIBLE);
            withdrawRecordLayout.setVisibility(GONE);
            incomeBottomLayout2.setVisibility(GONE);
            incomeBottomLayoutX.setVisibility(VISIBLE);
            // The settlement day comes from the session, for example a value of 5 gives
            // "每月5号结算上月收入".
            cashMsgTv.setText("每月" + UserSession.getDrawMoneyTime() + "号结算上月收入");
            // Level 3 and above get an extra "收益" card, so the expected size is menuTitles.length
            // + 1. For example, with the cart visible that is 6 + 1 = 7 items. A list of the right
            // size is kept as it is.
            if (UserSession.getOrder() >= 3) {
                if (menuAdapter.items.size() != menuTitles.length + 1) {
                    menuAdapter.items = new ArrayList<>();
                    for (int i = 0; i < menuTitles.length; i++) {
                        menuAdapter.items.add(SudokuCardAdapter.createItem(menuIcons[i], menuTitles[i], menuSubtitles[i]));
                    }
                    menuAdapter.items.add(SudokuCardAdapter.createItem(R.mipmap.me_btn_sshouyi, "收益", "我的收益"));
                }
            } else {
                if (menuAdapter.items.size() != menuTitles.length) {
                    menuAdapter.items = new ArrayList<>();
                    for (int i = 0; i < menuTitles.length; i++) {
                        menuAdapter.items.add(SudokuCardAdapter.createItem(menuIcons[i], menuTitles[i], menuSubtitles[i]));
                    }
                }
            }

            // The third card is "我的团队" in both menuTitles variants, so its "neirong" value becomes
            // the fans count, for example "12粉丝". This runs on every refresh, even when the list
            // was not rebuilt.
            menuAdapter.items.get(2).put("neirong", UserSession.getFans() + "粉丝");

            menuAdapter.notifyDataSetChanged();

            // Level above 3 gets all eight tools, including "在线升级". Levels 2 and 3 get the
            // seven-entry set.
            if (UserSession.getOrder() > 3) {
                if (toolAdapter.items.size() != toolTitles.length) {
                    toolAdapter.items = new ArrayList<>();
                    for (int i = 0; i < toolTitles.length; i++) {
                        toolAdapter.items.add(ImageTextListAdapter.createItem(toolIcons[i], toolTitles[i]));
                    }
                }
            } else {
                if (toolAdapter.items.size() != toolTitlesVip.length) {
                    toolAdapter.items = new ArrayList<>();
                    for (int i = 0; i < toolTitlesVip.length; i++) {
                        toolAdapter.items.add(ImageTextListAdapter.createItem(toolIconsVip[i], toolTitlesVip[i]));
                    }
                }
            }
            toolAdapter.notifyDataSetChanged();

        } else {

            identityTv.setText(UserSession.getName() + UserSession.getTrialLabel());
            applyAgentLayout.setVisibility(View.GONE);

            incomeTopLayout.setVisibility(GONE);
            incomeBottomLayout.setVisibility(GONE);
            withdrawRecordLayout.setVisibility(GONE);
            incomeBottomLayout2.setVisibility(GONE);
            incomeBottomLayoutX.setVisibility(GONE);

            nameTvEd.setVisibility(View.VISIBLE);

            nameTvEd.setText("我的购物额度：" + UserSession.getEnableQuota());

            if (menuAdapter.items.size() != menuTitlesShort.length) {
                menuAdapter.items = new ArrayList<>();
                for (int i = 0; i < menuTitlesShort.length; i++) {
                    menuAdapter.items.add(SudokuCardAdapter.createItem(menuIconsShort[i], menuTitlesShort[i], menuSubtitlesShort[i]));
                }
                // Here notifyDataSetChanged runs only when a list was rebuilt. Unchanged lists are
                // not redrawn.
                menuAdapter.notifyDataSetChanged();
            }


            if (toolAdapter.items.size() != toolTitlesNoVip.length) {
                toolAdapter.items = new ArrayList<>();
                for (int i = 0; i < toolTitlesNoVip.length; i++) {
                    toolAdapter.items.add(ImageTextListAdapter.createItem(toolIconsNoVip[i], toolTitlesNoVip[i]));
                }

                toolAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The dialog is shown before either request starts, and both requests report through
     * incomeRequest's callback.
     */
    public final void loadData() {
        loadingDialog.show();
        incomeRequest.fetchIncome();
        incomeRequest.fetchUser();
    }

    /**
     * onMessage ignores its text. startDownload passes the download URL, version name, force flag
     * and description to uploadHelper. onNoUpdate tells the user the app is already current.
     */
    protected UpdateCallback updateListener = new UpdateCallback() {

        @Override
        public void onMessage(String desc) {
        }

        @Override
        public void startDownload(boolean force, String downloadURL, String versionName, String desc) {
            uploadHelper.setContent(downloadURL, versionName, force, desc);
        }

        @Override
        public void onNoUpdate() {
            Toast.makeText(getContext(), "当前已是最新版本", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Stores the listener used on code 116 and by the customer-code entry when logged out. Passing
     * null makes code 116 fall back to a toast.
     */
    public void set我的(MineLoginListener listener) {
        loginListener = listener;
    }

    ImageView infoIv1, infoIv2, infoIv3, infoIv4;
    View incomeTab0Layout, incomeTab1Layout, incomeTab2Layout, incomeTab3Layout;
    AutofitTextView incomeTotalTv, incomeLastMonthExpectTv, incomeYesterdayTv, incomeTodayTv, incomeLastMonthTv, incomeAllTv;
    TextView incomeBottomTv1, incomeBottomTv2, incomeBottomTv3, cashTv;
    TextView cashMsgTv;
    View settingIv, msgIv, withdrawTv;
    View incomeTopLayout, incomeBottomLayout, incomeBottomLayout2, incomeBottomLayoutX, withdrawRecordLayout;
    /**
     * Written by the four income tabs, which then call updateIncomeText.
     */
    int incomeTabIndex = 0;
    UserInfoRequest incomeRequest;

    /**
     * Before any successful response, every amount reads ¥0. Afterwards it reads data, then
     * data.balance. If either object is missing, getJSONObject throws, the exception is printed,
     * and the views keep their previous text. A missing amount key yields an empty string from
     * optString, so that view shows "¥" alone.
     */
    public final void updateIncomeText() {
        if (!incomeRequest.success) {
            incomeTotalTv.setText("¥" + "0");
            incomeLastMonthExpectTv.setText("¥" + "0");
            incomeLastMonthTv.setText("¥" + "0");
            incomeAllTv.setText("¥" + "0");
            incomeYesterdayTv.setText("¥" + "0");
            incomeTodayTv.setText("¥" + "0");
            cashTv.setText(Html.fromHtml("可提现  <font color=\"#ED244A\">¥0</font>"));
            return;
        }
        try {
            JSONObject jsonObject = incomeRequest.response.getJSONObject("data");

            JSONObject balanceObject = jsonObject.getJSONObject("balance");
            // balance_cash goes inside the red font tag, matching the placeholder's format.
            cashTv.setText(Html.fromHtml("可提现  <font color=\"#ED244A\">¥" + balanceObject.optString("balance_cash") + "</font>"));

            incomeTotalTv.setText("¥" + jsonObject.optString("currentMonth"));
            incomeYesterdayTv.setText("¥" + jsonObject.optString("yesterday"));
            incomeTodayTv.setText("¥" + jsonObject.optString("today"));
            incomeLastMonthTv.setText("¥" + jsonObject.optString("lastMonth"));
            incomeLastMonthExpectTv.setText("¥" + jsonObject.optString("lastmonthexpect"));
            incomeAllTv.setText("¥" + jsonObject.optString("total"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The badge is hidden while logged out. When logged in it shows for any count above 0, capped
     * at "99": 150 shows "99", 5 shows "5", and 0 hides the badge (its text is still set to "0").
     */
    public void set未读(long count) {
        if (!UserSession.isLoggedIn()) {
            unreadTv.setVisibility(GONE);
            return;
        }
        unreadTv.setVisibility(count > 0 ? VISIBLE : GONE);
        unreadTv.setText(count > 99 ? "99" : count + "");
    }
}
