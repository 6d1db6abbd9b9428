/*
 * Takes the first preference store and loads recommendations for the request. Each loaded list
 * then runs through a new RecommendationFilter2 set up from the request's filter options. The
 * result carries the filtered list, the final showOnNow flag and whether the filter found matches.
 */
package app.recommendation

import app.recommendations.core.RecommendationSettings
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.enums.ObjectKind
import com.selbero.azimov.preferences.ItemStateResolver
import com.selbero.azimov.preferences.PreferenceStore
import io.reactivex.Observable
import java.util.Calendar

/**
 * The default mapper looks up the object kind from the short type and builds the data object from
 * the serial.
 */
class FilteredRecommendationsProvider(private val recommendationsUseCase: RecommendationLoader,
                                      private val config: RecommendationSettings,
                                      private val preference: Observable<PreferenceStore>,
                                      private val calendar: Calendar,
                                      private val accessRestrictionValidator: ItemStateResolver,
                                      private val mapper: (RecommendationDTO) -> DataObject = {
                                        ObjectKind
                                            .getFromShortType(it.objectType.type)
                                            .getDataObjectFromSerial(it.objectId)
                                      })
  : RecommendationsProvider {

  override fun getRecommendations(request: FilteredRequest): Observable<FilteredResponse> {
    // Only the first preference value is used. If the preference stream completes empty, no
    // response is ever emitted.
    return preference
        .firstElement()
        .toObservable()
        .flatMap { preference ->
          recommendationsUseCase.loadRecommendations(request).map {
            // A new filter is built for every emitted list, so filter state never carries over
            // between lists.
            return@map RecommendationFilter2(request.source, config, preference, calendar, accessRestrictionValidator, mapper)
                .apply {
                  // A non-null request flag overrides the filter's own showOnNow, and null keeps
                  // it.
                  showOnNow = request.filter.showOnNow ?: showOnNow
                  setAllowedIds(request.filter.objectIds)
                }
                .let { recommendationFilter ->
                  val filtered = recommendationFilter.filter(it)
                  // The showOnNow and hasMatches values are read after filter() has run, so they
                  // describe this list.
                  return@let FilteredResponse(
                      filtered,
                      showOnNow = recommendationFilter.showOnNow,
                      hasOnNow = recommendationFilter.hasMatches
                  )
                }
          }
        }
  }
}
