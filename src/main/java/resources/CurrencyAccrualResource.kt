/*
 * Model of a currency accrual row with userId, type, name, amount, source and timestamp, each
 * stored as SqlLong or SqlString.
 */
package resources

import com.eltenix.analytics.external.analytics.AccrualType
import com.eltenix.analytics.external.analytics.getAccrualType
import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.EventParam

import sqlite.SqlValue

class CurrencyAccrualResource(
    id: Long,
    var userId: Long,
    var type: AccrualType,
    var name: String,
    var amount: Long,
    var source: String,
    var timestamp: Long
) : DbModel(id) {

    /**
     * type is stored as its code, so BOUGHT becomes 1 and EARNED becomes 0.
     */
    override fun toList() = listOf(
        EventParam("userId", SqlValue.SqlLong(userId)),
        EventParam("type", SqlValue.SqlLong(type.value)),
        EventParam("name", SqlValue.SqlString(name)),
        EventParam("amount", SqlValue.SqlLong(amount)),
        EventParam("source", SqlValue.SqlString(source)),
        EventParam("timestamp", SqlValue.SqlLong(timestamp))
    )

    override fun updateData(data: List<EventParam>) {
        userId = data.valueOf("userId") as Long
        // getAccrualType turns the code back, so 1 becomes BOUGHT; a code with no constant throws
        // NoSuchElementException.
        type = (data.valueOf("type") as Long).getAccrualType()
        name = data.valueOf("name") as String
        amount = data.valueOf("amount") as Long
        source = data.valueOf("source") as String
        timestamp = data.valueOf("timestamp") as Long
    }
}
