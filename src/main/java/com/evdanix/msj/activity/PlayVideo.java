/*
 * Plays a video file whose path comes from the launching intent's "videoPath" extra, in a
 * MyVideoView sized to the screen width. The activity is also the MediaPlayerControl handed to
 * mMediaController. Once the video is prepared, onPrepared attaches the controller to the parent
 * frame and shows it. From then on the controller's play, pause, seek and query calls pass through
 * this class to the video view.
 */
package com.evdanix.msj.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdanix.msj.R;
import com.evdanix.msj.view.MyVideoView;
import com.evdanix.msj.view.mMediaController;

import java.io.File;

public class PlayVideo extends Activity implements MediaPlayer.OnPreparedListener, mMediaController.MediaPlayerControl {
	private MyVideoView videoView;
	private mMediaController mediaController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playvideo);
		Bundle extras = getIntent().getExtras();
		String videoPath = extras.getString("videoPath");
		File videoFile = new File(videoPath);

		videoView = (MyVideoView) findViewById(R.id.videoView);
		// Height follows from width: a 720-pixel-wide display gives a 960-pixel-tall view, pinned
		// to the top of its FrameLayout parent.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView
				.getLayoutParams();
		layoutParams.width = width;// 屏幕宽
		layoutParams.height = width * 4 / 3;// 高为宽的4/3
		layoutParams.gravity = Gravity.TOP;
		videoView.setLayoutParams(layoutParams);
		videoView.setOnPreparedListener(this);
		mediaController = new mMediaController(this);
		// SD卡已挂载时才设置视频
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			videoView.setVideoURI(Uri.fromFile(videoFile));
		}
	}

	/**
	 * Runs only after a URI was set and the player prepared, so without mounted external storage
	 * the controller is never attached or shown.
	 */
	public void onPrepared(MediaPlayer mediaPlayer) {
		mediaController.setMediaPlayer(this);
		mediaController
				.setAnchorView((ViewGroup) this.findViewById(R.id.fl_videoView_parent));
		mediaController.show();

	}

	// 播放
	@Override
	public void startPlayback() {
		videoView.start();
	}

	// 暂停
	@Override
	public void pause() {
		// Pause is forwarded only while playback is running; otherwise the call does nothing.
		if(videoView.isPlaying()){
			videoView.pause();
		}
		
	}

	// 总时长
	@Override
	public int getDuration() {
		return videoView.getDuration();
	}

	// 播放进度
	@Override
	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	// 跳转到指定位置
	@Override
	public void seekTo(int pos) {
		videoView.seekTo(pos);
	}

	@Override
	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// Reports 0 regardless of how much has loaded.
		return 0;
	}

	@Override
	public boolean canPause() {
		return videoView.canPause();
	}

	@Override
	public boolean canSeekBackward() {
		return videoView.canSeekBackward();
	}

	@Override
	public boolean canSeekForward() {
		return videoView.canSeekForward();
	}

	@Override
	public void toggleFullScreen() {
		
	}
}
