/*
 * Collects and verifies an invite code, then opens the phone sign-up screen Denglushouji with
 * request code 602. onCreate takes a code from the "code" extra or from stored prefs, then tries
 * the clipboard, and otherwise calls checkInstall, which either verifies that code or asks
 * OpenInstall for install data, with a 5-second fallback that reveals the input area vd. Typed
 * codes are debounced through message 99 on inputHandler; a verified code makes the confirm button
 * active and sets codeValid. Verified codes go to prefs "zhucepeizhi"/"yaoping" and are copied to
 * "peizhi"/"bcdyaoqingma". Results 2 and 3 from the next screen are passed back to this screen's
 * caller.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.d.a.DensityUtil;
import com.lormemex.zsq.net.request.VerifyFromRequest;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;

import org.json.JSONException;
import org.json.JSONObject;

public class  Dengluyaoqing extends Activity {

    /**
     * Starts at 0 and is put as extra "wangji" on the next screen's intent only when nonzero.
     */
    int wangjiFlag = 0;
    /**
     * Registry key built in onCreate from the class simple name plus the registry counter; finish
     * and onDestroy both use it to unregister.
     */
    String stateTag = "";

    PermissionHelper2 permissionHelper;
    LinearLayout xiangqing;
    TextView quren;
    ImageView img;
    EditText input;
    TextView name;
    LoadingDialog progress;
    View vd;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(stateTag);
        // Dropping a pending message 99 keeps a debounced verification from running after the
        // activity is gone.
        inputHandler.removeMessages(99);
        installListener = null;
    }

    @Override
    public void finish() {
        super.finish();
        ActivityRegistry.getInstance().unregister(stateTag);
    }

    /**
     * Receives OpenInstall install data and reads field "code" from its JSON data. For data
     * {"code":"AB12CD"} the length is 6, so the code is verified. A shorter code or unparsable
     * JSON only reveals the input area. The 5-second timeout posted by checkInstall still fires
     * either way.
     */
    AppInstallAdapter installListener = new AppInstallAdapter() {
        @Override
        public void onInstall(AppData appData) {
            String channelCode = appData.getChannel();
            String bindData = appData.getData();
            try {
                JSONObject jo = new JSONObject(bindData);
                String code = jo.get("code").toString();
                if(code.length()>5){
                    inviteCode = code;
                    verifyCode(inviteCode);
                }else{
                    vd.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                vd.setVisibility(View.VISIBLE);
            }
        }
    };


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        requestWindowFeature(1);

        stateTag = Dengluyaoqing.class.getSimpleName() + ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(stateTag, this);
        setContentView(R.layout.zhuye_zhuce_yaoqing);
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
        vd = findViewById(R.id.dbj);
        // vd stays INVISIBLE while the automatic paths run; onActivityResult checks this state to
        // tell whether the user ever saw the manual input.
        vd.setVisibility(View.INVISIBLE);
        progress = new LoadingDialog(this);

        // A missing extras bundle throws and lands in the catch; a null or empty extra also falls
        // back to the stored code, so inviteCode is never null afterwards.
        try {
            inviteCode = getIntent().getExtras().getString("code");
            if(inviteCode == null){
                inviteCode = readInviteCode();
            }
        }catch(Exception e){
            e.printStackTrace();
            inviteCode = readInviteCode();
        }
        if(inviteCode.length() == 0){
            inviteCode = readInviteCode();
        }


        StatusBarHelper statusBar = new StatusBarHelper(this);
        statusBar.init();
        int color = Color.parseColor("#00000000");
        statusBar.setStatusBarColor(color);
        color = Color.parseColor("#00000000");
        statusBar.setStatusBarView(findViewById(R.id.chenjin));

        ImageView img = (ImageView)findViewById(R.id.fanhui);
        int fh_color = Color.parseColor("#777777");
        img.setColorFilter(fh_color);
        img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        progress.setPrompt("");
        input = (EditText)findViewById(R.id.yaoqing_text);
        xiangqing = (LinearLayout)findViewById(R.id.yaoqing_xiangqing);
        this.img = (ImageView)findViewById(R.id.yaoqing_xiangqing_img);
        name = (TextView)findViewById(R.id.yaoqing_xiangqing_name);
        quren = (TextView)findViewById(R.id.yaoqing_quren);




        // Does nothing when the build fingerprint contains the vendor string. Below API 23 there
        // are no runtime permissions, so the scan starts at once; otherwise it starts once the
        // camera permission is granted.
        findViewById(R.id.yaoqing_sao).setOnClickListener(new View.OnClickListener() {
            public void onClick(View i) {
                if (Build.FINGERPRINT.contains("Meizu")){
                    return;
                };
                permissionHelper = new PermissionHelper2(Dengluyaoqing.this);
                permissionHelper.setOnApplyPermissionListener(new PermissionHelper.PermissionListener() {
                    @Override
                    public void onPermissionsGranted() {
                        startScan();
                    }

                    @Override
                    public void onPermissionsDenied() {
                        DensityUtil.showToast("请授予相机权限");
                    }
                });


                if(Build.VERSION.SDK_INT < 23){
                    startScan();
                }else{
                    if (permissionHelper.isAllRequestedPermissionGranted()) {
                        startScan();
                    } else {
                        permissionHelper.applyPermissions();
                    }
                }
            }

        });


        // The scan button is hidden before a fixed time in epoch seconds, on builds whose
        // fingerprint has the vendor string, and on devices with no light sensor.
        if(TimeUtil.currentTimestampSeconds()<1547395200){
            findViewById(R.id.yaoqing_sao).setVisibility(View.GONE);
        }
        if(Build.FINGERPRINT.contains("Meizu")){
            findViewById(R.id.yaoqing_sao).setVisibility(View.GONE);
        };

        SensorManager sm = ((SensorManager) getSystemService(SENSOR_SERVICE));
        if (sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null){
            findViewById(R.id.yaoqing_sao).setVisibility(View.GONE);
        }


        // Ignored until codeValid is set by a successful typed-code check; the code saved in
        // "yaoping" is then copied to the long-term invite key before moving on.
        quren.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(codeValid) {
                    saveInviteCode(PrefsUtil.getStringWithDefault("zhucepeizhi", "yaoping", ""));
                    Intent intent = new Intent(Dengluyaoqing.this, Denglushouji.class);
                    if (wangjiFlag != 0) {
                        intent.putExtra("wangji", wangjiFlag);
                    }
                    startActivityForResult(intent, 602);
                }
            }
        });
        xiangqing.setVisibility(View.GONE);
        quren.setText("请输入正确邀请码");
        quren.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dip2px(20),
                ContextCompat.getColor(this,R.color.app_queren_jia), ContextCompat.getColor(this,R.color.app_queren_jia)));
        input.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Only text longer than 5 characters that differs from lastCode counts. Each
                // counted change cancels the pending message and schedules a new one 800 ms later,
                // so typing "ABCDEF" and then "ABCDEFG" within 800 ms sends one request, for
                // "ABCDEFG".
                if(input.getText().toString().length() > 5 && !lastCode.equals(input.getText().toString())){
                    lastCode = input.getText().toString();
                    inputHandler.removeMessages(99);
                    inputHandler.sendEmptyMessageDelayed(99,800);
                }
            }
        });


        // Clears the stored "mima" value in the sign-up prefs each time this screen is created.
        PrefsUtil.putString("zhucepeizhi", "mima", "");
        // 尝试从剪贴板读取邀请码
        String lj = DensityUtil.getClipboardText();
        // Clipboard text of exactly 6 characters is submitted as-is. Longer text holding the
        // marker "邀请码：" yields the first 6 characters after the last marker, so "...邀请码：XY7Z9Q
        // thanks" gives "XY7Z9Q". All other text goes to checkInstall.
        if(lj.length() >= 6){
            if(lj.length()==6){
                submitCode(lj);
            }else if(lj.contains("邀请码：")){
                String sd = StringUtil.substringAfterLast(lj,"邀请码：");
                if(sd.length()>=6){
                    sd = StringUtil.mid(sd,0,6);
                    submitCode(sd);
                }else{
                    checkInstall();
                }
            }else{
                checkInstall();
            }
        }else{
            checkInstall();
        }

    }

    /**
     * Takes a code longer than 5 characters straight to verifyCode. Otherwise it posts message 0
     * for 5 seconds later and queries OpenInstall in parallel.
     */
    public final void checkInstall(){
        if(inviteCode.length()>5){
            verifyCode(inviteCode );
        }else{
            timeoutHandler.sendEmptyMessageDelayed(0,5000);
            OpenInstall.getInstall(installListener);
        }
    }

    /**
     * Any message dismisses the progress dialog and shows the input area, whatever OpenInstall has
     * returned by then; exceptions are only printed.
     */
    Handler timeoutHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            try {
                progress.dismiss();
                vd.setVisibility(View.VISIBLE);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };



    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Results 2 and 3 from the sign-up screen are forwarded to this screen's caller. If vd is
        // still INVISIBLE, the user reached the next screen through an automatic path and never
        // saw the input, so this screen closes too.
        if(i==602){
            if(i2 == 2){
                setResult(2);
                finish();
            }
            if(i2 == 3){
                setResult(3);
                finish();
            }
            if(vd.getVisibility()==View.INVISIBLE){
                finish();
            }

        }
        if(i==12345){
            // Passed to the permission helper created by the scan button click.
            permissionHelper.onActivityResult(i, i2, intent);
        }
        // The scanned raw value is parsed as a URI, and its "code" query parameter is used. For a
        // value whose query has code=AB12CD, "AB12CD" is put into input, which starts the
        // debounced check. A missing parameter returns null, and the length call then throws into
        // the catch, which shows the same "no invite code" toast.
        if (i == SCAN_CODE_REQUEST_CODE) {
            //判断是否解析成功
            if (i2 == RESULT_OK) {
                if (intent != null) {
                    //获取解析成功的码值
                    HmsScan obj = intent.getParcelableExtra(ScanUtil.RESULT);
                    String dd = "";
                    if (obj != null) {
                        dd = obj.originalValue;
                    }
                    try {
                        Uri url = Uri.parse(dd);
                        String code = url.getQueryParameter("code");
                        if(code.length()>5){
                            input.setText(code);
                        }else{
                            DensityUtil.hideKeyboardAndToast("未扫描到邀请码",input);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        DensityUtil.hideKeyboardAndToast("未扫描到邀请码",input);
                    }

                }
            }
        }
    }

    /**
     * Used both to start the scanner and to match its result.
     */
    private int SCAN_CODE_REQUEST_CODE = 111;



    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionHelper is assigned only when the scan button is clicked.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final void startScan(){
        ScanUtil.startScan(this,SCAN_CODE_REQUEST_CODE,null);
    }

    public static void saveInviteCode(String code){
        // Long-term invite code store, separate from the sign-up "yaoping" value.
        PrefsUtil.putString("peizhi", "bcdyaoqingma",code);
    }

    public static String readInviteCode(){
        return PrefsUtil.getStringWithDefault("peizhi", "bcdyaoqingma","");
    }


    /**
     * Code for the automatic paths; checkInstall verifies it when it is longer than 5 characters.
     */
    String inviteCode = "";
    String reserved = "";

    /**
     * Set true only by a successful typed-code check and false again by any failed check.
     */
    boolean codeValid = false;

    /**
     * Used for clipboard codes. Success acts like verifyCode. On failure the progress dialog stays
     * up, and checkInstall's path later dismisses it, either through verifyCode or through the
     * 5-second timeout.
     */
    private void submitCode(String code){
        progress.show();
        new VerifyFromRequest(code,new VerifyFromRequest.VerifyFromCallback() {
            @Override
            public void onVerified(String code, JSONObject data) {
                progress.dismiss();
                // The verified code is stored in "yaoping" first, then read back and copied to the
                // long-term key.
                PrefsUtil.putString("zhucepeizhi", "yaoping",code);
                saveInviteCode(PrefsUtil.getStringWithDefault("zhucepeizhi", "yaoping", ""));
                Intent intent = new Intent(Dengluyaoqing.this, Denglushouji.class);
                if (wangjiFlag != 0) {
                    intent.putExtra("wangji", wangjiFlag);
                }
                startActivityForResult(intent, 602);
            }

            @Override
            public void onError(String message) {
                checkInstall();
            }
        });
    }


    public final void verifyCode(String code){
        progress.show();
        new VerifyFromRequest(code,new VerifyFromRequest.VerifyFromCallback() {
            @Override
            public void onVerified(String code, JSONObject data) {
                progress.dismiss();
                PrefsUtil.putString("zhucepeizhi", "yaoping",code);
                saveInviteCode(PrefsUtil.getStringWithDefault("zhucepeizhi", "yaoping", ""));
                Intent intent = new Intent(Dengluyaoqing.this, Denglushouji.class);
                if (wangjiFlag != 0) {
                    intent.putExtra("wangji", wangjiFlag);
                }
                startActivityForResult(intent, 602);
            }

            @Override
            public void onError(String message) {
                progress.dismiss();
                codeValid = false;
                // Setting lastCode to the failed code before filling input keeps the text watcher
                // from re-sending that same code.
                lastCode = inviteCode;
                input.setText(inviteCode);
                vd.setVisibility(View.VISIBLE);
                progress.dismiss();
                quren.setText("请输入正确邀请码");
                quren.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dip2px(20),
                        ContextCompat.getColor(Dengluyaoqing.this,R.color.app_queren_jia), ContextCompat.getColor(Dengluyaoqing.this,R.color.app_queren_jia)));
                xiangqing.setVisibility(View.GONE);
                DensityUtil.hideKeyboardAndToast(message,input);
            }
        });
    }

    /**
     * Last text queued for verification, compared by the text watcher to skip repeats.
     */
    String lastCode = "";

    /**
     * Verifies lastCode as it is when message 99 is handled, not when it was posted. On success it
     * turns the confirm button active, shows the returned avatar and nickname, and stores the code
     * in "yaoping" for the confirm button to copy. On error it returns the button to its inactive
     * look and hides the details panel.
     */
    Handler inputHandler = new Handler(){
        public void dispatchMessage(Message m) {
            super.dispatchMessage(m);
            progress.show();
            new VerifyFromRequest(lastCode,new VerifyFromRequest.VerifyFromCallback() {
                @Override
                public void onVerified(String code, JSONObject data) {
                    progress.dismiss();
                    quren.setText("下一步");
                    quren.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dip2px(20),
                            ContextCompat.getColor(Dengluyaoqing.this,R.color.app_queren), ContextCompat.getColor(Dengluyaoqing.this,R.color.app_queren)));
                    xiangqing.setVisibility(View.VISIBLE);ImageLoader.getInstance().displayImage(data.optString("avatar"),img,application.imageOptions);name.setText(data.optString("nickname"));
                    PrefsUtil.putString("zhucepeizhi", "yaoping",code);
                    codeValid = true;

                }

                @Override
                public void onError(String message) {
                    codeValid = false;
                    progress.dismiss();
                    quren.setText("请输入正确邀请码");
                    quren.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dip2px(20),
                            ContextCompat.getColor(Dengluyaoqing.this,R.color.app_queren_jia), ContextCompat.getColor(Dengluyaoqing.this,R.color.app_queren_jia)));
                    xiangqing.setVisibility(View.GONE);
                    DensityUtil.hideKeyboardAndToast(message,input);
                }
            });
        }
    };



}
