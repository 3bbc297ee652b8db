/*
 * Fetches promotional ads from the server and shows one of them as a full-width image dialog. The
 * constructor builds the dialog and its two click handlers, then sends a signed GET request with
 * request code 2 and this object as the listener. onStringResult picks one eligible ad from the
 * type-8 group and loads its image into logoView. Only after that image finishes loading is the ad
 * recorded in preferences for the day and the dialog queued on the Zhuye screen or shown directly.
 * Tapping the image passes the ad's JSON to TradeNavigator.handleJumpJson, and the close view only
 * dismisses.
 */
package com.lormemex.share.duihua;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.c.a.b.f.LoadingListener;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.trade.TradeNavigator;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;
import com.evlenia.bwe.Zhuye;
import com.evlenia.bwe.application;
import com.valbevan.Yinying.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdDialog implements ResultListener {
    Context context;
    Dialog dialog;
    ScaleImageView logoView;
    private LinearLayout root;
    String title = "";
    String body = "";
    /**
     * Assigned in onStringResult before its image is requested, and the dialog becomes visible
     * only after that image loads, so the logo click handler finds it set.
     */
    AdItem adItem;

    public AdDialog(Context context) {
        this.context = context;

        dialog = new Dialog(this.context, R.style.ok_ios_custom_dialog_bk70);
        root = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.duihua_activitu_caotao, null);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window attributes are checked for null before the dialog width is widened to the
        // full screen.
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        logoView = (ScaleImageView) root.findViewById(R.id.caosou_logo);
        root.findViewById(R.id.guanbi).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        logoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                JSONObject duixiang = null;
                // A stored ad JSON that fails to parse falls back to an empty object, so
                // handleJumpJson still receives a non-null object and the dialog still closes.
                try {
                    duixiang = new JSONObject(adItem.json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    duixiang = new JSONObject();
                }
                TradeNavigator.handleJumpJson(duixiang, context);
                dialog.dismiss();
            }
        });


        String[] keyArray = {"Content-Type"};
        String[] strArray = {"application/json"};
        // The host comes from ImageUrlUtil.decryptUrl, and the query asks for ad type 8, the same
        // type that onStringResult searches for, plus a timestamp from
        // TimeUtil.currentTimestamp(2).
        String qingqiudizhi = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/app/getadV2?type=8&timestamp=" + TimeUtil.currentTimestamp(2);
        // The signature is computed over the full URL, timestamp included, and then appended to
        // it, so this step must come after the query is complete.
        String qianming = ImageUrlUtil.signQuery(qingqiudizhi);
        qingqiudizhi = qingqiudizhi += qianming;
        // Request code 2 is the value onStringResult checks for, and this object receives the
        // reply.
        new HttpRequest(2, qingqiudizhi, null, keyArray, strArray, "utf-8", 10000, this, "GET", true);


    }

    @Override
    public void onStringResult(String result, String method, int requestCode) {
        // Replies with any other request code are ignored.
        if (requestCode == 2) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray data = jsonObject.getJSONArray("data");
                JSONArray datas = null;
                // If several entries have type 8, the last one wins; if none do, an empty array is
                // used and no dialog is shown.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    if (object.getInt("type") == 8) {
                        datas = data.getJSONObject(i).getJSONArray("ads");
                    }
                }
                if (datas == null) {
                    datas = new JSONArray();
                }
                List<AdItem> adArray = new ArrayList<>();
                for (int i = 0; i < datas.length(); i++) {
                    try {
                        JSONObject object = datas.getJSONObject(i);

                        // Ads with frequency 666 are always skipped. Frequency-1 ads pass only
                        // while their per-day key reads 0. Every other frequency is always
                        // eligible.
                        if (object.optInt("frequency") != 666) {
                            if (object.optInt("frequency") == 1) {
                                // The key is "yt" + today's date stamp + ad id (for id "12": "yt"
                                // + stamp + "12"). The image-loaded callback writes 1 under this
                                // same key, which hides a frequency-1 ad for the rest of that
                                // date.
                                int pdbl = PrefsUtil.getInt3("rtggjl", "yt" + TimeUtil.dateStampWithSeparator("") + object.get("id").toString());
                                if (pdbl == 0) {
                                    adArray.add(new AdItem(object.get("id").toString(), object.get("img_url").toString(), object.toString()));
                                }
                            } else {
                                adArray.add(new AdItem(object.get("id").toString(), object.get("img_url").toString(), object.toString()));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                if (adArray.size() > 0) {

                    // A single candidate is taken directly; with more than one, the index comes
                    // from AppUtils.randomInt(size - 1).
                    if (adArray.size() == 1) {
                        adItem = adArray.get(0);
                    } else {
                        int sjs = AppUtils.randomInt(adArray.size() - 1);
                        adItem = adArray.get(sjs);
                    }
                    if (adItem != null) {
                        ImageLoader.getInstance().displayImage(adItem.imageUrl, this.logoView, application.buildPlainImageOptions(), new LoadingListener() {
                            public void onLoadingFailed(View view) {
                            }

                            // Recording and showing happen only on a successful load; a failed
                            // image leaves the dialog hidden and the ad unrecorded.
                            public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
                                // The key is written for every shown ad, but only frequency-1 ads
                                // ever read it.
                                PrefsUtil.putInt("rtggjl", "yt" + TimeUtil.dateStampWithSeparator("") + adItem.id.toString(), 1);
                                try {
                                    // When the context is the Zhuye activity, the dialog goes into
                                    // its queue with true. Any other context makes the cast throw,
                                    // and the dialog is then shown directly.
                                    Zhuye main = (Zhuye) context;
                                    main.enqueueDialog(AdDialog.this.dialog, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dialog.show();
                                }
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

                this.title = "";
            }
        }
    }

    @Override
    public void onBytesResult(byte[] result, String method, int requestCode) {

    }

    /**
     * Holds one ad's id, its image URL and its whole JSON object as a string; the JSON is later
     * used as the jump payload.
     */
    public final class AdItem {
        public String id;
        public String imageUrl;
        public String json;

        public AdItem(String id, String imageUrl, String json) {
            this.id = id;
            this.imageUrl = imageUrl;
            this.json = json;
        }
    }

}
