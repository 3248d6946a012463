/*
 * Robolectric tests for a set of small Android helpers. One is a lifecycle callback that attaches
 * a report fragment to each activity, and another wraps WindowInsets to expose and consume the
 * display cutout. A capability task either probes provider classes through a custom class loader
 * or packs a version triple into a BigInteger. The rest are a vsync frame callback that feeds
 * timing to the engine, a serial task queue over a thread pool, a per-process device tag, and a
 * handler thread that outlives throwing work. Tests that change process-wide state, such as
 * registered lifecycle callbacks or the default uncaught exception handler, restore it before they
 * return.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Handler;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

import io.flutter.embedding.engine.FlutterJNI;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlutterPiecesTest {
    /**
     * The first assertion looks the fragment up under exactly this tag, so it must match the tag
     * the injector uses when it adds the fragment.
     */
    private static final String TAG = "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag";

    @Test
    public void lifecycleInjectorAddsOneReportFragmentPerActivity() {
        Application app = RuntimeEnvironment.getApplication();
        LifecycleReportInjector injector = new LifecycleReportInjector();
        // The injector is registered before the activity is built so that onActivityCreated fires
        // during setup and the fragment already exists at the first assertion.
        app.registerActivityLifecycleCallbacks(injector);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(activity.getFragmentManager().findFragmentByTag(TAG) instanceof LifecycleReportFragment);
        // A second, manual callback for the same activity checks duplicate handling: the fragment
        // count staying at 1 shows an activity that already carries the tag is skipped.
        injector.onActivityCreated(activity, null);
        assertEquals(1, activity.getFragmentManager().getFragments().size());
        // Unregistering keeps the injector from reaching activities built by later tests in the
        // same process.
        app.unregisterActivityLifecycleCallbacks(injector);
    }

    @Test
    public void insetsGiveConsumeAndCompareTheCutout() {
        // The safe insets have a 50 px top, and the top bounding rect is 100 by 50; any non-null
        // cutout is enough for the presence checks that follow.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 50, 0, 0), null, new Rect(0, 0, 100, 50), null, null);
        WindowInsets withCutout = new WindowInsets.Builder().setDisplayCutout(cutout).build();
        WindowInsets plain = new WindowInsets.Builder().build();
        WindowInsetsWithCutout a = new WindowInsetsWithCutout(null, withCutout);
        assertNotNull(a.getDisplayCutout());
        // Consuming returns a new compat object whose platform insets no longer carry a cutout,
        // while a itself is still compared below as holding one.
        WindowInsetsCompat consumed = a.consumeDisplayCutout();
        assertNull(consumed.toWindowInsets().getDisplayCutout());
        assertNull(new WindowInsetsWithCutout(null, plain).getDisplayCutout());

        WindowInsetsWithCutout b = new WindowInsetsWithCutout(null, withCutout);
        // Two wrappers over the same platform insets are equal and share a hash code, while a
        // wrapper over insets without a cutout differs.
        assertTrue(a.equals(b));
        assertEquals(a.hashCode(), b.hashCode());
        assertFalse(a.equals(new WindowInsetsWithCutout(null, plain)));
        // rootViewInsets also takes part in equality: changing it on b alone breaks equality even
        // though the platform insets are unchanged.
        b.rootViewInsets = consumed;
        assertFalse(a.equals(b));
    }

    /** Provider stand-ins, handed out under the window-extensions names by a test class loader. */
    public static class Extensions {
    }

    /**
     * This provider's getWindowExtensions is public, so the probe yields TRUE; the null return
     * does not matter to that result.
     */
    public static class PublicProvider {
        public Extensions getWindowExtensions() {
            return null;
        }
    }

    /**
     * The same method without public access makes the probe yield FALSE, so visibility alone
     * decides the outcome.
     */
    public static class HiddenProvider {
        Extensions getWindowExtensions() {
            return null;
        }
    }

    /**
     * The class loader answers only the two extension class names and throws
     * ClassNotFoundException for everything else, without asking the parent. A null provider
     * therefore makes the provider class look absent.
     */
    private static ExtensionsLoader loader(Class<?> provider) {
        return new ExtensionsLoader(new ClassLoader(FlutterPiecesTest.class.getClassLoader()) {
            @Override
            public Class<?> loadClass(String name) throws ClassNotFoundException {
                if (name.equals("androidx.window.extensions.WindowExtensionsProvider") && provider != null) {
                    return provider;
                }
                if (name.equals("androidx.window.extensions.WindowExtensions")) {
                    return Extensions.class;
                }
                throw new ClassNotFoundException(name);
            }
        });
    }

    @Test
    public void windowCapabilityChecksProviderAndPacksVersion() {
        // Mode 0 probes the provider class that the given loader hands out.
        assertEquals(Boolean.TRUE, new WindowCapabilityTask(0, loader(PublicProvider.class)).execute());
        assertEquals(Boolean.FALSE, new WindowCapabilityTask(0, loader(HiddenProvider.class)).execute());
        try {
            // With no provider class, the ClassNotFoundException propagates out of execute instead
            // of being turned into FALSE.
            new WindowCapabilityTask(0, loader(null)).execute();
            // fail() throws an AssertionError, which the Throwable catch also takes; the
            // instanceof check then fails, so a missing exception still fails the test.
            fail();
        } catch (Throwable e) {
            assertTrue(e instanceof ClassNotFoundException);
        }
        // Mode 1 packs major, minor and patch as major·2^64 + minor·2^32 + patch, so 1.2.3 gives
        // 18446744073709551616 + 8589934592 + 3 = 18446744082299486211.
        BigInteger v123 = (BigInteger) new WindowCapabilityTask(1, new VersionTriple(1, 2, 3)).execute();
        assertEquals(BigInteger.ONE.shiftLeft(64).add(BigInteger.valueOf(2L << 32)).add(BigInteger.valueOf(3)), v123);
        BigInteger v100 = (BigInteger) new WindowCapabilityTask(1, new VersionTriple(1, 0, 0)).execute();
        BigInteger v099 = (BigInteger) new WindowCapabilityTask(1, new VersionTriple(0, 9, 9)).execute();
        // 1.0.0 packs to 2^64, while 0.9.9 packs to 9·2^32 + 9 = 38654705673, so comparing the
        // packed numbers orders versions field by field while minor and patch stay below 2^32.
        assertTrue(v100.compareTo(v099) > 0);
    }

    @Test
    public void vsyncReachesEngineAndCallbackIsKept() {
        FlutterJNI jni = new FlutterJNI();
        // The refresh period of 16,666,666 ns is one frame at 60 Hz; the test expects it passed to
        // the engine unchanged.
        VsyncDispatcher owner = new VsyncDispatcher(jni, 16_666_666L);
        VsyncFrameCallback callback = new VsyncFrameCallback(owner, 7);
        // The frame time lies 5 ms in the past, and the delay is measured from a later now, so it
        // is at least 5,000,000 ns.
        callback.doFrame(System.nanoTime() - 5_000_000L);
        assertTrue(jni.lastDelayNanos >= 5_000_000L);
        assertEquals(16_666_666L, jni.lastRefreshPeriodNanos);
        assertEquals(7, jni.lastVsyncId);
        // After a frame, the callback puts itself back on its owner.
        assertSame(callback, owner.frameCallback);
        // A frame time one second ahead makes now minus frame time negative, and the expected 0
        // shows negative delays are clamped to zero.
        callback.doFrame(System.nanoTime() + 1_000_000_000L);
        assertEquals(0, jni.lastDelayNanos);
    }

    @Test
    public void taskQueueRunsTasksOneAtATimeInOrder() throws Exception {
        // Four pool threads let tasks run in parallel unless the queue serializes them, and any
        // overlap would be seen by the counters below.
        ExecutorService executor = Executors.newFixedThreadPool(4);
        TaskQueue queue = new TaskQueue(executor);
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        AtomicInteger inside = new AtomicInteger();
        AtomicInteger overlaps = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(200);
        for (int i = 0; i < 200; i++) {
            int n = i;
            queue.submit(() -> {
                // inside counts the tasks currently running, so a value above 1 means two tasks
                // ran at the same time.
                if (inside.incrementAndGet() > 1) {
                    overlaps.incrementAndGet();
                }
                order.add(n);
                inside.decrementAndGet();
                done.countDown();
            });
        }
        // The timed wait makes a stalled queue fail the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        executor.shutdown();
        assertEquals(0, overlaps.get());
        // The recorded order must equal submission order, not just contain every task.
        for (int i = 0; i < 200; i++) {
            assertEquals(i, (int) order.get(i));
        }
    }

    @Test
    public void deviceTagIsOneRandomIdPerProcess() {
        // A null context yields null rather than throwing.
        assertNull(DeviceTag.obtain(null));
        DeviceTag tag = DeviceTag.obtain(RuntimeEnvironment.getApplication());
        // A second call returns the very same instance, so the tag is created once and kept for
        // the process.
        assertSame(tag, DeviceTag.obtain(RuntimeEnvironment.getApplication()));
        // The label is 32 lowercase hex digits, which is 128 bits.
        assertTrue(tag.label.matches("[0-9a-f]{32}"));
    }

    @Test
    public void safeHandlerThreadRunsWorkAndSwallowsThrows() throws Exception {
        AtomicInteger uncaught = new AtomicInteger();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is replaced so that any exception escaping the thread would raise
        // the counter above 0.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.incrementAndGet());
        try {
            SafeHandlerThread thread = new SafeHandlerThread("safe");
            thread.start();
            CountDownLatch ran = new CountDownLatch(1);
            Handler handler = new Handler(thread.getLooper());
            // The first message proves ordinary work still runs on the thread.
            handler.post(ran::countDown);
            // After this throwing message, the thread is expected to finish, yet the exception
            // must not reach the default handler.
            handler.post(() -> {
                throw new IllegalStateException("boom");
            });
            assertTrue(ran.await(5, TimeUnit.SECONDS));
            // The timed join bounds the wait; the thread should be dead by then.
            thread.join(5000);
            assertFalse(thread.isAlive());
            assertEquals(0, uncaught.get());
        } finally {
            // The previous handler is restored in finally so later tests see the process default
            // again.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
