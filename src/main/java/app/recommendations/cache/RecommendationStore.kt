/*
 * Keeps recommendations in a SQLCipher table and exposes them as RxJava streams. The constructor
 * subscribes to a database observable and keeps the latest database it emits in a field. Each
 * operation reads that field when subscribed, and completes with no items if it is null or closed.
 * Queries and deletes build the same WHERE clause, so a clear and a query with equal arguments
 * cover the same rows. Saving clears the matching rows first, then writes each recommendation
 * inside a transaction; replaceRecommendations collects a stream into a list, saves it, and
 * re-emits the items one by one.
 */
package app.recommendations.cache

import android.content.ContentValues
import app.cursor.generateSequence as cursorSequence
import app.extensions.closeCursor
import app.extensions.query
import recommendations.Recommendation
import recommendations.RecommendationObjectType
import com.selbero.azimov.util.LogUtils
import com.selbero.azimov.util.QueryBuilder
import io.reactivex.Completable
import io.reactivex.CompletableOnSubscribe
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

class RecommendationStore(private val databaseObservable: Observable<SQLiteDatabase>) : RecommendationRepository {

    /**
     * Null until the observable first emits; later emissions overwrite it.
     */
    private var database: SQLiteDatabase? = null

    init {
        // keep the database from every emission of the observable
        databaseObservable
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer<SQLiteDatabase> { database = it })
    }

    /**
     * Turns the list that saveRecommendations emits back into single items.
     */
    private object ListToObservable : Function<List<Recommendation>, Observable<Recommendation>> {
        override fun apply(t: List<Recommendation>): Observable<Recommendation> {
            return Observable.fromIterable(t)
        }
    }

    private inner class QueryOnSubscribe(
        private val source: String?,
        private val objectTypes: List<RecommendationObjectType>
    ) : ObservableOnSubscribe<Recommendation> {

        override fun subscribe(e: ObservableEmitter<Recommendation>) {

            // A local copy, so the checks and every later call see the same instance even if the
            // field changes.
            val database = database

            if (database == null || !database.isOpen) {
                e.onComplete()
                return
            }

            var cursor: Cursor? = null

            database.beginTransaction()

            try {

                val queryCursor = database.query(createQuery(source, objectTypes))
                cursor = queryCursor

                // After disposal the remaining rows are still walked but no longer read or
                // emitted.
                queryCursor.cursorSequence()
                    .filter { e.isDisposed.not() }
                    .map { queryCursor.fromCursor() }
                    .forEach { e.onNext(it) }

                database.setTransactionSuccessful()
            } catch (se: SQLiteException) {
                // The error is only logged; rows already emitted stay delivered and the stream
                // still completes normally.
                LogUtils.logVerbose(database.toString(), "SQLException:  ${se.message}")
            } finally {
                // Runs after success or error: it ends the transaction, closes the cursor, then
                // completes the emitter.
                database.endTransaction()
                cursor?.closeCursor()
                e.onComplete()
            }
        }
    }

    /**
     * Ordering by rowid returns the rows in insertion order.
     */
    private fun createQuery(source: String?, objectTypes: List<RecommendationObjectType>): QueryBuilder {

        val queryBuilder = QueryBuilder.TableQueryBuilder()
        queryBuilder.setTable(RecommendationTable.getName())
        queryBuilder.setColumns(RecommendationTable.getColumns())
        queryBuilder.setOrderBy("rowid")

        val selection = createSelection(source, objectTypes)

        queryBuilder.appendWhere(selection.first, *selection.second)

        return queryBuilder.build()
    }

    // WHERE clause and its arguments for the given source and object types
    private fun createSelection(
        source: String?,
        objectTypes: List<RecommendationObjectType>
    ): Pair<String, Array<String>> {
        // Example: source "feed" with types (movie, no subtype) and (show, hd) gives "source = ?
        // AND ((object_type = ?) OR (object_type = ? AND object_subtype = ?))" and the arguments
        // feed, movie, show, hd. A blank source and an empty list give an empty string and no
        // arguments.
        val params: MutableList<String> = mutableListOf()
        var selection = ""
        (if (source.isNullOrBlank()) null else source)?.also {
            selection += "source = ?"
            params.add(it)
        }

        if (objectTypes.isNotEmpty()) {
            // " AND " is added only when a source clause already exists.
            selection = (if (selection.isNullOrBlank()) selection else "$selection AND ") + "("
            objectTypes.forEachIndexed { index, type ->
                if (index > 0) selection += " OR "
                selection += "(object_type = ?"

                params.add(type.type)

                type.subtype.let { subtype ->
                    if (subtype.isNullOrBlank()) {
                        null
                    } else {
                        subtype.also { value ->
                            selection += " AND object_subtype = ?"
                            params.add(value)
                        }
                    }

                }

                selection += ")"
                // Closes the outer parenthesis after the last type.
                if (index == objectTypes.size - 1) selection += ")"
            }
        }

        return Pair(selection, params.toTypedArray())
    }

    override fun clearRecommendations(
        source: String?,
        objectTypes: List<RecommendationObjectType>
    ): Completable = Completable.create(CompletableOnSubscribe { e ->

        val db = database
        // A missing or closed database is treated as nothing to delete.
        if (db == null || !db.isOpen) {
            e.onComplete()
            return@CompletableOnSubscribe
        }

        val (selectionString, selectionArgs) = createSelection(source, objectTypes)

        // An exception thrown here is not caught locally, so Completable.create delivers it as an
        // error.
        db.delete("recommendations", selectionString, selectionArgs)

        e.onComplete()
    })

    private fun toContentValues(recommendation: Recommendation, source: String?): ContentValues {

        val values = ContentValues()
        // The source may be null here, even though the column is NOT NULL.
        values.put("source", source)
        values.put("object_id", recommendation.objectId)
        values.put("object_type", recommendation.objectType.type)
        // object_subtype is NOT NULL, so a missing subtype is stored as the type: (movie, null) is
        // stored with subtype "movie".
        values.put("object_subtype", recommendation.objectType.subtype ?: recommendation.objectType.type)
        values.put("recommendation_type", recommendation.recommendationType)
        values.put("phrase", recommendation.recommendationPhrase)
        // The ids are joined with commas, and fromCursor splits them back on the same character.
        values.put("recommendation_ids", recommendation.recommendationIds.joinToString(","))
        return values
    }

    private fun Cursor.fromCursor(): Recommendation {

        // The indices follow the column order in RecommendationTable; index 0, the source, is not
        // read.
        val objectId = getString(1)
        val objectType = getString(2)
        val objectSubType = getString(3)
        val recommendationType = getString(4)
        val phrase = getString(5)
        val recommendations = getString(6)?.split(",") ?: emptyList()

        val type = RecommendationObjectType(objectType, objectSubType)

        return Recommendation(objectId, type, recommendationType, phrase, recommendations)
    }

    /**
     * Clears the rows for this source and these types, then writes the list. Replace overwrites a
     * row with the same primary key.
     */
    fun saveRecommendations(
        source: String,
        objectTypes: List<RecommendationObjectType>,
        recommendations: List<Recommendation>
    ): Observable<List<Recommendation>> {

        val saveRecos = Observable.create(ObservableOnSubscribe<List<Recommendation>> { e ->

            val db = database
            if (db == null || !db.isOpen) {
                e.onComplete()
                return@ObservableOnSubscribe
            }

            db.beginTransaction()

            try {
                recommendations.map { recommendation ->
                    toContentValues(recommendation, source)
                }.forEach { cv ->
                    db.replace(RecommendationTable.getName(), null, cv)
                }

                // The list is emitted before the transaction is marked successful; if a write
                // throws first, nothing is emitted and the transaction rolls back.
                e.onNext(recommendations)

                db.setTransactionSuccessful()
            } catch (se: SQLiteException) {
                LogUtils.logVerbose("$db", "SQLException:  ${se.message}")
            } finally {
                db.endTransaction()
            }

            // Completes whether the writes succeeded or only logged an error.
            e.onComplete()
        })

        // andThen subscribes to the save only after the clear completes; an error from the clear
        // skips the save.
        return clearRecommendations(source, objectTypes).andThen(saveRecos)
    }

    /**
     * Waits for the upstream to complete. An empty upstream still clears the matching rows, saves
     * an empty list and emits nothing.
     */
    override fun replaceRecommendations(
        source: String,
        objectTypes: List<RecommendationObjectType>,
        recommendations: Observable<Recommendation>
    ): Observable<Recommendation> = recommendations.toList()
        .toObservable()
        .flatMap { recList ->

            saveRecommendations(source, objectTypes, recList)
        }.flatMap(ListToObservable)

    /**
     * Each subscription runs a new query against the current database.
     */
    override fun queryRecommendations(source: String?, objectTypes: List<RecommendationObjectType>): Observable<Recommendation> = Observable.create(QueryOnSubscribe(source, objectTypes))
}
