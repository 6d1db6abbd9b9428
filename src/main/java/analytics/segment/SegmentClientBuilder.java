/*
 * Creates a Segment Analytics instance only when a non-empty write key has been set, and otherwise
 * returns an empty Optional. Before building, it sets tracked_attribution to true in the
 * preferences Segment keeps for that write key. It then tags the instance with the write key and
 * routes its network work through the app's CPU thread pool. Each build call creates a new
 * instance.
 */
package analytics.segment;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.AppUtils;

import com.annimon.stream.Optional;
import com.segment.analytics.Analytics;
import com.segment.analytics.BooleanPreference;
import com.segment.analytics.internal.Utils;

/**
 * Builds the Segment client.
 */

public class SegmentClientBuilder {
    private final Context context;
    /**
     * Starts empty, so build returns nothing until withWriteKey supplies a key.
     */
    private String writeKey = "";

    private SegmentClientBuilder(Context context) {
        this.context = context;
    }

    static SegmentClientBuilder create(Context context) {
        return new SegmentClientBuilder(context);
    }

    SegmentClientBuilder withWriteKey(String writeKey) {
        this.writeKey = writeKey;

        return this;
    }

    public Optional<Analytics> build() {
        Optional result = Optional.empty();

        if (AppUtils.isNotEmpty(this.writeKey)) {
            final String KEY_TRACKED_ATTRIBUTION = "tracked_attribution";
            final boolean DEFAULT_TRACKED_ATTRIBUTION = false;
            // The preferences file is chosen by write key, so the flag applies only to clients
            // built with this key.
            final SharedPreferences sharedPreferences = Utils.getSegmentSharedPreferences(context, this.writeKey);
            final BooleanPreference trackedAttributionPref = new BooleanPreference(sharedPreferences, KEY_TRACKED_ATTRIBUTION, DEFAULT_TRACKED_ATTRIBUTION);
            trackedAttributionPref.set(true);

            Analytics.Builder segmentBuilder = new Analytics.Builder(this.context, this.writeKey);
            // The write key doubles as the instance tag.
            segmentBuilder.tag(this.writeKey);
            segmentBuilder.networkExecutor(ThreadPools.getCpuPool().getExecutor());

            result = Optional.of(segmentBuilder.build());
        }

        return result;
    }
}
