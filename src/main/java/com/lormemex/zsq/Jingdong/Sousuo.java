/*
 * Runs a search screen. Edits to the text field fetch debounced JSONP suggestions. Recent-history
 * and hot-word tags fill the field and search when tapped. A slide-in filter panel and four sort
 * tabs feed CategoryListView. Tag taps, the search button, the keyboard action, launch intents and
 * filter changes all call search(). That method requires a logged-in session, opening login with
 * request code 601 and retrying on return. It records the keyword in the shared static
 * HistoryStore and hands it to CategoryListView, whose callback hides the spinner and shows the
 * list or the empty notice. The activity registers under a per-instance key and reports page start
 * and end to analytics.
 */
package com.lormemex.zsq.Jingdong;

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
import android.view.Gravity;

import com.cn.cyvavan.flowlayout.BGAFlowLayout;
import com.lormemex.zsq.database.HistoryStore;
import com.selrorio.keshi.Gaojishaixuan;
import com.selrorio.keshi.Gaojishaixuan2;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsq.net.request.HotWordRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.lormemex.zsqdlb.util.UrlUtil;
import com.evlenia.bwe.ActivityRegistry;
import com.evlenia.bwe.Denglu;
import com.evlenia.bwe.R;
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

public class Sousuo extends okActivity implements Gaojishaixuan2.OnFilterListener {
    /**
     * Static, so one store is shared by every instance of this activity. onCreate creates it only
     * while it is still null, passing that instance as context. It must exist before showHistory()
     * and the text watcher read it.
     */
    static HistoryStore historyStore;
    BGAFlowLayout hotTagLayout;
    View hotWordsPanel;
    CategoryListView categoryListView;
    TextView moreFilterButton;
    TextView maskView;
    LinearLayout filterPanel;
    TranslateAnimation slideIn;
    TranslateAnimation slideOut;
    Animation fadeOut;
    Animation fadeIn;
    Gaojishaixuan2 filterView;
    Gaojishaixuan panelFilter;
    View resetButton;
    View confirmButton;
    View sortOverlay;
    View sortSpacer;
    TextView sortTab1;
    TextView sortTab2;
    TextView sortTab3;
    TextView sortTab4;
    EditText searchInput;
    BGAFlowLayout historyTagLayout;
    LinearLayout candidatePanel;
    TextView coverView;
    LinearLayout blankArea;
    RelativeLayout bottomBackground;
    LinearLayout resultContainer;
    LinearLayout baoqian;
    TextView statusText;
    LinearLayout statusLayout;
    TextView searchButton;
    LinearLayout deng;
    MaterialProgressBarx mdpb;
    BGAFlowLayout suggestTagLayout;
    ImageButton topButton;
    View historyPanel;
    ImageView clearHistoryButton;
    /**
     * Scratch arrays reused by each suggestion request for header names and values. Both slots are
     * rewritten before every HttpRequest is built.
     */
    String[] headerNames = new String[2];
    String[] headerValues = new String[2];
    String keyword = "";
    /**
     * Status toggles keyed by message.what. 1 hides both statusText and statusLayout, 2 shows
     * both, 3 and 4 show or hide only the text, and any other code is ignored.
     */
    Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    Sousuo.this.statusText.setVisibility(View.INVISIBLE);
                    Sousuo.this.statusLayout.setVisibility(View.INVISIBLE);
                    return;
                case 2:
                    Sousuo.this.statusText.setVisibility(View.VISIBLE);
                    Sousuo.this.statusLayout.setVisibility(View.VISIBLE);
                    return;
                case 3:
                    Sousuo.this.statusText.setVisibility(View.VISIBLE);
                    return;
                case 4:
                    Sousuo.this.statusText.setVisibility(View.INVISIBLE);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Text the last suggestion request was scheduled for. onTextChanged compares against it so
     * unchanged text schedules nothing, and it is reset to empty when the field is cleared.
     */
    String lastInput = "";
    /**
     * Goes up by one per suggestion request and is passed to HttpRequest as its id.
     * suggestListener drops any reply whose id is no longer the latest, so only the newest
     * request's suggestions appear.
     */
    int requestId = 0;
    // Requests search suggestions for the current input
    Handler suggestHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message message) {
            // dispatchMessage is overridden instead of handleMessage, so any message delivered
            // here starts one request whatever its what. The text watcher removes pending what-99
            // messages before sending a new one 50 ms later, so typing a then b within 50 ms
            // leaves a single request for ab.
            super.dispatchMessage(message);
            Sousuo.this.requestId++;
            String currentTimestamp = TimeUtil.currentTimestamp(1);
            // The query carries the URL-encoded lastInput and a fresh timestamp; the callback
            // parameter makes the reply a JSONP wrapper that suggestListener strips.
            String str = Sousuo.this.suggestUrl + "?code=utf-8&q=" + UrlUtil.encode(Sousuo.this.lastInput, "utf-8") + "&_ksTS=" + currentTimestamp + "_1322&callback=jsonp1323&k=1&area=c2c&bucketid=20";
            Sousuo.this.headerNames[0] = "Connection";
            Sousuo.this.headerValues[0] = "keep-alive";
            Sousuo.this.headerNames[1] = "Content-Type";
            Sousuo.this.headerValues[1] = "application/x-www-form-urlencoded";
            // The object is not kept; the reply arrives on suggestListener carrying this
            // requestId, and the call uses GET, utf-8 and a timeout value of 5000.
            new HttpRequest(Sousuo.this.requestId, str, null, Sousuo.this.headerNames, Sousuo.this.headerValues, "utf-8", 5000, Sousuo.this.suggestListener, "GET", true);
        }
    };
    ResultListener suggestListener = new ResultListener() {
        @Override
        public final void onStringResult(String str, String str2, int i) {
            // Example: requests 3 and 4 are in flight. If request 3 answers after 4 was sent,
            // requestId is already 4 and the reply for 3 is skipped.
            if (i == Sousuo.this.requestId) {
                // Strip the JSONP callback wrapper
                int indexOf = StringUtil.indexOf(str, "(", 0) + 1;
                // For a reply like jsonp1323({...}), the '(' sits at index 9, so the start is 10.
                // The count passed to mid is the remaining length minus one, so the span ends
                // before the final ')' and leaves the JSON object.
                String mid = StringUtil.mid(str, indexOf, (str.length() - indexOf) - 1);
                try {
                    // If this line throws JSONException, the old tags have not been cleared yet,
                    // so the previous suggestions stay on screen and the error is only logged.
                    JSONArray jSONArray = new JSONObject(mid).getJSONArray("result");
                    Sousuo.this.suggestTagLayout.removeAllViews();
                    for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                        // Each entry is itself an array whose element 0 is HTML text.
                        // Html.fromHtml reduces it to plain text before it becomes a tag, and
                        // tagClickListener makes a tap search for that text.
                        TextView createTagView = Sousuo.this.createTagView(Html.fromHtml(jSONArray.getJSONArray(i2).getString(0)).toString());
                        createTagView.setOnClickListener(Sousuo.this.tagClickListener);
                        Sousuo.this.suggestTagLayout.addView(createTagView, new ViewGroup.MarginLayoutParams(-2, -2));
                    }
                    Sousuo.this.suggestTagLayout.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void onBytesResult(byte[] bArr, String str, int i) {
        }
    };
    String ACTIVITY_KEY = "";
    /**
     * Set true when a launch or new intent supplies the keyword to search for.
     */
    boolean launchedWithKeyword = false;
    int counter = 0;
    boolean extraFlag = false;
    boolean resultShown = false;
    /**
     * Copy of filterView's search parameters, refreshed by applyFilterChange() and by the intent
     * handlers before they search.
     */
    String filterParams = "";
    /**
     * Checked by the search button before it calls search(). enableHandler sets it back to true
     * whenever a message reaches it.
     */
    boolean canSearch = true;
    Handler enableHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message message) {
            super.dispatchMessage(message);
            Sousuo.this.canSearch = true;
        }
    };
    /**
     * Shared by history, hot-word and suggestion tags. It copies the tag text into the field,
     * moves the cursor to its end and searches. Setting the text also fires the text watcher, so a
     * suggestion request for that text is scheduled as well. A view that is not a TextView fails
     * the cast inside the try and is only logged.
     */
    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            try {
                TextView textView = (TextView) view;
                Sousuo.this.searchInput.setText(textView.getText().toString());
                Sousuo.this.searchInput.setSelection(textView.getText().toString().length());
                Sousuo.this.search();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    String classifyUrl = "";
    String suggestUrl = "";
    String superSearchUrl = "";
    boolean filterFlag = true;
    /**
     * Maps the four sort tabs to typelieBiao 0 to 3 and passes that value to set筛选条件. For an
     * unknown id nothing is set, but the overlay is still hidden and applyFilterChange() still
     * runs.
     */
    View.OnClickListener sortTabListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            Sousuo.this.sortOverlay.setVisibility(View.GONE);
            switch (view.getId()) {
                case R.id.leibie_tab_zongge1:
                    Sousuo.this.filterView.typelieBiao = 0;
                    Sousuo.this.filterView.set筛选条件(Sousuo.this.filterView.typelieBiao);
                    break;
                case R.id.leibie_tab_zongge2:
                    Sousuo.this.filterView.typelieBiao = 1;
                    Sousuo.this.filterView.set筛选条件(Sousuo.this.filterView.typelieBiao);
                    break;
                case R.id.leibie_tab_zongge3:
                    Sousuo.this.filterView.typelieBiao = 2;
                    Sousuo.this.filterView.set筛选条件(Sousuo.this.filterView.typelieBiao);
                    break;
                case R.id.leibie_tab_zongge4:
                    Sousuo.this.filterView.typelieBiao = 3;
                    Sousuo.this.filterView.set筛选条件(Sousuo.this.filterView.typelieBiao);
                    break;
                default:
                    break;
            }
            Sousuo.this.applyFilterChange();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The key is unregistered both here and in finish(), so it is removed whether the activity
        // ends through finish() or is destroyed by the system.
        ActivityRegistry.getInstance().unregister(this.ACTIVITY_KEY);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityRegistry.getInstance().unregister(this.ACTIVITY_KEY);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The key joins a fixed prefix with the registry's counter, so separate instances register
        // under distinct keys whenever that counter differs between them.
        this.ACTIVITY_KEY = "Sousuojd" + ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(this.ACTIVITY_KEY, this);
        // The classify and super-search URLs share one decrypted base with different paths
        // appended; the suggestion URL is decrypted on its own.
        this.classifyUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1//app/classify/getTbcGoods";
        this.superSearchUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/app/good/superSearchGood";
        this.suggestUrl = ImageUrlUtil.decryptUrl("uTMz0Kwe4ZVx6gWIhQzyK3KNoPUFffjGwBlRmFV+GYU=");
        setContentView(R.layout.tjsousuo_x);
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
        this.resultContainer = (LinearLayout) findViewById(R.id.rizhi);
        this.historyPanel = findViewById(R.id.lishi);
        this.suggestTagLayout = (BGAFlowLayout) findViewById(R.id.flowlayout3);
        this.clearHistoryButton = (ImageView) findViewById(R.id.qklishi);
        this.resetButton = findViewById(R.id.shaixuan_chongzhi);
        this.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Reset is intentionally a no-op
            }
        });
        this.confirmButton = findViewById(R.id.shaixuan_queding);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The panel's parameters are handed to the list's loader before search() so the
                // new search sees the confirmed filter.
                Sousuo.this.categoryListView.loader.filter = Sousuo.this.panelFilter.get搜索参数();
                Sousuo.this.search();
                // After searching, the panel closes the same way as a mask tap but without
                // applyFilterChange(), so confirming runs a single search.
                Sousuo.this.maskView.startAnimation(Sousuo.this.fadeOut);
                Sousuo.this.maskView.setVisibility(View.GONE);
                Sousuo.this.searchInput.setSingleLine(true);
                Sousuo.this.filterPanel.startAnimation(Sousuo.this.slideOut);
                Sousuo.this.filterPanel.setVisibility(View.GONE);
            }
        });
        // This activity is passed both as context and, being an OnFilterListener, as the target of
        // onFilterChanged and onSortSelected. The background color -1 is 0xFFFFFFFF, opaque white.
        this.filterView = new Gaojishaixuan2(this, this);
        this.filterView.setBackgroundColor(-1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        this.fadeOut = AnimationUtils.loadAnimation(this, R.anim.ok_danchudanru_danchu);
        this.fadeIn = AnimationUtils.loadAnimation(this, R.anim.ok_danchudanru_danru);
        this.fadeOut.setDuration(266);
        this.fadeIn.setDuration(266);
        // Type 2 is Animation.RELATIVE_TO_PARENT. slideIn moves the panel from one full parent
        // width to the right into place, and slideOut does the reverse; both last 266 ms, like the
        // fades.
        this.slideIn = new TranslateAnimation(2, 1.0f, 2, 0.0f, 2, 0.0f, 2, 0.0f);
        this.slideIn.setDuration(266);
        this.slideOut = new TranslateAnimation(2, 0.0f, 2, 1.0f, 2, 0.0f, 2, 0.0f);
        this.slideOut.setDuration(266);
        this.moreFilterButton = (TextView) findViewById(R.id.gengduo_shaixuan);
        this.maskView = (TextView) findViewById(R.id.mengban);
        this.filterPanel = (LinearLayout) findViewById(R.id.shaixuanneirong);
        // panelFilter is inserted at index 1 with full width and wrapped height, so the panel's
        // first child stays ahead of it. The confirm button later reads its search parameters.
        this.filterPanel.addView(this.panelFilter = new Gaojishaixuan(this), 1, layoutParams);
        // Opening hides the keyboard first, then fades the mask in and slides the panel in. A mask
        // tap, the confirm button and the back key each close it again.
        this.moreFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Sousuo.this.hideKeyboard();
                Sousuo.this.maskView.startAnimation(Sousuo.this.fadeIn);
                Sousuo.this.maskView.setVisibility(View.VISIBLE);
                Sousuo.this.filterPanel.startAnimation(Sousuo.this.slideIn);
                Sousuo.this.filterPanel.setVisibility(View.VISIBLE);
            }
        });
        // Closing by mask tap applies filterView's state through applyFilterChange(). Only the
        // confirm button picks up panelFilter's values.
        this.maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Sousuo.this.maskView.startAnimation(Sousuo.this.fadeOut);
                Sousuo.this.maskView.setVisibility(View.GONE);
                Sousuo.this.applyFilterChange();
                Sousuo.this.searchInput.setSingleLine(true);
                Sousuo.this.filterPanel.startAnimation(Sousuo.this.slideOut);
                Sousuo.this.filterPanel.setVisibility(View.GONE);
            }
        });
        this.sortOverlay = findViewById(R.id.zonghe_xaing_bj);
        this.sortSpacer = findViewById(R.id.zonghe_xaing_ks);
        this.sortTab1 = (TextView) findViewById(R.id.leibie_tab_zongge1);
        this.sortTab2 = (TextView) findViewById(R.id.leibie_tab_zongge2);
        this.sortTab3 = (TextView) findViewById(R.id.leibie_tab_zongge3);
        this.sortTab4 = (TextView) findViewById(R.id.leibie_tab_zongge4);
        // Any touch on the overlay hides it. Returning false leaves the event unconsumed, so the
        // overlay's normal touch handling still gets it.
        this.sortOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                Sousuo.this.sortOverlay.setVisibility(View.GONE);
                return false;
            }
        });
        this.sortTab1.setOnClickListener(this.sortTabListener);
        this.sortTab2.setOnClickListener(this.sortTabListener);
        this.sortTab3.setOnClickListener(this.sortTabListener);
        this.sortTab4.setOnClickListener(this.sortTabListener);
        this.hotWordsPanel = findViewById(R.id.remen);
        this.hotTagLayout = (BGAFlowLayout) findViewById(R.id.flowlayout2);
        // Each hot word becomes a tag inserted at getChildCount() - 1, just before the layout's
        // last child. In an empty layout that index is -1, which addView treats as appending. The
        // panel is shown only when at least one word came back, and a word that fails to read is
        // logged and skipped.
        new HotWordRequest(new HotWordRequest.HotWordCallback() {
            @Override
            public final void onResult(JSONArray jSONArray) {
                if (jSONArray.length() > 0) {
                    for (int i = 0; i < jSONArray.length(); i++) {
                        try {
                            TextView createTagView = Sousuo.this.createTagView(jSONArray.getString(i));
                            createTagView.setOnClickListener(Sousuo.this.tagClickListener);
                            Sousuo.this.hotTagLayout.addView(createTagView, Sousuo.this.hotTagLayout.getChildCount() - 1, new ViewGroup.MarginLayoutParams(-2, -2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Sousuo.this.hotWordsPanel.setVisibility(View.VISIBLE);
                }
            }
        }).requestHotWord();
        this.clearHistoryButton.setColorFilter(Color.parseColor("#999999"));
        // Clears stored history and the history tags together, then hides the panel so no empty
        // section remains.
        this.clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Sousuo.historyStore.clearAll();
                Sousuo.this.historyTagLayout.removeAllViews();
                Sousuo.this.historyPanel.setVisibility(View.GONE);
            }
        });
        if (historyStore == null) {
            historyStore = new HistoryStore(this);
        }
        this.baoqian = (LinearLayout) findViewById(R.id.baoqian);
        this.deng = (LinearLayout) findViewById(R.id.jrt_dengdai);
        this.mdpb = (MaterialProgressBarx) findViewById(R.id.jrt_dengdaidonghua);
        this.searchInput = (EditText) findViewById(R.id.text);
        this.candidatePanel = (LinearLayout) findViewById(R.id.daixuan);
        this.blankArea = (LinearLayout) findViewById(R.id.kongbaibu);
        this.bottomBackground = (RelativeLayout) findViewById(R.id.dibubj);
        // Tapping the blank area dismisses the keyboard and the candidate panel and folds the
        // field back to one line, the same state search() leaves behind.
        this.blankArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Sousuo.this.hideKeyboard();
                Sousuo.this.candidatePanel.setVisibility(View.INVISIBLE);
                Sousuo.this.searchInput.setSingleLine(true);
            }
        });
        this.candidatePanel.setVisibility(View.INVISIBLE);
        this.searchInput.setSingleLine(true);
        this.coverView = (TextView) findViewById(R.id.fugai);
        this.searchButton = (TextView) findViewById(R.id.gengduo);
        this.searchButton.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (Sousuo.this.canSearch) {
                    Sousuo.this.search();
                }
            }
        });
        // coverView is visible only while the keyboard is hidden, because hideKeyboard shows it
        // and showKeyboard hides it. A tap on it reopens the history list and the keyboard.
        this.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Sousuo.this.showHistory();
                Sousuo.this.showKeyboard();
            }
        });
        this.historyTagLayout = (BGAFlowLayout) findViewById(R.id.flowlayout);
        // Any editor action, not only a search key, triggers search(). Returning false lets the
        // default action handling continue.
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                Sousuo.this.search();
                return false;
            }
        });
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Non-empty text that differs from lastInput reschedules the 50 ms suggestion
                // message. Clearing the field hides suggestions and rebuilds the history tags, but
                // only once per clear, because lastInput is reset to empty here.
                if (Sousuo.this.searchInput.getText().toString().length() > 0) {
                    if (!Sousuo.this.lastInput.equals(Sousuo.this.searchInput.getText().toString())) {
                        Sousuo.this.lastInput = Sousuo.this.searchInput.getText().toString();
                        Sousuo.this.suggestHandler.removeMessages(99);
                        Sousuo.this.suggestHandler.sendEmptyMessageDelayed(99, 50);
                    }
                } else {
                    Sousuo.this.suggestTagLayout.setVisibility(View.GONE);
                    if (Sousuo.this.lastInput.length() > 0) {
                        Sousuo.this.lastInput = "";
                        Sousuo.this.historyTagLayout.removeAllViews();
                        List queryRecent = Sousuo.historyStore.queryRecent();
                        if (queryRecent.size() > 0) {
                            for (int i4 = 0; i4 < queryRecent.size(); i4++) {
                                TextView createTagView = Sousuo.this.createTagView(((Map) queryRecent.get(i4)).get("标题").toString());
                                createTagView.setOnClickListener(Sousuo.this.tagClickListener);
                                Sousuo.this.historyTagLayout.addView(createTagView, Sousuo.this.historyTagLayout.getChildCount() - 1, new ViewGroup.MarginLayoutParams(-2, -2));
                            }
                            Sousuo.this.historyPanel.setVisibility(View.VISIBLE);
                            return;
                        }
                        Sousuo.this.historyPanel.setVisibility(View.GONE);
                    }
                }
            }
        });
        showHistory();
        ImageView imageView = (ImageView) findViewById(R.id.houtui);
        imageView.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Sousuo.this.finish();
            }
        });
        this.topButton = (ImageButton) findViewById(R.id.zhiding);
        this.topButton.setColorFilter(Color.parseColor("#808080"));
        // The list starts invisible and its callback shows it on either outcome, hiding the
        // spinner deng that search() turned on. A false result also reveals the baoqian notice,
        // and a true one hides it.
        this.categoryListView = new CategoryListView(this, "");
        this.categoryListView.setVisibility(View.INVISIBLE);
        this.categoryListView.setOn搜索(new CategoryListView.ResultListener() {
            @Override
            public final void onResult(boolean z) {
                Sousuo.this.deng.setVisibility(View.INVISIBLE);
                Sousuo.this.categoryListView.setVisibility(View.VISIBLE);
                if (!z) {
                    Sousuo.this.baoqian.setVisibility(View.VISIBLE);
                } else {
                    Sousuo.this.baoqian.setVisibility(View.GONE);
                }
            }
        });
        this.resultContainer.addView(this.categoryListView, -1, -1);
        this.launchedWithKeyword = false;
        try {
            // Without extras, getExtras() returns null and the exception lands in the catch, so a
            // plain launch ends with the keyboard open. Extras whose leixing is not 1 do neither.
            if (getIntent().getExtras().getInt("leixing") == 1) {
                // The incoming keyword is passed through filterText first. The filter view's
                // current mode and parameters are copied before the search so it starts from them.
                String filterText = filterText(getIntent().getExtras().getString("sousuo"));
                this.searchInput.setText(filterText);
                this.launchedWithKeyword = true;
                this.filterFlag = this.filterView.isSearchMode;
                this.filterParams = this.filterView.get搜索参数();
                search();
                this.maskView.startAnimation(this.fadeOut);
                this.maskView.setVisibility(View.GONE);
                this.searchInput.setSingleLine(true);
                this.filterPanel.startAnimation(this.slideOut);
                this.filterPanel.setVisibility(View.GONE);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            showKeyboard();
        }
    }

    // Keeps only URL/price symbols, CJK characters, digits and ASCII letters
    private static String filterText(String str) {
        StringBuilder sb = new StringBuilder();
        int length = str.length();
        for (int i2 = 0; i2 < length; i2++) {
            char charAt = str.charAt(i2);
            String str2 = ":/?&¥=.%￥ +";
            // The symbol string has 11 characters at indexes 0 to 10, all compared here. 19968 to
            // 40869 is U+4E00 to U+9FA5, the CJK Unified Ideographs block. Example: "abc-12!中"
            // keeps "abc12中", dropping '-' and '!'. Kept characters stay in order, and an empty
            // input returns an empty string.
            if (charAt == str2.charAt(0) || charAt == str2.charAt(1) || charAt == str2.charAt(2) || charAt == str2.charAt(3) || charAt == str2.charAt(4) || charAt == str2.charAt(5) || charAt == str2.charAt(6) || charAt == str2.charAt(7) || charAt == str2.charAt(8) || charAt == str2.charAt(9) || charAt == str2.charAt(10) || (charAt >= 19968 && charAt <= 40869) || ((charAt >= '0' && charAt <= '9') || ((charAt >= 'A' && charAt <= 'Z') || (charAt >= 'a' && charAt <= 'z')))) {
                sb.append(String.valueOf(charAt));
            }
        }
        return sb.toString();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Same handling as the launch path in onCreate, for a reused instance. Here the
            // keyword is set as given without filterText, and a failure is only logged without
            // opening the keyboard.
            if (intent.getExtras().getInt("leixing") == 1) {
                this.searchInput.setText(intent.getExtras().getString("sousuo"));
                this.launchedWithKeyword = true;
                this.filterFlag = this.filterView.isSearchMode;
                this.filterParams = this.filterView.get搜索参数();
                search();
                this.maskView.startAnimation(this.fadeOut);
                this.maskView.setVisibility(View.GONE);
                this.searchInput.setSingleLine(true);
                this.filterPanel.startAnimation(this.slideOut);
                this.filterPanel.setVisibility(View.GONE);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void openLogin() {
        // 601 is the request code onActivityResult checks to repeat the search after login.
        startActivityForResult(new Intent(this, Denglu.class), 601);
    }

    @Override
    public void onActivityResult(int i2, int i3, Intent intent) {
        super.onActivityResult(i2, i3, intent);
        // Only a return from the login screen with a session now present retries. The result code
        // is not checked, so login state alone decides.
        if (i2 == 601 && UserSession.isLoggedIn()) {
            search();
        }
    }

    public final void search() {
        // Without a session, search() opens login and stops. With an empty field it does nothing
        // at all.
        if (!UserSession.isLoggedIn()) {
            openLogin();
            return;
        }
        if (this.searchInput.getText().toString().length() > 0) {
            // The field and the button stay disabled for 1500 ms, so neither can start another
            // search in that window. The re-enable runs on a new Handler created on this thread.
            this.searchInput.setEnabled(false);
            this.searchButton.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    Sousuo.this.searchInput.setEnabled(true);
                    Sousuo.this.searchButton.setEnabled(true);
                }
            }, 1500);
            this.deng.setVisibility(View.VISIBLE);
            // The keyword is captured here, and refreshSuggestions() hands this value to the list.
            this.keyword = this.searchInput.getText().toString();
            hideKeyboard();
            this.candidatePanel.setVisibility(View.INVISIBLE);
            this.searchInput.setSingleLine(true);
            if (this.searchInput.getText().toString().length() > 0) {
                // The text goes in as both arguments of saveEntry; showHistory and the text
                // watcher read entries back through the 标题 key.
                historyStore.saveEntry(this.searchInput.getText().toString(), this.searchInput.getText().toString());
            }
            HashMap hashMap = new HashMap();
            Properties properties = new Properties();
            properties.setProperty("特惠搜索", this.searchInput.getText().toString());
            this.topButton.setVisibility(View.GONE);
            // Sets the keyword on categoryListView and refreshes its tabs; resultShown is then
            // cleared.
            refreshSuggestions();
            this.resultShown = false;
        }
    }

    private void refreshSuggestions() {
        this.categoryListView.setKeyword(this.keyword);
        this.categoryListView.refreshTabs();
    }

    /**
     * Opens the candidate panel with a multi-line field and rebuilds the history tags from
     * queryRecent(), in the order the store returns them. The history panel is hidden when the
     * store is empty.
     */
    public final void showHistory() {
        this.candidatePanel.setVisibility(View.VISIBLE);
        this.searchInput.setSingleLine(false);
        this.historyTagLayout.removeAllViews();
        List queryRecent = historyStore.queryRecent();
        if (queryRecent.size() > 0) {
            for (int i2 = 0; i2 < queryRecent.size(); i2++) {
                TextView createTagView = createTagView(((Map) queryRecent.get(i2)).get("标题").toString());
                createTagView.setOnClickListener(this.tagClickListener);
                BGAFlowLayout bGAFlowLayout = this.historyTagLayout;
                bGAFlowLayout.addView(createTagView, bGAFlowLayout.getChildCount() - 1, new ViewGroup.MarginLayoutParams(-2, -2));
            }
            this.historyPanel.setVisibility(View.VISIBLE);
            return;
        }
        this.historyPanel.setVisibility(View.GONE);
    }

    /**
     * Builds one tag with grey text on a single line, ellipsized at the end. Padding is 9 dp
     * horizontally and 7 dp vertically, converted to pixels by BGAFlowLayout.dpToPx.
     */
    final TextView createTagView(String str) {
        TextView textView = new TextView(this);
        textView.setTextColor(Color.parseColor("#4F4F4F"));
        textView.setBackgroundResource(R.drawable.textview_bg);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        int a2 = BGAFlowLayout.dpToPx(this, 7.0f);
        int a3 = BGAFlowLayout.dpToPx(this, 9.0f);
        textView.setPadding(a3, a2, a3, a2);
        textView.setText(str);
        return textView;
    }

    public final void hideKeyboard() {
        // The cover goes up as the keyboard goes down. hideSoftInputFromWindow uses the input's
        // window token with flags 0.
        this.coverView.setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(this.searchInput.getApplicationWindowToken(), 0);
    }

    public final void showKeyboard() {
        this.coverView.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        // This first request runs before the field is made focusable and focused, so a second
        // request follows after 300 ms once focus is in place. The cursor is also moved to the end
        // of any existing text.
        inputMethodManager.showSoftInput(this.searchInput, 0);
        this.searchInput.setFocusable(true);
        this.searchInput.setFocusableInTouchMode(true);
        EditText editText = this.searchInput;
        editText.setSelection(editText.getText().toString().length());
        this.searchInput.requestFocus();
        new Timer().schedule(new TimerTask() {
            @Override
            public final void run() {
                ((InputMethodManager) Sousuo.this.searchInput.getContext().getSystemService("input_method")).showSoftInput(Sousuo.this.searchInput, 0);
            }
        }, 300);
    }

    @Override
    public boolean onKeyDown(int i2, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK. With the mask visible, back closes the filter panel and
        // applies filterView's state, and returning true keeps the activity open. Any other key,
        // or back with the mask hidden, goes to the default handling.
        if (i2 != 4 || this.maskView.getVisibility() != View.VISIBLE) {
            return super.onKeyDown(i2, keyEvent);
        }
        this.maskView.startAnimation(this.fadeOut);
        this.maskView.setVisibility(View.GONE);
        applyFilterChange();
        this.searchInput.setSingleLine(true);
        this.filterPanel.startAnimation(this.slideOut);
        this.filterPanel.setVisibility(View.GONE);
        return true;
    }

    public final void applyFilterChange() {
        // A search runs only when buildSearchKey() returns false. In that case the mode and
        // parameters are copied from filterView before search() is called.
        if (!this.filterView.buildSearchKey()) {
            this.filterFlag = this.filterView.isSearchMode;
            this.filterParams = this.filterView.get搜索参数();
            search();
        }
    }

    @Override
    public final void onFilterChanged() {
        applyFilterChange();
    }

    @Override
    public final void onSortSelected(int i2) {
        this.sortTab1.setTextColor(Color.parseColor("#999999"));
        this.sortTab2.setTextColor(Color.parseColor("#999999"));
        this.sortTab3.setTextColor(Color.parseColor("#999999"));
        this.sortTab4.setTextColor(Color.parseColor("#999999"));
        switch (i2) {
            case 0:
                this.sortTab1.setTextColor(Color.parseColor("#F42F19"));
                break;
            case 1:
                this.sortTab2.setTextColor(Color.parseColor("#F42F19"));
                break;
            case 2:
                this.sortTab3.setTextColor(Color.parseColor("#F42F19"));
                break;
            case 3:
                this.sortTab4.setTextColor(Color.parseColor("#F42F19"));
                break;
            default:
                break;
        }
        this.sortOverlay.setVisibility(View.VISIBLE);
        try {
            int[] location = new int[2];
            this.filterView.getLocationInWindow(location);
            ((LinearLayout.LayoutParams) this.sortSpacer.getLayoutParams()).height = this.filterView.getHeight();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end is reported under the same name that onResume starts, so each
        // page-start/page-end pair matches.
        MobclickAgent.onPageEnd("Sousuo");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause: the page start and resume are reported under the same name.
        MobclickAgent.onPageStart("Sousuo");
        MobclickAgent.onResume(this);
    }
}
