/*
 * Prints the message and the throwable's toString to standard error.
 */
package com.eltenix.analytics.internal.logger

object Logger {
    fun error(message: String, throwable: Throwable) {
        System.err.println("$message $throwable")
    }
}
