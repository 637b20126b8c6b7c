/*
 * Shows a screen where the user rates a teacher on four star bars, writes a comment and submits,
 * with HTML content in a web view above the form. The activity is the passive view for
 * ScorePresenter. refreshTitle reads the ids and submitted flag from the launching intent and
 * passes them to the presenter. After that, the presenter pulls ratings and the comment through
 * the getters and pushes state back through the setters. The web view reports how far it has
 * scrolled through onScrolled, which can hand off to a Handler that collapses the page to a fixed
 * height and shows an expand or collapse toggle; userExpanded and expanded are shared between that
 * scroll path and the toggle's click listener.
 */
package com.evdanix.msj.activity.me;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.activity.me.contract.ScoreContract;
import com.evdanix.msj.activity.me.presenter.ScorePresenter;
import com.evdanix.msj.util.DraweeHelper;
import com.evdanix.msj.view.MyWeb;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EActivity
public class ScoreTeacherActivity extends BaseActivity implements ScoreContract.ScoreView,MyWeb.WebCallback {
    /**
     * Keys of the launching intent's extras; isSubmittedKey is also the key of the result extra
     * set in setSubmitEnabled.
     */
    public static String titleGroupIdKey = "TITLE_GROUP_ID";
    public static String titleUserIdKey = "TITLE_USER_ID";
    public static String teacherIdKey = "TEACHER_ID";
    public static String isSubmittedKey = "IS_SUBMITTED";
    public static String titleKey = "TITLE";

    @ViewById(R.id.textview_action_title)
    TextView titleView;
    @ViewById(R.id.img_action_back)
    RelativeLayout backButton;

    @ViewById(R.id.score_tv_title)
    TextView scoreTitleView;
    @ViewById(R.id.score_rb_score1)
    RatingBar scoreRating1;
    @ViewById(R.id.score_rb_score2)
    RatingBar scoreRating2;
    @ViewById(R.id.score_rb_score3)
    RatingBar scoreRating3;
    @ViewById(R.id.score_rb_score4)
    RatingBar scoreRating4;
    @ViewById(R.id.score_et_comment)
    EditText commentEdit;
    @ViewById(R.id.score_sdv_submit)
    SimpleDraweeView submitView;
    @ViewById(R.id.score_etv_pingjia)
    ExpandableTextView commentTextView;
    @ViewById(R.id.score_fl_etbg)
    FrameLayout commentBackground;
    @ViewById(R.id.wv_teacherpraise)
    MyWeb webView;
    @ViewById(R.id.tv_zhankai)
    TextView expandButton;

    /**
     * Created in refreshTitle, so any callback that reaches the presenter before that call would
     * find it null.
     */
    ScorePresenter presenter;

    /**
     * These defaults are replaced in refreshTitle by the intent extras, which fall back to the
     * same values when a key is absent.
     */
    int groupId = 0;
    int userId = 0;
    int teacherId = 0;
    boolean submitted = false;
    /**
     * Set by the first click on the toggle and never cleared; from then on, scrolling no longer
     * triggers the automatic collapse.
     */
    private boolean userExpanded = false;
    /**
     * Records whether the toggle last expanded the web view; it starts false, so the first click
     * expands.
     */
    private boolean expanded = false;
    String title = "";

    // Collapses the web view and shows a toggle to expand or collapse it again
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Fixes the web view at 200 pixels high, since layout param heights are in pixels, not
            // dp.
            LinearLayout.LayoutParams parames = (LinearLayout.LayoutParams) webView.getLayoutParams();
            parames.height = 200;
            webView.setLayoutParams(parames);
            expandButton.setVisibility(View.VISIBLE);
            // Each message installs a new listener that replaces the previous one, so repeated
            // scroll events leave a single listener in place.
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userExpanded = true;
                    // Switches between the 200-pixel collapsed height and WRAP_CONTENT and changes
                    // the button label to match: with expanded false, a click sets WRAP_CONTENT
                    // and expanded true, and the next click returns to 200 and false.
                    if(expanded){
                        LinearLayout.LayoutParams parames = (LinearLayout.LayoutParams) webView.getLayoutParams();
                        parames.height = 200;
                        webView.setLayoutParams(parames);
                        expandButton.setText("展开");
                        expanded = false;
                    } else {
                        LinearLayout.LayoutParams parames = (LinearLayout.LayoutParams) webView.getLayoutParams();
                        parames.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        webView.setLayoutParams(parames);
                        expandButton.setText("收起");
                        expanded = true;
                    }
                }
            });
        }
    };

    // Rejects emoji and other symbol characters typed into the comment
    private InputFilter commentFilter = new InputFilter() {
        // Compiled once per filter instance rather than on every keystroke.
        Pattern emojiPattern = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Matches against the whole inserted source, so a single symbol anywhere in a paste
            // rejects the entire paste.
            Matcher emojiMatcher = emojiPattern.matcher(source );
            if (emojiMatcher.find()){
                showToast("不支持特殊字符");
                // Under InputFilter's contract, returning an empty string drops the inserted text,
                // while returning null accepts it unchanged.
                return "";
            }
            return null;
        }
    };

    /**
     * Array form required by EditText.setFilters; setting it replaces any filters already on the
     * field.
     */
    public InputFilter[] filters = {commentFilter};

    @Override
    public void readIntentExtras() {
        // Only inflates the layout; in the subclass, setContentView triggers the view lookup, so
        // the annotated view fields are filled only after this call.
        setContentView(R.layout.activity_score_teacher);
    }

    @Override
    public void refreshTitle() {
        // The presenter is built first because every later step in this method may call into it.
        presenter = new ScorePresenter(this, this);
        titleView.setText("点评 · 打分");
        commentEdit.setFilters(filters);

        Intent intent= getIntent();
        groupId = intent.getIntExtra(titleGroupIdKey, 0);
        userId = intent.getIntExtra(titleUserIdKey, 0);
        teacherId = intent.getIntExtra(teacherIdKey, 0);
        submitted = intent.getBooleanExtra(isSubmittedKey, false);
        // May be null when the extra is missing; it is passed on to the presenter as is.
        title = intent.getStringExtra(titleKey);

        presenter.setTitleAndLoad(submitted, userId, title);

        // Each tap on the submit view calls submitScore with the teacherId and groupId read above;
        // the subscription is composed with BaseActivity's bindToLifecycle.
        RxView.clicks(submitView).compose(bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                presenter.submitScore(teacherId, groupId);
            }
        });

        commentEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parent not to intercept touches during the gesture, so the comment box
                // scrolls its own text instead of the parent scrolling; interception is allowed
                // again on ACTION_UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false leaves the event to the EditText, so cursor placement and focus
                // still work.
                return false;
            }
        });

        // Only an unsubmitted form gets star-focus updates: the first call passes submitted, which
        // is false here, and focus changes then forward hasFocus to the presenter.
        if(!submitted) {
            presenter.updateStarFocus(submitted);
            commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        presenter.updateStarFocus(true);
                    } else {
                        presenter.updateStarFocus(false);
                    }
                }
            });
        }
        // Registers this activity for onScrolled, which drives the automatic collapse.
        webView.setWebCallback(this);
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

    /**
     * Bound to the back button by the subclass; the switch finishes the activity only for that id.
     */
    @Click(R.id.img_action_back)
    void onBackClick(View v) {
        switch (v.getId()) {
            case R.id.img_action_back:
                finish();
                break;
        }
    }

    /**
     * Shows the submitted image and disables the submit view, so further taps produce no clicks.
     */
    @Override
    public void resetForm() {
        submitView.setImageURI(DraweeHelper.resourceUri(R.drawable.score_submited));
        submitView.setEnabled(false);
    }

    /**
     * Reverses resetForm: shows the unsubmitted image and enables the submit view again.
     */
    @Override
    public void clearScores() {
        submitView.setImageURI(DraweeHelper.resourceUri(R.drawable.score_unsubmit));
        submitView.setEnabled(true);
    }

    /**
     * Ratings come back as floats, while the setters below take whole numbers.
     */
    @Override
    public float getScore1() {
        return scoreRating1.getRating();
    }

    @Override
    public float getScore2() {
        return scoreRating2.getRating();
    }

    @Override
    public float getScore3() {
        return scoreRating3.getRating();
    }

    @Override
    public float getScore4() {
        return scoreRating4.getRating();
    }

    @Override
    public String getComment() {
        return commentEdit.getText().toString();
    }

    @Override
    public void setContent(String content) {
        // Content is loaded as an HTML string with about:blank as the base, so relative links in
        // it have no real page to resolve against.
        webView.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);
    }

    @Override
    public void setComment(String comment) {
        commentEdit.setText(comment);
    }

    @Override
    public void setScore1(int score) {
        // The int is widened to the float that RatingBar takes.
        scoreRating1.setRating(score);
    }

    @Override
    public void setScore2(int score) {
        scoreRating2.setRating(score);
    }

    @Override
    public void setScore3(int score) {
        scoreRating3.setRating(score);
    }

    @Override
    public void setScore4(int score) {
        scoreRating4.setRating(score);
    }

    @Override
    public void setRatingEnabled(boolean enabled) {
        scoreRating1.setEnabled(enabled);
        scoreRating2.setEnabled(enabled);
        scoreRating3.setEnabled(enabled);
        scoreRating4.setEnabled(enabled);
    }

    @Override
    public void setCommentEnabled(boolean enabled) {
        // Disabling only sets TYPE_NULL, which stops keyboard input; the field is made multi-line
        // and wrapping in both cases.
        if(!enabled) {
            commentEdit.setInputType(InputType.TYPE_NULL);
        }
        commentEdit.setSingleLine(false);
        commentEdit.setHorizontallyScrolling(false);
    }

    @Override
    public void setTitle(String title) {
        // A null or empty title leaves the layout's current text in place.
        if(!TextUtils.isEmpty(title)) {
            scoreTitleView.setText(title);
        }
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        // Touches no view: it stores enabled as the activity result under isSubmittedKey with
        // RESULT_OK, which the launching screen receives when this one finishes.
        Intent intent=new Intent();
        intent.putExtra(isSubmittedKey, enabled);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void setCommentHint(String hint) {
        // String concatenation turns a null hint into the text "null" rather than clearing the
        // hint.
        commentEdit.setHint("" + hint);
    }

    @Override
    public void setStarBackground(int resid) {
        // Takes a drawable resource id for the frame behind the comment box.
        commentBackground.setBackgroundResource(resid);
    }

    @Override
    public void onScrolled(final int totalScrolled) {
        // Beyond 200 pixels of scroll, and until the user has used the toggle, every scroll
        // callback posts message 0, and the handler collapses the web view again; for example, a
        // total of 150 does nothing and 250 collapses it.
        if(totalScrolled > 200 && !userExpanded){
            handler.sendEmptyMessage(0);
        }
    }
}
