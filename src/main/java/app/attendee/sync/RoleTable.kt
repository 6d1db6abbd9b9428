/*
 * Defines the user_roles table: its column names, their positions in query results, and a create
 * statement that makes id a TEXT primary key. Readers use the index constants with queries that
 * request columns in COLUMNS order.
 */
package app.attendee.sync

import com.selbero.azimov.database.TableDefinition

class RoleTable : TableDefinition {
    companion object {
        private const val TABLE_NAME = "user_roles"
        private const val ID_COLUMN = "id"
        private const val NAME_COLUMN = "name"
        /**
         * These indexes must match the order of COLUMNS, so reordering one requires changing the
         * other.
         */
        private const val ID_INDEX = 0
        private const val NAME_INDEX = 1
        private val COLUMNS = arrayOf(ID_COLUMN, NAME_COLUMN)
        val columns: Array<String> get() = COLUMNS
        val idColumn: String get() = ID_COLUMN
        val idIndex: Int get() = ID_INDEX
        val nameColumn: String get() = NAME_COLUMN
        val nameIndex: Int get() = NAME_INDEX
        val tableName: String get() = TABLE_NAME
    }

    override fun getCreateStatement(): String {
        return "CREATE TABLE '$TABLE_NAME' ('$ID_COLUMN' TEXT PRIMARY KEY, '" +
                "$NAME_COLUMN' TEXT)"
    }

    override fun getName(): String {
        return TABLE_NAME
    }

    /**
     * There are no upgrade statements for any version, so the schema comes only from the create
     * statement.
     */
    override fun getUpgradeStatements(version: Int): MutableList<String> {
        return mutableListOf()
    }

    override fun getVersion(): Int {
        return 0
    }

}
