/*
 * Shows withdrawal records, each a JSONObject, in a RecyclerView, followed by one footer row.
 * setLoadingState switches the footer's spinner and text between loading and no more records. Each
 * row shows the account, the update time, the amount as a negative two-decimal figure, and a
 * status label worded and colored by statusText and applyStatusColor. The admin's note appears
 * only for rejected records. The footer holder is built once in the constructor, which also
 * assigns loadingIcon and loadingText, and onBindViewHolder makes the footer span every column of
 * a StaggeredGridLayoutManager.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evrilix.EvriLix.MaterialProgressBarx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class WithdrawalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public MaterialProgressBarx loadingIcon;
    TextView loadingText;
    FooterViewHolder footerHolder;
    Context context;
    boolean hasFooter = true;
    public  List<JSONObject> items;
    Map<String, ImageSize> imageSizes;

    LoadingDialog progressDialog;
    private LayoutInflater inflater;
    public DisplayImageOptions imageOptions;
    public boolean loading = false;
        ViewGroup parent;

    int offset =0;

    public WithdrawalAdapter(Context context ) {
        this.context = context;

        this.items =new ArrayList<>();
        progressDialog = new LoadingDialog(context);
        progressDialog.setPrompt("获取资料中...");
        inflater = LayoutInflater.from(context);

        DisplayImageOptions.Builder displayOptionsBuilder1 = new DisplayImageOptions.Builder();
        displayOptionsBuilder1.showImageOnLoading(R.drawable.mmrr);
        displayOptionsBuilder1.showImageForEmptyUri(R.drawable.mmrr);
        displayOptionsBuilder1.showImageOnFail(R.drawable.mmrr);
        displayOptionsBuilder1.cacheInMemory(true);
        displayOptionsBuilder1.cacheOnDisk(true);
        displayOptionsBuilder1.considerExifParams(false);

        imageOptions = displayOptionsBuilder1.bitmapConfig(Bitmap.Config.ALPHA_8).build();


        imageSizes = new HashMap<>();
        // Built here, so loadingIcon and loadingText are assigned before setLoadingState can run.
        // this.parent is still null, so the footer is inflated with no root.
        footerHolder = new FooterViewHolder(inflater.inflate(R.layout.jijvjiazai, this.parent, false));
    }
    /**
     * Changes visibility only; the footer still occupies its position in getItemCount.
     */
    public void setFooterVisible(boolean visible) {
        if (visible) {
            footerHolder.footerView.setVisibility(View.VISIBLE);
        } else {
            footerHolder.footerView.setVisibility(View.GONE);
        }
    } 


    @Override
    public int getItemCount() {
        // While hasFooter is true, the footer adds one position after the items, so 5 records give
        // 6.
        if (hasFooter) {
            return items.size()+1;


        }else{
            return items.size();
        }

    }



    @Override
    public int getItemViewType(int position) {

        // Position items.size() is the footer (-13); all other positions are withdrawal rows
        // (-99).
        if(position==items.size()){
            return -13;
        }

        return -99;
        
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

         // The footer is set to full span so it stretches across all staggered columns, then bound
         // with an empty JSONObject. Under another layout manager the cast fails, the exception is
         // caught, and the footer still binds.
         if(position==items.size()){
            try{
                StaggeredGridLayoutManager.LayoutParams  p = (StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams();
                 p.setFullSpan(true); 
            }catch(Exception e){e.printStackTrace();}



             ((BaseHolder) holder).bind(new JSONObject(), position);

         }
         else if (position < items.size()) {
             ((BaseHolder) holder).bind(items.get(position), position);
        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        
        switch (viewType) {
            case -99:

                return new WithdrawalViewHolder(inflater.inflate(R.layout.tixian_shipei, viewGroup, false));

            case -13:
                return footerHolder;
            default:

                return new WithdrawalViewHolder(inflater.inflate(R.layout.tixian_shipei, viewGroup, false));

        }



    }


    /**
     * true shows the spinner and a loading message. false hides the spinner and tells the user
     * there are no more records.
     */
    public void setLoadingState(boolean loadingState) {

        if (loadingState) {
            loadingIcon.setVisibility(View.VISIBLE);
            loadingText.setText("　加载中...　　　");

        } else {
            loadingIcon.setVisibility(View.GONE);
            loadingText.setText("没有更多记录了");
        }


    }

    /**
     * Rebinds every position, footer included, without changing the item count.
     */
    public void refresh() {
        notifyItemRangeChanged(0, getItemCount());
    }



    final class WithdrawalViewHolder extends BaseHolder {
        
        View itemView;
        private TextView amountText;
        private TextView timeText;
        private TextView accountText;
        private TextView statusLabel;
        private TextView reasonText;


        public WithdrawalViewHolder(View parent) {
            super(parent);

            itemView = parent;
            accountText = (TextView) parent.findViewById(R.id.text1);
            timeText = (TextView) parent.findViewById(R.id.text2);
            amountText = (TextView) parent.findViewById(R.id.text3);
            statusLabel = (TextView) parent.findViewById(R.id.text4);
            reasonText = (TextView) parent.findViewById(R.id.text5);

        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            itemView.setTag(position);


        }

        @Override
        public void bind(final JSONObject json, final int position) {

            itemView.setTag(position);




            DecimalFormat decimalFormat=new DecimalFormat("#0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            accountText.setText(json.optString("alipay_account"));
            double 提现金额 = json.optDouble("money");
            if(Double.isNaN(提现金额)){
                提现金额=0;
            }
            // update_time is in seconds. It is multiplied by 1000 to get milliseconds and passed
            // as a string, so 1700 becomes "1700000".
            timeText.setText(TimeUtil.formatDateTime(json.optLong("update_time")*1000 + ""));
            // The amount is shown as a deduction: 12.5 gives -12.50, and a missing amount gives
            // -0.00.
            amountText.setText("-" + decimalFormat.format(提现金额));
            statusLabel.setText(statusText(json.optInt("status")));
            applyStatusColor(json.optInt("status"), statusLabel);
            // Only rejected records (status 2) show the admin_desc reason. Every other status
            // hides the view, so a recycled row does not keep an old reason.
            if (json.optInt("status") == 2) {
                reasonText.setVisibility(View.VISIBLE);
                reasonText.setText(json.optString("admin_desc"));
            } else {
                reasonText.setVisibility(View.GONE);
            }
        }



    }

    /**
     * The single footer holder; its constructor assigns the adapter's loadingIcon and loadingText.
     */
    final class FooterViewHolder extends BaseHolder {
        public View footerView;

        public FooterViewHolder(View parent) {
            super(parent);
            footerView = parent;

            loadingIcon = (MaterialProgressBarx) parent.findViewById(R.id.jrt_loading_icon);

            loadingText = (TextView) parent.findViewById(R.id.jrt_jiazaitishi);

        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            footerView.setTag(position);


        }

        @Override
        public void bind(JSONObject item, final int position) {
            footerView.setTag(position);
        }



    }

    /**
     * Maps status 1 to paid and 2 to rejected. Every other value, including a missing status read
     * as 0, maps to not reviewed.
     */
    public static String statusText(int status) {
        switch (status) {
            case 1:
                return "已打款";
            case 2:
                return "已拒绝";
            default:
                return "未审核";
        }
    }

    /**
     * Uses the same grouping as statusText: green for 1, red for 2, magenta for every other value.
     */
    public static void applyStatusColor(int status, TextView view) {
        switch (status) {
            case 1:
                view.setTextColor(Color.parseColor("#28C11F"));
                break;
            case 2:
                view.setTextColor(Color.parseColor("#FE2724"));
                break;
            default:
                view.setTextColor(Color.parseColor("#BB119D"));
                break;
        }
    }

}
