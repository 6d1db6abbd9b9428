package app.survey.link

import app.survey.dto.LinkedObjectDto
import app.survey.dto.SurveyLinkDTO
import io.reactivex.Observable

/**
 * This class creates the category links based on the given [LinkedObjectDto]
 *
 * In case of:
 *  - "entity" We are getting entity categories
 *  - "session" We are getting session categories
 * For the rest types no links are created
 *
 */
class CategoryLinkFactory(
        private val defaultCategoryResolver: CategoryResolver = DefaultCategoryResolver()
) : SurveyLinkFactory {

    /**
     * The list is loaded synchronously when subscribed. Types other than "entity" and "session",
     * or a non-numeric id, complete with no links.
     */
    override fun createLinks(surveyType: String, linkedObjectDTO: LinkedObjectDto): Observable<SurveyLinkDTO> =
            Observable.create<LinkedObjectDto> { emitter ->

                val entityCategories = when (linkedObjectDTO.type) {
                    "entity" -> loadEntityCategories(linkedObjectDTO)
                    "session" -> loadSessionCategories(linkedObjectDTO)
                    else -> null
                }

                // Categories are skipped after disposal, but the loop still runs to the end.
                entityCategories?.forEach { category ->
                    if (!emitter.isDisposed) {
                        emitter.onNext(category)
                    }
                }

                emitter.onComplete()

            }.map {
                // The whole category object is carried as the link's linked object.
                SurveyLinkDTO("category", surveyType, it)
            }

    private fun loadSessionCategories(linkedObjectDTO: LinkedObjectDto): List<LinkedObjectDto> {
        return linkedObjectDTO.id.toLongOrNull()?.let {
            defaultCategoryResolver.sessionCategories(it)
        } ?: emptyList()
    }

    private fun loadEntityCategories(linkedObjectDTO: LinkedObjectDto): List<LinkedObjectDto> {
        return linkedObjectDTO.id.toLongOrNull()?.let {
            defaultCategoryResolver.entityCategories(it)
        } ?: emptyList()
    }
}
