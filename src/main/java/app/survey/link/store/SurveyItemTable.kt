/*
 * Describes the SQL table for survey items: its column names, their fixed read positions and the
 * CREATE TABLE text returned through the TableDefinition overrides. The index constants follow the
 * order of the columns array and of the CREATE statement. This lets toSurveyItem in SurveyMapperKt
 * read a row by position when the query uses columns as its projection. Each item row stores the
 * id of its parent survey, and deleting that survey cascades to its items.
 */
package app.survey.link.store

import com.selbero.azimov.database.TableDefinition
import cursor.util.trimIndentNewline

public object SurveyItemTable : TableDefinition {
    public val surveyItemTableName: String = "survey_item"

    /*COLUMNS*/
    public val id : String = "id"
    public val title : String = "title"
    public val type : String = "type"
    public val questionType : String = "question_type"
    public val active : String = "active"
    public val position : String = "position"
    public val externalId : String = "external_id"
    public val surveyId : String = "survey_id"
    public val options : String = "options"
    public val parameters : String = "parameters"

    /*INDEXES*/
    public val idIndex : Int = 0
    /**
     * Each index must equal the position of its name in columns; moving one without the other
     * makes cursor reads return the wrong field.
     */
    public val titleIndex : Int = 1
    public val typeIndex : Int = 2
    public val questionTypeIndex : Int = 3
    public val activeIndex : Int = 4
    public val positionIndex : Int = 5
    public val externalIdIndex : Int = 6
    public val surveyIdIndex : Int = 7
    public val optionsIndex : Int = 8
    public val parametersIndex : Int = 9

    /**
     * Projection whose order the index constants assume, e.g. options is tenth, so optionsIndex is
     * 9. Unlike SurveyTable.columns, these names are not prefixed with the table name.
     */
    public val columns: Array<String> = arrayOf(
        id, title, type, questionType, active, position, externalId, surveyId, options, parameters,
    )

    /*TABLE CREATION*/
    private val CREATE_SQL = """
        CREATE TABLE "$surveyItemTableName" (
        "$id" TEXT PRIMARY KEY NOT NULL UNIQUE,
        "$title" TEXT NOT NULL,
        "$type" TEXT NOT NULL,
        "$questionType" TEXT DEFAULT NULL,
        "$active" INTEGER NOT NULL,
        "$position" INTEGER NOT NULL,
        "$externalId" TEXT DEFAULT NULL,
        "$surveyId" TEXT REFERENCES "${SurveyTable.surveyTableName}"("${SurveyTable.id}") ON DELETE CASCADE NOT NULL,
        "$options" TEXT DEFAULT NULL,
        "$parameters" TEXT DEFAULT NULL
        );
        """.trimIndentNewline()

    override fun getName(): String = surveyItemTableName

    override fun getCreateStatement(): String = CREATE_SQL

    /**
     * No upgrade statements are supplied for any starting version.
     */
    override fun getUpgradeStatements(fromVersion: Int): List<String>? = null

    override fun getVersion(): Int = 0
}
