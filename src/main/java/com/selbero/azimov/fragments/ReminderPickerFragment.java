/*
 * Lets the user pick a reminder time for one meeting or event and choose whether it appears in the
 * device calendar, each choice applying to this item only or to all items. loadArguments builds
 * the schedule item and fills one merged list: a reminder section whose rows come from parallel
 * label and value arrays, then fixed calendar rows. Row taps open a dialog whose buttons route to
 * applyReminder or addToCalendar. These update the shared selectedReminder, savedReminder and
 * inCalendar fields, redraw the checkmarks and post a change on the event bus; calendar actions
 * need both calendar permissions first.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbero.azimov.ArrayResourceIds;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.util.CalendarHelper;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.favorite2.ItemState;
import com.selbero.azimov.favorite2.ItemStatus;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.Meeting;
import com.selbero.azimov.preferences.ScheduleItem;
import com.selbero.azimov.s1.PermissionManager;

import app.config.SemanticStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * Extension which handles choosing reminders associated with global reminder settings
 * also manages the picking of individual events in the calender
 *
 */
public class ReminderPickerFragment extends CheckableListFragment {

    /**
     * Write and read are tracked separately; calendar actions run only when both report granted.
     */
    private PermissionManager writePermission = new PermissionManager(Manifest.permission.WRITE_CALENDAR);
    private PermissionManager readPermission = new PermissionManager(Manifest.permission.READ_CALENDAR);


    /**
     * Asks for at most one permission per call, write first: with both missing only write is
     * requested (code 9), and read (code 10) is requested only once write is granted. Does nothing
     * when both are granted or the fragment is detached.
     */
    private void requestCalendarPermission(boolean writeAllowed, boolean readAllowed) {

        // only request while the activity is still attached
        if ((!writeAllowed || !readAllowed) && getActivity() != null) {
            if (!writeAllowed) {
                String msg = SemanticStrings.getWriteCalendarRequest();
                writePermission.requestFromFragment(msg, this, 9);

            } else {
                String msg = SemanticStrings.getReadCalendarRequest();
                readPermission.requestFromFragment(msg, this, 10);
            }

        }


    }

    /**
     * Post the change
     */
    private void postCalendarChange(boolean entry) {
        // The flag is true only from the apply-to-all paths of addToCalendar, so listeners can
        // tell a change for all items from a single-item one.
        EventBus.post(new ItemState(item, entry));
    }

    /**
     * Each row position indexes both reminderLabels and reminderValues, so the value array must be
     * at least as long as the label array.
     */
    private ArrayAdapter<String> createReminderAdapter() {

        // general reminder mode List
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), LayoutIds.row_title_checkmark, ViewIds.title, reminderLabels) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                View row = super.getView(position, convertView, parent);

                ImageView checkmark = (ImageView) row.findViewById(ViewIds.checkmark);
                // Alpha is reset first because a recycled row may still carry the dimmed value
                // from an earlier bind.
                checkmark.setAlpha(255);

                // Example: savedReminder 15 and selectedReminder 30 give the 15 row a dimmed
                // apply-all mark and the 30 row a regular mark, and hide the rest; when both are
                // 15, that row alone shows the apply-all mark at full opacity.
                if (reminderValues[position] == savedReminder) {

                    // the reminder applied to all items, dimmed when another one is chosen
                    checkmark.setVisibility(View.VISIBLE);
                    checkmark.setImageResource(DrawableIds.checkmark_applyall);
                    if (selectedReminder != savedReminder) {
                        checkmark.setAlpha(40);
                    }
                } else if (reminderValues[position] == selectedReminder) {

                    // state of the checkmark depends whether we have chosen this item or not
                    checkmark.setVisibility(View.VISIBLE);
                    checkmark.setImageResource(DrawableIds.checkmark_regular);
                } else {
                    checkmark.setVisibility(View.INVISIBLE);
                }

                // listen for click events on each item
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is set again on every bind, so a recycled row never keeps
                        // the position of its previous use.
                        showApplyDialog(position);
                    }
                });

                return row;
            }
        };
        return adapter;

    }

    /**
     * Dismissing the dialog without pressing a button leaves the reminder, the fields and the list
     * unchanged.
     */
    protected void showApplyDialog(final int position) {

        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setTitle(reminderLabels[position]);

        bld.setMessage(item.getApplyToAllMessage());

        bld.setCancelable(true);

        bld.create();
        // The positive button applies the reminder to all items and makes it the savedReminder;
        // the neutral button changes this item only.
        bld.setPositiveButton(item.getAllItemsText(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                applyReminder(position, true);

            }
        });

        // Set the buttons
        bld.setNeutralButton(item.getOnlyThisItemText(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                applyReminder(position, false);

            }
        });

        bld.show();

    }


    /**
     * calendarLinkView, calendarFooterView, noEntryRow and addEntryRow are created in
     * setupCalendarItems. updateCalendarCheckmarks dereferences them without a null check, so it
     * must not run before setupCalendarItems.
     */
    protected View calendarLinkView;
    protected View calendarFooterView;
    /**
     * Reminder value chosen for this item, compared against reminderValues to place the regular
     * checkmark.
     */
    public int selectedReminder;
    /**
     * Schedule item for the meeting or event being edited; set in loadArguments before any section
     * is built, and used by the dialogs and calendar actions.
     */
    public ScheduleItem item;
    protected String[] reminderLabels;
    protected int[] reminderValues;
    /**
     * Reminder value applied to all items; its row shows the apply-all checkmark, dimmed while
     * selectedReminder differs.
     */
    protected int savedReminder;
    protected View noEntryRow, addEntryRow;
    protected boolean inCalendar; //if the event is in the calendar already flag

    @Override
    protected void initView() {
        screenName = "Reminder Picker";
        analyticsEnabled = true;
    }

    @Override
    protected void loadArguments(Bundle savedInstanceState) {
        getDialog().setTitle(StringResourceIds2.reminders);

        com.commonsware.cwac.merge.MergeAdapter combinedAdapter = new com.commonsware.cwac.merge.MergeAdapter();

        // A "reminder_serial" argument selects a meeting; otherwise an event is loaded from
        // "event_serial", where Bundle.getLong returns 0 if the key is absent. getArguments() must
        // not be null here.
        if (getArguments().containsKey("reminder_serial")) {
            long meetingSerial = getArguments().getLong("reminder_serial");
            item = new Meeting(meetingSerial).createScheduleItem();
        } else {
            long eventSerial = getArguments().getLong("event_serial");
            item = new Event2(eventSerial).createScheduleItem();
        }

        // adapters

        setupReminderItems(combinedAdapter);
        // The reminder section is added first so it sits above the calendar section; both need
        // item to be set already.
        setupCalendarItems(combinedAdapter);

        // spacer at the end
        combinedAdapter.addView(ViewUtil.createSpacer(getActivity(), 100));

        // The adapter is applied only after both sections and the trailing spacer are added, which
        // fixes the list order.
        applyListAdapter(combinedAdapter);

    }


    /**
     * Displays the dialog for an item
     */
    protected void showCalendarDialog(final boolean addEvent) {

        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        // addEvent only picks between add and remove texts; one listener serves both buttons and
        // decides the action from the button pressed.
        if (addEvent) {
            bld.setTitle(item.getAddToCalendarTitle());
            bld.setMessage(item.getAddAllToCalendarText());
        } else {
            bld.setTitle(StringResourceIds2.no_entry_in_calendar);
            bld.setMessage(item.getRemoveAllFromCalendarText());
        }

        bld.setCancelable(true);

        bld.create();

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean write = writePermission.isGranted();
                boolean read = readPermission.isGranted();
                // With both permissions granted, the positive button (BUTTON1) acts on all items
                // and the neutral one on this item only; if either is missing, the tap only starts
                // a permission request and the calendar is not changed.
                if (read && write) {
                    if (which != DialogInterface.BUTTON1) {
                        addToCalendar(addEvent, false);
                    } else {
                        addToCalendar(addEvent, true);
                    }
                } else {
                    requestCalendarPermission(write, read);
                }

            }
        };

        bld.setPositiveButton(item.getAllItemsText(), listener);
        bld.setNeutralButton(item.getOnlyThisItemText(), listener);

        bld.show();

    }

    /**
     * Post the reminder change
     */
    protected void postReminderChange(boolean entry) {

        EventBus.post(new ItemStatus(item, entry));
    }

    /**
     * Update the check marks for the calendar rows
     */
    protected void updateCalendarCheckmarks() {

        ImageView noEntryCheck = (ImageView) noEntryRow.findViewById(ViewIds.checkmark);
        ImageView addEntryCheck = (ImageView) addEntryRow.findViewById(ViewIds.checkmark);

        // apply-to-all state, null when none is stored
        Boolean state = CalendarHelper.getAddAllState();

        if(state != null) {
            // A stored apply-all state that disagrees with inCalendar marks both rows. Example:
            // state true with inCalendar false gives the no-entry row a regular mark and the add
            // row a dimmed apply-all mark; when they agree, the matching row gets a full apply-all
            // mark.
            if (state && !inCalendar) {
                // moving from nope to apply all
                swapCheckmarks(addEntryCheck, noEntryCheck);
            } else if (!state && inCalendar) {
                // from apply all to nope
                swapCheckmarks(noEntryCheck, addEntryCheck);
            } else {
                // active state but no change
                if (state) {
                    showCheckmark(addEntryCheck, noEntryCheck, true);
                } else {
                    showCheckmark(noEntryCheck, addEntryCheck, true);
                }
            }
        } else {
            // With no apply-all state stored, only the row matching inCalendar gets a regular mark
            // and the other mark is hidden.
            if (inCalendar) {
                showCheckmark(addEntryCheck, noEntryCheck, false);
            } else {
                showCheckmark(noEntryCheck, addEntryCheck, false);
            }
        }

        // link to the calendar entry

        if (inCalendar) {
            // The calendar name is looked up on each refresh, so the link text follows the entry
            // as it is after the latest action.
            String calendarName = CalendarHelper.getCalendarName(getActivity(), item);
            TextView title = (TextView) calendarLinkView.findViewById(ViewIds.title);
            title.setText(getString(StringResourceIds2.added_to_calendar, calendarName));
            // setup a click handler
            calendarLinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarHelper.openCalendarEntry(getActivity(), item);
                }
            });

            // show the entries
            calendarLinkView.setVisibility(View.VISIBLE);
            // The footer separator and the link are always shown or hidden together.
            calendarFooterView.setVisibility(View.VISIBLE);

        } else {

            calendarLinkView.setVisibility(View.GONE);
            calendarFooterView.setVisibility(View.GONE);
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // modify this listView so there is better spacing
        ListView lv = getListView();
        if (lv != null) {
            // The padding values are in pixels, so the spacing varies with screen density.
            lv.setPadding(10, 10, 10, 10);
        }


        View v = getView();
        if (v != null) {
            // configure the bottom button to match the style
            v.findViewById(ViewIds.clear_btn).setVisibility(View.GONE);
            v.findViewById(ViewIds.separator).setBackgroundColor(8);

            Button btn = (Button) v.findViewById(ViewIds.apply_btn);
            btn.setText(StringResourceIds2.done);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing needs no save step because applyReminder and addToCalendar act as
                    // soon as a dialog button is tapped.
                    getDialog().dismiss();
                }
            });
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_reminder, container, false);
    }

    /**
     * Apply the chosen reminder to the item, or to all items when perm_change is set
     */
    protected void applyReminder(final int position, boolean perm_change) {
        trackAction("Set Reminder", null);


        // item.reset() runs before the new value is taken from reminderValues; the list is redrawn
        // at the end so the checkmarks reflect the new selectedReminder and savedReminder.
        item.reset();
        selectedReminder = reminderValues[position];

        if (perm_change) {
            // apply over all with a task and a callback
            CalendarHelper.applyReminderToAll(getActivity(), selectedReminder, new CalendarHelper.ReminderCallback() {
                @Override
                public void onReminderSet() {
                    postReminderChange(true);
                }
            });
            // savedReminder changes right away, before the callback fires, so the redraw below
            // already moves the apply-all mark; only the event bus post waits for the callback.
            savedReminder = selectedReminder;
        } else {
            item.setReminder(selectedReminder);
            postReminderChange(false);
        }

        // Notifying the list adapter redraws the visible rows through the getView in
        // createReminderAdapter.
        BaseAdapter adapter = (BaseAdapter) getListView().getAdapter();
        adapter.notifyDataSetChanged();
    }


    protected void setupReminderItems(com.commonsware.cwac.merge.MergeAdapter adapter) {

        adapter.addView(ViewUtil.HeaderBuilder.create(getActivity(), item.getReminderHeading()).build());

        // selectedReminder starts from the item's own setting and savedReminder from the global
        // default, so both marks can show when the dialog opens.
        selectedReminder = item.getReminderMinutes();
        savedReminder = CalendarHelper.getDefaultReminder();

        // The two resource arrays are read as parallel lists: label i describes value i.
        reminderLabels = getActivity().getResources().getStringArray(ArrayResourceIds.reminder_strings);
        reminderValues = getActivity().getResources().getIntArray(ArrayResourceIds.reminder_values);

        ArrayAdapter<String> reminderAdapter = createReminderAdapter();
        adapter.addAdapter(reminderAdapter);

    }

    @SuppressLint("MissingPermission")
    protected void setupCalendarItems(com.commonsware.cwac.merge.MergeAdapter adapter) {

        // ---------- no entry -------

        adapter.addView(ViewUtil.HeaderBuilder.create(getActivity(), StringResourceIds2.add_to_calendar).build());

        // get the state of the event
        inCalendar = item.isInCalendar();

        // add the fixed rows

        noEntryRow = View.inflate(getActivity(), LayoutIds.row_title_checkmark, null);
        TextView noEntryView = (TextView) noEntryRow.findViewById(ViewIds.title);
        noEntryView.setText(StringResourceIds2.no_entry_in_calendar);
        noEntryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-entry row opens the remove dialog, and tapping the add row opens
                // the add dialog.
                showCalendarDialog(false);
            }
        });


        // ---------- linked add -----------
        addEntryRow = View.inflate(getActivity(), LayoutIds.row_title_checkmark, null);
        TextView addEntryText = (TextView) addEntryRow.findViewById(ViewIds.title);
        addEntryText.setText(StringResourceIds2.add_this_session_to_calendar);
        addEntryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarDialog(true);
            }
        });

        // link to the calendar
        calendarLinkView = View.inflate(getActivity(), LayoutIds.row_calendar_link, null);

        // separator shown together with the calendar link
        calendarFooterView = ViewUtil.createSeparator(getActivity());



        // calendarLinkView and calendarFooterView exist by now, which updateCalendarCheckmarks
        // relies on. Without both permissions, the rows keep the state of the inflated layout and
        // a permission request is made instead.
        boolean write = writePermission.isGranted();
        boolean read = readPermission.isGranted();

        if (read && write) {
            // update check marks
            updateCalendarCheckmarks();
        } else {
            // request permission
            requestCalendarPermission(write, read);
        }


        // add the views
        adapter.addView(noEntryRow);
        // Rows are added in display order: no-entry, separator, add-entry, then the footer
        // separator and calendar link that updateCalendarCheckmarks shows or hides.
        adapter.addView(ViewUtil.createSeparator(getActivity()));
        adapter.addView(addEntryRow);
        adapter.addView(calendarFooterView);
        adapter.addView(calendarLinkView);


    }

    protected void addToCalendar(boolean addToCalendar, boolean persistent) {

        trackAction("Add to calendar", null);

        // collapse() runs before the item is wrapped in a one-element list, and that list is
        // passed only on the single-item paths.
        item.collapse();

        List<ScheduleItem> reminderItems = new ArrayList<>();
        reminderItems.add(item);

        if (addToCalendar) {
            // Apply-to-all paths also store the add-all state that updateCalendarCheckmarks reads
            // to choose apply-all marks; single-item paths change only inCalendar.
            if (persistent) {
                CalendarHelper.addAllToCalendar(getActivity(), new CalendarHelper.AddCallback() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onAdded() {
                        // Each callback sets inCalendar before redrawing, so the checkmarks and
                        // the calendar link reflect the finished action.
                        inCalendar = true;
                        CalendarHelper.setAddAllState(true);
                        updateCalendarCheckmarks();
                        postCalendarChange(true);

                    }
                });
            } else {
                CalendarHelper.addToCalendar(getActivity(), new CalendarHelper.AddCallback() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onAdded() {
                        // Like the other callbacks, this one refreshes the checkmarks.
                        inCalendar = true;
                        updateCalendarCheckmarks();
                        postCalendarChange(false);
                    }
                }, reminderItems);
            }
        } else {
            if (persistent) {
                CalendarHelper.removeAllFromCalendar(getActivity(), new CalendarHelper.RemoveCallback() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onRemoved() {
                        inCalendar = false;
                        CalendarHelper.setAddAllState(false);
                        updateCalendarCheckmarks();
                        postCalendarChange(true);

                    }
                });
            } else {
                CalendarHelper.removeFromCalendar(getActivity(), new CalendarHelper.RemoveCallback() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onRemoved() {
                        inCalendar = false;
                        updateCalendarCheckmarks();
                        postCalendarChange(false);
                    }
                }, reminderItems);
            }
        }

    }

    /**
     * Shows one row's mark at full opacity, in apply-all style when persistent, and hides the
     * other row's mark.
     */
    protected void showCheckmark(ImageView enableCheckmark, ImageView disableCheckmark, boolean persistent) {

        enableCheckmark.setVisibility(View.VISIBLE);
        //set the correct icon and adjust alpha, depending on persistent or regular
        if (persistent) {
            enableCheckmark.setImageResource(DrawableIds.checkmark_applyall);
        } else {
            enableCheckmark.setImageResource(DrawableIds.checkmark_regular);
        }
        enableCheckmark.setAlpha(255);
        disableCheckmark.setVisibility(View.INVISIBLE);
    }

    /**
     * Show the appropriate checkmark
     */
    protected void swapCheckmarks(ImageView enableCheckmark, ImageView disableCheckmark) {

        // show the regular checkmark on the other row
        disableCheckmark.setVisibility(View.VISIBLE);
        disableCheckmark.setImageResource(DrawableIds.checkmark_regular);

        enableCheckmark.setVisibility(View.VISIBLE);
        enableCheckmark.setImageResource(DrawableIds.checkmark_applyall);
        // The apply-all mark is dimmed, as in the reminder list, while this item differs from the
        // apply-all setting.
        enableCheckmark.setAlpha(40);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 9 and 10 match those used in requestCalendarPermission; each result goes to its
        // PermissionManager, and the calendar action that led to the request is not rerun here.
        if (requestCode == 9) {
            //we have a permission result for the write calendar permission
            writePermission.allGranted(grantResults);
        } else if (requestCode == 10) {
            //we have a permission result for the read calendar permission
            readPermission.allGranted(grantResults);
        }
    }

}
