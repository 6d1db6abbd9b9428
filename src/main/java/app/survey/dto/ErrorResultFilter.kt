/*
 * Keeps only SurveyResult.Error values, so a following cast to that type cannot fail.
 */
package app.survey.dto

import survey.item.SurveyResult
import io.reactivex.functions.Predicate

object ErrorResultFilter : Predicate<SurveyResult> {
    override fun test(it: SurveyResult): Boolean {
        return it is SurveyResult.Error
    }
}
