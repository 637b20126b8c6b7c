/*
 * Binds MainFragement's view fields to the fragement_main layout and hands control to initViews
 * once the views exist. onCreate makes this instance's notifier the current one while it registers
 * itself as a listener, then restores the previous notifier. onCreateView keeps the root view, and
 * onViewCreated fires the notifier, which calls onViewChanged to look up each id under that root
 * and assign the fields. onDestroyView clears the root and every field, so the next view creation
 * repeats the whole lookup.
 */
package com.evdanix.msj.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.evdanix.msj.R;
import com.evdanix.msj.view.NoScrollViewPager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainFragement_
  extends MainFragement
  implements HasViews, OnViewChangedListener
{
  /**
   * Per-instance notifier: the registration made in onCreate attaches to it, and onViewCreated
   * fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View rootView_;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Swapping first makes registerHooks attach this fragment to its own notifier; restoring
    // afterwards leaves the shared current notifier as it was for other components.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    registerHooks(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Outside the span between onCreateView and onDestroyView there is no root, so lookups yield
    // null rather than throwing.
    if (this.rootView_ == null) {
      return null;
    }
    return this.rootView_.findViewById(id);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView_ == null) {
      // Inflated only when the superclass supplies no view; attachToRoot is false because the
      // fragment manager adds the view to the container itself.
      this.rootView_ = inflater.inflate(R.layout.fragement_main, container, false);
    }
    return this.rootView_;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    this.rootView_ = null;
    this.middleLayout = null;
    this.titleText = null;
    this.dropDownArrow = null;
    this.forumImage = null;
    this.redDotImage = null;
    this.actionWordsLayout = null;
    this.tabStrip = null;
    this.viewPager = null;
    this.errorLayout = null;
    this.errorText = null;
    this.retryText = null;
  }
  
  @Override
  public void onViewChanged(HasViews views)
  {
    this.middleLayout = ((RelativeLayout)views.internalFindViewById(R.id.rl_middle));
    this.titleText = ((TextView)views.internalFindViewById(R.id.textview_action_title));
    this.dropDownArrow = ((ImageView)views.internalFindViewById(R.id.xiala));
    this.forumImage = ((ImageView)views.internalFindViewById(R.id.img_main_forum));
    this.redDotImage = ((ImageView)views.internalFindViewById(R.id.cet_title_bar_iv_imagered));
    this.actionWordsLayout = ((RelativeLayout)views.internalFindViewById(R.id.img_action_words));
    this.tabStrip = ((PagerSlidingTabStrip)views.internalFindViewById(R.id.main_tabs));
    this.viewPager = ((NoScrollViewPager)views.internalFindViewById(R.id.main_viewPager));
    this.errorLayout = ((RelativeLayout)views.internalFindViewById(R.id.rl_erro_conn));
    this.errorText = ((TextView)views.internalFindViewById(R.id.tv_error));
    this.retryText = ((TextView)views.internalFindViewById(R.id.tv_error_again));
    // Runs only after every field above is assigned; an id missing from the layout leaves its
    // field null.
    initViews();
  }
  
  private void registerHooks(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
}
