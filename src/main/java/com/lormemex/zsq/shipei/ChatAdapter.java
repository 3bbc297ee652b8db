/*
 * Feeds a RecyclerView with a chat-style message list. Adapter position 0 is reserved for a
 * load-more/end header, and each later position maps to items at index position − 1. Each message
 * is a string map: its "类型" value picks the layout and holder, and its "时间" value, read as epoch
 * milliseconds, sets the time label and decides whether that label is shown. Text holders report
 * long-presses through ItemLongClickListener with the items index. The coupon holder's action
 * button fetches goods detail through GoodsRequest and keeps loadingDialog up until the callback
 * dismisses it and opens okxiangqing or builds a TaobaoAuthHelper.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.okxiangqing;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.valbevan.Yinying.RCRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read only by the header row, where true swaps the spinner for an end message; a change shows
     * only after position 0 is rebound, for example through refresh().
     */
    public boolean reachedEnd = false;
    String[] titleKeys = new String[]{"标题", "头像", "类型", "内容", "商品id", "优惠券id", "时间"};
    ItemLongClickListener itemLongClickListener;
    /**
     * One dialog is shared by every coupon row; it is shown when a goods request is issued and
     * dismissed in the detail callback.
     */
    LoadingDialog loadingDialog;
    private LayoutInflater inflater;

    /**
     * Message rows in display order, all values strings. "类型" must parse as an int and "时间" as a
     * long, or getItemViewType and the holders' bind throw NumberFormatException.
     */
    public List<Map<String, String>> items;
    Context context;
    /**
     * The same options apply to every avatar: R.drawable.mmrr while loading, for an empty URI and
     * on failure, with memory and disk caching enabled.
     */
    public DisplayImageOptions displayOptions;
    ImageLoader imageLoader;

    public ChatAdapter(Context context, ItemLongClickListener itemLongClickListe) {
        itemLongClickListener = itemLongClickListe;
        this.context = context;
        this.items = new ArrayList();
        this.loadingDialog = new LoadingDialog(this.context);
        this.loadingDialog.setPrompt("");
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.showImageOnLoading(R.drawable.mmrr);
        displayOptionsBuilder.showImageForEmptyUri(R.drawable.mmrr);
        displayOptionsBuilder.showImageOnFail(R.drawable.mmrr);
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.considerExifParams(false);
        displayOptionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer());
        this.displayOptions = displayOptionsBuilder.bitmapConfig(Bitmap.Config.ALPHA_8).build();
    }

    @Override
    public final int getItemCount() {
        // Adds one row for the header, so an empty list still yields a count of 1.
        return this.items.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == 0) {
            // -1 is the header's view type, kept apart from the values messages use in
            // onCreateViewHolder.
            return -1;
        }
        // Offset by one because of the header; Integer.parseInt throws NumberFormatException when
        // "类型" is absent or not numeric.
        return Integer.parseInt((String) this.items.get(position - 1).get("类型"));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The header binds an empty map because its state comes from reachedEnd and items, not
        // from a message.
        if (position == 0) {
            ((BaseHolder) viewHolder).bind(new HashMap(), position);
        } else {
            ((BaseHolder) viewHolder).bind(this.items.get(position - 1), position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Types 0 and 2 are left-side layouts and 1 and 3 right-side ones. Type 3 reuses
        // RightTextHolder with a different layout, and any other value falls back to the left text
        // layout.
        switch (i) {
            case -1:
                return new LoadMoreHolder(this.inflater.inflate(R.layout.ok_list_view_ding, viewGroup, false));
            case 0:
                return new LeftTextHolder(this.inflater.inflate(R.layout.ok_list_liaotian1, viewGroup, false));
            case 1:
                return new RightTextHolder(this.inflater.inflate(R.layout.ok_list_liaotian2, viewGroup, false));
            case 2:
                return new LeftCouponHolder(this.inflater.inflate(R.layout.ok_list_liaotian3, viewGroup, false));
            case 3:
                return new RightTextHolder(this.inflater.inflate(R.layout.ok_list_liaotian21, viewGroup, false));
            default:
                return new LeftTextHolder(this.inflater.inflate(R.layout.ok_list_liaotian1, viewGroup, false));
        }
    }

    public final void refresh() {
        // Rebinds every row including the header, for example so a changed reachedEnd shows. It
        // reports content changes only, not inserted or removed rows.
        notifyItemRangeChanged(0, getItemCount());
    }

    /** 左侧文字消息持有者 */
    public final class LeftTextHolder extends BaseHolder {
        RCRelativeLayout avatarBg;
        ImageView avatar;
        TextView nameView;
        TextView textView;
        View textBg;
        TextView timeView;
        public View rootView;

        public LeftTextHolder(View view) {
            super(view);
            this.rootView = view;
            this.avatarBg = (RCRelativeLayout) view.findViewById(R.id.zuo_imgbj);
            this.avatar = (ImageView) view.findViewById(R.id.zuo_img);
            this.nameView = (TextView) view.findViewById(R.id.zuo_name);
            this.textView = (TextView) view.findViewById(R.id.zuo_text);
            this.timeView = (TextView) view.findViewById(R.id.shijian);
            this.textBg = view.findViewById(R.id.text_bj);
        }

        @Override
        public final void bind(Map<String, String> map, int position) {
            // Stores the adapter position as an Integer tag on the row root.
            this.rootView.setTag(Integer.valueOf(position));
            try {
                this.textView.setText((String) map.get("内容"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Adapter position 1 is the first message; it has no predecessor, so its time is
            // always shown.
            if (position == 1) {
                this.timeView.setText(ChatAdapter.formatTime((String) map.get("时间")));
                this.timeView.setVisibility(View.VISIBLE);
            } else {
                // position − 2 is the previous message's items index, because this row's message
                // sits at position − 1.
                long parseLong = Long.parseLong((String) ChatAdapter.this.items.get(position - 2).get("时间"));
                // Shows the label only when this message is at least 300000 ms (five minutes)
                // after the previous one. With a previous value of 1,000,000, a current 1,300,000
                // shows it and 1,299,999 hides it.
                if (Long.parseLong((String) map.get("时间")) >= parseLong + 300000) {
                    this.timeView.setText(ChatAdapter.formatTime((String) map.get("时间")));
                    this.timeView.setVisibility(View.VISIBLE);
                } else {
                    // The text is still set while hidden, so a recycled view never keeps another
                    // row's time.
                    this.timeView.setText(ChatAdapter.formatTime((String) map.get("时间")));
                    this.timeView.setVisibility(View.GONE);
                }
            }

            this.textBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    // position − 1 converts back to the items index; type 0 marks a left-side row.
                    ChatAdapter.this.itemLongClickListener.onItemLongClick(view, position - 1, 0);
                    return true;
                }
            });
        }

        /**
         * Only tags the row; all display data arrives through the map overload.
         */
        @Override
        public final void bind(JSONObject jSONObject, int position) {
            this.rootView.setTag(Integer.valueOf(position));
        }
    }

    /** 右侧文字消息持有者 */
    public final class RightTextHolder extends BaseHolder {
        RCRelativeLayout avatarBg;
        ImageView avatar;
        TextView nameView;
        TextView textView;
        View textBg;
        TextView timeView;
        public View rootView;

        public RightTextHolder(View view) {
            super(view);
            this.rootView = view;
            this.avatarBg = (RCRelativeLayout) view.findViewById(R.id.you_imgbj);
            this.avatar = (ImageView) view.findViewById(R.id.you_img);
            this.nameView = (TextView) view.findViewById(R.id.you_name);
            this.textView = (TextView) view.findViewById(R.id.you_text);
            this.timeView = (TextView) view.findViewById(R.id.shijian);
            this.textBg = view.findViewById(R.id.text_bj);
        }

        @Override
        public final void bind(Map<String, String> map, int position) {
            this.rootView.setTag(Integer.valueOf(position));
            try {
                // Unlike the left holder, this one also fills in the name and loads the avatar.
                this.nameView.setText((String) map.get("标题"));
                this.textView.setText((String) map.get("内容"));
                // The avatar's tag holds the URL last loaded into it. A missing tag is set to ""
                // so toString() below cannot fail.
                if (this.avatar.getTag() == null) {
                    this.avatar.setTag("");
                }
                String obj = this.avatar.getTag().toString();
                String str = map.get("头像");
                // Requests the image only when the URL differs from the one already shown, so
                // rebinding the same message to a recycled view does not reload it.
                if (!obj.equals(str)) {
                    ChatAdapter.this.imageLoader.displayImage(str, this.avatar, displayOptions);
                }
                // Records the URL for the next comparison; a null URL leaves a null tag, which the
                // next bind resets to "".
                this.avatar.setTag(map.get("头像"));
            } catch (Exception e) {
                // A failure here is only logged, and the time label below is still bound.
                e.printStackTrace();
            }
            if (position == 1) {
                this.timeView.setText(ChatAdapter.formatTime((String) map.get("时间")));
                this.timeView.setVisibility(View.VISIBLE);
            } else {
                // Uses the same five-minute grouping as LeftTextHolder.
                long parseLong = Long.parseLong((String) ChatAdapter.this.items.get(position - 2).get("时间"));
                if (Long.parseLong((String) map.get("时间")) >= parseLong + 300000) {
                    this.timeView.setText(ChatAdapter.formatTime((String) map.get("时间")));
                    this.timeView.setVisibility(View.VISIBLE);
                } else {
                    this.timeView.setText(ChatAdapter.formatTime((String) map.get("时间")));
                    this.timeView.setVisibility(View.GONE);
                }
            }
            this.textBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    // Type 1 marks a right-side row.
                    ChatAdapter.this.itemLongClickListener.onItemLongClick(view, position - 1, 1);
                    return true;
                }
            });
        }

        @Override
        public final void bind(JSONObject jSONObject, int position) {
            this.rootView.setTag(Integer.valueOf(position));
        }
    }

    /** 左侧优惠券消息持有者 */
    public final class LeftCouponHolder extends BaseHolder {
        RCRelativeLayout avatarBg;
        ImageView avatar;
        TextView nameView;
        TextView textView;
        TextView actionView;
        TextView timeView;
        public View rootView;

        public LeftCouponHolder(View view) {
            super(view);
            this.rootView = view;
            this.avatarBg = (RCRelativeLayout) view.findViewById(R.id.zuo_imgbj);
            this.avatar = (ImageView) view.findViewById(R.id.zuo_img);
            this.nameView = (TextView) view.findViewById(R.id.zuo_name);
            this.textView = (TextView) view.findViewById(R.id.zuo_text);
            this.actionView = (TextView) view.findViewById(R.id.zuo_dakai);
            this.timeView = (TextView) view.findViewById(R.id.shijian);
        }

        @Override
        public final void bind(final Map<String, String> map, int position) {
            this.rootView.setTag(Integer.valueOf(position));
            try {
                this.textView.setText((String) map.get("内容"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (position == 1) {
                this.timeView.setText(ChatAdapter.formatTime((String) map.get("时间")));
                this.timeView.setVisibility(View.VISIBLE);
            } else {
                long parseLong = Long.parseLong((String) ChatAdapter.this.items.get(position - 2).get("时间"));
                if (Long.parseLong((String) map.get("时间")) >= parseLong + 300000) {
                    this.timeView.setText(ChatAdapter.formatTime((String) map.get("时间")));
                    this.timeView.setVisibility(View.VISIBLE);
                } else {
                    this.timeView.setText(ChatAdapter.formatTime((String) map.get("时间")));
                    this.timeView.setVisibility(View.GONE);
                }
            }

            // The long-press is attached to the text itself rather than a background view. It
            // passes the same items index with the left-side type 0.
            this.textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    ChatAdapter.this.itemLongClickListener.onItemLongClick(view, position - 1, 0);
                    return true;
                }
            });
            this.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Only onGoodDetail does any work; the list and image callbacks are empty.
                    new GoodsRequest(new com.lormemex.zsq.net.request.GoodsRequest.GoodsCallback() {
                        @Override
                        public final void onGoodsLoaded(JSONArray jSONArray) {}

                        @Override
                        public final void onGoodDetail(JSONObject jSONObject, int i) {
                            // A status of 122 dismisses the dialog and constructs a
                            // TaobaoAuthHelper instead of opening the detail screen.
                            if (i == 122) {
                                ChatAdapter.this.loadingDialog.dismiss();
                                new TaobaoAuthHelper(ChatAdapter.this.context);
                            } else {
                                ChatAdapter.this.loadingDialog.dismiss();
                                Intent intent = new Intent(ChatAdapter.this.context, okxiangqing.class);
                                // Passes the whole goods JSON to okxiangqing as a string under
                                // "json2".
                                intent.putExtra("json2", jSONObject.toString());
                                ChatAdapter.this.context.startActivity(intent);
                            }
                        }

                        @Override
                        public final void onImagesLoaded(List<String> list) {
                        }
                    }).requestGoodDetail((String) map.get("商品id"), (String) map.get("优惠券id"));
                    // Shown after the request is started; both branches of onGoodDetail dismiss
                    // it.
                    loadingDialog.show();
                }
            });
        }

        @Override
        public final void bind(JSONObject jSONObject, int i) {
            this.rootView.setTag(Integer.valueOf(i));
        }
    }

    /** 顶部loading持有者 */
    public final class LoadMoreHolder extends BaseHolder {
        MaterialProgressBarx progressBar;
        TextView emptyText;
        public View rootView;

        public LoadMoreHolder(View view) {
            super(view);
            this.rootView = view;
            this.progressBar = (MaterialProgressBarx) view.findViewById(R.id.loadView);
            this.emptyText = (TextView) view.findViewById(R.id.ding);
        }

        @Override
        public final void bind(JSONObject jSONObject, int i) {
            this.rootView.setTag(Integer.valueOf(i));
        }

        @Override
        public final void bind(Map<String, String> map, int position) {
            this.rootView.setTag(Integer.valueOf(position));
            // Without reachedEnd, the spinner is shown and the text is hidden.
            if (ChatAdapter.this.reachedEnd) {
                this.progressBar.setVisibility(View.GONE);
                this.emptyText.setVisibility(View.VISIBLE);
                // With no messages at all, the end text differs from the one shown once older
                // messages have run out.
                if (ChatAdapter.this.items.size() == 0) {
                    this.emptyText.setText("没有查券记录");
                    return;
                } else {
                    this.emptyText.setText("到顶了");
                    return;
                }
            }
            this.progressBar.setVisibility(View.VISIBLE);
            this.emptyText.setVisibility(View.GONE);
        }
    }

    /** 格式化时间 */
    public static String formatTime(String str) {
        // Expects epoch milliseconds as a decimal string; parseLong throws NumberFormatException
        // on null or non-numeric input.
        long parseLong = Long.parseLong(str);
        // The boundary is TimeUtil.parseDate applied to today's date stamp built with a "-"
        // separator.
        long parseDate = TimeUtil.parseDate(TimeUtil.dateStampWithSeparator("-"));
        // At or after the boundary, only hour and minute are shown.
        if (parseLong >= parseDate) {
            return TimeUtil.formatHourMinute(parseLong);
        }
        // Within 86400000 ms (one day) before the boundary, the time gets a "昨天 " prefix. For
        // example, boundary − 3600000 lands here, while boundary − 86400001 falls through.
        if (parseLong >= parseDate - 86400000) {
            return "昨天 " + TimeUtil.formatHourMinute(parseLong);
        }
        // Anything older gets the month-day-time form.
        return TimeUtil.formatMonthDayTime(parseLong);
    }

    public interface ItemLongClickListener {
        /**
         * position is an index into items, not the adapter position; type is 0 from left-side rows
         * and 1 from right-side rows.
         */
        void onItemLongClick(View view, int position, int type);
    }
}
