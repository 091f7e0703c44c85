/*
 * Sends two banner load failures through the wrapper and prints each one as the listener hears it,
 * with the thread it ran on.
 */
package com.ironsource.mediationsdk.demandOnly;

import com.ironsource.mediationsdk.logger.IronSourceError;
import java.util.concurrent.CountDownLatch;

public final class DemandOnlyBannerExample {
    public static void main(final String[] args) throws InterruptedException {
        final CountDownLatch received = new CountDownLatch(2);
        final DemandOnlyBannerListenerWrapper wrapper = new DemandOnlyBannerListenerWrapper();
        wrapper.bannerListener = (instanceId, error) -> {
            System.out.println("listener: " + instanceId + " failed with \"" + error.getErrorMessage()
                    + "\" on thread " + Thread.currentThread().getName());
            received.countDown();
        };
        wrapper.notifyBannerAdLoadFailed("banner-1", new IronSourceError("No fill"));
        wrapper.notifyBannerAdLoadFailed("banner-2", new IronSourceError("Load timed out"));
        // The listener runs on another thread, so main waits for both calls before it returns.
        received.await();
    }
}
