/*
 * info writes the constant's name, a space and the message to standard output.
 */
package com.ironsource.mediationsdk.logger;

public enum IronLog {
    CALLBACK;

    public final void info(final String message) {
        System.out.println(name() + " " + message);
    }
}
