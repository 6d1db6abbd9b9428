/*
 * Produces "all" survey links: a single link with no linked object for non-entity objects, or one
 * link per root event type category for entities. For an entity, the id is parsed as a Long and
 * passed to the resolver's eventTypeCategories, and each category's id is carried on its link. An
 * entity with a non-numeric id or no categories yields an empty stream rather than a default link.
 */
package app.survey.link

import app.survey.dto.LinkedObjectDto
import app.survey.dto.SurveyLinkDTO
import io.reactivex.Observable

/**
 * Creates an "all" link for each category resolved for an entity, or a single "all" link for any other linked object
 */
class EntityCategoryLinkFactory(private val defaultCategoryResolver: CategoryResolver = DefaultCategoryResolver()) :
    SurveyLinkFactory {
    override fun createLinks(surveyType: String, linkedObjectDTO: LinkedObjectDto): Observable<SurveyLinkDTO> =
            if (linkedObjectDTO.type != "entity") {
                Observable.just(
                        SurveyLinkDTO("all", surveyType, null)
                )
            } else {
                linkEntityCategories(surveyType, linkedObjectDTO)
            }

    private fun linkEntityCategories(
            surveyType: String,
            linkedObjectDTO: LinkedObjectDto
    ): Observable<SurveyLinkDTO> {
        // The lookup runs inside create, so the database query executes on each subscription;
        // disposal stops further emissions but the whole list is still loaded.
        return Observable.create<LinkedObjectDto> { emitter ->
            val entityCategories = when (linkedObjectDTO.type) {
                "entity" -> resolveEntityCategories(linkedObjectDTO)
                else -> null
            }

            entityCategories?.forEach { category ->
                if (!emitter.isDisposed) {
                    emitter.onNext(category)
                }
            }

            emitter.onComplete()
        }.map { SurveyLinkDTO("all", surveyType, null, it.id) }
    }

    /**
     * Returns the event type categories resolved for [linkedObjectDTO]
     */
    private fun resolveEntityCategories(linkedObjectDTO: LinkedObjectDto): List<LinkedObjectDto> {
        return linkedObjectDTO.id.toLongOrNull()?.let {
            defaultCategoryResolver.eventTypeCategories(it)
        } ?: emptyList()
    }
}
