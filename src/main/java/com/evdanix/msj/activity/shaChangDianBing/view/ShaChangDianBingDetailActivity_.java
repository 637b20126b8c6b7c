/*
 * AndroidAnnotations subclass that fills the fields of ShaChangDianBingDetailActivity: it reads
 * the three extras, binds views by id and attaches the click handlers. During onCreate it swaps in
 * its own OnViewChangedNotifier, so init_ registers this activity as that notifier's listener.
 * Each setContentView then calls onViewChanged, which looks up the views, sets the listeners and
 * calls runAfterViews. IntentBuilder builds the launching intent using the same extra keys that
 * loadExtras reads.
 */
package com.evdanix.msj.activity.shaChangDianBing.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShaChangDianBingDetailActivity_ extends ShaChangDianBingDetailActivity
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Kept per activity, so only this activity's own content changes reach onViewChanged.
     */
    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(holder);
        // Extras are loaded and the listener registered before super.onCreate, so the base class
        // already sees tiTitle, tiCount and tiId.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back stops later registrations from landing on this
        // activity's holder.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields are bound only when this call triggers notifyViewChanged, after
        // super.onCreate has returned.
        setContentView(R.layout.activity_sha_chang_dian_bing_detail);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        holder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        holder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        holder.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads the extras. Keys missing from it leave the earlier values in
        // place.
        loadExtras();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews source) {
        // A view id absent from the layout leaves its field null. The null checks below then skip
        // that view's click listener.
        backLayout = (RelativeLayout) source.internalFindViewById(R.id.img_action_back);
        titleView = (TextView) source.internalFindViewById(R.id.textview_action_title);
        currentIndexView = (TextView) source.internalFindViewById(R.id.sha_chang_dian_bing_detail_seek_tv);
        countView = (TextView) source.internalFindViewById(R.id.sha_chang_dian_bing_detail_seek_count);
        seekBar = (SeekBar) source.internalFindViewById(R.id.sha_chang_dian_bing_detail_seekbar);
        viewPager = (ViewPager) source.internalFindViewById(R.id.sha_chang_dian_bing_detail_vp);
        backImage = (SimpleDraweeView) source.internalFindViewById(R.id.sha_chang_dian_bing_detail_back_sdv);
        tikaImage = (SimpleDraweeView) source.internalFindViewById(R.id.sha_chang_dian_bing_detail_tika_sdv);
        nextImage = (SimpleDraweeView) source.internalFindViewById(R.id.sha_chang_dian_bing_detail_next_sdv);
        seekBarLayout = (LinearLayout) source.internalFindViewById(R.id.sha_chang_dian_bing_detail_seakbar_layout);
        noDataStub = (ViewStub) source.internalFindViewById(R.id.fragment_sha_chang_dian_bing_detail_no_data_vs);
        if (backLayout != null) {
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackClicked();
                }
            });
        }
        if (backImage != null) {
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPrevClicked();
                }
            });
        }
        if (tikaImage != null) {
            tikaImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTikaClicked();
                }
            });
        }
        if (nextImage != null) {
            nextImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNextClicked();
                }
            });
        }
        // Runs only after every view field and click listener has been set.
        runAfterViews();
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each key is read only when present, so an absent key leaves the field at its
            // default: null for the title, 0 for the counts.
            if (extras_.containsKey("shaChangDianBingDetailTitle")) {
                tiTitle = extras_.getString("shaChangDianBingDetailTitle");
            }
            if (extras_.containsKey("shaChangDianBingDetailTiCount")) {
                tiCount = extras_.getInt("shaChangDianBingDetailTiCount");
            }
            if (extras_.containsKey("shaChangDianBingDetailTiid")) {
                tiId = extras_.getInt("shaChangDianBingDetailTiid");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A wrong T fails at the caller's assignment, not here.
        return findViewById(id);
    }

    public static class IntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder> {

        private Fragment supportFragment;
        private android.app.Fragment appFragment;

        public IntentBuilder(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), ShaChangDianBingDetailActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The result goes to the fragment when one was given, otherwise to an Activity
            // context. A non-Activity context can only start the screen, with no result.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (appFragment != null) {
                appFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * These key names must match the ones loadExtras checks, or the activity receives
         * defaults.
         */
        public IntentBuilder title(String title) {
            return super.extra("shaChangDianBingDetailTitle", title);
        }

        public IntentBuilder tiCount(int tiCount) {
            return super.extra("shaChangDianBingDetailTiCount", tiCount);
        }

        public IntentBuilder tiId(int tiId) {
            return super.extra("shaChangDianBingDetailTiid", tiId);
        }

    }
}
