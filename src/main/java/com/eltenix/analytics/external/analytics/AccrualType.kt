/*
 * Long codes for accrual kinds; getAccrualType throws NoSuchElementException for an unknown code.
 */
package com.eltenix.analytics.external.analytics

enum class AccrualType(val value: Long) {
    EARNED(0),
    BOUGHT(1)
}

fun Long.getAccrualType(): AccrualType = AccrualType.values().first { it.value == this }
