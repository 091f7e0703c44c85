/*
 * Parses JSON object text into a map; for example, {"age":30} gives age to 30.
 */
package people

import org.json.JSONObject

object PeopleCardParser {
    /** The properties of a people card's JSON object, by name. */
    fun parse(json: String): Map<String, Any?> = JSONObject(json).toMap()
}
