/*
 * Shows one private message thread and lets the user reply to it or delete it. onCreate loads the
 * thread from MessageDao by the content's serial and starts a fetch from MessageService keyed by
 * the thread's subtitle, and the later view callbacks bind a RecyclerView adapter to that thread.
 * A reply is appended to the thread, saved locally, shown, and then uploaded. Deletion goes
 * through the nested dialog, which removes the thread by its subtitle and leaves the screen. The
 * thread field is read by each of these paths and is replaced when the fetch returns.
 */
package com.selbero.azimov.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.SocialFeedAdapter;
import com.selbero.azimov.util.AccountLogout;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.SnackbarBuilder;
import com.selbero.azimov.model.EventInfo;
import com.selbero.azimov.model.Listing;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.schedule.FragmentTitle;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.MessageService;
import com.selbero.azimov.social.MessageDao;
import com.selbero.azimov.util.AppUtils;

import app.core.analytics.events.AnalyticsEvent;
import app.info.ProductBase;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PsnMessageFragment extends BaseNavigationFragment {

    private RecyclerView messagesList;
    private ImageView sendButton;
    private EditText commentInput;

    /**
     * Set in onCreate and replaced when the fetch returns; the menu, the adapter and the send
     * button all read it without a null check.
     */
    private Listing thread;
    private MessageDao threadStore;
    private MessageService messageService;
    private SocialFeedAdapter adapter;

    /**
     * Must run before loadThread, which reads this thread's subtitle to start the fetch.
     */
    private void initThreadStore() {
        threadStore = new MessageDao();
        thread = threadStore.getMessage(getContent().getSerial());
    }

    @Override
    public SyncRole getDetailMode() {
        return SyncRole.SLAVE;
    }

    @Override
    public void onDestroy() {
        messageService = null;
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        messagesList.setLayoutManager(layoutManager);
        messagesList.setHasFixedSize(true);
        // The adapter is built from whichever thread is current: the stored copy, or the fetched
        // one if the fetch has already returned.
        adapter = new SocialFeedAdapter(thread, getActivity());
        messagesList.setAdapter(adapter);

        setupSendButton();
    }

    private void setupSendButton() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String comment = commentInput.getText().toString();
                // TextUtils.isEmpty only catches null or zero length, so a comment made only of
                // spaces is still sent.
                if (TextUtils.isEmpty(comment)) {
                    final SnackbarBuilder builder = Feedback.snackbar(view);
                    builder.setMessageRes(StringResourceIds2.error_psn_empty_message);
                    builder.show();
                } else {
                    // The new message gets a random UUID, the current attendee and the current
                    // time, and it carries the thread's subtitle, the same value used to fetch and
                    // delete the thread.
                    EventInfo info = new EventInfo(UUID.randomUUID().toString(),
                            comment,
                            "allowed",
                            AttendeeApi.getInstance().getAttendee(),
                            false,
                            new Date(),
                            false,
                            thread.getSubtitle(), true);
                    // The reply is added to the thread and saved locally before uploadComments is
                    // called, so it is stored and shown first.
                    thread.addItem(info);

                    commentInput.setText("");

                    threadStore.saveMessage(thread, true, false);
                    adapter.notifyDataSetChanged();
                    // Scrolls to the last item, which is the reply just added; in a thread of one
                    // message that is position 0.
                    messagesList.scrollToPosition(adapter.getItemCount() - 1);

                    AppUtils.showFragmentAction(PsnMessageFragment.this);

                    // Uses the singleton directly, not the messageService field.
                    MessageService.getInstance().uploadComments();
                    PsnMessageFragment.this.publish(new AnalyticsEvent(getContent(), "Replied to PSN Message", null));
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Order matters: the thread must be loaded before loadThread reads its subtitle, and
        // before onActivityCreated builds the adapter from it.
        initThreadStore();
        messageService = MessageService.getInstance();
        loadThread();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_private_social_network_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messagesList = (RecyclerView) view.findViewById(ViewIds.rv_content);
        sendButton = (ImageView) view.findViewById(ViewIds.bn_send);
        commentInput = (EditText) view.findViewById(ViewIds.et_comment);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the entries already in the menu before the superclass and this method add theirs.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);

        // The delete entry appears only when the thread's id equals the value AttendeeApi returns
        // from getDbVersion; otherwise the menu has no item 13.
        if (thread.getId() == AttendeeApi.getInstance().getDbVersion()) {
            final MenuItem delete = menu.add(0, 13, 0, StringResourceIds2.menu_delete);

            // The icon is tinted with the action bar icon colour before it is attached to the
            // item.
            Drawable icon = getResources().getDrawable(DrawableIds.icon_delete);
            com.selbero.azimov.model.ThemeManager.tintDrawable(getContext(), icon, ColorResources.actionbar_icon);

            delete.setIcon(icon);
            delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Id 13 matches the menu entry added in onCreateOptionsMenu(Menu, MenuInflater). The two must stay equal.
        if (id == 13) {
            final DeleteMessageDialog d = new DeleteMessageDialog();
            final Bundle args = new Bundle();
            // The dialog gets the thread's subtitle through its arguments, so the value is kept if
            // the dialog is recreated; the dialog is handed to the event bus with its tag rather
            // than shown here.
            args.putString(DeleteMessageDialog.ARG_UUID, thread.getSubtitle());
            d.setArguments(args);
            EventBus.post(new FragmentTitle(d, DeleteMessageDialog.TAG));
        }
        // The superclass is called for every item, including 13, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void loadThread() {

        final MessageService.MessagesListener listener = new MessageService.MessagesListener() {
            @Override
            public void onMessagesLoaded(final List<Listing> threads) {

                // Posts the result to the main thread before the field and the adapter are
                // touched.
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result leaves the stored thread in place; from a non-empty list
                        // only the first thread is used.
                        if (threads.isEmpty()) {
                            return;
                        }
                        Listing thread = threads.get(0);
                        if (thread != null) {

                            PsnMessageFragment.this.thread = thread;

                            // If the result arrives before onActivityCreated, only the field is
                            // replaced, and the adapter is later built from the fetched thread.
                            if (adapter != null) {
                                adapter.setFeed(PsnMessageFragment.this.thread);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }
                });
            }
        };

        messageService.fetchMessage(thread.getSubtitle(), listener);

    }

    /**
     * Confirmation dialog for deleting a thread; it reads the value to delete from ARG_UUID in its
     * arguments.
     */
    public static class DeleteMessageDialog extends DialogFragment {

        public static final String TAG = "delete_message";

        public static final String ARG_UUID = "arg_uuid";

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            b.setTitle(StringResourceIds2.psn_dialog_delete_title);

            b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MessageDao d = new MessageDao();
                    Bundle args = DeleteMessageDialog.this.getArguments();

                    final String uuid = args.getString(ARG_UUID);
                    // Deletes locally by the uuid from the arguments; the deletion is pushed to
                    // the server afterwards through syncDeletedMessages.
                    d.deleteMessage(uuid);

                    // The screen is left straight after the delete, before the deletion is synced.
                    AccountLogout.handleBackPressed(getActivity());
                    MessageService.getInstance().syncDeletedMessages();

                    //LOG ANALYTICS EVENT
                    ProductBase.getInstance().getNavigation().track(new AnalyticsEvent("/psn_message", "Deleted PSN Message", null));
                }
            });

            b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            return b.create();
        }

    }
}
