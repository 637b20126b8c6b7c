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
import com.facebook.drawee.d.r;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;

import java.io.File;

import javax.annotation.Nullable;

/**
 * Fresco helpers for showing, prefetching and cache-checking the banner image.
 */
public class ImageHelper {

    /**
     * The path goes through ImageUrlUtil, so relative paths get the environment host and are
     * percent-encoded.
     */
    public static Uri getImageUri(Context context, String str) {
        return Uri.parse(ImageUrlUtil.resolveImageUrl(context, str, ""));
    }

    public static Uri fileToUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * Same as loadImageWithOverlay with no low-resolution URI and no overlay drawable.
     */
    public static void loadImage(Context context, SimpleDraweeView simpleDraweeView, Uri uri, int width, int height, Drawable drawable, Drawable drawable2, boolean roundAsCircle, int radius, int borderWidth, int borderColor, r.b_2 scaleType, com.facebook.drawee.c.d listener) {
        loadImageWithOverlay(context, simpleDraweeView, uri, null, width, height, drawable, drawable2, roundAsCircle, radius, borderWidth, borderColor, scaleType, null, listener);
    }

    // a size of -1 fills the screen width minus the view's margins; -2 for both skips loading
    public static void loadImageWithOverlay(Context context, SimpleDraweeView simpleDraweeView, Uri uri, Uri lowResUri, int width, int height, Drawable drawable, Drawable drawable2, boolean roundAsCircle, int radius, int borderWidth, int borderColor, r.b_2 scaleType, Drawable drawable3, com.facebook.drawee.c.d listener) {
        // Loading is skipped only when both sizes are -2.
        if (width != -2 || height != -2) {
            if (width == -1) {
                // For example, on a 1080-pixel-wide screen with left and right margins of 24, the
                // width is 1032.
                int[] margins = getMargins(simpleDraweeView.getLayoutParams());
                width = KJBUtils.getScreenWidth(context) - margins[0] - margins[2];
            }
            if (height == -1) {
                int[] margins = getMargins(simpleDraweeView.getLayoutParams());
                // The height is also taken from the screen width, less the top and bottom margins:
                // 1080 - 20 - 20 gives 1040.
                height = KJBUtils.getScreenWidth(context) - margins[1] - margins[3];
            }
            com.facebook.drawee.e.e roundingParams = new com.facebook.drawee.e.e();
            roundingParams.a(borderColor, borderWidth);
            roundingParams.a(roundAsCircle);
            roundingParams.a((float) radius);
            com.facebook.drawee.e.a_2 hierarchy = new com.facebook.drawee.e.b_2(context.getResources()).a(100).a(drawable).c(drawable2).a(roundingParams).e(scaleType).c(scaleType).a(scaleType).d(drawable3).t();
            com.facebook.drawee.a.a.c controllerBuilder = com.facebook.drawee.a.a.a_2.a();
            // A size of 0 in either dimension requests the image without resize options.
            com.facebook.imagepipeline.j.a_2 request = width == 0 || height == 0 ? com.facebook.imagepipeline.j.a_2.a(uri) : com.facebook.imagepipeline.j.b_2.a(uri).a(new com.facebook.imagepipeline.b.d(width, height)).l();
            controllerBuilder.c(com.facebook.imagepipeline.j.a_2.a(lowResUri));
            controllerBuilder.b(request);
            controllerBuilder.a(simpleDraweeView.getController());
            controllerBuilder.a(listener);
            simpleDraweeView.setHierarchy(hierarchy);
            simpleDraweeView.setController(controllerBuilder.h());
        }
    }

    /**
     * Returns {left, top, right, bottom}. It is all zeros for null LayoutParams or for types other
     * than those listed.
     */
    public static int[] getMargins(ViewGroup.LayoutParams layoutParams) {
        int[] iArr = new int[4];
        if (layoutParams == null) {
            iArr[0] = 0;
            iArr[1] = 0;
            iArr[2] = 0;
            iArr[3] = 0;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            iArr[0] = ((LinearLayout.LayoutParams) layoutParams).leftMargin;
            iArr[1] = ((LinearLayout.LayoutParams) layoutParams).topMargin;
            iArr[2] = ((LinearLayout.LayoutParams) layoutParams).rightMargin;
            iArr[3] = ((LinearLayout.LayoutParams) layoutParams).bottomMargin;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            iArr[0] = ((RelativeLayout.LayoutParams) layoutParams).leftMargin;
            iArr[1] = ((RelativeLayout.LayoutParams) layoutParams).topMargin;
            iArr[2] = ((RelativeLayout.LayoutParams) layoutParams).rightMargin;
            iArr[3] = ((RelativeLayout.LayoutParams) layoutParams).bottomMargin;
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            iArr[0] = ((FrameLayout.LayoutParams) layoutParams).leftMargin;
            iArr[1] = ((FrameLayout.LayoutParams) layoutParams).topMargin;
            iArr[2] = ((FrameLayout.LayoutParams) layoutParams).rightMargin;
            iArr[3] = ((FrameLayout.LayoutParams) layoutParams).bottomMargin;
        } else if (layoutParams instanceof TableLayout.LayoutParams) {
            iArr[0] = ((TableLayout.LayoutParams) layoutParams).leftMargin;
            iArr[1] = ((TableLayout.LayoutParams) layoutParams).topMargin;
            iArr[2] = ((TableLayout.LayoutParams) layoutParams).rightMargin;
            iArr[3] = ((TableLayout.LayoutParams) layoutParams).bottomMargin;
        } else {
            iArr[0] = 0;
            iArr[1] = 0;
            iArr[2] = 0;
            iArr[3] = 0;
        }
        return iArr;
    }

    /**
     * Loads the image into the pipeline cache without a view, so isImageCached can find it later.
     * Both callbacks only log, and nothing retries.
     */
    public static void prefetchImage(Context context, Uri uri) {
        com.facebook.imagepipeline.j.a_2 request = com.facebook.imagepipeline.j.b_2.a(uri).a(true).l();
        com.facebook.drawee.a.a.a_2.c().b(request, context).a(new com.facebook.imagepipeline.d.b_2() {
            @Override
            protected void a(@Nullable Bitmap bitmap) {
                Logger.e("downLoadImg", "onNewResultImpl");
            }

            @Override
            protected void a(com.facebook.c.c<com.facebook.common.g.a_2<com.facebook.imagepipeline.f.c>> dataSource) {
                Logger.e("downLoadImg", "onFailureImpl");
            }
        }, com.facebook.common.b.a_2.a());
    }

    /**
     * Looks the URI up by its encoded-image cache key; a null URI counts as not cached.
     */
    public static boolean isImageCached(Uri uri) {
        if (uri == null) {
            return false;
        }
        com.facebook.b.a.c cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(com.facebook.imagepipeline.j.a_2.a(uri));
        return com.facebook.imagepipeline.c.i.a().g().c(cacheKey);
    }
}
