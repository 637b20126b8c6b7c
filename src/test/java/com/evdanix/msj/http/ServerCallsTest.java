/*
 * Calls the app's login, device-check and answer requests against StubServer and checks both the
 * replies and the state the server recorded. Request classes that take a Subscriber go through
 * call, which captures the onNext or onError value and waits for it. Service methods that return
 * Observables are read with toBlocking, and keepStatus with a synchronous execute. setUp builds a
 * login-screen activity, which the request classes receive as their activity argument.
 */
package com.evdanix.msj.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdanix.msj.TestServer;
import com.evdanix.msj.activity.forcelogin.ForceLoginActivity_;
import com.evdanix.msj.activity.forcelogin.request.LoginStatusRequest;
import com.evdanix.msj.activity.forcelogin.request.PasswordLoginRequest;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.LoginStatusMsg;
import com.evdanix.msj.entity.MsjAnswer;
import com.evdanix.msj.entity.User;
import com.evdanix.stub.server.StubServer;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import rx.Subscriber;

/** The app's own request classes against the server stand-in: login, device binding, an answer stored and read back. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private static final String ACCOUNT = "student1@example.com";
    /**
     * The code check finds the user by this number, and the test then reads ACCOUNT's binding, so
     * both values must belong to the same seed user.
     */
    private static final String MOBILE = "13800001001";
    private StubServer server;
    private RxFragmentActivity activity;

    @BeforeClass
    public static void startServer() {
        TestServer.server();
    }

    @Before
    public void setUp() {
        server = TestServer.server();
        activity = Robolectric.buildActivity(ForceLoginActivity_.class).setup().get();
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndAnotherDeviceUntilTheCodeIsChecked() throws Exception {
        // The later successful login shows that the password is msj1001; msj9999 fails the
        // password check, which runs before any device check.
        BaseModle<User> wrong = login("msj9999", "device-1");
        assertEquals(-1, wrong.getState());
        assertEquals("密码错误", wrong.getStateInfo());

        // Login refuses a bound token that differs from the one sent unless force is "1", so a
        // correct password from device-1 now gets -2.
        server.bindDevice(ACCOUNT, "other-device");
        BaseModle<User> elsewhere = login("msj1001", "device-1");
        assertEquals(-2, elsewhere.getState());
        // For singleLogin the server sends resInfo -1, so this null shows that the login client
        // turned it into null.
        assertNull(elsewhere.getResInfo());

        // sendCode stores a fresh six-digit code for the phone; the test reads it from the server
        // through sentCode.
        BaseModle<LoginStatusMsg> sent = call(s -> new LoginStatusRequest().requestLoginStatus(27, MOBILE, activity, s));
        assertEquals(0, sent.getState());
        String code = server.sentCode(MOBILE);
        // Appending a digit makes a seven-digit string that can never match. A mismatch leaves the
        // stored code in place, so it still works on the next call.
        BaseModle<LoginStatusMsg> badCode = call(s -> new LoginStatusRequest()
                .requestLoginStatusWithAccount(27, MOBILE, code + "0", "device-1", activity, s));
        assertEquals(-5, badCode.getState());
        BaseModle<LoginStatusMsg> checked = call(s -> new LoginStatusRequest()
                .requestLoginStatusWithAccount(27, MOBILE, code, "device-1", activity, s));
        // A correct code is removed, the account is rebound to device-1 and a session opens, so
        // keepStatus below needs no login first.
        assertEquals(0, checked.getState());
        assertEquals("device-1", server.boundToken(ACCOUNT));

        // single device: only the newly bound device keeps its session, and logs in
        String userId = "" + server.userId(ACCOUNT);
        // keepStatus answers 0 only for an open session whose bound token equals the one sent;
        // other-device lost its binding at the code check.
        assertEquals(0, ApiClient.getUserService().keepStatus(userId, "device-1").execute().body().getState());
        assertEquals(-1, ApiClient.getUserService().keepStatus(userId, "other-device").execute().body().getState());
        // The same login that got -2 now passes, because the bound token equals the device sent.
        BaseModle<User> user = login("msj1001", "device-1");
        assertEquals(0, user.getState());
        assertEquals(server.userId(ACCOUNT), user.getResInfo().getId());
        assertTrue(server.isLoggedIn(ACCOUNT));
    }

    @Test
    public void submittedAnswerIsReadBack() throws Exception {
        int userId = server.userId(ACCOUNT);
        ApiClient.MsjService msj = ApiClient.getMsjService();
        // getMsbUserTitle is not a duiaApp path, so an unanswered title comes back as state 0 with
        // resInfo -1, and the interview client is expected to read that as null.
        assertNull(msj.getUserTitle(101, userId).toBlocking().single().getResInfo());

        File audio = File.createTempFile("answer", ".aac");
        Files.write(audio.toPath(), "voice answer".getBytes("UTF-8"));
        // The server stores each file part under upload/userId/titleId/, first dropping that
        // title's earlier uploads, and an audio submit's part path becomes the answer's audioUrl.
        BaseModle<String> sent = msj.submitAudioJob(1, userId, 11, 101, 1000L, 61000L, 60L, 1,
                RequestBody.create(MediaType.parse("audio/aac"), audio)).toBlocking().single();
        assertEquals(0, sent.getState());

        // userTitle always wraps the one answer stored for this user and title in a one-element
        // list.
        MsjAnswer.MsbUserTitlesBean answer = msj.getUserTitle(101, userId).toBlocking().single()
                .getResInfo().getMsbUserTitles().get(0);
        assertEquals(60, answer.getDoTime());
        assertEquals(61000L, answer.getEndTime());
        // audioUrl is a server-relative path, so it is joined to the image URL. The server returns
        // stored uploads by path before it looks among its data files.
        byte[] served = new OkHttpClient().newCall(new Request.Builder()
                .url(ServerUrls.getImageUrl() + answer.getAudioUrl()).build()).execute().body().bytes();
        assertArrayEquals("voice answer".getBytes("UTF-8"), served);
        // msbUsersTitle holds every stored answer, teacher message and rating across the groups
        // returned, so a size of 1 means the new answer is the only one.
        assertEquals(1, msj.getTitleGroup("501", "" + userId).toBlocking().single()
                .getResInfo().getMsbUsersTitle().size());
    }

    private BaseModle<User> login(String password, String device) {
        return call(s -> new PasswordLoginRequest().loginWithPassword(ACCOUNT, password, device, activity, s));
    }

    /** Runs a request with a subscriber and waits (idling the main looper) for its answer. */
    private <T> T call(Consumer<Subscriber<T>> request) {
        // A one-slot array lets the anonymous subscriber write the result. onCompleted alone
        // leaves it null and fails the wait; a later onNext or onError would overwrite it.
        final Object[] result = new Object[1];
        request.accept(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                result[0] = e;
            }

            @Override
            public void onNext(T t) {
                result[0] = t;
            }
        });
        assertTrue(TestServer.waitFor(() -> result[0] != null));
        // An error reply is rethrown as an AssertionError, so the test fails with its cause rather
        // than at the unchecked cast below.
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }
}
