/*
 * Base for stored models: subclasses list their columns as EventParams, and the base derives
 * select column kinds from that list.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.EventParam

import sqlite.SelectParameter
import sqlite.SqlValue

/**
 * A row of a table. idKey is the row's _id; the other columns are what toList gives.
 */
abstract class DbModel(var idKey: Long) {

    /** The model's columns, without _id. */
    abstract fun toList(): List<EventParam>

    /** Sets the fields from columns such as toList gives. */
    abstract fun updateData(data: List<EventParam>)

    fun updateKey(key: Long) {
        idKey = key
    }

    fun containsEventParam(eventParam: EventParam) = toList().contains(eventParam)

    /**
     * _id always comes first as SqlLong, then each column's current value class, so a User gives
     * _id and projectId, both SqlLong.
     */
    fun getModelColumnsTypes(): List<SelectParameter> =
        listOf(SelectParameter("_id", SqlValue.SqlLong::class)) +
            toList().map { SelectParameter(it.name, it.value::class) }

    /**
     * first throws NoSuchElementException if no param has that name.
     */
    protected fun List<EventParam>.valueOf(name: String): Any? = first { it.name == name }.value.value
}
