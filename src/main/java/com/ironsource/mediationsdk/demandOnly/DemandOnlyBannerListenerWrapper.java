/*
 * Forwards banner load failures to an optional demand-only banner listener, logging and delivering
 * each one on the thread manager's callback thread.
 */
package com.ironsource.mediationsdk.demandOnly;

import com.ironsource.environment.threading.ThreadManager;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;

public final class DemandOnlyBannerListenerWrapper {
    /**
     * Package-private and null by default; while it is null, failures are dropped without logging.
     */
    ISDemandOnlyBannerListener bannerListener = null;

    public final void notifyBannerAdLoadFailed(final String instanceId, final IronSourceError error) {
        if (this.bannerListener != null) {
            // The listener is called from the thread manager's callback thread
            ThreadManager.INSTANCE.runCallback(new Runnable() {
                @Override
                public final void run() {
                    IronLog.CALLBACK.info("Instance: " + instanceId + " onBannerAdLoadFailed() error = " + error.getErrorMessage());
                    // Checked again inside the task because the field can change between
                    // scheduling and running.
                    if (DemandOnlyBannerListenerWrapper.this.bannerListener != null) {
                        DemandOnlyBannerListenerWrapper.this.bannerListener.onBannerAdLoadFailed(instanceId, error);
                    }
                }
            });
        }
    }
}
