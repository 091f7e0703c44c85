/*
 * A runnable walk-through of Repository on a file database. It inserts two projects and three
 * events, reads them back through new Repository instances and looks up one project by appKey. It
 * then updates the first event and deletes the last, printing each step.
 */
package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.Project

import java.io.File

import sqlite.RemovePattern
import sqlite.SqlValue

/**
 * Prints each model as _id=<id> followed by name=value pairs, such as appKey=key-a, with models
 * separated by "; ".
 */
private fun show(models: List<DbModel>) =
    models.joinToString("; ") { model -> "_id=${model.idKey} " + model.toList().joinToString { "${it.name}=${it.value.value}" } }

fun main() {
    // Creates the database file's directory before the connection opens.
    File("target").mkdirs()
    // Removing the old file makes each run start from the schema alone, with no rows from earlier
    // runs.
    File("target/storage-example.db").delete()
    val database = Database("target/storage-example.db")

    val projects = Repository("projects", database)
    val events = Repository("events", database)
    listOf("key-a", "key-b").forEach { projects.insert(Project(0, it)) }
    listOf("""{"name":"start"}""", """{"name":"level"}""", """{"name":"buy"}""").forEach {
        events.insert(EventObject(0, 7, it))
    }
    println("inserted: " + show(projects.getAll(listOf()) + events.getAll(listOf())))

    val readProjects = Repository("projects", database)
    val readEvents = Repository("events", database)
    println("projects read back: " + show(readProjects.getAll(Project(0, "").getModelColumnsTypes())))
    println("events read back: " + show(readEvents.getAll(EventObject(0, 0, "").getModelColumnsTypes())))
    // listOfNotNull turns a null result from get into an empty list.
    println("get appKey=key-b: " + show(listOfNotNull(readProjects.get(EventParam("appKey", SqlValue.SqlString("key-b"))))))

    val event = readEvents.getAll(listOf()).first() as EventObject
    event.json = """{"name":"restart"}"""
    println("update _id=${event.idKey}: " + readEvents.update(listOf(EventParam("_id", SqlValue.SqlLong(event.idKey))), event))
    val last = readEvents.getAll(listOf()).last()
    val byId = listOf(EventParam("_id", SqlValue.SqlLong(last.idKey)))
    // JEST_ONE with the last event's _id removes only that row, so the printed count is expected
    // to be 1.
    println("delete _id=${last.idKey}: " + readEvents.delete(listOf(last), byId, RemovePattern.JEST_ONE))
    println("events now: " + show(Repository("events", database).getAll(event.getModelColumnsTypes())))
}
