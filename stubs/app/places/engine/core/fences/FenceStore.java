// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): the places whose fences are watched (kept for the process's life; the server's place
// bubbles are not fetched).
package app.places.engine.core.fences;

import android.content.Context;

import com.qsl.faar.protocol.OrganizationPlace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FenceStore {
    final List<OrganizationPlace> places = new CopyOnWriteArrayList<>();

    public FenceStore(Context context) {
    }
}
