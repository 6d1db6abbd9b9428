/*
 * Maps the Gson-bound sync response types into the app's survey models. Each response survey
 * becomes a Survey whose items are first turned into RawSurveyItem values and then passed through
 * a SurveyItemConverter, and each link becomes a SurveyLink tagged with its survey id.
 */
package survey.remote.sync

import com.google.gson.Gson
import survey.item.RawSurveyItem
import survey.item.Survey
import survey.item.SurveyItemConverter
import survey.item.SurveyLink
import survey.remote.sync.SurveysSyncResponse.Data.Survey.Item
import survey.remote.sync.SurveysSyncResponse.Data.Survey.Link

private val gson = Gson()

fun Link.toLink(surveyId: String): SurveyLink =
    SurveyLink(id, surveyId, !isDeleted, objectId, objectType)

fun SurveysSyncResponse.Data.Survey.toSurvey(
    dataVersion: String?,
    surveyItemTransformer: SurveyItemConverter
): Survey {
    // The index is the item's position in the response list, so the server's order is kept on each
    // raw item.
    val rawItems = items.mapIndexed { index, syncItem ->
        syncItem.toSurveyItem(index, id)
    }
    // Items the converter maps to null are dropped, so parsedItems can be shorter than items.
    val parsedItems = rawItems.mapNotNull(surveyItemTransformer::toSurveyItem)
    return Survey(
        id,
        name,
        !isDeleted,
        externalId,
        dataVersion,
        type,
        linkType,
        linkParent,
        isVisible,
        parsedItems
    )
}

fun Item.toSurveyItem(
    index: Int,
    surveyId: String
): RawSurveyItem =
    RawSurveyItem(
        id,
        text,
        type,
        questionType,
        !isDeleted,
        index,
        externalId,
        surveyId,
        gson.toJson(options),
        gson.toJson(parameters)
    )
