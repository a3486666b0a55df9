/*
 * Wires g to a listener that records each callback into a list, and to a local HTTP server that
 * queues every request path and answers 204. The setUp step registers request, impression and
 * click URLs on that server. The tests then drive the captured adapter listener and the main
 * looper. They check that the request URL is pinged once with a delay, or with an error when the
 * 3000 ms wait runs out. They also check that impression and click each ping once, that showing
 * needs a ready adapter, and when clear text is refused.
 */
package com.facebook.ads.internal.loader;

import android.content.Context;
import android.os.Looper;

import com.facebook.ads.NativeAdBase;
import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.adapters.i;
import com.facebook.ads.internal.adapters.q;
import com.facebook.ads.internal.m.d;
import com.facebook.ads.internal.m.e;
import com.facebook.ads.internal.protocol.AdErrorType;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The interstitial loader against a tracking server that the test runs on this machine. */
@RunWith(RobolectricTestRunner.class)
public class gTest {
    HttpServer server;
    /**
     * The server thread adds to this queue while the test thread polls it, so it must be a
     * blocking queue.
     */
    final LinkedBlockingQueue<String> pings = new LinkedBlockingQueue<String>();
    /**
     * Every listener callback in order: the adapter, the string click, or an error as
     * type:message.
     */
    final List<Object> heard = new ArrayList<Object>();
    Adapter adapter = new Adapter();
    g loader;
    /**
     * Returned by the overridden d, so a test can turn clear text off.
     */
    boolean clearTextAllowed = true;

    /**
     * An adapter the test controls: its readiness is a flag and its load call only keeps the
     * listener, so the test can answer for it.
     */
    static class Adapter extends i {
        boolean ready, destroyed;
        q listener;

        @Override
        public boolean A() {
            return ready;
        }

        @Override
        public void a(Context context, q listener, String placementId, Map<String, Object> clientContext,
                      NativeAdBase.ViewTraversalPredicate predicate) {
            this.listener = listener;
        }

        @Override
        public void onDestroy() {
            destroyed = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            pings.add(exchange.getRequestURI().toString());
            // Status 204 with length -1 sends no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        loader = new g(RuntimeEnvironment.getApplication(), new a_2(new c.Listener() {
            @Override
            public void a(AdAdapter adapter) {
                heard.add(adapter);
            }

            @Override
            public void a() {
                heard.add("click");
            }

            @Override
            public void a(com.facebook.ads.internal.protocol.a_2 error) {
                heard.add(error.a() + ":" + error.b());
            }
        }, "placement", com.facebook.ads.internal.t.d.NONE)) {
            @Override
            boolean d() {
                return clearTextAllowed;
            }
        };
        // The adapter is installed on g before the load call below.
        loader.e_3 = adapter;
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Map<e, List<String>> urls = new HashMap<e, List<String>>();
        urls.put(e.REQUEST, Collections.singletonList(base + "/request"));
        urls.put(e.IMPRESSION, Collections.singletonList(base + "/impression"));
        urls.put(e.CLICK, Collections.singletonList(base + "/click"));
        // The 3000 here matches the boundary the timeout test probes.
        loader.a(adapter, new com.facebook.ads.internal.m.c(new d(3000)), new com.facebook.ads.internal.m.a_2(urls), new HashMap<String, Object>());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    String ping() throws InterruptedException {
        // Waits up to 10 s for the server to record a request and fails if none comes.
        String ping = pings.poll(10, TimeUnit.SECONDS);
        if (ping == null) {
            fail("no ping");
        }
        return ping;
    }

    void noMorePings() throws InterruptedException {
        // A short window in which no further request may arrive.
        assertNull(pings.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void withNoAnswerTheTimeoutPingsTheRequestUrlsWithItsError() throws Exception {
        // At 2999 ms nothing fires; the last millisecond is what triggers the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        noMorePings();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        String ping = ping();
        // The request URL gets the timeout error code and message as query parameters.
        assertTrue(ping, ping.startsWith("/request?") && ping.contains("error=-1") && ping.contains("msg=timeout"));
        assertTrue(adapter.destroyed);
        // On timeout the adapter is destroyed and cleared from g.
        assertNull(loader.e_3);
    }

    @Test
    public void theLoadedAdCancelsTheTimeoutAndEachPingGoesOnce() throws Exception {
        // A second load answer is still passed to the listener, but the request URL is pinged only
        // once.
        adapter.listener.a(adapter);
        adapter.listener.a(adapter);
        assertEquals(Collections.<Object>nCopies(2, adapter), heard);
        String ping = ping();
        // The request ping carries a delay parameter instead of an error.
        assertTrue(ping, ping.startsWith("/request?delay="));
        // Idling past 3000 ms sends no timeout ping, so the load answer cancelled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        noMorePings();

        // Impressions and clicks are each sent twice and pinged once, yet the click callback is
        // heard both times.
        adapter.listener.b(adapter);
        adapter.listener.b(adapter);
        assertEquals("/impression", ping());
        adapter.listener.c(adapter);
        adapter.listener.c(adapter);
        assertEquals("/click", ping());
        noMorePings();
        assertEquals(2, Collections.frequency(heard, "click"));
        // another adapter's answer is not this load's
        adapter.listener.a(new Adapter());
        // The answer from another adapter adds nothing: still two loads and two clicks.
        assertEquals(4, heard.size());
    }

    @Test
    public void showingNeedsAReadyAdapter() {
        adapter.listener.a(adapter);
        try {
            // Showing before the adapter reports ready throws IllegalStateException.
            loader.a();
            fail();
        } catch (IllegalStateException expected) {
        }
        adapter.ready = true;
        loader.a();
        // Once ready, showing reports the adapter to the listener again.
        assertSame(adapter, heard.get(heard.size() - 1));
    }

    @Test
    public void clearTextIsRefusedOnlyWhenNeededAndNotAllowed() {
        // With NONE, and with REQUIRED while clear text is allowed, there is no error.
        assertNull(loader.c());
        loader.h.h = com.facebook.ads.internal.t.d.REQUIRED;
        assertNull(loader.c());
        clearTextAllowed = false;
        // Only REQUIRED together with clear text not allowed gives the clear-text error.
        assertEquals(AdErrorType.CLEAR_TEXT_SUPPORT_NOT_ALLOWED, loader.c().a());
        loader.h.h = null;
        // A null setting gives no error either.
        assertNull(loader.c());
        loader.a("broken");
        // An internal error reaches the listener with its message as given.
        assertEquals("INTERNAL_ERROR:broken", heard.get(0));
    }
}
