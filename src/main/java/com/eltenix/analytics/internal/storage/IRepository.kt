/*
 * Per-table operations on DbModel objects, with rows matched by EventParam lists; RemovePattern
 * picks whether a delete removes the matching rows or all the others.
 */
package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.internal.domain.DbModel
import sqlite.RemovePattern
import sqlite.SelectParameter

interface IRepository {
    fun delete(dbModels: List<DbModel>, whereValues: List<EventParam>, removerPattern: RemovePattern): Int?

    fun deleteAll()

    fun deleteByKey(whereValues: List<EventParam>, removerPattern: RemovePattern): Int?

    fun get(eventParam: EventParam): DbModel?

    fun getAll(selectParameters: List<SelectParameter>): MutableList<DbModel>

    /**
     * The tests expect the model's idKey to be set to the new _id.
     */
    fun insert(dbModel: DbModel)

    fun update(whereValues: List<EventParam>, dbModel: DbModel): Int?
}
