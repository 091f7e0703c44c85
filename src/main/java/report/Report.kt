/*
 * Model of a report row: userId, uuid and the packages JSON text, which may be null.
 */
package report

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.EventParam

import sqlite.SqlValue

/**
 * packages is not stored: the repository reads it from packagesJson.
 */
class Report(
    id: Long,
    var userId: Long,
    var packagesJson: String?,
    var packages: List<PackageInfo>,
    var uuid: String
) : DbModel(id) {

    override fun toList() = listOf(
        EventParam("userId", SqlValue.SqlLong(userId)),
        EventParam("packagesJson", SqlValue.SqlStringOrNull(packagesJson)),
        EventParam("uuid", SqlValue.SqlString(uuid))
    )

    override fun updateData(data: List<EventParam>) {
        userId = data.valueOf("userId") as Long
        // A null passes through the cast to String? and is written back through SqlStringOrNull;
        // packages is left as it was.
        packagesJson = data.valueOf("packagesJson") as String?
        uuid = data.valueOf("uuid") as String
    }
}
