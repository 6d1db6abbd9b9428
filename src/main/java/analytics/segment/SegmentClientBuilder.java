package analytics.segment;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.AppUtils;

import e.a.a.d_2;
import e.j.a.a;
import e.j.a.c_2;
import e.j.a.v.b;

/**
 * Builds the Segment client.
 */

public class SegmentClientBuilder {
    private final Context context;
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

    /**
     * Returns an empty holder when the write key is empty, so no client exists and every event is
     * silently dropped.
     */
    public d_2<e.j.a.a> build() {
        d_2 result = d_2.c();

        if (AppUtils.isNotEmpty(this.writeKey)) {
            final String KEY_TRACKED_ATTRIBUTION = "tracked_attribution";
            final boolean DEFAULT_TRACKED_ATTRIBUTION = false;
            final SharedPreferences sharedPreferences = b.a(context, this.writeKey);
            final c_2 trackedAttributionPref = new c_2(sharedPreferences, KEY_TRACKED_ATTRIBUTION, DEFAULT_TRACKED_ATTRIBUTION);
            // Marks attribution as already tracked in the key-scoped preferences before the client
            // is built.
            trackedAttributionPref.a(true);

            a.m_2 segmentBuilder = new a.m_2(this.context, this.writeKey);
            segmentBuilder.a(this.writeKey);
            // The client runs on the shared CPU pool.
            segmentBuilder.a(ThreadPools.getCpuPool().getExecutorService());

            result = d_2.b(segmentBuilder.a());
        }

        return result;
    }
}
