/*
 * Runs a chat-style coupon lookup screen. Text of at least 11 characters typed into the bottom
 * input is stored as a history row and sent through ClipUploader; the reply becomes a second row
 * with a title and prices, or a not-found row. The list comes from HistoryDatabase: onCreate shows
 * the latest rows, loadMore appends rows newer than the last shown id, and the scroll listener
 * prepends older rows when the list is dragged to its top. All of these edit the shared
 * adapter.items, while reachedEnd and loadingMore gate the paging. A long press opens a five-entry
 * menu that copies, resubmits, searches or deletes rows.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.popup.menu.widget.OptionsPopup;
import com.lormemex.zsq.database.HistoryDatabase;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.net.request.ClipUploader;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.ChatAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.util.KeyboardUtil;
import com.lormemex.zsqdlb.util.KeyboardLayoutListener;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.d.a.AppContext;
import com.d.a.DensityUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the popup's pick listener and the adapter's long-click listener, so onItemLongClick
 * and onItemPick receive those events.
 */
public class Chaquan extends okActivity implements OptionsPopup.OnItemPickListener, ChatAdapter.ItemLongClickListener
{
	HistoryDatabase couponDb;
	okGridLayoutManager layoutManager;
	RecyclerView recyclerView;
	ChatAdapter adapter;
	LoadingDialog loadingDialog;
	String registryKey = "";
	OptionsPopup optionsPopup;
	TextView condition;
	LinearLayout root;
	/**
	 * Read by onItemLongClick to decide whether the soft keyboard must be hidden before the menu
	 * is shown.
	 */
	public boolean keyboardShown = false;
    /**
     * Set on the first visible-keyboard report and cleared when the keyboard hides, so repeated
     * layout events while the keyboard stays open scroll to the bottom only once.
     */
    public boolean keyboardLayoutPending = false;
    /**
     * True from the moment an older-rows load is scheduled until its handler finishes, so further
     * scroll events during the one-second delay do not start a second load.
     */
    boolean loadingMore = false;
	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
	{
		@Override
		public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
		{
			super.onScrolled(recyclerView, dx, dy);
		}

		@Override
		public final void onScrollStateChanged(RecyclerView recyclerView, int newState)
		{ 
			super.onScrollStateChanged(recyclerView, newState); 
			RecyclerView.LayoutManager lmm = recyclerView.getLayoutManager(); 
			if (lmm instanceof LinearLayoutManager)
			{ 
				LinearLayoutManager m = (LinearLayoutManager) lmm; 
				final int childCount = m.getChildCount(); 
				if (childCount > 0)
				{ 
					final View childAt = m.getChildAt(0); 
					if (childAt.getTag() != null)
					{ 
					
						final int value = Integer.parseInt(childAt.getTag().toString()); 
						final int childCount2 = m.getChildCount(); 
						final int itemCount = Chaquan.this.adapter.getItemCount(); 
						// Nothing is loaded when a previous fetch returned fewer than 12 rows, a
						// load is already pending, or the list is empty.
						if (Chaquan.this.adapter.reachedEnd | Chaquan.this.loadingMore | Chaquan.this.adapter.items.size() <= 0)
						{ 
							return; 
						} 
						// 列表滑到顶部时加载更早的记录
						boolean atTop;
						// The list counts as at its top when it has no children, or when the first
						// child's top edge is not above the view and the first visible position is
						// 0.
						if (Chaquan.this.recyclerView.getChildCount() == 0)
						{ 
							atTop = true; 
						}
						else if (Chaquan.this.recyclerView.getChildAt(0).getTop() >= 0 && ((Chaquan.this.recyclerView.getLayoutManager() instanceof LinearLayoutManager && ((LinearLayoutManager)Chaquan.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) || (Chaquan.this.recyclerView.getLayoutManager() instanceof GridLayoutManager && ((GridLayoutManager)Chaquan.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0)))
						{ 
							atTop = true; 
						}
						else
						{ 
							atTop = false; 
						} 	 
						if (atTop)
						{

							Chaquan.this.loadingMore = true;
							// The load runs one second later on a Handler, and loadingMore stays
							// true for that whole time.
							new Handler()
							{
								@Override
								public void handleMessage(Message msg)
								{
									Chaquan x=Chaquan.this;
									int now = 0; 


									try
									{
										// The height of the row currently on top is kept as the
										// scroll offset, so the rows the user was looking at stay
										// in place after older rows are added above them.
										now = x.recyclerView.getLayoutManager().getChildAt(0).getMeasuredHeight();
									}
									catch (Exception e)
									{ 
										e.printStackTrace(); 
									} 
									int abnow = 0; 
									if (x.adapter.items.size() > 0)
									{ 
										try
										{ 
											// The oldest shown id is the cut-off for the database
											// query; if that id is not a number, 0 is used.
											abnow = Integer.parseInt(x.adapter.items.get(0).get("id")); 
										}
										catch (NumberFormatException c)
										{ 
											c.printStackTrace(); 
										} 
									} 
									// Each fetched row is inserted at index 0, so the last row in
									// the returned list ends up first and the batch appears in
									// reverse order of the list.
									List itemsAfter = x.couponDb.getHistoryBefore(abnow); 
									for (int i = 0; i < itemsAfter.size(); i++)
									{ 
										((List)x.adapter.items).add(0,itemsAfter.get(i)); 
									} 
									// Exactly 12 rows means more may remain; any other count,
									// including 0, marks the end so later scrolls stop loading.
									if (itemsAfter.size() == 12)
									{ 
										x.adapter.reachedEnd = false; 
									}
									else
									{ 
										x.adapter.reachedEnd = true; 
									} 
									if (itemsAfter.size() > 0)
									{ 
										// Read from the row now at index 0, which is the last
										// element of the fetched list.
										long thisLongOne = Long.parseLong((String)((Map)itemsAfter.get(itemsAfter.size() - 1)).get("时间")); 
										x.adapter.notifyItemRangeInserted(1, itemsAfter.size());
										// The rows after the header moved, so all are bound again with their new positions.
										x.adapter.refresh();
										// Index itemsAfter.size() holds the row that was first
										// before the insert. If its time is less than 300000 ms (5
										// × 60 × 1000) after the fetched row's time, 30 dp is
										// added to the offset.
										long thatLongOne = Long.parseLong((String)x.adapter.items.get(itemsAfter.size()).get("时间")); 
										if (thatLongOne < 5 * 60 * 1000L + thisLongOne)
										{ 
											now += DensityUtil.dip2px(30); 
										} 
										// Position itemsAfter.size() + 1 is that same former first
										// row, counted after the header, so scrolling there with
										// the saved offset keeps it where it was on screen.
										if (x.adapter.getItemCount() > 0)
										{ 
											((GridLayoutManager)x.recyclerView.getLayoutManager()).scrollToPositionWithOffset(itemsAfter.size() + 1, now);
										} 
									} 
									else
									{
										x.adapter.refresh(); 
									} 

									// Cleared only after the list is updated, so the next scroll
									// to the top can trigger another load.
									x.loadingMore = false; 
								}
							}.sendEmptyMessageDelayed(0, 1000);
						} 

					} 
				}

			} 
		} 
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The key is also unregistered in finish, so this call may run a second time for the same
		// key.
		ActivityRegistry.getInstance().unregister(registryKey);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityRegistry.getInstance().unregister(registryKey);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The registry's counter makes the key unique to this instance; both finish and onDestroy
		// use it to remove the entry.
		registryKey = "Chaquan" + ActivityRegistry.getInstance().counter;

		ActivityRegistry.getInstance().register(registryKey,this);
		setContentView(R.layout.shoucang_chaquan);

		StatusBarHelper.applyImmersive(this,new View[]{

				findViewById(R.id.chenjin)

		});

		couponDb=HistoryDatabase.getInstance(AppContext.context);

		//获取顶部标题
		condition = (TextView) findViewById(R.id.biaoti);
		condition.setTextColor(ContextCompat.getColor(this,R.color.fenggezhuse2));
		condition.setText("查券");

		loadingDialog = new LoadingDialog(this); 

		ImageView z;
		(z = (ImageView) findViewById(R.id.houtui)).setColorFilter(ContextCompat.getColor(this,R.color.fenggezhuse2));
		z.setOnClickListener(new View.OnClickListener(){
				@Override
				public final void onClick(View p1) {
					finish();
				}});

		root=(LinearLayout) findViewById(R.id.root);
		root.setBackgroundColor(Color.parseColor("#F0F2F8"));
		
		recyclerView=(RecyclerView)LayoutInflater.from(this).inflate(R.layout.recyclerview,null);

		try{
			AppUtils.disableItemAnimations(recyclerView);
			
		}catch(Exception e){e.printStackTrace();}
		// Uses a one-column grid, and the span lookup below gives each row a span of 1, so every
		// row fills the full width.
		layoutManager=new okGridLayoutManager(this,1);
		recyclerView.setLayoutManager(layoutManager);
		//每一项占一列
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
				@Override
				public final int getSpanSize(final int pos) {
					recyclerView.getAdapter().getItemViewType(pos);

					return 1;
				}});

		// This listener is the only place that loads older history.
		recyclerView.setOnScrollListener(scrollListener);

		adapter = new ChatAdapter(this,this);
		recyclerView.setAdapter(adapter);

        // Width -1 and height -1 mean MATCH_PARENT. Weight 1 lets the list take the space left
        // above the input bar, which is added with height -2 (WRAP_CONTENT).
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.weight = 1;
		root.addView(recyclerView,layoutParams);



		inputView = LayoutInflater.from(this).inflate(R.layout.ok_list_view, null, false);
		root.addView(inputView,-1,-2);

		inputEditText=(EditText)inputView.findViewById(R.id.bianji);
		submitButton=(TextView)inputView.findViewById(R.id.chaquan);
		
		inputEditText.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dip2px(4),Color.WHITE,Color.WHITE));
		submitButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dip2px(4),Color.parseColor("#DDDEE2"),Color.parseColor("#DDDEE2")));
		
		inputEditText.addTextChangedListener(new TextWatcher(){

				@Override
				public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
				{
				}

				// The button turns blue at 11 or more characters and grey below that, matching the
				// length check in submitCoupon.
				@Override
				public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
				{if (inputEditText.getText().toString().length() >= 11){
					submitButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dip2px(4), Color.parseColor("#12B7F5"), Color.parseColor("#12B7F5")));
				}else{
					submitButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dip2px(4), Color.parseColor("#DDDEE2"), Color.parseColor("#DDDEE2")));
				}
			}

				@Override
				public void afterTextChanged(Editable p1)
				{
				}
			});
		submitButton.setOnClickListener(

			new View.OnClickListener(){
				@Override
				public void onClick(View p1)
				{
					submitCoupon();
				}
			});
		// Loads the latest rows. A count of exactly 12 leaves paging open; any other count marks
		// the end.
		adapter.items.addAll(couponDb.getLatestHistory());
        scrollToBottom();
        if (adapter.items.size() == 12)
        {
            adapter.reachedEnd = false;
        }
        else
        {
            adapter.reachedEnd = true;
        }
		
		
		View contentView = getWindow().getDecorView();

        // 创建布局观察器来监听键盘
        KeyboardUtil.OnKeyboardVisibilityListener onKeyboardVisibilityListener = new KeyboardUtil.OnKeyboardVisibilityListener()
        {
            @Override
            public void onVisibilityChanged(boolean keyboardVisible)
            {
                // Scrolls to the bottom only on the first visible report, because layout events
                // can repeat while the keyboard stays open.
                if (keyboardVisible)
                {
                    keyboardShown = true;
                    if (!keyboardLayoutPending)
                    {
                        keyboardLayoutPending = true;

                        scrollToBottom();
                    }
                }
                else
                {
                    keyboardShown = false;
                    keyboardLayoutPending = false;
                }
            }
        };

        // 获取窗口根布局的树状观察者，并添加布局观察器来监听键盘
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(contentView, onKeyboardVisibilityListener));
	}

    /**
     * Appends every stored row whose id is after the last shown row's id, then scrolls down. With
     * an empty list or a non-numeric id the cut-off is 0.
     */
    public void loadMore()
	{  
		int nowab4=0;
		if (adapter.items.size()>0)
		{
			try
			{
				nowab4 = Integer.parseInt(adapter.items.get(adapter.items.size() - 1).get("id"));
			}
			catch (NumberFormatException c)
			{
				c.printStackTrace();
			}
		}
		List itemsAfter = couponDb.getHistoryAfter(nowab4);
		for (int i = 0; i < itemsAfter.size(); i++)
		{
			((List)adapter.items).add(itemsAfter.get(i));
		} 
		// The inserted range starts at the item count minus the number of added rows, which places
		// it at the end of the list.
		adapter.notifyItemRangeInserted(adapter.getItemCount() - itemsAfter.size(), itemsAfter.size());
        scrollToBottom(); 
	} 
	
	/**
	 * Input shorter than 11 characters is ignored. Otherwise the text is stored as a row with the
	 * value '1' and the user's nickname and avatar, then sent for lookup, and the input is cleared
	 * right away without waiting for the reply.
	 */
	protected void submitCoupon()
	{ 
		String xinxi = inputEditText.getText().toString(); 
		if (xinxi.length() >= 11)
		{ 
			
			// Single quotes are doubled so each value stays inside its SQL string literal; the
			// leading null lets the database assign the id.
			couponDb.insertRow(couponDb.historyTable,"null,'" + String.valueOf(UserSession.getNickname()).replace("'", "''") + "','" + String.valueOf(UserSession.getAvatar()).replace("'", "''") + "','1','" + xinxi.replace("'", "''") + "','','','" + TimeUtil.currentTimestamp(1) + "'");
			if (xinxi.length() >= 11)
			{ 
				String app="lishijieantie";
				// The submitted text is also kept in preferences under the same name as its key.
				PrefsUtil.putString(app, "lishijieantie", xinxi);
				loadingDialog.show();
				// The reply arrives in the ClipCallback below, which closes the loading dialog and calls
				// loadMore to show the stored result.
				new ClipUploader(xinxi,new ClipUploader.ClipCallback()
				{
					@Override
					public final void onClip(String biaoti,String dkm)
					{ 
						loadingDialog.dismiss(); 
						try
						{ 

							// optDouble gives NaN for a missing or non-numeric field, and NaN is
							// replaced by 0. For example, good_price 29.9 and coupon_price 10 give
							// an after-coupon price of 19.90 with the "#0.00" format.
							JSONObject j=new JSONObject(dkm);
							DecimalFormat k = new DecimalFormat("#0.00");
							double price = j.optDouble("good_price");
							if ( Double.isNaN(price)){price = 0;}

							double yhj= j.optDouble("coupon_price");
							if ( Double.isNaN(yhj)){yhj = 0;}

							double price1= price - yhj;

							// getString throws if good_title or good_item_id is missing, which
							// skips the success row and falls through to the not-found row below.
							String bbb = j.getString("good_title") + "\n" + "------------" + "\n"
								+ "原价：" + k.format(price) + "元" + "\n"
								+ "券后：" + k.format(price1) + "元" + "\n"
								+ "优惠券：" + k.format(yhj) + "元";
							HistoryDatabase db = HistoryDatabase.getInstance(AppContext.context);
							// The result row has the value '2' and stores the item id and coupon
							// activity id in the two columns that stay empty for typed rows.
							db.insertRow(db.historyTable, "null,'','','2','" + bbb.replace("'", "''") + "','" + j.getString("good_item_id").replace("'", "''") + "','" + j.optString("coupon_activity_id").replace("'", "''") + "','" + TimeUtil.currentTimestamp(1) + "'");
							loadMore(); 
							// Returning here stops the not-found row from also being written after
							// a successful parse.
							return;


						}
						catch (JSONException c)
						{ 
							c.printStackTrace();
						}
						catch (Exception c)
						{ 
							c.printStackTrace();
						}
						// Any parse failure stores a '0' row with a not-found message, and
						// loadMore then shows it.
						HistoryDatabase db = HistoryDatabase.getInstance(AppContext.context);
						db.insertRow(db.historyTable,"null,'','','0','未找到优惠券','','','" + TimeUtil.currentTimestamp(1) + "'"); 
						loadMore(); 
					}
				});

			} 
			// Runs right after submitting and before the reply arrives, so the new '1' row becomes
			// visible only once loadMore runs.
			scrollToBottom(); 
			inputEditText.setText(""); 
		} 
	} 
	View inputView; 
	EditText inputEditText;
	TextView submitButton;

    /**
     * Does nothing with one item or none. Otherwise it rebinds position 0 and scrolls so the last
     * item is flush with the top offset 0.
     */
    public void scrollToBottom()
	{
        if (adapter.getItemCount() > 1)
		{ 
			
            adapter.notifyItemRangeChanged(0, 1);
            ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
			
        } 
		
		
    } 
	@Override 
	public void onItemLongClick(final View p1, final int p2, final int p3)
	{ 
		// p2 is the long-pressed row's index; the popup passes it back to onItemPick as p1, and
		// the order of addItem calls fixes the option indexes 0 to 4.
		optionsPopup = new OptionsPopup(this, p2, this);
		String str;
		str =  "";
		optionsPopup.addItem(str, "复制", str);
		str = "";
		optionsPopup.addItem(str, "搜券", str);
		str = "";
		optionsPopup.addItem(str, "搜索", str);
		str = "";
		optionsPopup.addItem(str, "删除", str);
		str = "";
		optionsPopup.addItem(str, "删除全部", str);
		// A nonzero p3 selects anchor arguments 3 and 1 instead of 2 and 0.
		optionsPopup.setAnchor(p1, (p3 != 0) ? 3: 2, (p3 != 0) ? 1: 0, DensityUtil.dip2px(120), DensityUtil.dip2px(240), DensityUtil.dip2px(40));
		
		// Without a keyboard the list first scrolls to the row (index plus one for the header).
		// The menu shows 300 ms later in both branches, giving the scroll or the keyboard hiding
		// time to settle.
		if (!keyboardShown)
        {
            recyclerView.scrollToPosition(p2 + 1);
            new Handler(){
				@Override
				public void handleMessage(Message msg)
				{ 

					if (optionsPopup != null)
					{
						optionsPopup.show();
					} 

				}
			}.sendEmptyMessageDelayed(0, 300);
        }
        else
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getApplicationWindowToken(), 0);
            new Handler(){
				@Override
				public void handleMessage(Message msg)
				{ 

					if (optionsPopup != null)
					{
						optionsPopup.show();
					} 

				}
			}.sendEmptyMessageDelayed(0, 300);

        } 


	} 
	@Override 
	public void onItemPick(int p1, int p2)
	{
		
		// p2 follows the order of the menu entries: 0 copy, 1 search coupon, 2 search, 3 delete, 4
		// delete all.
		switch (p2)
		{ case 0: 
				DensityUtil.copyToClipboard(Sousuo.filterUnsafeChars(adapter.items.get(p1).get("内容"))); 
				DensityUtil.showToast("已复制"); 
				break; 
			case 1: 
				
				// Resubmits the row text through the normal path, so text shorter than 11
				// characters is left in the input and not sent.
				inputEditText.setText(Sousuo.filterUnsafeChars(adapter.items.get(p1).get("内容"))); 
				submitCoupon(); 
				break;
			case 2: 
				Intent i = new Intent(this, Sousuo.class); 
				i.putExtra("leixing", 1); 
				i.putExtra("sousuo", adapter.items.get(p1).get("内容")); 
				// Clears the clipboard before the search screen opens, passing the row text and
				// leixing 1 to it.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				DensityUtil.copyToClipboard(""); 
				startActivity(i); 
				break;
			case 3: 
				String i2 = adapter.items.get(p1).get("id"); 
				if (i2 != null)
				{
					// The database row is deleted only when the item has an id, but the item is
					// removed from the list in either case.
					this.couponDb.executeSql("delete from " + this.couponDb.historyTable + " where id='" + i2.replace("'", "''") + "'"); 
				}
				adapter.items.remove(p1); 
				adapter.refresh();
				break;
			case 4: 
				// Replaces the list with a new empty one and sets reachedEnd, so scrolling to the
				// top will not try to load older rows from the now empty table.
				this.couponDb.executeSql("delete from " + this.couponDb.historyTable); 
				adapter.items = new ArrayList<>(); 
				this.adapter.reachedEnd = true; 
				this.adapter.refresh(); 
				break;
		} 
	} 
}
