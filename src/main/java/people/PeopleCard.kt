/*
 * Model of a people card row: json text with its parsed properties, a list of changed keys, and
 * the updated and cleared flags.
 */
package people

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.EventParam

import org.json.JSONArray

import sqlite.SqlValue

/**
 * properties is not stored: it is parsed from json. changedKeys is stored as a JSON array string,
 * or "" when there are none.
 */
class PeopleCard(
    id: Long,
    var userId: Long,
    var json: String,
    var properties: Map<String, Any?>,
    var changedKeys: MutableList<String>,
    var updated: Boolean,
    var cleared: Boolean
) : DbModel(id) {

    /**
     * For example, changedKeys holding age and level is stored as the text ["age","level"].
     */
    override fun toList() = listOf(
        EventParam("userId", SqlValue.SqlLong(userId)),
        EventParam("json", SqlValue.SqlString(json)),
        EventParam(
            "changedKeys",
            SqlValue.SqlString(if (changedKeys.isEmpty()) "" else JSONArray(changedKeys).toString())
        ),
        EventParam("updated", SqlValue.SqlBoolean(updated)),
        EventParam("cleared", SqlValue.SqlBoolean(cleared))
    )

    override fun updateData(data: List<EventParam>) {
        userId = data.valueOf("userId") as Long
        json = data.valueOf("json") as String
        // properties is parsed again from the new json, so after updateData it matches that json.
        properties = PeopleCardParser.parse(json)
        val keys = data.valueOf("changedKeys") as String
        // "" becomes an empty list; any other text must be a JSON array of strings, or JSONArray
        // or the cast throws.
        changedKeys = if (keys == "") mutableListOf() else JSONArray(keys).map { it as String }.toMutableList()
        updated = data.valueOf("updated") as Boolean
        cleared = data.valueOf("cleared") as Boolean
    }
}
