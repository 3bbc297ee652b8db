/*
 * Fetches the question-and-answer summary for one product and reports a title plus up to two
 * questions to a QuestionCallback. A single onStringResult does two jobs. Code 2 sends its string
 * argument as the Cookie header and starts a request tagged 1 with this loader as listener. Code 1
 * unwraps the JSONP reply and extracts the data. No other method here starts a request, so a
 * caller must first call onStringResult with code 2 and a cookie string.
 */
package com.lormemex.zsq.Jingdong;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuestionLoader implements ResultListener {
    QuestionCallback listener;
    String productId;

    public QuestionLoader(QuestionCallback listener, String productId) {
        this.listener = listener;
        this.productId = productId;
    }

    @Override
    public final void onStringResult(String response, String userAgent, int statusCode) {
        if (statusCode == 1) {
            try {
                // 去掉 JSONP 回调包装
                int start = StringUtil.indexOf(response, "(", 0) + 1;
                // Cuts 14 characters from the end instead of one, so the reply must end with
                // exactly that much text after the JSON object. For a reply of length 60 with '('
                // at index 15, start is 16 and the length is 60-16-14=30.
                String body = StringUtil.mid(response, start, response.length() - start - 14);
                JSONObject json = new JSONObject(body);
                // Example: totalItem 12 gives 问大家(12); a missing key gives empty parentheses.
                String questionTitle = "问大家(" + json.getJSONObject("result").optString("totalItem") + ")";
                String question1 = "";
                String answerCount1 = "";
                // Each question is read in its own try, so a list with one or no entries still
                // produces the title, and missing fields stay empty. If content is read but
                // answerCount fails, the question text is kept with an empty count.
                try {
                    question1 = json.getJSONObject("result").getJSONArray("questionList").getJSONObject(0).getString("content");
                    answerCount1 = json.getJSONObject("result").getJSONArray("questionList").getJSONObject(0).getString("answerCount");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                String question2 = "";
                String answerCount2 = "";
                try {
                    question2 = json.getJSONObject("result").getJSONArray("questionList").getJSONObject(1).getString("content");
                    answerCount2 = json.getJSONObject("result").getJSONArray("questionList").getJSONObject(1).getString("answerCount");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both avatar slots receive the same fixed icon URL.
                this.listener.onQuestionLoaded(questionTitle,
                        "http://gw.alicdn.com/tfs/TB1lneilZLJ8KJjy0FnXXcFDpXa-36-36.png",
                        question1,
                        answerCount1,
                        "http://gw.alicdn.com/tfs/TB1lneilZLJ8KJjy0FnXXcFDpXa-36-36.png",
                        question2,
                        answerCount2);
            } catch (JSONException e) {
                // When result is missing, the callback is never called at all.
                e.printStackTrace();
            }
        }

        if (statusCode == 2) {
            String[] headerNames = new String[]{"Content-Type", "Cookie"};
            String[] headerValues = new String[]{"application/x-www-form-urlencoded", userAgent};

            // The product id goes into the query, and the current timestamp from TimeUtil fills
            // the _ parameter.
            String fullUrl = ("https://wq.jd.com/questionanswer/GetSkuQuestionList?page=1&pageSize=10&trylogin=1&productId=" +
                    this.productId + "&") +
                    "_=" + TimeUtil.currentTimestamp(1) +
                    "&g_login_type=0&callback=getFaqsCallback&g_ty=ls";

            // Tagged 1, the request code the parsing branch above checks for.
            new HttpRequest(1, fullUrl, null, headerNames, headerValues, "utf-8", 10000, this, "GET", true);
        }

    }

    @Override
    public final void onBytesResult(byte[] response, String userAgent, int statusCode) {
    }

    public interface QuestionCallback {
        void onQuestionLoaded(String questionTitle,
                              String avatar1, String question1, String answer1,
                              String avatar2, String question2, String answer2);
    }
}
