/*
 * Adapts a list of string maps to ListView rows, each row optionally showing a thumbnail, an HTML
 * title, HTML info text, an avatar, a badge image and a divider. Callers fill rows with maps from
 * buildRow and may change the public style arrays. getView reads those arrays on every bind, so
 * style changes reach recycled rows once they are rebound. getView reuses views through
 * InfoViewHolder tags. It also uses each image view's tag to remember the last requested URL, so
 * rebinding the same URL does not restart a load. Images go through the shared ImageLoader
 * singleton with the options built here.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用列表适配器。每行一个信息项，支持缩略图、标题、信息、头像、小标、分隔线等。
 */
public final class InfoListAdapter extends BaseAdapter {

    Context context;

    // rowStyle: [bgColor, pressColor, height, paddingLeft, paddingRight, dividerColor]
    public int[] rowStyle = {-1,-1,100,10,10,-1};
    // imageLayout: [width, height, rightMargin]
    public int[] imageLayout = {150,150,10};
    // titleStyle: [textSize, textColor]
    public int[] titleStyle = {14,0xff000000};
    // infoStyle: [textSize, textColor, leftMargin]
    public int[] infoStyle = {14,0xff000000,10};
    // avatarLayout: [width, height, leftMargin]
    public int[] avatarLayout = {150,150,10};
    // badgeLayout: [width, height, leftMargin]
    public int[] badgeLayout = {150,150,10};

	/**
	 * Row data. Each map needs the keys written by buildRow, with non-null img, xinxi, touxiang
	 * and xiaobiao values, because getView calls length() on them.
	 */
	public List<Map<String, String>> rows;

    public DisplayImageOptions avatarOptions;
    private LayoutInflater inflater;

    ImageLoader imageLoader;
    /**
     * Shared by the thumbnail and the badge image.
     */
    public DisplayImageOptions imageOptions;

	/**
	 * Starts with an empty row list. The two option sets are separate instances built the same way
	 * by buildOptions and can be replaced through the public fields.
	 */
	public InfoListAdapter(Context context) {
		super();
		this.context = context;
		this.rows= new ArrayList<Map<String,String>>();

        this.inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();


        avatarOptions = buildOptions();
        imageOptions = buildOptions();


	}

    /**
     * Caches in memory and on disk, ignores EXIF orientation, and shows the bitmap without
     * animation through SimpleBitmapDisplayer.
     */
    private static DisplayImageOptions buildOptions()
    {
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.cacheInMemory(true);
        b.cacheOnDisk(true);
        b.considerExifParams(false);
        b.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer());
        return b.bitmapConfig(Bitmap.Config.ALPHA_8).build();
    }

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Binds a row onto a new or recycled view in a fixed order: row sizing, thumbnail size,
	 * divider, info margin, avatar and badge sizes, then content, visibility, title gravity and
	 * background. Each layout tweak has its own try, so a failing cast or parse skips only that
	 * tweak. An exception in the content part, such as a null map value, ends binding for that
	 * row, and the partly bound view is still returned.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        InfoViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new InfoViewHolder();
            view = inflater.inflate(R.layout.ok_liebiao_80125, null);

            holder.avatar = (ImageView) view.findViewById(R.id.touxiang);
            holder.title = (TextView) view.findViewById(R.id.biaoti);
            holder.info = (TextView) view.findViewById(R.id.xinxi);
            holder.background = (RelativeLayout) view.findViewById(R.id.bj);
            holder.image = (ImageView) view.findViewById(R.id.img);
            holder.badge = (ImageView) view.findViewById(R.id.xiaobiao);
            holder.divider = (TextView) view.findViewById(R.id.gengexian);
            holder.bottomDivider = (TextView) view.findViewById(R.id.gengexian2);

            // The holder tag lets a recycled convertView skip every findViewById lookup.
            view.setTag(holder);
        } else {
            holder = (InfoViewHolder) convertView.getTag();
            view = convertView;
        }
		

		try{
			
			{
				
				
				// Height and horizontal padding are applied only for a positive configured height;
				// otherwise the layout's own values stay.
				if(rowStyle[2]>0)
				{
					try{
						
                        holder.background.setPadding(rowStyle[3],0,rowStyle[4],0);

						// This cast and the ones below assume the view's parent is a LinearLayout.
						// A ClassCastException is caught by the surrounding try, and only that
						// tweak is skipped.
						LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)holder.background.getLayoutParams(); 

						p.height=rowStyle[2];

						
						holder.background.setLayoutParams(p);
					
					}catch(Exception e){e.printStackTrace();}
				}
				
				
				
				
				
				try{
					
					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)holder.image.getLayoutParams(); 
					
					
					p.width=imageLayout[0];
					p.height =imageLayout[1];
					
					p.rightMargin = imageLayout[2];
					holder.image.setLayoutParams(p);
				}catch(Exception e){e.printStackTrace();}
				
				
				
				
				
				
				
				
				try{

					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)holder.divider.getLayoutParams(); 

					holder.divider.setBackgroundColor(rowStyle[5]);


					// The divider height comes from each row's gengexian value, a decimal string
					// written by buildRow. If parsing fails, the color is already set, but the
					// height from this view's previous use stays.
					int gengexian = Integer.parseInt(rows.get(position).get("gengexian"));
					
					p.height = gengexian;

					


					holder.divider.setLayoutParams(p);
				}catch(Exception e){e.printStackTrace();}
				
				
				
				
				try{

					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)holder.info.getLayoutParams(); 


					p.leftMargin = infoStyle[2];

					holder.info.setLayoutParams(p);
				}catch(Exception e){e.printStackTrace();}
				

				
				
				try{

					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)holder.avatar.getLayoutParams(); 


					p.width=avatarLayout[0];
					p.height =avatarLayout[1];
					
					p.leftMargin = avatarLayout[2];
					holder.avatar.setLayoutParams(p);

					}catch(Exception e){e.printStackTrace();}
				

				try{

					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)holder.badge.getLayoutParams(); 


					p.width=badgeLayout[0];
					p.height =badgeLayout[1];
					
					p.leftMargin = badgeLayout[2];
					holder.badge.setLayoutParams(p);

					}catch(Exception e){e.printStackTrace();}
				
			
			
				
				

				
				if(rows.get(position).get("img").length()>0){
					
					holder.image.setVisibility(View.VISIBLE);
					
					
					// The tag holds the URL last requested for this view, so a recycled view
					// already showing the same URL is not reloaded. It is seeded with an empty
					// string so toString() below never runs on null.
					if(holder.image.getTag()==null){
						holder.image.setTag("");
					}
					if(!holder.image.getTag().toString().equals(rows.get(position).get("img")))
					{
						imageLoader.displayImage( rows.get(position).get("img"), holder.image,imageOptions);
						
					}
					holder.image.setTag( rows.get(position).get("img"));
					
					
					
				}else{
					holder.image.setVisibility(View.GONE);
					

				}
				
				
				// Title and info are parsed as HTML, so tags in them render as markup. The text
				// size, in dip, is set only when the configured size is positive.
				holder.title.setText(Html.fromHtml(rows.get(position).get("biaoti")));
				holder.title.setTextColor(titleStyle[1]);
				if(titleStyle[0]>0){
					holder.title.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,titleStyle[0] );
				}
				
				holder.info.setText(Html.fromHtml(rows.get(position).get("xinxi")));
				holder.info.setTextColor(infoStyle[1]);
				if(infoStyle[0]>0){
					holder.info.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,infoStyle[0]);
				}
				// The info view collapses when its text is empty, and that emptiness also feeds
				// the title-centering rule below.
				holder.info.setVisibility( rows.get(position).get("xinxi").length()>0?View.VISIBLE:View.GONE);
				
				
				
				
				
				
				// Uses the same tag scheme as the thumbnail, so an unchanged avatar value is not
				// reapplied.
				if(rows.get(position).get("touxiang").length()>0){
					holder.avatar.setVisibility(View.VISIBLE);
					
					
					if(holder.avatar.getTag()==null){
						holder.avatar.setTag("");
					}
					if(!holder.avatar.getTag().toString().equals(rows.get(position).get("touxiang")))
					{
						
						if(rows.get(position).get("touxiang").startsWith("drawable://"))
						{
							imageLoader.cancelDisplayTask(holder.avatar);
							holder.avatar.setImageResource(Integer.parseInt(StringUtil.replace(rows.get(position).get("touxiang"),"drawable://", "")));
						}
						else{
							imageLoader.displayImage( rows.get(position).get("touxiang"), holder.avatar, avatarOptions);
						}
						
					}
					holder.avatar.setTag( rows.get(position).get("touxiang"));
					
					
					
					
				}else{
					holder.avatar.setVisibility(View.GONE);
					

				}
				
				
				
				
				
				
				
				
				
				
				// The badge uses the same tag scheme and the same options as the thumbnail.
				if(rows.get(position).get("xiaobiao").length()>0){
					
					holder.badge.setVisibility(View.VISIBLE);
					
					
					if(holder.badge.getTag()==null){
						holder.badge.setTag("");
					}
					if(!holder.badge.getTag().toString().equals(rows.get(position).get("xiaobiao")))
					{
						imageLoader.displayImage( rows.get(position).get("xiaobiao"), holder.badge, imageOptions);
						
					}
					holder.badge.setTag( rows.get(position).get("xiaobiao"));
					
					
					
				}else{
					holder.badge.setVisibility(View.GONE);
					

				}
				
				
				
				// The title is centered both ways only when badge, avatar and info are all empty,
				// so it is the row's sole text. The thumbnail does not affect this; otherwise the
				// title is left-aligned.
				if(rows.get(position).get("xiaobiao").length()==0 && rows.get(position).get("touxiang").length()==0 
						&&rows.get(position).get("xinxi").length()==0){
					
					holder.title.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				}
				else{
					holder.title.setGravity(Gravity.LEFT);

				}
				
	
				
				
                // The background selector is rebuilt on each bind from rowStyle[0] and rowStyle[1]
                // with radius 0, so a recycled row picks up the current colors.
                holder.background.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0,rowStyle[0],rowStyle[1]));
				
				
			}

			
		}catch(Exception e){e.printStackTrace();}
		
		return view;
	}


	
	
	/**
	 * Packs one row's values under the keys getView reads. canshu is stored, but getView does not
	 * read it.
	 */
	public static Map<String,String> buildRow(String url,String biaoti,String xinxi,String touxiang,String xiaobiao,int gengexian,String canshu)
	{
		
		Map<String,String> temp=new HashMap<String,String>();
		
		temp.put("img",url);
		temp.put("biaoti",biaoti);
		temp.put("xinxi",xinxi);
		temp.put("touxiang",touxiang);
		temp.put("xiaobiao",xiaobiao);
		// Stored as a decimal string, for example 2 becomes "2", and parsed back to a pixel height
		// in getView.
		temp.put("gengexian",gengexian+"");
		temp.put("canshu", canshu);

		

		return temp;
		
	}
	
	/**
	 * Caches a row's child views; getView maps each field to its layout id.
	 */
	static final class InfoViewHolder {

        TextView divider;
        TextView title;
        TextView info;

        ImageView image;
        ImageView avatar;
        ImageView badge;

        TextView bottomDivider;
        RelativeLayout background;
    }
	
}
