/*
 * Saves and reads surveys, their items and their object links in an SQLCipher database, and
 * exposes each operation as a Flowable of SurveyResult. The database handle arrives asynchronously
 * from the observable given at construction. Until it arrives, both operations complete without
 * emitting. saveSurveys writes surveys, items and links in one transaction. getSurvey first
 * selects the matching surveys, then loads the active items for their ids in a second query and
 * attaches them to each survey by survey id.
 */
package app.survey.link.store

import android.content.ContentValues
import app.extensions.closeCursor
import app.extensions.query
import survey.item.Survey
import survey.item.SurveyItem
import survey.item.SurveyItemConverter
import survey.item.SurveyLink
import survey.item.SurveyLink2
import survey.item.SurveyLocalDataSource
import survey.item.SurveyResult
import cursor.util.createFlowable
import cursor.util.generateSequence
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.LogUtils
import com.selbero.azimov.util.QueryBuilder
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

internal class SurveyLinkStore(
        private val databaseObservable: Observable<SQLiteDatabase>,
        private val surveyItemTransformer: SurveyItemConverter) : SurveyLocalDataSource {

    /**
     * Stays null until the observable emits, and any later emission replaces it; each operation
     * reads it once into a local before checking that it is open.
     */
    private var database: SQLiteDatabase? = null

    init {
        // Subscribes on the io scheduler, so the handle is set off the constructing thread and can
        // still be null when the first call arrives.
        databaseObservable.subscribeOn(Schedulers.io()).subscribe {
            database = it
        }
    }

    /**
     * Joins surveys to their link rows and keeps only active, visible surveys of the requested
     * link type and survey type, optionally narrowed by link parent.
     */
    private fun buildSurveyLinkQuery(surveyLink: SurveyLink2): QueryBuilder {
        with(QueryBuilder.TableQueryBuilder()) {
            setTable("${SurveyTable.surveyTableName} LEFT JOIN ${SurveyLinkTable.tableName} ON ${SurveyTable.surveyTableName}.${SurveyTable.id} = ${SurveyLinkTable.tableName}.${SurveyLinkTable.surveyIdColumn}")
            setColumns(SurveyTable.columns)
            // The link table has its own active column, so each active filter here names its
            // table.
            appendWhere(" ${SurveyTable.surveyTableName}.${SurveyTable.active} = ? ", 1)
            appendWhere(" AND ${SurveyTable.visible} = ? ", 1)
            appendWhere(" AND ${SurveyTable.linkType} = ? ", surveyLink.linkType)
            appendWhere(" AND ${SurveyTable.type} = ? ", surveyLink.surveyType)
            //Link Parent
            if (null != surveyLink.linkParent) {
                appendWhere(" AND ${SurveyTable.linkParent} = ? ", surveyLink.linkParent)
            }
            // Object type and id are NOT NULL in the link table, so the IS NULL branch matches
            // only surveys that have no link row at all after the LEFT JOIN.
            surveyLink.linkedObject?.apply {
                //If we are linking with an object we select the active links to that object
                appendWhere(" AND ${SurveyLinkTable.objectTypeColumn} = ? ", type)
                appendWhere(" AND ${SurveyLinkTable.objectIdColumn} = ? ", id)
                appendWhere(" AND ${SurveyLinkTable.tableName}.${SurveyLinkTable.activeColumn} = ? ", 1)
            } ?: let {
                //If we are not linking with any object we select the ones with no type or id
                appendWhere(" AND ${SurveyLinkTable.objectTypeColumn} IS NULL ")
                appendWhere(" AND ${SurveyLinkTable.objectIdColumn} IS NULL ")
            }
            return build()
        }
    }

    private fun buildAllLinksQuery(surveyLink: SurveyLink2): QueryBuilder {
        // getSurvey only takes this path when the link type is "all", so this check holds for
        // calls from within this class.
        if (surveyLink.linkType != "all") throw IllegalArgumentException("Attempting to build a link query for [LINK_TYPE_ALL] with type ${surveyLink.linkType}")
        with(QueryBuilder.TableQueryBuilder()) {
            setTable(SurveyTable.surveyTableName)
            setColumns(SurveyTable.columns)
            appendWhere(" ${SurveyTable.active} = ? ", 1)
            appendWhere(" AND ${SurveyTable.visible} = ? ", 1)
            appendWhere(" AND ${SurveyTable.linkType} = ? ", surveyLink.linkType)
            appendWhere(" AND ${SurveyTable.type} = ? ", surveyLink.surveyType)
            //Link Parent
            if (null != surveyLink.linkParent) {
                appendWhere(" AND ${SurveyTable.linkParent} = ? ", surveyLink.linkParent)
            }
            return build()
        }
    }

    /**
     * The index is taken before null item data is dropped, so positions keep gaps: with three
     * items where the second converts to null, rows get indices 0 and 2.
     */
    private fun buildItemValues(survey: Survey): Sequence<ContentValues> {
        return survey.items.asSequence()
                .mapIndexed { index, surveyItem ->
                    surveyItemTransformer.toItemData(index, survey.id, surveyItem)
                }
                .mapNotNull {
                    it?.toContentValues()
                }
    }

    private fun buildItemsQuery(surveyId: List<String>): QueryBuilder {
        with(QueryBuilder.TableQueryBuilder()) {
            setTable(SurveyItemTable.surveyItemTableName)
            setColumns(SurveyItemTable.columns)
            appendWhere("${SurveyItemTable.active} = ?", 1)
            setColumns(SurveyItemTable.columns + "${SurveyItemTable.surveyId}, ${SurveyItemTable.position}")
            // An empty id list adds no id filter, which would return every active item; getSurvey
            // only calls this with a non-empty list.
            if (surveyId.isNotEmpty()) {
                // One placeholder per id, with the ids bound as arguments in the same order.
                val surveyIdWhere = AppUtils.buildPlaceholders(surveyId.size)
                appendWhere(" AND ${SurveyItemTable.surveyId} in ($surveyIdWhere)", *surveyId.toTypedArray())
            }
            return build()
        }
    }

    /**
     * Returns a map from survey id to its converted items; on an SQLiteException it returns an
     * empty map, because the result is only assigned once the whole fold finishes.
     */
    private fun queryItemsByLinkIds(database: SQLiteDatabase, surveyIds: List<String>): Map<String, List<SurveyItem>> {
        var surveyItems: Map<String, List<SurveyItem>> = emptyMap()
        database.beginTransaction()
        var cursor: Cursor? = null
        try {
            val itemCursor = database.query(buildItemsQuery(surveyIds))
            cursor = itemCursor
            surveyItems = itemCursor.generateSequence()
                    .map {
                        itemCursor.toSurveyItem()
                    }
                    .fold(mutableMapOf<String, MutableList<SurveyItem>>()) { acc, survey ->
                        acc.getOrPut(survey.surveyId) { mutableListOf() }
                                .apply {
                                    surveyItemTransformer.toSurveyItem(survey)?.let {
                                        add(it)
                                    }
                                }
                        acc
                    }
            database.setTransactionSuccessful()
        } catch (exception: SQLiteException) {
            LogUtils.logVerbose(database.toString(), "SQLException:  ${exception.message}")
        } finally {
            database.endTransaction()
            cursor?.closeCursor()
        }
        return surveyItems
    }

    /**
     * replaceOrThrow replaces any existing row with the same key, so saving an already stored
     * survey, item or link overwrites it.
     */
    override fun saveSurveys(links: List<SurveyLink>, surveys: List<Survey>): Flowable<SurveyResult> {
        return createFlowable { source ->
            val database = this.database
            if (null != database && database.isOpen) {
                with(database) {
                    beginTransaction()
                    try {
                        // Surveys are written before items and links because link rows reference
                        // survey ids.
                        surveys
                                .asSequence()
                                .map { it.toContentValues() }
                                .forEach {
                                    replaceOrThrow(SurveyTable.surveyTableName, null, it)
                                }
                        surveys
                                .asSequence()
                                .flatMap { buildItemValues(it) }
                                .forEach {
                                    replaceOrThrow(SurveyItemTable.surveyItemTableName, null, it)
                                }
                        links
                                .asSequence()
                                .map {
                                    it.toContentValues()
                                }.forEach {
                                    replaceOrThrow(SurveyLinkTable.tableName, null, it)
                                }
                        // The result is emitted before the transaction is marked successful, so
                        // subscribers see Success while the batch is still uncommitted.
                        if (!source.isCancelled) {
                            source.onNext(SurveyResult.Success(surveys))
                        }
                        setTransactionSuccessful()
                    } catch (exception: SQLiteException) {
                        // A failed write rolls back the whole batch and emits an error result.
                        LogUtils.logVerbose(database.toString(), "SQLException:  ${exception.message}")
                        if (!source.isCancelled) {
                            source.onNext(SurveyResult.Error(exception))
                        }
                    } finally {
                        endTransaction()
                    }
                    // Completes in every case, including after a rollback.
                    source.onComplete()
                }
            } else {
                // With no open database the stream completes with no result at all.
                source.onComplete()
            }
        }
    }

    override fun getSurvey(surveyLink: SurveyLink2): Flowable<SurveyResult> {
        return createFlowable { source ->
            val database = this.database
            if (null != database && database.isOpen) {
                var cursor: Cursor? = null
                var surveyData: List<Survey> = emptyList()
                database.beginTransaction()
                try {
                    // The "all" link type reads the survey table alone; every other type goes
                    // through the link join.
                    val surveyCursor = if (surveyLink.linkType == "all") {
                        database.query(buildAllLinksQuery(surveyLink))
                    } else {
                        database.query(buildSurveyLinkQuery(surveyLink))
                    }
                    cursor = surveyCursor
                    surveyData = surveyCursor.generateSequence()
                            .map {
                                // Items are filled in afterwards from the separate item query, so
                                // each survey starts with an empty item map.
                                surveyCursor.toSurvey(emptyMap())
                            }.toList()
                    database.setTransactionSuccessful()
                } catch (exception: SQLiteException) {
                    // A query error leaves surveyData empty, so the caller receives an empty
                    // Success rather than an Error.
                    LogUtils.logVerbose(database.toString(), "SQLException:  ${exception.message}")
                } finally {
                    database.endTransaction()
                    cursor?.closeCursor()
                }

                val surveyResult: SurveyResult = if (surveyData.isNotEmpty()) {
                    // Runs after the first transaction has ended and its cursor is closed, in its
                    // own transaction.
                    val surveysItems = queryItemsByLinkIds(database, surveyData.map { it.id })
                    val surveyList = surveyData.map { survey ->
                        val itemsList: List<SurveyItem> = surveysItems[survey.id] ?: emptyList()
                        survey.copy(items = itemsList)
                    }
                    SurveyResult.Success(surveyList)
                } else {
                    SurveyResult.Success(emptyList())
                }
                if (!source.isCancelled) {
                    source.onNext(surveyResult)
                }
            }
            // Completes on both paths, after a result when the database was open and with no
            // result otherwise.
            source.onComplete()

        }
    }

}
