/*
 * Defines the answer_survey table, which stores a submitted flag per answer set. The unique
 * answer_set_id allows at most one row per set, and that row is removed with the set.
 */
package app.survey.answer.db

import com.selbero.azimov.database.TableDefinition
import cursor.util.trimIndentNewline

object AnswerSurveyTable : TableDefinition {

    const val name = "answer_survey"

    override fun getVersion() = 0

    const val id = "id"
    const val answerSetId = "answer_set_id"
    const val submitted = "submitted"

    // columns are qualified with the table name
    private val COLUMNS = arrayOf(
        "$name.$id", "$name.$answerSetId", "$name.$submitted"
    )

    /**
     * Qualified names stay unambiguous when joined with tables that also have id or answer_set_id
     * columns.
     */
    val columns = COLUMNS

    private val CREATE_SQL = """
        CREATE TABLE "$name" (
        "$id" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL,
        "$answerSetId" INTEGER REFERENCES "${AnswerSetTable.name}"("${AnswerSetTable.id}") ON DELETE CASCADE NOT NULL UNIQUE,
        "$submitted" INTEGER DEFAULT 0 NOT NULL
        );""".trimIndentNewline()

    override fun getCreateStatement() = CREATE_SQL

    override fun getUpgradeStatements(fromVersion: Int): MutableList<String>? = null

    override fun getName() = name

}
