/*
 * Wraps Fresco for banner images. It resolves paths into URIs through ImageUrlUtil and sets up a
 * SimpleDraweeView with placeholder, failure image, rounding, scaling and resize options. It also
 * starts a background decode so the image reaches the pipeline caches, and tests whether an
 * image's encoded key is already in the main disk cache. WelcomeBannerUtil uses the last two: it
 * prefetches an image that is not on disk, and it shows a banner only once its image is cached.
 */
package com.example.welcome_banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.common.logger.util.Logger;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;

import java.io.File;

import javax.annotation.Nullable;

public class ImageHelper {

    public static Uri getImageUri(Context context, String path) {
        // An empty or null path resolves to the empty fallback, so the result is an empty URI.
        return Uri.parse(ImageUrlUtil.resolveImageUrl(context, path, ""));
    }

    public static Uri fileToUri(File file) {
        return Uri.fromFile(file);
    }

    public static void loadImage(Context context, SimpleDraweeView simpleDraweeView, Uri uri, int width, int height, Drawable placeholder, Drawable failureImage, boolean roundAsCircle, int radius, int borderWidth, int borderColor, ScalingUtils.ScaleType scaleType, com.facebook.drawee.controller.ControllerListener listener) {
        // Delegates with no low-resolution URI and no progress drawable.
        loadImageWithOverlay(context, simpleDraweeView, uri, null, width, height, placeholder, failureImage, roundAsCircle, radius, borderWidth, borderColor, scaleType, null, listener);
    }

    // a size of -1 fills the screen width minus the view's margins; -2 for both skips loading
    public static void loadImageWithOverlay(Context context, SimpleDraweeView simpleDraweeView, Uri uri, Uri lowResUri, int width, int height, Drawable placeholder, Drawable failureImage, boolean roundAsCircle, int radius, int borderWidth, int borderColor, ScalingUtils.ScaleType scaleType, Drawable progressBarImage, com.facebook.drawee.controller.ControllerListener listener) {
        // Loading is skipped only when both sizes are -2. A single -2 still goes on to load.
        if (width != -2 || height != -2) {
            if (width == -1) {
                int[] margins = getMargins(simpleDraweeView.getLayoutParams());
                // Example: screen width 1080 with left and right margins of 16 gives a width of
                // 1048.
                width = KJBUtils.getScreenWidth(context) - margins[0] - margins[2];
            }
            if (height == -1) {
                int[] margins = getMargins(simpleDraweeView.getLayoutParams());
                // Height is also based on the screen width, minus the top and bottom margins. For
                // example, 1080 − 20 − 20 = 1040.
                height = KJBUtils.getScreenWidth(context) - margins[1] - margins[3];
            }
            com.facebook.drawee.generic.RoundingParams roundingParams = new com.facebook.drawee.generic.RoundingParams();
            roundingParams.setBorder(borderColor, borderWidth);
            roundingParams.setRoundAsCircle(roundAsCircle);
            roundingParams.setCornersRadius(radius);
            // One scale type serves the actual, failure and placeholder images. Images fade in
            // over 100 ms.
            com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(context.getResources()).setFadeDuration(100).setPlaceholderImage(placeholder).setFailureImage(failureImage).setRoundingParams(roundingParams).setActualImageScaleType(scaleType).setFailureImageScaleType(scaleType).setPlaceholderImageScaleType(scaleType).setProgressBarImage(progressBarImage).build();
            com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder controllerBuilder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
            // A zero in either dimension requests the image at full size. Otherwise ResizeOptions
            // lets Fresco downsample the image toward width × height when it decodes.
            com.facebook.imagepipeline.request.ImageRequest request = width == 0 || height == 0 ? com.facebook.imagepipeline.request.ImageRequest.fromUri(uri) : com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(width, height)).build();
            controllerBuilder.setLowResImageRequest(com.facebook.imagepipeline.request.ImageRequest.fromUri(lowResUri));
            controllerBuilder.setImageRequest(request);
            // Passing the view's current controller lets Fresco reuse it instead of building a new
            // one.
            controllerBuilder.setOldController(simpleDraweeView.getController());
            controllerBuilder.setControllerListener(listener);
            simpleDraweeView.setHierarchy(hierarchy);
            simpleDraweeView.setController(controllerBuilder.build());
        }
    }

    public static int[] getMargins(ViewGroup.LayoutParams layoutParams) {
        // The array order is left, top, right, bottom. Null or any unlisted layout-params type
        // leaves all four at zero.
        int[] margins = new int[4];
        if (layoutParams == null) {
            margins[0] = 0;
            margins[1] = 0;
            margins[2] = 0;
            margins[3] = 0;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            margins[0] = ((LinearLayout.LayoutParams) layoutParams).leftMargin;
            margins[1] = ((LinearLayout.LayoutParams) layoutParams).topMargin;
            margins[2] = ((LinearLayout.LayoutParams) layoutParams).rightMargin;
            margins[3] = ((LinearLayout.LayoutParams) layoutParams).bottomMargin;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            margins[0] = ((RelativeLayout.LayoutParams) layoutParams).leftMargin;
            margins[1] = ((RelativeLayout.LayoutParams) layoutParams).topMargin;
            margins[2] = ((RelativeLayout.LayoutParams) layoutParams).rightMargin;
            margins[3] = ((RelativeLayout.LayoutParams) layoutParams).bottomMargin;
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            margins[0] = ((FrameLayout.LayoutParams) layoutParams).leftMargin;
            margins[1] = ((FrameLayout.LayoutParams) layoutParams).topMargin;
            margins[2] = ((FrameLayout.LayoutParams) layoutParams).rightMargin;
            margins[3] = ((FrameLayout.LayoutParams) layoutParams).bottomMargin;
        } else if (layoutParams instanceof TableLayout.LayoutParams) {
            margins[0] = ((TableLayout.LayoutParams) layoutParams).leftMargin;
            margins[1] = ((TableLayout.LayoutParams) layoutParams).topMargin;
            margins[2] = ((TableLayout.LayoutParams) layoutParams).rightMargin;
            margins[3] = ((TableLayout.LayoutParams) layoutParams).bottomMargin;
        } else {
            margins[0] = 0;
            margins[1] = 0;
            margins[2] = 0;
            margins[3] = 0;
        }
        return margins;
    }

    public static void prefetchImage(Context context, Uri uri) {
        // Decodes the image with progressive rendering enabled. Both callbacks only log, so
        // success or failure is not reported to the caller.
        com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build();
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(request, context).subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                Logger.e("downLoadImg", "onNewResultImpl");
            }

            @Override
            protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                Logger.e("downLoadImg", "onFailureImpl");
            }
        }, com.facebook.common.executors.CallerThreadExecutor.getInstance());
    }

    public static boolean isImageCached(Uri uri) {
        if (uri == null) {
            return false;
        }
        // Builds the same encoded cache key the pipeline derives for a plain request from this
        // URI. Only the main disk cache is checked, not the memory caches.
        com.facebook.cache.common.CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(com.facebook.imagepipeline.request.ImageRequest.fromUri(uri));
        return com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainDiskStorageCache().hasKey(cacheKey);
    }
}
