/*
 * Stores every model type through Repository and reads it back, then checks the defaults for bad
 * JSON, updates, and deletes by each RemovePattern. read makes a new Repository on every call and
 * selects the model's own column kinds.
 */
package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.external.analytics.AccrualType
import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.domain.DeviceIdentifiers
import com.eltenix.analytics.internal.domain.ElteNixUuid
import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.Project
import com.eltenix.analytics.internal.domain.SdkTools
import com.eltenix.analytics.internal.domain.User

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

import people.PeopleCard
import purchases.PaymentMark
import purchases.Subscription
import report.PackageInfo
import report.Report
import resources.CurrencyAccrualResource
import resources.LevelResource
import resources.LevelResourceType
import sqlite.RemovePattern
import sqlite.SqlValue
import tutorial.TutorialMarkEntry

class RepositoryTest {
    /**
     * JUnit 4 makes an instance per test method, so each test has its own in-memory database.
     */
    private val database = Database(":memory:")

    private fun read(table: String, model: DbModel) = Repository(table, database).getAll(model.getModelColumnsTypes())

    private fun byId(model: DbModel) = listOf(EventParam("_id", SqlValue.SqlLong(model.idKey)))

    @Test
    fun eachTableStoresItsModelAndReadsItBack() {
        // The events array mixes a string and a number; both are expected back as strings, "open"
        // and "1".
        val packagesJson = """{"packages":[{"language":"kotlin","appVersion":"1.0","appBuildVersion":"7",
            "sdkVersion":"2.0","sdkCodeVersion":20,"bundle":"app","engine":"jvm","installationSource":"store",
            "events":["open",1]}]}"""
        val models = mapOf(
            "projects" to Project(0, "key"),
            "users" to User(0, 4),
            "deviceIdentifiers" to DeviceIdentifiers(0, "device"),
            "events" to EventObject(0, 4, "{}"),
            "reports" to Report(0, 4, packagesJson, listOf(), "uuid"),
            "currencyAccrualResources" to CurrencyAccrualResource(0, 4, AccrualType.BOUGHT, "gold", 5, "shop", 9),
            "levelResource" to LevelResource(0, 4, LevelResourceType.SPENT, "gem", 2),
            "paymentMarks" to PaymentMark(0, 4, "order"),
            "tutorialMarkEntry" to TutorialMarkEntry(0, 4, 3),
            "peopleCards" to PeopleCard(0, 4, """{"age":30}""", mapOf(), mutableListOf("age"), true, false),
            "sdkTools" to SdkTools(0, "tool"),
            "elteNixUuid" to ElteNixUuid(0, "id"),
            "subscriptions" to Subscription(0, 4, true)
        )
        models.forEach { (table, model) ->
            Repository(table, database).insert(model)
            val stored = read(table, model).single()
            // Every model starts at 0, so this passes only if insert gives the model its new _id.
            assertEquals(table, model.idKey, stored.idKey)
            // Compares column by column; BOUGHT, for one, must come back from code 1.
            assertEquals(table, model.toList(), stored.toList())
        }
        val report = read("reports", models.getValue("reports")).single() as Report
        val info = PackageInfo("kotlin", "1.0", "7", "2.0", 20, "app", "jvm", "store", arrayListOf("open", "1"))
        // packages was inserted empty, so this entry comes from parsing packagesJson on read;
        // sdkCodeVersion 20 becomes 20L.
        assertEquals(listOf(info), report.packages)
        val card = read("peopleCards", models.getValue("peopleCards")).single() as PeopleCard
        // properties was empty at insert; reading parses json into age to 30.
        assertEquals(mapOf("age" to 30), card.properties)

        val projects = Repository("projects", database)
        val other = Project(0, "other").also { projects.insert(it) }
        // get is expected to return the very object that was inserted, not a copy.
        assertSame(other, projects.get(EventParam("appKey", SqlValue.SqlString("other"))))
    }

    @Test
    fun missingOrMistypedValuesGetTheirDefaults() {
        val reports = Repository("reports", database)
        // language 5 becomes "", sdkCodeVersion "x" becomes 0, a null engine and
        // installationSource become "", and the missing appVersion, appBuildVersion and events
        // stay null.
        reports.insert(Report(0, 1, """{"packages":[{"language":5,"sdkVersion":"2.0","sdkCodeVersion":"x",
            "engine":null,"installationSource":null,"bundle":null}]}""", listOf(), "a"))
        // A null packagesJson is expected to give an empty packages list.
        reports.insert(Report(0, 2, null, listOf(), "b"))
        // This Report only supplies the column kinds; the test expects the rows in insert order.
        val stored = read("reports", Report(0, 0, null, listOf(), "")).map { it as Report }
        assertEquals(listOf(PackageInfo("", null, null, "2.0", 0, null, "", "", null)), stored[0].packages)
        assertEquals(listOf<PackageInfo>(), stored[1].packages)

        val card = PeopleCard(0, 1, "{}", mapOf(), mutableListOf(), false, true)
        Repository("peopleCards", database).insert(card)
        // Empty changedKeys go in as "" and must come back as an empty list.
        assertEquals(listOf<String>(), (read("peopleCards", card).single() as PeopleCard).changedKeys)
    }

    @Test
    fun updateChangesTheRowAndTheCachedModel() {
        val users = Repository("users", database)
        val user = User(0, 1).also { users.insert(it) }
        user.projectId = 2
        // The edited object itself is passed and matched by its own _id; one row changes.
        assertEquals(1, users.update(byId(user), user))
        assertEquals(2L, (read("users", user).single() as User).projectId)

        // A different User object with the same idKey; getAll on this same Repository is then
        // expected to show its 3.
        assertEquals(1, users.update(byId(user), User(user.idKey, 3)))
        assertEquals(3L, (users.getAll(listOf()).single() as User).projectId)
        // A new Repository that updates the same row must also reach the table.
        assertEquals(1, Repository("users", database).update(byId(user), User(user.idKey, 4)))
        assertEquals(4L, (read("users", user).single() as User).projectId)
    }

    @Test
    fun deletesReachTheTable() {
        val repository = Repository("tutorialMarkEntry", database)
        // mapIndexed passes the index first, so the steps are 0 to 4 and the userIds are 1, 1, 1,
        // 2, 2.
        val entries = listOf(1L, 1L, 1L, 2L, 2L).mapIndexed { step, userId -> TutorialMarkEntry(0, userId, step) }
        entries.forEach { repository.insert(it) }
        fun steps() = read("tutorialMarkEntry", entries[0]).map { (it as TutorialMarkEntry).step }

        // Deletes only the row with step 0, matched by its _id.
        assertEquals(1, repository.delete(listOf(entries[0]), byId(entries[0]), RemovePattern.JEST_ONE))
        assertEquals(listOf(1, 2, 3, 4), steps())
        // userId 2 matches steps 3 and 4, so two rows go.
        assertEquals(2, repository.deleteByKey(listOf(EventParam("userId", SqlValue.SqlLong(2))), RemovePattern.JEST_ONE))
        assertEquals(listOf(1, 2), steps())
        // EXCEPT_ONE keeps the row with step 1 and deletes the only other one, step 2.
        assertEquals(1, repository.delete(listOf(entries[1]), byId(entries[1]), RemovePattern.EXCEPT_ONE))
        assertEquals(listOf(1), steps())
        repository.deleteAll()
        assertEquals(listOf<Int>(), steps())
    }
}
