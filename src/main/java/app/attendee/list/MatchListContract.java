package app.attendee.list;

import com.selbero.azimov.preferences.BottomBarFragment;

/**
 * Contract for bottom bar fragments
 */

public interface MatchListContract extends BottomBarFragment {


    /**
     * Refreshes the stored match items
     */
    void refresh();

    /**
     * Reports whether a request succeeded.
     */
    interface Callback {
        void onResult(boolean success);
    }
}
