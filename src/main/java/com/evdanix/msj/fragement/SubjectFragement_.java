/*
 * Subclass of SubjectFragement that binds its views. onCreate registers this instance on its own
 * notifier. onCreateView inflates fragement_subject when the superclass returns no view.
 * onViewCreated fires the notifier, and onViewChanged then looks up the list, error layout and
 * error text by id before calling initViews. onDestroyView nulls those references so they do not
 * outlive the view.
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

public final class SubjectFragement_ extends SubjectFragement implements HasViews, OnViewChangedListener {
	private View rootView;
	/**
	 * Each instance has its own notifier, so only this fragment's listener receives its
	 * view-changed call.
	 */
	private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in holder makes the registration in init_ land on this instance's
		// notifier. The previous notifier is restored afterwards.
		OnViewChangedNotifier previousNotifier =	OnViewChangedNotifier.replaceNotifier(holder);
		// init_ runs while holder is the current notifier, which is what puts this listener on
		// holder.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView has run and after onDestroyView, when no root view
		// exists.
		if (rootView == null) {
			return null;
		}
		return rootView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			// The layout is attached later by the fragment manager, so it is inflated with
			// attachToRoot false.
			rootView = inflater.inflate(R.layout.fragement_subject, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rootView = null;
		listView = null;
		errorLayout = null;
		errorText = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires after the superclass call; the view is already set as rootView at this point, so
		// the lookups succeed.
		holder.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews finder) {
		listView = (PullToRefreshListView) finder.internalFindViewById(R.id.lv_subject);
		errorLayout = (RelativeLayout) finder.internalFindViewById(R.id.rl_erro_conn);
		errorText = (TextView) finder.internalFindViewById(R.id.tv_error);
		// initViews runs only after the fields are bound, so setupRefreshListener and
		// setupRefreshLabels see a non-null listView.
		initViews();
	}

}
