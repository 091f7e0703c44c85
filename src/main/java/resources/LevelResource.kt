/*
 * Model of a level resource row: userId, type, name and amount.
 */
package resources

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.EventParam

import sqlite.SqlValue

class LevelResource(
    id: Long,
    var userId: Long,
    var type: LevelResourceType,
    var name: String,
    var amount: Long
) : DbModel(id) {

    /**
     * type is stored as its code, so SPENT becomes 1.
     */
    override fun toList() = listOf(
        EventParam("userId", SqlValue.SqlLong(userId)),
        EventParam("type", SqlValue.SqlLong(type.value)),
        EventParam("name", SqlValue.SqlString(name)),
        EventParam("amount", SqlValue.SqlLong(amount))
    )

    override fun updateData(data: List<EventParam>) {
        userId = data.valueOf("userId") as Long
        // The stored Long is compared with each constant's value, so 2 finds BOUGHT; no match
        // throws NoSuchElementException.
        type = LevelResourceType.values().first { it.value == data.valueOf("type") }
        name = data.valueOf("name") as String
        amount = data.valueOf("amount") as Long
    }
}
