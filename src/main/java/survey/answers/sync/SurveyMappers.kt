/*
 * Converts between the wire models and the domain survey answer. Response surveys and links become
 * domain answers and linked objects, and domain answers become request surveys. Question lists
 * pass through unchanged in both directions.
 */
package survey.answers.sync

import app.survey.cache.version.LinkedObject
import app.survey.answer.SurveyAnswer2

/**
 * The server's is_submitted flag maps to submitted; questions pass through unchanged.
 */
fun AnswersSyncResponse.Data.Survey.toSurveyAnswer() =
    SurveyAnswer2(
        surveyId = id,
        linkedObjects = links.map { object_ -> object_.toLinkedObject() },
        submitted = submitted,
        answers = questions
    )

fun AnswersSyncResponse.Data.Survey.Link.toLinkedObject() =
    LinkedObject(type, id)

fun SurveyAnswer2.toAnswerRequestSurvey() =
    AnswersSyncRequest.Survey(
        id = surveyId,
        linkedObjects = linkedObjects.map { link -> link.toAnswerRequestLinkedObject() },
        questions = answers
    )

/**
 * The linked object's id and type become the request's object_id and object_type.
 */
fun LinkedObject.toAnswerRequestLinkedObject() =
    AnswersSyncRequest.Survey.LinkedObject(id, type)
