/*
 * Builds the list row for one meeting in a date-ordered list and keeps it bound to that meeting.
 * wrapView reuses or inflates a row layout and fills the favorite control, date range, name and
 * location. A tap on the row refreshes the meeting's entry. The reminder button opens a reminder
 * picker dialog that is keyed by the meeting's serial. The activity is held weakly, so a row that
 * outlives its screen renders as a blank view.
 */
package com.selbero.azimov.favorite2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.config.ConfigValues;

import com.selbero.azimov.Controller;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.fragments.ReminderPickerFragment;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.Meeting;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.preferences.DatedView;
import com.selbero.azimov.preferences.ScheduleItem;
import com.selbero.azimov.util.CalendarHelper;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.view.FavoriteView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class EventRow implements DatedView {
    /**
     * Fixed at construction: true when either the left-image or the category-color schedule flag
     * is enabled. wrapView uses it to show or hide the favorite separator.
     */
    private boolean compactMode;
    private final Meeting item;
    /**
     * Weak so the row never keeps the activity reachable on its own; once it is collected,
     * wrapView returns a blank View built from the application context.
     */
    private final WeakReference<FragmentActivity> fragmentRef;

    public EventRow(Meeting item, FragmentActivity activity) {
        this.item = item;
        fragmentRef = new WeakReference<>(activity);
        compactMode = ConfigValues.enableEventLeftImageInSchedule() || ConfigValues.enableCategoryColorInSchedule();
    }

    private String dateRange() {
        return Event2.formatDateRange(item.getStartDate(), item.getEndDate(), null);
    }

    @Override
    public View wrapView(View convertView) {
        // The activity is read once and reused for the whole bind, including inside the reminder
        // click listener below.
        FragmentActivity fragment = fragmentRef.get();
        if (fragment == null) {
            return new View(Controller.getAppContext());
        }

        String dateRange = dateRange();

        // A recycled convertView is reused as is; otherwise the layout from getLayoutId is
        // inflated. Every id looked up below except img_registration is dereferenced without a
        // null check, so that layout must contain them.
        if (convertView == null) {
            convertView = View.inflate(fragment, getLayoutId(), null);
        }

        final FavoriteView fv = convertView.findViewById(ViewIds.favorite);
        fv.bind(item, "", fragment);

        // The separator color is applied only when the meeting has a color string, such as
        // "#3366FF". Color.parseColor throws IllegalArgumentException for a string it cannot
        // parse.
        if (!TextUtils.isEmpty(item.getColor())) {
            fv.setSeparatorColor(Color.parseColor(item.getColor()));
        }

        fv.setSeparatorVisible(compactMode);

        ((TextView) convertView.findViewById(ViewIds.date)).setText(dateRange);
        ((TextView) convertView.findViewById(ViewIds.name)).setText(item.name());
        ((TextView) convertView.findViewById(ViewIds.subtitle)).setText(item.getLocation());

        // A tap on the row hands this meeting to ReplaceInfoUtil.refreshEntry.
        convertView.setOnClickListener(v -> {
            ReplaceInfoUtil.refreshEntry(item);
        });

        final View thumbnailLayout = convertView.findViewById(ViewIds.thumbnail_layout);
        if (!ConfigValues.showMeetingRowThumbnail()) {
            thumbnailLayout.setVisibility(View.GONE);
        }
        final ImageView imgRegistration = convertView.findViewById(ViewIds.img_registration);
        // The top-right image is a name that ThemeManager.getDrawable resolves. It is skipped when
        // the layout has no such view or the name is empty.
        final String topImage = item.getTopRightImage();
        if (imgRegistration != null && !TextUtils.isEmpty(topImage)) {
            imgRegistration.setImageDrawable(ThemeManager.getDrawable(topImage, true));
        }

        final View contentLayout = convertView.findViewById(ViewIds.content_layout);
        // The content background is rebuilt on every bind from the meeting-row highlight color
        // resource, through the null-tolerant ResourceUtils setter.
        final ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(fragment);
        builder.withResource(ColorResources.meeting_row_highlight);
        ResourceUtils.setBackgroundSafe(contentLayout, builder.build());

        final ImageButton btnReminder = (ImageButton) convertView.findViewById(ViewIds.reminder);
        final View reminderSeparator = convertView.findViewById(ViewIds.reminder_separator);
        final ScheduleItem scheduleItem = item.createScheduleItem();
        // Reminder controls appear only when reminders are enabled and the schedule item exists
        // and is not active; otherwise they are hidden and the button listener is cleared.
        if (ConfigValues.enableReminders() && scheduleItem != null && !scheduleItem.isStarted()) {
            btnReminder.setVisibility(View.VISIBLE);
            reminderSeparator.setVisibility(View.VISIBLE);
            // The serial is read when the button is tapped, not when the row is bound.
            btnReminder.setOnClickListener(v -> showReminderDialog(fragment, item.getSerialValue()));
            // The icon reflects the schedule item's current reminder state, as chosen by
            // CalendarHelper.
            CalendarHelper.setReminderIcon(scheduleItem, btnReminder);
        } else {
            btnReminder.setVisibility(View.GONE);
            reminderSeparator.setVisibility(View.GONE);
            btnReminder.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Subclasses can override this to supply another layout, which must carry the same view ids
     * that wrapView looks up.
     */
    protected int getLayoutId() {
        return LayoutIds.event_row;
    }

    /**
     * The row's date for DatedView is the meeting's start date, not its end date.
     */
    @Override
    public Date getDate() {
        return item.getStartDate();
    }

    /**
     * Static so other screens can open the same picker without a row. The serial travels in the
     * "reminder_serial" argument, and the dialog is shown under the tag "dialog" on the activity's
     * support fragment manager.
     */
    public static void showReminderDialog(FragmentActivity fragment, long serial) {
        final ReminderPickerFragment dialogFragment = new ReminderPickerFragment();
        final Bundle extras = new Bundle();
        extras.putLong("reminder_serial", serial);
        dialogFragment.setArguments(extras);
        dialogFragment.show(fragment.getSupportFragmentManager(), "dialog");
    }
}
