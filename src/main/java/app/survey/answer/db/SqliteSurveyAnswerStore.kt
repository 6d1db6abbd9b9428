/*
 * Stores and loads survey answers in an SQLCipher database, using the latest database emitted by
 * the injected stream. Each write first finds the answer_set row for the survey id and its linked
 * objects, creating that row when none exists. It then writes answer_survey and answer rows under
 * that id inside one transaction. Reads join answer_survey to answer_set with the same
 * linked-object filters and then load the answer rows for the single matching set. Every public
 * method rejects an empty linked-object list at call time and otherwise returns a Flowable that
 * reports outcomes as result values and then completes.
 */
package app.survey.answer.db

import android.content.ContentValues
import app.extensions.query
import app.survey.answer.AnswerResult
import app.survey.answer.SurveyAnswer
import app.survey.answer.SurveyAnswer2
import app.survey.answer.SurveyLocalDataSource
import app.survey.answer.SurveyResult
import app.survey.cache.version.LinkedObject
import com.selbero.azimov.util.LogUtils
import com.selbero.azimov.util.QueryBuilder.TableQueryBuilder
import cursor.util.booleanToInt
import cursor.util.createFlowable
import cursor.util.generateSequence
import cursor.util.intToBoolean
import cursor.util.trimIndentNewline
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

/**
 * [SurveyLocalDataSource] backed by a Sqlite database. The store will write to and read from the
 * most recently emitted [SQLiteDatabase] of [databaseSource].
 */
class SqliteSurveyAnswerStore(
    private val databaseSource: Observable<SQLiteDatabase>
) : SurveyLocalDataSource {

    /**
     * Stays null until databaseSource first emits; while it is null or closed, every public
     * Flowable completes without emitting a result.
     */
    private var database: SQLiteDatabase? = null

    init {
        // Subscribed once, on the io scheduler; each new emission replaces database, so later
        // calls use the newest instance.
        databaseSource
            .subscribeOn(Schedulers.io())
            .subscribe { database = it }
    }

    /**
     * Questions the database for answer_set.id matching [surveyId] and [linkedObjects].
     */
    private fun queryAnswerSetId(
        sqlDatabase: SQLiteDatabase,
        surveyId: String,
        linkedObjects: List<LinkedObject>,
    ): Int? {
        // The survey id condition comes first so that appendFilters can chain its clauses with
        // AND.
        val builder = TableQueryBuilder()
            .setTable(AnswerSetTable.name)
            .setColumns(AnswerSetTable.columns)
            .appendWhere(" ${AnswerSetTable.surveyId} = ? ", surveyId)
        builder.appendFilters(linkedObjects)
        val query = builder.build()
        val cursor = sqlDatabase.query(query)
        // Only the first matching row is read, with column 0 taken as the id; no rows gives null,
        // and use closes the cursor either way.
        return cursor.use { if (it.moveToFirst()) it.getInt(0) else null }
    }

    /**
     * Questions the database for answer_set.id matching [surveyId] and [linkedObjects],
     * inserting a new row if none exists.
     */
    private fun getOrCreateAnswerSetId(
        sqlDatabase: SQLiteDatabase,
        surveyId: String,
        linkedObjects: List<LinkedObject>,
    ): Int? {
        var answerSetId = queryAnswerSetId(sqlDatabase, surveyId, linkedObjects)
        if (answerSetId == null) {
            // insert
            val contentValues = ContentValues()
                .apply { put(AnswerSetTable.surveyId, surveyId) }
            // Only the five listed types set a column, and other types are ignored; a later object
            // of the same type overwrites the earlier value.
            linkedObjects.forEach {
                when(it.type) {
                    LinkedObject.TYPE_ENTITY -> contentValues.put(AnswerSetTable.entityId, it.id)
                    LinkedObject.TYPE_ENTITY_CATEGORY -> contentValues.put(AnswerSetTable.entityCategoryId, it.id)
                    LinkedObject.TYPE_EVENT -> contentValues.put(AnswerSetTable.eventCode, it.id)
                    LinkedObject.TYPE_SESSION_CATEGORY -> contentValues.put(AnswerSetTable.sessionCategoryId, it.id)
                    LinkedObject.TYPE_SESSION -> contentValues.put(AnswerSetTable.sessionId, it.id)
                }
            }
            // insert returns -1 on failure, and in that case answerSetId stays null.
            val insertId = sqlDatabase.insert(AnswerSetTable.name, null, contentValues)
            if (insertId > -1) {
                // The id is read back through the same query rather than taken from insertId; a
                // null result makes callers throw IllegalStateException.
                answerSetId = queryAnswerSetId(sqlDatabase, surveyId, linkedObjects)
            }
        }
        return answerSetId
    }

    /**
     * Saves [surveyAnswer] or replaces all data with [surveyAnswer].
     *
     * Questions the database for the answer_set.id matching the survey and its linked objects or
     * creates a new answer_set.
     *
     * Performs a "replace" operation on answer_survey.
     *
     * Performs a "replace" operation on each answer of [surveyAnswer]
     */
    override fun saveSurvey(surveyAnswer: SurveyAnswer2): Flowable<AnswerResult> {
        val linkedObjects = surveyAnswer.linkedObjects
        // Thrown at call time, before any Flowable exists, so it reaches the caller directly
        // instead of a subscriber.
        if (linkedObjects.isEmpty()) {
            throw IllegalArgumentException("No linked objects provided")
        }
        return createFlowable { emitter ->

            try {
                database?.apply {
                    if (isOpen) {
                        // Rows written below commit only if setTransactionSuccessful is reached;
                        // any exception skips it, and endTransaction then rolls everything back.
                        beginTransaction()
                        try {
                            val answerSetId =
                                getOrCreateAnswerSetId(this, surveyAnswer.surveyId, linkedObjects)
                            if (answerSetId != null) {
                                // replace deletes a conflicting row before inserting, so saving
                                // the same survey again overwrites its answer_survey row; it
                                // returns -1 on failure.
                                val insertId = replace(
                                    AnswerSurveyTable.name,
                                    null,
                                    surveyAnswer.toContentValues(answerSetId)
                                )
                                if (insertId > -1) {
                                    for (answer in surveyAnswer.answers) {
                                        val result = saveAnswer(
                                            this,
                                            answerSetId,
                                            surveyAnswer.surveyId,
                                            surveyAnswer.linkedObjects,
                                            answer)
                                        // An Error with a reason is rethrown, which ends the loop
                                        // and rolls back every row written in this call; an Error
                                        // without a reason is skipped.
                                        if(result is SurveyResult.Error) {
                                            result.reason?.let { throw it }
                                        }
                                    }
                                    // Success carries the input object as given, not a copy read
                                    // back from the database.
                                    emitter.onNext(AnswerResult.Success(listOf(surveyAnswer)))
                                    setTransactionSuccessful()
                                } else throw IllegalStateException("Error saving SurveyAnswer ${surveyAnswer.surveyId}")
                            } else throw IllegalStateException("No valid answer_set.id found")
                        } catch (exception: SQLiteException) {
                            // An SQLiteException is logged and emitted as an error. The
                            // transaction rolls back and the stream then completes.
                            LogUtils.logVerbose(this@apply.toString(), "SQLException:  ${exception.message}")
                            emitter.onNext(AnswerResult.Error(exception))
                        } finally {
                            endTransaction()
                        }
                    }
                }
            } catch(t: IllegalStateException) {
                // Catches the IllegalStateExceptions thrown inside the transaction block; by then
                // endTransaction has already rolled back.
                emitter.onNext(AnswerResult.Error(t))
            } finally {
                // Runs on every path through this block, including when no open database is set.
                emitter.onComplete()
            }
        }
    }

    /**
     * Builds a query for [AnswerTable] for all entries of [answerSetId]
     */
    private fun buildAnswerQuery(answerSetId: String) =
        with(TableQueryBuilder()) {
            setTable(AnswerTable.name)
            setColumns(AnswerTable.columns)
            // answerSetId is a String because getSurveyAnswers reads it from the cursor with
            // getString.
            appendWhere(" ${AnswerTable.answerSetId} = ?", answerSetId)
            build()
        }

    /**
     * Builds a query for [AnswerSurveyTable] using [surveyId] and [linkedObjects].
     */
    private fun buildSurveyAnswerQuery(
        surveyId: String,
        linkedObjects: List<LinkedObject>,
    ) =
        with(TableQueryBuilder()) {
            // The join lets the answer_set filters apply while only answer_survey columns are
            // selected.
            setTable(
                """
            ${AnswerSurveyTable.name} JOIN ${AnswerSetTable.name}
            ON ${AnswerSurveyTable.answerSetId} = ${AnswerSetTable.name}.${AnswerSetTable.id}
            """.trimIndentNewline()
            )

            setColumns(AnswerSurveyTable.columns)
            appendWhere(" ${AnswerSetTable.surveyId} = ? ", surveyId)
            appendFilters(linkedObjects)
            build()
        }

    /**
     * Inserts a row into [AnswerSurveyTable] associated with the entry provided by [answerSetId],
     * keeping an existing row untouched.
     */
    private fun insertAnswerSurvey(sqlDatabase: SQLiteDatabase, answerSetId: Int) {
        with(ContentValues()) {
            put(AnswerSurveyTable.answerSetId, answerSetId)

            // submitted starts at 0 only for a newly created row; with CONFLICT_IGNORE an existing
            // row keeps its stored flag.
            put(AnswerSurveyTable.submitted, false.booleanToInt())
            sqlDatabase.insertWithOnConflict(
                AnswerSurveyTable.name,
                null,
                this@with,
                SQLiteDatabase.CONFLICT_IGNORE
            )
        }
    }

    /**
     * Saves [answer] under the associated [answerSetId]. This method assumes that the relationship
     * [answerSetId] -> ([surveyId] x [linkedObjects]) has already been established. Thus this method
     * updates only the [AnswerTable]
     */
    private fun saveAnswer(
        sqlDatabase: SQLiteDatabase,
        answerSetId: Int,
        surveyId: String,
        linkedObjects: List<LinkedObject>,
        answer: SurveyAnswer<*>
    ) : SurveyResult =
        with(answer.toContentValues(answerSetId)) {
            // toContentValues may return null, which maps to -1 and so to an Error; replace also
            // yields -1 on failure.
            val insertId = this?.let {sqlDatabase.replace(AnswerTable.name, null, this) } ?: -1L
            if (insertId >= 0L) {
                SurveyResult.Success(surveyId, linkedObjects, answer)
            } else {
                SurveyResult.Error(IllegalStateException("Error saving Answer " + answer.surveyItemId))
            }
        }

    /**
     * Saves [answer] for [surveyId] if it exists, or creates a new row.
     *
     * This method also performs the queries and inserts as required to maintain foreign key integrity
     * in the database.
     */
    override fun saveAnswer(
        surveyId: String,
        linkedObjects: List<LinkedObject>,
        answer: SurveyAnswer<*>
    ): Flowable<SurveyResult> {
        if (linkedObjects.isEmpty()) {
            throw IllegalArgumentException("No linked objects provided")
        }
        return createFlowable { emitter ->
            try {
                database?.apply {
                    if (isOpen) {
                        beginTransaction()
                        try {
                            val answerSetId = getOrCreateAnswerSetId(this, surveyId, linkedObjects)
                            if (answerSetId != null) {
                                // Makes sure an answer_survey row exists before the answer is
                                // written, without resetting an existing one.
                                insertAnswerSurvey(this, answerSetId)
                                // An Error from the private saveAnswer is emitted as a value but
                                // does not prevent setTransactionSuccessful, so the answer_set and
                                // answer_survey rows still commit.
                                emitter.onNext(saveAnswer(this, answerSetId, surveyId, linkedObjects, answer))
                                setTransactionSuccessful()
                            } else throw IllegalStateException("No valid answer_set.id found")
                        } catch (exception: SQLiteException) {
                            LogUtils.logVerbose(
                                this@apply.toString(),
                                "SQLException:  ${exception.message}"
                            )
                            // An SQLiteException is handled inside the transaction, while an
                            // IllegalStateException is handled outside it; in both cases
                            // endTransaction runs first and rolls back.
                            emitter.onNext(SurveyResult.Error(exception))
                        } finally {
                            endTransaction()
                        }
                    }
                }
            } catch (t: IllegalStateException) {
                emitter.onNext(SurveyResult.Error(t))
            } finally {
                emitter.onComplete()
            }
        }
    }

    /**
     * Returns a [SurveyAnswer] for [surveyId] and [linkedObjects] or an [AnswerResult] wrapping an
     * [Exception]
     */
    override fun getSurveyAnswers(
        surveyId: String,
        linkedObjects: List<LinkedObject>,
    ) : Flowable<AnswerResult> {
        if (linkedObjects.isEmpty()) {
            throw IllegalArgumentException("No linked objects provided")
        }
        return createFlowable { emitter ->
            database?.apply {
                if (isOpen) {
                    // Both queries run inside the same transaction.
                    beginTransaction()
                    try {
                        // Used when no answer_survey row matches: submitted is false and there are
                        // no answers.
                        val surveyAnswer = SurveyAnswer2(surveyId, linkedObjects, false, emptyList())
                        query(buildSurveyAnswerQuery(surveyId, linkedObjects))
                            .use {
                                // Example: one matching row yields its stored answers, while two
                                // rows for the same filters yield an Error instead of picking one.
                                val result = when(it.count) {
                                    0 -> AnswerResult.Success(listOf(surveyAnswer))
                                    1 -> {
                                        it.moveToFirst()
                                        // Positions 1 and 2 depend on the order of
                                        // AnswerSurveyTable.columns.
                                        val answerSetId = it.getString(1)
                                        val submitted = it.getInt(2).intToBoolean()
                                        val answers = query(buildAnswerQuery(answerSetId))
                                            .use {
                                                // Rows for which toAnswer returns null are dropped
                                                // from the list.
                                                it.generateSequence()
                                                    .mapNotNull { it.toAnswer() }
                                                    .toList()
                                            }
                                        AnswerResult.Success(listOf(SurveyAnswer2(surveyId, linkedObjects, submitted, answers)))
                                    }
                                    else -> errorResult("Invalid number of answer_set.id found")
                                }
                                emitter.onNext(result)
                            }

                        setTransactionSuccessful()
                    } catch (exception: SQLiteException) {
                        // An SQLiteException is only logged here; nothing is emitted, and the
                        // Flowable still completes below.
                        LogUtils.logVerbose(this@apply.toString(), "SQLException:  ${exception.message}")
                    } finally {
                        endTransaction()
                    }
                }
            }
            emitter.onComplete()
        }
    }

    /**
     * Wraps the message in an IllegalStateException, the same exception type that the write paths
     * report.
     */
    private fun errorResult(message: String): AnswerResult.Error {
        return AnswerResult.Error(IllegalStateException(message))
    }

    /**
     * Adds where clause and conditions for [linkedObjects] to an existing [TableQueryBuilder].
     * Session, event, session category and entity category columns without a linked object are
     * matched against an empty string.
     */
    private fun TableQueryBuilder.appendFilters(linkedObjects: List<LinkedObject>) : TableQueryBuilder {
        // Seeding these four keys with null makes their clauses appear even when no linked object
        // supplies them; entityId is added only when an entity object is present, and it comes
        // last because mutableMapOf keeps insertion order.
        val myKeys = mutableMapOf<String, String?>(
            AnswerSetTable.sessionId to null,
            AnswerSetTable.eventCode to null,
            AnswerSetTable.sessionCategoryId to null,
            AnswerSetTable.entityCategoryId to null
        )
        linkedObjects.forEach {
            when(it.type) {
                LinkedObject.TYPE_ENTITY -> myKeys[AnswerSetTable.entityId] = it.id
                LinkedObject.TYPE_ENTITY_CATEGORY -> myKeys[AnswerSetTable.entityCategoryId] = it.id
                LinkedObject.TYPE_EVENT -> myKeys[AnswerSetTable.eventCode] = it.id
                LinkedObject.TYPE_SESSION_CATEGORY -> myKeys[AnswerSetTable.sessionCategoryId] = it.id
                LinkedObject.TYPE_SESSION -> myKeys[AnswerSetTable.sessionId] = it.id
            }
        }
        myKeys.forEach {
            // Example: with only an entity linked, this appends sessionId, eventCode,
            // sessionCategoryId and entityCategoryId each bound to an empty string, followed by
            // entityId bound to the entity's id.
            appendWhere(" AND ${it.key} = ? ", it.value ?: "")
        }
        return this
    }
}
