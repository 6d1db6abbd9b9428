/*
 * Builds favorite controllers as the base factory does. When the object's detail display type
 * equals the configured voting key, ignoring case, it returns a VotingFavoriteRow instead, passing
 * the key and the already-voted text.
 */
package com.selbero.azimov.voting;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.FavoriteController;
import com.selbero.azimov.profile2.DataItemFactory;

/**
 *
 * Factory for voting
 *
 */
public class VotingRowFactory extends DataItemFactory {

    private final VotingSettings settings = new VotingSettings();

    /*
     * (non-Javadoc)
     * @see
     * com.selbero.azimov.profile2.DataItemFactory#create(com.selbero
     * .azimov.model.DataObject)
     */
    @Override
    public FavoriteController create(DataObject dataObject) {
        // The base controller is always built first and is only replaced on a match.
        FavoriteController c = super.create(dataObject);
        String votingKey = settings.getVotingKey();
        final String votingValue = settings.getVotingValue();
        String dataType = dataObject.getDetailsDisplayType();
        // The comparison ignores case, so a key "poll" matches the type "Poll".
        if (votingKey.equalsIgnoreCase(dataType)) {
            c = new VotingFavoriteRow(dataObject, votingKey, votingValue);
        }
        return c;
    }
}
