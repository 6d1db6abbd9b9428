package survey.remote.sync

import e.g.c.f_2
import survey.item.RawSurveyItem
import survey.item.Survey
import survey.item.SurveyItemConverter
import survey.item.SurveyLink
import survey.remote.sync.SurveysSyncResponse.Data.Survey.Item
import survey.remote.sync.SurveysSyncResponse.Data.Survey.Link

private val gson = f_2()

/**
 * The link is active when it is not deleted.
 */
fun Link.toLink(surveyId: String): SurveyLink =
    SurveyLink(id, surveyId, !isDeleted, objectId, objectType)

fun SurveysSyncResponse.Data.Survey.toSurvey(
    dataVersion: String?,
    surveyItemTransformer: SurveyItemConverter
): Survey {
    // Each item's position in the response list is kept as its index, so order survives filtering.
    val rawItems = items.mapIndexed { index, syncItem ->
        syncItem.toSurveyItem(index, id)
    }
    // Items the converter rejects by returning null are dropped, so the survey may hold fewer
    // items than the response did.
    val parsedItems = rawItems.mapNotNull(surveyItemTransformer::transform)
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
        gson.a(options),
        gson.a(parameters)
    )
