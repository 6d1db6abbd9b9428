/*
 * Defines the link table schema through TableDefinition, at version 0 and with no upgrade
 * statements, and names its columns for the store's join and filters.
 */
package app.survey.link.store

import cursor.util.trimIndentNewline
import com.selbero.azimov.database.TableDefinition

object SurveyLinkTable : TableDefinition {

    /**
     * Null means no upgrade statements are supplied for any version.
     */
    override fun getUpgradeStatements(version: Int): MutableList<String>? {
        return null
    }

    override fun getCreateStatement(): String = createTableSql

    override fun getVersion(): Int = 0

    override fun getName(): String = tableName

    val tableName: String = "link"

    val idColumn: String = "id"

    val surveyIdColumn: String = "survey_id"

    val activeColumn: String = "active"

    val objectIdColumn: String = "object_id"

    val objectTypeColumn : String = "object_type"

    /**
     * survey_id must reference an existing survey, and its links are deleted with it whenever
     * SQLite enforces foreign keys. Object id and type are required, so every link row names an
     * object.
     */
    private val createTableSql: String = """
        CREATE TABLE "$tableName" (
        "$idColumn" TEXT PRIMARY KEY NOT NULL UNIQUE,
        "$surveyIdColumn" TEXT REFERENCES "${SurveyTable.surveyTableName}"("${SurveyTable.id}") ON DELETE CASCADE NOT NULL,
        "$activeColumn" INTEGER NOT NULL,
        "$objectIdColumn" TEXT NOT NULL,
        "$objectTypeColumn" TEXT NOT NULL
        );
        """.trimIndentNewline()

}
