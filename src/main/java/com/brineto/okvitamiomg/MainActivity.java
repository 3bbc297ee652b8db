/*
 * Plays a video in a VideoView whose address and title come from intent extras or from query
 * parameters of the intent's data URI. It draws an overlay of controls that auto-hides, and swipe
 * gestures seek, change the volume or change the window brightness. Loading runs from showPlayUI
 * to startPlay, then a 300 ms delayed message to VideoLoader that sets the URI with optional
 * Cookie and User-Agent headers, then onPrepared, which starts playback and restores a saved
 * position. Three UI-thread handlers drive the screen: handler5 hides the overlay on a repeating
 * three-second timer, handler7 refreshes the seek bar and time labels every second, and handler8
 * shows or hides the loading spinner. Pausing the activity stops playback and remembers the
 * position; resuming reloads the same address, and a completion after preparation closes the
 * screen.
 */
package com.brineto.okvitamiomg;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.evlenia.bwe.ActivityRegistry;
import com.cymetor.DownloadService;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own VideoView listener for prepared, completion, error and info events, so every
 * player callback lands in the methods near the end of the class and updates fields shared with
 * the touch and handler code.
 */
public class MainActivity extends Activity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,  MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

    /**
     * Set to each new instance in onCreate.
     */
    public static Activity activity;
    /**
     * Read once in onCreate as the text beside the loading spinner, so it must be set before the
     * activity is created to take effect.
     */
    public static String loadingText = "";
    public static int screenMode = 1;
    String vpre = "";

    public static int lastSeekPos;
    public static boolean isOpenControlIcon = true;
    public static boolean isAutoPlay = true;
    /**
     * When non-empty, sent as the User-Agent header each time VideoLoader sets the video URI; it
     * is read at load time, so a change applies to the next load.
     */
    public static  String userAgent;
    /**
     * Acquired in onCreate and released in finish, which nulls it so a second finish does not
     * release it again.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Int codes for the playerstate field; VideoLoader moves that field to PREPARING when it hands
     * the URI to the view.
     */
    static final class PlayerState {
        public static final int IDLE = 1;//初始状态
        public static final int PREPARING = 2;//准备中
        public static final int READY = 3;
        private static final int[] VALUES = new int[]{IDLE, PREPARING, READY};

        protected PlayerState() {
        }
    }

    private HandlerThread lentent;
    /**
     * Receives the FLAG message that startPlay posts 300 ms after stopping playback; onDestroy
     * removes any pending one.
     */
    private VideoLoader lazyLoadManager;
    /**
     * What-code of the load message; the loader ignores any other code.
     */
    private final int FLAG = 0;
    /**
     * Built with the no-argument Handler constructor inside onCreate, so it uses the UI thread's
     * looper and its handleMessage may touch the VideoView directly. On FLAG it assembles request
     * headers, adding Cookie and User-Agent only when they are non-empty, passes them with
     * videoUrl to the view, marks the state as PREPARING and posts the spinner-show message;
     * onPrepared or onError later posts the hide.
     */
    final class VideoLoader extends Handler {
        public VideoLoader() {
        }
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FLAG) {
                Map<String, String> hashMap = new HashMap<String, String>();
                // cookie is not null here: it starts as an empty string, and showPlayUI assigns it
                // from vpre, which onCreate sets to an empty string before each call.
                if (cookie.length() > 0) {
                    hashMap.put("Cookie", cookie);
                }
                // userAgent is static and may be null, hence the null check before the length
                // test.
                if (userAgent != null && userAgent.length() > 0) {
                    hashMap.put("User-Agent", userAgent);
                }
                // The header map is a fresh instance per load, so headers from an earlier load do
                // not carry over.
                vitamio.setVideoURI(Uri.parse(videoUrl), hashMap);
                playerstate = PlayerState.PREPARING;
                handler8.sendEmptyMessageDelayed(LOADING_VISIBILITY_CHANGE, 0);
            }
        }
    }
    /**
     * Tracks load progress in the IDLE/PREPARING/READY codes; it is distinct from playerState
     * further down, which decides whether completion closes the screen.
     */
    private int playerstate = PlayerState.IDLE;
    MediaPlayer mediaPlayer;
    /**
     * Message codes for handler8: show or hide the loading spinner and its label.
     */
    private static final int LOADING_VISIBILITY_CHANGE = 1;
    private static final int LOADING_HIDEN = 2;
    VideoView vitamio;
    int orientation = 0; // 默认0 竖屏 1横屏
    AVLoadingIndicatorView bar;
    TextView barz;
    LinearLayout kongzhi1;
    SeekBar mediaProgressBar;
    TextView fanhui;
    TextView biaoti;
    LinearLayout kongzhis;
    TextView playBtn;
    LinearLayout shijianjindu;
    TextView curTimeTextView;
    TextView totalTimeTextView;
    LinearLayout textbiaoti_beijing_xia;
    /**
     * When true, tap-to-show mode 1 hides everything but the outer overlay, and the touch listener
     * cancels any gesture, so seek, volume and brightness swipes stop working.
     */
    boolean kongzhishowstatus = false;
    LinearLayout shengjijindub;
    LinearLayout kuaijinbu;
    ProgressBar shengjijindubar;
    ProgressBar kuaijinbubar;
    TextView shengjijinimg;
    TextView kuaijindq;
    TextView kuaijinbudqz;
    TextView kuaijinbuzj;
    LinearLayout shengjijindubl;
    ProgressBar shengjijindubarl;
    /**
     * Starts at 99 but is replaced on every touch-down with six times the stream's maximum volume,
     * so the volume bar has six steps per system volume step.
     */
    int MAX_BAR_VALUE = 99;
    AudioManager audioManager;
    /**
     * Overwritten from the intent in onCreate and passed to the download task as the title.
     */
    String biaotixinxi = "测试视频";
    /**
     * Display mode that showControlPanel reuses when a tap reopens the overlay; mode 3 resets it
     * to 0, so the next reopen uses the default layout.
     */
    int kongzhishowstatus2 = 0;
    /**
     * Cleared by every handler5 run, so a tap after the auto-hide reopens the overlay rather than
     * hiding it.
     */
    boolean isControlPanelVisible = false;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View view2) {
            setControlPanelVisibility(!isControlPanelVisible);
        }
    };

    /**
     * Showing replays the last mode through showControlPanel, which also re-arms the three-second
     * hide. Hiding cancels any pending hide and runs handler5 at once instead of waiting.
     */
    public final void setControlPanelVisibility(boolean z) {
        if (z) {
            showControlPanel(kongzhishowstatus2);
        } else {
            // Clearing first keeps only one hide message queued, since handler5 also re-queues
            // itself after each run.
            handler5.removeMessages(1);
            handler5.sendEmptyMessage(1);
        }
        isControlPanelVisible = z;
    }

    /**
     * Does nothing, including skipping the hide timer, while the overlay view is unbound. Mode 1
     * shows the full control set unless kongzhishowstatus is set, and installs both the tap and
     * gesture listeners. Mode 2 hides the overlay. Mode 3 shows only the bare overlay with
     * gestures removed. Any other value shows the overlay with its controls invisible and only the
     * tap listener.
     */
    private void showControlPanel(int i) {
        kongzhishowstatus2 = i;
        if (kongzhi1 != null) {
            switch (i) {
                case 1:
                    if (kongzhishowstatus) {
                        kongzhi1.setVisibility(View.VISIBLE);
                        kongzhis.setVisibility(View.GONE);
                        playBtn.setVisibility(View.GONE);
                        textbiaoti_beijing_xia.setVisibility(View.GONE);
                    } else {
                        kongzhi1.setVisibility(View.VISIBLE);
                        kongzhis.setVisibility(View.VISIBLE);
                        playBtn.setVisibility(View.VISIBLE);
                        textbiaoti_beijing_xia.setVisibility(View.VISIBLE);
                    }
                    kongzhi1.setOnClickListener(itemClickListener);
                    kongzhi1.setOnTouchListener(onlyTouchListener);
                    break;
                case 2:
                    kongzhi1.setVisibility(View.GONE);
                    break;
                case 3:
                    kongzhishowstatus2 = 0;
                    kongzhi1.setVisibility(View.VISIBLE);
                    playBtn.setVisibility(View.GONE);
                    textbiaoti_beijing_xia.setVisibility(View.GONE);
                    kongzhis.setVisibility(View.GONE);
                    textbiaoti_beijing_xia.setVisibility(View.GONE);
                    kongzhi1.setOnTouchListener(null);
                    break;
                default:
                    kongzhi1.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the controls' space in the layout.
                    kongzhis.setVisibility(View.INVISIBLE);
                    playBtn.setVisibility(View.GONE);
                    textbiaoti_beijing_xia.setVisibility(View.GONE);
                    kongzhi1.setOnClickListener(itemClickListener);
                    kongzhi1.setOnTouchListener(null);
                    break;
            }
            // Every mode, the hiding one included, ends by re-arming the three-second auto-hide.
            handler5.removeMessages(1);
            handler5.sendEmptyMessageDelayed(1, 3000L);
        }
    }

    // gesture mode: 0 none, 2 seek, 3 volume, 4 brightness
    int whatbiaozhi = 0;
    /**
     * Touch-down coordinates; each move measures its offset from these, not from the previous
     * move.
     */
    float downX = 0.0f;
    float downY = 0.0f;
    /**
     * Volume at touch-down in bar units, six per system step.
     */
    int startVoice = 0;
    /**
     * Seek target in milliseconds, computed during a horizontal drag and applied only on release.
     */
    int videojindu = 0;
    int videoduration = 0;
    /**
     * Playback position at touch-down, the origin for seek drags.
     */
    int lunbo = 0;
    /**
     * Screen size is refreshed on every touch-down from the default display, so a rotation between
     * gestures is accounted for.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Volume in bar units during a vertical drag on the right side.
     */
    int lunbo2 = 0;
    /**
     * Returns true for every event, so the overlay's own click listener gets no taps while this
     * listener is attached; the release branch performs the toggle itself when no gesture was
     * chosen.
     */
    private View.OnTouchListener onlyTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            switch (motionEvent.getAction()) {
                // Release hides all three gesture overlays, then either toggles the control panel
                // for a plain tap or commits the gesture. A seek is applied only now, and the
                // brightness reached becomes the base for the next drag. Volume needs no commit
                // because it was set during the drag.
                case MotionEvent.ACTION_UP :
                    kuaijinbu.setVisibility(View.GONE);
                    shengjijindub.setVisibility(View.GONE);
                    shengjijindubl.setVisibility(View.GONE);
                    if (whatbiaozhi== 0) {
                        setControlPanelVisibility(!isControlPanelVisible);
                    }
                    switch (whatbiaozhi) {
                        case 2:
                            seekToPosition(videojindu);
                            break;
                        case 4:
                            liangdu = liangdu2;
                            break;
                        default:
                            break;
                    }
                    break;
                // Touch-down snapshots volume, position, duration and screen size and resets the
                // gesture mode, so each touch is classified afresh.
                case MotionEvent.ACTION_DOWN :
                    MAX_BAR_VALUE = getMaxVolume() * 6;//获得系统调节音量最大值
                    startVoice = 6 * getVolume();
                    shengjijindubar.setMax(MAX_BAR_VALUE);
                    shengjijindubar.setProgress(startVoice);
                    lunbo = vitamio.getCurrentPosition();
                    videoduration = vitamio.getDuration();
                    kuaijinbubar.setMax(videoduration);
                    kuaijinbubar.setProgress(lunbo);
                    downX = x;
                    downY = y;
                    whatbiaozhi = 0;
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    screenWidth = displayMetrics.widthPixels;
                    screenHeight= displayMetrics.heightPixels;
                    break;
                case MotionEvent.ACTION_MOVE :
                    float f = x - downX;
                    float f2 = y - downY;
                    float abs = Math.abs(f);
                    float abs2 = Math.abs(f2);
                    // The mode is fixed by the first move that passes the 50-pixel threshold.
                    // Mostly horizontal means seek. Mostly vertical means volume if the touch
                    // began in the right quarter of the screen and brightness if it began in the
                    // left quarter. In the middle half, or on a diagonal, it stays 0 and later
                    // moves are tested again. Example: on a 1080-pixel-wide screen, a vertical
                    // drag starting at x = 900 (above 810) controls volume.
                    if (whatbiaozhi == 0) {
                        if (abs > 50.0f && abs2 < 50.0f) {
                            whatbiaozhi = 2;
                        }
                        if (abs < 50.0f && abs2 > 50.0f && ((double) downX) > ((double)screenWidth) * 0.75d) {
                            whatbiaozhi = 3;
                        }
                        if (abs < 50.0f && abs2 > 50.0f && ((double) downX) < ((double)screenWidth) * 0.25d) {
                            whatbiaozhi = 4;
                        }
                    }
                    // Because this runs on every move, a touch with kongzhishowstatus set always
                    // ends with mode 0 and counts as a tap on release.
                    if (kongzhishowstatus) {
                        whatbiaozhi = 0;
                    }
                    switch (whatbiaozhi) {
                        case 2:
                            // A drag across the full screen width moves 30% of the duration.
                            // Example: on a 1080-pixel screen, a 540-pixel drag right on a 600000
                            // ms video at 60000 ms gives 540/1080 × 600000 × 0.3 = 90000, so the
                            // target is 150000 ms. The result is then clamped to 0..duration.
                            videojindu = (int) (float) (((double) (f / ((float) screenWidth) * ((float) videoduration))) * 0.3d + ((double) lunbo));
                            if (videojindu < 0) {
                                videojindu = 0;
                            }
                            if (videojindu > videoduration) {
                                videojindu = videoduration;
                            }
                            // The delta label gets an explicit sign, and a zero delta takes the
                            // minus branch. Hours appear only once the value reaches an hour:
                            // 3725000 ms shows as 01:02:05, while 90000 ms shows as 01:30.
                            int seekDelta = videojindu - lunbo;
                            if (seekDelta > 0) {
                                if ((seekDelta / 1000) / 3600 != 0) {
                                    kuaijindq.setText("+" + String.format("%02d:%02d:%02d", Integer.valueOf((seekDelta / 1000) / 3600), Integer.valueOf(((seekDelta / 1000) % 3600) / 60), Integer.valueOf((seekDelta / 1000) % 60)));
                                } else {
                                    kuaijindq.setText("+" + String.format("%02d:%02d", Integer.valueOf(((seekDelta / 1000) % 3600) / 60), Integer.valueOf((seekDelta / 1000) % 60)));
                                }
                            } else {
                                if (Math.abs(seekDelta) / 1000 / 3600 != 0) {
                                    kuaijindq.setText("-" + String.format("%02d:%02d:%02d", Integer.valueOf(Math.abs(seekDelta) / 1000 / 3600), Integer.valueOf((Math.abs(seekDelta) / 1000 % 3600) / 60), Integer.valueOf(Math.abs(seekDelta) / 1000 % 60)));
                                } else {
                                    kuaijindq.setText("-" + String.format("%02d:%02d", Integer.valueOf((Math.abs(seekDelta) / 1000 % 3600) / 60), Integer.valueOf(Math.abs(seekDelta) / 1000 % 60)));
                                }
                            }
                            // The target is only previewed here; the player does not move until
                            // release.
                            kuaijinbubar.setProgress(videojindu);
                            kuaijinbu.setVisibility(View.VISIBLE);
                            if ((videojindu / 1000) / 3600 != 0) {
                                kuaijinbudqz.setText(String.format("%02d:%02d:%02d", Integer.valueOf((videojindu / 1000) / 3600), Integer.valueOf(((videojindu / 1000) % 3600) / 60), Integer.valueOf((videojindu / 1000) % 60)));
                            } else {
                                kuaijinbudqz.setText(String.format("%02d:%02d", Integer.valueOf(((videojindu / 1000) % 3600) / 60), Integer.valueOf((videojindu / 1000) % 60)));
                            }
                            if ((videoduration / 1000) / 3600 != 0) {
                                kuaijinbuzj.setText("/" + String.format("%02d:%02d:%02d", Integer.valueOf((videoduration / 1000) / 3600), Integer.valueOf(((videoduration / 1000) % 3600) / 60), Integer.valueOf((videoduration / 1000) % 60)));
                            } else {
                                kuaijinbuzj.setText("/" + String.format("%02d:%02d", Integer.valueOf(((videoduration / 1000) % 3600) / 60), Integer.valueOf((videoduration / 1000) % 60)));
                            }
                            break;
                        case 3:
                            // Dragging up makes f2 negative, so the volume rises. Example: a
                            // stream maximum of 15 gives a bar of 90, and volume 5 starts at 30.
                            // Dragging up 480 pixels on a 1920-pixel-tall screen gives a delta of
                            // -25, a bar value of 55 and a system volume of 55 / 6 = 9.
                            int voiceDelta = (int) ((100f * f2 )/ (float) screenHeight);
                            lunbo2 = startVoice - voiceDelta;
                            if (lunbo2 > MAX_BAR_VALUE) {
                                lunbo2 = MAX_BAR_VALUE;
                            }
                            if (lunbo2 < 0) {
                                lunbo2 = 0;
                            }
                            // Zero switches the icon to the muted drawable.
                            if (lunbo2 == 0) {
                                shengjijinimg.setBackgroundResource(com.evlenia.bwe.R.drawable.tx_shengyin_j);
                            } else {
                                shengjijinimg.setBackgroundResource(com.evlenia.bwe.R.drawable.tx_shengyin_y);
                            }
                            shengjijindubar.setProgress(lunbo2);
                            shengjijindub.setVisibility(View.VISIBLE);
                            // The system volume changes live on each move, and integer division
                            // drops the partial step.
                            setVolume(lunbo2 / 6);
                            break;
                        case 4:
                            // Uses the same vertical scale as volume: a full-height drag changes
                            // brightness by 100 points. liangdu2 is clamped to 7..100, and
                            // progressPercent maps that range onto 0..100. Example: from a base of
                            // 50, dragging up a tenth of the height gives a delta of -10, liangdu2
                            // = 60 and a percent of 100 × 53 / 93 = 56.
                            int brightnessDelta = (int) ((100f * f2) /(float) screenHeight);
                            liangdu2 = liangdu - brightnessDelta;
                            if (liangdu2 > 100) {
                                liangdu2 = 100;
                            }
                            if (liangdu2 < 7) {
                                liangdu2 = 7;
                            }
                            shengjijindubl.setVisibility(View.VISIBLE);
                            int progressPercent = (100 * (liangdu2 -7)) / 93;
                            // brightnessProcess writes the percent back into liangdu2, so the
                            // value committed on release is the mapped percent, 56 in the example,
                            // not 60.
                            brightnessProcess(progressPercent);
                            shengjijindubarl.setProgress(progressPercent);
                            break;
                    }
                    break;
            }
            return true;
        }
    };

    public final int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public final int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Flags of 0 change the music stream without showing the system volume panel, so only this
     * screen's own bar reflects the change.
     */
    public final void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Does nothing until the player reports a positive duration. A target within the last five
     * seconds is pulled back five seconds; for example, a duration of 600000 and a target of
     * 598000 seeks to 593000.
     */
    public final void seekToPosition(int position) {
        if (vitamio.getDuration() > 0) {
            if (position > vitamio.getDuration() - 5000) {
                vitamio.seekTo(position - 5000);
            } else {
                vitamio.seekTo(position);
            }
        }
    }

    /**
     * Every run hides the play button, title bar and control row, clears the visible flag and
     * schedules itself again three seconds later, so the overlay is swept hidden every three
     * seconds until onDestroy removes the message. It leaves kongzhi1 itself visible; only mode 2
     * hides that.
     */
    Handler handler5 = new Handler() {
        public void handleMessage(Message message) {
            playBtn.setVisibility(View.GONE);
            textbiaoti_beijing_xia.setVisibility(View.GONE);
            kongzhis.setVisibility(View.GONE);
            textbiaoti_beijing_xia.setVisibility(View.GONE);
            isControlPanelVisible = false;
            MainActivity.this.handler5.removeMessages(1);
            MainActivity.this.handler5.sendEmptyMessageDelayed(1, 3000L);
        }
    };
    /**
     * Once per second this syncs the play/pause icon with the player, resizes the seek bar to the
     * current duration, sets its progress and formats both time labels, then queues the next run.
     * The seek bar's drag callbacks stop and restart this loop.
     */
    Handler handler7 = new Handler() {
        public void handleMessage(Message message) {
            int currentPosition = vitamio.getCurrentPosition();
            int duration = vitamio.getDuration();
            if (vitamio.isPlaying()) {
                playBtn.setBackgroundResource(com.evlenia.bwe.R.drawable.icon_player_pause_normal);
            } else {
                playBtn.setBackgroundResource(com.evlenia.bwe.R.drawable.icon_player_play_normal);
            }
            mediaProgressBar.setMax(duration);
            mediaProgressBar.setProgress(currentPosition);
            if ((currentPosition / 1000) / 3600 != 0) {
                curTimeTextView.setText(String.format("%02d:%02d:%02d", Integer.valueOf((currentPosition / 1000) / 3600), Integer.valueOf(((currentPosition / 1000) % 3600) / 60), Integer.valueOf((currentPosition / 1000) % 60)));
            } else {
                curTimeTextView.setText(String.format("%02d:%02d", Integer.valueOf(((currentPosition / 1000) % 3600) / 60), Integer.valueOf((currentPosition / 1000) % 60)));
            }
            if ((duration / 1000) / 3600 != 0) {
                totalTimeTextView.setText(String.format("%02d:%02d:%02d", Integer.valueOf((duration / 1000) / 3600), Integer.valueOf(((duration / 1000) % 3600) / 60), Integer.valueOf((duration / 1000) % 60)));
            } else {
                totalTimeTextView.setText(String.format("%02d:%02d", Integer.valueOf(((duration / 1000) % 3600) / 60), Integer.valueOf((duration / 1000) % 60)));
            }
            getVolume();
            handler7.sendEmptyMessageDelayed(1, 1000);
        }
    };
    /**
     * Posted with zero delay from the loader and the player callbacks, so each spinner change runs
     * as its own queued step on the UI thread after the current callback returns.
     */
    Handler handler8 = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case LOADING_VISIBILITY_CHANGE:
                    bar.setVisibility(View.VISIBLE);
                    barz.setVisibility(View.VISIBLE);
                    break;
                case LOADING_HIDEN:
                    bar.setVisibility(View.GONE);
                    barz.setVisibility(View.GONE);
                    break;
            }
        }
    };


    Button hengshu;
    TextView xiazai;

    // 1 while the player is being stopped or reloaded, 0 once playback has been prepared
    int playerState = 0;
    /**
     * Per-instance registry key made of a fixed prefix plus the registry's counter at creation;
     * finish and onDestroy both unregister with it.
     */
    String registryKey = "";
    /**
     * Views, listeners, the loader and the refresh loop are all set up before the intent is read,
     * because showPlayUI ends in startPlay, which posts to the loader and relies on the bound
     * views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        registryKey = "视频播放" + ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(registryKey, this);
        setContentView(com.evlenia.bwe.R.layout.ok_vitamio);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while it is held, and
        // ON_AFTER_RELEASE resets the screen-off timer when it is released.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ATAAW");
        mWakeLock.acquire();
        vitamio = (VideoView) findViewById(com.evlenia.bwe.R.id.video_view);
        bar = (AVLoadingIndicatorView) findViewById(com.evlenia.bwe.R.id.jinduquan);
        barz = (TextView) findViewById(com.evlenia.bwe.R.id.jinduquanz);
        barz.setText(loadingText);
        kongzhi1 = (LinearLayout) findViewById(com.evlenia.bwe.R.id.kongzhi1);
        mediaProgressBar = (SeekBar) findViewById(com.evlenia.bwe.R.id.media_progress);
        fanhui = (TextView) findViewById(com.evlenia.bwe.R.id.fanhui);
        biaoti = (TextView) findViewById(com.evlenia.bwe.R.id.biaoti);
        kongzhis = (LinearLayout) findViewById(com.evlenia.bwe.R.id.kongzhis);
        playBtn = (TextView) findViewById(com.evlenia.bwe.R.id.play_btn);
        shijianjindu = (LinearLayout) findViewById(com.evlenia.bwe.R.id.shijianjindu);
        curTimeTextView = (TextView) findViewById(com.evlenia.bwe.R.id.time_current);
        totalTimeTextView = (TextView) findViewById(com.evlenia.bwe.R.id.time_total);
        textbiaoti_beijing_xia = (LinearLayout) findViewById(com.evlenia.bwe.R.id.textbiaoti_beijing_xia);
        shengjijindub = (LinearLayout) findViewById(com.evlenia.bwe.R.id.shengjijindub);
        kuaijinbu = (LinearLayout) findViewById(com.evlenia.bwe.R.id.kuaijinbu);
        shengjijindubar = (ProgressBar) findViewById(com.evlenia.bwe.R.id.shengjijindubar);
        kuaijinbubar = (ProgressBar) findViewById(com.evlenia.bwe.R.id.kuaijinbubar);
        shengjijinimg = (TextView) findViewById(com.evlenia.bwe.R.id.shengjijinimg);
        kuaijindq = (TextView) findViewById(com.evlenia.bwe.R.id.kuaijindq);
        kuaijinbudqz = (TextView) findViewById(com.evlenia.bwe.R.id.kuaijinbudqz);
        kuaijinbuzj = (TextView) findViewById(com.evlenia.bwe.R.id.kuaijinbuzj);
        xiazai = (TextView) findViewById(com.evlenia.bwe.R.id.xiazai);
        // Passes the current address, title, image and source to the download service; the button
        // is shown only when the intent supplied a source or an image.
        xiazai.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
               DownloadService.addCompletedTask(hf, biaotixinxi, pic, from);
            }
        });


        shengjijindubl = (LinearLayout) findViewById(com.evlenia.bwe.R.id.shengjijindubl);
        shengjijindubarl = (ProgressBar) findViewById(com.evlenia.bwe.R.id.shengjijindubarl);
        hengshu = (Button) findViewById(com.evlenia.bwe.R.id.hengshu);
        // Requests the opposite sensor orientation; the orientation field changes only in
        // onConfigurationChanged, once the rotation has happened.
        hengshu.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (orientation == 0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        });
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        vitamio.setOnPreparedListener(this);
        vitamio.setOnCompletionListener(this);
        vitamio.setOnErrorListener(this);
        vitamio.setOnInfoListener(this);
        lentent = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        lentent.start();
        lentent.getLooper();
        lazyLoadManager = new VideoLoader();
        // Starts the one-second refresh loop, which keeps running until onDestroy.
        handler7.sendEmptyMessageDelayed(1, 1000);

        float al;
        try {
            // The system setting runs from 0 to 255, so dividing by 255 and scaling by 100 gives a
            // percent; for example, 128 becomes 50. If the setting is missing, the base is 0 and
            // the first brightness drag starts from there.
            al = Settings.System.getInt(getContentResolver(), "screen_brightness") * 1.0f / 255.0f;
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
            al = 0.0f;
        }
        liangdu = (int) (100 * al);

        // Sets the icon at once instead of waiting for the next refresh tick.
        playBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (vitamio.isPlaying()) {
                    if (vitamio.isPlaying()) {
                        playBtn.setBackgroundResource(com.evlenia.bwe.R.drawable.icon_player_play_normal);
                        vitamio.pause();
                    }
                    return;
                }
                if (!vitamio.isPlaying()) {
                    playBtn.setBackgroundResource(com.evlenia.bwe.R.drawable.icon_player_pause_normal);
                    vitamio.start();
                }
            }
        });
        fanhui.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
               finish();
            }
        });
        OnClickListener onClickListener = new OnClickListener() {
            public void onClick(View view) {
                int volu = getVolume();
                if (volu > 0) {
                    lastVolume = volu;
                    setVolume(0);
                    return;
                }
                if (lastVolume == 0) {
                    setVolume(getMaxVolume() / 2);
                } else {
                    setVolume(lastVolume);
                }
            }
        };
        mediaProgressBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            // Runs for both user drags and handler7 updates, so the current-time label follows the
            // thumb during a drag even while the refresh loop is paused.
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                if ((i / 1000) / 3600 != 0) {
                    MainActivity.this.curTimeTextView.setText(String.format("%02d:%02d:%02d", Integer.valueOf((i / 1000) / 3600), Integer.valueOf(((i / 1000) % 3600) / 60), Integer.valueOf((i / 1000) % 60)));
                } else {
                    MainActivity.this.curTimeTextView.setText(String.format("%02d:%02d", Integer.valueOf(((i / 1000) % 3600) / 60), Integer.valueOf((i / 1000) % 60)));
                }
            }
            // Pausing the refresh and the auto-hide keeps the thumb from being reset and the
            // overlay from hiding mid-drag.
            public void onStartTrackingTouch(SeekBar seekBar) {
                MainActivity.this.handler7.removeMessages(1);
                MainActivity.this.handler5.removeMessages(1);
            }
            // Seeks to the released position, resumes the refresh immediately and re-arms the hide
            // timer.
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekToPosition(seekBar.getProgress());
                MainActivity.this.handler7.sendEmptyMessage(1);
                handler5.removeMessages(1);
                handler5.sendEmptyMessageDelayed(1, 3000L);
            }
        });
        // Opens with the full control set visible for three seconds.
        showControlPanel(1);
        handler5.removeMessages(1);
        handler5.sendEmptyMessageDelayed(1, 3000L);
        lastprogress = lastSeekPos;
        // A launch without a data URI reads extras, and one with a data URI reads the dz and bt
        // query parameters instead. In both branches, an exception while reading the title or
        // address finishes the activity.
        if (getIntent().getData() == null) {
            try {
                from = getIntent().getExtras().getString("laiyuan");
                pic = getIntent().getExtras().getString("img");
            }  catch (Exception e) {
                e.printStackTrace();
            }
            // Missing extras come back null; they are normalized to empty strings so the length
            // checks below hold.
            if (from == null) {
                from = "";
            }
            if (pic == null) {
                pic = "";
            }
            // The download button shows when either the source or the image is non-empty.
            if (from.length() != 0 || pic.length() != 0) {
                xiazai.setVisibility(View.VISIBLE);
            } else {
                xiazai.setVisibility(View.GONE);
            }
            try {
                biaotixinxi = getIntent().getExtras().getString("biaoti");
                hf = getIntent().getExtras().getString("dizhi");
                vpre = "";
                showPlayUI(biaotixinxi, hf, vpre);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            try {
                Uri data = getIntent().getData();
                hf = data.getQueryParameter("dz");
                biaotixinxi = data.getQueryParameter("bt");
                vpre = "";
                showPlayUI(biaotixinxi, hf, vpre);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }
    private void brightnessProcess(int brightness) { // 立即生效
       brightnessProcess(this, brightness);
    }

    /**
     * Clamps the percent to 0..100, sets this window's brightness to percent / 100 and stores the
     * clamped percent in liangdu2. Only the window attribute changes, not the system setting.
     */
    private void brightnessProcess(MainActivity activity, int brightness) { // 立即生效
        if (activity == null) {
            return;
        }

        int brightnessTmp = brightness;

        if (brightnessTmp < 0) {
            brightnessTmp = 0;
        } else if (brightnessTmp > 100) {
            brightnessTmp = 100;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = (float) brightnessTmp * 1.0f / 100.0f;
        activity.getWindow().setAttributes(lp);
        activity.liangdu2 = brightnessTmp;
    }
    /**
     * Copies the arguments into finals for the Runnable, then on the UI thread hides the
     * caidai_beijing view, stores the cookie, address and title, re-arms the auto-hide and starts
     * loading. Called from onCreate, which already runs on the UI thread, runOnUiThread executes
     * the Runnable at once.
     */
    private void showPlayUI(String str3, String str4, String str5) {
        final String str2 = str3;
        final String str = str4;
        final String str6 = str5;
        runOnUiThread(new Runnable() {
            public void run() {
                findViewById(com.evlenia.bwe.R.id.caidai_beijing).setVisibility(View.GONE);
                MainActivity.this.cookie = str6;
                videoUrl = str;
                biaoti.setText(str2);
                biaoti2 = str2;
                handler5.removeMessages(1);
                MainActivity.this.handler5.sendEmptyMessageDelayed(1, 3000L);
                startPlay();

            }
        });
    }

    public static boolean isFirst = false;
    public static String vpre2 = "";

    protected void onDestroy() {
        // 窗口销毁时，移除当前窗口Key值
        ActivityRegistry.getInstance().unregister(registryKey);
        // Tears down in order: playback, the pending load, the refresh and hide messages, then the
        // looper thread.
        if (vitamio != null) {
            try {
                vitamio.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Removing the load message keeps VideoLoader from setting a URI on a view that has been
        // stopped.
        lazyLoadManager.removeMessages(FLAG);
        handler7.removeMessages(1);
        handler5.removeMessages(1);
        lentent.quit();
        super.onDestroy();
    }

    /**
     * Reloads only after a pause and when an address is known, and onPrepared then seeks back to
     * the saved position. On the first resume isPause is still false, so the load started by
     * onCreate is not repeated.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Bofang");
        MobclickAgent.onResume(this);
        if (this.isPause && this.videoUrl.length() > 0) {
            startPlay();
        }
    }

    /**
     * Stops rather than pauses the player, saving the position first, so returning always goes
     * through a full reload.
     */
    protected void onPause() {
        pausePlay();
        this.isPause = true;
        super.onPause();
        MobclickAgent.onPageEnd("Bofang");
        MobclickAgent.onPause(this);
    }

    /**
     * Key code 4 is KEYCODE_BACK; only its first, non-repeated press is handled here, stopping
     * playback before finishing.
     */
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i != 4 || keyEvent.getRepeatCount() != 0) {
            return super.onKeyDown(i, keyEvent);
        }
        pausePlay();
        finish();
        return true;
    }

    /**
     * Can be reached more than once, from the back key, the return button, completion or a failed
     * intent read; the null check releases the wake lock only the first time.
     */
    public void finish() {
        if (this.mWakeLock != null) {
            this.mWakeLock.release();
            this.mWakeLock = null;
        }
        // 窗口销毁时，移除当前窗口Key值
        ActivityRegistry.getInstance().unregister(registryKey);
        super.finish();
        isFinish = 1;

    }

    /**
     * Orientation values 2 and 1 are Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT.
     * The field and the rotate button's icon follow the new orientation, and any other value
     * leaves both unchanged.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (hengshu == null) {
            this.hengshu = (Button) findViewById(com.evlenia.bwe.R.id.hengshu);
        }
        if (getResources().getConfiguration().orientation == 2) {
            orientation = 1;
            this.hengshu.setBackgroundResource(com.evlenia.bwe.R.drawable.video_rotate_land_btn_fg);
        } else if (getResources().getConfiguration().orientation == 1) {
            orientation = 0;
            this.hengshu.setBackgroundResource(com.evlenia.bwe.R.drawable.video_rotate_protrait_btn_fg);
        }
    }

    boolean isReady;

    /**
     * Starts playback and restores the position saved by pausePlay, then clears it, so a later
     * reload starts from the beginning unless another pause saves a new one. It then marks the
     * load as prepared through playerState 0 and hides the spinner.
     */
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer = mp;
        isReady = true;
        vitamio.start();
        int seekPos = lastSeekPos2;
        if (seekPos > 0) {
            vitamio.seekTo(seekPos);
            lastSeekPos2 = 0;
        }

        playerState = 0;
        handler8.sendEmptyMessageDelayed(LOADING_HIDEN, 0);
    }

    /**
     * playerState is 1 from the moment startPlay or pausePlay begins until onPrepared, so
     * completion closes the screen only for a load that prepared.
     */
    public void onCompletion(MediaPlayer mp) {
        if (playerState == 0) { // 播放完毕退出
            finish();
        }
    }

    /**
     * Hides the loading indicator and returns false, so the view shows its error dialog and calls
     * completion afterwards.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler8.sendEmptyMessageDelayed(LOADING_HIDEN, 0);
        return false;
    }

    /**
     * Buffering start shows the spinner and buffering end hides it; returning true reports every
     * info event as handled, the ignored ones included.
     */
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                handler8.sendEmptyMessageDelayed(LOADING_VISIBILITY_CHANGE, 0);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                handler8.sendEmptyMessageDelayed(LOADING_HIDEN, 0);
                break;
        }

        return true;
    }

    /**
     * playerState goes to 1 before the stop, so a completion arriving meanwhile does not finish
     * the activity. The position is read first, while the player is still loaded.
     */
    private void pausePlay() { // 暂停播放
        playerState = 1;
        lastSeekPos2 = vitamio.getCurrentPosition();
        try {
            vitamio.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Stops any current playback, then defers the new load by 300 ms through VideoLoader, which
     * reads videoUrl and cookie when the message runs, not when startPlay is called.
     */
    private void startPlay() { // 开始播放
        playerState = 1;
        try {
            playerState = 1;
            vitamio.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        lazyLoadManager.sendEmptyMessageDelayed(FLAG, 300);
    }

    public static int lightness = -1;
    /**
     * Brightness base in percent for the next left-side drag; it is set from the system setting in
     * onCreate and replaced on each brightness release.
     */
    int liangdu; // 亮度
    /**
     * Brightness during a drag; after brightnessProcess writes it back, it holds the mapped
     * percent.
     */
    int liangdu2;
    int lastprogress = 0;
    /**
     * Position in milliseconds saved by pausePlay; onPrepared seeks to it once and resets it to 0.
     */
    int lastSeekPos2 = 0;
    int isFinish = 0;
    int lastVolume = 0;
    /**
     * Address the loader plays; onResume reloads only when it is non-empty.
     */
    String videoUrl = "";
    /**
     * Set by onPause and checked by onResume.
     */
    boolean isPause = false;
    String cookie = ""; // 视频播放时需要的cookie
    String biaoti2 = "";
    /**
     * Address from the intent, also passed to the download task.
     */
    String hf = "";
    /**
     * Image from the intent extras; if it and the source are both empty, the download button is
     * hidden.
     */
    String pic = "";
    String from = "";
}
