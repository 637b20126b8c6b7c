/*
 * Shows a topic as text, pictures or both, depending on the type string. setUpViews runs once the
 * views are bound: type "1" hides the text and type "4" hides the picture area. onTitleLoaded runs
 * after the base class has stored titleInfo and fills the visible parts: pictures only for "1",
 * text only for "4", and both for any other type longer than one character. Tapping the picture
 * area opens a picture viewer over every resource of the title, not just the three shown.
 */
package com.evdanix.msj.fragement.topic;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.evdanix.msj.R;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DensityUtil;
import com.evdanix.msj.util.DraweeHelper;
import com.evdanix.msj.entity.MsjTitle;
import com.evdanix.msj.http.ServerUrls;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EFragment(R.layout.fragment_msj_text_pics_topic)
public class MsjTextPicsTopicFragment extends MsjTopicBaseFragment{

    /**
     * These are bound in the subclass's onViewChanged and set back to null in its onDestroyView,
     * so they can only be used while the view exists.
     */
    @ViewById(R.id.msj_tv_topic_text) TextView topicText;
    @ViewById(R.id.msj_tv_topic_image_num) TextView topicImageNum;
    @ViewById(R.id.msj_sdv_topic_image1) SimpleDraweeView topicImage1;
    @ViewById(R.id.msj_sdv_topic_image2) SimpleDraweeView topicImage2;
    @ViewById(R.id.msj_sdv_topic_image3) SimpleDraweeView topicImage3;
    @ViewById(R.id.msj_rl_topic_image) RelativeLayout topicImageLayout;

    @AfterViews
    public void setUpViews() {
        // Only visibility is set here. Content waits for onTitleLoaded, because the title request
        // answers later on the main thread.
        if("1".equals(type)) {
            topicText.setVisibility(View.GONE);
        } else if("4".equals(type)) {
            topicImageLayout.setVisibility(View.GONE);
        } else if(type.length() > 1) {

        }
        RxView.clicks(topicImageLayout).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The list is built at tap time from titleInfo, so it reflects the loaded title.
                // Each path is prefixed with the server image base, and the viewer opens at index
                // 0.
                List<MsjTitle.MsbResourcesBean> msbResources = titleInfo.getMsbResources();
                ArrayList<String> cardImageUrls = new ArrayList<>();
                for (MsjTitle.MsbResourcesBean msbResourcesBean : msbResources) {
                    cardImageUrls.add(ServerUrls.getImageUrl() + msbResourcesBean.getImgUrl());
                }
                ActivityLauncher.openShowPics(appContext, cardImageUrls, 0, false);
            }
        });
    }

    @Override
    public void onTitleLoaded() {
        // These are the same type rules as setUpViews. For example, type "4" loads only the title
        // text, while a type such as "12" loads both pictures and text.
        if("1".equals(type)) {
            showImages();
        } else if("4".equals(type)) {
            showTitle();
        } else if(type.length() > 1) {
            showImagesAndTitle();
        }

    }
    /**
     * Picks the image slots by count. One picture uses the middle slot, two use the middle and
     * right slots, and three or more fill all three. For example, with 5 resources only the first
     * three are loaded, but the counter still reports 5. With none, no slot is loaded.
     */
    private void showImages() {
        List<MsjTitle.MsbResourcesBean> msbResources = titleInfo.getMsbResources();
        if (msbResources.size() == 1) {
            topicImage1.setVisibility(View.GONE);
            topicImage3.setVisibility(View.GONE);
            // A single picture goes to the middle slot, and the two outer slots are hidden.
            Uri imageUri1 = DraweeHelper.toUri(ServerUrls.getImageUrl()+msbResources.get(0).getImgUrl());
            DraweeHelper.loadImage(activity, topicImage2, imageUri1, DensityUtil.dip2px(appContext, 3.0F));
        } else if (msbResources.size() == 2) {
            topicImage1.setVisibility(View.GONE);
            Uri imageUri1 = DraweeHelper.toUri(ServerUrls.getImageUrl()+msbResources.get(0).getImgUrl());
            DraweeHelper.loadImage(activity, topicImage2, imageUri1, DensityUtil.dip2px(appContext, 3.0F));
            Uri imageUri3 = DraweeHelper.toUri(ServerUrls.getImageUrl()+msbResources.get(1).getImgUrl());
            // The right slot here passes 7 dp through dip2px instead of the 3 dp that every other
            // slot uses.
            DraweeHelper.loadImage(activity, topicImage3, imageUri3, DensityUtil.dip2px(appContext, 7.0F));
        } else if (msbResources.size() > 2) {
            Uri imageUri1 = DraweeHelper.toUri(ServerUrls.getImageUrl()+msbResources.get(0).getImgUrl());
            DraweeHelper.loadImage(activity, topicImage1, imageUri1, DensityUtil.dip2px(appContext, 3.0F));
            Uri imageUri2 = DraweeHelper.toUri(ServerUrls.getImageUrl()+msbResources.get(1).getImgUrl());
            DraweeHelper.loadImage(activity, topicImage2, imageUri2, DensityUtil.dip2px(appContext, 3.0F));
            Uri imageUri3 = DraweeHelper.toUri(ServerUrls.getImageUrl()+msbResources.get(2).getImgUrl());
            DraweeHelper.loadImage(activity, topicImage3, imageUri3, DensityUtil.dip2px(appContext, 3.0F));
        }
        // The counter is made visible only when there is at least one resource. With none, it
        // keeps whatever visibility the layout gives it.
        if(msbResources.size() > 0) {
            topicImageNum.setVisibility(View.VISIBLE);
            // The count sits between two fixed characters written as Unicode escapes.
            topicImageNum.setText("\u5171"+msbResources.size()+"\u5f20");
        }
    }

    private void showTitle() {
        // Reads the text from the nested msbTitle of titleInfo, so it is only called after the
        // title has loaded.
        topicText.setText(titleInfo.getMsbTitle().getTitleText());
    }

    private void showImagesAndTitle() {
        // Images are filled first, then text. The two touch different views, so the order does not
        // change the result.
        showImages();
        showTitle();
    }

}
