/*
 * Checks that the wrapper passes each failure to the listener in order, with the same error
 * objects, on a thread named callback that is not the caller's.
 */
package com.ironsource.mediationsdk.demandOnly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.logger.IronSourceError;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class DemandOnlyBannerListenerWrapperTest {
    @Test
    public void listenerHearsEachFailureOnTheCallbackThread() throws InterruptedException {
        // The listener adds to the list from another thread while the test thread reads it, which
        // is why a thread-safe list is used.
        final List<Object[]> calls = new CopyOnWriteArrayList<>();
        final CountDownLatch received = new CountDownLatch(2);
        final DemandOnlyBannerListenerWrapper wrapper = new DemandOnlyBannerListenerWrapper();
        wrapper.bannerListener = (instanceId, error) -> {
            calls.add(new Object[] {instanceId, error, Thread.currentThread()});
            received.countDown();
        };
        final IronSourceError noFill = new IronSourceError("No fill");
        final IronSourceError timeout = new IronSourceError("Load timed out");
        wrapper.notifyBannerAdLoadFailed("a", noFill);
        wrapper.notifyBannerAdLoadFailed("b", timeout);

        // The five-second limit makes a lost callback fail the test instead of hanging it.
        assertTrue(received.await(5, TimeUnit.SECONDS));
        assertEquals("a", calls.get(0)[0]);
        // assertSame requires the error object to be passed on, not copied.
        assertSame(noFill, calls.get(0)[1]);
        assertEquals("b", calls.get(1)[0]);
        assertSame(timeout, calls.get(1)[1]);
        for (final Object[] call : calls) {
            assertNotEquals(Thread.currentThread(), call[2]);
            assertEquals("callback", ((Thread) call[2]).getName());
        }
    }
}
