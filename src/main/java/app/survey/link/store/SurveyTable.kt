/*
 * Defines the survey table: its bare column names, their read positions, a table-prefixed
 * projection and the CREATE TABLE text returned by the TableDefinition methods. toSurvey in
 * SurveyMapperKt reads rows through these index constants. For that reason the prefixed columns
 * array keeps the same order as the indexes. The prefix keeps the projection unambiguous when
 * survey is joined with tables that share names such as id or title.
 */
package app.survey.link.store

import com.selbero.azimov.database.TableDefinition
import cursor.util.trimIndentNewline

public object SurveyTable : TableDefinition{
    public val surveyTableName: String = "survey"

    /*COLUMNS*/
    public val id : String = "id"
    public val title : String = "title"
    public val active : String = "active"
    public val externalId : String = "external_id"
    public val version : String = "version"
    public val type : String = "type"
    public val linkType : String = "link_type"
    public val linkParent : String = "link_parent"
    public val visible : String = "visible"

    /*INDEXES*/
    public val idIndex : Int = 0
    /**
     * Indexes follow the order of columnNames, from id at 0 to visible at 8.
     */
    public val titleIndex : Int = 1
    public val activeIndex : Int = 2
    public val externalIdIndex : Int = 3
    public val versionIndex : Int = 4
    public val typeIndex : Int = 5
    public val linkTypeIndex : Int = 6
    public val linkParentIndex : Int = 7
    public val visibleIndex : Int = 8

    /**
     * Mapped below into the public columns in the same order, each name prefixed with the table
     * name, e.g. title becomes survey.title.
     */
    private val columnNames : Array<String> = arrayOf(
        id,
        title,
        active,
        externalId,
        version,
        type,
        linkType,
        linkParent,
        visible
    )

    /*WHEN JOINING CURSOR WILL MAKE COLUMN NAME SHARED WITH OTHER TABLES:*/
    public val columns: Array<String> =
        columnNames.map { ColumnName ->  "$surveyTableName.$ColumnName" }
            .toTypedArray()

    // eg: SELECT survey.id, survey.title ...etc

    /*TABLE CREATION*/
    private val CREATE_SQL = """
        CREATE TABLE '$surveyTableName' (
        '$id' TEXT PRIMARY KEY NOT NULL UNIQUE,
        '$title' TEXT NOT NULL,
        '$active' INTEGER NOT NULL,
        '$externalId' TEXT DEFAULT NULL,
        '$version' TEXT NOT NULL,
        '$type' TEXT NOT NULL,
        '$linkType' TEXT NOT NULL,
        '$linkParent' TEXT DEFAULT NULL,
        '$visible' INTEGER NOT NULL
        );
        """.trimIndentNewline()

    override fun getName(): String = surveyTableName

    override fun getCreateStatement(): String = CREATE_SQL

    /**
     * No upgrade statements are supplied for any starting version.
     */
    override fun getUpgradeStatements(fromVersion: Int): List<String>? = null

    override fun getVersion(): Int = 0
}
