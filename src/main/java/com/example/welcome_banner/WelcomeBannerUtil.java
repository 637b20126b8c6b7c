/*
 * Saves banner settings through SpUtil and keeps the stored banner in step with the server. Saving
 * a sku id, directly or through saveConfig, triggers a fetch that sends the stored category and
 * sku id. A reply with a logo is stored and its image prefetched if it is not on disk, and a "no
 * info" state clears the store. isBannerAvailable reports a banner as showable only when one is
 * stored, its VIP rule allows it, and its image is already in the disk cache.
 */
package com.example.welcome_banner;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.common.logger.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeBannerUtil {
    public static void saveConfig(Context context, String environment, int skuId, int categoryId, boolean vipShow) {
        // Environment and category are written before saveSkuId because the fetch it triggers
        // reads them.
        SpUtil.put(context.getApplicationContext(), SpUtil.KEY_ENVIRONMENT, environment);
        SpUtil.put(context.getApplicationContext(), SpUtil.KEY_CATEGORY_ID, categoryId);
        saveVipShow(context, vipShow);
        saveSkuId(context, skuId);
    }

    public static void saveVipShow(Context context, boolean z) {
        SpUtil.put(context.getApplicationContext(), SpUtil.KEY_VIP_SHOW, z);
    }

    public static void saveSkuId(Context context, int skuId) {
        SpUtil.put(context.getApplicationContext(), SpUtil.KEY_SKU_ID, skuId);
        fetchWelcomeBanner(context);
    }

    public static boolean isBannerAvailable(Context context) {
        boolean z = false;
        WelcomeBanner banner = WelcomeBannerStore.getBanner(context);
        if (banner == null) {
            return false;
        }
        // isVipShow 0 shows the banner to everyone, and 1 only when the stored VIP flag is false;
        // any other value hides it. Right after a first fetch this returns false until the
        // prefetch has reached the disk cache.
        if ((banner.getIsVipShow() == 0 || (banner.getIsVipShow() == 1 && !SpUtil.get(context, SpUtil.KEY_VIP_SHOW, false))) && ImageHelper.isImageCached(ImageHelper.getImageUri(context, banner.getLogoImg()))) {
            z = true;
        }
        return z;
    }

    public static void fetchWelcomeBanner(Context context) {
        fetchWelcomeBannerInfo(context, false);
    }

    /**
     * When clearOnFailure is true, any failure removes the stored banner; fetchWelcomeBanner passes false, so
     * the previous banner is kept.
     */
    public static void fetchWelcomeBannerInfo(final Context context, final boolean clearOnFailure) {
        // Unsaved category or sku ids are sent as -1. The category id goes out as the appType
        // parameter.
        ApiClient.getApi(context)
                .getWelcomeBanner(SpUtil.get(context, SpUtil.KEY_CATEGORY_ID, -1), SpUtil.get(context, SpUtil.KEY_SKU_ID, -1))
                .enqueue(new Callback<BaseModle<WelcomeBanner>>() {
                    @Override
                    public void onResponse(Call<BaseModle<WelcomeBanner>> call, Response<BaseModle<WelcomeBanner>> response) {
                        // Every invalid reply goes through onFailure, which clears the store only
                        // when clearOnFailure is true.
                        if (response == null) {
                            onFailure(null, new Throwable("response is null"));
                        } else if (response.body() == null) {
                            onFailure(null, new Throwable("response.body is null"));
                        } else if (response.body().getResInfo() == null) {
                            // A "no info" state clears the stored banner even when clearOnFailure
                            // is false.
                            if (response.body().getState() == BaseModle.STATE_WELCOME_BANNER_NO_INFO) {
                                WelcomeBannerStore.clearBanner(context);
                            }
                            onFailure(null, new Throwable("response.getResInfo is null"));
                        } else {
                            WelcomeBanner resInfo = response.body().getResInfo();
                            // A banner without a logo path counts as a failure and is not stored.
                            if (resInfo == null || TextUtils.isEmpty(resInfo.getLogoImg())) {
                                if (response.body().getState() == BaseModle.STATE_WELCOME_BANNER_NO_INFO) {
                                    WelcomeBannerStore.clearBanner(context);
                                }
                                onFailure(null, new Throwable("WelcomeBanner is null"));
                                return;
                            }
                            if (response.body().getState() != BaseModle.STATE_WELCOME_BANNER_NO_INFO) {
                                WelcomeBannerStore.saveBanner(response.body().getResInfo(), context);
                                Uri imageUri = ImageHelper.getImageUri(context, response.body().getResInfo().getLogoImg());
                                boolean isImageCached = ImageHelper.isImageCached(imageUri);
                                Logger.e("WelcomeBannerUtil", "welcomeBanner downloaded = " + isImageCached);
                                // Prefetching lets a later isBannerAvailable find the image on
                                // disk.
                                if (!isImageCached) {
                                    ImageHelper.prefetchImage(context, imageUri);
                                }
                            } else {
                                WelcomeBannerStore.clearBanner(context);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModle<WelcomeBanner>> call, Throwable th) {
                        Logger.e("WelcomeBannerUtil", "welcomeBanner onFailure = ");
                        if (clearOnFailure) {
                            WelcomeBannerStore.clearBanner(context);
                        }
                    }
                });
    }
}
