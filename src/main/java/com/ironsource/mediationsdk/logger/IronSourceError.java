/*
 * Immutable holder of an error's message, which getErrorMessage returns.
 */
package com.ironsource.mediationsdk.logger;

public final class IronSourceError {
    private final String errorMessage;

    public IronSourceError(final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }
}
