/*
 * Turns a linked object into survey results by passing it through each configured link factory,
 * fetching surveys for every link produced, and combining the outcome. Surveys from all successful
 * fetches are gathered into one SurveyResult.Success, while each error result is passed through as
 * it arrives. Only "entity", "event" and "session" types are accepted; any other type throws
 * before any stream is built.
 */
package app.survey.link

import app.survey.dto.LinkedObjectDto
import app.survey.dto.SurveyDataSource
import app.survey.dto.SurveyResult
import io.reactivex.Observable

/**
 * Routes the [LinkedObjectDto] through every [SurveyLinkFactory] and fetches the surveys for all the created links
 *
 * The linked object types that we support are "entity", "event" and "session"
 *
 */
class SurveyLinkRouter(
        private val surveyUseCase: SurveyDataSource,
        vararg surveyLinkFactories: SurveyLinkFactory = arrayOf(
                EntityLinkFactory(),
                CategoryLinkFactory(),
                EntityCategoryLinkFactory()
        )
) : SurveyLinkProvider {

    private val surveyLinkFactories = Observable.fromArray(*surveyLinkFactories)

    override fun route(linkedObjectDTO: LinkedObjectDto): Observable<SurveyResult> {

        val surveyLinkType = when (linkedObjectDTO.type) {
            "entity" -> "entity"
            "event" -> "event"
            "session" -> "session"

            else -> throw IllegalArgumentException("Unknown survey type ${linkedObjectDTO.type}")
        }

        // publish with autoConnect(2) shares one upstream between the two filtered branches below
        // and starts it only after both subscribe, so each fetch runs once per route call.
        val dataSource = surveyLinkFactories
                .flatMap { factory -> factory.createLinks(surveyLinkType, linkedObjectDTO) }
                .flatMap { surveyUseCase.fetchSurveys(it, listOf(linkedObjectDTO)) }
                .publish()
                .autoConnect(2)

        // toList waits for completion, so the combined Success is emitted only after all fetches
        // finish, and it is emitted even when no surveys were found.
        return Observable.merge(
                dataSource.filter { it is SurveyResult.Success }
                        .ofType(SurveyResult.Success::class.java)
                        .flatMap { Observable.fromIterable(it.surveys) }
                        .toList()
                        .toObservable()
                        .map { SurveyResult.Success(it) },
                dataSource.filter { it is SurveyResult.Error }
        )
    }
}
