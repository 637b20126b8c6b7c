/*
 * Subclass that carries out the view wiring declared by the annotations on VideoShareFragement.
 * onCreate registers it on its own OnViewChangedNotifier. onCreateView supplies the root view,
 * onViewCreated fires the notifier, and onViewChanged then fills every @ViewById field and calls
 * initViews. onDestroyView drops the root and all bound views until the next view is created.
 */
package com.evdanix.msj.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoShareFragement_ extends VideoShareFragement implements HasViews, OnViewChangedListener {
    private View rootView_;
    /**
     * Per-fragment notifier that carries this fragment's view-binding listener from onCreate to
     * onViewCreated.
     */
    private final OnViewChangedNotifier viewInjector_ = new OnViewChangedNotifier();

    public VideoShareFragement_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that registration in bindAnnotations lands on this
        // fragment's notifier. It is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewInjector_);
        this.bindAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // Returns null before onCreateView and after onDestroyView, so lookups then find nothing.
        return this.rootView_ == null?null:this.rootView_.findViewById(viewId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass supplies no view, the annotated layout is inflated without attaching
        // it to the container.
        this.rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(this.rootView_ == null) {
            this.rootView_ = inflater.inflate(R.layout.fragement_videoshare, container, false);
        }

        return this.rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these drops references to the destroyed view tree. The fields are filled again
        // on the next onViewCreated.
        this.rootView_ = null;
        this.searchKeywordView = null;
        this.listView = null;
        this.newTab = null;
        this.mostLikedTab = null;
        this.errorLayout = null;
        this.errorText = null;
        this.searchKeywordLayout = null;
    }

    private void bindAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged now that rootView_ is set and internalFindViewById can find views.
        this.viewInjector_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.searchKeywordView = (TextView)hasViews.internalFindViewById(R.id.tv_search_keyword);
        this.listView = (PullToRefreshListView)hasViews.internalFindViewById(R.id.lv_vedioshare);
        this.newTab = (TextView)hasViews.internalFindViewById(R.id.tv_new);
        this.mostLikedTab = (TextView)hasViews.internalFindViewById(R.id.tv_mostzan);
        this.errorLayout = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_erro_conn);
        this.errorText = (TextView)hasViews.internalFindViewById(R.id.tv_error);
        this.searchKeywordLayout = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_search_keyword);
        // initViews runs only after every field above is bound, since it uses listView,
        // searchKeywordLayout and the others.
        this.initViews();
    }
}
