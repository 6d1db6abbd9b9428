/*
 * Stores Role rows in the user_roles table of a SQLCipher database and exposes them as Rx streams.
 * If the database is null or closed, each method returns an empty stream or false without touching
 * it. Saving and deleting run inside one transaction, which is committed only if every statement
 * succeeds. Reading streams cursor rows, and the stream completes even when the query fails with
 * an SQLiteException, which is only logged.
 */
package app.attendee.sync

import android.content.ContentValues
import android.database.Cursor
import com.selbero.azimov.util.CursorUtils
import com.selbero.azimov.util.LogUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import net.sqlcipher.SQLException
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

class DefaultRoleStore(
        val database: SQLiteDatabase?
) : RoleStore {
    companion object {
        val TAG = "DefaultRoleStore"
    }

    override fun saveRoles(roleList: List<Role>): Flowable<Role> {
        val db = database ?: return Flowable.empty()
        if (!db.isOpen) {
            return Flowable.empty()
        }

        // BUFFER holds every emitted role when the downstream requests fewer items than the loop
        // produces.
        return Flowable.create<Role>({ subscriber ->
            var failure: SQLException? = null
            db.beginTransaction()
            try {
                for (nextRole in roleList) {
                    val values = ContentValues()
                    values.put(RoleTable.idColumn, nextRole.id)
                    values.put(RoleTable.nameColumn, nextRole.name)
                    // replace inserts or overwrites the row whose id matches, because id is the
                    // primary key, so for duplicate ids in roleList the last name wins.
                    db.replace(RoleTable.tableName, null, values)
                    when {
                        // Each role is emitted before the commit, so on a rollback subscribers
                        // have already received roles that were not kept.
                        !subscriber.isCancelled -> subscriber.onNext(nextRole)
                    }
                }
                db.setTransactionSuccessful()
            } catch (ex: SQLException) {
                LogUtils.logVerbose(TAG, "SQLException: ${ex.message}")
                // The exception is kept so that it can be reported after the transaction has been
                // ended in finally.
                failure = ex
            } finally {
                db.endTransaction()
                // Completion is signalled after a commit; a rollback is signalled with onError.
                if (failure != null) subscriber.onError(failure) else subscriber.onComplete()
            }
        }, BackpressureStrategy.BUFFER)
    }

    override fun deleteAllRoles(): Single<Boolean> {
        val db = database ?: return Single.just(false)
        if (!db.isOpen) {
            return Single.just(false)
        }

        // Failures are never sent as errors: a failed delete rolls back and emits false instead.
        return Single.create<Boolean> { subscriber ->
            var success = false
            db.beginTransaction()
            try {
                // A null where clause removes every row in the table.
                db.delete(RoleTable.tableName, null, null)
                db.setTransactionSuccessful()
                // Set only after setTransactionSuccessful, so true means the delete was marked for
                // commit.
                success = true
            } catch (ex: SQLException) {
                LogUtils.logVerbose(TAG, "SQLException: ${ex.message}")
            } finally {
                db.endTransaction()
                subscriber.onSuccess(success)
            }
        }

    }

    override fun getRoles(): Flowable<Role> {
        val db = database ?: return Flowable.empty()
        if (!db.isOpen) {
            return Flowable.empty()
        }

        return Flowable.create<Role>( { subscriber ->
            var cursor: Cursor? = null
            try {
                // Selects the columns in RoleTable.columns order, which is the order that idIndex
                // 0 and nameIndex 1 rely on.
                cursor = db.query(RoleTable.tableName,
                        RoleTable.columns,
                        null,
                        null,
                        null,
                        null,
                        null)
                while (cursor.moveToNext()) {
                    val id = cursor.getString(RoleTable.idIndex)
                    val name = cursor.getString(RoleTable.nameIndex)
                    // Rows with a null id or null name are skipped and not emitted.
                    when {
                        (id != null && name != null && !subscriber.isCancelled) -> subscriber.onNext(Role(id, name))
                    }
                }
            } catch (ex: SQLiteException) {
                LogUtils.logVerbose(TAG, "SQLException:  ${ex.message}")
            } finally {
                // The cursor may still be null if query threw, and it is closed before completion
                // is signalled.
                CursorUtils.close(cursor)
                subscriber.onComplete()
            }
        }, BackpressureStrategy.BUFFER)
    }
}
