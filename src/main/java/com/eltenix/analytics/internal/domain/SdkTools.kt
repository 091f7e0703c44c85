/*
 * Model of an SDK tool row whose single column is name.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.EventParam

import sqlite.SqlRecord
import sqlite.SqlValue

class SdkTools(id: Long, var name: String) : DbModel(id) {

    override fun toList() = listOf(EventParam("name", SqlValue.SqlString(name)))

    override fun updateData(data: List<EventParam>) {
        name = data.valueOf("name") as String
    }

    companion object {
        /**
         * Builds the model from a selected row; throws if _id or name is missing or was read as
         * another kind.
         */
        fun init(record: SqlRecord) = SdkTools(
            (record.value("_id") as SqlValue.SqlLong).value,
            (record.value("name") as SqlValue.SqlString).value
        )
    }
}
