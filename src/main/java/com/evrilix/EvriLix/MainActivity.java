package com.evrilix.EvriLix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lormemex.share.duihua.ShareDialog2;
import com.selrorio.keshi.CountdownHandler;
import com.lormemex.zsqdlb.util.FileUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;
import com.evlenia.bwe.StatusBarHelper;
import com.d.a.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	ArrayList<String> imageUrls;

	ImagePagerAdapter adapter;
	ViewPager viewPager;
	RelativeLayout rootLayout;

	/**
	 * Always ends with "/" once onCreate runs, because saveImage appends a bare file name to it.
	 */
	String saveDir = "";

	/**
	 * Start page from the intent, reset to 0 when no list was passed; later page changes do not
	 * update it.
	 */
	int position;
	TextView counterView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatusBarHelper.applyImmersive(this, new View[0]);

		// The directory is resolved for the relative path "/DCIM/Camera" and made to end with a
		// slash.
		saveDir = StorageUtils.getOwnCacheDirectory(this, "/DCIM/Camera").toString() + "/";

		viewPager = new ViewPager(this);
		viewPager.setBackgroundColor(Color.BLACK);
		rootLayout = new RelativeLayout(this);
		counterView = new TextView(this);

		// Missing extras make getExtras() return null, so the lookups throw; the exception is
		// swallowed and imageUrls stays null for the check below.
		try {
			Bundle bundle = getIntent().getExtras();
			imageUrls = bundle.getStringArrayList("img");
			position = getIntent().getExtras().getInt("weizhi");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Falling back to an empty list keeps getCount and the counter text from dereferencing
		// null.
		if (imageUrls == null) {
			position = 0;
			imageUrls = new ArrayList<String>();
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		counterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
		counterView.setTextColor(Color.WHITE);
		// The counter is one-based, so start index 2 in a list of five reads "3/5".
		counterView.setText((position + 1) + "/" + imageUrls.size());

		// No layout is set with setContentView; the root is added directly, and the counter is
		// added after the pager so it draws on top of it.
		addContentView(rootLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		rootLayout.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.addView(counterView, layoutParams);

		adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// The counter follows the selected page, so swiping to index 4 of 5 shows "5/5".
				counterView.setText((arg0 + 1) + "/" + imageUrls.size());
			}

		});
		adapter.notifyDataSetChanged();

		// This call comes after the adapter is attached, so the page at the requested index exists
		// when it is selected.
		viewPager.setCurrentItem(position);

	}

	/**
	 * Resolves a long-pressed image to a local file and opens the share dialog for it;
	 * instantiateItem calls it directly, so it runs on the calling thread.
	 */
	CountdownHandler messageHandler = new CountdownHandler(MainActivity.this) {
		@Override
		public void dispatchMessage(final android.os.Message msg) {
			// The super call runs first; a null activity means the handler is detached, and sharing
			// is skipped.
			super.dispatchMessage(msg);
			if (this.activity == null)
				return;

			final Activity activity = MainActivity.this;

			final String path = (String) msg.obj;

			// 显示分享图片
			List<String> filePaths = new ArrayList<String>();
			// Local addresses are shared as-is after removing the scheme, with no ".png" handling.
			if (path.contains("file://")) {
				filePaths.add(StringUtil.replace(path,
						"file://", ""));
			} else {
				// Remote addresses use the file the image loader cached on disk. A copy named with
				// an added ".png" is reused if present and created otherwise, so repeated shares
				// copy only once.
				String filePath = ImageLoader.getInstance().getDiskCache().get(path)
						.toString();

				if (FileUtil.exists2(filePath)) {
					if (filePath.contains(".png")) {

					} else {
						// 增加后缀名
						if (FileUtil.exists2(filePath + ".png")) {
							filePaths.add(filePath + ".png"); // 已修改成功
						} else {
							if (FileUtil
									.copyFile(
											filePath,
											filePath
													+ ".png")) {
								filePaths.add(filePath + ".png"); // 已修改成功
							}
						}
					}
				}
			}
			// The dialog opens only when a usable path was found; otherwise a long press does
			// nothing visible.
			if (filePaths.size() > 0) {
				ShareDialog2 sd = new ShareDialog2(activity);
				sd.showSaveToast = false;
				sd.showSaveOption = true;
				// The third argument is a newline-separated list of activity class names passed to
				// ShareDialog2, with an empty string in between.
				sd.show(filePaths,
						"",
						"com.tencent.mm.ui.tools.ShareImgUI\n"
								+ "com.tencent.mm.ui.tools.ShareToTimeLineUI\n"
								+ "com.tencent.mobileqq.activity.JumpActivity\n"
								+ "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
			}

		}
	};

	/**
	 * One inflated layout per page; instantiateItem returns that layout itself, so
	 * isViewFromObject compares by identity and destroyItem can remove it directly.
	 */
	final class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			// Inflated with no parent so that it can be attached manually at the end of
			// instantiateItem.
			View imageLayout = LayoutInflater.from(MainActivity.this).inflate(
					R.layout.ok_gm_layout_view_detail, null, false);

			final PhotoView imageDetail = (PhotoView) imageLayout
					.findViewById(R.id.image_detail);
			final PhotoView imageThumbnail = (PhotoView) imageLayout
					.findViewById(R.id.image_thumbnail);
			final MaterialProgressBarx progbar = (MaterialProgressBarx) imageLayout
					.findViewById(R.id.progress);
			final ImageView baocun = (ImageView) imageLayout
					.findViewById(R.id.liulantu_baocun);
			final String imageUrl = imageUrls.get(position);
			final String thumbUrl = ProductLoader.getThumbnailUrl(
					MainActivity.this, imageUrl);

			// The path is resolved the same way as for sharing. If the ".png" copy fails, the raw
			// cache path is used, and saveImage copies that file into saveDir.
			baocun.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String path = imageUrls.get(position);

					String filePath = null;

					if (path.contains("file://")) {
						filePath = StringUtil.replace(path, "file://", "");
					} else {
						String filePath2 = ImageLoader.getInstance().getDiskCache().get(path)
								.toString();
						filePath = filePath2;

						if (FileUtil.exists2(filePath2)) {
							if (!filePath2.contains(".png")) {
								// 增加后缀名
								if (FileUtil.exists2(filePath2 + ".png")) {
									filePath = filePath2 + ".png"; // 已修改成功
								} else {
									if (FileUtil.copyFile(filePath2, filePath2
											+ ".png")) {
										filePath = filePath2 + ".png"; // 已修改成功
									}
								}
							}
						}
					}

					String savePath = saveImage(filePath);

					DensityUtil.showToast("已保存到相册\n" + savePath);

				}
			});

			// A cached full image is shown straight away with the progress bar and thumbnail
			// hidden. Otherwise the thumbnail stays visible only when it is already cached, and
			// the full image replaces it when loading completes.
			if (ProductLoader
					.isCached(imageUrl)) {
				baocun.setVisibility(View.VISIBLE);
				progbar.setVisibility(View.GONE);
				imageThumbnail.setVisibility(View.GONE);
				ProductLoader.displayImage(
						imageUrl, imageDetail, null);
			} else {

				boolean thumbDownloadComplete = ProductLoader
						.isCached(thumbUrl);
				if (thumbDownloadComplete)
					imageThumbnail.setVisibility(View.VISIBLE);

				ProductLoader.displayImage(
						thumbUrl, imageThumbnail, null);

				ProductLoader.displayImage(
						imageUrl, imageDetail, new com.c.a.b.f.SimpleLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								progbar.setVisibility(View.GONE);
								imageThumbnail.setVisibility(View.GONE);

								baocun.setVisibility(View.VISIBLE);
								// The detail view animates from the thumbnail's info, which is
								// read after the thumbnail has been hidden.
								imageDetail.animateFrom(imageThumbnail.getInfo());
							}
						});

			}

			// The detail view takes focus so that keyListener receives the back key.
			imageDetail.setFocusableInTouchMode(true);
			imageDetail.requestFocus();
			imageDetail.setOnKeyListener(keyListener);
			imageDetail.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// The message carries only the page's address in obj, which is what
					// messageHandler casts back to a String.
					Message msg = new Message();
					msg.obj = imageUrls.get(position);
					messageHandler.dispatchMessage(msg);

					return true;
				}
			});
			imageDetail.setOnClickListener(clickListener);

			imageDetail.setTag(position);
			imageDetail.enabled = true;

			view.addView(imageLayout);

			return imageLayout;
		}
	}

	/**
	 * Consumes both phases of the back key, but finishes only on key-up, so one press closes the
	 * viewer once; other keys pass through.
	 */
	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() != KeyEvent.ACTION_UP)
					return true;
				finish();
				return true;
			}
			return false;
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void finish() {
		super.finish();
		// The fade transition is applied right after super.finish() so that it replaces the
		// default exit animation.
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onPageStart in onResume under the same page name, so each visible period
		// is timed.
		MobclickAgent.onPageEnd("Tuwenliulan");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Tuwenliulan");
		MobclickAgent.onResume(this);
	}

	/**
	 * 保存图片
	 */
	public final String saveImage(String sourceImage) {
		// The timestamped name keeps saves from overwriting one another; the ".png" suffix is
		// fixed whatever the source format.
		String fileName = "Img_示例应用_"
				+ TimeUtil.currentTimestamp(1) + ".png";
		String filePath = saveDir + fileName;

		FileUtil.copyFile(sourceImage, filePath);

		try {
			// Registers the copied file with the MediaStore under fileName; a missing file is
			// caught and logged, and the broadcast still runs.
			MediaStore.Images.Media.insertImage(getContentResolver(), filePath,
					fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// 最后通知图库更新
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.parse("file://" + filePath)));

		// The returned path is the one shown in the toast by the save button.
		return filePath;
	}

}
