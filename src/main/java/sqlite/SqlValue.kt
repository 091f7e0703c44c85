/*
 * Only SqlStringOrNull allows null; value unwraps the Kotlin value that Database binds and
 * DbModel.valueOf returns.
 */
package sqlite

/**
 * One column value, of the kind that its column is read as.
 */
sealed class SqlValue {
    abstract val value: Any?

    data class SqlString(override val value: String) : SqlValue()

    data class SqlStringOrNull(override val value: String?) : SqlValue()

    data class SqlLong(override val value: Long) : SqlValue()

    data class SqlInt(override val value: Int) : SqlValue()

    data class SqlBoolean(override val value: Boolean) : SqlValue()
}
