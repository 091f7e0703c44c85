/*
 * Declares the failure callback, which receives the banner's instance id and the error.
 */
package com.ironsource.mediationsdk.demandOnly;

import com.ironsource.mediationsdk.logger.IronSourceError;

// Implemented by the app to hear of its demand-only banners.
public interface ISDemandOnlyBannerListener {
    void onBannerAdLoadFailed(String instanceId, IronSourceError error);
}
