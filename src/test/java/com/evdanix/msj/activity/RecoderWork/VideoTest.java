/*
 * Robolectric tests that drive the video answer flow from start to end, with user 1001 saved and
 * the recording permissions granted before any screen is built. The question screen opens the
 * recorder. Its delay, countdown and minimum-length checks run on a TestScheduler installed as
 * Rx's computation scheduler, so each test must install that hook before it builds the recorder.
 * The recorder hands a file path and timing extras to the submit screen. The submit screen uploads
 * the clip to an OSS bucket on the StubServer, posts the submit job, and then moves the shared
 * JumpEntityHolder position to pick the next screen. tearDown resets the Rx hooks and clears the
 * cached answer rows, so no test sees another test's scheduler or cache.
 */
package com.evdanix.msj.activity.RecoderWork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.TestServer;
import com.evdanix.msj.activity.TotalOverViewActivity_;
import com.evdanix.msj.activity.answer.MsjAnswerActivity_;
import com.evdanix.msj.db.dao.AnswerCacheDao;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.ObjectEntity;
import com.evdanix.msj.entity.ObjectJumpEntity;
import com.evdanix.msj.entity.SubjectEntity;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.http.NetworkRestoreBroadCast;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.JumpEntityHolder;
import com.evdanix.msj.util.NetworkUtils;
import com.evdanix.msj.view.MyVideoView;
import com.evdanix.msj.view.SurfaceViewMsj;
import com.evdanix.msj.view.VideoPlayView;
import com.evdanix.stub.server.StubServer;
import com.google.gson.Gson;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Record a video answer, submit it through OSS, watch a video. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Submit-job path: lastParams reads the request that reached the server, and failPath makes
     * that request fail.
     */
    private static final String VIDEO_JOB = "msbUser/submitVideoJob";

    /**
     * Fetched again in setUp for each test and used for its base url, the stored OSS objects, the
     * recorded request parameters and failure injection.
     */
    private StubServer server;

    @BeforeClass
    public static void startServer() {
        TestServer.server();
    }

    @Before
    public void setUp() {
        server = TestServer.server();
        // User 1001 of class 501 is saved before any activity starts; the submit test later
        // expects userId "1001" among the posted parameters, so the screens read this saved user.
        User user = new Gson().fromJson("{\"id\":1001,\"classId\":501,\"alive\":1}", User.class);
        UserDao.getInstance().saveUser(user);
        // Granted up front so the start button opens the recorder directly; the first test asserts
        // that the recorder is the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Removes the computation and IO scheduler hooks that individual tests install, so later
        // tests run on Rx's own schedulers again.
        RxJavaHooks.reset();
        // The submit screen keeps its answer in the cache table; other tests start without it.
        new AnswerCacheDao(RuntimeEnvironment.getApplication()).deleteByTitleId(103);
        new AnswerCacheDao(RuntimeEnvironment.getApplication()).deleteByTitleId(0);
    }

    /**
     * Idling the main looper after the click runs the posted work, such as dialogs, activity
     * starts and view updates, before the next assertion looks.
     */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Asserting isShowing makes a stale, already dismissed dialog fail the test instead of being
     * searched for views.
     */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * isShown is true only when the view and all of its ancestors are visible; an id missing from
     * the root throws a NullPointerException here.
     */
    private static boolean shown(View root, int id) {
        return root.findViewById(id).isShown();
    }

    /** The camera preview surface appears, as the platform reports it. */
    private static void surfaceReady(RecoderVideoActivity_ recorder) {
        SurfaceViewMsj surface = recorder.findViewById(R.id.surfaceview_recodervideo);
        SurfaceHolder holder = surface.getHolder();
        // Each callback the recorder registered gets surfaceCreated before surfaceChanged, which
        // is the order the platform uses; the recorder has no preview surface until these calls
        // are made.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 1080, 1920);
        }
    }

    /**
     * Moves the clock in 100 ms steps and drains the main looper after each step, so UI updates
     * follow every step; for example, 5 seconds means 50 steps and 5000 ms of clock time.
     */
    private static void advance(TestScheduler clock, int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(5);
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Always returns true, so it can lead a && inside a waitFor condition and move the clock 100
     * ms on every poll.
     */
    private static boolean tick(TestScheduler clock) {
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        return true;
    }

    @Test
    public void recordingTooShortOffersRecordAgainAndALongEnoughOneOpensTheSubmitScreen() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Installed before the recorder is built, so the recorder's Rx timers run on this clock
        // and only move when the test advances it.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        // Block counts are given for external storage so the free-space check before recording
        // passes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100000, 100000);

        // The video question's start button opens the recorder (enough space, permissions granted).
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Question 103 with answer tab "2" and a 180 s countdown; the recorder later shows that
        // countdown as "03:00".
        ActivityLauncher.openMsjAnswer(home, 103, "3", "2", 30, 180, 3, 1, false, "题目");
        MsjAnswerActivity_ answer = Robolectric.buildActivity(MsjAnswerActivity_.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The start button is clicked only after the topic fragment has loaded the question from
        // the server.
        assertTrue(TestServer.waitFor(() -> answer.topicFragment.titleInfo != null));
        click(answer.findViewById(R.id.msj_iv_answer_start_vedio));
        Intent recorderIntent = shadowOf(answer).getNextStartedActivity();
        assertEquals(RecoderVideoActivity_.class.getName(), recorderIntent.getComponent().getClassName());
        RecoderVideoActivity_ recorder = Robolectric.buildActivity(RecoderVideoActivity_.class, recorderIntent).setup().get();
        surfaceReady(recorder);
        // 180 s formatted as minutes and seconds gives "03:00".
        assertEquals("03:00", ((TextView) recorder.findViewById(R.id.text_recodertime)).getText().toString());

        // Delay of 5 s, then recording; stopped after 2 s, under the 3 s limit.
        click(recorder.findViewById(R.id.img_recoderDelaySet));
        // This choice sets the delay to 5 s before recording starts.
        click(shownDialog().findViewById(R.id.relative_recoder_5));
        click(recorder.findViewById(R.id.img_recoderstart));
        // After 1 s of the 5 s delay the delay overlay is still shown; after 6 s in all it is gone
        // and recording has started.
        advance(clock, 1);
        assertTrue(shown(recorder.getWindow().getDecorView(), R.id.relative_recoder_yanshi));
        advance(clock, 5);
        assertFalse(shown(recorder.getWindow().getDecorView(), R.id.relative_recoder_yanshi));
        // 2 s of recording, then stop, which is under the minimum length and so brings up the
        // too-short panel.
        advance(clock, 2);
        click(recorder.findViewById(R.id.img_recoderstart));
        View dialog = shownDialog().findViewById(R.id.relative_recoder_seventime);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals("您录制的时间不足0分钟", ((TextView) dialog.findViewById(R.id.text_buzutime)).getText().toString());

        // Record again, long enough this time: the submit screen opens with the recording.
        click(dialog.findViewById(R.id.text_vrecoderagain));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Timed as in the first run: 6 s covers the 5 s delay, and the next 4 s of recording
        // exceed the 3 s minimum.
        advance(clock, 6 + 4);
        click(recorder.findViewById(R.id.img_recoderstart));
        Intent finish = shadowOf(recorder).getNextStartedActivity();
        assertEquals(RecodeVideoFinishActivity_.class.getName(), finish.getComponent().getClassName());
        assertEquals(103, finish.getIntExtra("titleId", 0));
        assertEquals(11, finish.getIntExtra("titleGroupId", 0));
        // The recorded file is named with the vid_ prefix inside a video directory.
        assertTrue(finish.getStringExtra("videoPath").contains("/video/vid_"));
        // The recorder finishes itself as it hands over to the submit screen.
        assertTrue(recorder.isFinishing());
    }

    /** The recorder for question 103 of group 11, opened on a clock the test moves, its camera surface ready. */
    private static ActivityController<RecoderVideoActivity_> openRecorder(TestScheduler clock, int titleTypeId, int bjsh,
            long reminderTime, long countDownTime, long courseLimitTime) {
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100000, 100000);
        Activity answer = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openVideoRecorder(answer, titleTypeId, 11, 103, bjsh, reminderTime, countDownTime, courseLimitTime);
        ActivityController<RecoderVideoActivity_> controller = Robolectric.buildActivity(RecoderVideoActivity_.class,
                shadowOf(answer).getNextStartedActivity()).setup();
        surfaceReady(controller.get());
        return controller;
    }

    /** A recorder that hits an error while recording: stopping it then throws, as the platform's does. */
    @Implements(MediaRecorder.class)
    public static class ShadowFailingRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            throw new IllegalStateException("stop called in an invalid state: error");
        }
    }

    @Test
    @Config(shadows = ShadowFailingRecorder.class)
    public void recorderErrorWhileRecordingReleasesTheRecorder() throws Exception {
        TestScheduler clock = new TestScheduler();
        RecoderVideoActivity_ recorder = openRecorder(clock, 1, 2, 30, 180, 3).get();
        click(recorder.findViewById(R.id.img_recoderstart));
        // 11 s is the default 10 s delay plus 1 s of recording, so the recorder is running when
        // the error listener fires.
        advance(clock, 11);
        ShadowMediaRecorder platform = shadowOf(recorder.recorder);
        platform.getErrorListener().onError(recorder.recorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        // The recorder must still reach the released state even though its stop throws.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, platform.getState());
        assertEquals(recorder.getString(R.string.recoder_quanxian), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pausedDuringTheLastSecondsReminderTheRecordingStopsAndTheSubmitScreenOpens() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Reminder 3 s, countdown 8 s and limit 2 s: after the default 10 s delay and 5 s of
        // recording, 8 − 5 = 3 s remain and the display reads "00:03".
        ActivityController<RecoderVideoActivity_> controller = openRecorder(clock, 3, 1, 3, 8, 2);
        RecoderVideoActivity_ recorder = controller.get();

        // The default 10 s delay, then 5 of the 8 s, and the reminder of the last 3 s comes up.
        click(recorder.findViewById(R.id.img_recoderstart));
        TextView time = recorder.findViewById(R.id.text_recodertime);
        // Each poll moves the clock 100 ms; the 10000 is the waitFor timeout.
        assertTrue(TestServer.waitFor(() -> tick(clock) && "00:03".equals(time.getText().toString()), 10000));
        assertTrue(TestServer.waitFor(() -> tick(clock) && shown(recorder.getWindow().getDecorView(), R.id.relative_recoder_yanshi)));
        // Pausing during the reminder stops the recording and opens the submit screen, with no
        // button pressed.
        controller.pause();
        Intent finish = shadowOf(recorder).getNextStartedActivity();
        assertEquals(RecodeVideoFinishActivity_.class.getName(), finish.getComponent().getClassName());
        // Start and end times travel as long extras; the end time is never earlier than the start
        // time.
        assertTrue(finish.getLongExtra("endTime", 0) >= finish.getLongExtra("startTime", 0));
    }

    /** The group 第一章 as the home list hands it on, the video question (103) being the current one. */
    private static void startedFromGroupRow(int... titleIds) {
        // Every entry is given answer tab "3". Entries with titleId 0 after the last real question
        // make the submit screen open the overview instead of another question.
        ArrayList<ObjectEntity> entries = new ArrayList<>();
        for (int titleId : titleIds) {
            ObjectEntity entry = new ObjectEntity();
            entry.setTitleId(titleId);
            entry.setAnswerShowTab("3");
            entries.add(entry);
        }
        SubjectEntity group = new SubjectEntity();
        // Group 11 of class 501; after a successful submit the position in this shared holder
        // moves from 0 to 1.
        group.setId(11);
        group.setClassId(501);
        ObjectJumpEntity jump = new ObjectJumpEntity();
        jump.setEntitys(entries);
        jump.setCurrentpos(0);
        jump.setInfo(group);
        JumpEntityHolder.setJumpEntity(jump);
    }

    /** The submit screen as the recorder opens it, on a recorded clip whose first frame is the cover. */
    private static RecodeVideoFinishActivity_ openSubmitScreen(byte[] clip) throws Exception {
        // The same file name becomes the OSS object key msj/Android/vid_test_1001.mp4 that the
        // upload test reads back.
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("video"), "vid_test_1001.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(clip);
        }
        // A 32×18 frame registered at time 1 gives the submit screen a cover frame to extract from
        // the clip.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        Activity recorder = Robolectric.buildActivity(Activity.class).setup().get();
        // Start 1000 ms and end 66000 ms span 65 s, which matches the 65 passed next to them, the
        // "01:05" display and the posted doTime "65".
        ActivityLauncher.openRecodeVideoFinish(recorder, video.getPath(), 1, 11, 103, 1, 1000L, 66000L, 65, 180, 60, 30,
                "vid_test_1001.jpg");
        return Robolectric.buildActivity(RecodeVideoFinishActivity_.class, shadowOf(recorder).getNextStartedActivity())
                .setup().get();
    }

    /**
     * The first click starts the upload; the second click confirms it in the mobile-data dialog.
     */
    private static void upload(RecodeVideoFinishActivity_ submit) {
        click(submit.findViewById(R.id.playvideo_upload));
        // On mobile data the upload is confirmed first.
        click(shownDialog().findViewById(R.id.text_againupload234g));
    }

    @Test
    public void videoAnswerIsUploadedToOssAndSubmittedThenTheNextQuestionOpens() throws Exception {
        // Question 103 is at position 0 and 101 comes next, so a successful submit opens question
        // 101.
        startedFromGroupRow(103, 101, 0, 0);
        byte[] clip = "recorded mp4 clip".getBytes();
        RecodeVideoFinishActivity_ submit = openSubmitScreen(clip);
        assertEquals("01:05", ((TextView) submit.findViewById(R.id.text_recoderfinishtime)).getText().toString());

        // Local playback through the controller.
        click(submit.findViewById(R.id.recodefinidh_starplay));
        MyVideoView videoView = submit.findViewById(R.id.videoView_finish);
        ShadowVideoView player = shadowOf(videoView);
        assertTrue(player.getVideoURIString().endsWith("vid_test_1001.mp4"));
        // The player reports that it is prepared, as the platform would once the file has loaded;
        // playback waits for this.
        player.getOnPreparedListener().onPrepared(null);
        assertTrue(TestServer.waitFor(() -> videoView.isPlaying(), 6000));
        assertTrue(shown(submit.findViewById(R.id.fl_videoView_parent), R.id.iv_play));
        click(submit.findViewById(R.id.img_recoderfinishBack));
        // Back on this screen asks for confirmation in a panel rather than finishing.
        assertTrue(shown(submit.getWindow().getDecorView(), R.id.relative_recoderfinish_out));

        click(submit.findViewById(R.id.recodefinidh_checksharere));
        upload(submit);
        // The upload and submit run off the main thread, so the test polls for up to 10 s for the
        // next activity.
        assertTrue(TestServer.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null, 10000));
        Intent next = shadowOf(submit).getNextStartedActivity();
        assertEquals(MsjAnswerActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("titleId", 0));
        assertTrue(submit.isFinishing());
        // The shared group position has moved from 0 to 1, matching the next titleId 101.
        assertEquals(1, JumpEntityHolder.jumpEntity.getCurrentpos());
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());

        // The expected URL is the server base, then the bucket, then the object key; the submit
        // job sends it as "aliyun".
        String ossUrl = server.url() + "example-video/msj/Android/vid_test_1001.mp4";
        assertArrayEquals(clip, server.ossObject("example-video", "msj/Android/vid_test_1001.mp4"));
        Map<String, String> params = server.lastParams(VIDEO_JOB);
        assertEquals("103", params.get("titleId"));
        assertEquals("11", params.get("titleGroupId"));
        assertEquals("1001", params.get("userId"));
        assertEquals("65", params.get("doTime"));
        assertEquals("0", params.get("courseShare"));
        assertEquals(ossUrl, params.get("aliyun"));
        assertEquals("1", params.get("videoType"));
        // Besides the OSS object, a "file" part is also stored on the server under user 1001 and
        // question 103.
        assertNotNull(server.uploadedFile(1001, 103, "file"));
    }

    @Test
    public void afterTheLastQuestionTheGroupReloadsAndTheOverviewOpens() throws Exception {
        // 103 is followed only by 0 entries, so after the submit there is no next question and the
        // overview opens.
        startedFromGroupRow(103, 0, 0);
        RecodeVideoFinishActivity_ submit = openSubmitScreen("clip".getBytes());
        upload(submit);
        assertTrue(TestServer.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null, 10000));
        Intent overview = shadowOf(submit).getNextStartedActivity();
        assertEquals(TotalOverViewActivity_.class.getName(), overview.getComponent().getClassName());
        assertEquals("第一章 自我认知", overview.getStringExtra("groupName"));
        assertTrue(submit.isFinishing());
    }

    @Test
    public void uploadChecks() throws Exception {
        startedFromGroupRow(103, 101, 0, 0);
        RecodeVideoFinishActivity_ submit = openSubmitScreen("clip".getBytes());
        View uploadButton = submit.findViewById(R.id.playvideo_upload);

        // Back is blocked while the upload runs (its Rx steps held back); the network dropping resets the upload.
        TestScheduler io = new TestScheduler();
        // Installed before the upload, so the upload's IO steps queue on this scheduler and wait
        // until triggerActions runs them.
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        server.failPath(VIDEO_JOB, 1, "提交失败");
        upload(submit);
        // While the upload is held, the button is made unclickable, which blocks a second upload.
        assertTrue(TestServer.waitFor(() -> !uploadButton.isClickable()));
        // onKeyDown returning true means the back key was consumed, so the screen stays open.
        assertTrue(submit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(submit.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        NetworkUtils.registerNetworkReceiver(app, new NetworkRestoreBroadCast(() -> { }));
        // Clearing the active network and then broadcasting the change makes the receiver see no
        // connection, which re-enables the upload button and shows the no-network toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(uploadButton.isClickable());
        assertEquals(submit.getString(R.string.no_network_againUpload), ShadowToast.getTextOfLatestToast());

        // The refused submit offers the retry dialog.
        assertTrue(TestServer.waitFor(() -> {
            // Each poll releases the held IO steps; the submit then fails as failPath arranged,
            // and the retry panel appears.
            io.triggerActions();
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog.isShowing() && shown(dialog.getWindow().getDecorView(), R.id.relative_recoder_uploadfail);
        }, 10000));
        assertFalse(submit.isFinishing());
    }

    @Test
    public void videoIsOpenedToPlay() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.url() + "example-video/msj/Android/shared.mp4";
        // With an empty code and a non-empty URL, playVideo opens the OSS player screen with that
        // URL.
        ActivityLauncher.playVideo(list, "", "msb/img/cover41.png", 30, url, false);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(RecodeVideoFinishOssActivity_.class.getName(), intent.getComponent().getClassName());
        RecodeVideoFinishOssActivity_ play = Robolectric.buildActivity(RecodeVideoFinishOssActivity_.class, intent).setup().get();
        MyVideoView videoView = play.findViewById(R.id.videoView_finish);
        assertEquals(url, shadowOf(videoView).getVideoURIString());

        click(play.findViewById(R.id.recodefinidh_starplay));
        // Starting playback hides the intro image.
        assertEquals(View.GONE, play.findViewById(R.id.img_firstviewintro_online).getVisibility());
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        assertTrue(videoView.isPlaying());
        assertTrue(shown(play.findViewById(R.id.fl_videoView_parent), R.id.iv_play));
        // A change to mobile data stops it and asks; playing on opens the video again.
        Application app = RuntimeEnvironment.getApplication();
        NetworkUtils.registerNetworkReceiver(app, new NetworkRestoreBroadCast(() -> { }));
        // The broadcast is sent with the default network info still in place; playback stops and
        // the confirm dialog opens.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(videoView.isPlaying());
        click(shownDialog().findViewById(R.id.again_play_cahngewifitomobile));
        // Confirming puts the view back in the RESUME state; it plays once the player reports that
        // it is prepared.
        assertEquals(ShadowVideoView.RESUME, shadowOf(videoView).getCurrentVideoState());
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        assertTrue(videoView.isPlaying());
        click(play.findViewById(R.id.img_recoderfinishBack));
        assertFalse(videoView.isPlaying());
        assertTrue(play.isFinishing());

        // With the mobile-data reminder the dialog asks first; a LeCloud code plays in the other screen; neither: toast.
        ActivityLauncher.playVideo(list, "", "", 30, url, true);
        RecodeVideoFinishOssActivity_ remind = Robolectric.buildActivity(RecodeVideoFinishOssActivity_.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        MyVideoView remindView = remind.findViewById(R.id.videoView_finish);
        shadowOf(remindView).getOnPreparedListener().onPrepared(null);
        assertFalse(remindView.isPlaying());
        click(remind.findViewById(R.id.recodefinidh_starplay));
        assertTrue(shown(shownDialog().getWindow().getDecorView(), R.id.relative_recoder_notwifiplay));
        click(shownDialog().findViewById(R.id.text_againplay4g));
        shadowOf(remindView).getOnPreparedListener().onPrepared(null);
        assertTrue(remindView.isPlaying());
        // A code with an empty URL opens the other submit screen in online mode: its online start
        // button is shown and the upload button is hidden.
        ActivityLauncher.playVideo(list, "ls41", "", 30, "", false);
        RecodeVideoFinishActivity_ leCloud = Robolectric.buildActivity(RecodeVideoFinishActivity_.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(shown(leCloud.getWindow().getDecorView(), R.id.recodefinidh_starplayOnline));
        assertFalse(shown(leCloud.getWindow().getDecorView(), R.id.playvideo_upload));
        // the code resolves to the stand-in's video file, which the platform's player knows as 4 s
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "msb/video/course.mp4"),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        click(leCloud.findViewById(R.id.recodefinidh_starplayOnline));
        // The online player is added as the first child of the video container when play is
        // clicked.
        VideoPlayView player = (VideoPlayView) ((ViewGroup) leCloud.findViewById(R.id.videoContainer)).getChildAt(0);
        assertTrue(TestServer.runUntil(() -> player.isPlaying()));
        // An empty code together with an empty URL opens nothing playable and only shows the
        // toast.
        ActivityLauncher.playVideo(list, "", "", 0, "", false);
        assertEquals("抱歉～此视频无法播放", ShadowToast.getTextOfLatestToast());
    }
}
