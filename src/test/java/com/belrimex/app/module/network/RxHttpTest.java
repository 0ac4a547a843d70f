/*
 * Exercises RxHttp.post against the local test server, recording each RxHttpHandler callback as a
 * string in events so the tests can check their order and content. post waits until "finish" is
 * recorded, so every assertion sees a completed request. The tests cover a successful body, an
 * HTTP failure, a connection failure and a cookie carried between requests.
 */
package com.belrimex.app.module.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.belrimex.app.TestServer;
import com.belrimex.app.module.bridge.constant.NwRequest;
import com.belrimex.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxHttpTest {
    private ApiServer server;
    /**
     * Shared by the recorder and the assertions; tests clear it between requests so that indexes
     * start at zero again.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RxHttpHandler recorder() {
        return new RxHttpHandler() {
            public void onStart() { events.add("start"); }
            public void onFinish() { events.add("finish"); }
            public void onSuccess(String body) { events.add(body); }
            public void onError(int errorCode) { events.add("error " + errorCode); }
        };
    }

    private void post(String url) {
        new RxHttp(RuntimeEnvironment.getApplication()).post(url, Collections.singletonMap("micro_course_id", "c1"), recorder());
        // On the error paths, index 1 holds the error entry, right after "start".
        TestServer.await(() -> events.contains("finish"));
    }

    @Test
    public void bodyReachesOnSuccessBetweenStartAndFinish() {
        post(NwRequest.ApiFavouriteCourse);
        assertEquals(3, events.size());
        assertEquals("start", events.get(0));
        assertTrue(events.get(1).contains("\"success\":true"));
        assertEquals("finish", events.get(2));
        // The server records the posted form, so the map passed by post shows up as
        // micro_course_id.
        assertEquals("c1", server.received("/api/course/favourite").get(0).get("micro_course_id").getAsString());
    }

    @Test
    public void httpErrorAndUnreachableServerReachOnErrorWithTheirCodes() {
        // An unknown path yields CODE_REQUEST_FAIL, while stopping the server yields
        // CODE_NET_ERROR, so the two failure kinds carry different codes.
        post(NwRequest.Prefix + "/api/no-such-path");
        assertEquals("error " + ExceptionCode.CODE_REQUEST_FAIL, events.get(1));
        events.clear();
        server.stop();
        post(NwRequest.ApiFavouriteCourse);
        assertEquals("error " + ExceptionCode.CODE_NET_ERROR, events.get(1));
    }

    @Test
    public void cookieSetByOneResponseGoesWithTheNextRequestAfterARestart() {
        post(NwRequest.ApiQueryCurrentUser);
        // The first request carries no cookie, but the reply sets one. The next post builds a new
        // RxHttp and still sends a session cookie, so the cookie outlives a single RxHttp
        // instance.
        assertNull(server.cookieSent("/api/user/current"));
        events.clear();
        post(NwRequest.ApiQueryCurrentUser);
        assertNotNull(server.cookieSent("/api/user/current"));
        assertTrue(server.cookieSent("/api/user/current").startsWith("session="));
    }
}
