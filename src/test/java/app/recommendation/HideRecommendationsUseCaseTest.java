/*
 * Checks that HideRecommendationsUseCase maps DTOs through RecommendationMapper and passes the
 * result to the source's hideRecommendations, and that nothing runs until the returned Completable
 * is subscribed. A stub RecommendationSource records hidden recommendations in a list; its three
 * read methods return empty streams because only hiding is used.
 */
package app.recommendation;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import io.reactivex.Completable;
import io.reactivex.Observable;
import recommendations.Recommendation;
import recommendations.RecommendationObjectType;
import recommendations.RecommendationSource;

public class HideRecommendationsUseCaseTest {

    /**
     * Filled only when the stub's Completable runs, which lets the test tell building the call
     * apart from running it.
     */
    private final List<Recommendation> hidden = new ArrayList<>();

    private final RecommendationSource source = new RecommendationSource() {
        @Override
        public Completable hideRecommendations(List<Recommendation> recommendations) {
            // fromAction defers the addAll until subscription, so building the call alone leaves
            // the list empty.
            return Completable.fromAction(() -> hidden.addAll(recommendations));
        }

        @Override
        public Observable<List<Recommendation>> getRecommendations(String eventId, List<RecommendationObjectType> type) {
            return Observable.empty();
        }

        @Override
        public Observable<List<Recommendation>> getLocalRecommendations(String eventId, List<RecommendationObjectType> type) {
            return Observable.empty();
        }

        @Override
        public Observable<List<Recommendation>> fetchRemoteRecommendations(String eventId, List<RecommendationObjectType> type) {
            return Observable.empty();
        }
    };

    @Test
    public void hidesTheMappedRecommendationsOnlyWhenSubscribed() {
        RecommendationDTO dto = new RecommendationDTO("42", new ObjectTypeDTO("a", "speaker"), "tag", "Likes Kotlin",
                Arrays.asList("t1", "t2"));
        Completable hide = new HideRecommendationsUseCase(source, new RecommendationMapper())
                .hideRecommendations(Collections.singletonList(dto));
        // Nothing has subscribed yet, so an empty list shows the use case builds its work lazily.
        assertEquals(0, hidden.size());

        hide.blockingAwait();
        // The expected value is a fresh object, so the id, the type pair, the match type, the
        // phrase and both tags must all carry over unchanged through the mapper.
        assertEquals(Collections.singletonList(new Recommendation("42", new RecommendationObjectType("a", "speaker"),
                "tag", "Likes Kotlin", Arrays.asList("t1", "t2"))), hidden);
    }
}
