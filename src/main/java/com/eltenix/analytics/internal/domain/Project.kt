/*
 * Model of a project row whose single column is appKey.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.EventParam

import sqlite.SqlRecord
import sqlite.SqlValue

class Project(id: Long, var appKey: String) : DbModel(id) {

    override fun toList() = listOf(EventParam("appKey", SqlValue.SqlString(appKey)))

    override fun updateData(data: List<EventParam>) {
        appKey = data.valueOf("appKey") as String
    }

    companion object {
        /**
         * Builds the model from a selected row; throws if _id or appKey is missing or was read as
         * another kind.
         */
        fun init(record: SqlRecord) = Project(
            (record.value("_id") as SqlValue.SqlLong).value,
            (record.value("appKey") as SqlValue.SqlString).value
        )
    }
}
