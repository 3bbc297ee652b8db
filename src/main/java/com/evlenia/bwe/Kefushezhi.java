/*
 * Screen where the user edits a customer-service WeChat number and QR code image and saves them to
 * their profile. Tapping the image picks a gallery photo whose file path is kept in imagePath,
 * long-pressing marks the code as cleared, and tapping the number row opens an input dialog. On
 * save, a picked file is uploaded first, and its JSON reply is parsed on the UI thread through
 * uiHandler to get the stored image address before saveProfile runs. With no picked file,
 * saveProfile runs directly. saveProfile merges both values into the cached user JSON, posts it,
 * then refetches user info before the loading dialog is dismissed.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;
import cn.edu.zafu.coreprogress.listener.ProgressListener;
import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.d.a.DensityUtil;
import com.selrorio.keshi.ActionCallback;
import com.selrorio.keshi.PriceFilterDialog;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.EditRemarkRequest;
import com.lormemex.zsq.net.request.UserInfoRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.TimeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Kefushezhi extends AppCompatActivity {

    View contentView;
    LoadingDialog loadingHelper;
    LinearLayout rootLayout;
    ImageView qrcodeImage;
    View weixinBackground;
    TextView wechatNickname;
    PriceFilterDialog inputDialog;

    /**
     * Local file path of a newly picked image; empty means there is nothing to upload, so saving
     * skips the upload step and calls saveProfile directly.
     */
    String imagePath = "";

    /**
     * The upload callback calls dispatchMessage directly on the OkHttp worker thread instead of
     * posting, so this override itself moves to the UI thread with runOnUiThread before touching
     * views or dialogs. message.obj must be a String array whose first item is the server reply
     * text.
     */
    Handler uiHandler = new Handler() {
        @Override
        public final void dispatchMessage(final Message message) {
            super.dispatchMessage(message);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String[] reString = (String[]) message.obj;

                        try {
                            // A failed or unreadable upload delivers an empty reply string, and
                            // new JSONObject("") throws, so it lands in the catch below and shows
                            // the upload-failed toast.
                            JSONObject result = new JSONObject(reString[0]);
                            if (result.getJSONObject("info").getBoolean("ok")) {
                                wechatQrcode = result.getJSONObject("info").getString("message");
                                // A reply path that does not start with http gets the fixed image
                                // host prepended, so for example a message of /q.png becomes that
                                // host followed by /q.png.
                                if (!wechatQrcode.startsWith("http")) {
                                    wechatQrcode = "http://images.example" + wechatQrcode;
                                }
                                // The uploaded address is only known at this point, so the profile
                                // save is chained here rather than in the click handler.
                                saveProfile();
                            } else {
                                // Dismissed here because saveProfile, which would otherwise
                                // dismiss it after its requests, is not reached on this path.
                                loadingHelper.dismiss();
                                DensityUtil.showToast(result.getJSONObject("info").getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingHelper.dismiss();
                            DensityUtil.showToast("上传图片失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Value written to wx_qrcode on save: empty leaves the stored code untouched, the marker 清空
     * clears it, and anything else is the uploaded image address.
     */
    String wechatQrcode = "";

    @Override
    public void onCreate(Bundle onSaveInstanceState) {
        super.onCreate(onSaveInstanceState);
        setContentView(R.layout.shoucang);
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
        TextView topBarTitle = (TextView) findViewById(R.id.biaoti);
        topBarTitle.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
        topBarTitle.setText("客服设置");
        ImageView topBarBack = (ImageView) findViewById(R.id.houtui);
        topBarBack.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
        topBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView topBarAction = (TextView) findViewById(R.id.gengduo);
        topBarAction.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
        topBarAction.setText("保存");
        topBarAction.setBackgroundColor(Color.TRANSPARENT);
        topBarAction.setVisibility(View.VISIBLE);
        topBarAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingHelper.show();
                // Drops any address left over from an earlier save but keeps the clear marker set
                // by a long press, so only a fresh upload or the marker reaches saveProfile.
                if (!wechatQrcode.equals("清空")) {
                    wechatQrcode = "";
                }
                if (imagePath.length() > 0) {
                    // The endpoint URL gets a timestamp query parameter, and the signQuery result
                    // computed for that full URL is then appended to it.
                    String imageUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/app/Upload/one?&timestamp=" + TimeUtil.currentTimestamp(2);
                    imageUrl = imageUrl + ImageUrlUtil.signQuery(imageUrl);
                    Map<String, String> headerPairs = new HashMap<String, String>();
                    Map<String, String> map = new HashMap<String, String>();
                    Map<String, String> fileMap = new HashMap<String, String>();
                    // The single file part is sent under the form field name file; the header and
                    // plain field maps stay empty.
                    fileMap.put("file", imagePath);
                    uploadFile(imageUrl, headerPairs, map, fileMap, "utf-8");
                } else {
                    saveProfile();
                }
            }

        });
        loadingHelper = new LoadingDialog(this);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        contentView = LayoutInflater.from(this).inflate(R.layout.wode_tixian_bangding3, null);
        rootLayout.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        qrcodeImage = contentView.findViewById(R.id.img);
        weixinBackground = contentView.findViewById(R.id.weixin_bj);
        wechatNickname = contentView.findViewById(R.id.weixin_nicheng);
        // Prefilled from the session so saving without edits sends back the current number
        // unchanged.
        wechatNickname.setText(UserSession.getWxNumber());
        qrcodeImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clearing imagePath stops a later save from uploading an image picked before the
                // long press.
                imagePath = "";
                // "清空" marks the QR code as cleared for the next save
                wechatQrcode = "清空";
                qrcodeImage.setImageResource(R.mipmap.kefu_bjtu);
                return true;
            }
        });
        qrcodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 128 is matched in onActivityResult to read the picked image's file
                // path.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 128);
            }
        });
        weixinBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog = new PriceFilterDialog(Kefushezhi.this, "", "输入微信号", "取消", "确定", "", new ActionCallback() {
                    @Override
                    public void onDefaultSort() {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(wechatNickname.getApplicationWindowToken(), 0);
                        // Only the shown text changes here; the number is sent to the server when
                        // 保存 is tapped, since saveProfile reads it from this view.
                        wechatNickname.setText(inputDialog.pageEdit.getText());
                    }
                });
                inputDialog.messageView.setPadding(DensityUtil.dip2px(20), DensityUtil.dip2px(20), DensityUtil.dip2px(20), DensityUtil.dip2px(20));
                inputDialog.rootView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dip2px(10), Color.WHITE, Color.WHITE));
                inputDialog.messageView.setTextColor(Color.BLACK);
                inputDialog.messageView.setTextSize(16);
                inputDialog.messageView.setGravity(Gravity.FILL);
                inputDialog.applyPositiveStyle(Color.parseColor("#DDDDDD"));
                inputDialog.applyNeutralStyle(Color.parseColor("#DD0071"), Color.parseColor("#AADD0071"));
                inputDialog.showPageView();
                inputDialog.pageEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                // Limits the entered WeChat number to at most 11 characters.
                inputDialog.pageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                inputDialog.pageEdit.setHint("");
                inputDialog.pageEdit.setText(wechatNickname.getText().toString());
                inputDialog.dialog.show();
            }

        });

        // Shows the saved QR code from the session; Glide falls back to the default frame image
        // when the address is empty or fails.
        loadImage(UserSession.getWxQrcode(), qrcodeImage);
        // Reset after the initial load so the opened screen counts as having no new image to
        // upload.
        imagePath = "";
    }

    /**
     * Merges into the user object of the cached config: wx_qrcode becomes empty for the clear
     * marker, takes wechatQrcode when it is non-empty, and keeps its stored value otherwise, while
     * wx_number always takes the displayed text. Called from the save button when no image was
     * picked and from uiHandler after an upload succeeds.
     */
    public final void saveProfile() {
        JSONObject jsonUser = new JSONObject();
        try {
            JSONObject config = UserSession.loadConfig();
            jsonUser = config.getJSONObject("user");
            if (wechatQrcode.equals("清空")) {
                jsonUser.put("wx_qrcode", "");
            } else if (wechatQrcode.length() > 0) {
                jsonUser.put("wx_qrcode", wechatQrcode);
            }
            jsonUser.put("wx_number", wechatNickname.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            DensityUtil.showToast("读取资料错误");
            return;
        }
        new EditRemarkRequest(new EditRemarkRequest.RemarkCallback() {
            @Override
            public void onSuccess() {
                DensityUtil.showToast("保存成功");
                // After a successful edit the user info is fetched again, and the loading dialog
                // is dismissed once that result arrives, whether ok or not.
                new UserInfoRequest(new UserInfoRequest.UserInfoCallback() {
                    @Override
                    public void onResult(boolean ok, String message) {
                        loadingHelper.dismiss();
                    }

                    @Override
                    public void onCode(int code) {
                    }
                }).fetchUser();
            }

            @Override
            public void onError(String message) {
                loadingHelper.dismiss();
                DensityUtil.showToast(message);
            }
        }).postEdit(jsonUser.toString());
    }

    /**
     * Uses the same default image as placeholder and error image, so a missing or failing source
     * shows the empty QR frame; the source may be a URL or a local file path.
     */
    private void loadImage(String imageUrl, ImageView imageView) {
        Glide.with(this)
                .load(imageUrl)
                .apply(new RequestOptions().placeholder(R.mipmap.kefu_bjtu).error(R.mipmap.kefu_bjtu))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * Request code 128 handles the gallery pick by reading the file path from the media DATA
     * column, while 129 only reloads the current imagePath into the view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 129) {
            if (data != null) {
                loadImage(imagePath, qrcodeImage);
            }
        }
        if (requestCode == 128) {
            if (requestCode == 128) {
                if (data != null) {
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    cursor.moveToFirst();
                    String picked = cursor.getString(cursor.getColumnIndex(proj[0]));
                    // A null DATA value keeps the previous imagePath and only shows a read-failure
                    // toast.
                    if (picked == null) {
                        DensityUtil.showToast("读取图片失败");
                        return;
                    }
                    imagePath = picked;
                    loadImage(imagePath, qrcodeImage);
                }
            }
        }
    }

    /**
     * Static, so every instance of this screen shares one client and its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5000, java.util.concurrent.TimeUnit.MINUTES)
            .readTimeout(1000, java.util.concurrent.TimeUnit.MINUTES)
            .writeTimeout(5000, java.util.concurrent.TimeUnit.MINUTES)
            .build();

    /**
     * Builds a multipart form from the plain fields and files, wraps it with a progress listener,
     * and posts it asynchronously. Both failure and response end in uiHandler with a two-item
     * String array whose first item is the reply text, or empty on failure. charset is used to
     * decode the reply.
     */
    public final void uploadFile(String url, Map<String, String> headerPairs, Map<String, String> map, Map<String, String> fileMap, String charset) {
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long progress, long total, boolean done) {

            }
        };
        UIProgressListener uiProgressRequestListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long bytesRead, long contentLength, boolean done) {
            }

            @Override
            public void onUIStart(long bytesWrite, long contentLength, boolean done) {
                super.onUIStart(bytesWrite, contentLength, done);
            }

            @Override
            public void onUIFinish(long bytesWritten, long contentLength, boolean done) {
                super.onUIFinish(bytesWritten, contentLength, done);
            }
        };
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        Headers headerBuild = Headers.of(headerPairs);
        Iterator<String> iteraKey = map.keySet().iterator();
        while (iteraKey.hasNext()) {
            String key = iteraKey.next();
            String value = map.get(key);
            multipartBuilder.addFormDataPart(key, value);
        }
        String key;
        String value;
        Iterator<String> iteratorKey = fileMap.keySet().iterator();
        while (iteratorKey.hasNext()) {
            key = iteratorKey.next();
            value = fileMap.get(key);
            // Each file map value is a local file path; the file is read from disk when the
            // request body is written.
            File file = new File(value);
            multipartBuilder.addFormDataPart(key, file.getName(),
                    RequestBody.create(null, file));
            multipartBuilder.addPart(
                    Headers.of("Content-Disposition",
                            "form-data; name=\"" + key
                                    + "\";filename=\"" + "blob" + "\""),
                    RequestBody.create(MediaType.parse("image/png"), file));
        }
        RequestBody requestBody = multipartBuilder.build();
        Request request = new Request.Builder()
                .url(com.lormemex.zsq.net.HttpClient.resolve(url))
                .headers(headerBuild)
                .post(ProgressHelper.addProgressRequestListener(requestBody, uiProgressRequestListener))
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Message message = new Message();
                message.what = 0;
                message.obj = new String[]{"", ""};
                uiHandler.dispatchMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = "";
                // Reads the body line by line and joins the lines without separators, so line
                // breaks in the reply are dropped. A read error leaves the reply empty, which the
                // handler then reports as a failed upload.
                try {
                    StringBuffer sb = new StringBuffer();
                    InputStream is = response.body().byteStream();
                    InputStreamReader isr = new InputStreamReader(is, charset);
                    BufferedReader br = new BufferedReader(isr);
                    String teString = null;
                    while ((teString = br.readLine()) != null) {
                        sb.append(teString);
                    }
                    is.close();
                    result = sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String s = result;
                result = String.valueOf(s);
                Message message = new Message();
                message.what = 0;
                message.obj = new String[]{result, ""};
                uiHandler.dispatchMessage(message);
            }
        });
    }
}
