/*
 * Emits exactly one "entity" link that carries the linked object itself, whatever its type.
 */
package app.survey.link

import app.survey.dto.LinkedObjectDto
import app.survey.dto.SurveyLinkDTO
import io.reactivex.Observable

class EntityLinkFactory : SurveyLinkFactory {

    override fun createLinks(surveyType: String, linkedObjectDTO: LinkedObjectDto): Observable<SurveyLinkDTO> =
            Observable.just(SurveyLinkDTO("entity", surveyType, linkedObjectDTO))
}
