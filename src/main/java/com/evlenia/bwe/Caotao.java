package com.evlenia.bwe;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.d.a.DensityUtil;
import com.lormemex.pinduoduo.shop.Pinduoduoyh;
import com.lormemex.pinduoduo.shop.PinduoduoGoodsFetcher;
import com.lormemex.zsq.Jingdong.Jingdongyh;
import com.lormemex.zsq.config.RemoteConfig;
import com.lormemex.zsq.net.request.GoodDetailRequest;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.valbevan.Yinying.ScaleImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Caotao extends Activity {
	TextView openButton;
	
	String jdItemId;
	String pddItemId;
	public int source=0;
	
	View hiddenView;
	RelativeLayout productLayout;
	
	TextView titleView;
	JSONObject goodInfo;
	ScaleImageView productLogo;
	ScaleImageView searchLogo;
	
	View searchButton;
	View taobaoButton;
	View pinduoduoButton;
	View jingdongButton;
	View actionView;
	
	int type;
	/**
	 * content keeps the raw "neirong" extra, JSON text for type 1 and search text for type 2, and
	 * the buttons forward it as "sousuo". It stays null for URI launches.
	 */
	String content,itemId,couponActivityId,itemName="";
	LoadingDialog loadingDialog;
	
	
	
	PermissionHelper permissionHelper;
	/**
	 * Parsed from the "ms" query parameter; when it equals 2, types 3, 4 and 5 open okxiangqingtj
	 * with "leixing" 0, 1 and 2 instead of their usual detail screen.
	 */
	int mode=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// Cleared on every creation so the static flag reports an open instance until finish or
		// onDestroy sets it back.
		isClosed=false;
		setContentView(R.layout.activitu_caotao);
		
		
		loadingDialog = new LoadingDialog(Caotao.this);
		loadingDialog.setPrompt("获取资料中...");
		
		hiddenView = findViewById(R.id.zbj);
		openButton=(TextView) findViewById(R.id.dakai);
		
		
		titleView=(TextView) findViewById(R.id.biaoti);
		searchLogo=(ScaleImageView) findViewById(R.id.caosou_logo);
		productLogo=(ScaleImageView) findViewById(R.id.shangpin_logo);
		productLayout=(RelativeLayout) findViewById(R.id.shangpin);
		searchButton=findViewById(R.id.sousuo);
		taobaoButton=findViewById(R.id.taobao);
		pinduoduoButton=findViewById(R.id.pinduoduo);
		jingdongButton=findViewById(R.id.jingdong);
		actionView=findViewById(R.id.anniu);
		
		
		//检测数据
		if(getIntent().getData()==null)
		{
			// A missing extras bundle throws here, and so does bad JSON for type 1; the catch
			// below then finishes, so no half-set state reaches the layout code.
			try{
				type=getIntent().getExtras().getInt("leixing");
				content=getIntent().getExtras().getString("neirong");
				
				if(type==1)
				{
					goodInfo=new JSONObject(content);
				}
				
				// getInt returns 0 when "leixing" is absent, so an intent with no extras type also
				// closes here.
				if(type==0||content==null)
				{
					finish();
					return;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				finish();
				return;
			}
		}
		else
		{
			try
			{
				// URI launches hide this view, which stays visible for extra-based launches.
				hiddenView.setVisibility(View.INVISIBLE);
				
				Uri uri=getIntent().getData();
				String muode=uri.getQueryParameter("ms");
				
				// mode stays 0 when "ms" is absent or fails application.isNumeric, e.g. ms=2 sets
				// 2 and ms=x leaves 0.
				if(muode!=null&&application.isNumeric(muode))
				mode=Integer.parseInt(muode);

				// Both browser schemes pass the whole URI to Liulanqi and close this screen.
				if(uri.toString().startsWith("xslllq://")
					||uri.toString().startsWith("xslllqs://"))
				{
					Intent intent = new Intent(this, Liulanqi.class);
					intent.setData(uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Caotao.this.startActivity(intent);
					finish();
					return;
				}	
				
				if(uri.toString().startsWith("xslalisdk://"))
				{
					finish();
					return;
				}	
				
					
				// With IM hidden or shown, this scheme ends in finish without showing anything.
				if (uri.toString().startsWith("xslimxmhd://"))
				{
					if (!RemoteConfig.isImVisible()) {
						finish();
						return;
					}

					finish();
					return;
				}	
				
				if (uri.toString().startsWith("xslim://"))
				{
					if (!RemoteConfig.isImVisible()) {
						finish();
						return;
					}

					// Type 6 reaches the layout code but matches an empty branch, so no view is
					// changed and no request is made.
					type=6;

					if(!UserSession.isLoggedIn())
					{
						DensityUtil.showToast("请先登录");
						finish();  
						return;
					}

					itemId=uri.getQueryParameter("id");
					String sl=uri.getQueryParameter("ly");
					if(sl==null)source=0;
					
					itemName=uri.getQueryParameter("name");
					if(itemName==null)itemName="";
		
					
					// When "ly" is missing, parseInt(null) throws NumberFormatException and the
					// catch sets 0. For example, ly=3 gives 3, while ly=abc or no ly gives 0.
					try{
						source=Integer.parseInt(sl);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						source=0;
					}
					
					// A missing or empty "id" closes the screen; the next check handles "id=" with
					// no value.
					if(itemId==null)
					{
						finish(); 
						return;
					}

					if(itemId.length()==0)
					{
						finish(); 
						return;
					}
				}
				else 
				if (uri.toString().startsWith("xslgn://"))
				{
	// startShopActivity calls equals on gn, so a link without "gn" throws, and the outer catch
	// finishes without the toast. An unknown code shows the toast, then finishes.
	String gn=uri.getQueryParameter("gn");
					if(!startShopActivity(this, gn))
					{
				   DensityUtil.showToast("无法识别标识，请更新至最新版");
					}
					finish();
					return;
					}
				else 

				
				
				if (uri.toString().startsWith("xslsp://"))
				{
					// "spid" is required and "qhjid" is optional, defaulting to "" so
					// requestGoodDetail never receives null for it.
					type=3;
					itemId=uri.getQueryParameter("spid");
					couponActivityId=uri.getQueryParameter("qhjid");
					
					if(itemId==null)
					{
						finish(); 
						return;
					}

					if(couponActivityId==null)
					{
						couponActivityId="";
					}
				}
				else
				if (uri.toString().startsWith("xslspjd://"))
				{
					// Only "spid" is read; the detail request later passes "" as its second
					// argument.
					type=4;
					jdItemId=uri.getQueryParameter("spid");
					if(jdItemId==null)
					{
						finish(); 
						return;
					}
				}
				else
				if (uri.toString().startsWith("xslsppdd://"))
				{
					// Same shape as the branch above, but the id goes to PinduoduoGoodsFetcher.
					type=5;
					pddItemId=uri.getQueryParameter("spid");
					if(pddItemId==null)
					{
						finish(); 
						return;
					}
				}
				else if (uri.toString().startsWith("cxtmye://"))
				{
                     
							
                               //首次打开：显示全屏图片，权限申请结束后获取拉起参数
			
							ImageView inv=new ImageView(this);
							
							 // The layout is swapped for a full-screen image, so the views found
							 // above are no longer on screen. The return skips all listener and
							 // type setup, and the screen stays until wakeUpAdapter calls
							 // openLogin or finish.
							 inv.setScaleType(ImageView.ScaleType.FIT_XY);
							 inv.setImageResource(R.drawable.app_qpzhu);
							setContentView(inv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));//设置背景
							 
							permissionHelper = new PermissionHelper(this);
				        // Grant and denial both call checkWakeUp, so the wake-up lookup runs
				        // whatever the user chooses.
				        permissionHelper.setOnApplyPermissionListener(new PermissionHelper.PermissionListener() {
				            @Override
				            public void onPermissionsGranted() {
                         checkWakeUp();
							}
				            @Override
				            public void onPermissionsDenied() {
				            	 checkWakeUp();
				            }
				        });
				        // Below Android M there are no runtime permissions, so the lookup starts
				        // at once.
				        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				            checkWakeUp();
				        } else {
				            if (permissionHelper.isAllRequestedPermissionGranted()) {
				                checkWakeUp();
				            } else {
				                permissionHelper.applyPermissions();
				            }
				        }
							   
								return;
							
						
				
				
				}
				else if (uri.toString().startsWith("xslzc://"))
				{
				   try
				   {
					   // The code must be exactly 6 characters. For example, code=123456 opens
					   // login, while code=12345 or a missing code (treated as "") closes the
					   // screen.
					   String code=uri.getQueryParameter("code");
					   if(code==null)
						   code="";
					   if(code.length()==6)
					   {
						   // openLogin finishes the activity itself, so this only returns.
						   openLogin(code);
						   return;
					   }
					   finish();
					   return;
				   }
				   catch (Exception e)
				   {
					   e.printStackTrace();
						finish();  
						return;
				   }
				   
				}
				else
				{
					// Any other scheme, including an unknown one, closes the screen.
					finish(); 
					return;
				}
			
			}
			catch (Exception e)
			{
				e.printStackTrace();
				finish();  
				return;
			}
			
			
		}
		
		
		
		findViewById(R.id.guanbi).setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View p1)
				{
					finish();
					overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);


				}


			});
		
		// These three search buttons share one pattern: forward content as "sousuo" with "leixing"
		// 1, call copyToClipboard with "", open the target search screen, then close.
		taobaoButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					Intent a40ds=new Intent(Caotao.this, Sousuo.class);
					a40ds.putExtra("leixing", 1);
					a40ds.putExtra("sousuo", content);
					a40ds.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DensityUtil.copyToClipboard("");
					startActivity(a40ds);
					overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
					finish();

				}
			});
		
		pinduoduoButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					Intent a40ds=new Intent(Caotao.this, com.lormemex.pinduoduo.shop.Sousuo.class);
					a40ds.putExtra("leixing", 1);
					a40ds.putExtra("sousuo", content);
					a40ds.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DensityUtil.copyToClipboard("");
					startActivity(a40ds);
					overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
					finish();

				}
			});
		
		jingdongButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					Intent a40ds=new Intent(Caotao.this, com.lormemex.zsq.Jingdong.Sousuo.class);
					a40ds.putExtra("leixing", 1);
					a40ds.putExtra("sousuo", content);
					a40ds.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DensityUtil.copyToClipboard("");
					startActivity(a40ds);
					overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
					finish();

				}
			});
		
		// Type 2 swaps the goods card for the search logo and labels the main button for search.
		if(type==2)
		{
			productLayout.setVisibility(View.GONE);
			searchLogo.setVisibility(View.VISIBLE);
			actionView.setVisibility(View.GONE);
			searchButton.setVisibility(View.VISIBLE);
			openButton.setText("搜券");
			titleView.setText(content);
		}
		else if(type==1)
		{
			productLayout.setVisibility(View.VISIBLE);
			searchLogo.setVisibility(View.GONE);
			openButton.setText("打开");
			// optString yields "" for a missing key, so a record without title or image shows
			// blanks rather than throwing.
			titleView.setText(goodInfo.optString("good_title"));
			ImageLoader.getInstance().displayImage(goodInfo.optString("good_main_image"), productLogo,
				application.imageOptions);
		}
		else if(type==3)
		{
			// Only onGoodDetail is acted on. The dialog is shown after the request starts and
			// dismissed in the callback.
			GoodsRequest host = new GoodsRequest(new GoodsRequest.GoodsCallback() {
				@Override
				public void onGoodsLoaded(JSONArray goods) {
				}
				
				@Override
				public void onGoodDetail(JSONObject detail, int source) {
					loadingDialog.dismiss();
					// The callback's source parameter hides the field of the same name. With 122,
					// the dialog closes but the activity does not finish, so the user stays on
					// this screen.
					if (source == 122) {
						TaobaoAuthHelper a = new TaobaoAuthHelper(Caotao.this);
						return;
					}
					Intent b = new Intent(Caotao.this, okxiangqing.class);
					if(mode==2){
						b = new Intent(Caotao.this, okxiangqingtj.class);
						b.putExtra("leixing", 0);
					}
					b.putExtra("json2", detail.toString());
					startActivity(b);
					try{
						DensityUtil.copyToClipboard("");
					}
					catch(Exception a)
					{
						a.printStackTrace();
					}
					
					finish();
				}
				
				@Override
				public void onImagesLoaded(List<String> imageUrls) {
				}
			});
			host.requestGoodDetail(itemId,couponActivityId);
			loadingDialog.show();
		}
		else if(type==4)
		{
			// Same flow as type 3, but the callback opens okxiangqingjd, or okxiangqingtj with
			// "leixing" 1 when mode is 2.
			GoodDetailRequest host = new GoodDetailRequest(new GoodDetailRequest.DetailCallback() {
				@Override
				public void onArrayLoaded(JSONArray objects) {
				}

				@Override
				public void onObjectLoaded(JSONObject object) {
					loadingDialog.dismiss();
					Intent b = new Intent(Caotao.this, okxiangqingjd.class);
					if(mode==2){
						b = new Intent(Caotao.this, okxiangqingtj.class);
						b.putExtra("leixing", 1);
					}
					b.putExtra("json2", object.toString());
					startActivity(b);
					finish();
				} 
			});
			host.requestDetail(jdItemId,"");
			loadingDialog.show();
		}
		else if(type==5)
		{
			// The third detail flow; mode 2 sends the result to okxiangqingtj with "leixing" 2.
			PinduoduoGoodsFetcher host = new PinduoduoGoodsFetcher(new PinduoduoGoodsFetcher.GoodsFetcherCallback() {
				@Override
				public void onListLoaded(JSONArray goodsList) {
				}
				
				@Override
				public void onDetailLoaded(JSONObject detail) {
					loadingDialog.dismiss();
					Intent b = new Intent(Caotao.this, okxiangqingpdd.class);
					if(mode==2){
						b = new Intent(Caotao.this, okxiangqingtj.class);
						b.putExtra("leixing", 2);
					}
					b.putExtra("json2", detail.toString());
					startActivity(b);
					finish();
				}
			});

			host.fetchDetail(pddItemId);
			loadingDialog.show();
		}
			
		else if(type==6)
		{
			
		}
		else
		{
			// Closing here also skips the open-button listener below.
			finish();
			return;
		}
			
			
		// For type 1, "good_type" picks the lookup: 1 uses GoodDetailRequest with "coupon_url", 2
		// uses PinduoduoGoodsFetcher, and anything else uses GoodsRequest with
		// "coupon_activity_id". Every other type falls through to the plain search below.
		openButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					if (type == 1) {
						DensityUtil.copyToClipboard("");
						// optInt returns 0 when "good_type" is missing, which lands in the default
						// branch.
						int t=goodInfo.optInt("good_type");

						switch (t)
						{
							case 1:
								{
									GoodDetailRequest host = new GoodDetailRequest(new GoodDetailRequest.DetailCallback() {
										@Override
										public void onArrayLoaded(JSONArray objects) {
										}

										@Override
										public void onObjectLoaded(JSONObject object) {
											loadingDialog.dismiss();
											Intent b = new Intent(Caotao.this, okxiangqingjd.class);
											b.putExtra("json2", object.toString());
											startActivity(b);
											finish();
										}
									});
									try {
										String couponUrl = goodInfo.optString("coupon_url");
										// getString throws when "good_item_id" is missing, and the
										// catch closes the screen without showing the dialog.
										host.requestDetail(goodInfo.getString("good_item_id"), couponUrl);
										loadingDialog.show();
									} catch (JSONException e) {
										e.printStackTrace();
										finish();
									}
									break;
								}
							case 2:
								{
									PinduoduoGoodsFetcher host = new PinduoduoGoodsFetcher(new PinduoduoGoodsFetcher.GoodsFetcherCallback() {
										@Override
										public void onListLoaded(JSONArray goodsList) {
										}

										@Override
										public void onDetailLoaded(JSONObject detail) {
											loadingDialog.dismiss();
											Intent b = new Intent(Caotao.this, okxiangqingpdd.class);
											b.putExtra("json2", detail.toString());
											startActivity(b);
											finish();
										}
									});

									try {
										host.fetchDetail(goodInfo.getString("good_item_id"));
										loadingDialog.show();
									} catch (JSONException e) {
										e.printStackTrace();
										finish();
									}
									break;
								}
							default:
								{
									GoodsRequest host = new GoodsRequest(new GoodsRequest.GoodsCallback() {
										@Override
										public void onGoodsLoaded(JSONArray goods) {
										}

										@Override
										public void onGoodDetail(JSONObject detail, int source) {
											loadingDialog.dismiss();
											if (source == 122) {
												TaobaoAuthHelper a = new TaobaoAuthHelper(Caotao.this);
												return;
											}
											Intent b = new Intent(Caotao.this, okxiangqing.class);
											b.putExtra("json2", detail.toString());
											try
											{
												// Unlike the other call sites, this one passes a
												// single full-width space instead of an empty
												// string.
												DensityUtil.copyToClipboard("　");
											} catch (Exception a)
											{
												a.printStackTrace();
											}

											startActivity(b);
											finish();
										}

										@Override
										public void onImagesLoaded(List<String> imageUrls) {
										}
									});
									try {
										host.requestGoodDetail(goodInfo.getString("good_item_id"), goodInfo.optString("coupon_activity_id"));
										loadingDialog.show();
									} catch (JSONException e) {
										e.printStackTrace();
										finish();
									}
									break;
								}
						}


						return;



					}
							
					// Non-type-1 launches, such as type 2 search text, open Sousuo with the stored
					// content.
					Intent a40ds=new Intent(Caotao.this, Sousuo.class);
					a40ds.putExtra("leixing", 1);
					a40ds.putExtra("sousuo", content);
					
					a40ds.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DensityUtil.copyToClipboard("");
					startActivity(a40ds);
					overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
					finish();
					   
				}
				

				
			});
		
		

		
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter reference is dropped here, after the flag is set for the destroyed instance.
		isClosed = true;
		this.wakeUpAdapter = null;
	}

	/**
	 * Static, so it is shared by all instances; it reads true before any instance is created.
	 */
	public static boolean isClosed=true;
	@Override
	public void finish() {
		// Overriding finish means every early return in onCreate that calls finish also sets the
		// flag.
		super.finish();
		isClosed = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with a fade instead of the default transition and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//设置过渡动画效果。

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	String code="";
	/**
	 * Parses the OpenInstall bound data as JSON. A "code" longer than 5 characters opens login,
	 * e.g. {"code":"123456"}. A shorter code, a missing "code" key or non-JSON data closes the
	 * screen.
	 */
	AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
		@Override
		public void onWakeUp(AppData appData) {
			String channelCode = appData.getChannel();
			String bindData = appData.getData();

			try {
				JSONObject jb = new JSONObject(bindData);

				if (jb.getString("code").length() > 5) {
					openLogin(jb.getString("code"));
				} else {
					finish();
				}
			} catch (JSONException e) {
				finish();
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Wake-ups delivered to an already running instance go through the same adapter as the
		// first launch.
		OpenInstall.getWakeUp(intent, wakeUpAdapter);
	}
	public void openLogin(String code) {
		this.code = code;
		// When Zhuye is active, a home screen opens first: Yindaotu if the "shouciyindao" setting
		// in "peizhi" is 0, otherwise Zhuye. Denglu with the code then opens on top. Either branch
		// finishes this screen.
		if (Zhuye.isActive) {
			if (PrefsUtil.getInt3("peizhi", "shouciyindao") == 0) {
				Intent a40ds = new Intent(Caotao.this, Yindaotu.class);
				startActivity(a40ds);
			} else {
				Intent a40ds = new Intent(Caotao.this, Zhuye.class);
				startActivity(a40ds);
			}
			Intent a40ds = new Intent(Caotao.this, Denglu.class);
			a40ds.putExtra("code", code);
			startActivityForResult(a40ds, 603);

			finish();
		} else {
			Intent a40ds = new Intent(Caotao.this, Denglu.class);
			a40ds.putExtra("code", code);
			startActivityForResult(a40ds, 603);

			finish();
		}
	}
	
	
	/**
	 * Uses the intent that first launched the activity, unlike onNewIntent.
	 */
	protected void checkWakeUp() {
		// 通过OpenInstall获取拉起参数
		OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
		
    }
     @TargetApi(Build.VERSION_CODES.M)
     @Override
     public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
         if (permissionHelper != null) {
             permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
         }
     }
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        permissionHelper.onActivityResult(requestCode, resultCode, data);
	    }

	    



	@Override
	public void startActivity(Intent intent) {
		// Every startActivity call made here, including startShopActivity when given this
		// activity, applies this slide-in transition.
		super.startActivity(intent);
		overridePendingTransition(R.anim.ok_xinshangpin_slide_in_top,android.R.anim.fade_out);
	}
	
	
	
	
	
	
	/**
	 * Maps a short shop code to a screen and returns whether it matched. For example, "PDD" opens
	 * Pinduoduoyh and returns true, while "XYZ" opens nothing and returns false. A null code
	 * throws on equals.
	 */
	public static boolean startShopActivity(Context context, String shopType) {
        if (shopType.equals("JD")) {
            context.startActivity(new Intent(context, Jingdongyh.class));
        } else if (shopType.equals("DQ")) {
            context.startActivity(new Intent(context, Maixc.class));
        } else if (shopType.equals("PDD")) {
            context.startActivity(new Intent(context, Pinduoduoyh.class));
        } else if (shopType.equals("CD")) {
            context.startActivity(new Intent(context, Yifen.class));
        } else if (shopType.equals("JKJBY")) {
            context.startActivity(new Intent(context, Activityjkjby.class));
        } else if (shopType.equals("PP")) {
            context.startActivity(new Intent(context, Activitypinpai.class));
        } else if (shopType.equals("SSFQB")) {
            context.startActivity(new Intent(context, Activityssfqb.class));
        } else if (shopType.equals("JRZSZ")) {
            context.startActivity(new Intent(context, Activityjrzsz.class));
        } else if (shopType.equals("MRBJ")) {
            context.startActivity(new Intent(context, Activitymrbj.class));
        } else {
            return false;
        }
        return true;
    }
}
