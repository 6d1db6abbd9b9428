/*
 * Builds the GET request for matches from the stored settings and optional type filters, and
 * parses each returned JSON match into a DefaultApiRecommendation. BaseMatchLoader drives both: it
 * calls buildRequest, runs it, then calls parseMatch per array entry.
 */
package app.match.loader;

import android.util.Log;

import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.EbApiRequest;

import app.recommendations.core.RecommendationSettings;
import recommendations.RecommendationObjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchLoader extends BaseMatchLoader {

    private static final String TAG = MatchLoader.class.toString();

    private final RecommendationSettings settings;

    public MatchLoader(RecommendationSettings settings) {
        this.settings = settings;
    }

    @Override
    public ApiRequest buildRequest(List<RecommendationObjectType> types) {
        ApiRequest apiRequest = EbApiRequest.create(ApiUrl.matches);
        apiRequest.get();

        Map<String, Object> params = new HashMap<String, Object>();
        // Criteria always go out; short_codes is fixed at 1.
        params.put("criteria", new JSONArray(settings.getMatchCriteria()));
        params.put("short_codes", 1);

        // Filters are sent only for a non-empty list; types "a" and "b" give filters ["a","b"],
        // while null or empty sends no filter.
        if (types != null && types.size() > 0) {
            JSONArray typesArr = new JSONArray();
            for (RecommendationObjectType type : types) {
                typesArr.put(type.getType());
            }
            params.put("filters", typesArr);
        }

        apiRequest.withParams(params);

        return apiRequest;
    }

    @Override
    public ApiRecommendation parseMatch(JSONObject match) {
        // Stays null when any required field is missing, so the caller drops the entry.
        DefaultApiRecommendation r = null;
        try {
            // serial, type, the match object and its type are required and throw JSONException if
            // absent; phrase and serials are optional.
            String serial = match.getString("serial");

            RecommendationObjectType type = new RecommendationObjectType(match.getString("type"), null);
            JSONObject matchDetails = match.getJSONObject("match");
            String matchType = matchDetails.getString("type");
            String phrase = matchDetails.optString("phrase");
            JSONArray serialsArr = matchDetails.optJSONArray("serials");
            List<String> serials = new ArrayList<String>();

            // A missing serials array leaves the list empty; each entry is read as text.
            for (int i=0; serialsArr != null && i < serialsArr.length(); i++) {
                serials.add(serialsArr.optString(i));
            }

            r = new DefaultApiRecommendation(serial, type, matchType, phrase, serials);
        } catch (JSONException je) {
            // Parse failures are only logged; the error does not reach the fetch callback.
            Log.e(TAG, "JSON FAIL", je);
        }
        return r;
    }

}
