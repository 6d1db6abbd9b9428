/*
 * Serves recommendations by combining a local store, a remote API and a preference set of hidden
 * object ids. Every call first takes one PreferenceStore from the preference stream and reads the
 * "deleted_matches" set. Remote results are filtered against that set, handed to the local store
 * and emitted as one list. getRecommendations emits the local list before the remote one, and
 * hiding adds object ids to the same set.
 */
package recommendations

import app.match.loader.ApiRecommendation
import app.match.loader.ApiRegistry
import app.recommendations.cache.RecommendationRepository
import com.selbero.azimov.preferences.PreferenceStore
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.util.HashSet

class RecommendationsRepository(
    private val apiRegistry: ApiRegistry,
    private val localStore: RecommendationRepository,
    private val preference: Observable<PreferenceStore>
) : RecommendationSource {

  /**
   * Only the first preference value is used, so later preference changes do not affect this call;
   * an empty preference stream makes the result complete with no list.
   */
  override fun fetchRemoteRecommendations(eventId: String?, type: List<RecommendationObjectType>): Observable<List<Recommendation>> =
      preference.firstElement().toObservable()
          .map(DeletedMatchesReader)
          .flatMap { deletedMatches ->

            // a missing or blank event id falls back to the default event
            val eventIdOrDefault = eventId.takeUnless { it.isNullOrBlank() } ?: "eventbase"

            // cache() lets the merged output and replaceRecommendations share one API call and its
            // results instead of fetching again for each subscriber.
            val fetchRecommendations =
                apiRegistry.fetchRecommendations(eventIdOrDefault, type)
                    .toObservable()
                    .flatMap(ListToObservable)
                    .map(RecommendationEntityMapper)
                    .filter(HiddenMatchFilter(deletedMatches))
                    .cache()

            // Only the save's completion or error matters; its elements are dropped, so the merged
            // list holds only the fetched recommendations.
            val saveRecommendations =
                localStore.replaceRecommendations(eventIdOrDefault, type, fetchRecommendations)
                    .ignoreElements()
                    .toObservable<Recommendation>()

            // Both streams run together and any error waits until both finish; toList emits one
            // list only if neither fails.
            Observable.mergeDelayError(fetchRecommendations, saveRecommendations)
                .toObservableList()
          }

  /**
   * The remote fetch is subscribed only after the local query completes, so callers see local data
   * first and then the remote list; if the local query fails, the remote fetch still runs before
   * the error is reported.
   */
  override fun getRecommendations(eventId: String?, type: List<RecommendationObjectType>): Observable<List<Recommendation>> =
      Observable.concatDelayError(
          listOf(
              getLocalRecommendations(eventId, type),
              fetchRemoteRecommendations(eventId, type)
          )
      )

  /**
   * eventId is passed through as given, with no "eventbase" default, unlike the remote path.
   */
  override fun getLocalRecommendations(eventId: String?, type: List<RecommendationObjectType>): Observable<List<Recommendation>> =
      preference.firstElement().toObservable()
          .map(DeletedMatchesSelector)
          .flatMap { deletedMatches ->
            // grab recommendations from local, hide any deleted ones and send em right out
            localStore.queryRecommendations(eventId, type)
                .filter(ObjectIdNotHiddenFilter(deletedMatches))
                .toObservableList()
          }

  /**
   * Completes without writing anything when the preference stream is empty, since firstElement
   * then yields no store.
   */
  override fun hideRecommendations(recommendations: List<Recommendation>): Completable =
      preference.firstElement()
          .flatMapCompletable(DeletedMatchesWriter(recommendations))

  companion object {
    // Collects every item into a single list emitted on completion; an empty source gives an empty
    // list.
    private fun <T> Observable<T>.toObservableList() = toList().toObservable()

    internal object DeletedMatchesSelector : Function<PreferenceStore, Set<String>> {
      override fun apply(t: PreferenceStore): Set<String> = t.getStringSet("deleted_matches", HashSet<String>())
    }

    internal object DeletedMatchesReader : Function<PreferenceStore, Set<String>> {
      override fun apply(t: PreferenceStore): Set<String> = t.getStringSet("deleted_matches", HashSet<String>())
    }

    internal object ListToObservable : Function<List<ApiRecommendation>, Observable<ApiRecommendation>> {
      override fun apply(t: List<ApiRecommendation>): Observable<ApiRecommendation> = Observable.fromIterable(t)
    }

    internal object RecommendationEntityMapper : Function<ApiRecommendation, Recommendation> {
      /**
       * A null recommendationSerials becomes an empty list, so recommendationIds is never null.
       */
      override fun apply(t: ApiRecommendation) = Recommendation(
          objectId = t.objectId,
          objectType = t.objectType,
          recommendationType = t.recommendationType,
          recommendationPhrase = t.recommendationPhrase,
          recommendationIds = t.recommendationSerials?.toList().orEmpty()
      )
    }

    internal class DeletedMatchesWriter(private val recommendations: List<Recommendation>) :
        Function<PreferenceStore, CompletableSource> {
      override fun apply(preference: PreferenceStore): Completable {
        val deletedMatches = preference.getStringSet("deleted_matches", HashSet<String>())
        // Adds each object id to the stored set, so hiding two recommendations that share id "a"
        // leaves a single "a".
        recommendations.map { it.objectId }.forEach { (deletedMatches as MutableSet<String>).add(it) }
        preference.putStringSet("deleted_matches", deletedMatches)
        return Completable.complete()
      }
    }

    // Keeps only recommendations whose objectId is not in the hidden set, using the same test as
    // ObjectIdNotHiddenFilter on the remote path.
    internal class HiddenMatchFilter(private val hiddenMatches: Collection<String>) : Predicate<Recommendation> {
      override fun test(t: Recommendation): Boolean = t.objectId !in hiddenMatches
    }

    internal class ObjectIdNotHiddenFilter(private val hiddenMatches: Collection<String>) : Predicate<Recommendation> {
      override fun test(t: Recommendation): Boolean = t.objectId !in hiddenMatches
    }
  }
}
