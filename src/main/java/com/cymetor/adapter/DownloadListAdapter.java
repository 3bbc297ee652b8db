/*
 * Shows download tasks in a list that setFilterType loads from DownloadManager's getAll,
 * getFinished or getDownloading and converts through a_2.a. No rows appear until setFilterType has
 * run once. For filter 2, each row attaches a DownloadTaskListener keyed by taskKey, and its
 * callbacks redraw that row only when the key matches. The row buttons act on a task by comparing
 * their label text. List reloads are reported through OnDownloadActionListener.
 */
package com.cymetor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.config.AppUtils;
import com.evlenia.bwe.Liulanqi;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;
import com.evlenia.bwe.application;
import com.lzy.a.a.b;
import com.lzy.a.a_2;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.f.c;
import com.brineto.okvitamiomg.MainActivity;
import com.brineto.okvitamiomg.MainActivity2;
import com.vector.update_app.view.NumberProgressBar;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadListAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	/**
	 * Null until setFilterType first loads it, and replaced as a whole on every reload.
	 */
	private List<b> items;
	ImageLoader imageLoader;
	public DisplayImageOptions imageOptions;
	OnDownloadActionListener listener;
	/**
	 * Values 0, 1 and 2 choose which list to load. The value is also the prefix of every task key,
	 * so keys built under one filter differ from keys built under another.
	 */
	private int filterType;
	/**
	 * When true, getView draws every action button as a red "删除" button. Rows redraw only on the
	 * next notifyDataSetChanged.
	 */
	public boolean editMode = false;

	/**
	 * onItemOpen receives the image url, the source url and task.a.d. onFilterChanged fires after
	 * a delete or a listener callback has reloaded the list.
	 */
	public interface OnDownloadActionListener {
		void onItemOpen(String imgurl, String url, String jsonobj);
		void onFilterChanged(int filterType);
	}

	public DownloadListAdapter(Context context, OnDownloadActionListener listener) {
		this.context = context;
		this.listener = listener;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		this.imageOptions = application.buildImageOptions(R.drawable.mmrr);
	}

	/**
	 * Any other value keeps the previous items but still stores the type and notifies the list.
	 */
	public final void setFilterType(int filterType) {
		this.filterType = filterType;
		
		if(filterType==0){
			this.items = a_2.a(DownloadManager.getInstance().getAll());
		}
		
		if(filterType==1){
			this.items = a_2.a(DownloadManager.getInstance().getFinished());
		}
		
		if(filterType==2){
			this.items=a_2.a(DownloadManager.getInstance().getDownloading());
		}
		
		notifyDataSetChanged();
	}

	/**
	 * For example, with filter 2 and a task whose a.a is "abc", the key is "2_abc".
	 */
	private String taskKey(b task) {
		return filterType + "_" + task.a.a;
	}

	/**
	 * Every callback first rebuilds the key for the reported progress and compares it to this
	 * listener's a value. Updates for any other task are ignored.
	 */
	final class DownloadTaskListener extends com.lzy.a.a.a_2{
		private DownloadViewHolder holder;

		DownloadTaskListener(Object tag, DownloadViewHolder holder) {
			super(tag);
			this.holder = holder;
		}

		@Override
		public void a(c progress) {
			if (taskKey(a_2.a(progress)).equals(a.toString()))
				holder.statusText.setText(statusText(progress.j));
		}

		@Override
		public void b(c progress) {
			if (taskKey(a_2.a(progress)).equals(a.toString())) {
				// f is multiplied by 100 and truncated, so 0.456 gives 45.
				int n = (int) (progress.f * 100);
				// Size text becomes formatSize(h)/formatSize(g), and the status line shows
				// formatSize(i) instead of a state name.
				holder.sizeText.setText(AppUtils.formatSize(progress.h)+ "/" + AppUtils.formatSize(progress.g));
				holder.statusText.setText(AppUtils.formatSize(progress.i));
				holder.progressBar.setProgress(n);
			}

		}

		@Override
		public void c(c progress) {
			if(taskKey(a_2.a(progress)).equals(a.toString())){
				
			
				// "No address associated with hostname" shows waiting for network, "breakpoint
				// file has expired" shows insufficient storage, and anything else shows a download
				// error. A null message turns into "null" and falls to the last case.
				String msg = String.valueOf(progress.q.getMessage());
				if(msg.contains("No address associated with hostname")){
					holder.statusText.setText("等待网络");
				}else if(msg.contains("breakpoint file has expired")){
					holder.statusText.setText("存储空间不足");
				}else{
					holder.statusText.setText("下载出错");
				}
			}
			
		}

		@Override
		public void d(c progress) {
			if (taskKey(a_2.a(progress)).equals(a.toString())){
				holder.statusText.setText(statusText(progress.j));
				// Reloading through setFilterType lets the task leave this filter's list, and the
				// host is then told that the list changed.
				setFilterType(filterType);
				listener.onFilterChanged(filterType);
			}
				
		}

		@Override
		public void a(Object tag, c progress) {
			if (taskKey(a_2.a(progress)).equals(a.toString())){
				holder.statusText.setText(statusText(progress.j));
				setFilterType(filterType);
				listener.onFilterChanged(filterType);
			}
			
		}

	};

	/**
	 * In filter 2 the titleText tag holds the bound task, and the thumbnail tag holds the last
	 * image url requested.
	 */
	public final class DownloadViewHolder {
		ImageView thumbnail;
		TextView titleText;
		NumberProgressBar progressBar;
		TextView sizeText;
		TextView statusText;
		LinearLayout actionLayout;
		TextView actionButton;
		LinearLayout actionLayout2;
		TextView actionButton2;
	}

	@Override
	public final int getCount() {
		if(this.items==null){
			return 0;
		}
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	/**
	 * Calls a(key) on each task in the shared map whose key contains this filter's "N_" text. With
	 * filter 2, the key "2_abc" matches.
	 */
	public final void refreshTasks() {
		Map<String, b> taskMap = a_2.a_3.a().c;
		Set<String> keys = taskMap.keySet();
		for (String key : keys) {
			if (key.contains(this.filterType + "_")) {
				b task = taskMap.get(key);
				task.a(key);
			}
		}
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		DownloadViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new DownloadViewHolder();
			convertView = this.inflater.inflate(R.layout.ok_list_xiazai_wwc, null);
			viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.biaoti);
			viewHolder.progressBar = (NumberProgressBar) convertView.findViewById(R.id.jindu);
			viewHolder.sizeText = (TextView) convertView.findViewById(R.id.xinxi);
			viewHolder.statusText = (TextView) convertView.findViewById(R.id.zhuangtai);
			viewHolder.actionLayout = (LinearLayout) convertView.findViewById(R.id.anniubj);
			viewHolder.actionButton = (TextView) convertView.findViewById(R.id.anniu);
			viewHolder.actionLayout2 = (LinearLayout) convertView.findViewById(R.id.anniubj2);
			viewHolder.actionButton2 = (TextView) convertView.findViewById(R.id.anniu2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DownloadViewHolder) convertView.getTag();
		}

		try {
			b task = this.items.get(position);
			// If the recycled holder last showed a different task, a(oldKey) runs on that task
			// before a listener with newKey is attached. Rebinding the same task skips both steps.
			if (filterType == 2) {
				String newKey = taskKey(task);
				String oldKey = (viewHolder.titleText.getTag() == null) ? "" : taskKey((b) viewHolder.titleText.getTag());
				if (!newKey.equals(oldKey)) {
					if (viewHolder.titleText.getTag() != null)
						((b) viewHolder.titleText.getTag()).a(oldKey);
					task.a(new DownloadTaskListener(newKey, viewHolder));
				}
				viewHolder.titleText.setTag(task);
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.sizeText.setText(AppUtils.formatSize(task.a.h)+ "/" + AppUtils.formatSize(task.a.g));
				viewHolder.progressBar.setProgress((int) (task.a.f * 100));
			}else{
				// Other filters hide the bar and show only formatSize(g).
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.sizeText.setText(AppUtils.formatSize(task.a.g));
			}

			JSONObject obj;
			try {
				// If p is not valid JSON, an empty object is used so that the optString calls
				// below fall back to their defaults.
				obj = new JSONObject(task.a.p.toString());
			} catch (Exception e1) {
				e1.printStackTrace();
				obj = new JSONObject();
			}
			
			String oximgurl = "";
			try {
				oximgurl = task.a.m.c().b.get("img");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			// The JSON "img" value wins, and the value from task.a.m is used only when the JSON
			// lacks it.
			String imageUrl = obj.optString("img", oximgurl);
			// The thumbnail tag remembers the url it last requested, so a row redrawn with the
			// same url skips reloading the image.
			if (viewHolder.thumbnail.getTag() == null)
				viewHolder.thumbnail.setTag("");

			if (!viewHolder.thumbnail.getTag().toString().equals(imageUrl))
				this.imageLoader.displayImage(imageUrl, viewHolder.thumbnail,
						this.imageOptions);
			
			viewHolder.thumbnail.setTag(imageUrl);

			viewHolder.titleText.setText(task.a.o.toString());
			viewHolder.statusText.setText(statusText(task.a.j));

			int status = task.a.j;

			final LinearLayout actionLayout = viewHolder.actionLayout;
			final TextView actionButton    = viewHolder.actionButton;
			final LinearLayout actionLayout2 = viewHolder.actionLayout2;
			final TextView actionButton2    = viewHolder.actionButton2;
			
			if(editMode){
				actionLayout.setBackgroundDrawable(DrawableFactory.createRadiusSelector(com.d.a.DensityUtil.dip2px(3),Color.parseColor("#FF3A30"),Color.parseColor("#FF3A30")));
				actionButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(com.d.a.DensityUtil.dip2px(3),Color.parseColor("#FF3A30"),Color.parseColor("#FF3A30")));	
				actionButton.setText("删除");
				actionButton.setTextColor(Color.WHITE);
			}else{
				actionLayout.setBackgroundDrawable(DrawableFactory.createRadiusSelector(com.d.a.DensityUtil.dip2px(3),Color.parseColor("#CCCCCC"),Color.parseColor("#CCCCCC")));
				actionButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(com.d.a.DensityUtil.dip2px(3),Color.WHITE,Color.WHITE));	
				actionButton.setTextColor(Color.BLACK);

				actionLayout2.setBackgroundDrawable(DrawableFactory.createRadiusSelector(com.d.a.DensityUtil.dip2px(3),Color.parseColor("#33CC00"),Color.parseColor("#33CC00")));
				actionButton2.setBackgroundDrawable(DrawableFactory.createRadiusSelector(com.d.a.DensityUtil.dip2px(3),Color.WHITE,Color.WHITE));	
				actionButton2.setTextColor(Color.parseColor("#33CC00"));

				actionLayout2.setVisibility(View.GONE);
				// Values 0, 1, 2 and any unknown value give "暂停", 3 gives "继续", 4 gives "重试", and
				// 5 gives "打开" and shows the second button. These labels must match the strings
				// the action button's click handler compares.
				switch (status) {
				case 0:
					actionButton.setText("暂停");
					break;
				case 2:
					actionButton.setText("暂停");
					break;
				case 1:
					actionButton.setText("暂停");
					break;
				case 3:
					actionButton.setText("继续");
					break;
				case 4:
					actionButton.setText("重试");
					break;
				case 5:
					actionLayout2.setVisibility(View.VISIBLE);
					actionButton.setText("打开");
					break;
				default:
					actionButton.setText("暂停");
				}
			}
			String url = obj.optString("laiyuan");
			if (!url.startsWith("xslsp://"))
				viewHolder.actionLayout2.setVisibility(View.GONE);

			// Click handlers call items.get(position) when clicked, so they act on whichever task
			// sits at that position in the current list, not on the task bound here.
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					JSONObject obj;
					try{
						obj = new JSONObject(DownloadListAdapter.this.items.get(position).a.p.toString());
					}catch(Exception e){
						e.printStackTrace();
						obj = new JSONObject();
					}
					// Without a laiyuan key, the raw p string is used as the target. Anything
					// starting with "http", https included, opens in Liulanqi. Everything else
					// goes to an ACTION_VIEW intent, and any failure to start it is printed.
					String url = obj.optString("laiyuan",DownloadListAdapter.this.items.get(position).a.p.toString());
					try {
						Intent intent2;
						if(url.startsWith("http")){
							intent2 = new Intent(context, Liulanqi.class);
							intent2.putExtra("biaoti", "");
							intent2.putExtra("zulian", 1);
							intent2.putExtra("url", url);
						}else{
							Uri uri = Uri.parse(url);
							intent2 = new Intent(Intent.ACTION_VIEW, uri);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						context.startActivity(intent2);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			});
			viewHolder.actionButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JSONObject obj;
					String imgurl = "";
					try {
						obj = new JSONObject(DownloadListAdapter.this.items.get(position).a.p.toString());
						imgurl = obj.optString("img","");
					} catch (Exception e) {
						e.printStackTrace();
						obj = new JSONObject();
					}
					// Passes img (empty if p is not JSON), then laiyuan or the raw p, then
					// task.a.d.
					DownloadListAdapter.this.listener.onItemOpen(imgurl,obj.optString("laiyuan",DownloadListAdapter.this.items.get(position).a.p.toString()),DownloadListAdapter.this.items.get(position).a.d.toString());
				}
			});
			

			viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						TextView b2 = (TextView) v;
						// Dispatches on the button's current label, which the switch above set
						// from the task's status value.
						if (b2.getText().toString().equals("打开")) {
							// "打开" acts only when n is exactly "apk" or "MP4"; any other value
							// does nothing.
							if (items.get(position).a.n
									.equals("apk")) {
								AppUtils.installApk(items.get(position).a.d.toString());
							} else if (items.get(position).a.n
									.equals("MP4")) {
								JSONObject exObj;
								String imageUrl;
								Uri uri;
								try {
									exObj = new JSONObject(items.get(position).a.p.toString());
									imageUrl = exObj.optString("img", "");
									uri = Uri.parse(exObj.optString("laiyuan",""));
									if(uri.toString().startsWith("xslspjd://xslspjd?")){
										String mulu = items.get(position).a.d.toString();
										String biaoti = items.get(position).a.o.toString();
										Intent intent = new Intent(context, MainActivity.class);
										intent.putExtra("biaoti", biaoti);
										intent.putExtra("dizhi", mulu);
										context.startActivity(intent);
										return;
									}else{
										JSONObject obj;
										try {
											obj = new JSONObject();
											obj.put("shipin", items.get(position).a.d.toString());
											// getQueryParameter throws on a non-hierarchical uri.
											// That exception is not a JSONException, so the
											// enclosing catch(Exception) prints it.
											obj.put("item_id",uri.getQueryParameter("spid"));
											obj.put("activityid",uri.getQueryParameter("qhjid"));
											obj.put("img",imageUrl);
											Intent localIntent = new Intent(context, MainActivity2.class);
											localIntent.putExtra("json",obj.toString());
											localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(localIntent);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									
								} catch (Exception e) {
									e.printStackTrace();
									exObj = new JSONObject();
								}
							
							}
						} else if (b2.getText().toString().equals("删除")) {
							// Deleting reloads the list through setFilterType so the row
							// disappears, and then tells the host.
							items.get(position).a(true);
							setFilterType(filterType);
							listener.onFilterChanged(filterType);
						} else if (b2.getText().toString().equals("暂停")) {
							items.get(position).b();
						} else if (b2.getText().toString().equals("继续")) {
							items.get(position).a();
						} else if (b2.getText().toString().equals("重试")) {
							items.get(position).a();
						}
						// Redraws rows so that labels follow the new state. It runs after every
						// branch except the early return.
						notifyDataSetChanged();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			
			// For value 4, the generic "错误" text is replaced using the same message mapping as the
			// listener's c callback.
			if (task.a.j == 4) {
				String msg = String.valueOf(task.a.q.getMessage());
				if(msg.contains("No address associated with hostname")){
					viewHolder.statusText.setText("等待网络");
				}else if(msg.contains("breakpoint file has expired")){
					viewHolder.statusText.setText("存储空间不足");
				}else{
					viewHolder.statusText.setText("下载出错");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Values 0 and 1 both map to waiting, 2 to downloading, 3 to paused, 4 to error and 5 to done.
	 * Any other value gives "无状态".
	 */
	public static String statusText(int status) {
		switch (status) {
		case 0:
			return "等待下载";
		case 1:
			return "等待下载";
		case 2:
			return "下载中";
		case 3:
			return "暂停";
		case 4:
			return "错误";
		case 5:
			return "完成";
		}
		return "无状态";
	}
}
