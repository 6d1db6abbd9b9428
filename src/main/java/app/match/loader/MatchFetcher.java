package app.match.loader;

import com.selbero.azimov.services.ApiRequest;
import recommendations.RecommendationObjectType;

import java.util.List;

/**
 * Contract for fetching match recommendations; T is the raw per-item data handed to parseMatch.
 */
public interface MatchFetcher<T> {

    boolean isFetchable(List<RecommendationObjectType> forTypes);

    /*
        Builds the request used for fetching matches. The returned ApiRequest has been
        constructed but not executed yet.
         */
    ApiRequest buildRequest(List<RecommendationObjectType> forTypes);

    io.reactivex.Completable createSearchRequest(ApiRecommendation recommendation, boolean attendeeSearch);

    /**
     * May return null for data it cannot parse.
     */
    ApiRecommendation parseMatch(T matchData);

    /**
     * Results arrive asynchronously through the callback, either onSuccess with a possibly empty
     * list or onError.
     */
    void fetchMatches(List<RecommendationObjectType> forTypes, ResultCallback callback);

    public interface ResultCallback {
        void onSuccess(List<ApiRecommendation> matches);
        void onError(String error);
    }

}
