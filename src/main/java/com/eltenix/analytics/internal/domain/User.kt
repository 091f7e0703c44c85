/*
 * Model of a user row whose single column is the Long projectId.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.EventParam

import sqlite.SqlRecord
import sqlite.SqlValue

class User(id: Long, var projectId: Long) : DbModel(id) {

    override fun toList() = listOf(EventParam("projectId", SqlValue.SqlLong(projectId)))

    override fun updateData(data: List<EventParam>) {
        projectId = data.valueOf("projectId") as Long
    }

    companion object {
        /**
         * Builds the model from a selected row; throws if _id or projectId is missing or was read
         * as another kind.
         */
        fun init(record: SqlRecord) = User(
            (record.value("_id") as SqlValue.SqlLong).value,
            (record.value("projectId") as SqlValue.SqlLong).value
        )
    }
}
