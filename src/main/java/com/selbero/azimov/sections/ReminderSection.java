package com.selbero.azimov.sections;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.favorite2.ItemState;
import com.selbero.azimov.favorite2.ItemStatus;
import com.selbero.azimov.fragments.ReminderPickerFragment;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.s1.PermissionManager;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.LifecycleCallbacks;
import com.selbero.azimov.preferences.LifecycleDispatcher;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.preferences.ScheduleItem;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.CalendarHelper;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.ViewUtil;

import androidx.loader.content.CursorLoader;

import com.squareup.otto.Subscribe;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Detail section for adding or editing calendar reminders on an event and its sibling time slots.
 */
public class ReminderSection extends BaseDetailsSection implements LifecycleCallbacks {

    /**
     * Starts as a Vector; loadReminders hands over an ArrayList from a worker thread once it is
     * filled, so reads on the main thread see either list whole.
     */
    private volatile List< ReminderEntry > reminders = new Vector<>();
    private PermissionManager calendarPermission = new PermissionManager("android.permission.WRITE_CALENDAR");
    private WeakReference<Fragment> fragmentRef3;

    /**
     * Section for screen
     *
     * @param currentSection the cursor
     * @param fragment the top fragment
     * @param dataSource the data object
     */
    public ReminderSection(Cursor currentSection, FragmentHost fragment, DataObject dataSource) {
        super(currentSection, fragment, dataSource);
        // Only a weak reference is kept, so the permission request is skipped once the fragment is
        // gone.
        fragmentRef3 = fragment.getFragmentRef();
    }

    private static class ReminderEntry {

        int eventId;
        String label;
        boolean reminderSet;
        boolean inCalendar;

        @Override
        public String toString() {
            return label;
        }

        private ReminderEntry(int eventId, String label, boolean reminderSet, boolean inCalendar) {
            this.eventId = eventId;
            this.label = label;
            this.reminderSet = reminderSet;
            this.inCalendar = inCalendar;
        }
    }

    private boolean hasActiveReminder() {
        ScheduleItem item = dataSource.createScheduleItem();
        // An item with a reminder or a calendar entry counts as an active reminder even when the
        // list is empty.
        if (item != null && (item.hasReminder() || item.isInCalendar())) return true;

        for (ReminderEntry entry : reminders) {

            // if either in the calendar or with a reminder
            if (entry.inCalendar || entry.reminderSet) return true;
        }
        return false;
    }

    private void loadReminders() {

        // The data source must be an Event2; any other type makes this cast throw.
        Event2 eventObject = ( Event2 ) dataSource;
        CursorLoader loader = eventObject.createEventLoader(context);

        // The handler is bound to the main looper so view updates posted from the worker run on
        // the UI thread.
        Handler handler = new Handler(context.getMainLooper());
        ThreadPools.getDefaultPool().execute(() -> {
            Cursor cursor = loader.loadInBackground();
            if (cursor != null) {

                try {
                    // defined capacity
                    List< ReminderEntry > loaded = new ArrayList<>(cursor.getCount());

                    // map all the dates
                    while ( cursor.moveToNext() ) {

                        // the event id of the item
                        int eventId = cursor.getInt(Event2.eventColumns().indexOfName("_id"));
                        // the time title
                        String title = Event2.formatTimeRangeStrings(cursor.getString(Event2.eventColumns().indexOfName("event.time_start")), cursor.getString(Event2.eventColumns().indexOfName("event.time_stop")), cursor.getString(Event2.eventColumns().indexOfName("event.time_display")));

                        // reminder info for the event
                        Event2.EventReminder reminder = new Event2.EventReminder(new Event2(eventId));
                        // Past slots are skipped, so the list holds only upcoming times.
                        if (reminder.isUpcoming())
                            loaded.add(new ReminderEntry(eventId, title, reminder.hasReminder(), reminder.isInCalendar()));
                    }
                    reminders = loaded;
                } catch (Throwable e) {
                    // The cursor is closed here before the error is rethrown; on success it is
                    // closed below.
                    CursorUtils.close(cursor);
                    throw e;
                }
            }

            CursorUtils.close(cursor);

            // update the view on the main thread
            handler.post(() -> {
                // Refresh first, then visibility, since the state depends on the freshly loaded
                // list.
                refreshReminderView();

                // after reminders loaded
                updateViewVisibility();
            });
        });
    }

    private void onReminderTap() {

        // event item for method calls
        Event2 event = ( Event2 ) dataSource;

        // With more than one upcoming slot the user picks from a list; otherwise the picker opens
        // straight for this event.
        if (reminders.size() > 1) {
            showReminderDialog();
        } else {
            showAddDialog(event.getSerial());
        }
    }

    private void showReminderDialog() {

        String title = getReminderLabel(hasActiveReminder());

        FragmentActivity activity = getFragmentHost();
        if (activity != null) {
            ReminderAdapter adapter = new ReminderAdapter(context, reminders);
            new AlertDialog.Builder(activity).setTitle(title).setAdapter(adapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog index matches the list position because the adapter wraps the
                    // same reminders list.
                    ReminderEntry entry = reminders.get(which);
                    int eventId = entry.eventId;
                    EventAdapter.showReminderDialog(activity, eventId);
                }
            }).setNegativeButton(StringResourceIds2.done, null).create().show();
        }
    }

    private void refreshReminderView() {
        // Reminders can finish loading before the view exists, so this returns without doing
        // anything.
        if (view == null) return;

        ImageButton reminder = view.findViewById(ViewIds.btn_reminder);
        CalendarHelper.setReminderIcon(dataSource.createScheduleItem(), reminder);

        TextView title = view.findViewById(ViewIds.title);
        title.setText(getReminderLabel(hasActiveReminder()));
    }

    private static class ReminderAdapter extends ArrayAdapter<ReminderEntry> {

        public ReminderAdapter(Context context, List<ReminderEntry> vector) {
            super(context, LayoutIds.reminder_sibling, ViewIds.title, vector);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            ReminderEntry reminder = getItem(position);
            // Both icons hide when the event is not in the calendar; when it is, the reminder icon
            // shows if a reminder is set, else the alert icon.
            if (reminder.inCalendar) {
                if (reminder.reminderSet) {
                    view.findViewById(ViewIds.ic_reminder).setVisibility(View.VISIBLE);
                    view.findViewById(ViewIds.ic_alert).setVisibility(View.INVISIBLE);
                } else {
                    view.findViewById(ViewIds.ic_reminder).setVisibility(View.INVISIBLE);
                    view.findViewById(ViewIds.ic_alert).setVisibility(View.VISIBLE);
                }
            } else {
                view.findViewById(ViewIds.ic_reminder).setVisibility(View.INVISIBLE);
                view.findViewById(ViewIds.ic_alert).setVisibility(View.INVISIBLE);
            }

            return view;
        }
    }

    /**
     * The reminders-enabled config flag.
     */
    protected Boolean isRemindersEnabled() {
        return ConfigValues.enableReminders();
    }

    /**
     * Register for event bus
     */
    @Override
    public void onStop() {
        EventBus.register(this);
    }

    /**
     * Unregister from event bus
     */
    @Override
    public void onRestart() {
        EventBus.unregister(this);
    }

    /**
     * Get state of the section
     *
     * @return get the state
     */
    @Override
    public ListSection.SectionState getState() {
        if (!isRemindersEnabled()) {
            return ListSection.SectionState.NOT_ATTACHED;
        }

        // the state
        return (!reminders.isEmpty()) ? ListSection.SectionState.VISIBLE : ListSection.SectionState.HIDDEN;
    }

    /**
     * Called when the calendar state of an item changes
     *
     * @param change the calendar change
     */
    @Subscribe
    public void onCalendarChange(ItemState change) {
        updateReminder(change.item, change.selected);
    }

    /**
     * Called when the reminder state of an item changes
     *
     * @param status the status of the event reminder
     */
    @Subscribe
    public void onReminderChange(ItemStatus status) {
        updateReminder(status.item, status.selected);
    }

    @Override
    protected View createView2(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(LayoutIds.section_reminder, container, false);

        // Defaults to showing the button when the theme flag is absent.
        if (!ThemeManager.getFlag("THEME_DETAIL_SECTION_CALENDAR_REMINDER_IMAGE_ENABLED", true))
            // hide the reminder button if the theme disables it
            ViewUtil.setVisibilityIfPresent(view.findViewById(ViewIds.btn_reminder), View.GONE);

        // add the on click to the section view
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // if the permission is not granted
                if (!ReminderSection.this.calendarPermission.isGranted()) {
                    Fragment fragment = ReminderSection.this.fragmentRef3.get();
                    if (fragment != null) {
                        ReminderSection.this.calendarPermission.requestWithMessageRes(StringResourceIds2.error_permission_add_reminder, fragment, 9);
                    }
                    // stop onTap
                    return;
                }

                // on click show the reminder tap
                onReminderTap();
            }
        });

        // load reminders in background and update view
        loadReminders();

        return view;
    }

    private void updateReminder(ScheduleItem item, boolean visible) {
        // if this reminder
        if (dataSource.equals(item)) {
            refreshReminderView();
        } else
            // just refresh
            if (visible) {
                refreshReminderView();
            }

        // Only when visible is false are the stored flags copied onto the entry whose event id
        // matches the item's serial.
        if (!visible && reminders != null) {
            for (ReminderEntry entry : reminders) {

                // event id
                if (item.getSerial() == entry.eventId) {
                    entry.reminderSet = item.hasReminder();
                    entry.inCalendar = item.isInCalendar();

                    // refresh the view
                    refreshReminderView();

                    // break out of the loop
                    break;
                }
            }
        }
    }

    private void showAddDialog(long event) {
        FragmentActivity activity = getFragmentHost();
        if (activity != null) {
            ReminderPickerFragment reminderFragment = new ReminderPickerFragment();
            // Supply the event serial as an argument.
            Bundle args = new Bundle();
            args.putLong("event_serial", event);
            reminderFragment.setArguments(args);
            // A finishing activity can no longer show the dialog, so it is skipped.
            if (!activity.isFinishing()) {
                reminderFragment.show(activity.getSupportFragmentManager(), "dialog");
            }
        }
    }

    private String getReminderLabel(boolean active) {
        return (active) ? SemanticStrings.getEventReminderEdit().toUpperCase() : SemanticStrings.getEventReminderAdd().toUpperCase();
    }

    @Override
    public void onStart() {
        LifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onCreate(Bundle state) {
        LifecycleDispatcher.dispatchCreate(this, state);
    }

    @Override
    public void onRestore(Bundle state) {
        LifecycleDispatcher.dispatchRestore(this, state);
    }

    @Override
    public void onResume() {
        // The resume callback forwards to the dispatcher's resume entry.
        LifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onSave(Bundle state) {
        LifecycleDispatcher.dispatchSave(this, state);
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public boolean isBackPressed() {
        return LifecycleDispatcher.dispatchBack(this);
    }

    @Override
    public void onDestroy() {
        // unregister from the event bus
        EventBus.unregister(this);
        // The destroy callback forwards to the dispatcher's destroy entry.
        LifecycleDispatcher.dispatchDestroy(this);
    }
}
