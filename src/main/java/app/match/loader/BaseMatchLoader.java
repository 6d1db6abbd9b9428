/*
 * Base for match loaders that fetch a JSON array of matches and hand parsed recommendations to a
 * callback. Subclasses supply buildRequest and parseMatch; fetchMatches builds the request,
 * attaches the array callback, then executes it, and filters what parseMatch returns.
 */
package app.match.loader;

import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.AttendeeApi;
import recommendations.RecommendationObjectType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseMatchLoader implements MatchFetcher<JSONObject> {

    /**
     * Subclasses that support search must override this; by default the Completable just fails
     * with UnsupportedApiException.
     */
    @Override
    public io.reactivex.Completable createSearchRequest(ApiRecommendation recommendation, boolean attendeeSearch) {
        return io.reactivex.Completable.error(new UnsupportedApiException());
    }

    /**
     * An attendee login is always required; a request for exactly one type "a" also needs attendee
     * sync, while null, empty or mixed type lists need only the login.
     */
    @Override
    public boolean isFetchable(List<RecommendationObjectType> types) {
        AttendeeApi attendeeApi = AttendeeApi.getInstance();

        return attendeeApi.hasAttendeeLogin()
                && (types == null
                || types.size() != 1
                || !types.get(0).getType().equals("a")
                || attendeeApi.canSyncAttendees());
    }

    @Override
    public void fetchMatches(List<RecommendationObjectType> types, ResultCallback callback) {

        ApiRequest apiRequest = buildRequest(types);
        // The callback is attached before execute so the response is not missed.
        apiRequest.withArrayCallback(new ApiRequest.ArrayCallback() {

            @Override
            public void onResult(boolean success, ApiRequest req, JSONArray content) {
                if (success) {
                    // A successful response without a body counts as no matches, so onSuccess gets
                    // an empty list.
                    if (content == null) {
                        content = new JSONArray();
                    }
                    List<ApiRecommendation> newItems = new ArrayList<ApiRecommendation>();
                    for (int n = 0; n < content.length(); n++) {
                        JSONObject item = content.optJSONObject(n);
                        if (item != null) {
                            ApiRecommendation apiRecommendation = parseMatch(item);
                            // Entries that are not objects, fail to parse, or parse with object
                            // type "invalid" are dropped silently.
                            if (apiRecommendation != null && !"invalid".equals(apiRecommendation.getObjectType().getType())) {
                                newItems.add(apiRecommendation);
                            }
                        }
                    }
                    callback.onSuccess(newItems);
                } else {
                    // Failures carry no message; onError always gets null here.
                    callback.onError(null);
                }
            }
        });

        apiRequest.execute();
    }


}
