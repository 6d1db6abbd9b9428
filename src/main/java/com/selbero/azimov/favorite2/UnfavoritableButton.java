/*
 * Favorite controller for items that can't be favorited: it shows a fixed unfavoritable icon and,
 * on click, explains why in a snackbar instead of toggling. The message depends on the item's
 * status code, captured at construction: a negative code gets a message ConfigValues chooses for
 * that code, others get the sync validation text only when that dialog is enabled in config.
 */
package com.selbero.azimov.favorite2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.SnackbarBuilder;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.enums.FavoriteStatus;
import com.selbero.azimov.view.FavoriteView;

import app.config.ConfigValues;
import app.config.SemanticStrings;

/**
 * A favorite controller for items that cannot be favorited
 */
public class UnfavoritableButton extends AbstractFavoriteButton {

    /**
     * The item's status code
     */
    private final int itemId;

    public UnfavoritableButton(final DataObject item) {
        super(item);

        // The item's id
        this.itemId = item.getStatusCode();
    }

    @Override
    protected int getIconResource() {
        // Fixed icon whatever the state, replacing the state-based theme lookup of the base class.
        return DrawableIds.btn_unfavoritable;
    }

    @Override
    public View.OnClickListener createClickListener(
            final FragmentActivity fragment,
            final FavoriteView view) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Check the item id
                String itemIdHelp = "";
                // Example: code -2 asks ConfigValues for its message; 0 or 5 use the validation
                // alert when it is enabled, and otherwise no message is shown.
                if(itemId < 0) {
                    itemIdHelp = ConfigValues
                            .unfavoritableOnFavoriteMessage(itemId);
                }
                else {
                    // If we should show it then creat the message
                    if (ConfigValues.favoriteSyncFavoritableValidationDialog()) {
                        itemIdHelp =
                                SemanticStrings
                                        .syncFavoritableAlertMessage();
                    }
                }

                // Display the message if there is any
                if(!TextUtils.isEmpty(itemIdHelp)) {
                    final SnackbarBuilder b =
                            Feedback.snackbar(v);
                    b.setMessage(itemIdHelp);
                    b.show();
                }

            }
        };
    }

    @Override
    public FavoriteStatus createFavoriteAction(
            final FavoriteToggleListener listener,
            final Activity activity,
            final int itemId) {
        // Nothing is toggled; the status returned is recomputed from stored data the same way the
        // constructor does it.
        return computeInitialState();
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public String getFavoriteKey() {
        return "";
    }
    
}
