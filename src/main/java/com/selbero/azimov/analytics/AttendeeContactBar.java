/*
 * Builds the contact bar at the bottom of an attendee's detail screen, with an email item, a
 * direct-message item, or both, depending on which channels the current user may use. The
 * constructor and each showEmptyState call run queryCursor, which clears and refills the host's
 * bottom bar, so repeated runs do not stack items. Each item's click listener checks sender and
 * receiver conditions in order. If a check fails it shows a snackbar explaining why; otherwise
 * email goes through showMessageDialog and AttendeeMessagingService.sendEmail, and a direct
 * message opens DirectMessageConversationFragment.
 */
package com.selbero.azimov.analytics;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.config.ConfigValues;
import app.config.SemanticStrings;
import app.detail.DetailFeatureContract;
import app.info.ProductBase;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.fragments.DirectMessageConversationFragment;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.BottomBarItem;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.profile2.ItemBuilder;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.AttendeeMessagingService;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.SnackbarBuilder;
import com.selbero.azimov.view.BottomBarView;

public class AttendeeContactBar extends SectionListPresenter {

    /**
     * Taken from the host once in the constructor; every item and every snackbar in this class is
     * attached to it.
     */
    private BottomBarView bottomBar;

    public AttendeeContactBar(FragmentHost host, DetailFeatureContract feature) {
        super(host, feature);
        // The bar must be fetched before queryCursor runs, because queryCursor clears and fills
        // it.
        this.bottomBar = host.getBottomBar();

        queryCursor();
    }

    private void queryCursor() {
        // When the attendee's serial value equals the value returned by AttendeeApi's
        // getDbVersion, no contact items are built and the bar is left as it was.
        if (getAttendee().getSerialValue() == AttendeeApi.getInstance().getDbVersion()) {
            return;
        }


        boolean canSendEmail = canSendEmail();
        boolean canSendDirectMessage = canSendDirectMessage();

        // With neither channel available the method returns before touching the bar, so its
        // earlier visibility and items remain.
        if (!canSendEmail && !canSendDirectMessage) {
            return;
        }

        host.setBottomBarVisible(true);

        // Clearing first keeps a second run, for example from showEmptyState, from adding a
        // duplicate email or message item.
        bottomBar.clearItems();
        bottomBar.applyColors();

        if (canSendEmail) {
            String email = context.getString(StringResourceIds2.email);
            BottomBarItem.Builder builder = new BottomBarItem.Builder(email, null);
            builder.setClickListener(() -> {

                // Checks run in a fixed order: sender has no email while the attendee feature is
                // on, then receiver has no address, then receiver opted out; the compose dialog
                // opens only when none applies. If the sender lacks an email but isAttendeeEnabled
                // is false, the first branch is skipped and the receiver checks decide.
                if (!AttendeeMessagingService.getInstance().hasEmail(context) &&
                        AttendeeApi.getInstance().isAttendeeEnabled(context)) {

                    // Only an attendee viewing their own record with profile editing switched on
                    // is offered the edit dialog; everyone else gets an explanatory snackbar.
                    if (canEditEmail()) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(context.getString(StringResourceIds2.attendee_email_sender_no_email_edit))
                                .setNegativeButton(StringResourceIds2.cancel, null)
                                .setPositiveButton(SemanticStrings.getEditButton(), (dialogInterface, i) -> {

                                    // The edit action builds an Attendee from the getDbVersion
                                    // value rather than from the displayed record, and queues its
                                    // background task.
                                    new Attendee(AttendeeApi.getInstance().getDbVersion()).queueBackgroundTask();

                                })
                                .create().show();

                    } else {
                        SnackbarBuilder snackbar = Feedback.snackbar(bottomBar);
                        snackbar.setMessage(context.getString(StringResourceIds2.attendee_email_sender_no_email));
                        snackbar.show();
                    }

                } else if (!AttendeeMessagingService
                        .hasEmailAddress(context, getAttendee())) {

                    SnackbarBuilder snackbar = Feedback.snackbar(bottomBar);
                    // The receiver's name from dataSource is filled into the message so the user
                    // knows whose address is missing.
                    snackbar.setMessage(
                            context.getString(StringResourceIds2.attendee_email_receiver_no_email,
                                    dataSource.name()));
                    snackbar.show();

                } else if (!AttendeeMessagingService.isEmailAllowed(context, getAttendee())) {
                    SnackbarBuilder snackbar = Feedback.snackbar(bottomBar);
                    snackbar.setMessage(
                            context.getString(StringResourceIds2.attendee_email_receiver_opted_out,
                                    dataSource.name()));
                    snackbar.show();

                } else {
                    showMessageDialog();
                }
            });

            builder.setBottomBar(bottomBar);
            builder.build();
        }

        if (canSendDirectMessage) {
            String directMessage = context.getString(StringResourceIds2.bottom_direct_message);
            BottomBarItem.Builder builder = new BottomBarItem.Builder(directMessage, null);
            builder.setClickListener(() -> {
                // Only the receiver's setting is checked here; the sender's permission was already
                // required by canSendDirectMessage before this item was added.
                if (!AttendeeMessagingService.isInstantAllowed(getAttendee())) {

                    SnackbarBuilder snackbar = Feedback.snackbar(bottomBar);
                    snackbar.setMessage(
                            context.getString(StringResourceIds2.attendee_direct_message_receiver_opted_out,
                                    dataSource.name()));
                    snackbar.show();

                } else {
                    // The conversation is keyed by the displayed record's serial value.
                    DirectMessageConversationFragment.openDirectMessage(dataSource.getSerialValue());
                }
            });

            builder.setBottomBar(bottomBar);
            builder.build();
        }

        host.setBottomBarVisible(true);
    }

    /**
     * Casts dataSource; a source that is not an Attendee throws ClassCastException the first time
     * queryCursor runs.
     */
    private Attendee getAttendee() {
        return (Attendee) dataSource;
    }

    /**
     * Whether we can message a user
     *
     * @return true if we can
     */
    private boolean canSendDirectMessage() {
        // Both the app-wide instant messaging switch and the current user's permission must hold.
        return AttendeeMessagingService.isInstantMessagingEnabled(context) &&
                AttendeeMessagingService.isInstantAllowedForCurrentUser();
    }

    private boolean canEditEmail() {
        // True only for the signed-in attendee's own record, and only while profile editing is
        // enabled in config.
        return AttendeeApi.getInstance().isCurrentAttendee(dataSource) && ConfigValues.attendeesEnableProfileEditing();
    }

    private boolean canSendEmail() {
        // Mirrors canSendDirectMessage for email: the feature must be enabled and the current user
        // allowed to send.
        return AttendeeMessagingService.isEmailEnabled(context) &&
                AttendeeMessagingService.isEmailAllowedForCurrentUser(context);
    }

    /**
     * Shows the message dialog
     */
    private void showMessageDialog() {
        final View view = View.inflate(getActivity(), LayoutIds.message_popup, null);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(context.getString(com.selbero.azimov.StringResourceIds2.attendee_email_popup_title, dataSource.name()))
                .setView(view)
                .setNegativeButton(com.selbero.azimov.StringResourceIds2.cancel, null)
                .setPositiveButton(com.selbero.azimov.StringResourceIds2.message_popup_send, null)
                .create();

        // The positive button's listener is replaced after the dialog is shown because AlertDialog
        // dismisses on a positive click by default; replacing it keeps the dialog and the typed
        // text open after an empty body or a failed send.
        dialog.setOnShowListener(dialogInterface -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view1 -> {
            // Nothing happens on the click unless requireInternet reports a connection.
            if (NetworkUtils.requireInternet()) {
                TextView bodyView = (TextView) view.findViewById(app.proxy.ViewIds.message_body);
                String body = bodyView.getText().toString().trim();

                // The body is trimmed first, so a body of only spaces counts as empty and sets an
                // error on the field instead of sending.
                if (TextUtils.isEmpty(body)) {
                    bodyView.setError(context.getString(StringResourceIds2.attendee_email_body_mandatory));

                } else {

                    // A non-cancelable spinner covers the dialog until the sendEmail callback
                    // dismisses it.
                    final ProgressDialog pd = new ProgressDialog(getActivity());
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setMessage(context.getString(StringResourceIds2.attendee_email_sending));
                    pd.setCancelable(false);
                    pd.show();

                    // The subject is trimmed but not validated; an empty subject is passed to
                    // sendEmail.
                    String subject = ((TextView) view.findViewById(ViewIds.message_subject))
                            .getText().toString().trim();

                    AttendeeMessagingService.getInstance().sendEmail(dataSource.getSerialValue(), subject,
                            body, success -> {
                                pd.dismiss();

                                // Only success closes the compose dialog; on failure it stays open
                                // so the message can be sent again.
                                if (success) {
                                    dialog.dismiss();
                                    Feedback.create().setMessageRes(StringResourceIds2.attendee_email_sent_success).show();

                                } else {
                                    Feedback.create().setMessageRes(StringResourceIds2.attendee_email_sent_failed).show();
                                }
                            });
                }
            }
        }));

        dialog.show();
    }

    @Override
    public void showEmptyState() {
        super.showEmptyState();

        // Rebuilds the contact bar after the base class shows its empty state.
        queryCursor();
    }

    @Override
    protected ItemBuilder createSectionBuilder() {
        // The section builder is an event card that ProductBase creates for this record and host.
        return ProductBase.getInstance().createEventCard(dataSource, host);
    }
}
