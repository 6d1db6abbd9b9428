/*
 * Defines the answer table, with one row per answered survey item in an answer set. Each row
 * stores the value as text plus a type tag used to rebuild it. The unique pair of set and item
 * makes a second answer for the same item conflict. Deleting the set or the item removes its
 * answers.
 */
package app.survey.answer.db

import app.survey.link.store.SurveyItemTable
import com.selbero.azimov.database.TableDefinition
import cursor.util.trimIndentNewline

object AnswerTable : TableDefinition {

    const val name = "answer"

    override fun getVersion() = 0

    const val id = "id"
    const val answerId = "answer_id"
    const val answerSetId = "answer_set_id"
    const val surveyItemId = "survey_item_id"
    const val value = "value"
    const val type = "type"

    /**
     * Tags written by toContentValues and matched by Cursor.toAnswer.
     */
    const val TYPE_TEXT = "text"
    const val TYPE_NUMBER = "number"
    const val TYPE_ARRAY = "array"

    private val COLUMNS = arrayOf(
        id, answerId, answerSetId, surveyItemId, type, value
    )

    /**
     * Order matters, because toAnswer reads the cursor by these positions.
     */
    val columns = COLUMNS

    private val CREATE_SQL = """
        CREATE TABLE "$name" (
        "$id" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL,
        "$answerId" TEXT DEFAULT NULL,
        "$answerSetId" INTEGER NOT NULL REFERENCES "${AnswerSetTable.name}"("${AnswerSetTable.id}") ON DELETE CASCADE,
        "$surveyItemId" TEXT NOT NULL REFERENCES "${SurveyItemTable.surveyItemTableName}"("${SurveyItemTable.id}") ON DELETE CASCADE,
        "$type" TEXT NOT NULL,
        "$value" TEXT DEFAULT NULL,
        CONSTRAINT ${AnswerSetTable.name}_survey_item UNIQUE ("$answerSetId", "$surveyItemId")
        );""".trimIndentNewline()

    override fun getCreateStatement() = CREATE_SQL

    override fun getUpgradeStatements(fromVersion: Int): MutableList<String>? = null

    override fun getName() = name

}
