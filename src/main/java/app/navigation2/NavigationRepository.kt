/*
 * Reads navigation sections, roles and items from an SQLCipher database and streams them row by
 * row as Flowables. Each observe method checks the database when it is called and returns an empty
 * stream if the database is missing or closed. On subscription it opens a transaction, runs one of
 * the three lazily built queries, maps each cursor row through toSection, toRole or toItem, and
 * emits the result. The finally block ends the transaction, closes the cursor and completes the
 * stream, so an SQLiteException ends in a normal completion after a log line rather than an error.
 */
package app.navigation2

import android.net.Uri
import app.extensions.closeCursor
import app.extensions.query
import com.selbero.azimov.util.LogUtils
import com.selbero.azimov.util.QueryBuilder
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

/**
 * A null or closed database makes every observe method return an empty Flowable.
 */
class NavigationRepository(private val database: SQLiteDatabase?) : NavigationDataSource {

    /**
     * Built once on first use. It keeps rows whose device key is 'all' or contains 'android' in
     * any case, so 'iOS,Android' matches, and orders them by the sort key.
     */
    val navigationItemQuery: QueryBuilder by lazy {
        QueryBuilder.TableQueryBuilder().setTable(NavMenuKeys.getNavigationKeyName()).setColumns(NavMenuKeys.getKeys())
            .appendWhere("LOWER(${NavMenuKeys.getNavigationKey()}) = 'all' OR LOWER(${NavMenuKeys.getNavigationKey()}) LIKE '%android%'")
            .setOrderBy(NavMenuKeys.getSortOrderKey())
            .build()
    }

    /**
     * Uses the same device filter as the item query. The device and sort_order columns are
     * filtered and ordered on but not selected.
     */
    val navigationSectionQuery: QueryBuilder by lazy {
        QueryBuilder.TableQueryBuilder().setTable(NavigationSectionTable.tableName)
            .setColumns(NavigationSectionTable.columns)
            .appendWhere("LOWER(${NavigationSectionTable.columnDevice}) = 'all' OR LOWER(${NavigationSectionTable.columnDevice}) LIKE '%android%'")
            .setOrderBy(NavigationSectionTable.sortOrderColumn)
            .build()
    }

    /**
     * Has no filter or ordering, so every role row is read in whatever order the database returns.
     */
    val navigationRoleQuery: QueryBuilder by lazy {
        QueryBuilder.TableQueryBuilder().setTable(NavigationRoleTable.tableName)
            .setColumns(NavigationRoleTable.columns)
            .build()
    }

    /**
     * The open check runs when the Flowable is built, not on subscribe, so a database that closes
     * afterwards is not checked again.
     */
    override fun observeSections(): Flowable<NavigationSection> = if (database != null && database.isOpen) {
        // BUFFER keeps every unconsumed row in memory when the subscriber is slower than the
        // cursor loop.
        Flowable.create({ subscriber ->

            database.beginTransaction()

            var cursor: Cursor? = null

            try {
                cursor = database.query(navigationSectionQuery)

                // Rows are still read and mapped after cancellation; the filter only stops them
                // from being emitted. Mapping must stay lazy because asSequence hands back the
                // same cursor for every row, so collecting first would leave every element
                // pointing past the last row.
                cursor.asSequence().map { toSection(it) }
                    .filter { !subscriber.isCancelled }
                    .forEach { subscriber.onNext(it) }

                database.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                LogUtils.logVerbose(database.toString(), "SQLException:  ${e.message}")
            } finally {
                database.endTransaction()
                cursor?.closeCursor()

                // This runs even after a caught SQLiteException, so subscribers see completion
                // with some rows or none.
                subscriber.onComplete()
            }
        }, BackpressureStrategy.BUFFER)
    } else {
        Flowable.empty()
    }

    override fun observeItems(): Flowable<NavigationItem> = if (database != null && database.isOpen) {
        Flowable.create({ subscriber ->

            database.beginTransaction()

            var cursor: Cursor? = null

            try {
                cursor = database.query(navigationItemQuery)

                // Items whose link is null or empty are dropped, because a null link is read as an
                // empty string before parsing.
                cursor.asSequence().map { toItem(it) }
                    .filterNot { subscriber.isCancelled }
                    .filter { it.linkUri.toString().isNotEmpty() }
                    .forEach { subscriber.onNext(it) }

                database.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                LogUtils.logVerbose(database.toString(), "SQLException:  ${e.message}")
            } finally {
                database.endTransaction()
                cursor?.closeCursor()

                subscriber.onComplete()
            }
        }, BackpressureStrategy.BUFFER)
    } else {
        Flowable.empty()
    }

    override fun observeRoles(): Flowable<NavigationRole> = if (database != null && database.isOpen) {
        Flowable.create({ subscriber ->

            database.beginTransaction()

            var cursor: Cursor? = null

            try {
                cursor = database.query(navigationRoleQuery)

                cursor.asSequence().map { toRole(it) }
                    .filter { !subscriber.isCancelled }
                    .forEach { subscriber.onNext(it) }

                database.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                LogUtils.logVerbose(database.toString(), "SQLException:  ${e.message}")
            } finally {
                database.endTransaction()
                cursor?.closeCursor()

                subscriber.onComplete()
            }
        }, BackpressureStrategy.BUFFER)
    } else {
        Flowable.empty()
    }

    // Yields the same cursor once per row until it runs out of rows
    private fun Cursor.asSequence(): Sequence<Cursor> =
        generateSequence { if (moveToNext()) this else null }

    private fun toItem(cursor: Cursor): NavigationItem {
        val id = cursor.getInt(NavMenuKeys.getSerialIndex())
        val sectionId = cursor.getInt(NavMenuKeys.getSectionRefIndex())
        // Null text columns become empty strings, so the item never holds a null string.
        val icon = cursor.getString(NavMenuKeys.getIconIndex()) ?: ""
        val title = cursor.getString(NavMenuKeys.getTitleIndex()) ?: ""
        val linkUrl = cursor.getString(NavMenuKeys.getLinkUrlIndex()) ?: ""
        val options = cursor.getString(NavMenuKeys.getOptionsIndex()) ?: ""
        val uri = Uri.parse(linkUrl)

        return NavigationItem(id, sectionId, icon, title, uri, options)
    }

    private fun toRole(cursor: Cursor): NavigationRole {
        // These indexes are positions in NavigationRoleTable.columns, the query's projection, not
        // the table's own column order.
        val id = cursor.getInt(NavigationRoleTable.idIndex)
        val navId = cursor.getInt(NavigationRoleTable.navigationIdIndex)
        val roleId = cursor.getInt(NavigationRoleTable.roleIdIndex)

        return NavigationRole(id, navId, roleId)
    }

    private fun toSection(cursor: Cursor): NavigationSection {
        val id = cursor.getInt(NavigationSectionTable.idIndex)
        val name = cursor.getString(NavigationSectionTable.nameIndex) ?: ""
        // Only a stored 1 counts as pinned; 0, 2 or any other value gives false.
        val pinned = cursor.getInt(NavigationSectionTable.pinnedIndex) == 1

        return NavigationSection(id, name, pinned)
    }
}
