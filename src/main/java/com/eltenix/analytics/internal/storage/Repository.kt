/*
 * Keeps one database table and an in-memory list of its rows as DbModel objects in step, behind
 * the IRepository interface. Reads are served from that list, which getAll fills from the table on
 * first use; insert primes it the same way before adding. Each write goes to the IDatabase under
 * tableName and also edits the list, matching cached entries by idKey or by their column values.
 * getAll turns each raw SQL record into a concrete model chosen by the table name, decoding
 * reports, people cards and several purchase and resource tables inline from columns and JSON
 * text.
 */
package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.external.analytics.getAccrualType
import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.domain.ElteNixUuid
import com.eltenix.analytics.internal.domain.DeviceIdentifiers
import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.Project
import com.eltenix.analytics.internal.domain.SdkTools
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.logger.Logger

import purchases.PaymentMark
import purchases.Subscription

import sqlite.RemovePattern
import sqlite.SelectParameter
import sqlite.SqlValue

import resources.CurrencyAccrualResource
import resources.LevelResource
import resources.LevelResourceType

import people.PeopleCard
import people.PeopleCardParser

import report.PackageInfo
import report.Report

import tutorial.TutorialMarkEntry

import org.json.JSONArray
import org.json.JSONObject

/**
 * tableName is both the table passed to every IDatabase call and the value that decides which
 * model type getAll builds from each record.
 */
internal class Repository(
    private val tableName: String,
    private val dataBase: IDatabase
) : IRepository {

    /**
     * An empty list doubles as the not-yet-loaded state, so the cache cannot tell a table with no
     * rows apart from one that was never read.
     */
    private var cachedModels = mutableListOf<DbModel>()

    override fun delete(
        dbModels: List<DbModel>,
        whereValues: List<EventParam>,
        removerPattern: RemovePattern
    ): Int? {
        // With EXCEPT_ONE, each pass keeps only the cached entries whose idKey equals that model's
        // idKey. One model therefore leaves just the entries sharing its idKey, and each later
        // model filters the already narrowed list again.
        if (removerPattern == RemovePattern.EXCEPT_ONE) {
            dbModels.forEach { dbModel ->
                val models = cachedModels.filter { it.idKey == dbModel.idKey }
                cachedModels.clear()
                cachedModels.addAll(models)
            }
        } else {
            // Otherwise the first cached entry with each model's idKey is removed, and models that
            // are not cached are skipped.
            dbModels.forEach { dbModel ->
                val dbModelForRemove = cachedModels.find { it.idKey == dbModel.idKey }
                dbModelForRemove?.let {
                    cachedModels.remove(it)
                }
            }
        }
        // The cache is trimmed by the models' idKey while the table is trimmed by whereValues and
        // the pattern, so the two stay in step only when both describe the same rows. The row
        // count from IDatabase is returned as it comes.
        return dataBase.delete(tableName, whereValues, removerPattern)
    }

    override fun deleteAll() {
        cachedModels.clear()
        // Passes no where values, together with JEST_ONE, to the table delete, and its result is
        // dropped.
        dataBase.delete(tableName, listOf(), RemovePattern.JEST_ONE)
    }

    override fun deleteByKey(whereValues: List<EventParam>, removerPattern: RemovePattern): Int? {
        // Iterates a snapshot so that entries can be removed from cachedModels mid-loop without a
        // ConcurrentModificationException.
        val list = cachedModels.toList()
        list.forEach {
            // An entry is removed when its column values include every one of whereValues. An
            // empty whereValues list matches every entry, since containsAll of nothing is true.
            if (it.toList().containsAll(whereValues)) {
                cachedModels.remove(it)
            }
        }

        return dataBase.delete(tableName, whereValues, removerPattern)
    }

    /**
     * Looks only at the cache and never queries the table, so it returns null until getAll or
     * insert has loaded rows.
     */
    override fun get(eventParam: EventParam): DbModel? {
        return cachedModels.find {
            it.containsEventParam(eventParam)
        }
    }

    override fun getAll(selectParameters: List<SelectParameter>): MutableList<DbModel> {
        // The table is queried only while the cache is empty. Later calls ignore selectParameters
        // and return the cached list, and a table with no rows is queried again on each call.
        if (cachedModels.size == 0) {
            val queryResult = dataBase.select(tableName, selectParameters, listOf())
            // Branches are tried in order, and the first literal that contains tableName as a
            // substring wins, so tableName "users" reaches the users branch. A name that matches
            // no literal throws UnsupportedOperationException on the first record.
            queryResult.forEach { sqlRecord ->
                // The model type is chosen by the table name this repository works with
                val dbModel = when {
                    "projects".contains(tableName) -> Project.init(sqlRecord)
                    "users".contains(tableName) -> User.init(sqlRecord)
                    "deviceIdentifiers"
                        .contains(tableName) -> DeviceIdentifiers.init(
                        sqlRecord
                    )
                    "events".contains(tableName) -> EventObject.init(
                        sqlRecord
                    )
                    "reports".contains(tableName) -> {
                        val packages = ArrayList<PackageInfo>()
                        // packagesJson may be null, and in that case the report gets an empty
                        // package list.
                        val packagesJson =
                            (sqlRecord.value("packagesJson") as SqlValue.SqlStringOrNull).value
                        packagesJson?.let {
                            // A malformed packagesJson or a missing packages array is not caught
                            // here. The exception leaves getAll with the earlier records already
                            // in the cache.
                            val jsonObjectFromStringForReport = JSONObject(it)
                            val jsonArray =
                                jsonObjectFromStringForReport.getJSONArray("packages")

                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.get(i) as JSONObject

                                // Each field is read in its own try block, so an absent or wrongly
                                // typed field is logged and keeps the default set just above it
                                // while the other fields still load.
                                var language = ""
                                try {
                                    language = jsonObject.get("language") as String
                                } catch (e: Exception) {
                                    Logger.error("", e)
                                }

                                var appVersion: String? = null
                                try {
                                    appVersion = jsonObject.get("appVersion") as String?
                                } catch (e: Exception) {
                                    Logger.error("", e)
                                }

                                var appBuildVersion: String? = null
                                try {
                                    appBuildVersion = jsonObject.get("appBuildVersion") as String?
                                } catch (e: Exception) {
                                    Logger.error("", e)
                                }

                                var sdkVersion = ""
                                try {
                                    sdkVersion = jsonObject.get("sdkVersion") as String
                                } catch (e: Exception) {
                                    Logger.error("", e)
                                }

                                var sdkCodeVersion: Long = 0
                                try {
                                    sdkCodeVersion = jsonObject.getLong("sdkCodeVersion")
                                } catch (e: Exception) {
                                    Logger.error("", e)
                                }

                                var engine = ""
                                try {
                                    engine = jsonObject.get("engine") as String
                                } catch (e: Exception) {
                                    Logger.error("", e)
                                }

                                var installationSource = ""
                                try {
                                    // A JSON null is checked first, so it leaves the default in
                                    // place without logging an error.
                                    if (!jsonObject.isNull("installationSource")) {
                                        installationSource =
                                            jsonObject.get("installationSource") as String
                                    }
                                } catch (e: Exception) {
                                    Logger.error("", e)
                                }

                                var bundle: String? = null
                                try {
                                    bundle = jsonObject.get("bundle") as String?
                                } catch (e: Exception) {
                                    Logger.error("", e)
                                }

                                var events: ArrayList<String>? = null
                                try {
                                    // If events is missing, getJSONArray throws before the list is
                                    // created and events stays null. A failure partway through the
                                    // loop keeps the items added so far.
                                    val eventsArray = jsonObject.getJSONArray("events")
                                    events = ArrayList()
                                    for (j in 0 until eventsArray.length()) {
                                        events.add(eventsArray.get(j).toString())
                                    }
                                } catch (e: Exception) {
                                    Logger.error("", e)
                                }
                                packages.add(
                                    PackageInfo(
                                        language,
                                        appVersion,
                                        appBuildVersion,
                                        sdkVersion,
                                        sdkCodeVersion,
                                        bundle,
                                        engine,
                                        installationSource,
                                        events
                                    )
                                )
                            }
                        }
                        // The raw packagesJson text is kept alongside the parsed list. Each column
                        // cast here and below throws ClassCastException if the stored value has a
                        // different SqlValue type, which aborts getAll.
                        Report(
                            (sqlRecord.value("_id") as SqlValue.SqlLong).value,
                            (sqlRecord.value("userId") as SqlValue.SqlLong).value,
                            packagesJson,
                            packages,
                            (sqlRecord.value("uuid") as SqlValue.SqlString).value
                        )
                    }
                    "currencyAccrualResources"
                        .contains(tableName) -> {
                        // The stored Long is mapped to an accrual type by getAccrualType before
                        // the resource is built.
                        val type =
                            (sqlRecord.value("type") as SqlValue.SqlLong).value.getAccrualType()
                        CurrencyAccrualResource(
                            (sqlRecord.value("_id") as SqlValue.SqlLong).value,
                            (sqlRecord.value("userId") as SqlValue.SqlLong).value,
                            type,
                            (sqlRecord.value("name") as SqlValue.SqlString).value,
                            (sqlRecord.value("amount") as SqlValue.SqlLong).value,
                            (sqlRecord.value("source") as SqlValue.SqlString).value,
                            (sqlRecord.value("timestamp") as SqlValue.SqlLong).value
                        )
                    }
                    "levelResource".contains(tableName) -> {
                        val type = (sqlRecord.value("type") as SqlValue.SqlLong).value
                        // first throws NoSuchElementException when no LevelResourceType carries
                        // the stored type value.
                        LevelResource(
                            (sqlRecord.value("_id") as SqlValue.SqlLong).value,
                            (sqlRecord.value("userId") as SqlValue.SqlLong).value,
                            LevelResourceType.values().first { it.value == type },
                            (sqlRecord.value("name") as SqlValue.SqlString).value,
                            (sqlRecord.value("amount") as SqlValue.SqlLong).value
                        )
                    }
                    "paymentMarks".contains(tableName) -> {
                        PaymentMark(
                            id = (sqlRecord.value("_id") as SqlValue.SqlLong).value,
                            projectId = (sqlRecord.value("projectId") as SqlValue.SqlLong).value,
                            orderId = (sqlRecord.value("orderId") as SqlValue.SqlString).value
                        )
                    }
                    "tutorialMarkEntry".contains(tableName) -> {
                        TutorialMarkEntry(
                            (sqlRecord.value("_id") as SqlValue.SqlLong).value,
                            (sqlRecord.value("userId") as SqlValue.SqlLong).value,
                            (sqlRecord.value("step") as SqlValue.SqlInt).value
                        )
                    }
                    "peopleCards".contains(tableName) -> {
                        val json = (sqlRecord.value("json") as SqlValue.SqlString).value
                        val changedKeysString =
                            (sqlRecord.value("changedKeys") as SqlValue.SqlString).value
                        // properties is parsed from the same json text that is stored on the card,
                        // so the two start out consistent.
                        PeopleCard(
                            id = (sqlRecord.value("_id") as SqlValue.SqlLong).value,
                            userId = (sqlRecord.value("userId") as SqlValue.SqlLong).value,
                            json = json,
                            properties = PeopleCardParser.parse(json),
                            changedKeys = mutableListOf<String>().also {
                                // An empty changedKeys column gives an empty list instead of being
                                // parsed as a JSON array. Otherwise each element must be a string,
                                // or the cast throws.
                                if (changedKeysString != "") {
                                    val keys = JSONArray(changedKeysString)
                                    for (i in 0 until keys.length()) {
                                        it.add(keys.get(i) as String)
                                    }
                                }
                            },
                            updated = (sqlRecord.value("updated") as SqlValue.SqlBoolean).value,
                            cleared = (sqlRecord.value("cleared") as SqlValue.SqlBoolean).value
                        )
                    }
                    "sdkTools".contains(tableName) -> {
                        SdkTools.init(sqlRecord)
                    }
                    "elteNixUuid".contains(tableName) -> {
                        ElteNixUuid.init(sqlRecord)
                    }
                    "subscriptions".contains(tableName) -> {
                        Subscription(
                            id = (sqlRecord.value("_id") as SqlValue.SqlLong).value,
                            projectId = (sqlRecord.value("projectId") as SqlValue.SqlLong).value,
                            alreadySend =  (sqlRecord.value("alreadySendRestoreEvent") as SqlValue.SqlBoolean).value
                        )
                    }
                    else -> {
                        throw UnsupportedOperationException("DbModel with tableName $tableName has no associated object")
                    }
                }


                // Records are cached one at a time, so an exception on a later record leaves the
                // earlier ones in the list, and the list is then no longer empty.
                cachedModels.add(dbModel)
            }
        }
        // The live cache list is returned, not a copy, so changes a caller makes to it change what
        // later calls see.
        return cachedModels
    }

    override fun insert(dbModel: DbModel) {
        // Priming the cache first matters. If the new model were added to an empty cache, the list
        // would no longer be empty, and getAll would never load the table's existing rows. The
        // model's column types serve as the select parameters.
        if (cachedModels.size == 0) {
            getAll(dbModel.getModelColumnsTypes())
        }
        val key = dataBase.insert(tableName, dbModel.toList())
        // The key returned by the insert is written back into the model before it is cached, so
        // the cached entry carries its database key.
        dbModel.updateKey(key)
        cachedModels.add(dbModel)
    }

    override fun update(whereValues: List<EventParam>, dbModel: DbModel): Int? {
        // The database row is updated before the cache lookup. A cached entry with the same idKey
        // is replaced; if none is cached, the row count is still returned.
        val rowsAffected = dataBase.update(tableName, whereValues, dbModel.toList())
        val indexOfModel = cachedModels.indexOfFirst { it.idKey == dbModel.idKey }
        if (indexOfModel == -1) return rowsAffected
        dbModel.updateData(dbModel.toList())
        // The caller's own instance replaces the cached one, so later get calls return that same
        // object.
        cachedModels[indexOfModel] = dbModel
        return rowsAffected
    }
}
