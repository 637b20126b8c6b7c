/*
 * Robolectric tests of the question screen for voice answers (answer tab "3") and picture answers
 * (answer tab "1"), plus the picture upload screen, the pictures viewer and preview mode. Voice
 * timing runs on real time: the tests sleep and then idle the main looper, and because the shadow
 * recorder writes nothing, the test writes the clip file itself. Kept answers live in
 * AnswerCacheDao, submits go to StubServer jobs, and JumpEntityHolder carries the question group
 * so the upload screen knows whether to open the overview. setUp logs in user 1001, grants
 * permissions, gives every clip a 4 s length and clears question 101's cache.
 */
package com.evdanix.msj.activity.answer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.TestServer;
import com.evdanix.msj.activity.MsjShowPicsActivity_;
import com.evdanix.msj.activity.MsjUploadPicsActivity_;
import com.evdanix.msj.activity.TotalOverViewActivity_;
import com.evdanix.msj.db.dao.AnswerCacheDao;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.MsjAnswerCache;
import com.evdanix.msj.entity.ObjectEntity;
import com.evdanix.msj.entity.ObjectJumpEntity;
import com.evdanix.msj.entity.SubjectEntity;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.fragement.answer.MsjVoiceAnswerFragment_;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.JumpEntityHolder;
import com.evdanix.stub.server.StubServer;
import com.google.gson.Gson;

import androidx.test.platform.app.InstrumentationRegistry;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The question screen, voice and picture answers, the preview and the pictures viewer. */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {
    /**
     * Submit-job paths read with lastParams and failed with failPath.
     */
    private static final String AUDIO_JOB = "msbUser/submitAudioJob";
    private static final String PICTURE_JOB = "msbUser/submitPictureJob";

    /**
     * Fetched again in setUp for each test; used for its base url, its recorded parameters and
     * uploaded files, failure injection and offline mode.
     */
    private StubServer server;

    @BeforeClass
    public static void startServer() {
        // Runs once before any test; setUp fetches the instance again for each test.
        TestServer.server();
    }

    @Before
    public void setUp() {
        server = TestServer.server();
        logIn(1001);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The platform's player knows every clip as a 4 s one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // voiceAnswerChecks saves a cached recording for 101, and clearing it here keeps another
        // test from starting with a restored answer.
        new AnswerCacheDao(RuntimeEnvironment.getApplication()).deleteByTitleId(101);
    }

    private static void logIn(int userId) {
        // The id is placed into the JSON; the preview test logs in as 1002 to see that user's
        // submitted answer.
        User user = new Gson().fromJson("{\"id\":" + userId + ",\"classId\":501,\"alive\":1}", User.class);
        UserDao.getInstance().saveUser(user);
    }

    /** Opens the question screen the way a question group's tap does. */
    private static MsjAnswerActivity_ openAnswer(int titleId, String tiShowTab, String answerShowTab, long countDown,
                                                 boolean preview) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openMsjAnswer(home, titleId, tiShowTab, answerShowTab, 30, countDown, 60, 1, preview, "题目");
        return Robolectric.buildActivity(MsjAnswerActivity_.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** The screen goes to the background and comes back, as when the screen is turned off and on. */
    private static void pauseAndResume(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Calls onPause and then onResume directly through Instrumentation and then drains the
        // looper, so the screen's work on coming back is done before the assertions.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        ShadowLooper.idleMainLooper();
    }

    private static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(id));
    }

    /** The submit dialog shows its upload-failed panel (with the retry). */
    private static boolean uploadFailShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View fail = dialog.findViewById(R.id.relative_recoder_uploadfail);
        return dialog.isShowing() && fail != null && fail.getVisibility() == View.VISIBLE;
    }

    private static void write(String path, byte[] bytes) throws Exception {
        // Creates the parent directories first, because paths such as the recorder's Audio
        // directory or a camera output may not exist yet.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }

    /** A photo: the picture the server stand-in serves for question 102. */
    private byte[] picture() throws Exception {
        // Reads bytes over HTTP from the server, so the tests use a real image file rather than
        // made-up bytes.
        try (InputStream in = new URL(server.url() + "msb/img/title102_1.png").openStream()) {
            return in.readAllBytes();
        }
    }

    private static boolean titleLoaded(MsjAnswerActivity answer) {
        return answer.topicFragment.titleInfo != null;
    }

    @Test
    public void voiceAnswerIsRecordedAndUploaded() throws Exception {
        MsjAnswerActivity_ answer = openAnswer(101, "4", "3", 180, false);
        assertTrue(TestServer.waitFor(() -> text(answer, R.id.msj_tv_topic_text).startsWith("请用三分钟时间做一个自我介绍")));
        assertEquals("03:00", text(answer, R.id.msj_tv_answer_time));

        click(answer, R.id.msj_iv_answer_start);
        MsjVoiceAnswerFragment_ voice = (MsjVoiceAnswerFragment_) answer.answerFragment;
        // Recording may start after the click returns, so the test polls.
        assertTrue(TestServer.waitFor(() -> voice.recorder.isRecording()));
        // The shadowed MediaRecorder writes nothing: the test supplies the recorded clip.
        byte[] clip = "recorded aac clip".getBytes();
        // The clip is written to the recorder's own path, so the uploaded "file" part can be
        // compared byte for byte with it.
        write(voice.recorder.filePath, clip);
        assertTrue(voice.recorder.filePath.endsWith("/Audio/101.aac"));
        // 3.1 s of real time plus 200 ms of looper time: 180 − 3 = 177 s, shown as "02:57". This
        // also passes the 3 s minimum, so the stop below is accepted.
        Thread.sleep(3100);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("02:57", text(answer, R.id.msj_tv_answer_time));

        // Stopping the recording marks it as kept, changes the tab label to the upload text and
        // saves a cache row for 101.
        click(answer, R.id.msj_tv_answer_tab_right);
        assertFalse(voice.recorder.isRecording());
        assertTrue(voice.hasRecording);
        assertEquals(answer.getString(R.string.click_upload_record), text(answer, R.id.msj_tv_answer_tab_right));
        assertNotNull(new AnswerCacheDao(answer).findByTitleId(101));

        // Upload: on mobile data a confirm comes first.
        Thread.sleep(2100);
        click(answer, R.id.msj_tv_answer_tab_right);
        clickInDialog(R.id.text_againupload234g);
        // The screen finishes after the submit succeeds; the test waits for that.
        assertTrue(TestServer.waitFor(() -> answer.isFinishing()));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> params = server.lastParams(AUDIO_JOB);
        assertEquals("101", params.get("titleId"));
        assertEquals("1001", params.get("userId"));
        assertEquals("11", params.get("titleGroupId"));
        assertEquals("1", params.get("titleTypeId"));
        // The stored file part equals the bytes the test wrote, so the upload sent the recorder's
        // file.
        assertArrayEquals(clip, server.uploadedFile(1001, 101, "file"));
    }

    @Test
    public void voiceAnswerChecks() throws Exception {
        MsjAnswerActivity_ answer = openAnswer(101, "4", "3", 180, false);
        assertTrue(TestServer.waitFor(() -> titleLoaded(answer)));
        // Neither tab does anything before recording; each one only shows its own toast.
        click(answer, R.id.msj_tv_answer_tab_right);
        assertEquals("还未录制", ShadowToast.getTextOfLatestToast());
        click(answer, R.id.msj_tv_answer_tab_left);
        assertEquals("还没有开始录音", ShadowToast.getTextOfLatestToast());

        // Stopping under 3 s is refused; discarding then drops the recording.
        click(answer, R.id.msj_iv_answer_start);
        MsjVoiceAnswerFragment_ voice = (MsjVoiceAnswerFragment_) answer.answerFragment;
        assertTrue(TestServer.waitFor(() -> voice.recorder.isRecording()));
        Thread.sleep(2100);
        // 2.1 s is under the 3 s minimum, so the stop is refused and recording continues.
        click(answer, R.id.msj_tv_answer_tab_right);
        assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
        assertTrue(voice.recorder.isRecording());
        // Discarding stops the recorder and sets the display back to the full "03:00".
        click(answer, R.id.msj_tv_answer_tab_left);
        assertFalse(voice.recorder.isRecording());
        assertEquals("03:00", text(answer, R.id.msj_tv_answer_time));

        // A recording kept from an earlier visit is restored; a failed upload offers the retry dialog.
        String path = voice.recorder.filePath;
        write(path, "clip".getBytes());
        // A cache row for user 1001, class 501, group 11 and question 101 that points at the clip
        // file; opening 101 again restores it as a recording ready to upload.
        new AnswerCacheDao(answer).save(new MsjAnswerCache(1001, 501, 11, 1, 101, 5, 1000L, 6000L, 0, 0, 0, 1, "", 0,
                path, "", ""));
        MsjAnswerActivity_ again = openAnswer(101, "4", "3", 180, false);
        assertTrue(TestServer.waitFor(() -> titleLoaded(again)));
        assertEquals(again.getString(R.string.click_upload_record), text(again, R.id.msj_tv_answer_tab_right));
        // Its player is released when the screen comes back with a new one.
        MsjVoiceAnswerFragment_ restored = (MsjVoiceAnswerFragment_) again.answerFragment;
        // Captured before the pause so the test can check that this same player is released (END)
        // when the screen comes back.
        MediaPlayer player = restored.mediaPlayer;
        pauseAndResume(again);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // The audio submit is made to fail, so the dialog switches to its failure panel and the
        // screen stays open.
        server.failPath(AUDIO_JOB, 1, "上传失败");
        click(again, R.id.msj_tv_answer_tab_right);
        clickInDialog(R.id.text_againupload234g);
        assertTrue(TestServer.waitFor(() -> uploadFailShown()));
        assertFalse(again.isFinishing());
        // A retry that gets no answer at all also ends its loading indicator.
        server.setOffline(true);
        clickInDialog(R.id.text_newupload);
        assertTrue(TestServer.waitFor(() -> uploadFailShown() && !restored.loadingDialog.isShowing(), 10000));
    }

    /** A device whose microphone can't be opened: setting the audio source fails. */
    @Implements(MediaRecorder.class)
    public static class ShadowNoMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void setAudioSource(int source) {
            throw new RuntimeException("setAudioSource failed.");
        }
    }

    @Test
    @Config(shadows = ShadowNoMicrophone.class)
    public void voiceAnswerWithoutAMicrophoneKeepsNoRecording() {
        MsjAnswerActivity_ answer = openAnswer(101, "4", "3", 180, false);
        assertTrue(TestServer.waitFor(() -> titleLoaded(answer)));
        click(answer, R.id.msj_iv_answer_start);
        // The toast is shown from the recorder's failure path after the click, so the test polls
        // for it.
        assertTrue(TestServer.waitFor(() -> "当前分贝为0 请检查是否打开录音权限".equals(ShadowToast.getTextOfLatestToast())));
        MsjVoiceAnswerFragment_ voice = (MsjVoiceAnswerFragment_) answer.answerFragment;
        // nothing was recorded, so no answer is kept to upload
        assertFalse(voice.recorder.isRecording());
        assertFalse(voice.hasRecording);
        // No cache row is written when no recording was made.
        assertNull(new AnswerCacheDao(answer).findByTitleId(101));
    }

    /** The group 第二章 (104, 105, then the two fixed entries) as the home list hands it on when 105 is tapped. */
    private static void startedFromGroupRow() {
        ArrayList<ObjectEntity> entries = new ArrayList<>();
        // No answer tab is set here. 105 sits at position 1 and is followed only by 0 entries, so
        // it is the group's last question.
        for (int titleId : new int[]{104, 105, 0, 0}) {
            ObjectEntity entry = new ObjectEntity();
            entry.setTitleId(titleId);
            entries.add(entry);
        }
        SubjectEntity group = new SubjectEntity();
        // Group 12 of class 501; the overview is expected to open after 105's upload.
        group.setId(12);
        group.setClassId(501);
        ObjectJumpEntity jump = new ObjectJumpEntity();
        jump.setEntitys(entries);
        jump.setCurrentpos(1);
        jump.setInfo(group);
        jump.setItempositon(1);
        JumpEntityHolder.setJumpEntity(jump);
    }

    /** Starts and finishes the timed lesson plan; returns the intent of the upload screen it opens. */
    private static Intent finishLessonPlan(MsjAnswerActivity_ answer) {
        // Starting changes the label to the pause text; finishing then opens the picture upload
        // screen for 105.
        click(answer, R.id.rl_kaishi);
        assertEquals("暂停", text(answer, R.id.tv_kaishi));
        click(answer, R.id.rl_finishi);
        Intent upload = shadowOf(answer).getNextStartedActivity();
        assertEquals(MsjUploadPicsActivity_.class.getName(), upload.getComponent().getClassName());
        assertEquals(105, upload.getIntExtra("titleId", 0));
        return upload;
    }

    private static void takePhoto(MsjUploadPicsActivity_ upload, byte[] photo) throws Exception {
        RecyclerView grid = upload.findViewById(R.id.msj_rv_uploadpics);
        int tiles = grid.getAdapter().getItemCount();
        // The last tile of the grid is the one that adds a picture, so clicking it opens the
        // source choice.
        click(grid.findViewHolderForAdapterPosition(tiles - 1).itemView);
        clickInDialog(R.id.btn_paizhao);
        Intent camera = shadowOf(upload).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written to the output URI that the screen put in the camera intent; the
        // result then carries null data, so the screen must read that file.
        write(output.getPath(), photo);
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pictureAnswerIsUploadedAndTheOverviewOpensAfterTheLastQuestion() throws Exception {
        startedFromGroupRow();
        MsjAnswerActivity_ answer = openAnswer(105, "4", "1", 900, false);
        assertTrue(TestServer.waitFor(() -> text(answer, R.id.msj_tv_topic_text).startsWith("有人说")));
        assertEquals("15:00", text(answer, R.id.msj_tv_answer_time));
        Intent uploadIntent = finishLessonPlan(answer);
        MsjUploadPicsActivity_ upload = Robolectric.buildActivity(MsjUploadPicsActivity_.class, uploadIntent).setup().get();

        byte[] photo = picture();
        takePhoto(upload, photo);
        RecyclerView grid = upload.findViewById(R.id.msj_rv_uploadpics);
        // One photo tile plus the add tile gives 2 tiles; after a second photo there are 3.
        assertEquals(2, grid.getAdapter().getItemCount());

        click(upload, R.id.text_action_new_book);
        clickInDialog(R.id.text_againupload234g);
        assertTrue(TestServer.waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null));
        Intent overview = shadowOf(upload).getNextStartedActivity();
        assertEquals(TotalOverViewActivity_.class.getName(), overview.getComponent().getClassName());
        assertEquals("第二章 综合分析", overview.getStringExtra("groupName"));
        assertTrue(upload.isFinishing());
        // The upload screen finishes with result code 100, and when the question screen receives
        // that code it also finishes, as checked at the end.
        assertEquals(100, shadowOf(upload).getResultCode());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        Map<String, String> params = server.lastParams(PICTURE_JOB);
        assertEquals("105", params.get("titleId"));
        assertEquals("12", params.get("titleGroupId"));
        assertEquals("1001", params.get("userId"));
        // Picture parts are numbered from file1.
        assertNotNull(server.uploadedFile(1001, 105, "file1"));

        // The question screen closes on the upload's result.
        shadowOf(answer).receiveResult(uploadIntent, 100, null);
        assertTrue(answer.isFinishing());
    }

    @Test
    public void pictureAnswerChecks() throws Exception {
        startedFromGroupRow();
        MsjAnswerActivity_ answer = openAnswer(105, "4", "1", 900, false);
        assertTrue(TestServer.waitFor(() -> titleLoaded(answer)));
        // Reset before starting does nothing but show the not-started toast.
        click(answer, R.id.rl_reset);
        assertEquals("您还没有开始做题", ShadowToast.getTextOfLatestToast());
        // Started, reset, then the screen paused: the next start is a fresh one.
        click(answer, R.id.rl_kaishi);
        // 900 s counts down to 899, shown as "14:59", which confirms the timer is running.
        assertTrue(TestServer.waitFor(() -> "14:59".equals(text(answer, R.id.msj_tv_answer_time))));
        Thread.sleep(2100);
        click(answer, R.id.rl_reset);
        pauseAndResume(answer);
        Intent uploadIntent = finishLessonPlan(answer);
        // After the reset and the pause, the new start still records a positive start time in the
        // upload intent.
        assertTrue(uploadIntent.getLongExtra("startTime", 0) > 0);

        MsjUploadPicsActivity_ empty = Robolectric.buildActivity(MsjUploadPicsActivity_.class, uploadIntent).setup().get();
        click(empty, R.id.text_action_new_book);
        assertEquals("还没有选择图片", ShadowToast.getTextOfLatestToast());

        // A second upload screen is built on the same intent; the controller is kept so the
        // activity can be recreated.
        ActivityController<MsjUploadPicsActivity_> uploading = Robolectric.buildActivity(MsjUploadPicsActivity_.class, uploadIntent).setup();
        takePhoto(uploading.get(), picture());
        // The screen is recreated while the camera is open: the earlier photo and the new one are kept.
        RecyclerView grid = uploading.get().findViewById(R.id.msj_rv_uploadpics);
        // After one photo the add tile is at position 1.
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        clickInDialog(R.id.btn_paizhao);
        Intent camera = shadowOf(uploading.get()).getNextStartedActivity();
        // The activity is recreated while the camera intent is open; the result is delivered to
        // the new instance, which still holds the earlier photo.
        MsjUploadPicsActivity_ upload = uploading.recreate().get();
        write(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), picture());
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(3, ((RecyclerView) upload.findViewById(R.id.msj_rv_uploadpics)).getAdapter().getItemCount());
        server.failPath(PICTURE_JOB, 1, "上传失败");
        click(upload, R.id.text_action_new_book);
        clickInDialog(R.id.text_againupload234g);
        assertTrue(TestServer.waitFor(() -> uploadFailShown()));
        assertFalse(upload.isFinishing());
        // After the failure no further activity is started.
        assertNull(shadowOf(upload).getNextStartedActivity());
    }

    /** Waits while letting the main looper's clock run, so layout passes happen. */
    private static boolean laidOut(java.util.function.BooleanSupplier condition) {
        return TestServer.waitFor(() -> {
            // Each poll moves the main looper's clock by 20 ms.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    @Test
    public void submittedPictureAnswerIsPreviewed() {
        logIn(1002);
        // User 1002 opens question 102 in preview mode, showing that user's submitted answer.
        MsjAnswerActivity_ answer = openAnswer(102, "14", "1", 1200, true);
        assertTrue(TestServer.waitFor(() -> "共2张".equals(text(answer, R.id.msj_tv_topic_image_num))));
        RecyclerView grid = answer.findViewById(R.id.msj_rv_preview_show_pics);
        assertTrue(laidOut(() -> grid.getChildCount() == 1));

        click(grid.getChildAt(0));
        Intent viewer = shadowOf(answer).getNextStartedActivity();
        assertEquals(MsjShowPicsActivity_.class.getName(), viewer.getComponent().getClassName());
        // The submitted pictures are opened as remote URLs, not local files, and the file name
        // contains the user and question ids.
        assertFalse(viewer.getBooleanExtra("isLocal", true));
        ArrayList<String> pics = viewer.getStringArrayListExtra("pics");
        assertEquals(1, pics.size());
        assertTrue(pics.get(0).endsWith("msb/img/answer1002_102.png"));

        // A text-and-pictures question without pictures shows its text.
        MsjAnswerActivity_ noPictures = openAnswer(105, "14", "1", 900, false);
        assertTrue(TestServer.waitFor(() -> text(noPictures, R.id.msj_tv_topic_text).startsWith("有人说")));
        assertFalse(noPictures.isFinishing());
    }

    @Test
    public void localPicturesAreViewedDeletedAndHandedBack() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("Image");
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(dir, name);
            write(file.getPath(), picture());
            paths.add(file.getPath());
        }
        String second = paths.get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsjShowPicsActivity_.class)
                .putStringArrayListExtra("pics", paths).putExtra("index", 0);
        MsjShowPicsActivity_ viewer = Robolectric.buildActivity(MsjShowPicsActivity_.class, intent).setup().get();
        assertEquals("1 / 2", text(viewer, R.id.textview_action_title));
        // Opened on the second picture, the title says so.
        Intent atSecond = new Intent(intent).putExtra("index", 1);
        assertEquals("2 / 2", text(Robolectric.buildActivity(MsjShowPicsActivity_.class, atSecond).setup().get(), R.id.textview_action_title));

        // This action removes the picture on screen, so one of one remains; when the viewer closes
        // it hands back the remaining paths with result code 1001.
        click(viewer, R.id.text_action_new_book);
        assertEquals("1 / 1", text(viewer, R.id.textview_action_title));
        click(viewer, R.id.img_action_back);
        assertTrue(viewer.isFinishing());
        assertEquals(1001, shadowOf(viewer).getResultCode());
        assertEquals(Arrays.asList(second), shadowOf(viewer).getResultIntent().getStringArrayListExtra("resultPics"));
    }

    @Test
    public void questionScreenLeavesOnAnUnknownTabOrAFailedLoad() {
        // An unknown answer tab is rejected during setup: the toast is shown and the screen
        // finishes without waiting on the server.
        MsjAnswerActivity_ unknown = openAnswer(101, "4", "9", 180, false);
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());

        // When loading the question fails, the screen leaves with the network-failure toast.
        server.failPath("msb/getMsbTitle", 1, "题目不存在");
        MsjAnswerActivity_ failed = openAnswer(101, "4", "3", 180, false);
        assertTrue(TestServer.waitFor(() -> failed.isFinishing()));
        assertEquals("网络获取失败 请稍候再试", ShadowToast.getTextOfLatestToast());
    }
}
