package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.DirectMessageAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.database.DirectMessages;
import com.selbero.azimov.services.AttendeeMessagingService;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;

import app.info.ProductBase;
import app.core.analytics.events.AnalyticsEvent;

import com.squareup.otto.Subscribe;

/**
 * The conversation a user is having with another attendee
 */
public class DirectMessageConversationFragment extends MessageFragment {

    private TextView nameView;

    /**
     * Sends to the attendee parsed from the navigation serial. This can be -1 when none is set.
     */
    @Override
    protected void postMessage(String message) {
        DirectMessages.sendMessage(getContext2(), getOtherAttendeeId(), message);
        trackAction("Send", "DirectMessageConversation_F");
    }

    /**
     * Parsed again on every call from the current Nav serial. -1 means no Nav or an empty serial.
     * A non-numeric serial throws NumberFormatException.
     */
    private int getOtherAttendeeId() {
        Nav nav = getNavigation();
        int otherAttendeeId= -1;
        if (nav != null) {
            String serial = nav.getSerial();
            if (AppUtils.isNotEmpty(serial)) {
                otherAttendeeId =  Integer.parseInt(serial);
            }
        }
        return otherAttendeeId;
    }

    @Override
    protected void loadArguments(final Bundle args) {
        super.loadArguments(args);

        // Set the title
        final int otherAttendeeId = getOtherAttendeeId();
        String name = new Attendee(otherAttendeeId).name();

        /**
         * If we have a toolbar we set the attendee name there. Otherwise we set it above the
         * list.
         */
        if (hasToolbar()) {
            getToolbar().setTitle(name);

            // The toolbar already shows the name, so the inline label is hidden to avoid showing
            // it twice.
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setText(name);
        }

        ProductBase.getInstance().getNavigation().track(new AnalyticsEvent("DirectMessageConversation_F/" + name));

        // Do we already have a message to send
        Nav nav = getNavigation();
        if (nav != null) {
            // A prefilled message is sent once as the screen loads its arguments. Loading again
            // with the same Nav would send it again.
            String message = nav.getMessage();
            if (!TextUtils.isEmpty(message)) {
                sendMessage(message);
            }
        }




    }

    /**
     * Subscribe to new messages from the account
     * @param event The event so refresh the data
     */
    @Subscribe
    public void onNewDirectMessageReceived(final AttendeeMessagingService.DirectMessagesUpdatedEvent event) {
        // Only reloads when the update includes this conversation's attendee id.
        if (event.messageIds.contains(getOtherAttendeeId())) {
            restartLoader();
        }
    }

    /**
     * If a pending message was sent then re-sync
     * @param event the event when messages where synced
     */
    @Subscribe
    public void onPendingDirectMessageSent(final AttendeeMessagingService.DirectMessagesSyncedEvent event) {
        restartLoader();
    }

    @Override
    protected RowAdapter createMessageAdapter() {
        return new DirectMessageAdapter(this);
    }

    @Override
    protected int getEmptyErrorRes() {
        return StringResourceIds2.attendee_direct_message_mandatory;
    }

    @Override
    protected void refreshMessages() {
        AttendeeMessagingService.getInstance().syncDirectMessages(getContext2());
    }

    protected int getLayoutId() {
        return LayoutIds.direct_message_conversation;
    }

    public static void openDirectMessage(long attendeeId) {
        Nav nav = new Nav("/messages");
        // The attendee id travels as a decimal string in the serial, which getOtherAttendeeId
        // parses back as an int. Ids above Integer.MAX_VALUE would fail there.
        nav.setSerial(Long.toString(attendeeId));
        ReplaceInfoUtil.dispatch(nav);
    }

    /**
     * Inflate the root layout
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved state
     * @return the view to add to the hierachy
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * View has been loaded
     *  @param view               The view
     * @param savedInstanceState the saved state
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameView = view.findViewById(ViewIds.other_attendee_name);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return DirectMessages.getConversation(getContext2(), getOtherAttendeeId());
    }

    @Override
    public boolean wantsEventBus() {
        return true;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Opening a conversation marks it read each time data loads, including reloads from new
        // messages.
        super.onLoadFinished(loader, cursor);
        final int otherAttendeeId = getOtherAttendeeId();
        AttendeeMessagingService.getInstance().markDirectMessageRead(getContext2(), otherAttendeeId);
    }
}
