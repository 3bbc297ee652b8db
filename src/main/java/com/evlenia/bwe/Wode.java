/*
 * Lets the signed-in user view and edit their profile, prefilled from UserSession, and save it.
 * Tapping the avatar opens the gallery (request 128), then a square crop (request 129) that writes
 * into a cache file whose path is kept in avatarPath. On submit, when avatarPath is set, the image
 * is first sent as multipart through OkHttp. uploadHandler reads the reply into avatarUrl and then
 * calls submitProfile; without an image, submitProfile runs directly. Changing the Alipay account
 * or real name also needs an SMS code of at least four characters, and daojishi_handler drives the
 * resend countdown through the fields shoucangzhong and daojishi.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;
import cn.edu.zafu.coreprogress.listener.ProgressListener;
import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.d.a.DensityUtil;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.EditRemarkRequest;
import com.lormemex.zsq.net.request.FileUriUtils;
import com.lormemex.zsq.net.request.SmsCodeRequest;
import com.lormemex.zsq.net.request.UserInfoRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.TimeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Wode extends AppCompatActivity {
    LinearLayout root;
    ImageView img;
    View name;
    EditText nicheng;
    EditText lianxi;
    EditText xingming;
    EditText zhifubaohao;
    TextView fayanzheng;
    EditText yanzhengma;
    TextView tijiao;
    /**
     * Gate for the SMS button: true when a new code may be requested, false while the countdown is
     * running.
     */
    boolean shoucangzhong = true;
    TextView shoujiahao;
    TextView yaoqiangma;
    View fange, view3;
    /**
     * Seconds left in the countdown; reset to 60 each time a code is sent successfully.
     */
    int daojishi = 60;
    /**
     * Each dispatch decrements daojishi and, while it is still positive, schedules message 99
     * again one second later. For example, after a send sets 60, the first dispatch shows 59 and
     * keeps the gate closed; once it reaches 0 the label and the gate are restored.
     */
    Handler daojishi_handler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            daojishi--;
            if (daojishi > 0) {
                daojishi_handler.sendEmptyMessageDelayed(99, 1000);
                shoucangzhong = false;
                fayanzheng.setText(daojishi+"秒");
            } else {
                shoucangzhong = true;
                fayanzheng.setText("获取验证码");
            }
        }

    };
    /**
     * Shown when submit starts and dismissed on the upload failure paths, on save error and after
     * the user refresh finishes.
     */
    LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoucang);
        View chenjin = findViewById(R.id.chenjin);
        StatusBarHelper.applyImmersive(this, new View[]{chenjin});
        //标题
        TextView biaoti = (TextView) this.findViewById(R.id.biaoti);
        biaoti.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
        biaoti.setText("我的");
        //返回按钮
        ImageView houtui = (ImageView) this.findViewById(R.id.houtui);
        houtui.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
        houtui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingDialog = new LoadingDialog(this);

        root = (LinearLayout) this.findViewById(R.id.root);
        // Inflated with a null parent, so its layout size comes only from addView's -1, -1, which
        // is MATCH_PARENT in both directions.
        contentView = LayoutInflater.from(this).inflate(R.layout.wode_tixian_bangding2, null);
        root.addView(contentView, -1, -1);
        img = (ImageView) contentView.findViewById(R.id.img);
        name = (View) contentView.findViewById(R.id.name);
        nicheng = (EditText) contentView.findViewById(R.id.nicheng);
        lianxi = (EditText) contentView.findViewById(R.id.lianxi);
        xingming = (EditText) contentView.findViewById(R.id.xingming);
        zhifubaohao = (EditText) contentView.findViewById(R.id.zhifubaohao);
        shoujiahao = (TextView) contentView.findViewById(R.id.shoujihaoma);
        yaoqiangma = (TextView) contentView.findViewById(R.id.yaoqiangma);
        yanzhengma = (EditText) contentView.findViewById(R.id.yanzhengma);
        fange = (View) contentView.findViewById(R.id.fange);
        view3 = (View) contentView.findViewById(R.id.view3);
        fayanzheng = (TextView) contentView.findViewById(R.id.fayanzheng);
        tijiao = (TextView) contentView.findViewById(R.id.tijiao);
        // These session values are also the baseline that the watchers, the submit check and
        // submitProfile compare against to detect a changed account or real name.
        nicheng.setText(UserSession.getDisplayName());
        lianxi.setText(UserSession.getContactWay());
        xingming.setText(UserSession.getRealName());
        zhifubaohao.setText(UserSession.getAlipayAccount());
        shoujiahao.setText(UserSession.getPhone());
        yaoqiangma.setText(UserSession.getInviteCode());

        fayanzheng.setText("获取验证码");
        fayanzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during the countdown are ignored because the gate is false then.
                if (shoucangzhong) {
                    new SmsCodeRequest(1, shoujiahao.getText().toString(), new SmsCodeRequest.SmsCallback() {
                        @Override
                        public void onSuccess(String code, String message) {
                            Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
                            // Pending ticks are removed before the immediate send, so an earlier
                            // countdown cannot decrement twice per second.
                            daojishi = 60;
                            daojishi_handler.removeMessages(99);
                            daojishi_handler.sendEmptyMessage(99);
                        }

                        @Override
                        public void onError(String msg) {
                            Toast.makeText(getApplication(), msg, Toast.LENGTH_LONG).show();
                        }
                    });


                }
            }
        });
        // The field was filled before this watcher was attached, so lastXingming still holds ""
        // and the first edit always counts as a change.
        xingming.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Comparing against the last seen text means updateDividerVisibility runs only
                // when the content really differs.
                if (!lastXingming.equals(xingming.getText().toString())) {
                    lastXingming = xingming.getText().toString();
                    updateDividerVisibility();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        zhifubaohao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same change filter as the real-name watcher, using lastZhifubao.
                if (!lastZhifubao.equals(zhifubaohao.getText().toString())) {
                    lastZhifubao = zhifubaohao.getText().toString();
                    updateDividerVisibility();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Rounded background with a 21dp radius, with the same color for both selector states.
        tijiao.setBackgroundDrawable(DrawableFactory.createRadiusSelector((DensityUtil.dp2px(21)),
                Color.parseColor("#3EB31E"), Color.parseColor("#3EB31E")));
        loadAvatar(UserSession.getAvatar(), img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 128 is handled in onActivityResult, which reads the picked file
                // path and launches the crop.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 128);
            }
        });
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name view opens the same gallery picker as the avatar.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 128);
            }
        });
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When neither the account nor the real name differs from the session, the code
                // row stays hidden and no code is required. Otherwise a code shorter than four
                // characters makes view3 shake and stops before the loading dialog appears.
                if (zhifubaohao.getText().toString().equals(UserSession.getAlipayAccount()) &&
                        xingming.getText().toString().equals(UserSession.getRealName())) {
                    view3.setVisibility(View.GONE);
                    fange.setVisibility(View.GONE);

                } else {
                    view3.setVisibility(View.VISIBLE);
                    fange.setVisibility(View.VISIBLE);
                    //判断验证码是否填写了
                    if (yanzhengma.getText().toString().length() < 4) {
                        zuo(view3);
                        return;
                    }
                }
                loadingDialog.show();
                // Cleared so that only an upload made during this submit can add an avatar field
                // in submitProfile.
                avatarUrl="";
                // avatarPath is non-empty only after a gallery pick produced a crop target; in
                // that case submitProfile is reached later from uploadHandler instead of here.
                if (avatarPath.length() > 0) {
                    String tixanURL = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/app/Upload/one?&timestamp=" + TimeUtil.currentTimestamp(2);
                    // The signature from signQuery is computed over the full URL, timestamp
                    // included, and appended to it.
                    tixanURL = tixanURL + ImageUrlUtil.signQuery(tixanURL);
                    Map<String, String> headerParams = new HashMap<String, String>();
                    Map<String, String> other = new HashMap<String, String>();
                    Map<String, String> fileParams = new HashMap<String, String>();
                    fileParams.put("file", avatarPath);
                    // The header and extra-field maps are empty here, so the request carries only
                    // the file parts.
                    uploadMultipart(tixanURL, headerParams, other, fileParams, "utf-8");


                } else {
                    submitProfile();
                }

            }
        });


        // Starting empty means a submit skips the upload until the user has picked an image.
        avatarPath = "";

    }

    //分隔线等元素当前是否需要显示
    protected final void updateDividerVisibility() {
        if (zhifubaohao.getText().toString().equals(UserSession.getAlipayAccount()) &&
                xingming.getText().toString().equals(UserSession.getRealName())) {
            view3.setVisibility(View.GONE);
            fange.setVisibility(View.GONE);

        } else {
            view3.setVisibility(View.VISIBLE);
            fange.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Plays the animation resource on the given view; submit uses it on view3 to flag a missing
     * code.
     */
    public void zuo(View view_zhendong) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.ok_zhendong_zuo);
        view_zhendong.startAnimation(animation);
    }

    /**
     * Starts from the stored config's "user" object and overwrites the edited fields. The avatar
     * is added only after a successful upload. alipay_account and msgcode are added only when the
     * account or real name differs from the session, which mirrors the check in the submit
     * handler.
     */
    public final void submitProfile() {
        JSONObject user = null;
        try {
            user = UserSession.loadConfig().getJSONObject("user");
            if (avatarUrl.length() > 0) {
                user.put("avatar", avatarUrl);
            }
            user.put("nickname", nicheng.getText().toString());
            user.put("contact_way", lianxi.getText().toString());
            user.put("real_name", xingming.getText().toString());
            if (!zhifubaohao.getText().toString().equals(UserSession.getAlipayAccount()) ||
                    !xingming.getText().toString().equals(UserSession.getRealName())) {
                user.put("alipay_account", zhifubaohao.getText().toString());
                user.put("msgcode", yanzhengma.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            user = new JSONObject();
            DensityUtil.showToast("读取资料错误");
            return;
        }
        // On success the code rows are hidden and the user info is fetched again; the loading
        // dialog is dismissed only when that fetch reports its result.
        new EditRemarkRequest(new EditRemarkRequest.RemarkCallback() {
            @Override
            public void onSuccess() {
                view3.setVisibility(View.GONE);
                fange.setVisibility(View.GONE);
                DensityUtil.showToast("保存成功");
                new UserInfoRequest(new UserInfoRequest.UserInfoCallback() {
                    @Override
                    public void onResult(boolean changed, String message) {
                        loadingDialog.dismiss();
                    }


                    @Override
                    public void onCode(int code) {
                    }
                }).fetchUser();
            }

            @Override
            public void onError(String msg) {
                loadingDialog.dismiss();
                DensityUtil.showToast(msg);
            }
        }).postEdit(user.toString());
    }

    //加载头像
    private void loadAvatar(String avatar, ImageView imageView) {
        // Glide accepts either a URL or a local file path string here; onActivityResult passes the
        // cropped cache file path. The launcher icon is shown while loading and on error.
        Glide.with(this)
                .load(avatar)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_launcher)
                        .error(R.drawable.ic_launcher))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop result: the cropped image was written to avatarPath, so it is loaded from there
        // rather than from the intent.
        if (requestCode == 129 && data != null) {
            loadAvatar(avatarPath, img);
        }
        // Gallery result: the DATA column of the picked content URI gives the image's file path.
        if (requestCode == 128 && requestCode == 128 && data != null) {
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            cursor.moveToFirst();
            String img_path = cursor.getString(cursor.getColumnIndex(proj[0]));
            // Without a readable path, no crop starts and avatarPath keeps its earlier value.
            if (img_path == null) {
                DensityUtil.showToast("读取图片失败");
                return;
            }
            // The cache name comes from the hash of the source path, for example "/tx" + hashCode
            // + ".jpg", so picking the same source again maps to the same file.
            avatarPath = StorageUtils.getOwnCacheDirectory(this, application.storageDir + "/Cache").toString() + "/tx" + img_path.hashCode() + ".jpg";
            File image_file = new File(img_path);
            Uri inputuri = FileUriUtils.getFileUri(Wode.this, image_file);
            try {
                // The old output file is deleted first so the crop writes a fresh file at that
                // path.
                new File(avatarPath).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Asks for a 1:1 crop scaled to 300 by 300 JPEG. With return-data false the result is
            // written to the EXTRA_OUTPUT file instead of being returned in the intent. The result
            // comes back as request 129.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(inputuri, "image/*");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getFileUri(Wode.this, new File(avatarPath)));
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(Intent.createChooser(intent, "裁剪图片"), 129);


        }
    }

    /**
     * The OkHttp callback calls dispatchMessage directly on its own thread, so the work is moved
     * to the UI thread here. obj is a String array whose first element is the response body. A
     * true info.ok means info.message is taken as the uploaded avatar URL.
     */
    Handler uploadHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String[] na = (String[]) msg.obj;
                        String nineUrl = na[0];

                        final int what = msg.what;
                        try {
                            JSONObject replaceJSON;
                            replaceJSON = new JSONObject(nineUrl);
                            boolean ok = replaceJSON.getJSONObject("info").getBoolean("ok");
                            if (!ok) {
                                loadingDialog.dismiss();
                                DensityUtil.showToast(replaceJSON.getJSONObject("info").getString("message"));
                                return;
                            }
                            avatarUrl = replaceJSON.getJSONObject("info").getString("message");
                            submitProfile();
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            DensityUtil.showToast("上传图片失败");
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    /**
     * The last text each watcher saw, used to skip callbacks with no real change.
     */
    String lastZhifubao = "";
    String lastXingming = "";
    /**
     * Local path of the crop output; when empty, submit does not upload an image.
     */
    String avatarPath = "";

    private View contentView;

    /**
     * A single static client shared by every instance of this activity.
     */
    private static final OkHttpClient client = new OkHttpClient
            .Builder()
            .connectTimeout(5000, TimeUnit.MINUTES)
            .readTimeout(1000, TimeUnit.MINUTES)
            .writeTimeout(5000, TimeUnit.MINUTES)
            .build();

    /**
     * Server URL of the uploaded avatar, read by submitProfile.
     */
    String avatarUrl = "";
    /**
     * headParams become the request headers, headParams2 become plain form fields, and each
     * fileParams value is a file path added as a file part. The body is wrapped with a progress
     * listener whose callbacks do nothing, and the call runs asynchronously.
     */
    public final void uploadMultipart(String url, Map<String, String> headParams, Map<String, String> headParams2, Map<String, String> fileParams, final String encoding) {
        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize, boolean done) {
            }
        };
        UIProgressListener uiProgressRequestListener = new UIProgressListener() {

            @Override
            public void onUIProgress(long bytesWrite, long totalBytes, boolean done) {
            }

            @Override
            public void onUIStart(long bytesWrite, long totalBytes, boolean done) {
                super.onUIStart(bytesWrite, totalBytes, done);


            }

            @Override
            public void onUIFinish(long bytesWrite, long totalBytes, boolean done) {
                super.onUIFinish(bytesWrite, totalBytes, done);

            }
        };
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);
        Headers reqHeaders = Headers.of(headParams);
        for (String key : headParams2.keySet()) {
            multipartBodyBuilder.addFormDataPart(key, headParams2.get(key));
        }
        for (String key : fileParams.keySet()) {
            String value = fileParams.get(key);
            File file = new File(value);
            // Each file is attached twice under the same key: once under its own name with no
            // media type, and once named blob with type image/png.
            multipartBodyBuilder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
            multipartBodyBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\";filename=\"blob\""), RequestBody.create(MediaType.parse("image/png"), file));
        }
        MultipartBody mMultipartBody = multipartBodyBuilder.build();
        Request request = new Request.Builder()
                .url(com.lormemex.zsq.net.HttpClient.resolve(url))
                .headers(reqHeaders)
                .post(ProgressHelper.addProgressRequestListener(mMultipartBody, uiProgressRequestListener))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp background thread. The body is decoded with the given encoding
                // and read line by line, so line breaks are dropped. If reading fails,
                // resultString stays "".
                String resultString = "";
                try {
                    StringBuffer bodyString = new StringBuffer();
                    InputStream inputStream = response.body().byteStream();
                    InputStreamReader isr = new InputStreamReader(inputStream, encoding);
                    BufferedReader br = new BufferedReader(isr);

                    String line;
                    while ((line = br.readLine()) != null) {
                        bodyString.append(line);
                    }
                    inputStream.close();
                    resultString = bodyString.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                }


                String nineUrl = String.valueOf(resultString);
                Message mm2 = new Message();
                mm2.what = 0;
                mm2.obj = new String[]{nineUrl, ""};
                // Called directly rather than through sendMessage, so uploadHandler still runs on
                // this background thread and relies on its own runOnUiThread.
                uploadHandler.dispatchMessage(mm2);

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The dialog and the toast must be handled on the UI thread, because this callback
                // runs on an OkHttp thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        DensityUtil.showToast("上传图片失败");
                    }
                });

            }
        });


    }

}
