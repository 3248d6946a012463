/*
 * Drives the network-location classes under Robolectric with canned replies in place of a network.
 * A FakeClient hands queued NetResponse objects to a caching LocationRequestHandler, and a second
 * handler built from a recorder parses the bodies. The recorder's LocationEngine copies every
 * message it dispatches into the shared events list. Posted events arrive only after the main
 * looper is idled, so every count is checked after an idle call. setUp empties the shadow log, so
 * the log counts include only lines written by the current test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/** The network-location layer: caching client, reply parsing, FPS events, tunnel, recorder. */
@RunWith(RobolectricTestRunner.class)
public class NetLocationLayerTest {
    /**
     * Filled by the engine callback built in recorder(). JUnit makes a new test instance for each
     * test, so each test starts with an empty list.
     */
    private final List<Message> events = new ArrayList<>();
    private LooperHolder main;

    @Before
    public void setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        main = new LooperHolder(Looper.getMainLooper());
        ShadowLog.clear();
    }

    /**
     * Each reply's body is a one-shot byte stream, so one reply object is queued for each
     * transport call the test expects.
     */
    private static NetResponse reply(int code, String body) {
        NetResponse r = new NetResponse();
        r.code = code;
        r.stream = new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
        return r;
    }

    static NetLocationRecorder recorder(final List<Message> events) {
        NetLocationRecorder nlr = new NetLocationRecorder();
        nlr.lock = new ReentrantReadWriteLock();
        // The copy via Message.obtain is needed because the looper recycles a message after
        // dispatching it, which would clear what and obj before the assertions read them.
        nlr.engine = new LocationEngine(Looper.getMainLooper(), msg -> events.add(Message.obtain(msg)));
        return nlr;
    }

    /** A transport that answers each request with the next queued reply and counts calls. */
    static final class FakeClient implements NetworkClient {
        /**
         * Consumed front first. An extra transport call finds the list empty and remove(0) throws,
         * so each test queues exactly the replies it expects to be fetched.
         */
        final List<NetResponse> replies = new ArrayList<>();
        /**
         * Counts fetchLocal and requestAsync. queryCache and requestSync delegate to them, so they
         * are counted too.
         */
        int calls;
        DiskCacheEditor cancelled;

        public void cancel(DiskCacheEditor r) {
            cancelled = r;
        }

        public NetResponse fetchLocal(DiskCacheEditor r) {
            calls++;
            return replies.remove(0);
        }

        public void requestAsync(DiskCacheEditor r, RequestCallback cb) {
            calls++;
            cb.onResponse(replies.remove(0), r);
        }

        public NetResponse queryCache(DiskCacheEditor r) {
            return fetchLocal(r);
        }

        public void requestSync(DiskCacheEditor r, RequestCallback cb) {
            requestAsync(r, cb);
        }
    }

    @Test
    public void cachingClientAnswersHitsAndKeepsOnlySuccess() {
        FakeClient transport = new FakeClient();
        QueryCache cache = new QueryCache();
        cache.enabled = true;
        LocationRequestHandler client = new LocationRequestHandler(4, transport, cache);
        // The reply handler reads each body before the client caches it.
        LocationRequestHandler cb = new LocationRequestHandler(recorder(events));
        DiskCacheEditor failing = new DiskCacheEditor();
        transport.replies.add(reply(500, ""));
        transport.replies.add(reply(0, "{\"lat\":30.25,\"lon\":120.16}"));
        // The 500 reply is passed on but not stored. The synchronous call for the same request
        // therefore reaches the transport again and takes the success reply, making two calls.
        client.requestAsync(failing, cb);
        client.requestSync(failing, cb);
        assertEquals("a failure is not cached", 2, transport.calls);
        // Now answered from the cache: the transport count stays at 2, yet the callback still gets
        // a third response.
        client.requestAsync(failing, cb);
        assertEquals(2, transport.calls);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, events.size());
        // Index 2 is the event from the cached answer, which still parses to the 30.25 from the
        // stored body.
        assertEquals(30.25, ((LocationParseResult) ((Object[]) events.get(2).obj)[1]).location.f, 1e-9);

        DiskCacheEditor other = new DiskCacheEditor();
        transport.replies.add(reply(500, ""));
        transport.replies.add(reply(0, "local"));
        // Trace of the count: 2 so far, then 3 after fetchLocal and 4 after the first queryCache.
        // The second queryCache is served from the cache as a CachedResponse, so the count stays
        // at 4.
        assertEquals(500, client.fetchLocal(other).code);
        assertEquals(0, client.queryCache(other).code);
        assertTrue(client.queryCache(other) instanceof CachedResponse);
        assertEquals(4, transport.calls);
        // The reply queue is empty here, so this passes only if a null request needs no reply from
        // the transport. It posts no event either.
        client.requestAsync(null, cb);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, events.size());
        client.cancel(other);
        assertSame(other, transport.cancelled);
    }

    @Test
    public void replyIsParsedIntoALocationOrReportedAsAFailure() {
        NetLocationRecorder nlr = recorder(events);
        // With flags at 1, the two failures below also write to the "event" log, which is counted
        // afterwards.
        nlr.engine.flags = 1;
        LocationRequestHandler handler = new LocationRequestHandler(nlr);
        LocationRequest request = new LocationRequest();
        request.requestId = "r1";
        request.result = new LocationResult();
        handler.onResponse(reply(0, "{\"lat\":30.25,\"lon\":120.16,\"radius\":35,\"city\":\"Hangzhou\"}"), request);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        // A parsed reply posts what 3 with an Object[] payload whose element 1 is the
        // LocationParseResult.
        assertEquals(3, events.get(0).what);
        Object[] payload = (Object[]) events.get(0).obj;
        AmapLocationData location = ((LocationParseResult) payload[1]).location;
        assertEquals(30.25, location.f, 1e-9);
        assertEquals(35f, location.k, 0);
        assertEquals("r1", location.sourceId);
        assertEquals("Hangzhou", location.city);

        // A body without a location and a null reply both count as failures. Each posts a what-2
        // event, and the request's status keeps the code and message of the last one.
        handler.onResponse(reply(0, "{\"error\":1}"), request);
        handler.onResponse(null, request);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, events.size());
        assertEquals(2, events.get(2).what);
        assertEquals(5, request.result.status.code);
        assertEquals("-99*null", request.result.status.message);
        assertEquals(2, ShadowLog.getLogsForTag("event").size());

        // With no engine, the handler returns without posting and without throwing.
        nlr.engine = null;
        handler.onResponse(null, request);
        assertEquals("dropped once the engine is gone", 3, events.size());
    }

    @Test
    public void fpsSchedulerEvents() {
        FpsScheduler scheduler = new FpsScheduler();
        scheduler.sensorManager = new FpsSensorManager();
        PostedTask job = new PostedTask();
        job.executor = ExecutorFactory.create(main, null);
        int[] ticks = {0};
        job.task = (Runnable) () -> ticks[0]++;
        scheduler.holder.task = job;
        LocationRequestHandler events = new LocationRequestHandler(2, scheduler, main);
        // State 2 with period 1000 starts sensing. After the looper advances 1000 ms, the job has
        // run exactly once.
        events.onStateChanged(null, 2, 1000, 1);
        assertTrue(scheduler.sensorManager.running);
        assertEquals(1000, scheduler.period);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertEquals(1, ticks[0]);
        events.onStateChanged(null, 4, 500, 0);
        assertTrue("a short period keeps sensing", scheduler.sensorManager.running);
        events.onStateChanged(null, 4, 86400000, 0);
        assertFalse(scheduler.sensorManager.running);
        events.onStateChanged(null, 3, 0, 0);
        assertFalse("no active request: no restart", scheduler.sensorManager.running);
    }

    @Test
    public void tunnelStartReplaysPendingEvents() {
        AppContextHolder.executorFactory = new ExecutorFactory();
        AppContextHolder.providers = new ProviderRegistry();
        AppContextHolder.providers.flagRegistry = new CompositeFlags();
        TunnelOptions options = new TunnelOptions();
        options.task = new TimerTask(3, null);
        // Two pending events, what 41 and 42, which startTunnel must drain into the new executor.
        for (int i = 1; i <= 2; i++) {
            PendingEvent event = new PendingEvent();
            event.what = 40 + i;
            options.pending.add(event);
        }
        PendingQueue queue = new PendingQueue();
        // startTunnel fills the options: a stats manager holding a Calendar, an executor on the
        // given looper holding the pending events as queued messages, a TunnelSession, and one
        // registration in the flag registry.
        new LocationRequestHandler(0, options, queue).startTunnel(main);
        LocationStatsManager stats = (LocationStatsManager) options.stats;
        assertTrue(stats.secondary instanceof Calendar);
        assertTrue(options.pending.isEmpty());
        LooperTaskExecutor executor = (LooperTaskExecutor) options.executor;
        assertTrue(executor.handler.hasMessages(41) && executor.handler.hasMessages(42));
        assertTrue(options.session instanceof TunnelSession);
        assertEquals(1, AppContextHolder.providers.flagRegistry.activeCount());
    }

    @Test
    public void recorderKeepsHistoryAndFailureCounts() {
        NetLocationRecorder nlr = recorder(events);
        nlr.history = new HistoryBuffer();
        nlr.recordLevel = 6;
        NetLocationResponse response = new NetLocationResponse();
        response.failure.cause = 7;
        // The last latitude repeats the previous one, so it is not added to history. Each of the
        // three results still counts a failure for cause 7.
        for (double lat : new double[]{30.1, 30.2, 30.2}) {
            NetLocation location = new NetLocation();
            location.latitude = lat;
            location.type = 1;
            location.typeCode = "x";
            nlr.onNetLocationResult(response, location);
        }
        assertEquals("the first record is kept, the repeat is not", 2, nlr.history.records.size());
        assertEquals(63, ((LocationRecord) nlr.history.records.getFirst()).typeCode);
        // 30.1 × 10^7 = 301000000: latitudes are stored as integers scaled by 10^7.
        assertEquals(301000000, ((LocationRecord) nlr.history.records.getFirst()).latitudeE7);
        assertTrue(nlr.history.dirty);
        assertEquals(Integer.valueOf(3), LocUtil.stats.counts.get("netloc_fail_cause").get(7));
        // Three failures with the same cause produce only one report line.
        assertEquals("one throttled failure report", 1, ShadowLog.getLogsForTag("report").size());
        assertTrue(ShadowLog.getLogsForTag("report").get(0).msg.startsWith("110150:v1#7#"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, events.size());
        assertEquals(1, events.get(0).what);

        // With engine flags at 0, reportStat logs nothing. Setting flags to 1 lets the same call
        // reach the "event" log.
        nlr.reportStat(100209);
        assertTrue(ShadowLog.getLogsForTag("event").stream().noneMatch(i -> i.msg.equals("100209")));
        nlr.engine.flags = 1;
        nlr.reportStat(100209);
        assertTrue(ShadowLog.getLogsForTag("event").stream().anyMatch(i -> i.msg.equals("100209")));
        // The engine keeps the last result, 30.2, even though history skipped it.
        assertEquals(30.2, nlr.engine.lastLocation.latitude, 0);
    }
}
