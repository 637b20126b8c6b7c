/*
 * Wires MeFragement's view fields and click handlers to the fragement_me layout, then runs
 * afterViews. onCreate briefly installs this instance's notifier so that registerHooks attaches
 * the fragment to it, and onCreateView keeps the root, inflating fragement_me when the superclass
 * returns none. onViewCreated fires the notifier. onViewChanged then looks up fourteen ids under
 * the root, assigns the fields, gives nine of them a click listener that forwards to onMenuClick
 * and finally calls afterViews. onDestroyView clears the root and every field, so a later view is
 * bound afresh.
 */
package com.evdanix.msj.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeFragement_
  extends MeFragement
  implements HasViews, OnViewChangedListener
{
  /**
   * Owned by this instance: the registration made in onCreate attaches to it, and onViewCreated
   * fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View rootView_;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The swap makes registerHooks register with this instance's notifier; the previous one is
    // restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    registerHooks(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Returns null when no root is held, before onCreateView or after onDestroyView, so field
    // lookups then give null.
    if (this.rootView_ == null) {
      return null;
    }
    return this.rootView_.findViewById(id);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // A view returned by the superclass wins; otherwise fragement_me is inflated without
    // attaching, which leaves adding it to the container to the fragment manager.
    this.rootView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView_ == null) {
      this.rootView_ = inflater.inflate(R.layout.fragement_me, container, false);
    }
    return this.rootView_;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Dropping the references lets the old hierarchy be freed; the fields stay null until the next
    // onViewChanged, so MeFragement's setters must not run in that gap.
    this.rootView_ = null;
    this.praiseLayout = null;
    this.examDateView = null;
    this.notifyLayout = null;
    this.feedbackLayout = null;
    this.aboutLayout = null;
    this.praiseAppLayout = null;
    this.recommendToolLayout = null;
    this.cleanCacheLayout = null;
    this.use4gCheckBox = null;
    this.headImage = null;
    this.nicknameView = null;
    this.cacheSizeView = null;
    this.logoutView = null;
    this.notifyView = null;
  }
  
  @Override
  public void onViewChanged(HasViews views)
  {
    // Each cast assumes the view type declared in the layout; a wrong type throws
    // ClassCastException, and a missing id leaves the field null.
    this.praiseLayout = ((LinearLayout)views.internalFindViewById(R.id.me_ll_praise));
    this.examDateView = ((TextView)views.internalFindViewById(R.id.me_tv_examdate));
    this.notifyLayout = ((LinearLayout)views.internalFindViewById(R.id.me_ll_notify));
    this.feedbackLayout = ((LinearLayout)views.internalFindViewById(R.id.me_ll_feedback));
    this.aboutLayout = ((LinearLayout)views.internalFindViewById(R.id.me_ll_about));
    this.praiseAppLayout = ((LinearLayout)views.internalFindViewById(R.id.me_ll_haoping));
    this.recommendToolLayout = ((LinearLayout)views.internalFindViewById(R.id.me_ll_recommendtool));
    this.cleanCacheLayout = ((LinearLayout)views.internalFindViewById(R.id.me_ll_cleancache));
    this.use4gCheckBox = ((CheckBox)views.internalFindViewById(R.id.me_cb_use4gnet));
    this.headImage = ((SimpleDraweeView)views.internalFindViewById(R.id.me_sdv_head));
    this.nicknameView = ((TextView)views.internalFindViewById(R.id.me_tv_nickname));
    this.cacheSizeView = ((TextView)views.internalFindViewById(R.id.me_tv_cachesize));
    this.logoutView = ((TextView)views.internalFindViewById(R.id.me_tv_logout));
    this.notifyView = ((TextView)views.internalFindViewById(R.id.me_tv_notify));
    // Listeners are attached only to views that were found, and each one forwards to onMenuClick,
    // which dispatches on the tapped view's id.
    if (this.cleanCacheLayout != null) {
      this.cleanCacheLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MeFragement_.this.onMenuClick(view);
        }
      });
    }
    if (this.notifyLayout != null) {
      this.notifyLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MeFragement_.this.onMenuClick(view);
        }
      });
    }
    if (this.feedbackLayout != null) {
      this.feedbackLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MeFragement_.this.onMenuClick(view);
        }
      });
    }
    if (this.aboutLayout != null) {
      this.aboutLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MeFragement_.this.onMenuClick(view);
        }
      });
    }
    if (this.praiseAppLayout != null) {
      this.praiseAppLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MeFragement_.this.onMenuClick(view);
        }
      });
    }
    if (this.recommendToolLayout != null) {
      this.recommendToolLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MeFragement_.this.onMenuClick(view);
        }
      });
    }
    if (this.examDateView != null) {
      this.examDateView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MeFragement_.this.onMenuClick(view);
        }
      });
    }
    if (this.logoutView != null) {
      this.logoutView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MeFragement_.this.onMenuClick(view);
        }
      });
    }
    if (this.praiseLayout != null) {
      this.praiseLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MeFragement_.this.onMenuClick(view);
        }
      });
    }
    // Called last so that presenter.init and the checkbox listener setup in afterViews find every
    // field already bound.
    afterViews();
  }
  
  private void registerHooks(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Fires after the superclass has handled the new view and triggers onViewChanged above.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
}
