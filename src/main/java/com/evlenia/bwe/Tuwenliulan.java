/*
 * A full-screen image viewer that takes a list of image URLs, a start page, per-image selection
 * flags and a save-forbidden flag from intent extras, and shows the images in a ViewPager. The
 * shared currentIndex follows the visible page, and every button reads it. Button actions go out
 * as messages on the static messageHandler: what 1 reports a selection toggle, 2 asks to send the
 * selection, 3 sends the current image and 4 saves it. Actions 2 to 4 then close the screen.
 * Tapping an image shows or hides the bottom bar.
 */
package com.evlenia.bwe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrilix.EvriLix.MaterialProgressBarx;
import com.evrilix.EvriLix.PhotoView;
import com.evrilix.EvriLix.ProductLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Tuwenliulan extends Activity {
    ArrayList<String> imageUrls;
    ViewPager viewPager;
    ImagePagerAdapter adapter;
    /**
     * Index of the visible page. It starts at the start position and is updated on each page
     * change, and every button handler reads it.
     */
    public int currentIndex = 0;
    TextView titleView;
    RelativeLayout toolbar;
    /**
     * Start page, read from the "weizhi" extra. It falls back to 0 when no URL list arrives.
     */
    int position;
    LinearLayout bottomBar;
    /**
     * Not assigned in this class. Each use checks it for null, so the buttons still close the
     * screen when no handler is set.
     */
    public static Handler messageHandler;
    TextView sendButton;
    TextView selectButton;
    TextView sendCurrentButton;
    TextView saveButton;
    // One entry per image: "1" when selected, "0" otherwise
    ArrayList<String> selectedFlags;
    /**
     * Read from the "jinzhi" extra. When true, the save button is grey and its click does nothing.
     */
    public boolean forbidSave = false;
    Drawable unselectedDrawable;
    Drawable selectedDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitu_tuwen);
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
        // The pager is built in code and inserted at child index 0 of the toolbar layout.
        // RelativeLayout draws earlier children first, so the other toolbar views stay on top of
        // the images.
        viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        toolbar = (RelativeLayout) findViewById(R.id.toos);
        titleView = (TextView) findViewById(R.id.biaotis);
        sendButton = (TextView) findViewById(R.id.fasong);
        selectButton = (TextView) findViewById(R.id.xuanze);
        saveButton = (TextView) findViewById(R.id.haibao);
        sendCurrentButton = (TextView) findViewById(R.id.fasongdangqian);
        selectedDrawable = getResources().getDrawable(R.drawable.post_right_selest);
        unselectedDrawable = getResources().getDrawable(R.drawable.post_right_unselect);
        // setCompoundDrawables uses a drawable's bounds as they are. Without these calls the
        // bounds would be empty and the icons would not show.
        selectedDrawable.setBounds(0, 0, selectedDrawable.getMinimumWidth(), selectedDrawable.getMinimumHeight());
        unselectedDrawable.setBounds(0, 0, unselectedDrawable.getMinimumWidth(), unselectedDrawable.getMinimumHeight());

        // If the intent has no extras, getExtras() returns null and the NullPointerException is
        // caught here. Any fields not yet read keep their defaults.
        try {
            imageUrls = getIntent().getExtras().getStringArrayList("img");
            position = getIntent().getExtras().getInt("weizhi");
            selectedFlags = getIntent().getExtras().getStringArrayList("xuanzhong");
            forbidSave = getIntent().getExtras().getBoolean("jinzhi");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a URL list, both lists start empty and the page is 0, so the title reads "1/0".
        if (imageUrls == null) {
            selectedFlags = new ArrayList<String>();
            imageUrls = new ArrayList<String>();
            position = 0;
        }
        bottomBar = (LinearLayout) findViewById(R.id.candan_toos);
        ImageView an = (ImageView) findViewById(R.id.houtui);
        an.setColorFilter(Color.BLACK);
        an.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Evaluated left to right, so position + 1 is added as numbers before joining the string:
        // start position 2 of 5 images gives "3/5".
        titleView.setText(position + 1 + "/" + imageUrls.size());
        // -1 is MATCH_PARENT for both width and height.
        toolbar.addView(viewPager, 0, new RelativeLayout.LayoutParams(-1, -1));

        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {

                currentIndex = index;
                updateSaveButton();
                titleView.setText(index + 1 + "/" + imageUrls.size());
                // Only an exact "0" counts as unselected; any other value shows the selected icon.
                if (selectedFlags.get(index).equals("0")) {
                    selectButton.setCompoundDrawables(unselectedDrawable, null, null, null);
                } else {
                    selectButton.setCompoundDrawables(selectedDrawable, null, null, null);
                }
            }

            @Override
            public void onPageScrolled(int index, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        adapter.notifyDataSetChanged();
        // ViewPager does not call onPageSelected when the item is already current, as with
        // position 0. So currentIndex is set here directly.
        currentIndex = position;
        viewPager.setCurrentItem(position);

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty pager has nothing to select.
                if (imageUrls.isEmpty()) {
                    return;
                }
                // The code indexes selectedFlags by page index, so it needs one flag per URL.
                if (selectedFlags.get(currentIndex).equals("0")) {
                    selectedFlags.set(currentIndex, "1");
                    selectButton.setCompoundDrawables(selectedDrawable, null, null, null);
                } else {
                    selectedFlags.set(currentIndex, "0");
                    selectButton.setCompoundDrawables(unselectedDrawable, null, null, null);
                }
                updateSendButton();
                // Reports the toggle at once (delay 0). For example, selecting page 3 sends obj
                // {"3","1"}.
                if (Tuwenliulan.messageHandler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = new String[]{currentIndex + "", selectedFlags.get(currentIndex)};
                    Tuwenliulan.messageHandler.sendMessageDelayed(msg, 0);
                }
            }
        });
        updateSendButton();
        updateSaveButton();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, the click does nothing and the screen stays open.
                if (countSelected() > 0) {

                    if (Tuwenliulan.messageHandler != null) {
                        Message msg = new Message();
                        // Carries no payload. It is queued with a 200 ms delay just before the
                        // screen finishes.
                        msg.what = 2;
                        Tuwenliulan.messageHandler.sendMessageDelayed(msg, 200);
                    }
                    finish();
                }
            }
        });

        sendCurrentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tuwenliulan.messageHandler != null) {
                    Message msg = new Message();
                    // obj is the current page index, boxed as an Integer. The screen closes even
                    // when no handler is set.
                    msg.what = 3;
                    msg.obj = currentIndex;
                    Tuwenliulan.messageHandler.sendMessageDelayed(msg, 200);
                }
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forbidSave || imageUrls.isEmpty() || imageUrls.get(currentIndex).contains("file://")) {
                    return;
                }
                if (Tuwenliulan.messageHandler != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = currentIndex;
                    Tuwenliulan.messageHandler.sendMessageDelayed(msg, 200);
                }
                finish();
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including by the back key or a button, uses a fade in place of the default
        // transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * With none selected, the button is grey and shows no count. Otherwise it is orange and shows
     * selected/total: 2 of 5 selected gives "发送(2/5)". countSelected scans the list again each
     * time it is called.
     */
    public final void updateSendButton() {
        if (countSelected() == 0) {
            sendButton.setBackgroundColor(Color.parseColor("#666666"));
            sendButton.setText("发送");
        } else {
            sendButton.setBackgroundColor(Color.parseColor("#FF9900"));
            sendButton.setText("发送(" + countSelected() + "/" + selectedFlags.size() + ")");
        }
    }

    /**
     * Counts the entries equal to exactly "1", in one pass over the list.
     */
    public final int countSelected() {
        int t = 0;
        for (int i = 0; i < selectedFlags.size(); i++) {
            if (selectedFlags.get(i).equals("1")) {
                t++;
            }
        }
        return t;
    }

    /**
     * Consumes both the down and up events of the back key but finishes only on up, so one press
     * closes the screen once.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    finish();
                }
                return true;
            }
            return false;
        }

    };

    /**
     * Changes only the colour. The save click handler checks the same conditions again before
     * acting.
     */
    public final void updateSaveButton() {
        if (forbidSave) {
            saveButton.setBackgroundColor(Color.parseColor("#666666"));
            return;
        }
        if (imageUrls.isEmpty() || imageUrls.get(currentIndex).contains("file://")) {
            saveButton.setBackgroundColor(Color.parseColor("#666666"));
            return;
        }
        saveButton.setBackgroundColor(Color.parseColor("#FF9900"));
    }

    final class ImagePagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View item = LayoutInflater.from(Tuwenliulan.this).inflate(R.layout.ok_gm_layout_view_detail, null, false);
            final PhotoView detailImage = (PhotoView) item.findViewById(R.id.image_detail);
            final PhotoView thumbnailImage = (PhotoView) item.findViewById(R.id.image_thumbnail);
            final MaterialProgressBarx progressBar = (MaterialProgressBarx) item.findViewById(R.id.progress);

            // The parameter position hides the activity field of the same name, so this is the
            // page being built.
            String url = imageUrls.get(position);
            // ProductLoader derives a thumbnail URL from the full URL. It is shown while the full
            // image loads.
            String tev = ProductLoader.getThumbnailUrl(Tuwenliulan.this, url);
            // A cached full image is shown directly, with the progress bar and thumbnail hidden.
            // Otherwise the thumbnail is made visible only when it is already cached.
            if (ProductLoader.isCached(url)) {
                progressBar.setVisibility(View.GONE);
                thumbnailImage.setVisibility(View.GONE);
                ProductLoader.displayImage(url, detailImage, null);
            } else {
                if (ProductLoader.isCached(tev)) {
                    thumbnailImage.setVisibility(View.VISIBLE);
                }
                ProductLoader.displayImage(tev, thumbnailImage, null);
                // Once the full image is loaded, hide the placeholder and take over its display info
                ProductLoader.displayImage(url, detailImage, new com.c.a.b.f.SimpleLoadingListener() {
                    @Override
                    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                        thumbnailImage.setVisibility(View.GONE);
                        // The full image animates from the thumbnail's display info, so it grows
                        // from where the thumbnail was drawn.
                        detailImage.animateFrom(thumbnailImage.getInfo());
                    }
                });
            }
            // Taking focus lets keyListener receive the back key while this page is shown.
            detailImage.setFocusableInTouchMode(true);
            detailImage.requestFocus();
            detailImage.setOnKeyListener(keyListener);
            detailImage.setOnClickListener(clickListener);
            // Tags the view with its page index.
            detailImage.setTag(position);
            detailImage.enabled = true;
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 0 is View.VISIBLE, so each tap on an image switches the bar between shown and
            // hidden.
            if (bottomBar.getVisibility() == 0) {
                bottomBar.setVisibility(View.GONE);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }

    };

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with the analytics start and resume calls in onResume, under the same page name.
        MobclickAgent.onPageEnd("Tuwenliulan");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Tuwenliulan");
        MobclickAgent.onResume(this);
    }


}
