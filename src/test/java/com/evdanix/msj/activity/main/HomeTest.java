/*
 * Tests the main screen and its follow-on screens against the shared stub server, logging in
 * through TestServer.loginAsVip and building activities with Robolectric. Most loads are
 * asynchronous, so tests poll with runUntil until tabs, list rows, dialogs or requests appear, and
 * then check views, started intents, preferences and what the server stored. The seeded accounts
 * differ in classes, answers and device binding, and those differences decide each test's
 * expectations. The helpers find views by id, by title text or by owning dialog, because many of
 * them exist only after a load. Users are cleared before and after every test, and storage and
 * phone-state permissions are granted up front.
 */
package com.evdanix.msj.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.evdanix.msj.TestServer.nextStarted;
import static com.evdanix.msj.TestServer.runUntil;
import static com.evdanix.msj.TestServer.type;
import static com.evdanix.msj.TestServer.loginAsVip;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.evdanix.msj.R;
import com.evdanix.msj.TestServer;
import com.evdanix.msj.activity.TotalOverViewActivity_;
import com.evdanix.msj.activity.answer.MsjAnswerActivity_;
import com.evdanix.msj.activity.forcelogin.ForceLoginActivity_;
import com.evdanix.msj.activity.forcelogin.VertificateMessageActivity_;
import com.evdanix.msj.activity.me.ScoreTeacherActivity;
import com.evdanix.msj.activity.me.ScoreTeacherActivity_;
import com.evdanix.msj.activity.message.MessageActivity_;
import com.evdanix.msj.adapter.SubjectAdapter2;
import com.evdanix.msj.db.AppDatabase;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.ObjectEntity;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.util.PreferenceUtils;
import com.evdanix.stub.server.StubServer;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;


/** Issue 5: the home shell, class choice and tabs, question groups, overview, rating the teacher, messages, praise popup. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String STUDENT1 = "student1@example.com"; // classes 501 and 502, nothing answered
    private static final String STUDENT2 = "student2@example.com"; // class 501, group 11 answered and commented
    private static final String STUDENT4 = "student4@example.com"; // mobile 13800001004, bound to another device

    /**
     * Fetched from TestServer.server() in every setUp; scripted failures and answers live on the
     * server, so a test clears them before it relies on normal replies.
     */
    private StubServer server;

    @BeforeClass
    public static void startServer() {
        TestServer.server(); // before Robolectric creates the Application, whose start calls the server
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.server();
        AppDatabase.getDb().deleteAll(User.class);
        // Most tests start with both permissions held; the shell test revokes storage itself to
        // reach the rationale dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        try {
            AppDatabase.getDb().deleteAll(User.class);
        } catch (Exception e) {
            // the forced logout drops the table
        }
    }

    /**
     * loginAsVip returns the intent the login produced, and setup() then runs the main screen's
     * lifecycle with it.
     */
    private MainActivity_ loginAndOpenMain(String account, String password) {
        return Robolectric.buildActivity(MainActivity_.class, loginAsVip(account, password)).setup().get();
    }

    /**
     * The tab strip's first child holds one TextView per tab, so the array stays empty until the
     * class's categories have loaded.
     */
    private static String[] tabs(Activity main) {
        ViewGroup strip = (ViewGroup) ((PagerSlidingTabStrip) main.findViewById(R.id.main_tabs)).getChildAt(0);
        String[] titles = new String[strip.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) strip.getChildAt(i)).getText().toString();
        }
        return titles;
    }

    /** The row of the question-group list whose title is shown as name (null while it is not on screen). */
    private static View group(Activity main, String name) {
        PullToRefreshListView pull = main.findViewById(R.id.lv_subject);
        // lv_subject exists only once the course page is inflated, so callers polling through
        // runUntil get null instead of an exception.
        if (pull == null) {
            return null;
        }
        ListView list = pull.getRefreshableView();
        // Only rows currently attached to the list are scanned, so a group scrolled off screen is
        // reported as absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.theme_title);
            if (title != null && name.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * isShown also checks every ancestor, so a view inside a hidden tab counts as not shown even
     * when its own visibility is VISIBLE.
     */
    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** The shown dialog holding that view (a loading dialog may have come after it). */
    private static Dialog shownDialog(int viewId) {
        // Dialogs that were already dismissed stay in the shown list, so each one is checked for
        // isShowing before it can match.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void shellExplainsStorageSwitchesTabsAndBackTwiceClosesTheLoginScreens() {
        // A new device's SMS check opens the main screen (type 2) with the login screens still open behind it.
        server.grantVip(STUDENT4);
        Application app = RuntimeEnvironment.getApplication();
        // The login and SMS screens are built first so they are still open behind the main screen,
        // which is what the double back later closes.
        ForceLoginActivity_ login = Robolectric.buildActivity(ForceLoginActivity_.class).setup().get();
        VertificateMessageActivity_ sms = Robolectric.buildActivity(VertificateMessageActivity_.class,
                new Intent(app, VertificateMessageActivity_.class).putExtra("iphone", "13800001004")).setup().get();
        // The code is sent after the SMS screen opens, so this waits until the stub has recorded
        // it.
        assertTrue(runUntil(() -> server.sentCode("13800001004") != null));
        ((EditText) sms.findViewById(R.id.tv_yanzhengma)).setText(server.sentCode("13800001004"));
        sms.findViewById(R.id.tv_confirm).performClick();
        Intent intent = nextStarted(sms);

        // Storage refused, the system still explaining: the app's explanation, whose OK asks again.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Combined with the denial, this makes the main screen show its own explanation instead of
        // only asking again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Robolectric never answers a permission request, so the denial is handed to the activity
        // directly.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog rationale = shownDialog(R.id.tv_confirm);
        rationale.findViewById(R.id.tv_confirm).performClick();
        assertFalse(rationale.isShowing());
        // Confirming the explanation issues a fresh request, seen as a different request object.
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());

        // Type 2 selects the Me tab; the exam tab switches back.
        assertTrue(runUntil(() -> shown(main, R.id.me_tv_logout)));
        assertFalse(shown(main, R.id.main_tabs));
        main.findViewById(R.id.radiobtn_main_exam).performClick();
        assertTrue(runUntil(() -> shown(main, R.id.main_tabs)));
        assertFalse(shown(main, R.id.me_tv_logout));

        // Back once warns; twice within 2 s leaves and closes the login screens.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.msj_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Pressed again at once, inside the 2 s window, so the main screen finishes and also
        // closes the two login screens.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(login.isFinishing());
        assertTrue(sms.isFinishing());
    }

    @Test
    public void classIsChosenAndItsTabsShown() {
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class, loginAsVip(STUDENT1, "msj1001")).setup();
        MainActivity_ main = controller.get();
        TextView title = main.findViewById(R.id.textview_action_title);
        // STUDENT1's first class, 501, is chosen on its own and has three tabs once its categories
        // load.
        assertTrue(runUntil(() -> tabs(main).length == 3));
        assertEquals("结构化面试一班", title.getText().toString());
        assertEquals("课程,沙场点兵,分享", String.join(",", tabs(main)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.xiala).getVisibility());
        assertEquals(501, UserDao.getInstance().getClassId());

        // Two VIP classes: the title opens the class list, the window dims, the other class is chosen.
        main.findViewById(R.id.rl_middle).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup dims the window to 0.4 alpha, and choosing a class restores it to 1.
        assertEquals(0.4f, main.getWindow().getAttributes().alpha, 0.001f);
        ListView classes = (ListView) popup.getContentView();
        assertEquals(2, classes.getAdapter().getCount());
        // Position 1 is the second class, 502, whose category and message requests are then sent
        // for it.
        classes.performItemClick(null, 1, 1);

        assertTrue(runUntil(() -> tabs(main).length == 2));
        assertEquals("无领导小组讨论班", title.getText().toString());
        assertEquals("课程,分享", String.join(",", tabs(main)));
        assertFalse(popup.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001f);
        assertEquals(502, UserDao.getInstance().getClassId());
        assertEquals("12", PreferenceUtils.getString(main, "currentClassSkuId", null));
        assertEquals("1004", server.lastParams("msb/getMsbCategory").get("classTypeId"));
        assertEquals("502", server.lastParams("msbMassage/getMassageList").get("classId"));

        // Its one question group is listed, and still is after the screen comes back and reloads.
        assertTrue(runUntil(() -> group(main, "无领导小组讨论入门") != null));
        // The request count is taken before pause and resume so the wait sees exactly one reload;
        // the next 500 ms of wall time let that reload render before the row is checked again.
        int loads = server.requestCount("msb/getMsbTitleGroup");
        controller.pause().resume();
        assertTrue(runUntil(() -> server.requestCount("msb/getMsbTitleGroup") == loads + 1));
        long settled = System.currentTimeMillis() + 500;
        runUntil(() -> System.currentTimeMillis() > settled);
        assertNotNull(group(main, "无领导小组讨论入门"));
    }

    @Test
    public void retryLoadsWhatFailedTheClassesFirstThenTheirTabs() {
        Intent start = loginAsVip(STUDENT1, "msj1001");
        // Offline before the first start, so the class list itself fails and the error area with
        // its retry text shows.
        server.setOffline(true); // a first start without network: nothing cached
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, start).setup().get();
        assertTrue(runUntil(() -> shown(main, R.id.tv_error_again)));
        assertEquals("点击重试", ((TextView) main.findViewById(R.id.tv_error_again)).getText().toString());
        // With no class loaded, the message icon starts nothing.
        main.findViewById(R.id.img_action_words).performClick(); // no class yet: no message list to open
        assertNull(shadowOf(main).getNextStartedActivity());

        // the network is back, but the tabs of the class still fail; a tap on the error area reloads the classes
        server.setOffline(false);
        // Only the category request fails now; tapping the error area reloads the classes, which
        // succeed and set the title, and then the tabs fail again.
        server.failPath("msb/getMsbCategory", 1, "busy");
        main.findViewById(R.id.rl_erro_conn).performClick();
        assertTrue(runUntil(() -> server.requestCount("msb/getMsbCategory") == 1 && shown(main, R.id.tv_error_again)));
        assertEquals("结构化面试一班", ((TextView) main.findViewById(R.id.textview_action_title)).getText().toString());

        // a class is loaded now: 点击重试 asks for its tabs only
        int classLoads = server.requestCount("msb/getClassList");
        server.clearFailures();
        main.findViewById(R.id.tv_error_again).performClick();
        assertTrue(runUntil(() -> tabs(main).length == 3));
        assertFalse(shown(main, R.id.rl_erro_conn));
        assertEquals(classLoads, server.requestCount("msb/getClassList"));
        main.findViewById(R.id.img_action_words).performClick();
        // Once a class is loaded, the message list opens for it with classId 501.
        assertEquals(501, shadowOf(main).getNextStartedActivity().getIntExtra("classId", 0));
    }

    @Test
    public void questionGroupsThatFailedFirstReplaceTheErrorOnceTheyLoad() {
        // Failing the first group load leaves no cache, so the course page shows its error area
        // next to the list.
        server.failPath("msb/getMsbTitleGroup", 1, "busy"); // a first start: nothing cached
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class, loginAsVip(STUDENT1, "msj1001")).setup();
        MainActivity_ main = controller.get();
        // The error view is a sibling of the list under the same parent, so it is looked up from
        // lv_subject's parent.
        assertTrue(runUntil(() -> main.findViewById(R.id.lv_subject) != null
                && ((View) main.findViewById(R.id.lv_subject).getParent()).findViewById(R.id.rl_erro_conn).isShown()));
        View error = ((View) main.findViewById(R.id.lv_subject).getParent()).findViewById(R.id.rl_erro_conn);

        server.clearFailures();
        // Resuming the screen reloads the groups, and the loaded rows replace the error.
        controller.pause().resume();
        assertTrue(runUntil(() -> group(main, "第一章 自我认知") != null));
        assertFalse(error.isShown());
    }

    @Test
    public void subjectStripBindsOneSubjectAndRecycledMiddleSlotsHaveNoEndInset() {
        // SubjectAdapter2 is tested alone inside a plain Activity; the 300, 0, 0 arguments are
        // passed through unchanged.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView strip = new RecyclerView(activity);
        strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        activity.setContentView(strip);
        ArrayList<ObjectEntity> subjects = new ArrayList<>();
        subjects.add(new ObjectEntity());
        strip.setAdapter(new SubjectAdapter2(activity, subjects, 300, 0, 0));
        // A single subject binds exactly one item.
        assertTrue(runUntil(() -> strip.getChildCount() == 1));

        // Twelve subjects scrolled to the end: the holders of the first slots come back for middle ones.
        for (int i = 1; i < 12; i++) {
            subjects.add(new ObjectEntity());
        }
        // Twelve items scrolled 20 times by 40 px reach the end, so holders made for the first
        // positions are reused for later ones.
        strip.setAdapter(new SubjectAdapter2(activity, subjects, 300, 0, 0));
        assertTrue(runUntil(() -> strip.getChildCount() > 1));
        for (int i = 0; i < 20; i++) {
            strip.scrollBy(40, 0);
        }
        assertEquals(11, strip.getChildAdapterPosition(strip.getChildAt(strip.getChildCount() - 1)));
        // Every visible item except the last must have zero left and right margin, so a reused
        // holder keeps no inset that belongs to the end.
        for (int i = 0; i < strip.getChildCount() - 1; i++) {
            ViewGroup.MarginLayoutParams inset = (ViewGroup.MarginLayoutParams) strip.getChildAt(i).findViewById(R.id.ll_backgroud).getLayoutParams();
            assertEquals(0, inset.leftMargin + inset.rightMargin);
        }
    }

    @Test
    public void questionGroupTapOpensTheNextQuestion() {
        MainActivity_ main = loginAndOpenMain(STUDENT1, "msj1001");
        assertTrue(runUntil(() -> group(main, "第一章 自我认知") != null));
        View first = group(main, "第一章 自我认知");
        // STUDENT1 has answered nothing, so the first group shows 0%.
        assertEquals("0%", ((TextView) first.findViewById(R.id.tv_baifenshu)).getText().toString());
        // The first data ever shows the guide overlay; a tap closes it.
        View guide = main.findViewById(R.id.ll_yd);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        first.performClick();
        Intent answer = shadowOf(main).getNextStartedActivity();
        assertEquals(MsjAnswerActivity_.class.getName(), answer.getComponent().getClassName());
        // The tap opens the group's first unanswered title, 101, for answering (answerType 1) and
        // not as a preview.
        assertEquals(101, answer.getIntExtra("titleId", 0));
        assertEquals("自我介绍", answer.getStringExtra("titleName"));
        assertEquals(1, answer.getIntExtra("answerType", 0));
        assertFalse(answer.getBooleanExtra("isPreview", true));
    }

    @Test
    @Config(qualifiers = "w360dp-h1280dp") // all three groups on screen
    public void lockedGroupsOnlyExplainWhy() {
        MainActivity_ main = loginAndOpenMain(STUDENT1, "msj1001");
        // The tall screen qualifier keeps all three rows attached, which group() needs in order to
        // find the third.
        assertTrue(runUntil(() -> group(main, "第三章 应急应变") != null));

        // The previous group (type 0) is not done yet.
        View second = group(main, "第二章 综合分析");
        assertEquals(View.VISIBLE, second.findViewById(R.id.notstart).getVisibility());
        // The second group is locked because the first is unfinished; the tap only toasts
        // msj_force_title.
        second.performClick();
        assertEquals(main.getString(R.string.msj_force_title), ShadowToast.getTextOfLatestToast());

        // The group opens in the future.
        View third = group(main, "第三章 应急应变");
        assertEquals(View.VISIBLE, third.findViewById(R.id.notstart).getVisibility());
        assertEquals("作业未开始", ((TextView) third.findViewById(R.id.theme_begintime)).getText().toString());
        // A group whose start time is in the future toasts msj_subjectnotstart and opens nothing.
        third.performClick();
        assertEquals(main.getString(R.string.msj_subjectnotstart), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void doneGroupOpensTheOverviewAndTheTeachersEvaluation() {
        MainActivity_ main = loginAndOpenMain(STUDENT2, "msj1002");
        assertTrue(runUntil(() -> group(main, "第一章 自我认知") != null));
        // The done group's ball animates its water; a frame of it is drawn.
        View ball = group(main, "第一章 自我认知").findViewById(R.id.percentageballview);
        // createBitmap fails for a zero size, so this also requires the ball to have been laid out
        // before one animated frame is drawn.
        ball.draw(new Canvas(Bitmap.createBitmap(ball.getWidth(), ball.getHeight(), Bitmap.Config.ARGB_8888)));
        group(main, "第一章 自我认知").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TotalOverViewActivity_.class.getName(), intent.getComponent().getClassName());

        TotalOverViewActivity_ overview = Robolectric.buildActivity(TotalOverViewActivity_.class, intent).setup().get();
        assertEquals("第一章 自我认知", ((TextView) overview.findViewById(R.id.textview_action_title)).getText().toString());
        // 120 s + 900 s + 480 s
        assertEquals("总共用时25:00", ((TextView) overview.findViewById(R.id.totalltime)).getText().toString());
        ListView done = overview.findViewById(R.id.lv_subjectall);
        assertEquals(3, done.getAdapter().getCount());
        View row = done.getAdapter().getView(0, null, done);
        assertEquals("自我介绍", ((TextView) row.findViewById(R.id.tv_subjuecttitle_left)).getText().toString());
        // The first title took 120 s, shown as 02:00; the total of 1500 s is shown as 25:00.
        assertEquals("02:00", ((TextView) row.findViewById(R.id.tv_time_left)).getText().toString());

        // A row previews that answer.
        row.performClick();
        Intent preview = shadowOf(overview).getNextStartedActivity();
        assertEquals(MsjAnswerActivity_.class.getName(), preview.getComponent().getClassName());
        assertEquals(101, preview.getIntExtra("titleId", 0));
        // Rows of a finished group open the answer screen as a preview of title 101.
        assertTrue(preview.getBooleanExtra("isPreview", false));

        TextView evaluation = overview.findViewById(R.id.tv_gototeacherpraise);
        assertEquals("查看老师评价", evaluation.getText().toString());
        evaluation.performClick();
        // The extras carry the group's teacher, group and title-user ids, and not-yet-rated as
        // false.
        Intent score = nextStarted(overview);
        assertEquals(ScoreTeacherActivity_.class.getName(), score.getComponent().getClassName());
        assertEquals("第一章 自我认知", score.getStringExtra(ScoreTeacherActivity.titleKey));
        assertEquals(7, score.getIntExtra(ScoreTeacherActivity.teacherIdKey, 0));
        assertEquals(11, score.getIntExtra(ScoreTeacherActivity.titleGroupIdKey, 0));
        assertEquals(9001, score.getIntExtra(ScoreTeacherActivity.titleUserIdKey, 0));
        assertFalse(score.getBooleanExtra(ScoreTeacherActivity.isSubmittedKey, true));
    }

    /**
     * Launches the rating screen through ActivityLauncher with STUDENT2's first-group ids, then
     * builds the activity from the intent that was started.
     */
    private static ScoreTeacherActivity_ openRating(Activity from, boolean rated) {
        com.evdanix.msj.util.ActivityLauncher.openScoreTeacher(from, "第一章 自我认知", 7, 11, 9001, rated, 1);
        return Robolectric.buildActivity(ScoreTeacherActivity_.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the HTML last loaded into the comment web view, or empty before any load, so
     * runUntil can poll it safely.
     */
    private static String comment(ScoreTeacherActivity_ score) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) score.findViewById(R.id.wv_teacherpraise)).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    @Test
    public void ratingTheTeacherIsSubmittedOnceAndThenReadOnly() {
        MainActivity_ main = loginAndOpenMain(STUDENT2, "msj1002");
        // the home screen's message list (an unrated comment) is in before the rating
        assertTrue(runUntil(() -> shown(main, R.id.cet_title_bar_iv_imagered)));
        ScoreTeacherActivity_ score = openRating(main, false);
        assertTrue(runUntil(() -> comment(score).contains("条理清楚")));
        View submit = score.findViewById(R.id.score_sdv_submit);

        // A missing rating is refused.
        RatingBar[] bars = {score.findViewById(R.id.score_rb_score1), score.findViewById(R.id.score_rb_score2),
                score.findViewById(R.id.score_rb_score3), score.findViewById(R.id.score_rb_score4)};
        // Only three bars are set (3, 4, 5), so the fourth is still 0 and the submit is refused
        // without a request.
        for (int i = 0; i < 3; i++) {
            bars[i].setRating(i + 3);
        }
        submit.performClick();
        assertEquals("您好，请完成评价后才能提交", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requestCount("msbUser/studentScore"));

        // A second tap while the first submit is running is refused.
        bars[3].setRating(5);
        ((EditText) score.findViewById(R.id.score_et_comment)).setText("讲得很清楚");
        // The second tap arrives while the first submit is still running and only toasts; the
        // server sees exactly one request.
        submit.performClick();
        submit.performClick();
        assertEquals("正在提交，请稍后...", ShadowToast.getTextOfLatestToast());
        assertTrue(runUntil(() -> toastIs("提交成功")));
        assertEquals(1, server.requestCount("msbUser/studentScore"));

        // The stored record holds score1 = 3 from the first bar and score4 = 5, with the teacher
        // id and the comment.
        JsonObject stored = server.score(server.userId(STUDENT2), 11);
        assertEquals(3, stored.get("score1").getAsInt());
        assertEquals(5, stored.get("score4").getAsInt());
        assertEquals(7, stored.get("msbTeacherId").getAsInt());
        assertEquals("讲得很清楚", stored.get("comment").getAsString());
        // After success the form is disabled, the result reports the submission, and the red-dot
        // preference is cleared.
        assertFalse(submit.isEnabled());
        assertFalse(bars[0].isEnabled());
        assertEquals(Activity.RESULT_OK, shadowOf(score).getResultCode());
        assertTrue(shadowOf(score).getResultIntent().getBooleanExtra(ScoreTeacherActivity.isSubmittedKey, false));
        assertFalse(PreferenceUtils.getBoolean(main, PreferenceUtils.redDotKey, true));

        // Opened again as rated: the stored marks, read-only.
        ScoreTeacherActivity_ again = openRating(main, true);
        RatingBar fourth = again.findViewById(R.id.score_rb_score4);
        assertTrue(runUntil(() -> fourth.getRating() == 5f));
        assertFalse(fourth.isEnabled());
        assertEquals("讲得很清楚", ((EditText) again.findViewById(R.id.score_et_comment)).getText().toString());

        // An empty styled list: the plain comments show, before and after rating.
        server.answerPath("msbMassage/getMassageText", 0, "", "{\"massageStyleText\":[],\"comtent\":[\"语速适中\"]}");
        // Both the unrated and the rated screens fall back to the plain comment list when the
        // styled list is empty.
        for (boolean rated : new boolean[]{false, true}) {
            ScoreTeacherActivity_ plain = openRating(main, rated);
            assertTrue(runUntil(() -> comment(plain).contains("语速适中")));
        }
    }

    @Test
    public void ratingTheTeacherFinishesTheGroupAndOpensTheNextOne() {
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class, loginAsVip(STUDENT2, "msj1002")).setup();
        MainActivity_ main = controller.get();
        // The second group stays locked with msj_force_praise until the first group's teacher has
        // been rated.
        assertTrue(runUntil(() -> group(main, "第二章 综合分析") != null));
        group(main, "第二章 综合分析").performClick();
        assertEquals(main.getString(R.string.msj_force_praise), ShadowToast.getTextOfLatestToast());

        // Every title answered and commented on (seed); the student rates the teacher, and the next group opens.
        ScoreTeacherActivity_ score = openRating(main, false);
        for (int id : new int[]{R.id.score_rb_score1, R.id.score_rb_score2, R.id.score_rb_score3, R.id.score_rb_score4}) {
            ((RatingBar) score.findViewById(id)).setRating(5);
        }
        score.findViewById(R.id.score_sdv_submit).performClick();
        assertTrue(runUntil(() -> toastIs("提交成功")));
        // Resuming reloads the groups; the wait lasts until the second group's lock has gone, and
        // its first title 104 then opens.
        controller.pause().resume();
        assertTrue(runUntil(() -> group(main, "第二章 综合分析") != null
                && group(main, "第二章 综合分析").findViewById(R.id.notstart).getVisibility() == View.GONE));
        group(main, "第二章 综合分析").performClick();
        Intent answer = shadowOf(main).getNextStartedActivity();
        assertEquals(MsjAnswerActivity_.class.getName(), answer.getComponent().getClassName());
        assertEquals(104, answer.getIntExtra("titleId", 0));
    }

    @Test
    public void messagesListNewestFirstAndARatingClearsTheRedDot() {
        // A second teacher comment for group 12 gives the message list two entries, newest first,
        // and lights the red dot.
        server.teacherComment(STUDENT2, 12, 8, "观点明确，论证充分。");
        MainActivity_ main = loginAndOpenMain(STUDENT2, "msj1002");
        View redDot = main.findViewById(R.id.cet_title_bar_iv_imagered);
        assertTrue(runUntil(() -> redDot.getVisibility() == View.VISIBLE));

        main.findViewById(R.id.img_action_words).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity_.class.getName(), intent.getComponent().getClassName());
        MessageActivity_ messages = Robolectric.buildActivity(MessageActivity_.class, intent).setup().get();
        ListView list = messages.findViewById(R.id.lv_message);
        assertTrue(runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("第二章 综合分析", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("未打分", ((TextView) newest.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("第一章 自我认知", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText().toString());

        // Tapping the newest, unrated message opens the rating screen for group 12 as not yet
        // rated.
        list.performItemClick(newest, 0, 0);
        Intent rate = shadowOf(messages).getNextStartedActivity();
        assertEquals(ScoreTeacherActivity_.class.getName(), rate.getComponent().getClassName());
        assertEquals(12, rate.getIntExtra(ScoreTeacherActivity.titleGroupIdKey, 0));
        assertFalse(rate.getBooleanExtra(ScoreTeacherActivity.isSubmittedKey, true));

        // The rating screen reports a submitted rating: the list reloads (here to none) and the red dots go.
        int loads = server.requestCount("msbMassage/getMassageList");
        // The next list load is scripted to return nothing, so the reload visibly empties the
        // list.
        server.answerPath("msbMassage/getMassageList", 0, "", "[]");
        // This delivers the rating screen's result as if it had finished, which triggers the
        // reload and clears the red dots.
        shadowOf(messages).receiveResult(rate, Activity.RESULT_OK, new Intent().putExtra(ScoreTeacherActivity.isSubmittedKey, true));
        assertTrue(runUntil(() -> server.requestCount("msbMassage/getMassageList") == loads + 1));
        assertTrue(runUntil(() -> list.getCount() == 0));
        assertEquals(View.GONE, redDot.getVisibility());
        assertFalse(PreferenceUtils.getBoolean(main, PreferenceUtils.redDotKey, true));
    }

    @Test
    public void praiseLeftByAPushShowsOnTheHomeTabAndLeadsToTheRating() {
        Intent intent = loginAsVip(STUDENT2, "msj1002");
        // a teacher_comment push that came while the main screen was not in front left this flag
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "ishaveteacherprise", true);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
        // The saved push flag makes the main screen fetch the alter-message list once and show the
        // praise dialog, then reset the flag.
        assertTrue(runUntil(() -> shownDialog(R.id.wevview_praise) != null));
        Dialog praise = shownDialog(R.id.wevview_praise);
        String text = shadowOf((WebView) praise.findViewById(R.id.wevview_praise)).getLastLoadDataWithBaseURL().data;
        assertTrue(text, text.contains("<b>自我介绍</b>"));
        assertFalse(PreferenceUtils.getBoolean(main, "ishaveteacherprise", true));
        assertEquals(1, server.requestCount("msbMassage/getAlterMassageList"));

        praise.findViewById(R.id.ll_tongzhi).performClick(); // 通知
        // Tapping the notice closes the dialog and opens the rating for group 11 and title-user
        // 9001 as not yet rated.
        assertFalse(praise.isShowing());
        Intent rate = nextStarted(main);
        assertEquals(ScoreTeacherActivity_.class.getName(), rate.getComponent().getClassName());
        assertEquals(11, rate.getIntExtra(ScoreTeacherActivity.titleGroupIdKey, 0));
        assertEquals(9001, rate.getIntExtra(ScoreTeacherActivity.titleUserIdKey, 0));
        assertFalse(rate.getBooleanExtra(ScoreTeacherActivity.isSubmittedKey, true));
    }

    @Test
    public void anotherDeviceForcesLogoutToTheLoginScreen() {
        Intent intent = loginAsVip(STUDENT1, "msj1001");
        // Binding the account to another token before the main screen starts makes its first check
        // show the forced-logout dialog before any class list is requested.
        server.bindDevice(STUDENT1, "device-of-someone-else");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, intent).setup().get();

        assertTrue(runUntil(() -> shownDialog(R.id.tv_commit) != null));
        Dialog dialog = shownDialog(R.id.tv_commit);
        assertEquals(0, server.requestCount("msb/getClassList"));
        // Confirming logs out: the login screen starts, the main screen finishes, the user is
        // removed and single_mac is overwritten.
        dialog.findViewById(R.id.tv_commit).performClick();

        assertEquals(ForceLoginActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(dialog.isShowing());
        assertNull(UserDao.getInstance().findUser());
        assertEquals("", main.getSharedPreferences("SINGLEMAC", Context.MODE_PRIVATE).getString("single_mac", null));
    }
}
