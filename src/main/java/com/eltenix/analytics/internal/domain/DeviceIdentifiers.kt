/*
 * Model of a device identifier row whose single column is deviceId.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.EventParam

import sqlite.SqlRecord
import sqlite.SqlValue

class DeviceIdentifiers(id: Long, var deviceId: String) : DbModel(id) {

    override fun toList() = listOf(EventParam("deviceId", SqlValue.SqlString(deviceId)))

    override fun updateData(data: List<EventParam>) {
        deviceId = data.valueOf("deviceId") as String
    }

    companion object {
        /**
         * Builds the model from a selected row; throws if _id or deviceId is missing or was read
         * as another kind.
         */
        fun init(record: SqlRecord) = DeviceIdentifiers(
            (record.value("_id") as SqlValue.SqlLong).value,
            (record.value("deviceId") as SqlValue.SqlString).value
        )
    }
}
