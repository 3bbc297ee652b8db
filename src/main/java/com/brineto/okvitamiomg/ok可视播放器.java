package com.brineto.okvitamiomg;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.evlenia.bwe.R;

/**
 * 封装的视频播放组件
 *
 * 集成功能： - 视频播放 - 循环播放
 * - 播放进度显示
 *
 */
public class ok可视播放器 extends RelativeLayout {
    /**
     * VideoView wrapper that starts playing once prepared, loops forever, and updates a progress
     * bar about once a second.
     */
    VideoView videoView;
    ProgressBar seekBar;
    View maskView;
    VideoPlayerListener listener;
    /**
     * Each message updates the bar and schedules the next one, so updates go on until release()
     * removes message 1. This handler uses the looper of the thread that constructs it.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //更新进度
            int currentPosition = videoView.getCurrentPosition();
            int totalDuration = videoView.getDuration();
            // The maximum is set again on every update because getDuration can be -1 before the
            // duration is known.
            seekBar.setMax(totalDuration);
            seekBar.setProgress(currentPosition);
            //循环发送消息
            progressHandler.sendEmptyMessageDelayed(1, 1000);
        }
    };

    public interface VideoPlayerListener {
        void onMaskClick();

        void onVideoStart();
    }

    public ok可视播放器(Context context, VideoPlayerListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.ok_dybofangqi, this);
        findOkxefreshViews();
        initVideoView();
    }

    private void findOkxefreshViews() {
        videoView = (VideoView) findViewById(R.id.video_view);
        seekBar = (ProgressBar) findViewById(R.id.kuaijinbubar);
        maskView = findViewById(R.id.mengban);
        maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMaskClick();
                }
            });
    }

    private void initVideoView() {
        // 设置视频准备完成监听
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //设置视频开始播放监听
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                // 第一次渲染视频画面
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    // onVideoStart fires on the first rendered frame, which lets
                                    // callers hide the thumbnail without a black flash. It can
                                    // fire again if the video is prepared again.
                                    listener.onVideoStart();
                                }

                                // Returning true marks every info event as handled.
                                return true;
                            }
                        });
                    // Progress polling starts only once the video is prepared, so the duration and
                    // position are valid.
                    progressHandler.sendEmptyMessage(1);
                    mp.start();
                    mp.setLooping(true); //循环播放
                }
            });
    }

    // 设置播放视频路径
    public void setVideoPath(String path) {
        videoView.setVideoPath(path);
    }

    /**
     * Stops playback and ends the progress loop. Without this call the handler keeps rescheduling
     * itself and holds a reference to the view.
     */
    public final void release() {
        //停止视频播放
        videoView.stopPlayback();
        //移除消息
        progressHandler.removeMessages(1);
    }
}
