// Stand-in for the LeCloud player SDK (com.lecloud.sdk), which no registry serves: only the members this app calls.
// A FrameLayout with an android.media.MediaPlayer drawing on a SurfaceView. A path or URL plays directly; a LeCloud
// cloud video (Bundle with uuid/vuid) takes its media data from the server stand-in at System property msj.server
// (LeCloud's own service can't be had here) and plays the chosen rate's URL; a vuid it doesn't know ends in 7008.
package com.lecloud.sdk.videoview.vod;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.lecloud.sdk.api.md.entity.vod.VideoHolder;
import com.lecloud.sdk.videoview.VideoViewListener;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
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
     * A LeCloud cloud video (uuid, vuid): its media data is fetched off the main thread, handed to
     * onInterceptVodMediaDataSuccess (event 7000, bundle "data"), and the rate onInterceptSelectDefiniton picks plays.
     */
    public void setDataSource(final Bundle bundle) {
        releasePlayer();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject media = null;
                try (InputStream in = new URL(System.getProperty("msj.server") + "lecloud/mediaData?vuid="
                        + URLEncoder.encode(bundle.getString("vuid"), "UTF-8")).openStream()) {
                    media = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("resInfo");
                } catch (Exception e) {
                    // no media data: reported below
                }
                final JSONObject found = media;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        playMediaData(found, bundle);
                    }
                });
            }
        }).start();
    }

    private void playMediaData(JSONObject media, Bundle bundle) {
        if (media == null) {
            notifyPlayerEvent(7008, bundle);
            return;
        }
        JSONObject rates = media.optJSONObject("rates");
        LinkedHashMap<String, String> vtypes = new LinkedHashMap<>();
        for (Iterator<String> keys = rates.keys(); keys.hasNext(); ) {
            String key = keys.next();
            vtypes.put(key, rates.optJSONObject(key).optString("name"));
        }
        Bundle data = new Bundle();
        data.putParcelable("data", new VideoHolder(media.optString("title"), media.optString("defaultRate"), vtypes));
        onInterceptVodMediaDataSuccess(7000, data);
        String vtype = onInterceptSelectDefiniton(vtypes, media.optString("defaultRate"));
        setDataSource(rates.optJSONObject(vtype).optString("url"));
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
