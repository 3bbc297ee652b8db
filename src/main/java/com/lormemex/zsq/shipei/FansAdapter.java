/*
 * Feeds a RecyclerView with one row per fan record, each held as a JSONObject, plus one trailing
 * footer position while hasMore is true. getItemViewType marks the position equal to items.size()
 * as the footer (-13) and every other position as a user row (-99). onCreateViewHolder hands back
 * the single footerHolder built in the constructor for the footer, or inflates a new user row.
 * User rows show nickname, phone and avatar and open a chat link on tap. setLoadMoreState and
 * setLoadingVisible change the footer's views directly, so they act on that one shared holder.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lormemex.zsq.trade.TradeNavigator;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.UserSession;
import com.evlenia.bwe.Liulanqi;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evrilix.EvriLix.MaterialProgressBarx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 粉丝
 * 粉丝列表的适配器
 */
public final class FansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * While this is true, the list has one more position than items, reserved for the footer. When
     * it is false, that position does not exist.
     */
    boolean hasMore = true;
    Context context;
    public List<JSONObject> items;

    private LayoutInflater inflater;

    public DisplayImageOptions imageOptions;

    Map<String, ImageSize> itemCache;
    LoadingDialog progressDialog;




    /**
     * loadingText and loadingBar are assigned by FooterViewHolder's constructor, so they refer to
     * the views of the footerHolder created in this adapter's constructor.
     */
    TextView loadingText;

    ViewGroup parent;
    public boolean showLoading = false;
    int offset = 0;
    public MaterialProgressBarx loadingBar;


    FooterViewHolder footerHolder;

    public FansAdapter(Context context) {
        this.context = context;

        items = new ArrayList<>();
        progressDialog = new LoadingDialog(context);
        progressDialog.setPrompt("获取资料中...");
        inflater = LayoutInflater.from(context);

        // These image options use the same placeholder for loading, an empty URI and a failure.
        // They cache in memory and on disk and decode to ALPHA_8 bitmaps.
        DisplayImageOptions.Builder B = new DisplayImageOptions.Builder();
        B.showImageOnLoading(R.drawable.mmrr);
        B.showImageForEmptyUri(R.drawable.mmrr);
        B.showImageOnFail(R.drawable.mmrr);
        B.cacheInMemory(true);
        B.cacheOnDisk(true);
        B.considerExifParams(false);
        imageOptions = B.bitmapConfig(Bitmap.Config.ALPHA_8).build();

        itemCache = new HashMap<>();

        // The footer is inflated once here and reused by onCreateViewHolder for every footer
        // request. That lets setLoadMoreState reach its views before the RecyclerView ever asks
        // for the footer.
        footerHolder = new FooterViewHolder(inflater.inflate(R.layout.tuanduikong, parent, false));
    }

    /**
     * GONE hides the whole footer so it takes no space, not just its loading views.
     */
    public final void setLoadingVisible(boolean visible) {
        if (visible) {
            footerHolder.itemView.setVisibility(View.VISIBLE);
        } else {
            footerHolder.itemView.setVisibility(View.GONE);
        }
    }


    @Override
    public final int getItemCount() {
        // For example, 20 fans with hasMore true give 21 positions, and position 20 is the footer.
        if (hasMore) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Position items.size() is reachable only when hasMore adds the extra slot. -13 and -99
        // are the two view types that onCreateViewHolder switches on.
        if (position == items.size()) {
            return -13;
        }

        return -99;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder item, int i) {
        // The footer is made to span every column when the layout manager is a
        // StaggeredGridLayoutManager. With any other layout manager the cast throws and is only
        // logged. The footer is then bound with an empty JSONObject, since it reads no fields.
        if (i == items.size()) {
            try {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) item.itemView.getLayoutParams();
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((BaseHolder) item).bind(new JSONObject(), i);
        } else if (i < items.size()) {
            ((BaseHolder) item).bind(items.get(i), i);
        }
    }


    /**
     * The constructor writes the adapter's loadingBar and loadingText fields. setLoadMoreState
     * later reads the two container views.
     */
    final class FooterViewHolder extends BaseHolder {
        public View itemView;


        /**
         * setLoadMoreState shows loadingContainer while loading continues or records exist. It
         * switches to loadingContainerAlt only when loading has ended with an empty list.
         */
        public View loadingContainer;
        public View loadingContainerAlt;
        public View inviteButton;

        public FooterViewHolder(View v) {
            super(v);
            itemView = v;
            loadingBar = (MaterialProgressBarx) v.findViewById(R.id.jrt_loading_icon);
            loadingText = (TextView) v.findViewById(R.id.jrt_jiazaitishi);
            loadingContainer = v.findViewById(R.id.jiazaidh);
            loadingContainerAlt = v.findViewById(R.id.jiazaidh2);
            inviteButton = v.findViewById(R.id.yaoqing);
        }

        @Override
        public final void bind(Map<String, String> item, int position) {
            itemView.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(final JSONObject item, int position) {
            itemView.setTag(Integer.valueOf(position));


            // The button opens the Liulanqi activity titled for invitations. Its URL joins the
            // base returned by ImageUrlUtil.decryptUrl, the "/share?code=" path and the current
            // user's invite code from UserSession.
            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(context, Liulanqi.class);
                    intent.putExtra("biaoti", "邀请");
                    intent.putExtra("url", ImageUrlUtil.decryptUrl("kvEwHvCeWlfJiqCG5kxhZ79OCiPLzkTQSaKUOWhslqA=") + "/share?code=" + UserSession.getInviteCode());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * lastAvatarUrl remembers the avatar this holder last showed, so rebinding it to the same URL
     * starts no new Glide load.
     */
    final class UserViewHolder extends BaseHolder {
        View itemView;

        private TextView nameView;
        private TextView phoneView;
        ImageView avatarView;
        String lastAvatarUrl = "";

        public UserViewHolder(View v) {
            super(v);
            itemView = v;

            nameView = (TextView) v.findViewById(R.id.name);
            phoneView = (TextView) v.findViewById(R.id.shouji);
            avatarView = (ImageView) v.findViewById(R.id.img);
        }

        @Override
        public final void bind(Map<String, String> item, int position) {
            itemView.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(final JSONObject item, int position) {
            itemView.setTag(Integer.valueOf(position));

            String nickname = item.optString("nickname");
            String phone = item.optString("phone");
            nameView.setText(nickname);
            phoneView.setText(phone);
            // The name line is hidden when the nickname equals the phone number, so the same text
            // is not shown twice.
            if (nickname.equals(phone)) {
                nameView.setVisibility(View.GONE);
            } else {
                nameView.setVisibility(View.VISIBLE);
            }

            String avatar = item.optString("avatar");
            // Relative avatar paths beginning with "/static" get a server base from
            // ImageUrlUtil.decryptUrl prepended. Any other value is loaded as given.
            if (avatar.startsWith("/static")) {
                avatar = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + avatar;
            }
            if (!lastAvatarUrl.equals(avatar)) {
                // A URL containing ".gif" or ".GIF" anywhere uses DiskCacheStrategy.RESOURCE.
                // Every other URL, including other letter cases such as ".Gif", uses Glide's
                // default disk caching.
                if (avatar.contains(".gif") || avatar.contains(".GIF")) {
                    Glide.with(context)
                            .load(avatar)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.ic_launcher)
                                    .error(R.drawable.ic_launcher)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(avatarView);
                } else {
                    Glide.with(context)
                            .load(avatar)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.ic_launcher)
                                    .error(R.drawable.ic_launcher))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(avatarView);
                }
            }
            // This is recorded even when no load was started, so the next bind compares against
            // what the view currently shows.
            lastAvatarUrl = avatar;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    String chatRoom;
                    String imId = item.optString("im_id");
                    if (imId.length() < 5) {
                        chatRoom = "XSL" + item.optString("id");
                    } else {
                        chatRoom = imId;
                    }

                    TradeNavigator.openLink("xslim://?id=" + chatRoom, context);
                }
            });

        }
    }

    /**
     * true shows the spinner and loading text. false hides the spinner and shows the end text.
     * When items is also empty, it swaps to the alternate container and returns early. Every other
     * path ends by showing the main container and hiding the alternate one.
     */
    public final void setLoadMoreState(boolean show) {
        if (show) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText("　加载中...　　　");
        } else {
            loadingBar.setVisibility(View.GONE);
            loadingText.setText("没有更多记录了");
            if (items.size() == 0) {
                footerHolder.loadingContainer.setVisibility(View.GONE);
                footerHolder.loadingContainerAlt.setVisibility(View.VISIBLE);
                return;
            }
        }
        footerHolder.loadingContainer.setVisibility(View.VISIBLE);
        footerHolder.loadingContainerAlt.setVisibility(View.GONE);
    }


    /**
     * Every current position, the footer included, is marked as changed so all visible rows
     * rebind. Only changes are signalled, not insertions or removals.
     */
    public final void refresh() {
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // -13 returns the shared footerHolder. Any other type inflates a fresh user row against
        // the RecyclerView without attaching it.
        switch (viewType) {
            case -13: {
                return footerHolder;
            }
            case -99:
            default: {
                return new UserViewHolder(inflater.inflate(R.layout.wode_fensi, viewGroup, false));
            }
        }
    }

}
