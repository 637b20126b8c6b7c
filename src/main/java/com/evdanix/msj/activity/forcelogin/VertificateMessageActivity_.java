/*
 * Binds the views of VertificateMessageActivity once its content is set, then hands control to
 * runAfterViews. onCreate makes this activity's OnViewChangedNotifier the current one while it
 * registers itself as a listener and runs the parent onCreate. It then restores the previous
 * notifier and only after that sets the layout. Every setContentView overload ends by notifying
 * that notifier, which calls onViewChanged; it looks up each view through internalFindViewById,
 * stores it in the parent's fields and runs runAfterViews. Because the layout is set after
 * super.onCreate returns, the view fields are still null while the parent onCreate runs.
 */
package com.evdanix.msj.activity.forcelogin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VertificateMessageActivity_
  extends VertificateMessageActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Per-instance notifier; it informs only the listeners that were registered while it was
   * installed as the current notifier.
   */
  private final OnViewChangedNotifier androidAnnotationsHelper = new OnViewChangedNotifier();
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The swap routes the registration made in registerHooks to this activity's notifier, and the
    // later call puts back whatever notifier was current before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.androidAnnotationsHelper);
    registerHooks(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_vertificatemessage);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Lets onViewChanged look views up through the HasViews interface; the search runs over this
    // activity's content view.
    return findViewById(id);
  }
  
  private void registerHooks(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.androidAnnotationsHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.androidAnnotationsHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.androidAnnotationsHelper.notifyViewChanged(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Each cast must match the view class used in activity_vertificatemessage, or a
    // ClassCastException is thrown here; an id missing from the layout leaves its field null.
    this.currentUserText = ((TextView)hasViews.internalFindViewById(R.id.tv_currentuser));
    this.deleteLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_delete));
    this.deleteIcon = ((ImageView)hasViews.internalFindViewById(R.id.iv_delete));
    this.sendCodeText = ((TextView)hasViews.internalFindViewById(R.id.tv_sendyanzhengma));
    this.sendCodeLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_sendyanzhengma));
    this.leftSecondsText = ((TextView)hasViews.internalFindViewById(R.id.tv_leftseconds));
    this.codeEdit = ((EditText)hasViews.internalFindViewById(R.id.tv_yanzhengma));
    this.backLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.img_action_back));
    this.titleText = ((TextView)hasViews.internalFindViewById(R.id.textview_action_title));
    this.confirmText = ((TextView)hasViews.internalFindViewById(R.id.tv_confirm));
    // Runs only after all ten fields are assigned, so runAfterViews can use any of them.
    runAfterViews();
  }
}
