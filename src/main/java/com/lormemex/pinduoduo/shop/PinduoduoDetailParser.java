package com.lormemex.pinduoduo.shop;

import android.os.Handler;

import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PinduoduoDetailParser implements ResultListener {
    public interface PinduoduoDetailCallback {
        void onAskSummary(String title, String firstIcon, String firstText, String firstAnswerCount, String secondIcon, String secondText, String secondAnswerCount);

        void onJhsDeal(int soldCount, long startTime, long endTime, String logo, String title);

        void onMallInfo(String commentsAmount, String logo, String mallName, String logoTagUrl, String reserved, String descScore, String serviceScore, String logisticsScore, String descRating, String serviceRating, String logisticsRating);

        void onQianggouDeal(String soldText, long startTime, long endTime, String logo, String title);

        void onReviewerLoaded(String avatar, String name, String comment);

        void onServiceTags(String summary, List<Map<String, String>> services);

        void onTagsLoaded(List<String> tags);

        void onVideoLoaded(String videoUrl);
    }

    private static Handler handler = new Handler();
    PinduoduoDetailCallback callback;

    public PinduoduoDetailParser(PinduoduoDetailCallback pinduoduoDetailCallback) {
        this.callback = pinduoduoDetailCallback;
    }

    @Override // com.lormemex.zsq.net.ResultListener
    public final void onStringResult(String response, String tag, int mode) {
        if (mode == 2) {
            try {
                String commentsAmount = "0";
                String logoTagUrl = "";
                String descScore = "";
                String serviceScore = "";
                String logisticsScore = "";
                String descRating = "";
                String serviceRating = "";
                String rawData = StringUtil.substringBetween(response, "window.rawData=", "};") + "}";
                JSONObject store = new JSONObject(rawData).getJSONObject("store");
                try {
                    commentsAmount = store.getJSONObject("initDataObj").getJSONObject("reviews").get("commentsAmount")
                            .toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject mall = store.getJSONObject("initDataObj").getJSONObject("mall");
                String logo = ImageUrlUtil.addHttpScheme(mall.get("logo").toString());
                String mallName = mall.get("mallName").toString();
                try {
                    logoTagUrl = ImageUrlUtil.addHttpScheme(mall.getJSONObject("logoTag").get("logoUrl").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String logisticsRating;
                try {
                    descScore = mall.getJSONObject("dsr").get("descScore").toString();
                    serviceScore = mall.getJSONObject("dsr").get("serviceScore").toString();
                    logisticsScore = mall.getJSONObject("dsr").get("logisticsScore").toString();
                    descRating = mall.getJSONObject("dsr").getJSONArray("mallRatingTextList").getJSONObject(0)
                            .getJSONObject("mall_rating_value").get("txt").toString();
                    serviceRating = mall.getJSONObject("dsr").getJSONArray("mallRatingTextList").getJSONObject(1)
                            .getJSONObject("mall_rating_value").get("txt").toString();
                    logisticsRating = mall.getJSONObject("dsr").getJSONArray("mallRatingTextList").getJSONObject(2)
                            .getJSONObject("mall_rating_value").get("txt").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    logisticsRating = "";
                }
                callback.onMallInfo(commentsAmount, logo, mallName, logoTagUrl, "", descScore, serviceScore,
                        logisticsScore, descRating, serviceRating, logisticsRating);
                try {
                    JSONArray detailList = store.getJSONObject("initDataObj").getJSONObject("reviews")
                            .getJSONArray("detailList");
                    if (detailList.length() > 0) {
                        JSONObject review = detailList.getJSONObject(0);
                        callback.onReviewerLoaded(ImageUrlUtil.addHttpScheme(review.get("avatar").toString()),
                                review.get("name").toString(), review.get("comment").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray tagList = store.getJSONObject("initDataObj").getJSONObject("reviews")
                            .getJSONArray("tagList");
                    if (tagList.length() > 0) {
                        List<String> tags = new ArrayList<>();
                        for (int i = 0; i < tagList.length(); i++) {
                            try {
                                tags.add(tagList.getJSONObject(i).getString("text"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (tags.size() > 0) {
                            callback.onTagsLoaded(tags);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject askAll = store.getJSONObject("data").getJSONObject("vertical")
                            .getJSONObject("askAll");
                    int questNum = askAll.getInt("questNum");
                    if (questNum > 0) {
                        String title = "问大家(" + questNum + ")";
                        String firstIcon = "";
                        String firstText = "";
                        String firstAnswerCount;
                        try {
                            firstIcon = ImageUrlUtil.addHttpScheme(askAll.getJSONArray("model4XList").getJSONObject(0)
                                    .getString("askIcon"));
                            firstText = askAll.getJSONArray("model4XList").getJSONObject(0).getString("askText");
                            firstAnswerCount = askAll.getJSONArray("model4XList").getJSONObject(0)
                                    .getString("answerCountText");
                        } catch (Exception e) {
                            e.printStackTrace();
                            firstAnswerCount = "";
                        }
                        String secondIcon = "";
                        String secondText = "";
                        String secondAnswerCount;
                        try {
                            secondIcon = ImageUrlUtil.addHttpScheme(askAll.getJSONArray("model4XList").getJSONObject(1)
                                    .getString("askIcon"));
                            secondText = askAll.getJSONArray("model4XList").getJSONObject(1).getString("askText");
                            secondAnswerCount = askAll.getJSONArray("model4XList").getJSONObject(1)
                                    .getString("answerCountText");
                        } catch (Exception e) {
                            e.printStackTrace();
                            secondAnswerCount = "";
                        }
                        callback.onAskSummary(title, firstIcon, firstText, firstAnswerCount, secondIcon, secondText,
                                secondAnswerCount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new ExtraInfoParser(rawData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.lormemex.zsq.net.ResultListener
    public final void onBytesResult(byte[] bytes, String tag, int mode) {
    }

    public final class ExtraInfoParser {
        String rawData;

        public ExtraInfoParser(String rawData) {
            this.rawData = rawData;
            parse();
        }

        private void parse() {
            try {
                new JSONObject(this.rawData);
                String summary = "";
                JSONObject data = new JSONObject(this.rawData);
                JSONObject store = data.getJSONObject("store");
                JSONArray services;
                try {
                    services = store.getJSONObject("initDataObj").getJSONObject("goods").getJSONObject("mallService").getJSONArray("service");
                } catch (Exception e) {
                    e.printStackTrace();
                    services = new JSONArray();
                }
                try {
                    JSONObject jhs = store.getJSONObject("data").getJSONObject("vertical").getJSONObject("jhs");
                    if (jhs.optInt("status", -1) == 1) {
                        int soldCount = jhs.optInt("soldCount");
                        long endTime = jhs.optLong("endTime");
                        long startTime = jhs.optLong("startTime");
                        String logo = "";
                        String title;
                        try {
                            logo = ImageUrlUtil.addHttpScheme(data.getJSONObject("consumerProtection").getJSONObject("channel").optString("logo"));
                            title = data.getJSONObject("consumerProtection").getJSONObject("channel").optString("title");
                        } catch (Exception e) {
                            e.printStackTrace();
                            title = "";
                        }
                        PinduoduoDetailParser.this.callback.onJhsDeal(soldCount, startTime, endTime, logo, title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject qianggou = store.getJSONObject("data").getJSONObject("vertical").getJSONObject("qianggou");
                    if (qianggou.optInt("status", -1) == 1) {
                        String soldText = qianggou.getString("soldText");
                        qianggou.optInt("progress");
                        long endTime = qianggou.optLong("endTime");
                        long startTime = qianggou.optLong("startTime");
                        String logo = "";
                        String title;
                        try {
                            logo = ImageUrlUtil.addHttpScheme(data.getJSONObject("consumerProtection").getJSONObject("channel").optString("logo"));
                            title = data.getJSONObject("consumerProtection").getJSONObject("channel").optString("title");
                        } catch (Exception e) {
                            e.printStackTrace();
                            title = "";
                        }
                        PinduoduoDetailParser.this.callback.onQianggouDeal(soldText, startTime, endTime, logo, title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    PinduoduoDetailParser.this.callback.onVideoLoaded(ImageUrlUtil.addHttpScheme(store.getJSONObject("initDataObj").getJSONObject("goods").getJSONArray("videoGallery").getJSONObject(0).getString("url")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<Map<String, String>> serviceList = new ArrayList<>();
                for (int i = 0; i < services.length(); i++) {
                    Map<String, String> service = new HashMap<>();
                    String desc = "";
                    String type = services.getJSONObject(i).getString("type");
                    // Payment methods are not listed as services
                    if (!type.equals("信用卡支付") && !type.equals("集分宝") && !type.equals("支付宝支付") && !type.equals("蚂蚁花呗")) {
                        if (i < 3) {
                            if (summary.length() == 0) {
                                summary = services.getJSONObject(i).getString("type");
                            } else {
                                summary = summary + " · " + services.getJSONObject(i).getString("type");
                            }
                        }
                        try {
                            desc = services.getJSONObject(i).getString("desc");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        service.put("biaoti", type);
                        service.put("neirong", desc);
                        serviceList.add(service);
                    }
                }
                PinduoduoDetailParser.this.callback.onServiceTags(summary, serviceList);
                data.getJSONObject("delivery").getString("postage");
                data.getJSONObject("delivery").getString("from");
                new StringBuilder("已销售").append(data.getJSONObject("item").optInt("vagueSellCount"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
