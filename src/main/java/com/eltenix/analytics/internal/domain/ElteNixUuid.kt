/*
 * Model of a row whose single column is uuid.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.EventParam

import sqlite.SqlRecord
import sqlite.SqlValue

class ElteNixUuid(id: Long, var uuid: String) : DbModel(id) {

    override fun toList() = listOf(EventParam("uuid", SqlValue.SqlString(uuid)))

    override fun updateData(data: List<EventParam>) {
        uuid = data.valueOf("uuid") as String
    }

    companion object {
        /**
         * Builds the model from a selected row; throws if _id or uuid is missing or was read as
         * another kind.
         */
        fun init(record: SqlRecord) = ElteNixUuid(
            (record.value("_id") as SqlValue.SqlLong).value,
            (record.value("uuid") as SqlValue.SqlString).value
        )
    }
}
