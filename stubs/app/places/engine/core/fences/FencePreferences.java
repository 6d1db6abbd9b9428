// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): the fence manager's preferences.
package app.places.engine.core.fences;

import android.content.Context;

public class FencePreferences {
    public FencePreferences(Context context) {
    }
}
