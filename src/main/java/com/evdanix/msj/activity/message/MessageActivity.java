/*
 * Shows the message notifications for one class and user, newest reply first, and opens the
 * score-teacher screen when one is tapped. refreshTitle does the setup: it reads the class and
 * user ids, wires the back button and list clicks, and asks a MessagePresenter to load messages.
 * The presenter calls back into showLoading, hideLoading, showMessages and showRequestError as the
 * request progresses. A result from the opened screen reporting a submission triggers the same
 * load again and posts an event on the default EventBus.
 */
package com.evdanix.msj.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.evdanix.msj.ClickAction;
import com.evdanix.msj.ItemClickListener;
import com.evdanix.msj.R;
import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.activity.me.ScoreTeacherActivity;
import com.evdanix.msj.activity.message.presenter2.MessagePresenter;
import com.evdanix.msj.activity.message.view2.MessageView;
import com.evdanix.msj.adapter.MessageAdapter;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.EventbusnewsEntity;
import com.evdanix.msj.entity.MessageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_message)
public class MessageActivity extends BaseActivity implements MessageView {


    @ViewById(R.id.lv_message)
    ListView messageList;

    @ViewById(R.id.img_action_back)
    RelativeLayout backButton;

    @ViewById(R.id.textview_action_title)
    TextView titleView;

    @ViewById(R.id.iv_nomessgeimage)
    ImageView emptyImage;

    MessageAdapter adapter;

    /**
     * classId falls back to 0 when the intent carries no "classId" extra; both ids are kept so
     * onActivityResult can reload with the same values.
     */
    private int classId, userId;

    private MessagePresenter presenter;

    List<String> labels = new ArrayList<String>();
    /**
     * Refilled in place by showMessages rather than replaced, the same instance is handed to the
     * adapter, and item clicks index into it by position, so its order must match what the list
     * shows.
     */
    private ArrayList<MessageEntity> list = new ArrayList<MessageEntity>();

    @Override
    public void readIntentExtras() {
    }

    /**
     * All screen setup happens here, including the first load, so the views must already be bound
     * when this runs.
     */
    @Override
    public void refreshTitle() {
        classId = getIntent().getIntExtra("classId", 0);
        userId = UserDao.getInstance().getUserId(true);

        titleView.setText("消息通知");
        clickEvents();

        // The activity is both the context and the MessageView the presenter reports to.
        presenter = new MessagePresenter(this, true, this);
        // Ids are sent as strings by concatenation, e.g. classId 5 becomes "5"; the activity also
        // serves as the RxFragmentActivity whose lifecycle the request is bound to.
        presenter.loadMessages(classId + "", userId + "",this);
    }

    private void clickEvents() {
        com.jakewharton.rxbinding.view.RxView.clicks(backButton).subscribe(new ClickAction() {
            @Override
            public void onClick() {
                finish();
            }
        });

        RxAdapterView.itemClicks(messageList).subscribe(new ItemClickListener() {
            @Override
            public void onItemClick(Object tag) {
                // The clicked item's tag is cast to an Integer and used as its position in list.
                onItemClick((Integer) tag);
            }

            public void onItemClick(Integer position) {
                MessageEntity messageEntity = list.get(position);
                // Any non-zero type counts as new, e.g. type 0 gives false and type 2 gives true.
                boolean isNew = messageEntity.getType() != 0;
                ActivityLauncher.openScoreTeacher(MessageActivity.this, messageEntity.getTitle(),
                        messageEntity.getTeacherId(), messageEntity.getTitleGroupId(), messageEntity.getUserGroupId(), isNew, 0);
            }
        });
    }

    @Override
    public void loadContent() {
    }

    @Override
    public void onResumeExtra() {

    }

    @Override
    public void onPauseExtra() {
    }

    @Override
    public void releaseResources() {

    }


    @Override
    public void showMessages(BaseModle<List<MessageEntity>> xiaoxi) {
        // Clearing and refilling the same list keeps the adapter's data current without building a
        // new adapter.
        list.clear();
        list.addAll(xiaoxi.getResInfo());
        sortByReplyTime(list);
        if (list != null && list.size() > 0) {
            emptyImage.setVisibility(View.GONE);
            // The adapter is created on the first non-empty response only; later responses just
            // notify it.
            if (adapter == null) {
                adapter = new MessageAdapter(MessageActivity.this, list);
                messageList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            // The cleared list may be the adapter's, which must hear of it.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            showToast("暂时没有消息");
        }
    }
     /**
      * Sorts in place by reply time, largest first: times 100, 300, 200 become 300, 200, 100. Ties
      * compare as 0, and Collections.sort is stable, so equal times keep the order the server
      * sent.
      */
     public void sortByReplyTime(List<MessageEntity> list){

        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByReplyTime((MessageEntity) lhs,(MessageEntity)rhs);
            }

            public int compareByReplyTime(MessageEntity lhs,MessageEntity rhs) {
                if (lhs.getReplyTime() > rhs.getReplyTime()) {
                    return -1;
                } else if (lhs.getReplyTime() < rhs.getReplyTime()) {
                    return 1;
                } else {
                    return 0;
                }
            }

        });
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * apiState comes from MessagePresenter: 0 for a request failure, 1 for a bad response state, 2
     * for an empty result, 3 for no network; source is not read. Each known state shows the empty
     * image and a toast, but list is left as it was.
     */
    @Override
    public void showRequestError(Throwable e, int apiState, int source) {
        if (0 == apiState) {
            emptyImage.setVisibility(View.VISIBLE);
            showToast("获取消息失败");
        } else if (3 == apiState) {
            emptyImage.setVisibility(View.VISIBLE);
            showToast(getString(R.string.no_network));
        } else if (2 == apiState) {
            emptyImage.setVisibility(View.VISIBLE);
            showToast("暂时没有消息");
        } else if (1 == apiState) {
            emptyImage.setVisibility(View.VISIBLE);
            showToast("获取消息失败");
        }
        // Runs for every state, so the dialog is hidden even when onCompleted is never reached.
        hideLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a request code of 0 with RESULT_OK is handled, and nothing happens unless the
        // result says something was submitted.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                boolean submitted = data.getBooleanExtra(ScoreTeacherActivity.isSubmittedKey, false);
                if (submitted) {
                    // A fresh presenter repeats the initial load so the list reflects the
                    // submission.
                    presenter = new MessagePresenter(this, true, this);
                    presenter.loadMessages(classId + "", userId + "",this);
                    de.greenrobot.event.EventBus.getDefault().post(new EventbusnewsEntity());
                }
            }
        }
    }

}
