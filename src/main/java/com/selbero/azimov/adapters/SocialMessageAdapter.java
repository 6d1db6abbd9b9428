/*
 * Shows a list of social messages and, as rows bind, may ask a SearchResultsController to search
 * for a stored message id. setMessages replaces the list and redraws every row. setSocialId
 * selects which stored preference keys dispatchLastMessage reads, so it needs to be set before
 * rows bind for the right keys to be used.
 */
package com.selbero.azimov.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.analytics.SearchResultsController;
import com.selbero.azimov.model.Listing;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.profile.PsnMessageHolder;
import com.selbero.azimov.util.SocialMessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Social message feed adapter.
 */
public class SocialMessageAdapter extends RecyclerView.Adapter<PsnMessageHolder> {

    /**
     * Dispatches the user to the message.
     */
    private SearchResultsController messageListener;

    /**
     * The social id.
     */
    private String socialId;

    /**
     * Messages.
     */
    List<Listing> messages = new ArrayList<Listing>();

    @Override
    public void onBindViewHolder(final PsnMessageHolder holder, final int position) {
        Listing message = messages.get(position);
        holder.bind(message);
        // Each row passes its subtitle as the message id, plus its position, to the dispatch
        // check.
        dispatchLastMessage(message.getSubtitle(), position);
    }

    @Override
    public PsnMessageHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutIds.social_message, parent, false);
        return new PsnMessageHolder(view);
    }

    /**
     * Dispatch the last message to the listener if we haven't seen it yet.
     *
     * @param lastMessageId the id.
     * @param position      index.
     */
    private void dispatchLastMessage(final String lastMessageId, final int position) {
        // Reads the last seen id for this social id, defaulting to empty.
        String lastSeen = UserPreferences.getDefault().getString("last_social_message_id" + SocialMessageUtils.keySuffix(socialId), "");
        if (messageListener != null) {
            String msg = lastMessageId;

            // A matching id is searched as is; otherwise only the last row searches, using the id
            // stored under lastSocialMessageKey instead. With three rows and stored id "42": row 1
            // with subtitle "42" searches "42", row 0 with "40" searches nothing, and row 2 with
            // "44" searches the other stored value.
            if (!lastSeen.equals(msg)) {
                // Check position
                if (position != (getItemCount() - 1)) {
                    msg = null;
                } else {
                    msg = UserPreferences.getDefault().getString(SocialMessageUtils.lastSocialMessageKey(socialId), "");
                }

            }

            // Search
            if (!TextUtils.isEmpty(msg)) {
                messageListener.searchFor(msg);
            }

        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setMessages(List<Listing> messages) {
        // The list is held by reference, not copied.
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void setMessageListener(SearchResultsController listener) {
        this.messageListener = listener;
    }
}
