/*
 * Model of a payment mark row pairing a projectId with an orderId; updateData reads the same two
 * column names that toList writes and throws if either one is missing.
 */
package purchases

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.EventParam

import sqlite.SqlValue

class PaymentMark(id: Long, var projectId: Long, var orderId: String) : DbModel(id) {

    override fun toList() = listOf(
        EventParam("projectId", SqlValue.SqlLong(projectId)),
        EventParam("orderId", SqlValue.SqlString(orderId))
    )

    override fun updateData(data: List<EventParam>) {
        projectId = data.valueOf("projectId") as Long
        orderId = data.valueOf("orderId") as String
    }
}
