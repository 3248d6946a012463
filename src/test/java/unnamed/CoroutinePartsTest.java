/*
 * Builds small coroutine pieces directly, not through a running coroutine: a continuation that
 * records its result and calls back into its owner, a job-bound node that removes itself from its
 * job, a closed-channel marker, the bounded reading of a system property, and an executor
 * dispatcher with a fallback. The Processor, Job and TaskContext types are given as lambdas, so
 * each test sees exactly what the code under test passes to them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Kotlin and kotlinx.coroutines parts: continuation, job nodes, channel results, dispatchers. */
@RunWith(RobolectricTestRunner.class)
public class CoroutinePartsTest {
    @Test
    public void continuationResumesItsSuspendedCall() {
        List<Object> calls = new ArrayList<>();
        // Records what invokeSuspend passes on, and returns its reply as the call's result.
        Processor owner = (subscriber, continuation) -> {
            calls.add(subscriber);
            calls.add(continuation);
            return "next";
        };
        ContinuationState state = new ContinuationState(owner, null);
        assertEquals("next", state.invokeSuspend("value"));
        assertEquals("value", state.result);
        // invokeSuspend sets the sign bit of stateBits, so the value is negative.
        assertTrue(state.stateBits < 0);
        // The owner is called with a null subscriber and the state itself as continuation.
        assertEquals(null, calls.get(0));
        assertSame(state, calls.get(1));
    }

    /**
     * The smallest subclass; its onCancellation does nothing.
     */
    static final class Node extends JobBoundTask {
        @Override
        public void onCancellation(Throwable th) {
        }
    }

    @Test
    public void jobBoundTaskDetachesFromItsJob() {
        Node node = new Node();
        // Disposing before a job is attached throws.
        assertThrows(RuntimeException.class, node::dispose);
        List<JobBoundTask> removed = new ArrayList<>();
        // The job is a single-method type; here it records each node handed to it for removal.
        node.job = removed::add;
        node.dispose();
        assertEquals(1, removed.size());
        assertSame(node, removed.get(0));
        // toString gives the node's simple name and identity hash, followed by "[job@" and a hex
        // hash.
        assertTrue(node.toString().matches("Node@[0-9a-f]+\\[job@[0-9a-f]+\\]"));
    }

    @Test
    public void closedChannelStateComparesAndPrintsByCause() {
        RuntimeException cause = new RuntimeException("x");
        // Equality goes by the cause object itself, so two exceptions with the same message still
        // make unequal states.
        assertEquals(new ClosedChannelState(cause), new ClosedChannelState(cause));
        assertEquals(cause.hashCode(), new ClosedChannelState(cause).hashCode());
        assertNotEquals(new ClosedChannelState(cause), new ClosedChannelState(new RuntimeException("x")));
        // toString wraps the cause's own toString in Closed(...).
        assertEquals("Closed(java.lang.RuntimeException: x)", new ClosedChannelState(cause).toString());
    }

    @Test
    public void channelDefaultBufferPropertyIsReadWithinItsBounds() {
        // ChannelDefaults reads its property once per class load, so its reading is called directly.
        String name = "kotlinx.coroutines.channels.defaultBuffer";
        // Unset, the property yields the default 64.
        assertEquals(64, PrefsHelper.longProperty(64, 1, 2147483646, name));
        System.setProperty(name, "8");
        try {
            // 8 lies within 1..2147483646 and is returned as is.
            assertEquals(8, PrefsHelper.longProperty(64, 1, 2147483646, name));
            System.setProperty(name, "0");
            try {
                // 0 is below the minimum 1, so the call throws IllegalStateException.
                PrefsHelper.longProperty(64, 1, 2147483646, name);
                fail();
            } catch (IllegalStateException expected) {
            }
        } finally {
            // Cleared so later tests see the property unset.
            System.clearProperty(name);
        }
    }

    @Test
    public void executorDispatcherRunsOnItsExecutorAndFallsBackWhenRejected() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ExecutorDispatcher dispatcher = new ExecutorDispatcher(executor);
        AtomicReference<CancellationException> cancelled = new AtomicReference<>();
        Job job = cancelled::set;
        // Answers the job for LocationSupport.jobKey and null for every other key.
        TaskContext context = key -> key == LocationSupport.jobKey ? job : null;

        AtomicReference<Thread> ranOn = new AtomicReference<>();
        CountDownLatch ran = new CountDownLatch(1);
        // Learns the executor's single thread, so the dispatched block can be checked to run on
        // it.
        executor.submit(() -> ranOn.set(Thread.currentThread())).get();
        Thread executorThread = ranOn.get();
        dispatcher.dispatch(context, () -> {
            ranOn.set(Thread.currentThread());
            ran.countDown();
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertSame(executorThread, ranOn.get());
        assertEquals(null, cancelled.get());

        // Closing shuts the executor down, so the next dispatch is rejected.
        dispatcher.close();
        assertTrue(executor.isShutdown());
        CountDownLatch fallback = new CountDownLatch(1);
        dispatcher.dispatch(context, fallback::countDown);
        // The rejected block still runs, and the job is cancelled with the
        // RejectedExecutionException as cause.
        assertTrue(fallback.await(5, TimeUnit.SECONDS));
        assertTrue(cancelled.get().getCause() instanceof java.util.concurrent.RejectedExecutionException);
    }
}
