/*
 * Table operations over rows described by EventParam lists; Database implements them on SQLite,
 * where an empty where list matches every row.
 */
package com.eltenix.analytics.internal.storage

import sqlite.RemovePattern
import sqlite.SelectParameter
import sqlite.SqlRecord

/**
 * select gives one SqlRecord per matching row, holding only the columns named in selectParameters.
 */
interface IDatabase {
    /** Returns the number of rows deleted. */
    fun delete(tableName: String, whereValues: List<EventParam>, removePattern: RemovePattern): Int?

    fun select(
        tableName: String,
        selectParameters: List<SelectParameter>,
        whereValues: List<EventParam>
    ): List<SqlRecord>

    /** Returns the new row's id. */
    fun insert(tableName: String, values: List<EventParam>): Long

    /** Returns the number of rows updated. */
    fun update(tableName: String, whereValues: List<EventParam>, values: List<EventParam>): Int?
}
