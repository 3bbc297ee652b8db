/*
 * Runs a keyword search screen that feeds a results view, a history store, a hot-word list and a
 * suggestion service. Text typed into the box is debounced and sent as a suggestion request; the
 * JSONP reply fills a tag row. Tapping any history, hot-word or suggestion tag copies its text
 * into the box and calls search(). search() needs a logged-in session (otherwise it opens the
 * login screen and retries on return), saves the keyword to the shared history store and hands it
 * to the results view, which reloads itself. The advanced filter panel and the sort tabs report
 * back through applyFilter(), which searches again only when the panel's buildSearchKey() returns
 * false.
 */
package com.lormemex.pinduoduo.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.cyvavan.flowlayout.BGAFlowLayout;
import com.selrorio.keshi.Gaojishaixuan;
import com.selrorio.keshi.Gaojishaixuan2;
import com.lormemex.zsq.database.HistoryStore;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.pinduoduo.ok拼多多类别;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsq.net.request.HotWordRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.lormemex.zsqdlb.util.UrlUtil;
import com.evlenia.bwe.ActivityRegistry;
import com.evlenia.bwe.Denglu;
import com.evlenia.bwe.StatusBarHelper;
import com.evlenia.bwe.okActivity;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面 - Search activity.
 *
 * Shows a search input with suggestions, search history and hot words,
 * an advanced filter panel and sort tabs; results are shown in ok拼多多类别.
 */
public class Sousuo extends okActivity
        implements Gaojishaixuan2.OnFilterListener {

    /**
     * Static, so every instance of this screen shares one store; onCreate creates it only while it
     * is still null, passing that first activity as the Context.
     */
    static HistoryStore historyStore;

    // ---------------------------------------------------------------
    //  UI references
    // ---------------------------------------------------------------

    /** Filter: "more / gengduo" trigger button */
    TextView btnGengduoShaixuan;
    /** Filter dialog overlay */
    TextView overlay;
    /** Filter dialog content container */
    LinearLayout filterDialogContent;
    /** Slide-in animation for filter panel */
    TranslateAnimation slideIn;
    /** Slide-out animation for filter panel */
    TranslateAnimation slideOut;
    /** Pop-out animation for overlay */
    Animation fadeOut;
    /** Pop-in animation for overlay */
    Animation fadeIn;
    /** Advanced filter panel view */
    Gaojishaixuan2 gaojishaixuan;
    /**
     * Second filter panel, inserted into the filter dialog; Confirm copies its get搜索参数() result
     * into the results view's loader before searching.
     */
    Gaojishaixuan panelFilter;
    /** Reset button (重置) */
    View btnReset;
    /** Confirm button (确定) */
    View btnConfirm;
    /** Sort overlay background */
    View sortOverlay;
    /** Sort popup content */
    View sortPopupContent;
    /** Sort tabs */
    TextView tabPrice1, tabSales, tabAprice, tabCredit;
    /** Search input EditText */
    EditText searchEditText;
    /** History keywords flow layout */
    BGAFlowLayout flowlayout;
    /** History panel layout (daixuan = "待选" panel) */
    LinearLayout historyPanel;
    /** Cover view; tapping it shows history and keyboard */
    TextView fugai;
    /** Empty area; tapping it closes the keyboard */
    LinearLayout kongbaibu;
    /** Bottom background layout */
    RelativeLayout dibubj;
    /** Clear history button */
    ImageView clearHistoryBtn;
    /** Search button */
    TextView gengduo;
    /** Loading indicator shown during data fetch */
    LinearLayout dengdai;
    /** Circular progress bar for loading indicator */
    MaterialProgressBarx jrt_dengdaidonghua;
    /** Layout shown when there are no results */
    LinearLayout baoqian;
    /** Text toggled by mHandler */
    TextView zdshuaxin;
    /** Layout toggled by mHandler */
    LinearLayout statusLayout;
    /** Jump-to-top button */
    ImageButton zhiding;
    /** Search suggestions flow layout displayed below the search bar */
    BGAFlowLayout flowlayout3;
    /** Holds the search results view */
    LinearLayout rizhi;

    // ---------------------------------------------------------------
    //  Core search result view
    // ---------------------------------------------------------------

    /** Search results view */
    ok拼多多类别 searchSuggestView;

    /** Hot words section */
    View remen;
    /** Hot words flow layout */
    BGAFlowLayout flowlayout2;

    // ---------------------------------------------------------------
    //  State
    // ---------------------------------------------------------------

    /** Header buffers for HTTP requests */
    String[] headerNames = new String[2];
    /**
     * Paired by index with headerNames; both arrays are overwritten on every suggestion request,
     * so slot 0 is always Connection and slot 1 Content-Type.
     */
    String[] headerValues = new String[2];

    /** Toggles the visibility of zdshuaxin and statusLayout */
    Handler mHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // what 1 hides both views, 2 shows both, 3 and 4 show or hide only zdshuaxin; any
            // other code is ignored.
            switch (msg.what) {
                case 1:
                    zdshuaxin.setVisibility(View.INVISIBLE);
                    statusLayout.setVisibility(View.INVISIBLE);
                    return;
                case 2:
                    zdshuaxin.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    return;
                case 3:
                    zdshuaxin.setVisibility(View.VISIBLE);
                    return;
                case 4:
                    zdshuaxin.setVisibility(View.INVISIBLE);
                    return;
                default:
                    return;
            }
        }
    };
    /** Latest keyword from user input */
    String recentsousuo = "";
    /** Sequential request counter -- prevents stale JSONP responses */
    int xuhao = 0;

    /**
     * Handler -- debounced keyword change.
     * When user stops typing (50ms delay), triggers a suggestion API call.
     */
    Handler textChangeHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            // Runs for every message that reaches this handler, whatever its what; the TextWatcher
            // only posts what 99, at most one pending at a time.
            super.dispatchMessage(msg);
            // Incremented before the request is built, so this request's id equals xuhao; a reply
            // to an earlier request still in flight carries a smaller id and is dropped in
            // responseHandler.
            xuhao++;

            // Build and send suggestion API request
            String url = suggestUrl
                    + "?code=utf-8&q="
                    + UrlUtil.encode(recentsousuo, "utf-8")
                    + "&_ksTS=" + TimeUtil.currentTimestamp(1) + "_1322&callback=jsonp1323&k=1&area=c2c&bucketid=20";

            // The shared header arrays are refilled here rather than once, so they hold these two
            // pairs whenever a request is built.
            headerNames[0] = "Connection";
            headerValues[0] = "keep-alive";
            headerNames[1] = "Content-Type";
            headerValues[1] = "application/x-www-form-urlencoded";

            // The request is tagged with the current xuhao and delivers its text to
            // responseHandler, whose requestId check relies on that tag.
            new HttpRequest(
                    xuhao,
                    url,
                    null,
                    headerNames,
                    headerValues,
                    "utf-8",
                    5000,
                    responseHandler,
                    "GET",
                    true);
        }
    };
    /**
     * HTTP result listener -- parses suggestion JSONP response and
     * populates flowlayout3 with the suggestion list.
     */
    ResultListener responseHandler = new ResultListener() {
        @Override
        public final void onStringResult(String response, String extra, int requestId) {
            // Validate: only process most recent request
            if (requestId != xuhao) {
                // Stale reply: typing has since scheduled a newer request, so showing this one
                // would overwrite fresher suggestions.
                return;
            }
            // Extract JSON from JSONP wrapper: jsonp1323( {...} )
            int start = StringUtil.indexOf(response, "(", 0) + 1;
            int end = response.length();
            String jsonStr = StringUtil.mid(response, start, end - start - 1);

            try {
                JSONObject root = new JSONObject(jsonStr);
                // Each element of "result" is itself an array whose element 0 is the suggestion
                // text; a missing key throws before the row is cleared, so the old tags stay on
                // screen.
                JSONArray suggestions = root.getJSONArray("result");

                // Cleared only after parsing succeeds, so the row shows just the latest accepted
                // reply.
                flowlayout3.removeAllViews();
                for (int i = 0; i < suggestions.length(); i++) {
                    Object sugItem = suggestions.getJSONArray(i).getString(0);
                    // Html.fromHtml removes any markup in the suggestion, so the tag shows plain
                    // text.
                    String sugText = Html.fromHtml(sugItem.toString()).toString();

                    TextView tv = createTagView(sugText);
                    tv.setOnClickListener(tagClickListener);
                    // -2 is WRAP_CONTENT for both width and height, the size every tag in this
                    // screen uses.
                    flowlayout3.addView(tv, new ViewGroup.MarginLayoutParams(-2, -2));
                }
                flowlayout3.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                // A bad element mid-loop leaves the tags already added and skips making the row
                // visible.
                e.printStackTrace();
            }
        }

        @Override
        public final void onBytesResult(byte[] data, String extra, int requestId) {
            // Not used
        }
    };

    // ---------------------------------------------------------------
    //  Search state tracking
    // ---------------------------------------------------------------

    /** Page tag for activity registry */
    String objectnamsousuo = "";
    /** Set when the page was opened with a keyword */
    boolean lsshuaxin = false;
    /** Not read anywhere */
    int restartAgins = 0;
    /** Not read anywhere */
    boolean qugesou = false;
    /** Cleared after each search */
    boolean needRefresh = false;
    /** Search parameters taken from the filter panel */
    String shuaxinPx1 = "";
    /** Whether the search button may start a search */
    boolean canSearch = true;
    /**
     * Handler that sets canSearch back to true.
     */
    Handler cooldownHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Any message sets the flag back; the search button's click checks canSearch before
            // calling search().
            canSearch = true;
        }
    };
    /** Click listener for hot word / suggestion tags -- populates search box and triggers search */
    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            try {
                TextView btn = (TextView) v;
                // setText fires the TextWatcher too, so a tag tap also schedules a suggestion
                // request for the same text.
                searchEditText.setText(btn.getText().toString());
                // Puts the cursor after the last character of the copied text.
                searchEditText.setSelection(btn.getText().toString().length());
                // May open the login screen instead of searching when no session exists.
                search();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /** Classify goods endpoint URL */
    String leibieurl = "";
    /** Suggestion endpoint URL */
    String suggestUrl = "";
    /** Search URL */
    String searchUrl = "";
    /** Mode flag taken from the filter panel */
    boolean isQinaieshuju = true;
    /**
     * Listener for the sort tabs -- hides the sort overlay, sets the sort index
     * and re-applies the filter.
     */
    View.OnClickListener sortTabClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // The sort popup closes before the index is applied, whichever tab was hit.
            sortOverlay.setVisibility(View.GONE);
            switch (v.getId()) {
                // Each tab maps to a fixed index, 0 to 3, stored on the panel and passed to
                // set筛选条件; onSortSelected uses the same numbering to colour the tabs.
                case com.evlenia.bwe.R.id.leibie_tab_zongge1:
                    gaojishaixuan.typelieBiao = 0;
                    gaojishaixuan.set筛选条件(gaojishaixuan.typelieBiao);
                    break;
                case com.evlenia.bwe.R.id.leibie_tab_zongge2:
                    gaojishaixuan.typelieBiao = 1;
                    gaojishaixuan.set筛选条件(gaojishaixuan.typelieBiao);
                    break;
                case com.evlenia.bwe.R.id.leibie_tab_zongge3:
                    gaojishaixuan.typelieBiao = 2;
                    gaojishaixuan.set筛选条件(gaojishaixuan.typelieBiao);
                    break;
                case com.evlenia.bwe.R.id.leibie_tab_zongge4:
                    gaojishaixuan.typelieBiao = 3;
                    gaojishaixuan.set筛选条件(gaojishaixuan.typelieBiao);
                    break;
                default:
                    break;
            }
            // Runs for unmatched ids too, so a tap always re-checks the filter.
            applyFilter();
        }
    };
    //////////////////////////////////////////////////////////////////////////
    // Lifecycle
    //////////////////////////////////////////////////////////////////////////

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also unregisters from finish(), so in the usual close path the same tag is removed
        // twice; this call covers destruction without finish().
        ActivityRegistry.getInstance().unregister(objectnamsousuo);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityRegistry.getInstance().unregister(objectnamsousuo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register this activity instance
        objectnamsousuo = "Sousuojd" + ActivityRegistry.getInstance().counter;
        // The tag is kept in objectnamsousuo so finish() and onDestroy unregister the same entry.
        ActivityRegistry.getInstance().register(objectnamsousuo, this);

        // Initialize endpoints
        leibieurl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1//app/classify/getTbcGoods";
        // searchUrl shares leibieurl's decoded base and differs only in its path; suggestUrl is
        // decoded as a complete address.
        searchUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/app/good/superSearchGood";
        suggestUrl = ImageUrlUtil.decryptUrl("uTMz0Kwe4ZVx6gWIhQzyK3KNoPUFffjGwBlRmFV+GYU=");

        // Must precede every findViewById call below, which would otherwise return null.
        setContentView(com.evlenia.bwe.R.layout.tjsousuo_x);
        // The chenjin view is passed to the status-bar helper for the immersive layout.
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(com.evlenia.bwe.R.id.chenjin)});

        // --- Find all views ---
        flowlayout2 = (BGAFlowLayout) findViewById(com.evlenia.bwe.R.id.flowlayout2);
        rizhi = (LinearLayout) findViewById(com.evlenia.bwe.R.id.rizhi);
        remen = findViewById(com.evlenia.bwe.R.id.remen);
        jrt_dengdaidonghua = (MaterialProgressBarx) findViewById(com.evlenia.bwe.R.id.jrt_dengdaidonghua);
        // Shown or hidden by showHistory, the TextWatcher and the clear-history button depending
        // on whether any history exists.
        lishi = findViewById(com.evlenia.bwe.R.id.lishi);
        flowlayout3 = (BGAFlowLayout) findViewById(com.evlenia.bwe.R.id.flowlayout3);
        clearHistoryBtn = (ImageView) findViewById(com.evlenia.bwe.R.id.qklishi);

        btnReset = findViewById(com.evlenia.bwe.R.id.shaixuan_chongzhi);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        btnConfirm = findViewById(com.evlenia.bwe.R.id.shaixuan_queding);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "OK" clicked in the advanced filter panel: its choices go with the list's requests
                searchSuggestView.goodsLoader.filter = panelFilter.get搜索参数();
                // The loader filter is set first so the search started here goes out with the
                // panel's choices; with an empty box search() does nothing, yet the dialog below
                // still closes.
                search();
                overlay.startAnimation(fadeOut);
                overlay.setVisibility(View.GONE);
                searchEditText.setSingleLine(true);
                filterDialogContent.startAnimation(slideOut);
                filterDialogContent.setVisibility(View.GONE);
            }
        });

        // Create the advanced filter panel
        gaojishaixuan = new Gaojishaixuan2(this, this);
        // The second constructor argument registers this activity as its OnFilterListener, so
        // onFilterChanged and onSortSelected are called back here.
        gaojishaixuan.setBackgroundColor(0xffffffff); // 白色背景

        // MATCH_PARENT width, WRAP_CONTENT height; used for panelFilter when it is inserted into
        // the dialog.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);

        // 初始化新动画
        fadeOut = AnimationUtils.loadAnimation(this, com.evlenia.bwe.R.anim.ok_danchudanru_danchu);
        fadeIn = AnimationUtils.loadAnimation(this, com.evlenia.bwe.R.anim.ok_danchudanru_danru);

        // All four panel animations run for the same 266 ms, so overlay fade and panel slide start
        // and end together.
        fadeOut.setDuration(266);
        fadeIn.setDuration(266);

        // Slides in from one full parent width to the right (fromX 1.0) to its place (0.0);
        // slideOut below is the exact reverse.
        slideIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        slideIn.setDuration(266);

        slideOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

        slideOut.setDuration(266);

        // --- Filter panel toggle button ---
        btnGengduoShaixuan = (TextView) findViewById(com.evlenia.bwe.R.id.gengduo_shaixuan);
        overlay = (TextView) findViewById(com.evlenia.bwe.R.id.mengban);
        filterDialogContent = (LinearLayout) findViewById(com.evlenia.bwe.R.id.shaixuanneirong);
        // Inserted at child index 1, so the dialog layout must already hold at least one child;
        // the assignment inside the call also sets panelFilter.
        filterDialogContent.addView(panelFilter = new Gaojishaixuan(this), 1, params);

        btnGengduoShaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first, which also shows the fugai cover behind the panel.
                hideKeyboard();
                overlay.startAnimation(fadeIn);
                overlay.setVisibility(View.VISIBLE);
                filterDialogContent.startAnimation(slideIn);
                filterDialogContent.setVisibility(View.VISIBLE);
            }
        });

        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                overlay.startAnimation(fadeOut);
                overlay.setVisibility(View.GONE);

                // Auto-apply filters when overlay closed
                applyFilter();
                searchEditText.setSingleLine(true);
                filterDialogContent.startAnimation(slideOut);
                filterDialogContent.setVisibility(View.GONE);
            }
        });

        // --- Sort tabs ---
        sortOverlay = findViewById(com.evlenia.bwe.R.id.zonghe_xaing_bj);
        sortPopupContent = findViewById(com.evlenia.bwe.R.id.zonghe_xaing_ks);
        tabPrice1 = (TextView) findViewById(com.evlenia.bwe.R.id.leibie_tab_zongge1);
        tabSales = (TextView) findViewById(com.evlenia.bwe.R.id.leibie_tab_zongge2);
        tabAprice = (TextView) findViewById(com.evlenia.bwe.R.id.leibie_tab_zongge3);
        tabCredit = (TextView) findViewById(com.evlenia.bwe.R.id.leibie_tab_zongge4);

        sortOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                sortOverlay.setVisibility(View.GONE);
                // Returns false so the touch is not consumed; the popup hides on the first touch
                // event it receives.
                return false;
            }
        });

        // All four tabs share one listener, which tells them apart by view id.
        tabPrice1.setOnClickListener(sortTabClickListener);
        tabSales.setOnClickListener(sortTabClickListener);
        tabAprice.setOnClickListener(sortTabClickListener);
        tabCredit.setOnClickListener(sortTabClickListener);

        // --- Hot words ---
        new HotWordRequest(new HotWordRequest.HotWordCallback() {
            @Override
            public final void onResult(JSONArray array) {
                // With an empty array nothing is added and the hot-word section keeps the
                // visibility it already has.
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            TextView tv = createTagView(array.getString(i));
                            tv.setOnClickListener(tagClickListener);
                            // Inserting at getChildCount() - 1 keeps an existing last child at the
                            // end: with one child present the first tag goes to index 0, the next
                            // to index 1, so order is preserved; in an empty layout the index is
                            // -1, which appends.
                            flowlayout2.addView(tv, flowlayout2.getChildCount() - 1,
                                    new ViewGroup.MarginLayoutParams(-2, -2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    remen.setVisibility(View.VISIBLE);
                }
            }
        }).requestHotWord();

        // --- Clear history ---
        clearHistoryBtn.setColorFilter(Color.parseColor("#999999"));
        clearHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // historyStore is created further down in onCreate, before any click can reach
                // this listener.
                historyStore.clearAll();
                flowlayout.removeAllViews();
                lishi.setVisibility(View.GONE);
            }
        });
        // Only the first instance creates the store; later ones reuse it through the static field.
        if (historyStore == null) {
            historyStore = new HistoryStore(this);
        }

        // --- Search input ---
        baoqian = (LinearLayout) findViewById(com.evlenia.bwe.R.id.baoqian);
        dengdai = (LinearLayout) findViewById(com.evlenia.bwe.R.id.jrt_dengdai);
        searchEditText = ((EditText) findViewById(com.evlenia.bwe.R.id.text));
        historyPanel = ((LinearLayout) findViewById(com.evlenia.bwe.R.id.daixuan));
        kongbaibu = ((LinearLayout) findViewById(com.evlenia.bwe.R.id.kongbaibu));
        dibubj = ((RelativeLayout) findViewById(com.evlenia.bwe.R.id.dibubj));

        // Empty area tap near input - dismiss keyboard and history panel
        kongbaibu.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                hideKeyboard();
                // INVISIBLE rather than GONE, so the panel keeps its space in the layout.
                historyPanel.setVisibility(View.INVISIBLE);
                searchEditText.setSingleLine(true);
            }
        });

        // Set initial visibility for panel
        historyPanel.setVisibility(View.INVISIBLE);
        searchEditText.setSingleLine(true);

        // Cover view shown while the keyboard is hidden
        fugai = ((TextView) findViewById(com.evlenia.bwe.R.id.fugai));
        gengduo = ((TextView) findViewById(com.evlenia.bwe.R.id.gengduo));
        // Same colour as the back arrow below.
        gengduo.setTextColor(ContextCompat.getColor(this, com.evlenia.bwe.R.color.fenggezhuse2));
        gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // "More" button triggers search
                if (canSearch) {
                    search();
                }
            }
        });

        // Cover view click - reveal history
        fugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // History first, then the keyboard; showKeyboard hides the fugai cover this tap
                // came through.
                showHistory();
                showKeyboard();
            }
        });

        flowlayout = ((BGAFlowLayout) findViewById(com.evlenia.bwe.R.id.flowlayout));

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int type, KeyEvent e) {
                // Runs on any editor action and returns false, so the default action handling
                // still runs afterwards.
                search();
                return false;
            }
        });

        // Text change listener -- debounces and fetches suggestions
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text that differs from the last value reschedules the suggestion
                // request; an unchanged value does nothing.
                if (searchEditText.getText().toString().length() > 0) {
                    if (!recentsousuo.equals(searchEditText.getText().toString())) {
                        recentsousuo = searchEditText.getText().toString();
                        // Cancelling the pending message before posting debounces typing: "a" then
                        // "b" within 50 ms sends one request for "ab".
                        textChangeHandler.removeMessages(99);
                        textChangeHandler.sendEmptyMessageDelayed(99, 50);
                    }
                } else {
                    flowlayout3.setVisibility(View.GONE);
                    // Only on the change from some text to empty is the history row rebuilt, using
                    // the same steps as showHistory but without touching the panel's visibility or
                    // line mode.
                    if (recentsousuo.length() > 0) {
                        recentsousuo = "";
                        flowlayout.removeAllViews();
                        List<Map<String, Object>> entries = historyStore.queryRecent();
                        if (entries.size() > 0) {
                            for (int i = 0; i < entries.size(); i++) {
                                // History rows are read back through the "标题" key.
                                String displayText = entries.get(i).get("标题").toString();
                                TextView tv = createTagView(displayText);
                                tv.setOnClickListener(tagClickListener);
                                flowlayout.addView(tv, flowlayout.getChildCount() - 1,
                                        new ViewGroup.MarginLayoutParams(-2, -2));
                            }
                            lishi.setVisibility(View.VISIBLE);
                        } else {
                            lishi.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });

        // --- History panel setup ---
        showHistory();

        ImageView backBtn = (ImageView) findViewById(com.evlenia.bwe.R.id.houtui);
        backBtn.setColorFilter(ContextCompat.getColor(this, com.evlenia.bwe.R.color.fenggezhuse2));

        // Back button - return to caller
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        // Jump to top button
        zhiding = (ImageButton) findViewById(com.evlenia.bwe.R.id.zhiding);
        // Hidden again each time search() runs.
        zhiding.setColorFilter(Color.parseColor("#808080"));

        // Create and add the search results view.
        searchSuggestView = new ok拼多多类别(this, "");
        // Stays invisible until the first onSearchResult callback shows it.
        searchSuggestView.setVisibility(View.INVISIBLE);
        searchSuggestView.setOn搜索(new ok拼多多类别.OnSearchListener() {
            @Override
            public final void onSearchResult(boolean hasResults) {
                // Hide loading, show search results
                dengdai.setVisibility(View.INVISIBLE);
                searchSuggestView.setVisibility(View.VISIBLE);
                if (!hasResults) {
                    baoqian.setVisibility(View.VISIBLE);
                } else {
                    baoqian.setVisibility(View.GONE);
                }
            }
        });
        // -1 is MATCH_PARENT for width and height, so results fill rizhi.
        rizhi.addView(searchSuggestView, -1, -1);

        // --- Handle incoming intent (search keywords from other page) ---
        lsshuaxin = false;
        try {
            // With no extras getExtras() is null and the call throws; the catch below then only
            // opens the keyboard, while a leixing other than 1 opens neither search nor keyboard.
            if (getIntent().getExtras().getInt("leixing") == 1) {
                // The incoming text is filtered by extractKeyword before it is placed in the box.
                String keyword = extractKeyword(getIntent().getExtras().getString("sousuo"));
                searchEditText.setText(keyword);
                searchEditText.setSelection(keyword.length());
                // The panel's current mode and parameters are copied before searching, as
                // applyFilter() does.
                lsshuaxin = true;

                isQinaieshuju = gaojishaixuan.isSearchMode;
                shuaxinPx1 = gaojishaixuan.get搜索参数();
                search();
                overlay.startAnimation(fadeOut);
                overlay.setVisibility(View.GONE);
                searchEditText.setSingleLine(true);
                filterDialogContent.startAnimation(slideOut);
                filterDialogContent.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached for a screen opened without extras, so a plain launch starts with the
            // keyboard up.
            showKeyboard();
        }
    }




    /**
     * Keeps only the eleven listed separator characters, CJK ideographs from 一 to 龥, digits and
     * ASCII letters, dropping everything else; "x_1!y" becomes "x1y". A null argument throws,
     * which onCreate's catch handles.
     */
    private static String extractKeyword(String url) {
        StringBuilder result = new StringBuilder();
        int length = url.length();
        char separator1 = ":/?&¥=.%￥ +".charAt(0);
        char separator2 = ":/?&¥=.%￥ +".charAt(1);
        char separator3 = ":/?&¥=.%￥ +".charAt(2);
        char separator4 = ":/?&¥=.%￥ +".charAt(3);
        char separator5 = ":/?&¥=.%￥ +".charAt(4);
        char separator6 = ":/?&¥=.%￥ +".charAt(5);
        char separator7 = ":/?&¥=.%￥ +".charAt(6);
        char separator8 = ":/?&¥=.%￥ +".charAt(7);
        char separator9 = ":/?&¥=.%￥ +".charAt(8);
        char separator10 = ":/?&¥=.%￥ +".charAt(9);
        char separator11 = ":/?&¥=.%￥ +".charAt(10);

        for (int i = 0; i < length; i++) {
            char ch = url.charAt(i);
            // Each character is tested against every allowed set; an empty input returns an empty
            // string.
            if (ch == separator1 || ch == separator2 || ch == separator3 || ch == separator4
                    || ch == separator5 || ch == separator6 || ch == separator7 || ch == separator8
                    || ch == separator9 || ch == separator10 || ch == separator11
                    || (ch >= '一' && ch <= '龥')
                    || (ch >= '0' && ch <= '9')
                    || (ch >= 'A' && ch <= 'Z')
                    || (ch >= 'a' && ch <= 'z')) {
                result.append(ch);
            }
        }
        return result.toString();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            if (intent.getExtras().getInt("leixing") == 1) {
                // Unlike onCreate, the text goes into the box as received, without extractKeyword,
                // and a failure here is only logged.
                searchEditText.setText(intent.getExtras().getString("sousuo"));
                searchEditText.setSelection(searchEditText.getText().toString().length());
                lsshuaxin = true;

                isQinaieshuju = gaojishaixuan.isSearchMode;
                shuaxinPx1 = gaojishaixuan.get搜索参数();
                search();
                overlay.startAnimation(fadeOut);
                overlay.setVisibility(View.GONE);
                searchEditText.setSingleLine(true);
                filterDialogContent.startAnimation(slideOut);
                filterDialogContent.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openLogin() {
        Intent intent = new Intent(this, Denglu.class);
        // 601 identifies this login request in onActivityResult.
        startActivityForResult(intent, 601);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retries the search once a session exists after the login screen returns; resultCode is
        // not checked.
        if (requestCode == 601 && UserSession.isLoggedIn()) {
            search();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // 搜索入口
    //////////////////////////////////////////////////////////////////////////

    public final void search() {
        // Without a session nothing is saved or shown; the search resumes through onActivityResult
        // after login.
        if (!UserSession.isLoggedIn()) {
            openLogin();
            return;
        }
        // An empty box does nothing at all, not even the loading view.
        if (searchEditText.getText().toString().length() > 0) {

            searchEditText.setEnabled(false);
            gengduo.setEnabled(false);
            // Box and search button stop taking input for 1500 ms on this thread's looper, so
            // repeated taps in that window cannot start another search through them.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 在这里执行重新设置输入框可用状态的逻辑
                    searchEditText.setEnabled(true);
                    gengduo.setEnabled(true);
                }
            }, 1500); // 这里设置了1500毫秒的延迟时间

            // Show loading
            dengdai.setVisibility(View.VISIBLE);

            // Captured before the keyboard and history steps; refreshSuggestions reads it.
            lastkeyis = searchEditText.getText().toString();

            // Hide keyboard and history panel
            hideKeyboard();
            historyPanel.setVisibility(View.INVISIBLE);
            searchEditText.setSingleLine(true);

            // Save to history
            if (searchEditText.getText().toString().length() > 0) {
                // The keyword is passed as both arguments; history reads it back under "标题".
                historyStore.saveEntry(searchEditText.getText().toString(), searchEditText.getText().toString());
            }

            new HashMap<>();

            Properties props = new Properties();
            props.setProperty("特惠搜索", searchEditText.getText().toString());

            zhiding.setVisibility(View.GONE);

            // Load search results for the keyword
            refreshSuggestions();
            needRefresh = false;


        }

    }

    /** Keyword currently being searched */
    String lastkeyis = "";

    /**
     * Passes the current keyword to the results view and reloads it.
     * Called from search().
     */
    private void refreshSuggestions() {
        // Passes the keyword first, then calls the results view's own applyFilter(), not this
        // activity's method of the same name.
        searchSuggestView.setSortOrder(lastkeyis);
        searchSuggestView.applyFilter();
    }

    // ---------------------------------------------------------------
    //  History panel
    // ---------------------------------------------------------------

    /** History section */
    View lishi;

    /**
     * Show the history panel -- populates flowlayout with recent keywords.
     */
    public final void showHistory() {
        historyPanel.setVisibility(View.VISIBLE);
        // The only place that turns multi-line mode on; every closing path sets single-line again.
        searchEditText.setSingleLine(false);
        // Cleared first, so each tag below is added at index -1 and appended in the order
        // queryRecent returns.
        flowlayout.removeAllViews();

        List<Map<String, Object>> entries = historyStore.queryRecent();
        if (entries.size() > 0) {
            for (int i = 0; i < entries.size(); i++) {
                String displayText = entries.get(i).get("标题").toString();
                TextView tv = createTagView(displayText);
                tv.setOnClickListener(tagClickListener);
                flowlayout.addView(tv, flowlayout.getChildCount() - 1,
                        new ViewGroup.MarginLayoutParams(-2, -2));
            }
            // The section shows only when at least one entry exists.
            lishi.setVisibility(View.VISIBLE);
        } else {
            lishi.setVisibility(View.GONE);
        }
    }

    // ---------------------------------------------------------------
    //  Helpers
    // ---------------------------------------------------------------

    /**
     * Create a TextView tag -- shared style for history, hot words, and suggestion tags.
     */
    final TextView createTagView(String text) {
        TextView tag = new TextView(this);
        tag.setTextColor(Color.parseColor("#4F4F4F"));
        tag.setBackgroundResource(com.evlenia.bwe.R.drawable.textview_bg);
        tag.setGravity(Gravity.CENTER);
        tag.setSingleLine(true);
        tag.setEllipsize(TextUtils.TruncateAt.END);
        // 9 dp left and right and 7 dp top and bottom, converted to pixels for this screen's
        // density.
        int padH = BGAFlowLayout.dpToPx(this, 9.0f);
        int padV = BGAFlowLayout.dpToPx(this, 7.0f);
        tag.setPadding(padH, padV, padH, padV);
        tag.setText(text);
        return tag;
    }

    /**
     * Hide keyboard and show the cover overlay.
     */
    public final void hideKeyboard() {
        // The cover is shown so that tapping it later reopens history and the keyboard.
        fugai.setVisibility(View.VISIBLE);
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the box's application window token, so it works whichever view holds focus.
        imm.hideSoftInputFromWindow(searchEditText.getApplicationWindowToken(), 0);
    }

    /**
     * Show keyboard and hide the cover overlay.
     */
    public final void showKeyboard() {
        // The cover is hidden so taps reach the box directly.
        fugai.setVisibility(View.GONE);
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, 0);
        // Focus is made possible and requested here so the delayed second showSoftInput has a
        // focused view to attach to.
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.setSelection(searchEditText.getText().toString().length());
        searchEditText.requestFocus();
        // Force show keyboard
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm =
                        (InputMethodManager) searchEditText.getContext()
                                .getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText, 0);
            }
        }, 300L);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercept back button when filter panel is visible
        if (keyCode == KeyEvent.KEYCODE_BACK && overlay.getVisibility() == View.VISIBLE) {
            overlay.startAnimation(fadeOut);
            overlay.setVisibility(View.GONE);
            applyFilter();
            searchEditText.setSingleLine(true);
            filterDialogContent.startAnimation(slideOut);
            filterDialogContent.setVisibility(View.GONE);
            return true;
        }
        // Otherwise the default handling runs, which can finish the screen and unregister it.
        return super.onKeyDown(keyCode, event);
    }

    // ---------------------------------------------------------------
    //  Filter controller -- applies filter parameters and triggers re-search
    // ---------------------------------------------------------------


    /**
     * Takes the mode flag and search parameters from the filter panel and
     * searches again, unless the panel reports no change.
     */
    public final void applyFilter() {
        // Searches only when buildSearchKey() returns false; with an empty box the mode and
        // parameters are still copied but search() does nothing.
        if (!gaojishaixuan.buildSearchKey()) {
            // Filter changed -- update flags and re-search
            isQinaieshuju = gaojishaixuan.isSearchMode;
            shuaxinPx1 = gaojishaixuan.get搜索参数();
            search();
        }
    }

    /**
     * Callback from Gaojishaixuan2; re-applies the filter.
     */
    @Override
    public final void onFilterChanged() {
        // Every panel change goes through the same buildSearchKey() check.
        applyFilter();
    }

    /**
     * Callback from Gaojishaixuan2 with a sort index.
     * Highlights the matching tab in red (#F42F19) and shows the sort overlay.
     */
    @Override
    public final void onSortSelected(int sortIndex) {
        // All four tabs return to grey first, so at most one is highlighted; an index outside 0 to
        // 3 leaves all grey yet still opens the popup.
        tabPrice1.setTextColor(Color.parseColor("#999999"));
        tabSales.setTextColor(Color.parseColor("#999999"));
        tabAprice.setTextColor(Color.parseColor("#999999"));
        tabCredit.setTextColor(Color.parseColor("#999999"));

        switch (sortIndex) {
            case 0:
                tabPrice1.setTextColor(Color.parseColor("#F42F19"));
                break;
            case 1:
                tabSales.setTextColor(Color.parseColor("#F42F19"));
                break;
            case 2:
                tabAprice.setTextColor(Color.parseColor("#F42F19"));
                break;
            case 3:
                tabCredit.setTextColor(Color.parseColor("#F42F19"));
                break;
        }
        sortOverlay.setVisibility(View.VISIBLE);

        try {
            int[] pos = new int[2];
            gaojishaixuan.getLocationInWindow(pos);
            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) sortPopupContent.getLayoutParams();
            // Sets the popup's height to the panel's current height; a layout that is not
            // LinearLayout params throws ClassCastException, which is caught and logged.
            lp.height = gaojishaixuan.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and pause pair with the page start and resume in onResume, both under the name
        // "Sousuo".
        MobclickAgent.onPageEnd("Sousuo");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause so each visible period of the page is reported to the analytics agent.
        MobclickAgent.onPageStart("Sousuo");
        MobclickAgent.onResume(this);
    }
}
