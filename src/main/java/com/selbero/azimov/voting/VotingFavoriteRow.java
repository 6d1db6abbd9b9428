/*
 * A favorite button that acts as a vote and shows a filled or empty star for its state. Before
 * casting a vote, it checks the favorited event types for one with the voting display type and the
 * same first category. On such a conflict it shows the favoriteLabel snackbar and returns the
 * initial state without voting. Otherwise it toggles the favorite and asks for a sync. A click
 * runs this action with no listener and request code 2.
 */
package com.selbero.azimov.voting;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.config.SemanticStrings;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.enums.FavoriteStatus;
import com.selbero.azimov.favorite2.AbstractFavoriteButton;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.database.EventTypeFavorites;
import com.selbero.azimov.preferences.FavoriteController;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.FavoriteSyncApi;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.SnackbarBuilder;
import com.selbero.azimov.view.FavoriteView;

/**
 * Row for voting icon
 */
public class VotingFavoriteRow extends AbstractFavoriteButton {

    private final String eventKey;
    private final String favoriteLabel;

    public VotingFavoriteRow(DataObject dataObject, String eventKey, String favoriteLabel) {
        super(dataObject);
        this.eventKey = eventKey;
        this.favoriteLabel = favoriteLabel;
        // The favorite key is set to "voting" at construction; the setFavoriteKey override ignores
        // null or empty keys.
        setFavoriteKey("voting");
    }

    @Override
    public String getLabel() {
        // The label is the conflict-unfavorite message from SemanticStrings.
        return SemanticStrings.getFavoriteConflictUnfavoriteMessage();
    }

    @Override
    public void setFavoriteKey(String favoriteKey) {
        if (!TextUtils.isEmpty(favoriteKey)) {
            super.setFavoriteKey(favoriteKey);
        }
    }



    @Override
    /**
     * Get the drawable for the fav button
     */
    protected int getIconResource() {
        // Any state other than FAVORITED shows the empty star.
        switch (state) {
            case FAVORITED:
                return DrawableIds.voting_star_1;
            default:
                return DrawableIds.voting_star_0;
        }
    }

    @Override
    public FavoriteStatus createFavoriteAction(FavoriteController.FavoriteToggleListener listener, final Activity activity, int requestCode) {
        if (state == FavoriteStatus.UNFAVORITED) {
            // Handle conflict
            final String favColumns = EventTypeFavorites.getFavoriteColumns();
            if (!TextUtils.isEmpty(favColumns)) {
                // The favorite columns are comma-separated serials, each parsed as a long to load
                // an EventType.
                for (String favColumn : favColumns.split(",")) {
                    EventType eventType = new EventType(Long.parseLong(favColumn));
                    // Only the first comma-separated category name of this item is compared. For
                    // example, "12,7" gives "12".
                    String myEventId = item.getCategoryNames().split(",")[0];
                    String myEventType = eventType.getDetailsDisplayType();
                    // A conflict needs both the voting display type and an equal first category.
                    // For example, a favorited type whose first category is "12" blocks voting on
                    // an item whose first category is also "12".
                    if (myEventType.equals(eventKey) && eventType.getCategoryNames().split(",")[0].equals(myEventId)) {
                        final SnackbarBuilder builder = Feedback.snackbar(activity);
                        if (builder != null) {
                            builder.setMessage(favoriteLabel);
                            builder.show();
                        }
                        // On a conflict, the state is recomputed and returned without toggling or
                        // syncing.
                        return computeInitialState();
                    }
                }
            }

        }

        // The vote is stored first, so that the sync sends it; the sync runs only for a logged-in
        // attendee when sync is available.
        FavoriteStatus status = toggleFavorite();
        if (AttendeeApi.getInstance().hasAttendeeLogin() &&
                FavoriteSyncApi.getInstance().isAvailable()) {
            FavoriteSyncApi.getInstance().requestSync(null);
        }
        return status;

    }

    @Override
    public String getFavoriteKey() {
        // Returns the conflict-favorite message text from SemanticStrings.
        return SemanticStrings.getFavoriteConflictFavoriteMessage();
    }

    @Override
    public View.OnClickListener createClickListener(final FragmentActivity activity,
            final FavoriteView favoriteView) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The resulting status is discarded, and no toggle listener is passed.
                createFavoriteAction(null, activity, 2);
            }
        };
    }
}
