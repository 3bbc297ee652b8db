/*
 * Fills the comment section of the detail header when the comment loader returns. onResult sets
 * the count label from the summary and adds one rounded chip per hot tag to the tag flow. It shows
 * the first hot comment's avatar, nickname and text, and, if that comment has videos or images,
 * appends a four-column media grid sized to hold all of them. A JSONException at any step stops
 * the remaining updates and is only printed.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.jingdong.huadong.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cn.cyvavan.flowlayout.BGAFlowLayout;
import com.d.a.DensityUtil;
import com.lormemex.zsq.Jingdong.CommentLoader;
import com.lormemex.zsq.Jingdong.MediaAdapter;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.shipei.okGridLayoutManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CommentLoadListener implements CommentLoader.CommentCallback {
	final okxiangqingjd activity;

	CommentLoadListener(okxiangqingjd activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(JSONObject result, JSONArray hotComments) {
		// A null result changes nothing, so the sections keep whatever visibility onCreate gave
		// them.
		if (result == null) {
			return;
		}
		try {
			JSONObject summary = result.getJSONObject("productCommentSummary");
			String countStr = summary.getString("CommentCountStr");
			activity.commentCountTv.setText("评论(" + countStr + ")");

			JSONArray tags = result.getJSONArray("hotCommentTagStatistics");
			// The tag row is only ever made visible here, and only when at least one tag exists.
			if (tags.length() > 0) {
				activity.tagFlow.setVisibility(View.VISIBLE);
			}

			for (int i = 0; i < tags.length(); i++) {
				String tagName = tags.getJSONObject(i).getString("name");
				TextView tipView = new TextView(activity);
				tipView.setTextColor(Color.parseColor("#5F646E"));
				tipView.setBackgroundDrawable(
						DrawableFactory.createRadiusSelector(DensityUtil.dp2px(15), Color.parseColor("#FDECEA"), Color.parseColor("#FDECEA")));
				tipView.setGravity(Gravity.CENTER);
				tipView.setSingleLine(true);
				tipView.setEllipsize(TextUtils.TruncateAt.END);
				tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				int verticalPadding = BGAFlowLayout.dpToPx(activity, 5f);
				int horizontalPadding = BGAFlowLayout.dpToPx(activity, 10f);
				tipView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
				tipView.setText(tagName);
				// -2 is WRAP_CONTENT for both width and height, so each chip sizes itself to its
				// text plus the 10dp by 5dp padding.
				activity.tagFlow.addView(tipView, new ViewGroup.MarginLayoutParams(-2, -2));
			}

			if (hotComments.length() > 0) {
				activity.commentLayout.setVisibility(View.VISIBLE);
				activity.commentImgLayout.setVisibility(View.VISIBLE);
				// Only the first hot comment is displayed; its avatar URL goes through
				// thumbnail300 before loading with the activity's defaultOptions.
				String userImageUrl = ImageUrlUtil.thumbnail300(hotComments.getJSONObject(0).getString("userImage"));
				ImageLoader.getInstance().displayImage(userImageUrl, activity.commentUserImg, activity.defaultOptions);
				activity.commentUserName.setText(hotComments.getJSONObject(0).getString("nickname"));
				activity.commentText.setText(hotComments.getJSONObject(0).getString("content"));
			}

			JSONArray videos = hotComments.getJSONObject(0).optJSONArray("videos");
			JSONArray images = hotComments.getJSONObject(0).optJSONArray("images");
			if (videos == null) {
				videos = new JSONArray();
			}
			if (images == null) {
				images = new JSONArray();
			}
			// The grid is built only when the first comment carries at least one video or image; a
			// missing array counts as empty.
			if (videos.length() > 0 || images.length() > 0) {
				RecyclerView recyclerView = new RecyclerView(activity);
				recyclerView.setLayoutManager(new okGridLayoutManager(activity, 4));
				MediaAdapter adapter = new MediaAdapter(activity, activity.goodTitle,
						"xslspjd://xslspjd?spid=" + activity.goodId, activity.bannerView.items.get(0).getValue("img"));
				recyclerView.setAdapter(adapter);
				for (int i = 0; i < videos.length(); i++) {
					adapter.videos.add(videos.getJSONObject(i));
				}
				for (int i = 0; i < images.length(); i++) {
					adapter.images.add(ImageUrlUtil.normalizeImgJson(images.getJSONObject(i)));
				}
				int screenWidth = ScreenUtil.getScreenSize(activity)[0];
				int totalMedia = videos.length() + images.length();
				// Row count is the ceiling of total / 4: for 6 items, 6 / 4 = 1, and 1 * 4 < 6
				// raises it to 2.
				int rows = totalMedia / 4;
				if (rows * 4 < totalMedia) {
					rows++;
				}
				// The height assumes square cells: screen width minus 26dp, split into four
				// columns, times the row count; on a 1080 px screen where dp2px(26) is 78, that is
				// (1080 - 78) / 4 = 250 px per row.
				activity.commentImgLayout.addView(recyclerView, LinearLayout.LayoutParams.MATCH_PARENT,
						(screenWidth - DensityUtil.dp2px(26)) / 4 * rows);
				// The adapter's lists were filled after setAdapter, so this refresh is what makes
				// the grid show them.
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onComments(JSONArray comments) {
	}
}
