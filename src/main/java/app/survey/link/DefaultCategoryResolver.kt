/*
 * Resolves category objects from the encrypted database in three ways: entity categories from an
 * EventType category cursor, session categories from an Event2's category serials, and event type
 * categories from a recursive SQL query over the category tree. Each result wraps a serial string
 * in a LinkedObjectDto whose type names where it came from. The two cursor-based methods read only
 * column 0 and drop rows where it is null.
 */
package app.survey.link

import cursor.util.generateSequence
import app.extensions.closeCursor
import app.extensions.query
import app.survey.dto.LinkedObjectDto
import com.selbero.azimov.model.DatabaseManager
import com.selbero.azimov.model.Event2
import com.selbero.azimov.model.EventType
import com.selbero.azimov.util.LogUtils
import com.selbero.azimov.util.QueryBuilder
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteException

open class DefaultCategoryResolver : CategoryResolver {
    override fun entityCategories(id: Long): List<LinkedObjectDto> {
        // Rows whose first column is null are skipped by mapNotNull, so the list can be shorter
        // than the cursor's row count.
        val cursor = EventType(id).categoryCursor
        try {
            return cursor.generateSequence()
                    .mapNotNull { cursor.getString(0)?.let { serial -> LinkedObjectDto("entity_category", serial) } }
                    .toList()
        } finally {
            // only close the cursor if it is still open
            cursor?.takeIf { !it.isClosed }?.close()
        }
    }


    override fun sessionCategories(id: Long) =
            Event2(id)
                    .categorySerials
                    .map { LinkedObjectDto("session_category", it) }

    override fun eventTypeCategories(id: Long): List<LinkedObjectDto> {

        // The recursive CTE starts from the categories linked directly to the event type and keeps
        // adding each one's parent_ref; the outer select keeps only ancestors whose parent_ref is
        // 0, the roots. Example: a type linked to category 7, whose parent_ref is 3, where
        // category 3 has parent_ref 0, yields serial 3.
        val categoryQuery = """
            WITH recursive
                ancestor_of(parent) AS
                    (SELECT event_type_category FROM event_type_event_type_category_links WHERE event_type = ?
                    UNION SELECT parent_ref FROM event_type_category, ancestor_of
                    WHERE event_type_category.serial = ancestor_of.parent)
                SELECT serial FROM event_type_category
                WHERE serial IN ancestor_of AND parent_ref = 0
        """.trimIndent()

        val categoryQueryBuilder = QueryBuilder(categoryQuery).apply {
            addArg(id.toString())
        }

        val responseDataList = mutableListOf<LinkedObjectDto>()
        var cursor: Cursor? = null

        // With no open database the query is skipped and an empty list is returned.
        DatabaseManager.getOpenDatabase()?.database?.let { sqlCipherDatabase ->
            if (sqlCipherDatabase.isOpen) {

                //noinspection Java2KotlinMigration
                sqlCipherDatabase.beginTransaction()

                try {
                    cursor = sqlCipherDatabase.query(categoryQueryBuilder)
                    cursor?.let { curs ->
                        curs.generateSequence()
                                .mapNotNull { it.getString(0)?.let { id2 -> LinkedObjectDto("entity_category", id2) } }
                                .toList().let {
                                    responseDataList.addAll(it)
                                }
                    }

                    //noinspection Java2KotlinMigration
                    sqlCipherDatabase.setTransactionSuccessful()
                } catch (exc: SQLiteException) {
                    // Query failures are only logged; the method returns the list as it stands,
                    // and the transaction ends without being marked successful.
                    LogUtils.logVerbose(sqlCipherDatabase.toString(), "SQLException:  ${exc.message}")
                } finally {
                    //noinspection Java2KotlinMigration
                    sqlCipherDatabase.endTransaction()
                    // The cursor is closed after the transaction ends, and only if the query
                    // produced one.
                    cursor?.closeCursor()
                }
            }
        }

        return responseDataList
    }
}
