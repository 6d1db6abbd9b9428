/*
 * Runs a query builder's SQL with its arguments on the database and returns the cursor.
 */
package app.extensions

import com.selbero.azimov.util.QueryBuilder
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase

/**
 * Executes a query object
 */
fun SQLiteDatabase.query(query: QueryBuilder): Cursor {
    return rawQuery(query.sql, query.args)
}
