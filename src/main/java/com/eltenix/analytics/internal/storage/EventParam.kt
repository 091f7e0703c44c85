/*
 * Pairs a column name with its typed value; equality compares both.
 */
package com.eltenix.analytics.internal.storage

import sqlite.SqlValue

data class EventParam(val name: String, val value: SqlValue)
