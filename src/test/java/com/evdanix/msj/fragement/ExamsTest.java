/*
 * Robolectric tests that drive the app's exam list, exam detail, shared-video and Me screens
 * against the shared stub server and check the outcome in views, toasts, started intents, stored
 * rows, preferences and the requests the server recorded. Each test logs in as the same VIP
 * student, opens the main activity on a home category page or the Me tab, and then acts through
 * clicks, item clicks and a reflection-driven pull gesture. Loads are asynchronous, so every check
 * of loaded content waits with runUntil first. setUp resets the database tables and the network to
 * WiFi before each test, and the stub server must be running before Robolectric creates the
 * Application.
 */
package com.evdanix.msj.fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.evdanix.msj.TestServer.nextStarted;
import static com.evdanix.msj.TestServer.runUntil;
import static com.evdanix.msj.TestServer.type;
import static com.evdanix.msj.TestServer.loginAsVip;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.TestServer;
import com.evdanix.msj.activity.RecoderWork.RecodeVideoFinishActivity_;
import com.evdanix.msj.activity.forcelogin.ForceLoginActivity_;
import com.evdanix.msj.activity.main.MainActivity_;
import com.evdanix.msj.activity.me.AboutActivity_;
import com.evdanix.msj.activity.me.MyPraiseListActivity_;
import com.evdanix.msj.activity.me.SelectDateActivity_;
import com.evdanix.msj.activity.shaChangDianBing.view.ShaChangDianBingDetailActivity_;
import com.evdanix.msj.cache.DataCache;
import com.evdanix.msj.db.AppDatabase;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.db.dao.shachang.ShaChangDianBingListDao;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingListItem;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.fragement.mian.view.ShaChangDianBingFragment_;
import com.evdanix.msj.util.DateUtils;
import com.evdanix.msj.util.DensityUtil;
import com.evdanix.msj.util.PreferenceUtils;
import com.evdanix.msj.util.StorageUtils;
import com.evdanix.stub.server.StubServer;
import com.example.welcome_banner.WelcomeBannerUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Issue 7: past exams (list, province filter, detail), shared videos (sort, like, play), liked list, the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class ExamsTest {
    /**
     * Every login goes through this account with password "msj1001"; the tests expect the stub to
     * treat it as user id 1001.
     */
    private static final String STUDENT1 = "student1@example.com"; // classes 501 (sku 563, classType 1003) and 502

    /**
     * Handle used to read recorded request parameters and counts, and to switch the stub offline
     * or make paths fail.
     */
    private StubServer server;

    @BeforeClass
    public static void startServer() {
        TestServer.server(); // before Robolectric creates the Application, whose start calls the server
    }

    @Before
    public void setUp() throws Exception {
        // Fetched again for each test so that the field used by assertions and by the offline and
        // failure switches is always set.
        server = TestServer.server();
        // AppDatabase is opened once per run: the rows of earlier tests are still there
        AppDatabase.getDb().deleteAll(User.class);
        // Cleared so that counts from ShaChangDianBingListDao reflect only the pages this test
        // loaded, for example 10 after the first page.
        AppDatabase.getDb().deleteAll(ShaChangDianBingListItem.class);
        // Both permissions are granted up front, so app code that checks them finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Every test starts on WiFi; tests that switch to mobile data do not affect the next test,
        // because this runs again.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        try {
            AppDatabase.getDb().deleteAll(User.class);
        } catch (Exception e) {
            // the logout drops the table
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void network(int type) {
        // Makes a connected network of the given type the active one; the tests use TYPE_WIFI and
        // TYPE_MOBILE to choose whether a video plays at once or asks first.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments: detailed state CONNECTED, the type, subtype 0, available, state CONNECTED.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** The main screen on the home tab's category page `page` (1 沙场点兵, 2 分享). */
    private MainActivity_ openCategory(int page) {
        // setup() runs the activity through create, start and resume with the login intent, so the
        // home fragment starts loading straight away.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, loginAsVip(STUDENT1, "msj1001")).setup().get();
        // Waits until the pager's adapter has all 3 pages, because switching page before that
        // would act on an empty adapter.
        assertTrue(runUntil(() -> {
            ViewPager pager = main.findViewById(R.id.main_viewPager);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
        }));
        ((ViewPager) main.findViewById(R.id.main_viewPager)).setCurrentItem(page);
        return main;
    }

    private MainActivity_ openMe() {
        // Like openCategory, but switches to the Me tab and waits until its logout entry exists,
        // which shows that the Me fragment has been inflated.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, loginAsVip(STUDENT1, "msj1001")).setup().get();
        main.findViewById(R.id.radiobutnn_main_my).performClick();
        assertTrue(runUntil(() -> main.findViewById(R.id.me_tv_logout) != null));
        return main;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The refreshable list or grid inside a PullToRefresh view. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T inner(Activity activity, int id) {
        // Unchecked cast: the caller picks T through the type of the variable it assigns to.
        return ((PullToRefreshBase<T>) activity.findViewById(id)).getRefreshableView();
    }

    /** Does what a finished pull gesture does: refreshing state, then the view's refresh listener. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void pull(PullToRefreshBase view, PullToRefreshBase.Mode mode) throws Exception {
        // The refresh listener is chosen by the private current mode, so the mode is set directly,
        // as a real pull up or down would set it.
        Field current = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
        current.setAccessible(true);
        current.set(view, mode);
        // Enters the refreshing state without the scroll animation, as a finished gesture does.
        view.setRefreshing(false);
        // A view carries either OnRefreshListener, one callback for both directions, or
        // OnRefreshListener2, with separate pull-down and pull-up callbacks; both fields are read,
        // and whichever is set is called.
        Field one = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        one.setAccessible(true);
        Field two = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        two.setAccessible(true);
        // The single listener takes precedence; only without it does the mode choose between the
        // pull-up and pull-down callbacks of the second.
        if (one.get(view) != null) {
            ((PullToRefreshBase.OnRefreshListener) one.get(view)).onRefresh(view);
        } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            ((PullToRefreshBase.OnRefreshListener2) two.get(view)).onPullUpToRefresh(view);
        } else {
            ((PullToRefreshBase.OnRefreshListener2) two.get(view)).onPullDownToRefresh(view);
        }
    }

    /** The shown row of item `index` (0 = first item) of a PullToRefresh list, whose position 0 is the pull header. */
    private static View row(ListView list, int index) {
        // Child 0 of the visible rows is the pull header, hence + 1: with the list scrolled to the
        // top, item 0 is child 1; with the first visible position at 3, item 5 is child 3. Returns
        // null for a row that is not on screen.
        return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
    }

    private static String rowTitle(ListView list, int index) {
        View row = row(list, index);
        // Returns null instead of throwing while rows or their titles are not there yet, so
        // runUntil can poll this.
        TextView title = row == null ? null : (TextView) row.findViewById(R.id.vedio_title);
        return title == null ? null : title.getText().toString();
    }

    private static String gridTitle(GridView grid, int index) {
        // Builds a new cell from the adapter instead of reading laid-out children, so it works for
        // any position, whether or not it is on screen.
        View cell = grid.getAdapter().getView(index, null, grid);
        return ((TextView) cell.findViewById(R.id.item_sha_chang_dian_bing_name_tv)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        // Null until the app has shown a popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void confirmLatestDialog() {
        // Clicks the positive button of the most recent dialog; the cache-clearing, logout and
        // feedback tests use it to confirm.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.easy_dialog_positive_btn).performClick();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void pastExamsAreListedPagedAndStored() throws Exception {
        MainActivity_ main = openCategory(1);
        // Both the pull-to-refresh view and the adapter of the grid inside it appear only after
        // the fragment has loaded, hence the wait on both.
        assertTrue(runUntil(() -> main.findViewById(R.id.fragment_sha_chang_dian_bing_gv) != null
                && ((GridView) inner(main, R.id.fragment_sha_chang_dian_bing_gv)).getAdapter() != null));
        GridView grid = inner(main, R.id.fragment_sha_chang_dian_bing_gv);
        // The stub's first page holds 10 exams, and the same 10 are stored for class type 1003.
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals("2010年国家公务员面试真题（1）", gridTitle(grid, 0));
        assertEquals("当前显示：国家公务员-真题", text(main, R.id.fragment_sha_chang_dian_bing_shaixuan_tiaojian_tv));
        assertEquals(10, ShaChangDianBingListDao.findList(0, 1003).size());

        // A pull up loads page 2, which adds 2 exams: the grid grows from 10 to 12, and the
        // database holds 12 too, so stored pages add up instead of replacing each other.
        pull((PullToRefreshBase) main.findViewById(R.id.fragment_sha_chang_dian_bing_gv), PullToRefreshBase.Mode.PULL_FROM_END);
        assertTrue(runUntil(() -> grid.getAdapter().getCount() == 12));
        assertEquals("2", server.lastParams("msb/getMsbOldExam").get("page"));
        assertEquals(12, ShaChangDianBingListDao.findList(0, 1003).size());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void provinceFilterReloadsTheList() {
        MainActivity_ main = openCategory(1);
        assertTrue(runUntil(() -> main.findViewById(R.id.fragment_sha_chang_dian_bing_gv) != null
                && ((GridView) inner(main, R.id.fragment_sha_chang_dian_bing_gv)).getAdapter() != null));
        // Opens the filter popup; choosing the difang subject fills its province grid with the
        // stub's 3 provinces.
        main.findViewById(R.id.fragment_sha_chang_dian_bing_gongwu_yuan_layout).performClick();
        assertTrue(runUntil(() -> latestPopup() != null && latestPopup().isShowing()));
        View popup = latestPopup().getContentView();
        popup.findViewById(R.id.pop_shachang_check_subject_difang_rb).performClick();
        GridView provinces = popup.findViewById(R.id.pop_shachang_check_province_gv);
        assertEquals(3, provinces.getAdapter().getCount());
        // Its cells' text is 33sp, scaled once.
        assertEquals(DensityUtil.sp2px(main, 33), ((TextView) provinces.getAdapter().getView(0, null, provinces)).getTextSize(), 0.5f);
        // Picking a province closes the popup at once, while the list reloads in the background.
        provinces.performItemClick(null, 0, 0); // 北京

        assertFalse(latestPopup().isShowing());
        assertTrue(runUntil(() -> "当前显示：地方公务员-北京-真题".equals(
                text(main, R.id.fragment_sha_chang_dian_bing_shaixuan_tiaojian_tv))));
        GridView grid = inner(main, R.id.fragment_sha_chang_dian_bing_gv);
        assertTrue(runUntil(() -> grid.getAdapter().getCount() == 1));
        // The reload sends province id "11", and the choice is stored under the key for class type
        // 1003.
        assertEquals("11", server.lastParams("msb/getMsbOldExam").get("province"));
        assertEquals(11, PreferenceUtils.getInt(main, PreferenceUtils.getProvinceIdKey(1003), 0));
    }

    @Test
    public void examDetailPagesTurn() {
        MainActivity_ main = openCategory(1);
        assertTrue(runUntil(() -> main.findViewById(R.id.fragment_sha_chang_dian_bing_gv) != null
                && ((GridView) inner(main, R.id.fragment_sha_chang_dian_bing_gv)).getAdapter() != null));
        GridView grid = inner(main, R.id.fragment_sha_chang_dian_bing_gv);
        // Tapping exam 0 starts the detail screen; Robolectric does not launch started activities,
        // so the test builds one from the captured intent.
        grid.performItemClick(null, 0, 0);
        Intent intent = nextStarted(main);
        assertEquals(ShaChangDianBingDetailActivity_.class.getName(), intent.getComponent().getClassName());

        ShaChangDianBingDetailActivity_ detail = Robolectric.buildActivity(ShaChangDianBingDetailActivity_.class, intent)
                .setup().get();
        ViewPager pager = detail.findViewById(R.id.sha_chang_dian_bing_detail_vp);
        assertTrue(runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
        // Exam 0 has course id 81 at the stub, and its detail has 3 pages; the page label counts
        // from 1, so it starts at "1" of "3".
        assertEquals("81", server.lastParams("msb/getMsbTitleDetail").get("courseId"));
        assertEquals("2010年国家公务员面试真题（1）", text(detail, R.id.textview_action_title));
        assertEquals("1", text(detail, R.id.sha_chang_dian_bing_detail_seek_tv));
        assertEquals("3", text(detail, R.id.sha_chang_dian_bing_detail_seek_count));

        // "Next" moves the pager to index 1; the label shows "2", and the seek bar's progress is 2
        // as well, so it counts from 1 like the label.
        detail.findViewById(R.id.sha_chang_dian_bing_detail_next_sdv).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2", text(detail, R.id.sha_chang_dian_bing_detail_seek_tv));
        assertEquals(2, ((SeekBar) detail.findViewById(R.id.sha_chang_dian_bing_detail_seekbar)).getProgress());
        detail.findViewById(R.id.sha_chang_dian_bing_detail_back_sdv).performClick();
        assertEquals("1", text(detail, R.id.sha_chang_dian_bing_detail_seek_tv));

        // The title card answers with the page to jump to.
        detail.findViewById(R.id.sha_chang_dian_bing_detail_tika_sdv).performClick();
        // The title card is opened for a result and receives the page total, 3.
        ShadowActivity.IntentForResult card = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(3, card.intent.getIntExtra("titlecardallnum", 0));
        // The card answers with index 2; the pager goes to it, and the label shows "3".
        shadowOf(detail).receiveResult(card.intent, Activity.RESULT_OK, new Intent().putExtra("titlecardclickselect", 2));
        assertEquals("3", text(detail, R.id.sha_chang_dian_bing_detail_seek_tv));
    }

    @Test
    public void sharedVideosSortedLikedAndListedAsLiked() {
        MainActivity_ main = openCategory(2);
        assertTrue(runUntil(() -> main.findViewById(R.id.lv_vedioshare) != null
                && rowTitle(inner(main, R.id.lv_vedioshare), 0) != null));
        // The first load asks for sort type "1".
        assertEquals("1", server.lastParams("msb/getMsbCourse").get("type"));

        // The sort popup's "most liked" option reloads with type "2" and starts again at page 1.
        main.findViewById(R.id.rl_search_keyword).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_mostzan).performClick();
        assertTrue(runUntil(() -> "2".equals(server.lastParams("msb/getMsbCourse").get("type"))));
        // sort, user, class type and page each reach their own field
        assertEquals("1001", server.lastParams("msb/getMsbCourse").get("userId"));
        assertEquals("1003", server.lastParams("msb/getMsbCourse").get("classTypeId"));
        assertEquals("1", server.lastParams("msb/getMsbCourse").get("page"));
        assertEquals("点赞最多", text(main, R.id.tv_search_keyword));
        ListView list = inner(main, R.id.lv_vedioshare);
        // After the re-sort, row 0 is course 42, which the stub gives 8 likes.
        assertTrue(runUntil(() -> "8".equals(((TextView) row(list, 0).findViewById(R.id.tv_savenum)).getText().toString())));

        row(list, 0).findViewById(R.id.iv_save).performClick(); // course 42 (8 likes)
        // The toast is checked without waiting, so it appears as part of the click itself; the
        // server's like and the count of 9 arrive later, shown in the row in place.
        assertEquals(main.getString(R.string.zansuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(runUntil(() -> server.isLiked(1001, 42)));
        assertTrue(runUntil(() -> "9".equals(((TextView) row(list, 0).findViewById(R.id.tv_savenum)).getText().toString())));

        main.findViewById(R.id.radiobutnn_main_my).performClick();
        assertTrue(runUntil(() -> main.findViewById(R.id.me_ll_praise) != null));
        main.findViewById(R.id.me_ll_praise).performClick();
        Intent intent = nextStarted(main);
        assertEquals(MyPraiseListActivity_.class.getName(), intent.getComponent().getClassName());
        MyPraiseListActivity_ liked = Robolectric.buildActivity(MyPraiseListActivity_.class, intent).setup().get();
        ListView likedList = inner(liked, R.id.lv_vedioshare);
        assertTrue(runUntil(() -> rowTitle(likedList, 0) != null));
        // The list's adapter is a HeaderViewListAdapter because of the pull header; the wrapped
        // adapter holds only the one course just liked, showing 9 likes.
        assertEquals(1, ((HeaderViewListAdapter) likedList.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("9", ((TextView) row(likedList, 0).findViewById(R.id.tv_savenum)).getText().toString());

        // 4G allowed on mobile data, an earlier day's play stored: today's first play asks, the next plays.
        network(ConnectivityManager.TYPE_MOBILE);
        PreferenceUtils.putBoolean(liked, "USE_4G_NET", true);
        // A timestamp one day's milliseconds before now, so the last stored play belongs to an
        // earlier day.
        PreferenceUtils.putLong(liked, "enable4g", System.currentTimeMillis() - 24 * 3600 * 1000L);
        // Position 1 is item 0, since position 0 is the header; the first tap asks and "stop"
        // plays nothing, while the second tap starts the player without asking.
        likedList.performItemClick(row(likedList, 0), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_stop).performClick();
        likedList.performItemClick(row(likedList, 0), 1, 1);
        assertEquals(RecodeVideoFinishActivity_.class.getName(), nextStarted(liked).getComponent().getClassName());

        // Unliking there reloads the list, now empty.
        row(likedList, 0).findViewById(R.id.iv_save).performClick();
        assertTrue(runUntil(() -> !server.isLiked(1001, 42)));
        assertTrue(runUntil(() -> liked.findViewById(R.id.rl_erro_conn).getVisibility() == View.VISIBLE));
        assertEquals("你还没有赞过任何内容", text(liked, R.id.tv_error));
    }

    @Test
    public void examDateIsSet() {
        MainActivity_ main = openMe();
        assertEquals("点击记录考试时间", text(main, R.id.me_tv_examdate));
        main.findViewById(R.id.me_tv_examdate).performClick();
        // The date picker is opened for a result, and its answer is handed back by hand below.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectDateActivity_.class.getName(), forResult.intent.getComponent().getClassName());

        SelectDateActivity_ select = Robolectric.buildActivity(SelectDateActivity_.class, forResult.intent).setup().get();
        // Next year, so the chosen date lies in the future and is accepted; pastDateIsRefused
        // covers the other case.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        ((NumberPicker) select.findViewById(R.id.timepicker_year)).setValue(year);
        ((NumberPicker) select.findViewById(R.id.timepicker_month)).setValue(3);
        ((NumberPicker) select.findViewById(R.id.timepicker_day)).setValue(5);
        select.findViewById(R.id.selectdate_tv_save).performClick();
        assertTrue(select.isFinishing());
        // Save finishes the picker with result code 257.
        assertEquals(257, shadowOf(select).getResultCode());

        // Robolectric does not route a result between activities built separately, so the picker's
        // result intent is delivered to main directly.
        shadowOf(main).receiveResult(forResult.intent, 257, shadowOf(select).getResultIntent());
        assertEquals(year + ".03.05", text(main, R.id.me_tv_examdate));
        // The key is built by string concatenation from left to right: with a class id of 501 it
        // would be "ME_EXAM_DATE5011001", with 1001 appended as text, not added.
        long saved = PreferenceUtils.getLong(main, "ME_EXAM_DATE" + UserDao.getInstance().getClassId() + 1001, 0);
        assertEquals(year + ".03.05", DateUtils.formatDate(saved, "yyyy.MM.dd"));
    }

    @Test
    public void cacheIsCleared() throws Exception {
        StorageUtils.initDirs(RuntimeEnvironment.getApplication());
        // Picks the storage directory the same way as the expression here: secondary when present,
        // otherwise primary.
        File video = new File((StorageUtils.hasSecondaryStorage ? StorageUtils.secondaryStorageDir
                : StorageUtils.primaryStorageDir) + "Video/old.mp4");
        // The Video folder may not exist yet in a fresh test environment.
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 20 KB, so the cache size shown before clearing is not "0M".
            out.write(new byte[20 * 1024]);
        }
        // The start's banner image is downloaded into the image cache in the background: let it land first, and let
        // the main screen's own banner fetch find no banner to download again after the clearing.
        assertTrue(runUntil(() -> WelcomeBannerUtil.isBannerAvailable(RuntimeEnvironment.getApplication())));
        server.failPath("appBack/getWelcomeBanner", -1, "没有启动页广告");
        MainActivity_ main = openMe();
        assertFalse("0M".equals(text(main, R.id.me_tv_cachesize)));

        main.findViewById(R.id.me_ll_cleancache).performClick();
        confirmLatestDialog();
        // The size label drops to "0M" only after the clearing has finished, and by then the
        // planted video is gone.
        assertTrue(runUntil(() -> "0M".equals(text(main, R.id.me_tv_cachesize))));
        assertFalse(video.exists());
    }

    @Test
    public void logoutReturnsToLogin() {
        MainActivity_ main = openMe();
        // Logout ends the session at the server, starts the login screen, finishes main and
        // removes the local user, which is why tearDown tolerates a missing table.
        assertTrue(server.isLoggedIn(STUDENT1));
        main.findViewById(R.id.me_tv_logout).performClick();
        confirmLatestDialog();
        Intent login = nextStarted(main);
        assertEquals(ForceLoginActivity_.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(server.isLoggedIn(STUDENT1));
        assertNull(UserDao.getInstance().findUser());
    }

    @Test
    public void feedbackSendsTheCollectedLogs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Creates an empty answer-cache database file, so the feedback step has that file to
        // collect.
        android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("msj_answer_cache.db"), null).close();
        MainActivity_ main = openMe();
        main.findViewById(R.id.me_ll_feedback).performClick();
        confirmLatestDialog(); // "确定": send the report
        // Collected files go to the feedback folder in the cache directory: a copy of the database
        // and an info.txt that holds the username.
        File collected = new File(app.getCacheDir(), "feedback");
        assertTrue(new File(collected, "msj_answer_cache.db").exists());
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(collected, "info.txt").toPath()), "UTF-8")
                .contains(UserDao.getInstance().findUser().getUsername()));
        // The chooser is read from the application's shadow, and the send intent inside it carries
        // the user id 1001 as JSON text.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\"userid\":1001"));
    }

    @Test
    public void aboutRateAndRecommendedTool() {
        MainActivity_ main = openMe();
        main.findViewById(R.id.me_ll_about).performClick();
        Intent about = nextStarted(main);
        assertEquals(AboutActivity_.class.getName(), about.getComponent().getClassName());
        AboutActivity_ screen = Robolectric.buildActivity(AboutActivity_.class, about).setup().get();
        // The version label is the app name followed by " V1.0".
        assertEquals(main.getString(R.string.app_name) + " V1.0", text(screen, R.id.about_tv_version));

        main.findViewById(R.id.me_ll_haoping).performClick();
        // Both entries open market URIs: the rating entry for this app's package, and the tool
        // entry for another package.
        assertEquals("market://details?id=com.evdanix.msj", nextStarted(main).getDataString());
        main.findViewById(R.id.me_ll_recommendtool).performClick(); // not installed: its store page
        assertEquals("market://details?id=com.evdanix.duiaapp", nextStarted(main).getDataString());
    }

    // ------------------------------------------------------------------ the rules these rest on

    @Test
    public void pastDateIsRefused() {
        // Built without an intent, since the refusal needs no caller.
        SelectDateActivity_ select = Robolectric.buildActivity(SelectDateActivity_.class).setup().get();
        // Only the year is set, to last year, so the date is in the past whatever the month and
        // day pickers show; a toast appears and the screen stays open.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        ((NumberPicker) select.findViewById(R.id.timepicker_year)).setValue(year);
        select.findViewById(R.id.selectdate_tv_save).performClick();
        assertEquals("亲，设置日期已过，请重新选择", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
    }

    @Test
    public void examDetailOfflineShowsTheStoredPages() {
        MainActivity_ main = openCategory(1);
        assertTrue(runUntil(() -> main.findViewById(R.id.fragment_sha_chang_dian_bing_gv) != null
                && ((GridView) inner(main, R.id.fragment_sha_chang_dian_bing_gv)).getAdapter() != null));
        GridView grid = inner(main, R.id.fragment_sha_chang_dian_bing_gv);
        grid.performItemClick(null, 0, 0);
        Intent first = nextStarted(main);
        // Opening exam 81 once online stores its pages; the wait on the cache entry ensures that
        // they are stored before the server goes offline.
        Robolectric.buildActivity(ShaChangDianBingDetailActivity_.class, first).setup();
        assertTrue(runUntil(() -> DataCache.getInstance(main).getAsObject("shaChangDianBingDetailList_81") != null));
        // Exam 1 is only selected, and its detail is never opened online, so nothing is stored for
        // it.
        grid.performItemClick(null, 1, 1);
        Intent second = nextStarted(main);

        server.setOffline(true);
        ShaChangDianBingDetailActivity_ stored = Robolectric.buildActivity(ShaChangDianBingDetailActivity_.class, first)
                .setup().get();
        ViewPager pager = stored.findViewById(R.id.sha_chang_dian_bing_detail_vp);
        // Offline, exam 81 still shows its 3 stored pages.
        assertTrue(runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
        ShaChangDianBingDetailActivity_ never = Robolectric.buildActivity(ShaChangDianBingDetailActivity_.class, second)
                .setup().get();
        // Offline, with nothing stored, the other exam shows the error layout and hides its seek
        // bar.
        assertTrue(runUntil(() -> never.findViewById(R.id.rl_erro_conn) != null
                && never.findViewById(R.id.rl_erro_conn).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, never.findViewById(R.id.sha_chang_dian_bing_detail_seakbar_layout).getVisibility());
    }

    @Test
    public void videoPlaysOnWifiAndAsksFirstOnMobileData() {
        MainActivity_ main = openCategory(2);
        assertTrue(runUntil(() -> main.findViewById(R.id.lv_vedioshare) != null
                && rowTitle(inner(main, R.id.lv_vedioshare), 0) != null));
        ListView list = inner(main, R.id.lv_vedioshare);
        // Position 1 is item 0 behind the pull header; on WiFi the player starts at once, with an
        // "ls" code and a positive length.
        list.performItemClick(row(list, 0), 1, 1);
        Intent play = nextStarted(main);
        assertEquals(RecodeVideoFinishActivity_.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("lsCode").startsWith("ls"));
        assertTrue(play.getIntExtra("vediolenth", 0) > 0);

        // Mobile data, 4G not allowed: every play asks; "stop" plays nothing, "go on" plays.
        network(ConnectivityManager.TYPE_MOBILE);
        // With 4G not allowed, every tap asks; "stop" closes the dialog and starts nothing, while
        // "go on" starts the player.
        list.performItemClick(row(list, 0), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_stop).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).peekNextStartedActivity());
        list.performItemClick(row(list, 0), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_goon).performClick();
        assertNotNull(nextStarted(main));

        // 4G allowed: only the first play of the day asks, on a day after the one last stored too.
        PreferenceUtils.putBoolean(main, "USE_4G_NET", true);
        Calendar yesterday = Calendar.getInstance();
        // Midnight of the day before: Calendar is lenient, so on the 1st of a month, day 0 becomes
        // the last day of the previous month.
        yesterday.set(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH) - 1, 0, 0, 0);
        yesterday.set(Calendar.MILLISECOND, 0);
        PreferenceUtils.putLong(main, "enable4g", yesterday.getTimeInMillis());
        list.performItemClick(row(list, 0), 1, 1);
        Dialog first = ShadowDialog.getLatestDialog();
        // A new dialog, not the one dismissed earlier, asks on the first play of the day.
        assertTrue(first != dialog && first.isShowing());
        first.findViewById(R.id.tv_stop).performClick();
        // The second tap plays without asking, and the latest dialog is still the dismissed one.
        list.performItemClick(row(list, 0), 1, 1);
        assertNotNull(nextStarted(main));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The same from a row's comment area.
        PreferenceUtils.putLong(main, "enable4g", yesterday.getTimeInMillis());
        row(list, 0).findViewById(R.id.rl_pingjia).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_stop).performClick();
        row(list, 0).findViewById(R.id.rl_pingjia).performClick();
        assertNotNull(nextStarted(main));
    }

    @Test
    public void emptyPagesAndOfflineFallBack() throws Exception {
        MainActivity_ main = openCategory(1);
        assertTrue(runUntil(() -> main.findViewById(R.id.fragment_sha_chang_dian_bing_gv) != null
                && ((GridView) inner(main, R.id.fragment_sha_chang_dian_bing_gv)).getAdapter() != null));
        PullToRefreshBase gridView = (PullToRefreshBase) main.findViewById(R.id.fragment_sha_chang_dian_bing_gv);
        GridView grid = inner(main, R.id.fragment_sha_chang_dian_bing_gv);

        // Page 2 has 2 exams, page 3 none: "no more data" and the page index goes back.
        pull(gridView, PullToRefreshBase.Mode.PULL_FROM_END);
        assertTrue(runUntil(() -> grid.getAdapter().getCount() == 12));
        // Page 3 is empty: a "no more data" toast, with page "3" requested.
        pull(gridView, PullToRefreshBase.Mode.PULL_FROM_END);
        assertTrue(runUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("3", server.lastParams("msb/getMsbOldExam").get("page"));
        // (its answer must be in before the server goes offline: a late "no more data" would hide the toast below)
        int toasts = ShadowToast.shownToastCount();
        pull(gridView, PullToRefreshBase.Mode.PULL_FROM_END);
        assertTrue(runUntil(() -> ShadowToast.shownToastCount() > toasts));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // 4 requests: the first load plus three pulls, and the third asks for page 3 again, so the
        // empty page moved the page index back to 2.
        assertEquals(4, server.requestCount("msb/getMsbOldExam"));
        assertEquals("3", server.lastParams("msb/getMsbOldExam").get("page"));

        // Offline: the list opened anew shows the stored exams (both pages) and allows only pull-down.
        server.setOffline(true);
        // A second fragment added while offline: its load fails with a toast, it shows the 12
        // stored exams of both pages, and only pull-down stays enabled.
        ShaChangDianBingFragment_ fresh = new ShaChangDianBingFragment_();
        Bundle args = new Bundle();
        args.putInt("classTypeId", 1003);
        fresh.setArguments(args);
        // commitNow adds it synchronously, so its view exists for the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fresh).commitNow();
        PullToRefreshBase offline = fresh.getView().findViewById(R.id.fragment_sha_chang_dian_bing_gv);
        assertTrue(runUntil(() -> "加载失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(12, ((GridView) offline.getRefreshableView()).getAdapter().getCount());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, offline.getMode());
        server.setOffline(false);

        // A province without exams: an empty first page shows the empty text and allows only pull-down.
        PreferenceUtils.putInt(main, PreferenceUtils.getProvinceIdKey(1003), 31);
        pull(gridView, PullToRefreshBase.Mode.PULL_FROM_START);
        assertTrue(runUntil(() -> grid.getAdapter().getCount() == 0));
        TextView empty = ((View) gridView.getParent()).findViewById(R.id.tv_error);
        assertEquals(main.getString(R.string.requesterror_noresinof), empty.getText().toString());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, gridView.getMode());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sharedVideosPageAndFallBackToTheCachedPage() throws Exception {
        MainActivity_ main = openCategory(2);
        assertTrue(runUntil(() -> main.findViewById(R.id.lv_vedioshare) != null
                && rowTitle(inner(main, R.id.lv_vedioshare), 0) != null));
        PullToRefreshBase listView = (PullToRefreshBase) main.findViewById(R.id.lv_vedioshare);
        ListView list = inner(main, R.id.lv_vedioshare);
        // 15 items: 10 from page 1 plus 5 from page 2; the header is excluded by reading the
        // wrapped adapter.
        BooleanSupplier items15 = () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 15;
        pull(listView, PullToRefreshBase.Mode.PULL_FROM_END);
        assertTrue(runUntil(items15));
        // Page 3 is empty, so the request for it is followed by a "no more data" toast.
        pull(listView, PullToRefreshBase.Mode.PULL_FROM_END);
        assertTrue(runUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("3", server.lastParams("msb/getMsbCourse").get("page"));

        // Offline, a failed load-more keeps the 15 shown, and the next one asks for page 3 again.
        server.setOffline(true);
        int toasts = ShadowToast.shownToastCount();
        // An offline load-more shows a toast and leaves the 15 items shown.
        pull(listView, PullToRefreshBase.Mode.PULL_FROM_END);
        assertTrue(runUntil(() -> ShadowToast.shownToastCount() > toasts));
        assertTrue(items15.getAsBoolean());
        server.setOffline(false);
        // Back online, the next pull asks for page 3 again, so the failed load did not advance the
        // index; the toast count has now grown by two.
        pull(listView, PullToRefreshBase.Mode.PULL_FROM_END);
        assertTrue(runUntil(() -> ShadowToast.shownToastCount() > toasts + 1));
        assertEquals("3", server.lastParams("msb/getMsbCourse").get("page"));

        // Offline, a failed refresh shows page 1 as cached, in the list the rows are played from.
        server.setOffline(true);
        // An offline refresh falls back to the cached page 1 of 10 items.
        pull(listView, PullToRefreshBase.Mode.PULL_FROM_START);
        assertTrue(runUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 10));
        // Position 10 is item 9, the last cached row, and it plays, so rows are played from the
        // list now shown.
        list.performItemClick(row(list, 9), 10, 10);
        assertEquals(RecodeVideoFinishActivity_.class.getName(), nextStarted(main).getComponent().getClassName());

        // Offline, the list opened anew shows page 1 as cached.
        VideoShareFragement_ fresh = new VideoShareFragement_();
        Bundle args = new Bundle();
        args.putInt("classtype", 1003);
        fresh.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fresh).commitNow();
        ListView offline = ((PullToRefreshBase<ListView>) fresh.getView().findViewById(R.id.lv_vedioshare)).getRefreshableView();
        assertTrue(runUntil(() -> offline.getAdapter() != null));
        assertEquals(10, ((HeaderViewListAdapter) offline.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void sharedVideosThatFailedFirstComeWithAPullDown() throws Exception {
        // The first course request fails with nothing cached, so the error layout, a sibling of
        // the list found through its parent, becomes visible.
        server.failPath("msb/getMsbCourse", 1, "busy"); // a first start: nothing cached
        MainActivity_ main = openCategory(2);
        assertTrue(runUntil(() -> main.findViewById(R.id.lv_vedioshare) != null && ((View) main.findViewById(R.id.lv_vedioshare)
                .getParent()).findViewById(R.id.rl_erro_conn).getVisibility() == View.VISIBLE));
        server.clearFailures();
        // Once failures are cleared, a pull down loads rows.
        pull((PullToRefreshBase) main.findViewById(R.id.lv_vedioshare), PullToRefreshBase.Mode.PULL_FROM_START);
        assertTrue(runUntil(() -> rowTitle(inner(main, R.id.lv_vedioshare), 0) != null));
    }

    @Test
    public void likedListOfflineStartsOnTheErrorAndATapRetries() {
        MainActivity_ main = openMe();
        main.findViewById(R.id.me_ll_praise).performClick();
        Intent intent = nextStarted(main);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all, unlike the connected WiFi and mobile
        // networks set elsewhere.
        shadowOf(cm).setActiveNetworkInfo(null);
        MyPraiseListActivity_ offline = Robolectric.buildActivity(MyPraiseListActivity_.class, intent).setup().get();
        // The liked list starts on the error layout with the list hidden.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.rl_erro_conn).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.lv_vedioshare).getVisibility());
        int before = server.requestCount("msbUser/getUserLikeCourseList");
        network(ConnectivityManager.TYPE_WIFI);
        // With WiFi back, tapping the error layout sends a new liked-list request.
        offline.findViewById(R.id.rl_erro_conn).performClick();
        assertTrue(runUntil(() -> server.requestCount("msbUser/getUserLikeCourseList") > before));
    }
}
