/*
 * Implements IDatabase by building SQL from table names and EventParam lists and binding the
 * values through prepare. Select, update and delete all use where, so they match rows the same
 * way, and each statement is closed after it runs once.
 */
package com.eltenix.analytics.internal.storage

import java.sql.DriverManager
import java.sql.PreparedStatement

import sqlite.RemovePattern
import sqlite.SelectParameter
import sqlite.SqlRecord
import sqlite.SqlValue

/**
 * SQLite through one JDBC connection. The tables of schema.sql are created when it opens. Values
 * are always bound as parameters; table and column names come from the code.
 */
class Database(path: String) : IDatabase {

    /**
     * Shared by all calls; with ":memory:" the data lives only as long as this connection.
     */
    private val connection = DriverManager.getConnection("jdbc:sqlite:$path")

    init {
        val schema = Database::class.java.getResource("/schema.sql")!!.readText()
        // Because the schema is split on ";", no schema statement may contain a semicolon of its
        // own; blank pieces, such as the text after the last semicolon, are skipped.
        connection.createStatement().use { statement ->
            schema.split(";").filter { it.isNotBlank() }.forEach { statement.execute(it) }
        }
    }

    override fun delete(
        tableName: String,
        whereValues: List<EventParam>,
        removePattern: RemovePattern
    ): Int? {
        // EXCEPT_ONE keeps the matching rows and deletes all the others.
        val condition = if (removePattern == RemovePattern.EXCEPT_ONE) {
            "NOT (${where(whereValues)})"
        } else {
            where(whereValues)
        }
        // An empty whereValues gives the condition 1, so JEST_ONE deletes every row, while
        // EXCEPT_ONE, as NOT (1), deletes none. IS never yields NULL, so NOT still decides rows
        // whose columns are null.
        return prepare("DELETE FROM $tableName WHERE $condition", whereValues).use { it.executeUpdate() }
    }

    override fun select(
        tableName: String,
        selectParameters: List<SelectParameter>,
        whereValues: List<EventParam>
    ): List<SqlRecord> {
        val columns = selectParameters.joinToString(", ") { it.name }
        val records = mutableListOf<SqlRecord>()
        prepare("SELECT $columns FROM $tableName WHERE ${where(whereValues)}", whereValues).use {
            val rows = it.executeQuery()
            while (rows.next()) {
                // Each column is read as the kind that its SelectParameter names.
                records.add(SqlRecord(selectParameters.associate { parameter ->
                    parameter.name to when (parameter.kind) {
                        SqlValue.SqlString::class -> SqlValue.SqlString(rows.getString(parameter.name))
                        SqlValue.SqlStringOrNull::class -> SqlValue.SqlStringOrNull(rows.getString(parameter.name))
                        // getLong, getInt and getBoolean give 0 or false for SQL NULL, so among
                        // these kinds only SqlStringOrNull can carry a null.
                        SqlValue.SqlLong::class -> SqlValue.SqlLong(rows.getLong(parameter.name))
                        SqlValue.SqlInt::class -> SqlValue.SqlInt(rows.getInt(parameter.name))
                        else -> SqlValue.SqlBoolean(rows.getBoolean(parameter.name))
                    }
                }))
            }
        }
        return records
    }

    override fun insert(tableName: String, values: List<EventParam>): Long {
        val columns = values.joinToString(", ") { it.name }
        val marks = values.joinToString(", ") { "?" }
        // RETURNING _id yields the new row's key as the first column of a one-row result.
        return prepare("INSERT INTO $tableName ($columns) VALUES ($marks) RETURNING _id", values).use {
            it.executeQuery().getLong(1)
        }
    }

    override fun update(tableName: String, whereValues: List<EventParam>, values: List<EventParam>): Int? {
        val columns = values.joinToString(", ") { "${it.name} = ?" }
        // SET placeholders come before WHERE ones, so values is bound ahead of whereValues: SET
        // projectId = ? WHERE _id IS ? binds projectId, then _id.
        return prepare("UPDATE $tableName SET $columns WHERE ${where(whereValues)}", values + whereValues)
            .use { it.executeUpdate() }
    }

    // An empty list matches every row; IS matches a null value too.
    private fun where(whereValues: List<EventParam>) =
        if (whereValues.isEmpty()) "1" else whereValues.joinToString(" AND ") { "${it.name} IS ?" }

    /**
     * JDBC parameter indexes start at 1; the caller closes the returned statement.
     */
    private fun prepare(sql: String, values: List<EventParam>): PreparedStatement =
        connection.prepareStatement(sql).also { statement ->
            values.forEachIndexed { index, param -> statement.setObject(index + 1, param.value.value) }
        }
}
