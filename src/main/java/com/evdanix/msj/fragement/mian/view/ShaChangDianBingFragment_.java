/*
 * Subclass that binds the parent fragment's @ViewById fields and triggers initViews. onCreate
 * registers this instance with its own OnViewChangedNotifier, and onViewCreated fires that
 * notifier. The notifier then calls onViewChanged, which looks up each field by id in rootView and
 * afterwards runs initViews. onDestroyView drops rootView and every bound view so nothing refers
 * to a destroyed view tree.
 */
package com.evdanix.msj.fragement.mian.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public final class ShaChangDianBingFragment_
    extends ShaChangDianBingFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private View rootView;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so injectHelper's registration lands in this
        // instance's notifier, then the previous one is restored for whatever created this
        // fragment.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        injectHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView return null instead of failing.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only when the parent's onCreateView returned no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sha_chang_dian_bing, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared views are bound again by the next onViewChanged when the view is recreated.
        rootView = null;
        gridView = null;
        gongWuYuanLayout = null;
        filterTextView = null;
        filterLayout = null;
        noDataStub = null;
    }

    private void injectHelper(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires after super.onViewCreated, when rootView is set and can be searched.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        gridView = ((PullToRefreshGridView) hasViews.internalFindViewById(R.id.fragment_sha_chang_dian_bing_gv));
        gongWuYuanLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.fragment_sha_chang_dian_bing_gongwu_yuan_layout));
        filterTextView = ((TextView) hasViews.internalFindViewById(R.id.fragment_sha_chang_dian_bing_shaixuan_tiaojian_tv));
        filterLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.fragment_sha_chang_dian_shaixuan_layout));
        noDataStub = ((ViewStub) hasViews.internalFindViewById(R.id.fragment_sha_chang_dian_bing_no_data_vs));
        // initViews runs only after every field above is assigned, since it uses gridView right
        // away.
        initViews();
    }

}
