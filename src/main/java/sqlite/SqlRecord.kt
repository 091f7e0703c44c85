/*
 * value throws NoSuchElementException for a column that was not selected.
 */
package sqlite

/**
 * One selected row, by column name.
 */
class SqlRecord(private val values: Map<String, SqlValue>) {
    fun value(name: String): SqlValue = values.getValue(name)
}
