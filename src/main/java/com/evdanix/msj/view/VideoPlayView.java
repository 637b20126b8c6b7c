/*
 * Puts an overlay on a video-on-demand view: play button, seek bar, time labels and a fullscreen
 * toggle. Player event 208 fills in the total time. Event 206 with status 500006 restarts a timer
 * whose ticks post to the UI thread to refresh the current time and the seek bar as a percentage.
 * A seek happens when the thumb is released and is clamped near the end. The fullscreen button
 * switches the activity between sensor portrait and sensor landscape, and configuration changes
 * resize the view to the screen.
 */
package com.evdanix.msj.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.lecloud.sdk.api.md.entity.vod.VideoHolder;
import com.lecloud.sdk.videoview.vod.VodVideoView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class VideoPlayView extends VodVideoView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private RelativeLayout playerLayout;//播放器总的layout
    private SeekBar seekBar;
    private ImageView playButton;//播放按钮
    private TextView totalTimeView;//视频总时间
    private TextView currentTimeView;//视频当前播放时间
    private ImageView fullscreenButton;//全屏按钮
    private Boolean isFullscreen = false;
    private long totalDuration;
    private long currentPosition;
    /**
     * Created lazily by getOrCreateHideTimer; it is stopped when dragging starts, when it restarts
     * on status 500006, and in onDestroy.
     */
    private TimerController hideTimer;

    public VideoPlayView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        playerLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_player, null);
        addView(playerLayout, params);
        playButton = (ImageView) playerLayout.findViewById(R.id.iv_play);
        totalTimeView = (TextView) playerLayout.findViewById(R.id.time_total);
        currentTimeView = (TextView) playerLayout.findViewById(R.id.time_current);
        fullscreenButton = (ImageView) playerLayout.findViewById(R.id.iv_fullscreen);
        seekBar = (SeekBar) playerLayout.findViewById(R.id.sb);
        seekBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the player's current state; taps do nothing while there is no
                // player.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                        playButton.setImageResource(R.drawable.video_player_pause);
                    } else {
                        playButton.setImageResource(R.drawable.video_player_play);
                        player.start();
                    }
                }
            }
        });
        fullscreenButton.setOnClickListener(this);
    }

    public ImageView getPlayButton() {
        return playButton;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the periodic updates so they don't move the thumb while it is dragged; they resume
        // only when restartHideTimer runs again on the status event.
        cancelHideTimer();

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player != null) {
            // Progress is treated as a percentage of the duration.
            int progress = seekBar.getProgress();
            int duration = (int) player.getDuration();
            // A duration of zero or less, such as one not yet known, skips the seek.
            if (duration > 0) {
                long pos = 0;
                // Gives the last percentage allowed before duration - 10. Example: duration 60000
                // gives 5999000 / 60000 = 99, so progress 50 seeks to 30000. Progress 99 or 100
                // seeks to 59990 and sets the thumb to 99.
                int videoPos = (int) ((duration - 10) * 100L / duration);
                if (progress < videoPos) {
                    pos = (long) progress * duration / 100;
                    player.seekTo((int)pos);
                }else{
                    player.seekTo(duration - 10);
                    seekBar.setProgress(videoPos);
                }
            }
        }
    }

    @Override
    protected void notifyPlayerEvent(int event, Bundle bundle) {
        super.notifyPlayerEvent(event, bundle);
        // Logs every event code at error level.
        Log.e("event",""+event);

        switch (event) {
            case 208:
                if (player != null) {
                    if (totalTimeView != null) {
                        totalTimeView.setText(DisplayUtils.formatDuration(player.getDuration()));
                    }
                }
                break;
            case 206:
                // Requires a non-null bundle for event 206.
                int statusCode = bundle.getInt("status_code");
                if (statusCode == 500006) {
                    restartHideTimer();
                }
                switch (statusCode) {
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }


    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.stop();
        }
    }

    @Override
    public void onDestroy() {
        cancelHideTimer();
        super.onDestroy();
    }


    /**
     * 重新开始计时
     */
    private void restartHideTimer() {
        // Stops any running timer, creates one on first use with 500 passed as the delay, then
        // starts it.
        if (hideTimer != null) {
            hideTimer.stop();// 结束后,重新开始
        }
        if (hideTimer == null) {
            getOrCreateHideTimer(500);
        }
        if (hideTimer != null) {
            hideTimer.start(); // start now
        }
    }

    /**
     * Only the first call's delay takes effect; later calls return the existing timer whatever
     * argument they pass.
     */
    public TimerController getOrCreateHideTimer(long delay) {
        if (hideTimer == null) {
            hideTimer = new TimerController(new TickListener() {
                @Override
                public void onTick() {
                    if (player != null) {
                        // View updates are posted so they run on the UI thread; the player is
                        // checked again there because it may change before the post runs.
                        VideoPlayView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                if (player != null) {
                                    currentPosition = player.getCurrentPosition();
                                    totalDuration = player.getDuration();
                                }

                                //当前时间
                                if (currentTimeView != null) {
                                    currentTimeView.setText(DisplayUtils.formatDuration(currentPosition));
                                }
                                // Example: position 30000 of 60000 gives progress 50. The guard
                                // avoids dividing by zero and progress above 100, and the multiply
                                // is done in long arithmetic.
                                if (totalDuration > 0 && totalDuration >= currentPosition) {
                                    seekBar.setProgress((int) (currentPosition * 100 / totalDuration));
                                }
                            }
                        });

                    }
                }
            }, delay);
        }
        return hideTimer;
    }

    @Override
    public void onClick(View v) {
        // The flag only tracks which orientation was last requested.
        if (v.getId() == R.id.iv_fullscreen) {
            if (isFullscreen) {
                isFullscreen = false;
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                isFullscreen = true;
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both orientations apply the same screen width and height.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams param = getLayoutParams();
            param.width = DisplayUtils.getScreenWidth(getContext());
            param.height = DisplayUtils.getScreenHeight(getContext());
            setLayoutParams(param);
        } else {
            ViewGroup.LayoutParams param = getLayoutParams();
            param.width = DisplayUtils.getScreenWidth(getContext());
            param.height = DisplayUtils.getScreenHeight(getContext());
            setLayoutParams(param);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onInterceptVodMediaDataSuccess(int eventId, Bundle bundle) {
        super.onInterceptVodMediaDataSuccess(eventId, bundle);
        Log.e("ledemo", "onInterceptVodMediaDataSuccess");
        // The data parcel holds the available definitions. The selected key comes from
        // onInterceptSelectDefiniton, given the vtype map and the default vtype, and is then
        // looked up in the same map.
        VideoHolder videoHolder = (VideoHolder) bundle.getParcelable("data");
        LinkedHashMap<String, String> mVtypeMap = videoHolder.getVtypes();
        String title = videoHolder.getTitle();
        String selectedKey = onInterceptSelectDefiniton(mVtypeMap, videoHolder.getDefaultVtype());
        String selectedValue = mVtypeMap.get(selectedKey);
        ArrayList<String> mUrlList = new ArrayList<>(videoHolder.getVtypes().values());
    }
}
