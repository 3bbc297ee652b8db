/*
 * Builds a share screen for one product or a list of goods passed as a JSON extra. It fills a
 * horizontal list of selectable images, builds share text from a stored template, and can render
 * posters, each a product photo above a captured info panel with a QR code, saved as PNG and added
 * to the list. Selection is kept as the "xuanzhong" string in each adapter item map, and every
 * share path turns the selected items into local file paths before handing them to ShareDialog.
 * The "types" and "xtypes" fields choose the flow in onCreate: type 2 renders one poster per goods
 * entry in turn through loadPosters and PosterLoadTask, and a value of 4 renders one poster
 * through loadPage and PosterFetchTask. With the "faxian" extra set to 1, the body is hidden,
 * sharing starts by itself once posters are done, and dismissing the share dialog closes the
 * screen.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.d.a.DensityUtil;
import com.lormemex.share.duihua.HintDialog;
import com.lormemex.share.duihua.ShareDialog;
import com.selrorio.keshi.ActionCallback;
import com.selrorio.keshi.PriceFilterDialog;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsq.shipei.SelectableImageAdapter;
import com.lormemex.zsqdlb.keshi.Biaoqingbianji;
import com.lormemex.zsqdlb.util.BitmapSaver;
import com.lormemex.zsqdlb.util.FileUtil;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.QrCodeUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ShareDialog callback (onCancel, onDismiss2) and as the adapter's
 * SelectionListener, so selection taps in the image list come back through onSelectionChanged.
 */
public class Shengcheng2 extends FragmentActivity implements ShareDialog.ShareCallback,
		SelectableImageAdapter.SelectionListener {
	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Seller id from the JSON. It is sent as a query parameter when review pictures are fetched.
	 */
	String sellerId;
	/**
	 * The whole product record parsed from jsonstr. onCreate adds a "create_time" stamp to it, on
	 * the record itself or on the first goods entry.
	 */
	JSONObject jsonresult;
	String jsonstr;
	/**
	 * Font loaded from a file in the app's cache directory. It is null when loading failed, and
	 * then the title and caption keep their default typeface.
	 */
	Typeface fff;
	/**
	 * Message target for Tuwenliulan, which gets this handler in onCreate. what=1 sets one item's
	 * selection, 2 shares every selected image, 3 shares only the image at a given position, and 4
	 * renders a poster for a given position.
	 */
	Handler actionHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			// The base dispatch runs first, so any callback or handleMessage still runs before the
			// switch below.
			super.dispatchMessage(msg);
			String[] arrp;
			switch (msg.what) {
			case 1:
				try {
					// msg.obj must be a String array of {position, flag}; for example {"2","1"}
					// marks item 2 as selected. A bad index or a wrong type lands in the catch,
					// but onSelectionChanged still runs and refreshes the count.
					arrp = (String[]) msg.obj;
					adapter.items.get(Integer.parseInt(arrp[0])).put("xuanzhong"
							, arrp[1]);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				onSelectionChanged();
				break;
			case 2:
				List<String> urlList2 = new ArrayList<String>();
				String bendiUrl;
				for (int i2 = 0; i2 < adapter.items.size(); i2++) {
					if (adapter.items.get(i2).get("xuanzhong").equals("1")) {
						if (adapter.items.get(i2).get("img").contains("file://")) {
							urlList2.add(StringUtil.replace(adapter.items.get(i2).get("img")
									, "file://", ""));
							continue;
						}


						// For remote images, the image loader's disk cache file for that URL
						// serves as the local copy.
						bendiUrl = ImageLoader.getInstance().getDiskCache().get(adapter.items.get(i2).get("img"))
								.toString();
						// A cached file has no .png name, so a copy with a .png suffix is made
						// once and reused on later shares. If the cached file is missing, or the
						// copy fails, the item is left out of the share list without notice.
						if (FileUtil.exists2(bendiUrl) && bendiUrl.contains(".png") == false) {

							if (FileUtil.exists2(bendiUrl + ".png")) {
								urlList2.add(bendiUrl + ".png");

							} else {
								if (FileUtil.copyFile(bendiUrl, bendiUrl + ".png")) {
									urlList2.add(bendiUrl + ".png");

								}
							}
						}
					}
				}
				// When nothing usable is selected, a toast shows and the method returns before the
				// share text is saved.
				if (urlList2.size() == 0) {
					Toast.makeText(getApplicationContext(), "请选择分享图片", Toast.LENGTH_LONG).show();
					return;
				}
				// The current share text is stored in preferences before the share dialog opens.
				saveCopyText();
				shareImages(urlList2);
				break;

			case 3:
				try {
					// msg.obj is an Integer position. The same conversion to a local path as in
					// case 2 is applied to that one item, whatever its selection flag.
					int position = (int) msg.obj;
					List<String> urlList3 = new ArrayList<String>();

					String bendiUrl3;
					if (adapter.items.get(position).get("img").contains("file://")) {
						urlList3.add(StringUtil.replace(adapter.items.get(position).get("img")
								, "file://", ""));
					} else {


						bendiUrl3 = ImageLoader.getInstance().getDiskCache().get(adapter.items.get(position).get("img"))
								.toString();
						if (FileUtil.exists2(bendiUrl3) && bendiUrl3.contains(".png") == false) {

							if (FileUtil.exists2(bendiUrl3 + ".png")) {
								urlList3.add(bendiUrl3 + ".png");

							} else {
								if (FileUtil.copyFile(bendiUrl3, bendiUrl3 + ".png")) {
									urlList3.add(bendiUrl3 + ".png");

								}
							}
						}
					}

					if (urlList3.size() == 0) {
						Toast.makeText(getApplicationContext(), "请选择分享图片", Toast.LENGTH_LONG).show();
						return;
					}
					saveCopyText();
					shareImages(urlList3);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 4:
				try {
					// msg.obj is an item position. loadPage renders a poster from that item's
					// image and moves the poster to the front.
					loadPage((int) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * One listener serves every share button; fenxiang branches on the clicked view's id.
	 */
	public View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			fenxiang(v);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The endpoints for the two fetch buttons are stored encoded and decoded here by
		// ImageUrlUtil.
		apiUrl1 = ImageUrlUtil.decryptUrl("Cy/NIAn5Wo88HXGLWiQqrWIheCEFFSjb54JCjEv2k72Vu+4/DbbyGddGHE3rKC5U8xeOohRWWgMydRxv4g7zlQ==");
		apiUrl2 = ImageUrlUtil.decryptUrl("Czv5HrOgP2J3YZQUQvBaG0tNeAYhdQlUVU4gnxbQTbW1iW9Q9Xi0qgEu5k5n0ZXD");

		// The font file sits under the app's own cache directory, below application.storageDir.
		String path = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(this, application.storageDir + "/Ziku")
				.toString() + "/DroidSansFallback.ttf";
		try {
			fff = Typeface.createFromFile(path);
		} catch (Exception e) {
			e.printStackTrace();
			fff = null;
		}
		setContentView(R.layout.fenxaingling);

		zongbj = findViewById(R.id.zongbj);
		((ViewGroup) zongbj.getParent()).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (fromFaxian == 1) {
					try {
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}

					return false;
				}
				return false;
			}
		});
		// Makes this screen's handler the static target of Tuwenliulan, so that screen can drive
		// selection, sharing and poster creation here. Each onCreate overwrites it, so the last
		// created instance receives the messages.
		Tuwenliulan.messageHandler = actionHandler;
		// The app icon bitmap is passed to QrCodeUtil.createQrBitmap with every QR code.
		morentu = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		fabu = (TextView) findViewById(R.id.tv_createshare_poster);
		fabu2 = (TextView) findViewById(R.id.tv_createshare_poster1);
		fabu2.setVisibility(View.INVISIBLE);
		fabu3 = (TextView) findViewById(R.id.tv_createshare_poster2);
		fabu3.setVisibility(View.INVISIBLE);
		moneyicon = (ImageView) findViewById(R.id.lk_money_img);
		moneyicon.setColorFilter(Color.WHITE);
		youjiantou = (ImageView) findViewById(R.id.lk_go);
		youjiantou.setColorFilter(Color.WHITE);
		try {
			Intent lIntent;
			lIntent = getIntent();
			Bundle lBundle = null;
			fromFaxian = 0;
			try {
				// Missing extras throw here and are caught, which leaves fromFaxian at 0.
				lBundle = lIntent.getExtras();
				fromFaxian = lBundle.getInt("faxian");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (fromFaxian == 1) {
				zongbj.setVisibility(View.INVISIBLE);

			} else {
				zongbj.setVisibility(View.VISIBLE);
			}
			// A missing or malformed "json" extra throws into the outer catch, which finishes the
			// activity.
			jsonstr = getIntent().getExtras().getString("json");

			jsonresult = new JSONObject(jsonstr);
			DecimalFormat decimalFormat = new DecimalFormat("#0.0");
			images = new ArrayList<String>();
			goods = new ArrayList<JSONObject>();
			// Type 2 carries a "goods" array of products; every other type carries a flat "images"
			// array of URLs. image_urls joins every known URL into one string, which is later
			// searched to skip duplicates.
			if (jsonresult.optInt("types", 0) != 2) {
				JSONArray jsonarray = jsonresult.getJSONArray("images");
				for (int i = 0; i < jsonarray.length(); i++) {
					images.add(jsonarray.optString(i));
					image_urls += jsonarray.optString(i);
				}
				jsonresult.put("create_time", TimeUtil.currentTimestampSeconds());

			} else {

				JSONArray jsonarray = jsonresult.getJSONArray("goods");
				// For goods, only the first entry gets the timestamp. getJSONObject(0) throws on
				// an empty array, and that ends in finish().
				jsonresult.getJSONArray("goods").getJSONObject(0)
						.put("create_time", TimeUtil.currentTimestampSeconds());
				fabu.setVisibility(View.GONE);
				for (int i = 0; i < jsonarray.length(); i++) {
					goods.add(jsonarray.getJSONObject(i));

					image_urls += jsonarray.getJSONObject(i).optString("main_url");
				}
			}

			binaoti = jsonresult.optString("good_title");
			currentPrice = jsonresult.optString("good_price");
			end_price = jsonresult.optString("end_Price");

			// A non-zero "good_qhj" replaces end_price, formatted to two decimals, so 12.5 becomes
			// "12.50". get() throws when the key is absent; the inner catch absorbs that and keeps
			// the "end_Price" value.
			try {
				if (jsonresult.get("good_qhj") != null
						&& jsonresult.optDouble("good_qhj") != 0) {
					end_price = "" + new DecimalFormat("#0.00")
							.format(jsonresult.optDouble("good_qhj"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			bimiaoshuandu = jsonresult.optString("wenan");
			bitaokouling = jsonresult.optString("tkl");
			biurl = jsonresult.optString("url");
			// optDouble defaults to 0, so a missing coupon price becomes "0.0" here.
			coupon_price = "" + jsonresult.optDouble("coupon_price", 0);
			sellerId = jsonresult.optString("seller_id");
			if (sellerId.length() <= 0) {
				fabu2.setVisibility(View.INVISIBLE);
				fabu3.setVisibility(View.INVISIBLE);
			}
			// The price is formatted to one decimal and ".0" is then removed: 5 gives "5.0" and
			// then "5", 12.5 stays "12.5", and 0 ends as "0".
			coupon_price = "" + decimalFormat.format(Double.parseDouble(coupon_price));
			coupon_price = StringUtil.replace(coupon_price, ".0", "");
			fxje = jsonresult.optString("fxje");
			tm = jsonresult.optString("tm");
			if (images == null) {
				finish();
				return;

			}
			// An empty image list for non-goods types, or an empty goods list for type 2, closes
			// the screen.
			if (images.size() == 0 && jsonresult.optInt("types", 0) != 2) {
				finish();
				return;
			}
			if (goods.size() == 0 && jsonresult.optInt("types", 0) == 2) {
				finish();
				return;
			}

		} catch (Exception e1) {
			e1.printStackTrace();
			finish();
			return;
		}
		edt = (Biaoqingbianji) findViewById(R.id.lk_dialog_content);
		// Check-mark drawables for the two toggles. setCompoundDrawables draws nothing without
		// bounds, so setBounds must be called first.
		rightsel = getResources().getDrawable(R.drawable.post_right_selest);
		rightno = getResources().getDrawable(R.drawable.post_right_unselect);
		rightsel.setBounds(0, 0, rightsel.getMinimumWidth(), rightsel.getMinimumHeight());
		rightno.setBounds(0, 0, rightno.getMinimumWidth(), rightno.getMinimumHeight());
		huifuwenan_xz = (TextView) findViewById(R.id.huifuwenan_xz);
		huifuwenan_xz_2 = (TextView) findViewById(R.id.huifuwenan_xz_2);
		tuijianwenan_xz = (TextView) findViewById(R.id.tuijianwenan_xz);
		refeshRights();
		// Each toggle flips a stored preference, and refeshRights then redraws both check marks
		// and rebuilds the share text.
		huifuwenan_xz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOrderEnabled(!isOrderEnabled());
				refeshRights();
			}
		});
		huifuwenan_xz_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTaokoulingEnabled(!isTaokoulingEnabled());
				refeshRights();
			}
		});
		String muban = template;

		muban = StringUtil.replace(muban, "{title}", binaoti);
		muban = StringUtil.replace(muban, "{price}", currentPrice);
		muban = StringUtil.replace(muban, "{endPrice}", end_price);
		muban = StringUtil.replace(muban, "{url}", biurl);
		muban = StringUtil.replace(muban, "{desc}", bimiaoshuandu);
		muban = StringUtil.replace(muban, "{tkl}", bitaokouling);

		// Placeholders inside the recommendation text are filled with the tkl and the URL before
		// the text is shown and before fillTemplate uses it.
		bimiaoshuandu = StringUtil.replace(bimiaoshuandu, "{淘口令}", bitaokouling);
		bimiaoshuandu = StringUtil.replace(bimiaoshuandu, "{短网址}", biurl);

		ImageView fh = (ImageView) findViewById(R.id.houtui);
		fh.setColorFilter(Color.BLACK);
		fh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		mRecyclerView = (RecyclerView) findViewById(R.id.lk_recyclerview);
		// The activity serves as both the context and the selection listener of the adapter. Its
		// items are string maps read here through the "img" and "xuanzhong" keys.
		adapter = new SelectableImageAdapter(this, this);
		mRecyclerView.setVerticalScrollBarEnabled(false);
		LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
		layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(layoutManager1);
		mRecyclerView.setAdapter(adapter);

		// Every initial image starts selected ("1"). The goods flavour adds nothing here because
		// images stays empty for it.
		for (int i7 = 0; i7 < images.size(); i7++) {
			adapter.items.add(SelectableImageAdapter.createItem(images
					.get(i7), ""));
			adapter.items.get(i7).put("xuanzhong", "1");


		}

		adapter.notifyDataSetChanged();
		if (images.size() > 0) {
			findViewById(R.id.lk_share_taokouling).setVisibility(View.VISIBLE);
		}


		fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.openPreview(0);
			}
		});
		loadingDialog = new LoadingDialog(this);
		dialogtupian = (TextView) findViewById(R.id.lk_img_count);
		// Shows the total image count at first; onSelectionChanged later replaces it with the
		// number of selected images.
		dialogtupian.setText("" + images.size());

		tuijian = (Biaoqingbianji) findViewById(R.id.lk_dialog_content_tuijian);
		tuijian.setTexts(bimiaoshuandu);
		tvtuijian = (TextView) findViewById(R.id.lk_count_money);
		// The reward row is hidden for goods lists and for single items whose "fxje" is "-1".
		// Otherwise it shows the amount, for example "¥ 3.2".
		if (jsonresult.optInt("types", 0) == 2) {
			findViewById(R.id.lk_rewardrules).setVisibility(View.GONE);
		} else {
			if (fxje.equals("-1")) {
				findViewById(R.id.lk_rewardrules).setVisibility(View.GONE);
			} else {
				tvtuijian.setText("¥ " + fxje);
			}
		}
		loadImage = (ImageView) findViewById(R.id.img);

		loadQr = (ImageView) findViewById(R.id.erweima);


		biaoti = (TextView) findViewById(R.id.biaoti);
		wenandi = (TextView) findViewById(R.id.wenanditext);
		// This ImageView is never added to a layout; loadPosters only loads thumbnails into it.
		imageview = new ImageView(this);
		try {
			LinearLayout.LayoutParams ll2_ = (LinearLayout.LayoutParams) wenandi
					.getLayoutParams();
			// The caption is stretched to the full screen width in pixels.
			ll2_.width = getScreenWidth();
			wenandi.setLayoutParams(ll2_);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		wenandi_zl = findViewById(R.id.wenandi);
		wenandi_zl2 = findViewById(R.id.wenandi2);

		if (fff != null) {
			try {
				biaoti.setTypeface(fff);
				wenandi.setTypeface(fff);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		yuanjia = (TextView) findViewById(R.id.yuanjia);
		dazhe = (TextView) findViewById(R.id.juan);
		shiji = (TextView) findViewById(R.id.jia);
		zl = findViewById(R.id.tuwenbj);
		// Rendered posters are saved in this directory, and loadPage and loadPosters look them up
		// here by name.
		dir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(this, application.storageDir +
				"/DFGLMTW").toString();
		hintDialog = new HintDialog(this);
		findViewById(R.id.lk_rewardrules).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hintDialog.dialog.show();
			}
		});
		findViewById(R.id.lk_share_weixin).setOnClickListener(shareClickListener);
		findViewById(R.id.lk_share_weixin_frient).setOnClickListener(shareClickListener);
		findViewById(R.id.lk_share_qq).setOnClickListener(shareClickListener);
		findViewById(R.id.lk_share_kj).setOnClickListener(shareClickListener);
		findViewById(R.id.lk_share_baocun).setOnClickListener(shareClickListener);
		findViewById(R.id.lk_share_gengduo).setOnClickListener(shareClickListener);
		findViewById(R.id.gengduo).setOnClickListener(shareClickListener);
		findViewById(R.id.lk_share_taokouling).setOnClickListener(shareClickListener);
		findViewById(R.id.lk_share_fenxiang).setOnClickListener(shareClickListener);
		findViewById(R.id.lk_cope_tuijian).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the recommendation editor's text; the other copy button copies the share
				// editor's text through getTexts2.
				DensityUtil.copyToClipboard(tuijian.getTexts());
				Toast.makeText(getApplicationContext(), "推荐文案已复制", Toast.LENGTH_LONG).show();
			}
		});

		findViewById(R.id.lk_cope).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DensityUtil.copyToClipboard(edt.getTexts2());
				Toast.makeText(getApplicationContext(), "分享文案已复制", Toast.LENGTH_LONG).show();
			}
		});
		xg = (TextView) findViewById(R.id.tv_edit_template);
		xg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		xg.getPaint().setAntiAlias(true);
		// Opens the template editor with the current values. Its result comes back through
		// onActivityResult with request code 26.
		xg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(Shengcheng2.this, Xiugaimuban.class);
				intent2.putExtra("title", binaoti);
				intent2.putExtra("price", currentPrice);
				intent2.putExtra("endPrice", end_price);
				intent2.putExtra("desc", bimiaoshuandu);
				intent2.putExtra("tkl", bitaokouling);
				intent2.putExtra("url", biurl);
				Shengcheng2.this.startActivityForResult(intent2, 26);
			}
		});
		// The image list starts out selectable; types 0 and 2 disable it again further down.
		adapter.disabled = false;
		// Fetches extra product images for the item id. The entries in data.images are made
		// absolute, checked against image_urls, and appended as new items without setting a
		// selection flag here.
		fabu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				loadingDialog.setPrompt("获取中...");
				loadingDialog.show();
				// The two shared header slots are refilled before each request, because both fetch
				// buttons reuse them.
				headerNames[0] = "Connection";
				headerValues[0] = "keep-alive";
				headerNames[1] = "Content-Type";
				headerValues[1] = "application/x-www-form-urlencoded";


				// %7B and %7D are URL-encoded braces, so the data parameter carries
				// {item_num_id:<id>}.
				final String strUrl = apiUrl1 + "?data=%7Bitem_num_id%3A" + jsonresult.optString(
						"item_id") + "%7D&dataType=jsonp";
				// The response arrives in onStringResult; onBytesResult is left empty.
				new HttpRequest(0, strUrl, null, headerNames
						, headerValues, "GBK", 5000, new ResultListener() {
					@Override
					public void onStringResult(String result, String cookies, int code) {
						loadingDialog.dismiss();
						try {
							JSONObject jb = new JSONObject(result);

							JSONArray xx = jb.getJSONObject("data")
									.getJSONArray("images");
							for (int i = 0; i < xx.length(); i++) {

								String s3 = xx.optString(i);
								// A link that does not start with "http", such as one beginning
								// "//", gets "http:" put in front.
								if (StringUtil.indexOf(s3, "http", 0) != 0) {
									s3 = "http:" + s3;
								}

								// image_urls is one joined string, so contains() is a substring
								// test. A URL that appears inside an earlier one is skipped as
								// well.
								if (s3.length() > 0 && image_urls
										.contains(s3) == false) {
									adapter.items.add(SelectableImageAdapter
											.createItem(s3, ""));
									image_urls += s3;
								}

							}
							adapter.notifyDataSetChanged();
							onSelectionChanged();
							// Scrolls to the end whenever the response listed any image, even when
							// all of them were duplicates and nothing was added.
							if (xx.length() > 0) {
								mRecyclerView.scrollToPosition(adapter.items.size() - 1);
								Toast.makeText(getApplicationContext(), "获取完毕", Toast.LENGTH_LONG)
										.show();
							} else {
								Toast.makeText(getApplicationContext(), "未发现图片", Toast.LENGTH_LONG).show();
							}


						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onBytesResult(byte[] result, String cookies, int code) {
					}
				}, "GET", true);
			}
		});
		// Asks for a review page number in a dialog, then fetches that page of reviews and appends
		// their pictures the same way as the product-image fetch.
		fabu3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageDialog = new PriceFilterDialog(Shengcheng2.this, "", "设置评论页数", "取消",
						"确定", "", new ActionCallback() {
					@Override
					public void onDefaultSort() {
						String jiazheng;
						// Input of 1 to 9 characters is used as the page exactly as typed. Empty
						// or longer input falls back to "1".
						if (pageDialog.pageEdit
								.getText()
								.toString()
								.length() > 0
								&& pageDialog.pageEdit
								.getText()
								.toString()
								.length() <= 9) {
							jiazheng = pageDialog.pageEdit.getText()
									.toString();

						} else {
							jiazheng = "1";
						}
						loadingDialog.setPrompt("获取中...");
						loadingDialog.show();
						headerNames[0] = "Connection";
						headerValues[0] = "keep-alive";
						headerNames[1] = "Content-Type";
						headerValues[1] = "application/x-www-form-urlencoded";


						final String strUrl = apiUrl2 + "?itemId=" + jsonresult.optString(
								"item_id") + "&sellerId=" + sellerId
								+ "&order=3&currentPage=" + jiazheng + "&pageSize=10&picture=1";
						new HttpRequest(0, strUrl, null, headerNames
								, headerValues, "GBK", 5000, new ResultListener() {
							@Override
							public void onStringResult(String result, String cookies, int code) {
								loadingDialog.dismiss();

								try {
									// The body is wrapped in braces before parsing, so parsing
									// only succeeds when the response is the bare members of an
									// object.
									JSONObject jb = new JSONObject("{" + result + "}");

									// Each review in rateDetail.rateList adds its own "pics"
									// entries.
									JSONArray xx = jb.getJSONObject("rateDetail")
											.getJSONArray("rateList");
									for (int i = 0; i < xx.length(); i++) {
										JSONArray dd = xx.getJSONObject(i)
												.getJSONArray("pics");
										for (int j = 0; j < dd.length(); j++) {

											String s3 = dd.optString(j);
											if (StringUtil.indexOf(s3, "http", 0) != 0) {
												s3 = "http:" + s3;
											}

											if (s3.length() > 0 && image_urls
													.contains(s3) == false) {

												image_urls += s3;
												adapter.items.add(SelectableImageAdapter
														.createItem(s3, ""));


											}
										}

									}
									adapter.notifyDataSetChanged();
									onSelectionChanged();
									// xx is the review list, so "done" appears whenever any review
									// came back, even one with no pictures.
									if (xx.length() > 0) {
										mRecyclerView.scrollToPosition(adapter.items.size() - 1);
										Toast.makeText(getApplicationContext(), "获取完毕", Toast.LENGTH_LONG)
												.show();
									} else {
										Toast.makeText(getApplicationContext(), "未发现图片", Toast.LENGTH_LONG)
												.show();
									}


								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_LONG).show();
								}
							}

							@Override
							public void onBytesResult(byte[] result, String cookies, int code) {
							}
						}, "GET", true);
					}
				});
				// The dialog's views are restyled after it is built: a rounded white background,
				// black message text, and button backgrounds that depend on buttonMode.
				pageDialog.messageView.setPadding(DensityUtil.dp2px(20), DensityUtil
						.dp2px(20), DensityUtil.dp2px(20), DensityUtil.dp2px(20));

				pageDialog.rootView.setBackgroundDrawable(DrawableFactory
						.createRadiusSelector(DensityUtil.dp2px(10), Color.WHITE, Color.WHITE));
				pageDialog.messageView.setTextColor(Color.BLACK);
				pageDialog.messageView.setTextSize(16);
				pageDialog.messageView.setGravity(Gravity.FILL);

				int line_color = Color.parseColor("#DDDDDD");


				// In mode 0 the last four radius entries of the positive button are 10dp, in mode
				// 1 only the last two, and mode 2 uses no radius. The neutral button's mode-1
				// array sets the middle pair instead, so the two buttons round different corners.
				switch (pageDialog.buttonMode) {
				case 0:
					pageDialog.positiveButton.setBackgroundDrawable(DrawableFactory
							.createRadiiSelector(new float[]{0, 0, 0, 0,
									DensityUtil.dp2px(10), DensityUtil
									.dp2px(10), DensityUtil.dp2px(10), DensityUtil
									.dp2px(10)}, Color.WHITE, line_color));
					pageDialog.positiveButton.setTextColor(Color.BLACK);
					pageDialog.positiveButton.setTextSize(14);
					break;
				case 1:
					pageDialog.positiveButton.setBackgroundDrawable(DrawableFactory
							.createRadiiSelector(new float[]{0, 0, 0, 0, 0,
									0, DensityUtil.dp2px(10), DensityUtil
									.dp2px(10)}, Color.WHITE, line_color));
					pageDialog.positiveButton.setTextColor(Color.BLACK);
					pageDialog.positiveButton.setTextSize(14);
					break;
				case 2:
					pageDialog.positiveButton.setBackgroundDrawable(DrawableFactory
							.createRadiusSelector(0, Color.WHITE, line_color));
					pageDialog.positiveButton.setTextColor(Color.BLACK);
					pageDialog.positiveButton.setTextSize(14);
					break;
				default:
					break;
				}


				int line_color23 = Color.parseColor("#ff3100");
				int bj_color13 = Color.parseColor("#AAff3100");


				switch (pageDialog.buttonMode) {
				case 1:
					pageDialog.neutralButton.setBackgroundDrawable(DrawableFactory
							.createRadiiSelector(new float[]{0, 0, 0, 0,
									DensityUtil.dp2px(10), DensityUtil
									.dp2px(10), 0, 0}, line_color23, bj_color13));
					pageDialog.neutralButton.setTextColor(Color.WHITE);
					pageDialog.neutralButton.setTextSize(14);
					break;
				case 2:
					pageDialog.neutralButton.setBackgroundDrawable(DrawableFactory
							.createRadiusSelector(0, line_color23, bj_color13));
					pageDialog.neutralButton.setTextColor(Color.WHITE);
					pageDialog.neutralButton.setTextSize(14);
					break;
				default:
					break;
				}
				// The page input is inflated into extraLayout here, so pageEdit exists only from
				// this point on. onDefaultSort reads it later, when the confirm action fires.
				pageDialog.pageView = (LinearLayout) LayoutInflater
						.from(pageDialog.context).inflate(R.layout.view_yeshu, null);

				pageDialog.pageEdit = (EditText) pageDialog.pageView
						.findViewById(R.id.zuidi);
				pageDialog.pageEdit.setBackgroundDrawable(DrawableFactory
						.createRadiusSelector(DensityUtil.dp2px(15), Color
								.parseColor("#F6F6F6"), Color.parseColor("#F6F6F6")));

				pageDialog.extraLayout.setVisibility(View.VISIBLE);

				pageDialog.extraLayout.addView(pageDialog.pageView,
						ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(36));
				pageDialog.extraLayout.setPadding(0, 0, 0, DensityUtil.dp2px(20));
				pageDialog.dialog.show();
			}
		});
		// A "types" value of 4 renders a poster from the first image at once and updates the
		// selection count.
		if (jsonresult.optInt("types") == 4) {

			if (images
					.size() > 0) {
				loadPage(0);
			}


			onSelectionChanged();
		}
		// An "xtypes" value of 4 does the same, and also hides two sections and makes the
		// recommendation box 200dp tall.
		if (jsonresult.optInt("xtypes") == 4) {

			if (images
					.size() > 0) {
				loadPage(0);
			}


			onSelectionChanged();
			findViewById(R.id.zhong_hui1).setVisibility(View.GONE);
			findViewById(R.id.zhong_hui2).setVisibility(View.GONE);
			try {
				LinearLayout.LayoutParams xx2 = (LinearLayout.LayoutParams)
						tuijian.getLayoutParams();
				xx2.height = DensityUtil.dp2px(200);
				tuijian.setLayoutParams(xx2);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Type 0 renders no poster, so autoShare is called right away; it only shares in faxian
		// mode.
		if (jsonresult.optInt("types") == 0) {
			autoShare();
		}
		// Type 0 locks the list and uses "good_hfwa" as the share text, or an empty one. Type 2
		// locks the list, hides the toggles, sets a fixed hint and starts rendering posters from
		// goods index 0. Other types use "good_hfwa" when present, and otherwise build the text
		// with fillTemplate.
		if (jsonresult.optInt("types", 0) == 0) {
			adapter.disabled = true;
			fabu.setVisibility(View.GONE);
			if (jsonresult.optString("good_hfwa").length() > 0) {
				edt.setTexts2(jsonresult.optString("good_hfwa"));
			} else {
				edt.setTexts2("");
			}
		} else if (jsonresult.optInt("types", 0) == 2) {
			adapter.disabled = true;
			fabu.setVisibility(View.GONE);
			huifuwenan_xz.setVisibility(View.GONE);
			huifuwenan_xz_2.setVisibility(View.GONE);
			edt.setTexts2("喜欢哪个,打开图片,长按识别 二维码即可");
			try {
				LinearLayout.LayoutParams ll2_ = (LinearLayout.LayoutParams)
						tuijian.getLayoutParams();
				ll2_.height = DensityUtil.dp2px(100);
				edt.setLayoutParams(ll2_);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			loadPosters(0);
		} else {

			if (jsonresult.optString("good_hfwa").length() > 0) {
				edt.setTexts2(jsonresult.optString("good_hfwa"));
			} else {
				fillTemplate();
			}


		}
	}


	/**
	 * Puts the saved template, filled in, into the share editor. It does nothing for types 0 and 2
	 * or when "good_hfwa" is present, so the toggles never overwrite those texts. Disabled parts
	 * disappear completely: with the order link off, {url} and its trailing newline are both
	 * removed.
	 */
	private void fillTemplate() {
		String text;
		if (jsonresult.optInt("types", 0) == 0 || jsonresult.optInt("types", 0) == 2
				|| jsonresult.optString("good_hfwa").length() > 0) {
			return;
		}
		text = template;
		text = StringUtil.replace(text, "{title}", binaoti);
		text = StringUtil.replace(text, "{price}", currentPrice);
		text = StringUtil.replace(text, "{endPrice}", end_price);
		// {desc} gets its own line with a heading only when there is recommendation text.
		if (bimiaoshuandu.length() > 0) {
			text = StringUtil.replace(text, "{desc}", "\n【推荐理由】" + bimiaoshuandu);
		} else {
			text = StringUtil.replace(text, "{desc}", "");
		}
		if (isOrderEnabled()) {
			text = StringUtil.replace(text, "{url}", "【优惠下单地址】:" + biurl + "\n");
		} else {
			text = StringUtil.replace(text, "{url}", "");
		}
		if (isTaokoulingEnabled()) {
			text = StringUtil.replace(text, "{tkl}", "【淘口令】:" + bitaokouling);
		} else {
			text = StringUtil.replace(text, "{tkl}", "");
		}
		edt.setTexts2(text);
	}

	/**
	 * Width in pixels of the default display, taken from its metrics.
	 */
	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int a = dm.widthPixels;
		return a;
	}

	/**
	 * Renders one poster for the item at position. An existing file with the derived name is
	 * reused; otherwise the info panel is filled, the item's image is loaded into loadImage, and
	 * PosterFetchTask builds and saves the poster. In both paths the item is replaced by the
	 * poster at index 0, and autoShare runs.
	 */
	protected final void loadPage(int position) {
		loadingDialog.setPrompt("获取中...");
		loadingDialog.show();
		// The file name joins the channel, the item id, either activity_id or
		// TimeUtil.currentTimestamp(1), and the item map's hashCode. PosterFetchTask builds the
		// same name when it saves.
		String weizhi = dir + "/Img_tw_" + application.getChannel() + "_"
				+ jsonresult.optString("item_id") + ((jsonresult.optString("activity_id")
				.length() > 0) ? jsonresult.optString("activity_id") : TimeUtil
				.currentTimestamp(1)) + adapter.items.get(position).hashCode()
				+ ".png";

		if (FileUtil.exists2(weizhi)) {
			posterPath = weizhi;

			// The source item is removed and the poster is inserted at index 0. With 5 items and
			// position 2, old items 0 and 1 move to 1 and 2, while items 3 and 4 keep their
			// places.
			adapter.items.remove(position);
			adapter.items.add(0, SelectableImageAdapter.createItem("file://"
					+ posterPath, ""));
			adapter.items.get(0).put("xuanzhong", "1");


			adapter.notifyDataSetChanged();
			mRecyclerView.scrollToPosition(0);
			onSelectionChanged();
			loadingDialog.dismiss();
			autoShare();
			return;
		}
		// The title starts with an inline image whose src is a drawable resource id. The
		// ImageGetter below parses that number and loads it, and returns null when the resource is
		// missing.
		String tmFlag = tm.equals("1") ? "<img src='2131231318'>"
				: "<img src='2131231308'>";
		String titleHtml = tmFlag + binaoti;
		if (jsonresult.optString("good_jj").length() > 0) {
			wenandi_zl.setVisibility(View.VISIBLE);
			wenandi_zl2.setVisibility(View.GONE);
			wenandi.setText(Html.fromHtml(jsonresult.optString("good_jj")));
		} else {
			wenandi_zl2.setVisibility(View.VISIBLE);
			wenandi_zl.setVisibility(View.GONE);
		}
		biaoti.setText(Html.fromHtml(titleHtml, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				int id = Integer.parseInt(source);
				Drawable d = null;
				try {
					d = ContextCompat.getDrawable(Shengcheng2.this, id);
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
				return d;
			}
		}, null));

		yuanjia.setText("现价 ¥" + currentPrice);
		// The original price is shown struck through next to the coupon amount and the final
		// price.
		yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		dazhe.setText(coupon_price + "元");
		shiji.setText(end_price);

		// The poster is built only after the image has loaded. On failure the dialog closes and
		// autoShare still runs with the list unchanged.
		ImageLoader.getInstance().displayImage(adapter.items.get(position).get("img"), loadImage,
				application.imageOptions, new com.c.a.b.f.LoadingListener() {
					@Override
					public void onLoadingFailed(View view) {
						Toast.makeText(getApplicationContext(), "图片加载失败", Toast.LENGTH_LONG).show();
						loadingDialog.dismiss();
						autoShare();
					}

					@Override
					public void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap) {
						// The loaded bitmap goes to PosterFetchTask on a new thread, which then
						// starts an AsyncTask for the QR code.
						new Thread(new PosterFetchTask(position, paramBitmap)).start();
					}
				});
		// The title is two thirds of the screen width minus 10dp, less another 5dp. On a 1080px
		// screen where dp2px(10) is 30 and dp2px(5) is 15, that gives (1080-30)/3*2-15 = 685.
		int jiazhw = (getScreenWidth() - DensityUtil.dp2px(10)) / 3 * 2 - DensityUtil.dp2px(5);
		imageWidth = jiazhw;
		LinearLayout.LayoutParams ll2_ = (LinearLayout.LayoutParams) biaoti.getLayoutParams();
		ll2_.width = jiazhw;
		biaoti.setLayoutParams(ll2_);
	}


	/**
	 * Image URLs from the JSON for non-goods types; the list stays empty for type 2.
	 */
	ArrayList<String> images;
	ArrayList<JSONObject> goods;
	Bitmap morentu;
	LoadingDialog loadingDialog;
	HintDialog hintDialog;
	/**
	 * Replaced on every shareImages call; fenxiang reads its targetListener right after that call.
	 */
	ShareDialog shareHelper;
	SelectableImageAdapter adapter;
	RecyclerView mRecyclerView;
	TextView fabu;
	TextView fabu2;
	TextView fabu3;
	ImageView moneyicon;
	ImageView youjiantou;
	View zongbj;

	String binaoti = "";
	String currentPrice = "";
	String end_price = "";
	String bimiaoshuandu = "";
	String bitaokouling = "";
	String biurl = "";

	/**
	 * Share-text editor: setTexts2 and getTexts2 fill and copy it, and saveCopyText stores
	 * getTexts.
	 */
	Biaoqingbianji edt;
	Biaoqingbianji tuijian;
	String coupon_price = "";
	String fxje = "";
	/**
	 * "1" selects the first title icon in the poster; any other value selects the second.
	 */
	String tm = "0";
	TextView yuanjia;
	TextView dazhe;
	TextView shiji;
	TextView dialogtupian;
	TextView tvtuijian;

	ImageView loadQr;

	/**
	 * Info panel with title, prices and QR code. It is captured into a bitmap and placed under the
	 * product image in each poster.
	 */
	View zl;
	ImageView loadImage;
	TextView biaoti;
	TextView wenandi;
	View wenandi_zl;
	View wenandi_zl2;
	ImageView imageview;
	String dir;
	/**
	 * Measures the view with UNSPECIFIED specs, builds its drawing cache and returns that bitmap.
	 * Callers treat a null result as a failed poster and move on.
	 */
	public static Bitmap captureView(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		view.buildDrawingCache();

		Bitmap returnedBitmap = view.getDrawingCache();
		if (returnedBitmap != null)
			System.out.println("这不是null" + "de1");
		else
			System.out.println("这null" + "null" + "l" + "nul" + "n" + "l" + "ul");
		return returnedBitmap;
	}

	/**
	 * NameNotFoundException from the package manager means the package is not installed.
	 */
	private boolean isAppInstalled(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	/**
	 * Creates a new ShareDialog and asks it to share the paths, passing a newline-separated list
	 * of target activity class names.
	 */
	public final void shareImages(List<String> urlList) {
		shareHelper = new ShareDialog(this, this, fromFaxian);
		tuijian.getTexts();
		shareHelper.share(urlList, "com.tencent.mm.ui.tools.ShareImgUI\ncom.tencent" +
				".mm" +
				".ui" +
				".tools.ShareToTimeLineUI\ncom.tencent.mobileqq.activity.JumpActivity" +
				"\ncom" +
				"" +
				".qzonex.module.operation.ui.QZonePublishMoodActivity");


	}

	String apiUrl1;
	String apiUrl2;
	/**
	 * Share template read from the "moren"/"muban" preference, with a default. It is read once,
	 * when the activity is constructed; fillTemplate replaces {title}, {price}, {endPrice},
	 * {desc}, {url} and {tkl}.
	 */
	String template = PrefsUtil.getStringWithDefault("moren", "muban", "{title}\n【" +
			"原价】{price}元\n【券后价】{endPrice}元{desc}\n{url}{tkl}");
	/**
	 * Two header slots shared by both fetch requests.
	 */
	String[] headerNames = new String[2];
	String[] headerValues = new String[2];
	/**
	 * Every URL already in the list, joined into one string; the fetch callbacks check new URLs
	 * against it.
	 */
	String image_urls = "";
	/**
	 * 1 when started with faxian=1: the body is hidden, sharing starts by itself, and onDismiss2
	 * closes the screen. onCancel resets it to 0.
	 */
	int fromFaxian = 0;
	int imageWidth = 100;

	/**
	 * Counts the items flagged "1", shows the count, and schedules a full adapter refresh 300 ms
	 * later. Pending message 0 is removed first, so a burst of changes leads to a single refresh.
	 */
	@Override
	public final void onSelectionChanged() {

		int seleCount = 0;
		for (int j = 0; j < adapter.items.size(); j++) {
			if (adapter.items.get(j).get("xuanzhong").equals("1")) {
				seleCount = seleCount + 1;
			}
		}

		dialogtupian.setText(String.valueOf(seleCount));

		refreshHandler.removeMessages(0);
		refreshHandler.sendEmptyMessageDelayed(0, 300);
	}

	/**
	 * Redraws every list row once the selection changes settle.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			adapter.notifyItemRangeChanged(0, adapter.getItemCount());
		}
	};


	/**
	 * Builds the single-item poster: the product bitmap, scaled to the panel's width, on top and
	 * the captured info panel below, saved as a PNG. The constructor clears posterPath, and the UI
	 * step only builds a poster while posterPath is still empty.
	 */
	public final class PosterFetchTask implements Runnable {

		Bitmap nnmap;
		int position = 0;

		public PosterFetchTask(int inP, Bitmap kk) {
			position = inP;
			posterPath = "";
			nnmap = kk;
		}
		android.graphics.Bitmap bitmap;

		@Override
		public void run() {
			new AsyncTask() {
				@Override
				protected Object doInBackground(Object[] p1) {
					// The QR code for the item URL is built off the main thread.
					bitmap = QrCodeUtil.createQrBitmap(biurl, 500, morentu);
					return null;
				}

				@Override
				protected void onPostExecute(Object res) {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (posterPath.length() == 0) {
								if (bitmap != null) {
									loadQr.setImageBitmap(bitmap);
									zl.invalidate();
									Bitmap flashbitmap = captureView(zl);
									if (flashbitmap == null) {
										loadingDialog.dismiss();
										autoShare();
										return;
									}

									Bitmap resizedBmp;
									int w2 = 0;
									int h2 = 0;
									try {
										h2 = flashbitmap.getHeight();
										w2 = flashbitmap.getWidth();
									} catch (Exception e2) {
										e2.printStackTrace();
									}
									int w1 = 0;
									int h1 = 0;
									try {
										w1 = nnmap.getWidth();
										h1 = nnmap.getHeight();
									} catch (Exception e1) {
										e1.printStackTrace();
									}


									// Scaling keeps the photo's aspect ratio at the panel's width.
									// An 800x1200 photo with a 1000x400 panel gives h = 1.5*1000 =
									// 1500, so the poster is 1000x1900 with the panel from y=1500.
									int w = w2;
									int h = (int) (((double) h1 / w1) * w2);
									int b = h2 + h;
									resizedBmp = Bitmap.createBitmap(w2, b,
											Bitmap.Config.ARGB_8888);

									android.graphics.Paint paint2 = new android.graphics.Paint(
											android.graphics.Paint.ANTI_ALIAS_FLAG);
									paint2.setStrokeWidth(1);
									paint2.setAntiAlias(true);
									android.graphics.Canvas canvas = new android.graphics
											.Canvas(resizedBmp);
									android.graphics.Rect dst = new android.graphics
											.Rect();
									dst.left = 0;
									dst.top = 0;
									dst.right = w;
									dst.bottom = h;
									canvas.drawBitmap(nnmap, null, dst, paint2);
									android.graphics.Rect dst1 = new android.graphics
											.Rect();
									dst1.left = 0;
									dst1.top = h;
									dst1.right = w2 ;
									dst1.bottom = b;
									canvas.drawBitmap(flashbitmap, null, dst1, paint2);

									// Only a positive scaled height leads to a saved poster.
									if (h > 0) {
										// Uses the same name formula as loadPage, so a later
										// loadPage that derives the same name finds this file and
										// skips rendering.
										String pathPoster = dir + "/Img_tw_" +
												application.getChannel() + "_" +
												jsonresult.optString("item_id") +
												((jsonresult.optString("activity_id").length()
														> 0) ?
														jsonresult.optString("activity_id") :
														TimeUtil.currentTimestamp
																(1)) + adapter.items.get(position)
														.hashCode() + ".png";

										posterPath = pathPoster;
										// Once the file is written, the source item is swapped for
										// the selected poster at index 0, the list refreshes and
										// autoShare runs.
										new BitmapSaver(pathPoster, resizedBmp, new BitmapSaver.SaveCallback() {
											@Override
											public void onSaved() {


												adapter.items.remove(position);
												adapter.items.add(0, SelectableImageAdapter
														.createItem("file://" + posterPath,
																""));
												adapter.items.get(0).put("xuanzhong", "1");

												adapter.notifyDataSetChanged();
												mRecyclerView.scrollToPosition(0);
												onSelectionChanged();
												loadingDialog.dismiss();
												autoShare();
											}
										});


									}
								} else {
									loadingDialog.dismiss();
									autoShare();

								}
							}
						}
					});
				}
			}.execute();
		}

	}

	/**
	 * Builds the poster for goods[position] the same way as PosterFetchTask, but appends it to the
	 * list and then calls loadPosters with the next index. Goods are therefore rendered one at a
	 * time, each step moved on by this task or by the load-failure callback.
	 */
	public final class PosterLoadTask implements Runnable {
		int position = 0;
		android.graphics.Bitmap bitmap2;
		public PosterLoadTask(int p, Bitmap mBitmap) {
			position = p;
			bitmap2 = mBitmap;
		}

		android.graphics.Bitmap bitmap22;

		@Override
		public void run() {
			new AsyncTask() {
				@Override
				protected Object doInBackground(Object[] p1) {
					// Each goods entry's QR code encodes that entry's own "url".
					bitmap22 = QrCodeUtil.createQrBitmap(goods.get(position).optString("url"), 500, morentu);
					return null;
				}

				@Override
				protected void onPostExecute(Object res) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (bitmap22 != null) {
								loadQr.setImageBitmap(bitmap22);
								zl.invalidate();
								Bitmap flashbitmap = captureView(zl);
								if (flashbitmap == null) {
									// A failed capture skips this entry and continues with the
									// next one.
									loadPosters(position + 1);
									return;
								}

								Bitmap resizedBmp;

								int w2 = 0;
								int h2 = 0;
								try {
									w2 = flashbitmap.getWidth();
									h2 = flashbitmap.getHeight();
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								int w1 = 0;
								int h1 = 0;
								try {
									w1 = bitmap2.getWidth();
									h1 = bitmap2.getHeight();
								} catch (Exception e1) {
									e1.printStackTrace();
								}


								int w = w2;
								int h = (int) (((double) h1 / w1) * w2);
								// When the scaled height is 0, for example because bitmap2's
								// height could not be read, the photo area takes the panel's
								// height.
								if (h == 0) {
									h = h2;
								}
								int b = h2 + h;
								resizedBmp = Bitmap.createBitmap(w2, b,
										Bitmap.Config.ARGB_8888);
								android.graphics.Paint paint2 = new android.graphics
										.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
								paint2.setStrokeWidth(1);
								android.graphics.Canvas canvas = new android.graphics
										.Canvas(resizedBmp);
								android.graphics.Rect dst = new android.graphics
										.Rect();
								dst.left = 0;
								dst.top = 0;
								dst.right = w;
								dst.bottom = h;
								canvas.drawBitmap(bitmap2, null, dst, paint2);
								android.graphics.Rect dst1 = new android.graphics
										.Rect();
								dst1.left = 0;
								dst1.top = h;
								dst1.right = w2 ;
								dst1.bottom = b;
								canvas.drawBitmap(flashbitmap, null, dst1, paint2);

								if (h > 0) {
									// This name has no item hashCode, so it matches the name
									// loadPosters checks before rendering.
									String pathPoster = dir + "/Img_tw_" +
											application.getChannel() + "_" +
											goods.get(position).optString("item_id") +
											((goods.get(position).optString("activity_id").length()
													> 0) ?
													goods.get(position).optString("activity_id") :
													TimeUtil.currentTimestamp
															(1)) + ".png";

									posterPath = pathPoster;
									// onSaved only refreshes the count; the item below is added at
									// once, before the file is written.
									new BitmapSaver(pathPoster, resizedBmp, new BitmapSaver.SaveCallback() {
										@Override
										public void onSaved() {
											onSelectionChanged();
										}
									});

									adapter.items.add(
											SelectableImageAdapter.createItem("file://"
															+ posterPath,
													goods.get(position).optString("fxje")));
									adapter.items.get(adapter.items.size() - 1)
											.put("xuanzhong", "1");

									adapter.notifyDataSetChanged();
									onSelectionChanged();
									// position counts goods entries. After the last one, the
									// dialog closes and autoShare runs; otherwise loadImage is
									// cleared so the next load starts from an empty view.
									position = position + 1;
									if (position >= goods.size()) {
										loadingDialog.dismiss();
										autoShare();
										return;
									}
									loadImage.setImageBitmap(null);
									loadImage.invalidate();
									loadPosters(position);
								}
							}
						}
					});
				}
			}.execute();
		}

	}

	/**
	 * Walks goods from index i. Entries with item_id "88888" only add their thumbnail as a
	 * selected item, and entries whose "status" is not "0" are skipped. For a status "0" entry an
	 * existing poster file is reused; otherwise the panel is filled, the image load starts, and
	 * the method returns so that its callback continues the walk. Reaching the end closes the
	 * dialog and runs autoShare.
	 */
	protected final void loadPosters(int i) {
		for (int i7 = i; i7 < goods.size(); i7++) {
			if (goods.get(i7).optString("item_id").equals("88888")) {
				ImageLoader.getInstance().displayImage(ImageUrlUtil.thumbnail300(goods.get(i7).optString("main_url"))
						, imageview, application.imageOptions);
				adapter.items.add(SelectableImageAdapter.createItem
						(ImageUrlUtil.thumbnail300(goods.get(i7).optString("main_url")), ""));
				adapter.items.get(adapter.items.size() - 1).put("xuanzhong", "1");


				adapter.notifyDataSetChanged();
				onSelectionChanged();
				continue;
			}

			if (goods.get(i7).optString("status", "0").equals("0")) {
				// For i7 = 2 of 5 goods, the prompt shows (3/5).
				loadingDialog.setPrompt("获取海报中...");
				loadingDialog.show();
				loadingDialog.setPrompt("获取海报中(" + (i7 + 1) + "/" +
						goods.size() + ")...");

				String weizhi = dir + "/Img_tw_" + application.getChannel() + "_"
						+ goods.get(i7).optString("item_id") + ((goods.get(i7).optString("activity_id")
						.length() > 0) ? goods.get(i7).optString("activity_id") : TimeUtil
						.currentTimestamp(1)) + ".png";

				if (FileUtil.exists2(weizhi)) {
					adapter.items.add(SelectableImageAdapter.createItem("file://"
							+ weizhi, goods.get(i7).optString("fxje")));
					adapter.items.get(adapter.items.size() - 1).put("xuanzhong", "1");


					adapter.notifyDataSetChanged();
					onSelectionChanged();
					continue;
				}

				String tmFlag = goods.get(i7).optString("tm", "0").equals("1") ? "<img src='2131231318'>"
						: "<img src='2131231308'>";

				String titleHtml = tmFlag + goods.get(i7).optString("good_title");
				if (goods.get(i7).optString("good_jj").length() > 0) {
					wenandi_zl.setVisibility(View.VISIBLE);
					wenandi_zl2.setVisibility(View.GONE);
					wenandi.setText(Html.fromHtml(goods.get(i7).optString("good_jj")));
				} else {
					wenandi_zl2.setVisibility(View.VISIBLE);
					wenandi_zl.setVisibility(View.GONE);
				}
				biaoti.setText(Html.fromHtml(titleHtml, new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						int id = Integer.parseInt(source);
						Drawable d = null;
						try {
							d = ContextCompat.getDrawable(Shengcheng2.this, id);
							d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}
						return d;
					}
				}, null));
				yuanjia.setText("现价 ¥" + goods.get(i7).optString("good_price"));
				yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				dazhe.setText(goods.get(i7).optString("coupon_price") + "元");
				shiji.setText(goods.get(i7).optString("end_Price"));
				// A final copy of the index for the listener, which resumes the walk from position
				// + 1.
				final int position = i7;
				ImageLoader.getInstance().displayImage(goods.get(i7).optString("main_url"), loadImage,
						application.imageOptions, new com.c.a.b.f.LoadingListener() {
							@Override
							public void onLoadingFailed(View view) {
								Toast.makeText(getApplicationContext(), "图片加载失败", Toast.LENGTH_LONG).show();
								loadPosters(position + 1);
							}

							@Override
							public void onLoadingComplete(String paramString, View paramView,
										  Bitmap paramBitmap) {
								new Thread(new PosterLoadTask(position, paramBitmap)).start();
							}
						});
				int jiazhw = (getScreenWidth() - DensityUtil.dp2px(10)) / 3 * 2 - DensityUtil.dp2px
						(5);
				imageWidth = jiazhw;
				LinearLayout.LayoutParams ll2_ = (LinearLayout.LayoutParams) biaoti
						.getLayoutParams();
				ll2_.width = jiazhw;
				biaoti.setLayoutParams(ll2_);

				// Returns here so that PosterLoadTask, or the failure callback, carries the walk
				// on to the next index.
				return;
			} else {
				continue;
			}


		}


		loadingDialog.dismiss();
		autoShare();
	}


	Drawable rightsel;
	Drawable rightno;
	TextView huifuwenan_xz;
	TextView huifuwenan_xz_2;
	TextView tuijianwenan_xz;
	PriceFilterDialog pageDialog;

	TextView xg;

	/**
	 * The toggles are stored in the "wzpeizhi" preferences, so they outlive this screen. The tkl
	 * line defaults to off and the order link to on.
	 */
	public static void setTaokoulingEnabled(boolean enabled) {
		PrefsUtil.putBoolean("wzpeizhi", "shezhikouling", enabled);
	}

	public static boolean isTaokoulingEnabled() {
		return PrefsUtil.getBoolean3("wzpeizhi", "shezhikouling", false);
	}

	public static void setOrderEnabled(boolean enabled) {
		PrefsUtil.putBoolean("wzpeizhi", "shezhixiadan", enabled);
	}

	public static boolean isOrderEnabled() {
		return PrefsUtil.getBoolean3("wzpeizhi", "shezhixiadan", true);
	}

	/**
	 * Updates both check marks from the stored toggles, then rebuilds the share text.
	 */
	public final void refeshRights() {
		huifuwenan_xz.setCompoundDrawables((isOrderEnabled() ? rightsel : rightno), null, null,
				null);
		huifuwenan_xz_2.setCompoundDrawables((isTaokoulingEnabled() ? rightsel : rightno), null
				, null, null);

		fillTemplate();
	}


	/**
	 * Stores the share editor's text under "lswenanfuzhi" before each share.
	 */
	public final void saveCopyText() {
		PrefsUtil.putString("wzpeizhi", "lswenanfuzhi", edt.getTexts());
	}


	@Override
	public void onCancel() {

		fromFaxian = 0;
		zongbj.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDismiss2() {
		if (fromFaxian == 1) {
			finish();

			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		//友盟统计代码：
		MobclickAgent.onPageEnd("Shengcheng");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {

		super.onResume();
		//友盟统计代码：
		MobclickAgent.onPageStart("Shengcheng");
		MobclickAgent.onResume(this);
	}

	/**
	 * Copies each path into a folder under the app's cache directory, registers every copy, then
	 * shows one toast. dir2 must be set before saveImage uses it.
	 */
	private void saveImages(List<String> list) {
		dir2 = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(this, "/掌上券").toString();
		for (int i = 0; i < list.size(); i++) {
			String str1 = list.get(i);
			saveImage(str1);
		}
		DensityUtil.showToast("图片以保存到<掌上券>文件夹");
	}

	/**
	 * Copies one file, inserts it into MediaStore and sends a media-scan broadcast for it. The
	 * returned path is not used by saveImages.
	 */
	private String saveImage(String str) {
		String imgName = "Img_zsq_" + TimeUtil.currentTimestamp(1) + ".png";
		String path = dir2 + "/" + imgName;
		FileUtil.copyFile(str, path);
		try {

			MediaStore.Images.Media.insertImage(getContentResolver(), path, imgName, dir2);
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		}
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)
		));

		return path;

	}

	/**
	 * Only in faxian mode: acts as a tap on the general share button, which opens the share dialog
	 * with every selected image.
	 */
	public final void autoShare() {
		if (fromFaxian == 1) {
			fenxiang(findViewById(R.id.lk_share_fenxiang));
		}
	}

	/**
	 * Builds local paths for the selected images the same way as actionHandler case 2, then acts
	 * on the button id. The tkl button copies the token and returns before the empty-selection
	 * check. App buttons check the target package, save the text, open the dialog and pick the
	 * target at once; the save button copies the files; the general buttons only open the dialog.
	 */
	public void fenxiang(View v) {
		List<String> 图片地址数组 = new ArrayList<String>();
		for (int i = 0; i < adapter.items.size(); i++) {
			if (adapter.items.get(i).get("xuanzhong").equals("1")) {
				if (adapter.items.get(i).get("img").contains("file://")) {
					图片地址数组.add(StringUtil.replace(adapter.items.get(i).get("img"), "file://", ""));
				} else {
					String bendiUrl;

					bendiUrl = ImageLoader.getInstance().getDiskCache().get(adapter.items.get(i).get("img"))
							.toString();
					if (FileUtil.exists2(bendiUrl) && bendiUrl.contains(".png") == false) {
						if (FileUtil.exists2(bendiUrl + ".png")) {
							图片地址数组.add(bendiUrl + ".png");
						} else {
							if (FileUtil.copyFile(bendiUrl, bendiUrl + ".png")) {
								图片地址数组.add(bendiUrl + ".png");
							}
						}
					}

				}
			}
		}
		if (v.getId() == R.id.lk_share_taokouling) {
			DensityUtil.copyToClipboard(bitaokouling);
			Toast.makeText(this, "淘口令已复制", Toast.LENGTH_LONG).show();
			return;
		} else if (图片地址数组.size() == 0) {
			Toast.makeText(getApplicationContext(), "请选择分享图片", Toast.LENGTH_LONG).show();
			return;
		}
		switch (v.getId()) {
		case R.id.lk_share_weixin:

			if (isAppInstalled("com.tencent.mm")) {
				saveCopyText();
				shareImages(图片地址数组);
				shareHelper.targetListener.onTargetPicked("com.tencent.mm",
						"com.tencent.mm.ui.tools.ShareImgUI");
			} else {
				Toast.makeText(getApplicationContext(), "请安装微信", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.lk_share_weixin_frient:

			if (isAppInstalled("com.tencent.mm")) {
				saveCopyText();
				shareImages(图片地址数组);
				shareHelper.targetListener.onTargetPicked("com.tencent.mm",
						"com.tencent.mm.ui.tools.ShareToTimeLineUI");
			} else {
				Toast.makeText(getApplicationContext(), "请安装微信", Toast.LENGTH_LONG).show();
			}

			break;

		case R.id.lk_share_qq:

			if (isAppInstalled("com.tencent.mobileqq")) {
				saveCopyText();
				shareImages(图片地址数组);
				shareHelper.targetListener.onTargetPicked("com.tencent.mobileqq",
						"com.tencent.mobileqq.activity.JumpActivity");
			} else {
				Toast.makeText(getApplicationContext(), "请安手机QQ", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.lk_share_kj:

			if (isAppInstalled("com.qzone")) {
				saveCopyText();
				shareImages(图片地址数组);
				shareHelper.targetListener.onTargetPicked("com.qzone",
						"com.qzonex.module.operation.ui.QZonePublishMoodActivity");
			} else {
				Toast.makeText(getApplicationContext(), "请安QQ空间", Toast.LENGTH_LONG).show();
			}

			break;


		case R.id.lk_share_gengduo:
			saveCopyText();
			shareImages(图片地址数组);
			shareHelper.targetListener.onTargetPicked("gengduo", "gengduo");
			break;
		case R.id.lk_share_baocun:
			saveImages(图片地址数组);
			break;
		// Has no break of its own, so it falls through to the handling of gengduo.
		case R.id.lk_share_fenxiang:

		case R.id.gengduo:
			saveCopyText();
			shareImages(图片地址数组);

			break;
		}
	}

	/**
	 * Set by saveImages just before saveImage builds paths from it.
	 */
	String dir2;
	/**
	 * Path of the poster built most recently; each PosterFetchTask constructor clears it.
	 */
	String posterPath = "";

	/**
	 * With result code 2 from the template editor, the stored template is read again, with its own
	 * default, and filled by plain substitution, without the headings or toggles that fillTemplate
	 * applies.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 26) {
			if (resultCode == 2) {
				String muban222222 = PrefsUtil.getStringWithDefault("moren", "muban",
						"{title}\n【在售价】{price}\n【券后价】{endPrice}\n【下单链接】{url}" +
								"\n" +
								"{desc}\n-------------------\n复制这条信息，{tkl}" +
								",打开【手机淘宝】即可查看");

				muban222222 = StringUtil.replace(muban222222, "{title}", binaoti);
				muban222222 = StringUtil.replace(muban222222, "{price}", currentPrice);
				muban222222 = StringUtil.replace(muban222222, "{endPrice}", end_price);
				muban222222 = StringUtil.replace(muban222222, "{url}", biurl);
				muban222222 = StringUtil.replace(muban222222, "{desc}", bimiaoshuandu);
				muban222222 = StringUtil.replace(muban222222, "{tkl}", bitaokouling);


				edt.setTexts2(muban222222);
				return;

			} else {
				return;
			}
		}

	}

}
