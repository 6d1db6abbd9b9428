/*
 * Converts between survey model objects and database rows. Cursor extensions build Survey and
 * RawSurveyItem from the current row using the column indexes of SurveyTable and SurveyItemTable.
 * The toContentValues extensions turn Survey, SurveyLink and RawSurveyItem into values keyed by
 * column name for inserts or updates. Booleans are written as integers with booleanToInt and read
 * back with intToBoolean. Survey rows hold no items, so the caller groups items by survey id and
 * passes that map to toSurvey.
 */
package app.survey.link.store

import android.content.ContentValues
import cursor.util.booleanToInt
import cursor.util.intToBoolean
import net.sqlcipher.Cursor
import survey.item.RawSurveyItem
import survey.item.Survey
import survey.item.SurveyItem
import survey.item.SurveyLink

/**
 * The cursor must already be on a row, and its projection must be ordered like
 * SurveyTable.columns. A survey whose id has no entry in surveyItemsLookup gets an empty list
 * rather than null.
 */
public fun Cursor.toSurvey(surveyItemsLookup: Map<String, List<SurveyItem>>): Survey {
    // Read once and used both as the survey's id and as the lookup key for its items.
    val id = getString(SurveyTable.idIndex)
    return Survey(
        id = id,
        title = getString(SurveyTable.titleIndex),
        active = getInt(SurveyTable.activeIndex).intToBoolean(),
        externalId = getString(SurveyTable.externalIdIndex),
        version = getString(SurveyTable.versionIndex),
        type = getString(SurveyTable.typeIndex),
        linkType = getString(SurveyTable.linkTypeIndex),
        linkParent = getString(SurveyTable.linkParentIndex),
        visible = getInt(SurveyTable.visibleIndex).intToBoolean(),
        items = surveyItemsLookup[id] ?: listOf()
    )
}

/**
 * Keys are the bare SurveyTable column names, not the table-prefixed names in SurveyTable.columns.
 * Items are not written here; each one is stored separately as a SurveyItemTable row.
 */
public fun Survey.toContentValues(): ContentValues {
    val contentValues = ContentValues()
    contentValues.put(SurveyTable.id, id)
    contentValues.put(SurveyTable.title, title)
    contentValues.put(SurveyTable.active, active.booleanToInt())
    contentValues.put(SurveyTable.externalId, externalId)
    contentValues.put(SurveyTable.version, version)
    contentValues.put(SurveyTable.type, type)
    contentValues.put(SurveyTable.linkType, linkType)
    contentValues.put(SurveyTable.linkParent, linkParent)
    contentValues.put(SurveyTable.visible, visible.booleanToInt())
    return contentValues
}

/*SURVEY LINK*/
public fun SurveyLink.toContentValues(): ContentValues {
    // Writes the five link fields, with active stored as an integer.
    val contentValues = ContentValues()
    contentValues.put(SurveyLinkTable.idColumn, id)
    contentValues.put(SurveyLinkTable.surveyIdColumn, surveyId)
    contentValues.put(SurveyLinkTable.activeColumn, active.booleanToInt())
    contentValues.put(SurveyLinkTable.objectIdColumn, objectId)
    contentValues.put(SurveyLinkTable.objectTypeColumn, objectType)
    return contentValues
}

/*SURVEY ITEM*/
public fun RawSurveyItem.toContentValues(): ContentValues {
    // surveyId fills the column that references the survey table's id, which ties the item to its
    // parent survey.
    val contentValues = ContentValues()
    contentValues.put(SurveyItemTable.id, id)
    contentValues.put(SurveyItemTable.title, title)
    contentValues.put(SurveyItemTable.type, type)
    contentValues.put(SurveyItemTable.questionType, questionType)
    contentValues.put(SurveyItemTable.active, active.booleanToInt())
    contentValues.put(SurveyItemTable.position, position)
    contentValues.put(SurveyItemTable.externalId, externalId)
    contentValues.put(SurveyItemTable.surveyId, surveyId)
    contentValues.put(SurveyItemTable.options, options)
    contentValues.put(SurveyItemTable.parameters, parameters)
    return contentValues
}

/**
 * Reads by SurveyItemTable index positions, so the query projection must list columns in the order
 * of SurveyItemTable.columns. position is read as an int, and active goes through intToBoolean.
 */
public fun Cursor.toSurveyItem(): RawSurveyItem =
    RawSurveyItem(
        id = getString(SurveyItemTable.idIndex),
        title = getString(SurveyItemTable.titleIndex),
        type = getString(SurveyItemTable.typeIndex),
        questionType = getString(SurveyItemTable.questionTypeIndex),
        active = getInt(SurveyItemTable.activeIndex).intToBoolean(),
        position = getInt(SurveyItemTable.positionIndex),
        externalId = getString(SurveyItemTable.externalIdIndex),
        surveyId = getString(SurveyItemTable.surveyIdIndex),
        options = getString(SurveyItemTable.optionsIndex),
        parameters = getString(SurveyItemTable.parametersIndex)
    )
