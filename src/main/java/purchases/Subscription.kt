/*
 * Model of a subscription row holding a projectId and the alreadySend flag.
 */
package purchases

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.EventParam

import sqlite.SqlValue

class Subscription(id: Long, var projectId: Long, var alreadySend: Boolean) : DbModel(id) {

    // alreadySend is stored as the column alreadySendRestoreEvent.
    override fun toList() = listOf(
        EventParam("projectId", SqlValue.SqlLong(projectId)),
        EventParam("alreadySendRestoreEvent", SqlValue.SqlBoolean(alreadySend))
    )

    override fun updateData(data: List<EventParam>) {
        projectId = data.valueOf("projectId") as Long
        // Reads the flag back from alreadySendRestoreEvent, the column toList writes it to; any
        // other name would throw NoSuchElementException.
        alreadySend = data.valueOf("alreadySendRestoreEvent") as Boolean
    }
}
