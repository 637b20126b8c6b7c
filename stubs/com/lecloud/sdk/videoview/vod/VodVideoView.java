// Stand-in for the LeCloud player SDK (com.lecloud.sdk), which no registry serves: only the members this app calls.
// A FrameLayout with an android.media.MediaPlayer drawing on a SurfaceView. A path or URL plays directly; a LeCloud
// cloud video (Bundle with uuid/vuid) needs the LeCloud media-data service, which does not exist here, so it ends in
// the media-data error event 7008.
package com.lecloud.sdk.videoview.vod;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.lecloud.sdk.videoview.VideoViewListener;

import java.util.LinkedHashMap;

/**
 * Events sent to the VideoViewListener: 8003 before preparing (bundle "usehls"), 208 prepared, 210 video size
 * (bundle "width", "height"), 202 completed, 7008 the video could not be loaded.
 */
public class VodVideoView extends FrameLayout implements SurfaceHolder.Callback {

    protected MediaPlayer player;
    private VideoViewListener videoViewListener;
    private SurfaceHolder surfaceHolder;
    private boolean pausedByLifecycle;

    public VodVideoView(Context context) {
        super(context);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoViewListener(VideoViewListener listener) {
        videoViewListener = listener;
    }

    /**
     * A LeCloud cloud video (uuid, vuid): its media data comes from the LeCloud service, absent here.
     */
    public void setDataSource(Bundle bundle) {
        releasePlayer();
        notifyPlayerEvent(7008, bundle);
    }

    /**
     * A local path or a URL.
     */
    public void setDataSource(String path) {
        releasePlayer();
        Bundle info = new Bundle();
        info.putBoolean("usehls", path.contains(".m3u8"));
        notifyPlayerEvent(8003, info);
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                notifyPlayerEvent(208, new Bundle());
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                Bundle size = new Bundle();
                size.putInt("width", width);
                size.putInt("height", height);
                notifyPlayerEvent(210, size);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyPlayerEvent(202, new Bundle());
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                releasePlayer();
                notifyPlayerEvent(7008, new Bundle());
                return true;
            }
        });
        try {
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            notifyPlayerEvent(7008, new Bundle());
        }
    }

    protected void notifyPlayerEvent(int event, Bundle bundle) {
        if (videoViewListener != null) {
            videoViewListener.onStateResult(event, bundle);
        }
    }

    protected void onInterceptVodMediaDataSuccess(int eventId, Bundle bundle) {
    }

    /**
     * The listener picks the rate; without one (or with no pick) the default rate stays.
     */
    protected String onInterceptSelectDefiniton(LinkedHashMap<String, String> vtypes, String defaultVtype) {
        String selected = videoViewListener == null ? null : videoViewListener.onGetVideoRateList(vtypes);
        return selected == null || selected.length() == 0 ? defaultVtype : selected;
    }

    public void onStart() {
        if (player != null) {
            player.start();
        }
    }

    public void onResume() {
        if (player != null && pausedByLifecycle) {
            pausedByLifecycle = false;
            player.start();
        }
    }

    public void onPause() {
        if (player != null && player.isPlaying()) {
            pausedByLifecycle = true;
            player.pause();
        }
    }

    public void onDestroy() {
        releasePlayer();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo((int) position);
        }
    }

    // Cache tuning of the LeCloud engine; android.media.MediaPlayer has no such settings.
    public void setCacheWatermark(int high, int low) {
    }

    public void setMaxDelayTime(int time) {
    }

    public void setCachePreSize(int size) {
    }

    public void setCacheMaxSize(int size) {
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
