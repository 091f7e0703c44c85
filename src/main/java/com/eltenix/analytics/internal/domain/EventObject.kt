/*
 * Model of an event row holding a userId and JSON text; toList and updateData use the same two
 * column names.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.EventParam

import sqlite.SqlRecord
import sqlite.SqlValue

class EventObject(id: Long, var userId: Long, var json: String) : DbModel(id) {

    override fun toList() = listOf(
        EventParam("userId", SqlValue.SqlLong(userId)),
        EventParam("json", SqlValue.SqlString(json))
    )

    override fun updateData(data: List<EventParam>) {
        userId = data.valueOf("userId") as Long
        json = data.valueOf("json") as String
    }

    companion object {
        /**
         * Builds the model from a selected row; throws if _id, userId or json is missing or was
         * read as another kind.
         */
        fun init(record: SqlRecord) = EventObject(
            (record.value("_id") as SqlValue.SqlLong).value,
            (record.value("userId") as SqlValue.SqlLong).value,
            (record.value("json") as SqlValue.SqlString).value
        )
    }
}
