/*
 * Value holder for a survey link: two type strings, plus a linked object and a parent, which may
 * both be null.
 */
package survey.item

import app.survey.cache.version.LinkedObject

data class SurveyLink2(
        val linkType: String,
        val surveyType: String,
        val linkedObject: LinkedObject?,
        val linkParent: String?
)
