/*
 * Describes the recommendations table for a TableDefinition: its name, version 1, no upgrade
 * statements, and a create statement passed through flattenNewlines. The primary key leaves out
 * object_subtype, so a replace with a new subtype for the same source, id and type overwrites the
 * old row.
 */
package app.recommendations.cache

import app.cursor.trimIndentNewline as flattenNewlines
import com.selbero.azimov.database.TableDefinition

object RecommendationTable : TableDefinition {

    override fun getName(): String = "recommendations"

    override fun getVersion(): Int = 1

    override fun getUpgradeStatements(oldVersion: Int): List<String>? = null

    override fun getCreateStatement(): String = """
        CREATE TABLE ${getName()} (
            source TEXT NOT NULL,
            object_id TEXT NOT NULL,
            object_type TEXT NOT NULL,
            object_subtype TEXT NOT NULL,
            recommendation_type TEXT NOT NULL,
            phrase TEXT,
            recommendation_ids TEXT,
            PRIMARY KEY(source, object_id, object_type)
        );
        """.flattenNewlines()

    /**
     * createQuery selects these columns, so their order sets the cursor indices that fromCursor
     * reads.
     */
    private val columns: Array<String> = arrayOf(
        "source",
        "object_id",
        "object_type",
        "object_subtype",
        "recommendation_type",
        "phrase",
        "recommendation_ids"
    )

    fun getColumns() = columns
}
