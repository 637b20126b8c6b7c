/*
 * Shows a video answer as a cover image, and tapping the cover starts playback through
 * ActivityLauncher.playVideo with the first title's video id, cover URL and aliyun value.
 * showAnswer builds the cover URL from the server image base plus that title's coverUrl and
 * registers the click listener only then, so the cover does not respond to taps before the answer
 * arrives.
 */
package com.evdanix.msj.fragement.preview;

import android.view.View;

import com.evdanix.msj.R;
import com.evdanix.msj.entity.MsjAnswer;
import com.evdanix.msj.http.ServerUrls;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DensityUtil;
import com.evdanix.msj.util.DraweeHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 视频类型预览
 */
@EFragment(R.layout.fragment_msj_preview_video)
public class MsjPreviewVideoFragment extends MsjPreviewBaseFragment
        implements View.OnClickListener {

    @ViewById(R.id.msj_sdv_preview_video_cover)
    SimpleDraweeView coverView;

    @Override
    public void showAnswer() {
        // Only the first entry of getMsbUserTitles is used; an empty list throws
        // IndexOutOfBoundsException.
        String url = ServerUrls.getImageUrl() + answer.getMsbUserTitles().get(0).getCoverUrl();
        DraweeHelper.loadImage(answerActivity, coverView, DraweeHelper.toUri(url), DensityUtil.dip2px(appContext, 7.0F));
        coverView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id check keeps this handler to the cover view even though the fragment itself is the
        // listener.
        switch (v.getId()) {
            case R.id.msj_sdv_preview_video_cover:
                // 视频播放
                MsjAnswer.MsbUserTitlesBean title = answer.getMsbUserTitles().get(0);
                String id = title.getLetvVideoId();
                String coverUrl = title.getCoverUrl();
                String aliyun = title.getAliyun();
                ActivityLauncher.playVideo(answerActivity, id, coverUrl, 0, aliyun, true);
                break;
        }
    }
}
