/*
 * Loads images into Fresco SimpleDraweeViews and queries Fresco's disk cache. Every loadImage
 * overload fills in defaults and forwards to the fifteen-argument version. That version turns -1
 * sizes into screen size minus margins and builds a hierarchy with placeholder, failure image,
 * rounding and border. It then sets a controller whose request is resized when both sizes are
 * known. The short overloads read width and height from the view's layout params, so the view must
 * already have them. isCached and getCachedFile look up a URI's encoded cache key in the main disk
 * cache.
 */
package com.evdanix.msj.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * 包名：com.evdanix.msj.util
 * 描述：用于加载图片的工具类，底层框架为Fresco。
 */

public class DraweeHelper {
    public static Uri resourceUri(int resId) {
        return Uri.parse("res:///" + resId);
    }

    public static Uri toUri(String remoteUri) {
        return Uri.parse(remoteUri);
    }

    public static Uri fileUri(String fileLocalUri) {
        return Uri.parse("file://" + fileLocalUri);
    }

    /**
     * Takes the size from the view's layout params. MATCH_PARENT (-1) therefore means screen size
     * minus margins, and WRAP_CONTENT (-2) on both sides means nothing is loaded.
     */
    public static void loadImage(Context context, SimpleDraweeView dv, Uri uri) {
        DraweeHelper.loadImage(context, dv, uri, null, dv.getLayoutParams().width, dv.getLayoutParams().height, null, null,
                false, 0, 0, 0, ScalingUtils.ScaleType.CENTER_CROP, null);
    }

    public static void loadImage(Context context, SimpleDraweeView dv, Uri uri, int roundedCornerRadius) {
        DraweeHelper.loadImage(context, dv, uri, null, dv.getLayoutParams().width, dv.getLayoutParams().height, null, null,
                false, roundedCornerRadius, 0, 0, ScalingUtils.ScaleType.CENTER_CROP, null);
    }

    public static void loadImage(Context context, SimpleDraweeView dv, Uri uri, int roundedCornerRadius, ScalingUtils.ScaleType scaleType) {
        DraweeHelper.loadImage(context, dv, uri, null, dv.getLayoutParams().width, dv.getLayoutParams().height, null, null,
                false, roundedCornerRadius, 0, 0, scaleType, null);
    }

    public static void loadImage(Context context, SimpleDraweeView dv, Uri uri, ScalingUtils.ScaleType scaleType) {
        DraweeHelper.loadImage(context, dv, uri, null, dv.getLayoutParams().width, dv.getLayoutParams().height, null, null,
                false, 0, 0, 0, scaleType, null);
    }

    /**
     * retryDrawable ends up as the hierarchy's progress-bar image.
     */
    public static void loadImage(Context context, SimpleDraweeView dv, Uri uri, ScalingUtils.ScaleType scaleType, Drawable retryDrawable, ControllerListener controllerListener) {
        DraweeHelper.loadImage(context, dv, uri, null, dv.getLayoutParams().width, dv.getLayoutParams().height, null, null,
                false, 0, 0, 0, scaleType, retryDrawable, controllerListener);
    }


    /**
     * Loads without a low-resolution image, centre-cropped and with no controller listener.
     */
    public static void loadImage(Context context, SimpleDraweeView dv, Uri uri, int reqWidth, int reqHeight, Drawable placeDrawable, Drawable failureDrawable, boolean roundedCorner,
                                 int roundedCornerRadius, int borderWidth, int borderColor) {
        DraweeHelper.loadImage(context, dv, uri, null, reqWidth, reqHeight, placeDrawable, failureDrawable, roundedCorner,
                roundedCornerRadius, borderWidth, borderColor, ScalingUtils.ScaleType.CENTER_CROP, null);
    }

    public static void loadImage(Context context, SimpleDraweeView dv, Uri uri, int reqWidth, int reqHeight, Drawable placeDrawable, Drawable failureDrawable, boolean roundedCorner,
                                 int roundedCornerRadius, int borderWidth, int borderColor, ScalingUtils.ScaleType scaleType, ControllerListener controllerListener) {
        DraweeHelper.loadImage(context, dv, uri, null, reqWidth, reqHeight, placeDrawable, failureDrawable, roundedCorner,
                roundedCornerRadius, borderWidth, borderColor, scaleType, controllerListener);
    }
    public static void loadImage(Context context, SimpleDraweeView dv, Uri uri, Uri smallUri, int reqWidth, int reqHeight, Drawable placeDrawable, Drawable failureDrawable, boolean roundedCorner,
                                 int roundedCornerRadius, int borderWidth, int borderColor, ScalingUtils.ScaleType scaleType, ControllerListener controllerListener) {
        DraweeHelper.loadImage(context, dv, uri, smallUri, reqWidth, reqHeight, placeDrawable, failureDrawable, roundedCorner,
                roundedCornerRadius, borderWidth, borderColor, scaleType, null, controllerListener);
    }
    /**
     * @param uri               网络/本地文件
     * @param small             低分辨率图片
     * @param reqWidth          -1 表示全屏宽
     * @param reqHeight         -1 表示全屏高
     * @param placeDrawable     默认显示的图片
     * @param failureDrawable   加载失败时显示的图片
     * @param roundedCorner     是否圆角
     * @param roundedCornerRadius 圆角半径
     * @param borderWidth       边框宽度
     * @param borderColor       边框颜色
     * @param scaleType         布局-显示模式
     */
    public static void loadImage(Context context, SimpleDraweeView dv, Uri uri,Uri small, int reqWidth, int reqHeight, Drawable placeDrawable, Drawable failureDrawable, boolean roundedCorner,
                                 int roundedCornerRadius, int borderWidth, int borderColor, ScalingUtils.ScaleType scaleType, Drawable retryDrawable, ControllerListener controllerListener) {
        // When both sizes are -2 (WRAP_CONTENT), the call returns without touching the view, so
        // any earlier image stays.
        if (!(reqWidth == -2 && reqHeight == -2)) {
            //全屏宽高
            if (reqWidth == -1) {
                int[] margins = getMargins(dv.getLayoutParams());
                // Example: a 1080-pixel screen with 16-pixel left and right margins gives 1080 -
                // 16 - 16 = 1048.
                reqWidth = DensityUtil.getScreenWidth(context) - margins[0] - margins[2];
            }
            //全屏宽高
            if (reqHeight == -1) {
                int[] margins = getMargins(dv.getLayoutParams());
                reqHeight = DensityUtil.getScreenHeight(context) - margins[1] - margins[3];
            }
            //边框和圆角设置
            RoundingParams roundingParams = new RoundingParams();
            // Rounding params are set on every call, so a zero border width and zero radius give a
            // square, borderless image.
            roundingParams.setBorder(borderColor, borderWidth);
            roundingParams.setRoundAsCircle(roundedCorner);
            roundingParams.setCornersRadius((float) roundedCornerRadius);
            //布局
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources()).setFadeDuration(100).setPlaceholderImage(placeDrawable)
                    .setFailureImage(failureDrawable).setRoundingParams(roundingParams).setActualImageScaleType(scaleType)
                    .setFailureImageScaleType(scaleType).setPlaceholderImageScaleType(scaleType).setProgressBarImage(retryDrawable)
                    .build();
            //加载
            PipelineDraweeControllerBuilder cb = Fresco.newDraweeControllerBuilder();
            ImageRequest request;
            // Resizing needs both sizes nonzero and a URI; otherwise the request decodes at full
            // size.
            if (reqWidth != 0 && reqHeight != 0 && uri != null) {
                request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(reqWidth, reqHeight)).build();
            } else {
                request = ImageRequest.fromUri(uri);
            }
            // The small URI is shown while the main request is still loading.
            cb.setLowResImageRequest(ImageRequest.fromUri(small));
            cb.setImageRequest(request);
            // Tapping the view after a failed load restarts the request.
            cb.setTapToRetryEnabled(true);
            // Passing the current controller lets Fresco reuse it rather than build a new one.
            cb.setOldController(dv.getController());
            cb.setControllerListener(controllerListener);
            dv.setHierarchy(hierarchy);
            dv.setController(cb.build());
        }
    }

    /**
     * Returns margins ordered left, top, right, bottom. Null or other layout-param types give
     * zeros, so in those layouts a -1 size becomes the full screen size.
     */
    public static int[] getMargins(ViewGroup.LayoutParams lp) {
        int margins[] = new int[4];
        if (lp == null) {
            margins[0] = 0;
            margins[1] = 0;
            margins[2] = 0;
            margins[3] = 0;
        } else {
            if (lp instanceof LinearLayout.LayoutParams) {
                margins[0] = ((LinearLayout.LayoutParams) lp).leftMargin;
                margins[1] = ((LinearLayout.LayoutParams) lp).topMargin;
                margins[2] = ((LinearLayout.LayoutParams) lp).rightMargin;
                margins[3] = ((LinearLayout.LayoutParams) lp).bottomMargin;
            } else if (lp instanceof RelativeLayout.LayoutParams) {
                margins[0] = ((RelativeLayout.LayoutParams) lp).leftMargin;
                margins[1] = ((RelativeLayout.LayoutParams) lp).topMargin;
                margins[2] = ((RelativeLayout.LayoutParams) lp).rightMargin;
                margins[3] = ((RelativeLayout.LayoutParams) lp).bottomMargin;
            } else if (lp instanceof FrameLayout.LayoutParams) {
                margins[0] = ((FrameLayout.LayoutParams) lp).leftMargin;
                margins[1] = ((FrameLayout.LayoutParams) lp).topMargin;
                margins[2] = ((FrameLayout.LayoutParams) lp).rightMargin;
                margins[3] = ((FrameLayout.LayoutParams) lp).bottomMargin;
            } else if (lp instanceof TableLayout.LayoutParams) {
                margins[0] = ((TableLayout.LayoutParams) lp).leftMargin;
                margins[1] = ((TableLayout.LayoutParams) lp).topMargin;
                margins[2] = ((TableLayout.LayoutParams) lp).rightMargin;
                margins[3] = ((TableLayout.LayoutParams) lp).bottomMargin;
            } else {
                margins[0] = 0;
                margins[1] = 0;
                margins[2] = 0;
                margins[3] = 0;
            }
        }
        return margins;
    }

    /**
     * 判断磁盘缓存中是否有某一张图片
     */
    public static boolean isCached(Uri uri) {
        // Checks the disk cache only, so an image held just in memory returns false. The key comes
        // from the encoded-image key factory, as in getCachedFile.
        if (uri == null) return false;
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        CacheKey cacheKey = DefaultCacheKeyFactory
                .getInstance()
                .getEncodedCacheKey(imageRequest);
        boolean isInDiskCacheSync = ImagePipelineFactory.getInstance().getMainDiskStorageCache().hasKey(cacheKey);
        return isInDiskCacheSync;
    }

    /**
     * 获取一个图片的缓存文件
     */
    public static File getCachedFile(Uri uri) {
        // Repeats the key lookup after isCached, then casts the resource to FileBinaryResource to
        // reach its file on disk.
        if (!isCached(uri)) return null;
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        CacheKey cacheKey = DefaultCacheKeyFactory
                .getInstance()
                .getEncodedCacheKey(imageRequest);
        return ((FileBinaryResource) ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey)).getFile();
    }
}
