/*
 * Model of a tutorial mark row: a userId and an Int step.
 */
package tutorial

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.EventParam

import sqlite.SqlValue

class TutorialMarkEntry(id: Long, var userId: Long, var step: Int) : DbModel(id) {

    override fun toList() = listOf(
        EventParam("userId", SqlValue.SqlLong(userId)),
        EventParam("step", SqlValue.SqlInt(step))
    )

    override fun updateData(data: List<EventParam>) {
        userId = data.valueOf("userId") as Long
        // step is read through SqlInt, the kind its Int value gives, so here it is an Int, not a
        // Long.
        step = data.valueOf("step") as Int
    }
}
