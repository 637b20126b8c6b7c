/*
 * Pager adapter that builds one page per detail item: the question title, an answer block and an
 * optional picture that opens an image viewer when tapped. Each page is inflated fresh in
 * instantiateItem and removed in destroyItem. The page view itself is the key object the pager
 * keeps. When the picture finishes loading, its layout size is recalculated to fit within the
 * screen width.
 */
package com.evdanix.msj.activity.shaChangDianBing.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DensityUtil;
import com.evdanix.msj.util.DraweeHelper;
import com.evdanix.msj.util.StorageUtils;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingDetail;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ShaChangDianBingDetailPagerAdapter extends PagerAdapter {

    /**
     * The list is kept as given. getCount treats null as zero pages.
     */
    List<ShaChangDianBingDetail> data = null;

    Context context;

    public ShaChangDianBingDetailPagerAdapter(){

    }

    public ShaChangDianBingDetailPagerAdapter(List<ShaChangDianBingDetail> data, Context context){
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so equality of view and key is
        // the test.
        return view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated with no parent so that container.addView below attaches it. Every call yields a
        // fresh view, so views hidden here never need to be shown again.
        View v = LayoutInflater.from(context).inflate(R.layout.fragment_sha_chang_dian_bing_detail,null);

        TextView tiTitleTv = (TextView) v.findViewById(R.id.fragment_sha_chang_dian_bing_detail_ti_title_tv);
        final SimpleDraweeView picImg = (SimpleDraweeView) v.findViewById(R.id.fragment_sha_chang_dian_bing_detail_pic_sdv);
        final TextView answerContentTv = (TextView) v.findViewById(R.id.fragment_sha_chang_dian_bing_detail_answer_tv);

        // position lies in 0..getCount()-1, since the pager asks only for positions in that range.
        ShaChangDianBingDetail detail = data.get(position);

        if (TextUtils.isEmpty(detail.getTiTitle())){
            tiTitleTv.setVisibility(View.GONE);
        }else {
            tiTitleTv.setText(detail.getTiTitle());
        }

        // An empty answer hides the answer text together with its divider line and helper label.
        if (TextUtils.isEmpty(detail.getAnswer())){
            SimpleDraweeView choosenLineView = (SimpleDraweeView) v.findViewById(R.id.fragment_sha_chang_dian_bing_detail_answer_line_sdv);
            TextView choosenTextView = (TextView) v.findViewById(R.id.fragment_sha_chang_dian_bing_detail_answer_helper_tv);
            choosenLineView.setVisibility(View.GONE);
            choosenTextView.setVisibility(View.GONE);
            answerContentTv.setVisibility(View.GONE);
        }else {
            answerContentTv.setText(detail.getAnswer());
        }

        if (TextUtils.isEmpty(detail.getTiTitleUrl())) {
            picImg.setVisibility(View.GONE);
        } else {
            picImg.setVisibility(View.VISIBLE);
            // Held in a final local so the click listener and the image loader use the same URL.
            final String imageUrl = StorageUtils.urlOrDefault(detail.getTiTitleUrl(),"");
            picImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> urls = new ArrayList<String>();
                    urls.add(imageUrl);
                    // Opens the viewer with a one-image list, starting at index 0.
                    ActivityLauncher.openShowPics(context,urls,0,false);
                }
            });

            // The same color drawable serves as both the placeholder and the failure image.
            Drawable defaultImage = context.getResources().getDrawable(R.color.msj_standardcolor2);
            Uri uri = DraweeHelper.toUri(imageUrl);
            // The view's laid-out width and height are passed as the request size.
            DraweeHelper.loadImage(context, picImg, uri, picImg.getLayoutParams().width, picImg.getLayoutParams().height,
                    defaultImage, defaultImage, false, DensityUtil.dip2px(context,3.0F),0,0, ScalingUtils.ScaleType.FIT_XY, new BaseControllerListener<ImageInfo>() {

                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            float width = imageInfo.getWidth();
                            float height = imageInfo.getHeight();
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) picImg.getLayoutParams();
                            int maxWidth = DensityUtil.getScreenWidth(context) - layoutParams.leftMargin - layoutParams.rightMargin;
                            // Example: screen 1080 with margins 30 and 30 gives maxWidth 1020, so
                            // a 2040x1000 image gets height 1020 / 2040 * 1000 = 500 and keeps its
                            // laid-out width. A 600x400 image fits and is sized to exactly 600x400
                            // pixels.
                            if (width > maxWidth) {
                                layoutParams.height = (int)(maxWidth / width * height);
                            } else {
                                layoutParams.width = (int)width;
                                layoutParams.height = (int)height;
                            }

                            // Setting the params requests a new layout with the computed size.
                            picImg.setLayoutParams(layoutParams);
                            picImg.invalidate();
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                        }
                    });
        }

        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
