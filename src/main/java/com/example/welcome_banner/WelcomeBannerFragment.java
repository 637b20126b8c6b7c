/*
 * Shows the stored welcome banner with a countdown button and reports how it ended as a
 * BannerClickEvent on EventBus. onCreateView calls loadBanner, which reads the banner from
 * WelcomeBannerStore and reads the countdown length and skip permission from online config. It
 * then starts a daemon Timer that ticks every second. A timeout, skip, unknown click type or
 * unreadable target posts click type -1. A tap on the image posts the banner's own type with the
 * matching target field. The timer is cancelled before either kind of event is posted, and again
 * in onDestroy.
 */
package com.example.welcome_banner;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.evdanix.onlineconfig.api.OnlineConfigManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.helper.thread.handler.MainHandler;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeBannerFragment extends Fragment implements View.OnClickListener {
    /**
     * Only the exact string "true" enables skipping. Any other value shows a wait label and
     * attaches no skip listener.
     */
    String clickAllowed;
    Context context;
    public SimpleDraweeView bannerImage;
    private BannerClickEvent clickEvent;
    /**
     * Decremented on the timer thread and read by label updates posted through handler.
     */
    private int countDown = 3; // 默认3秒

    private WelcomeBanner banner;
    public Button skipButton;
    private Timer timer;
    private MainHandler handler = new MainHandler();

    @Override // android.support.v4.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // loadBanner runs before the view is returned, so both views are bound when it reads them.
        View view = layoutInflater.inflate(Res.layout.cet_w_b_activity_welcome_banner, viewGroup, false);
        this.bannerImage = (SimpleDraweeView) view.findViewById(Res.id.cet_activity_welcome_banner_sdv);
        this.skipButton = (Button) view.findViewById(Res.id.cet_activity_welcome_banner_bt);
        loadBanner();
        return view;
    }

    public void loadBanner() {
        this.banner = WelcomeBannerStore.getBanner(this.context);
        if (this.banner == null) {
            // With no stored banner the fragment shows a toast and starts no timer, so no event is
            // ever posted.
            Toast.makeText(this.context, "广告页异常", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty or non-numeric value falls back to 3 seconds.
        String config = OnlineConfigManager.getInstance().getConfig(this.context, "welcome_banner_count_down");
        clickAllowed = OnlineConfigManager.getInstance().getConfig(this.context, "welcome_banner_count_down_allow_click");
        if (TextUtils.isEmpty(clickAllowed)) {
            clickAllowed = "true";
        }
        if (TextUtils.isEmpty(config)) {
            countDown = 3;
        } else {
            try {
                // Any integer is accepted. With 0 or less, the tick never sees 1, so only a skip
                // or an image tap ends the banner.
                countDown = Integer.parseInt(config);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                countDown = 3;
            }
        }
        this.bannerImage.setImageURI(ImageHelper.getImageUri(this.context, this.banner.getLogoImg()));
        if (clickAllowed.equals("true")) {
            skipButton.setText(countDown + " 跳过");
        } else {
            skipButton.setText("等待 " + countDown);
        }
        // A daemon timer, so its thread does not keep the process alive.
        this.timer = new Timer(true);
        TimerTask countDownTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread. With countDown 3, the ticks at 1s and 2s bring it to
                // 1, and the tick at 3s dismisses.
                if (countDown == 1) {
                    dismissBanner();
                } else {
                    // Label changes must run on the main thread; the posted runnable reads
                    // countDown when it runs, which may be after the decrement below.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (clickAllowed.equals("true")) {
                                skipButton.setText(countDown + " 跳过");
                                return;
                            }
                            skipButton.setText("等待 " + countDown);
                        }
                    });
                    countDown--;
                }
            }
        };
        // First tick after one second, then one every second.
        this.timer.schedule(countDownTask, 1000L, 1000L);
        if (clickAllowed.equals("true")) {
            // The skip listener is attached only when skipping is allowed. Otherwise tapping the
            // button does nothing.
            this.skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs an analytics event whose name ends with the stored sku id, which
                    // defaults to 0 here but to -1 on an image tap.
                    MobclickAgent.onEvent(context, "qidongyetg_" + SpUtil.get(context, SpUtil.KEY_SKU_ID, 0));
                    dismissBanner();
                }
            });
        }
        this.bannerImage.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Stops ticks from posting a dismissal after the fragment is gone.
        cancelTimer();
        super.onDestroy();
    }

    private void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            // Clearing the field makes repeated cancels harmless.
            this.timer = null;
        }
    }

    /**
     * Click type -1 marks a plain dismissal (timeout, skip, unknown type or unreadable target),
     * apart from the banner's own types 1 to 6.
     */
    private void dismissBanner() {
        cancelTimer();
        BannerClickEvent bannerClickEvent = new BannerClickEvent();
        bannerClickEvent.setClickType(-1);
        EventBus.getDefault().post(bannerClickEvent);
    }

    @Override
    public void onClick(View view) {
        // banner is non-null here because this listener is set only after the null check in
        // loadBanner.
        if (view.getId() == Res.id.cet_activity_welcome_banner_sdv) {
            MobclickAgent.onEvent(this.context, "qidongyedj_" + SpUtil.get(this.context, SpUtil.KEY_SKU_ID, -1));
            cancelTimer();
            int clickType = this.banner.getClickType();
            String toValue = this.banner.getToValue();
            this.clickEvent = new BannerClickEvent();
            this.clickEvent.setClickType(clickType);
            // Empty string when the banner has no logo path.
            this.clickEvent.setImageUrl(ImageUrlUtil.resolveImageUrl(this.context, this.banner.getLogoImg(), ""));
            switch (clickType) {
                // Types 1 and 6 carry only the click type and image URL.
                case 1:
                    EventBus.getDefault().post(this.clickEvent);
                    return;
                case 2:
                    try {
                        // Type 2 needs toValue to be a decimal int; if it is not, the banner
                        // is dismissed as on a skip.
                        int targetId = Integer.parseInt(toValue);
                        this.clickEvent.setTargetId(targetId);
                        EventBus.getDefault().post(this.clickEvent);
                        return;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        dismissBanner();
                        return;
                    }
                case 3:
                    try {
                        // Type 3 needs a JSON object such as {"categoryId":12}; on a parse failure
                        // the banner is dismissed as on a skip.
                        int categoryId = new JSONObject(toValue).getInt("categoryId");
                        this.clickEvent.setCategoryId(categoryId);
                        EventBus.getDefault().post(this.clickEvent);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissBanner();
                        return;
                    }
                // Type 4 passes the raw toValue as targetValue, and type 5 passes it as target.
                // Neither is validated.
                case 4:
                    this.clickEvent.setTargetValue(toValue);
                    EventBus.getDefault().post(this.clickEvent);
                    return;
                case 5:
                    this.clickEvent.setTarget(toValue);
                    EventBus.getDefault().post(this.clickEvent);
                    return;
                case 6:
                    EventBus.getDefault().post(this.clickEvent);
                    return;
                default:
                    dismissBanner();
                    return;
            }
        }
    }
}
