/*
 * Drives ApiClient's province call against StubServer and checks which ApiSubscriber hook each
 * kind of reply reaches. The fetch helper subscribes with an anonymous ApiSubscriber whose hooks
 * each append a tag to one StringBuilder, waits until something was appended and returns that tag.
 * The single test switches the server between its seed answer, a forced state, a forced empty
 * answer and offline, and fetches after each switch.
 */
package com.evdanix.msj.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdanix.msj.TestServer;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingDiFangGongWuYuanProvince;
import com.evdanix.stub.server.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** ApiSubscriber hands every reply of ApiClient to the one hook its state, payload or failure calls for. */
@RunWith(RobolectricTestRunner.class)
public class ApiSubscriberTest {
    /**
     * Must equal the path the province call requests, because failPath keys its forced answers by
     * this cleaned path.
     */
    private static final String PATH = "msb/findProvince";

    private StubServer server;

    @BeforeClass
    public static void startServer() {
        TestServer.server();
    }

    @Before
    public void setUp() {
        server = TestServer.server();
    }

    /** Fetches the provinces through ApiClient and returns the hook that was called ("data 34", "state -1", ...). */
    private String fetch() {
        // The test compares the whole text, so a second hook appending during one fetch would
        // change the result.
        final StringBuilder hook = new StringBuilder();
        ApiClient.getMsjService().findProvinces()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseModle<List<ShaChangDianBingDiFangGongWuYuanProvince>>>(RuntimeEnvironment.getApplication(), false) {
                    @Override
                    public void onData(BaseModle<List<ShaChangDianBingDiFangGongWuYuanProvince>> model) {
                        hook.append("data ").append(model.getResInfo().size());
                    }

                    @Override
                    public void onStateError(BaseModle<List<ShaChangDianBingDiFangGongWuYuanProvince>> model) {
                        hook.append("state ").append(model.getState()).append(' ').append(model.getStateInfo());
                    }

                    @Override
                    public void onNoNetwork() {
                        hook.append("no network");
                    }

                    @Override
                    public void onFailure(Throwable t, BaseModle<List<ShaChangDianBingDiFangGongWuYuanProvince>> response) {
                        hook.append("failure ").append(response);
                    }

                    @Override
                    public void onEmpty() {
                        hook.append("empty");
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
        // Any appended text ends the wait, so the first hook called decides the result; the assert
        // fails the test when waitFor returns false.
        assertTrue(TestServer.waitFor(() -> hook.length() > 0));
        return hook.toString();
    }

    @Test
    public void eachReplyReachesItsHook() {
        String data = fetch();
        // "data " is five characters, so substring(5) is the province count, which needs a
        // non-empty province list in the seed.
        assertTrue(data, data.startsWith("data ") && Integer.parseInt(data.substring(5)) > 0);

        server.failPath(PATH, -1, "busy");
        assertEquals("state -1 busy", fetch());

        // The test expects state 0 with resInfo null to reach onEmpty rather than onData.
        server.failPath(PATH, 0, "");
        assertEquals("empty", fetch());

        server.clearFailures();
        // Offline closes every connection without a reply, so there is no model and onFailure gets
        // null, which append writes as "null".
        server.setOffline(true);
        assertEquals("failure null", fetch());
    }
}
