/*
 * Defines the answer_set table, with one row per survey and linking context: event, session,
 * entity and their categories. Answer and answer_survey rows point to a set by its id. The unique
 * constraint over all six link columns allows one set per survey and link combination. Deleting
 * the survey cascades to its sets.
 */
package app.survey.answer.db

import app.survey.link.store.SurveyTable
import com.selbero.azimov.database.TableDefinition
import cursor.util.trimIndentNewline

object AnswerSetTable : TableDefinition {

    const val name = "answer_set"

    override fun getVersion() = 0

    const val id = "id"

    const val surveyId = "survey_id"
    const val eventCode = "event_code"
    const val sessionId = "session_id"
    const val sessionCategoryId = "session_category_id"
    const val entityId = "entity_id"
    const val entityCategoryId = "entity_category_id"

    private val COLUMNS = arrayOf(
        id,
        surveyId, eventCode, sessionId, sessionCategoryId, entityId, entityCategoryId
    )

    val columns = COLUMNS

    /**
     * Link columns default to '' rather than NULL so that absent links still collide in the unique
     * constraint, since SQLite treats NULLs as distinct there.
     */
    private val CREATE_SQL = """
        CREATE TABLE "$name" (
        "$id" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL,
        "$surveyId" TEXT REFERENCES "${SurveyTable.surveyTableName}"("${SurveyTable.id}") ON DELETE CASCADE NOT NULL,
        "$eventCode" TEXT NOT NULL DEFAULT '',
        "$sessionId" INTEGER  NOT NULL DEFAULT '',
        "$sessionCategoryId" INTEGER  NOT NULL DEFAULT '',
        "$entityId" INTEGER  NOT NULL DEFAULT '',
        "$entityCategoryId" INTEGER NOT NULL DEFAULT '',
        CONSTRAINT ${name}_linked UNIQUE ("$surveyId", "$eventCode", "$sessionId", "$sessionCategoryId", "$entityId", "$entityCategoryId")
        );""".trimIndentNewline()

    override fun getCreateStatement() = CREATE_SQL

    override fun getUpgradeStatements(fromVersion: Int): MutableList<String>? = null

    override fun getName() = name

}
