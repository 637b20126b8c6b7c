/*
 * Builds the video control bar from layout_player, attaches it over an anchor view and drives a
 * MediaPlayerControl owned by the screen. Clicks and seek-bar releases go to the player.
 * progressTask polls the player's duration and position once a second into the time labels and a
 * 0..1000 seek bar, and show posts hideTask to hide the bar again. playState and mode are static,
 * so every controller instance shares them. Call setMediaPlayer and setAnchorView before showing;
 * release cancels all pending tasks, detaches the bar and drops the player.
 */
package com.evdanix.msj.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdanix.msj.R;

/**
 * Control bar (play/pause, position, seek bar, full screen) laid over an anchor view; it drives a
 * MediaPlayerControl, the screen that owns the video view.
 */
public class mMediaController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Play state shared by the controllers: 0 not started or completed, 1 playing, 2 paused.
     */
    public static int playState = 0;
    /**
     * 0 normal, 1 full screen; switched by the full screen button.
     */
    public static int mode = 0;

    /**
     * Default number of ms a shown bar stays up before hideTask hides it.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    public interface MediaPlayerControl {
        void startPlayback();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        void toggleFullScreen();
    }

    private MediaPlayerControl player;
    private ViewGroup anchor;
    private View root;
    private ImageView playButton;
    private ImageView fullscreenButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    /**
     * Bound to the main looper, so posted tasks touch the views on the UI thread whichever thread
     * posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hideController();
        }
    };

    /**
     * Reposts itself each second only while the bar is visible and playState is 1. When paused,
     * completed or hidden, polling stops after this one update.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (root.getVisibility() == View.VISIBLE && playState == 1) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public mMediaController(Context context) {
        // Inflated without a parent. The bar starts GONE and is attached only by setAnchorView.
        root = LayoutInflater.from(context).inflate(R.layout.layout_player, null);
        playButton = (ImageView) root.findViewById(R.id.iv_play);
        fullscreenButton = (ImageView) root.findViewById(R.id.iv_fullscreen);
        currentTimeView = (TextView) root.findViewById(R.id.time_current);
        totalTimeView = (TextView) root.findViewById(R.id.time_total);
        seekBar = (SeekBar) root.findViewById(R.id.sb);
        // The seek bar runs 0..1000, read as thousandths of the duration, so its scale does not
        // depend on video length.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        root.setVisibility(View.GONE);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    public void setAnchorView(ViewGroup view) {
        // Removing the bar from any previous parent first lets it move to a new anchor; addView
        // throws for a view that already has a parent.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        anchor = view;
        anchor.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Resets the shared playState and the seek bar to the start. The labels are refreshed only if
     * a player is set.
     */
    public void init() {
        playState = 0;
        seekBar.setProgress(0);
        updateProgress();
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Shows the bar for timeout ms (Integer.MAX_VALUE keeps it up).
     */
    public void show(int timeout) {
        root.setVisibility(View.VISIBLE);
        // Removing progressTask and then running it at once refreshes the labels immediately and
        // keeps a single polling chain, instead of adding another one on each show.
        handler.removeCallbacks(progressTask);
        progressTask.run();
        handler.removeCallbacks(hideTask);
        // A timeout of zero, below zero or Integer.MAX_VALUE posts no hideTask, so the bar stays
        // until hideController. Any earlier hide timer was already cancelled above.
        if (timeout > 0 && timeout < Integer.MAX_VALUE) {
            handler.postDelayed(hideTask, timeout);
        }
    }

    public void showController() {
        show();
    }

    public void hideController() {
        handler.removeCallbacks(hideTask);
        handler.removeCallbacks(progressTask);
        root.setVisibility(View.GONE);
    }

    /**
     * Starts playback through the player.
     */
    public void play() {
        // Does nothing without a player. Otherwise it marks playing and shows the bar for 3 s
        // through onStarted.
        if (player != null) {
            player.startPlayback();
            onStarted();
        }
    }

    public void onStarted() {
        playState = 1;
        playButton.setImageResource(R.drawable.video_player_play);
        show();
    }

    /**
     * Leaves the bar up with the seek bar at its end (1000) until it is hidden explicitly.
     * playState 0 lets the next play click start again.
     */
    public void onPlayComplete() {
        playState = 0;
        playButton.setImageResource(R.drawable.video_player_pause);
        seekBar.setProgress(seekBar.getMax());
        show(Integer.MAX_VALUE);
    }

    public void onComplete() {
        onPlayComplete();
    }

    public void release() {
        // A null token removes every hideTask and progressTask post waiting on this handler.
        handler.removeCallbacksAndMessages(null);
        if (anchor != null) {
            anchor.removeView(root);
        }
        player = null;
    }

    private void updateProgress() {
        if (player == null) {
            return;
        }
        // A negative duration or position shows as 0. The bar moves only with a positive duration,
        // which avoids dividing by zero. Example: position 30000 of 120000 ms gives
        // 1000*30000/120000 = 250, computed in long so large positions can't overflow int.
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        totalTimeView.setText(DisplayUtils.formatDuration(Math.max(duration, 0)));
        currentTimeView.setText(DisplayUtils.formatDuration(Math.max(position, 0)));
        if (duration > 0) {
            seekBar.setProgress((int) (1000L * position / duration));
        }
    }

    @Override
    public void onClick(View v) {
        if (player == null) {
            return;
        }
        if (v.getId() == R.id.iv_play) {
            // Toggles on the shared playState. State 1 pauses and keeps the bar up with no
            // timeout. State 0 or 2 calls play, which starts or resumes playback and sets 1.
            if (playState == 1) {
                player.pause();
                playState = 2;
                playButton.setImageResource(R.drawable.video_player_pause);
                show(Integer.MAX_VALUE);
            } else {
                play();
            }
        } else if (v.getId() == R.id.iv_fullscreen) {
            // mode flips between 0 and 1 before the player switches its layout.
            mode = mode == 0 ? 1 : 0;
            player.toggleFullScreen();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels the hide timer while the thumb is dragged so the bar stays visible; the show
        // after a seek starts the timer again.
        handler.removeCallbacks(hideTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player != null && player.getDuration() > 0) {
            // Progress converts back to ms in long: 250 of 1000 on a 120000 ms video seeks to
            // 30000. Without a player or a positive duration, the drag is not applied.
            player.seekTo((int) ((long) player.getDuration() * seekBar.getProgress() / 1000));
            show();
        }
    }
}
