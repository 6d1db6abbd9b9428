/*
 * Builds a debug screen entirely in code: a ScrollView around a vertical LinearLayout holding
 * switches for DebugSettings flags, a URL navigation dialog, a date and time override, a
 * configuration report, user roles and maintenance buttons. onCreateView builds the panel.
 * onViewCreated then hides it on non-tablets until PasswordDialogFragment reports a match by
 * calling onActivityResult with result code 21342. The date and time picker dialogs write the
 * override into DebugSettings and call back through RefreshHandler so the button labels show the
 * new value. User roles load on an IO thread and are appended to the end of the panel when they
 * arrive. Turning debug mode off resets the other flags and restarts the process.
 */
package com.pritelor.core.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.fragments.BaseNavigationFragment;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.database.UserDataStore;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.FeedbackBuilder;

import app.info.AppInfo;
import app.info.AppInfoProvider;
import app.info.DebugSettings;
import app.info.ProductBase;
import app.push.PushComponents;
import app.attendee.sync.DefaultRoleStore;
import app.extensions.LogHelper;

import com.pritelor.core.view.WeightedRowLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Every label here is a hard-coded English string passed to setText, which is why the SetTextI18n
 * lint check is suppressed for the whole class.
 */
@SuppressLint("SetTextI18n")
public class Debug_Fragment extends BaseNavigationFragment {

    /**
     * Package-visible so OpenUrlListener can store the text the user typed; the next open-nav
     * dialog is prefilled with it, and it survives configuration changes because the instance is
     * retained.
     */
    String lastUrl = "";

    /**
     * Captured in onViewCreated so onActivityResult can reveal the panel that was hidden while the
     * password dialog is shown.
     */
    private View rootView;

    /**
     * Order matters: updateDateTimeLabels reads dateButton and timeButton, which only exist after
     * addDateTimeSection runs, so moving that call earlier throws a NullPointerException. The
     * roles section is not added here; loadUserRoles only starts the query and addUserRoles
     * appends later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentActivity mainActivity = getActivity();
        final ScrollView resultView = new ScrollView(mainActivity);
        final int edgePadding = AppUtils.dpToPixels(8);

        resultView.setPadding(edgePadding, edgePadding, edgePadding, edgePadding);

        final LinearLayout wrapperView = new LinearLayout(mainActivity);
        wrapperView.setOrientation(LinearLayout.VERTICAL);

        resultView.addView(wrapperView);

        // One LayoutParams object passed to every helper and reused for each full-width row.
        final LinearLayout.LayoutParams MATCH_PARENT_WRAP_CONTENT = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final ThemeManager.IntBuilder colorBuilder = ThemeManager.IntBuilder.create(mainActivity);
        colorBuilder.withResource(ColorResources.debug_text);
        // resolve may yield null; every helper checks for that and leaves the widget's default
        // text color in place.
        final Integer textColor = colorBuilder.resolve();
        addDebugModeSwitch(wrapperView, mainActivity, textColor, MATCH_PARENT_WRAP_CONTENT);
        addComingSoonSwitch(wrapperView, mainActivity, textColor, MATCH_PARENT_WRAP_CONTENT);
        addSslPinningSwitch(wrapperView, mainActivity, textColor, MATCH_PARENT_WRAP_CONTENT);
        addHiddenFeedbackSwitch(wrapperView, mainActivity, textColor, MATCH_PARENT_WRAP_CONTENT);
        addAnalyticsSyncSwitch(wrapperView, mainActivity, textColor, MATCH_PARENT_WRAP_CONTENT);
        addOpenNavButton(wrapperView);
        addDateTimeSection(wrapperView, mainActivity, textColor, MATCH_PARENT_WRAP_CONTENT);
        // Must stay after addDateTimeSection; it fills the buttons with the saved override or "Not
        // set".
        updateDateTimeLabels();
        // Asynchronous: the result is delivered on the main thread after onCreateView has
        // returned, so the roles block lands below the crash button.
        loadUserRoles();
        addConfigurationSection(wrapperView, mainActivity, textColor, MATCH_PARENT_WRAP_CONTENT);
        addClearDbVersionButton(wrapperView);
        addCrashButton(wrapperView);

        return resultView;
    }

    /**
     * The switch starts from the stored flag. Turning it on only stores true; turning it off also
     * triggers restartApp, which clears all other debug flags before relaunching.
     */
    private void addDebugModeSwitch(final LinearLayout wrapperView, final Context mainActivity, final Integer textColor, final LinearLayout.LayoutParams MATCH_PARENT_WRAP_CONTENT) {
        Switch debugMode = new Switch(mainActivity);
        debugMode.setText("Debug Mode");
        if (textColor != null) {
            debugMode.setTextColor(textColor);
        }
        debugMode.setChecked(DebugSettings.getInstance().isDebugMode());
        debugMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DebugSettings.getInstance().setDebugMode(isChecked);
            if (!isChecked) {
                restartApp();
            }
        });
        wrapperView.addView(debugMode, MATCH_PARENT_WRAP_CONTENT);
    }

    /**
     * Same pattern as the other flag switches: the initial state comes from DebugSettings and each
     * toggle writes straight back, with no restart and no other side effect.
     */
    private void addComingSoonSwitch(final LinearLayout wrapperView, final Context mainActivity, final Integer textColor, final LinearLayout.LayoutParams MATCH_PARENT_WRAP_CONTENT) {
        Switch showComingSoon = new Switch(mainActivity);
        showComingSoon.setText("Show Coming Soon PIDs");
        if (textColor != null) {
            showComingSoon.setTextColor(textColor);
        }
        showComingSoon.setChecked(DebugSettings.getInstance().isComingSoonShown());
        showComingSoon.setOnCheckedChangeListener((buttonView, isChecked) -> DebugSettings.getInstance().setComingSoonShown(isChecked));
        wrapperView.addView(showComingSoon, MATCH_PARENT_WRAP_CONTENT);
    }

    /**
     * Like the other flag switches, this only stores the value; whatever reads
     * isSslPinningDisabled decides when it takes effect.
     */
    private void addSslPinningSwitch(final LinearLayout wrapperView, final Context mainActivity, final Integer textColor, final LinearLayout.LayoutParams MATCH_PARENT_WRAP_CONTENT) {
        Switch showComingSoon = new Switch(mainActivity);
        showComingSoon.setText("Disable SSL Pinning");
        if (textColor != null) {
            showComingSoon.setTextColor(textColor);
        }
        showComingSoon.setChecked(DebugSettings.getInstance().isSslPinningDisabled());
        showComingSoon.setOnCheckedChangeListener((buttonView, isChecked) -> DebugSettings.getInstance().setSslPinningDisabled(isChecked));
        wrapperView.addView(showComingSoon, MATCH_PARENT_WRAP_CONTENT);
    }

    private void addHiddenFeedbackSwitch(final LinearLayout wrapperView, final Context mainActivity, final Integer textColor, final LinearLayout.LayoutParams MATCH_PARENT_WRAP_CONTENT) {
        Switch showComingSoon = new Switch(mainActivity);
        showComingSoon.setText("Show hidden feedback");
        if (textColor != null) {
            showComingSoon.setTextColor(textColor);
        }
        showComingSoon.setChecked(DebugSettings.getInstance().isHiddenFeedbackShown());
        showComingSoon.setOnCheckedChangeListener((buttonView, isChecked) -> DebugSettings.getInstance().setHiddenFeedbackShown(isChecked));
        wrapperView.addView(showComingSoon, MATCH_PARENT_WRAP_CONTENT);
    }

    private void addAnalyticsSyncSwitch(final LinearLayout wrapperView, final Context mainActivity, final Integer textColor, final LinearLayout.LayoutParams MATCH_PARENT_WRAP_CONTENT) {
        Switch showComingSoon = new Switch(mainActivity);
        showComingSoon.setText("Enable instant sync to Analytics");
        if (textColor != null) {
            showComingSoon.setTextColor(textColor);
        }
        showComingSoon.setChecked(DebugSettings.getInstance().isInstantSyncEnabled());
        showComingSoon.setOnCheckedChangeListener((buttonView, isChecked) -> DebugSettings.getInstance().setInstantSyncEnabled(isChecked));
        wrapperView.addView(showComingSoon, MATCH_PARENT_WRAP_CONTENT);
    }

    /**
     * Each click builds a fresh EditText prefilled with lastUrl; the Go button hands it to
     * OpenUrlListener, which saves the text and dispatches it as a navigation URI.
     */
    private void addOpenNavButton(final LinearLayout panelView) {
        Button searchButton = new Button(panelView.getContext());
        searchButton.setText(StringResourceIds2.debug_open_nav);
        searchButton.setOnClickListener(v -> {
            EditText text = new EditText(getContext());
            text.setTextColor(Color.BLACK);
            text.setText(lastUrl);
            new AlertDialog.Builder(getActivity()).setView(text).setPositiveButton(StringResourceIds2.go, new OpenUrlListener(Debug_Fragment.this, text)).setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss()).create().show();
        });
        panelView.addView(searchButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Writes db_version = 1 directly on the main thread when clicked. If there is no open helper
     * or it has no database, the click silently does nothing.
     */
    private void addClearDbVersionButton(LinearLayout panelView) {
        Button clearVersionDbButton = new Button(panelView.getContext());
        clearVersionDbButton.setOnClickListener(v -> {
            ContentValues updateValue = new ContentValues();
            updateValue.put("db_version", 1);
            DatabaseHelper helper = DatabaseManager.getOpenDatabase();
            if (helper != null) {
                SQLiteDatabase db = helper.getDatabase();
                if (db != null) {
                    // A null where clause and null arguments make this update every row of the
                    // info table.
                    db.update("info", updateValue, null, null);
                }
            }
        });
        clearVersionDbButton.setText("Clear DB Version");
        panelView.addView(clearVersionDbButton);
    }

    /**
     * Uses the shared CrashOnClickListener instance instead of a lambda; clicking ends the process
     * through crash.
     */
    private void addCrashButton(LinearLayout panelView) {
        Button crash = new Button(panelView.getContext());
        crash.setOnClickListener(CrashOnClickListener.INSTANCE);
        crash.setText("Crash!");
        panelView.addView(crash);
    }

    // Deliberately crashes the app from the debug screen
    static void crash(View view) {
        // Thrown from a click callback on the main thread with nothing catching it, so the
        // exception is uncaught and the process dies.
        throw new IllegalStateException("Crashed!");
    }

    /**
     * Creates the dateButton and timeButton fields that updateDateTimeLabels writes to. Clear sets
     * the override to null and refreshes both labels immediately, without going through
     * RefreshHandler.
     */
    private void addDateTimeSection(final LinearLayout wrapperView, final Context mainActivity, final Integer textColor, final LinearLayout.LayoutParams MATCH_PARENT_WRAP_CONTENT) {
        TextView label = new TextView(mainActivity);
        label.setText("Date and Time");
        if (textColor != null) {
            label.setTextColor(textColor);
        }
        wrapperView.addView(label, MATCH_PARENT_WRAP_CONTENT);

        // The date, time and Clear buttons sit side by side in this one row.
        WeightedRowLayout wrapper = new WeightedRowLayout(mainActivity);
        wrapperView.addView(wrapper, MATCH_PARENT_WRAP_CONTENT);

        // Stored in a field rather than a local because both pickers refresh it later through
        // RefreshHandler.
        dateButton = new Button(mainActivity);
        dateButton.setOnClickListener(view -> showDatePicker());
        wrapper.addView(dateButton);
        timeButton = new Button(mainActivity);
        timeButton.setOnClickListener(view -> showTimePicker());
        wrapper.addView(timeButton);

        Button clearButton = new Button(mainActivity);
        clearButton.setText("Clear");
        clearButton.setOnClickListener(view -> {
            DebugSettings.getInstance().setDebugDateTime(null);
            updateDateTimeLabels();
        });
        wrapper.addView(clearButton);
    }

    /**
     * Each picker gets a new RefreshHandler bound to this fragment. If the system recreates the
     * dialog, the handler field is not restored and stays null; the null check in onDateSet then
     * skips the label refresh.
     */
    private void showDatePicker() {
        DatePickerFragment picker = new DatePickerFragment();
        picker.handler = new RefreshHandler(this);
        // Uses getActivity() without a null check; this is only reached from a button click while
        // the fragment is attached.
        picker.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    private void showTimePicker() {
        TimePickerFragment picker = new TimePickerFragment();
        picker.handler = new RefreshHandler(this);
        picker.show(getActivity().getSupportFragmentManager(), "timePicker");
    }

    /**
     * Public static with the implicit no-arg constructor so the FragmentManager can recreate it;
     * the handler field is the only link back to Debug_Fragment.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        Handler handler;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, matching what DatePickerDialog expects, so it is
            // passed through unchanged.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Replaces only the date part. If an override exists, its hour, minute and seconds are
         * kept. With no override, the result is the picked day at 12:00, with seconds and
         * milliseconds taken from the current clock because they are never reset.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            Date savedDate = DebugSettings.getInstance().getDebugDateTime();
            if (savedDate != null) {
                c.setTime(savedDate);
            } else {
                c.set(Calendar.HOUR_OF_DAY, 12);
                c.set(Calendar.MINUTE, 0);
            }

            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);

            DebugSettings.getInstance().setDebugDateTime(c.getTime());
            // inform the fragment that the date has changed

            if (handler != null) {
                // dispatchMessage calls handleMessage synchronously on this thread instead of
                // queueing, so the labels update before this callback returns.
                handler.dispatchMessage(new Message());
            }
        }
    }

    /**
     * Mirror of DatePickerFragment for the time part; it is recreated the same way and loses its
     * handler the same way.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        Handler handler;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default time in the picker
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            // The dialog opens at the current time, not the saved override; the 12- or 24-hour
            // layout follows the device setting.
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            Calendar c = Calendar.getInstance();
            Date savedDate = DebugSettings.getInstance().getDebugDateTime();
            if (savedDate != null) {
                c.setTime(savedDate);
            }

            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);

            DebugSettings.getInstance().setDebugDateTime(c.getTime());
            // inform the fragment that the time has changed

            if (handler != null) {
                handler.dispatchMessage(new Message());
            }
        }
    }

    /**
     * Created with the no-arg Handler constructor from a click on the main thread, so it binds to
     * the main looper. It holds a strong reference to the fragment for as long as the picker keeps
     * it.
     */
    private static class RefreshHandler extends Handler {
        final Debug_Fragment fragment;

        RefreshHandler(Debug_Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Assumes the date and time buttons exist, which is true once onCreateView has run.
            fragment.updateDateTimeLabels();
        }
    }

    /**
     * Null until addDateTimeSection runs; updateDateTimeLabels and RefreshHandler depend on them
     * being set.
     */
    private Button dateButton;
    private Button timeButton;

    /**
     * A null override shows "Not set" on both buttons. Otherwise the date and time are formatted
     * separately with the default-locale medium styles.
     */
    private void updateDateTimeLabels() {
        Date now = DebugSettings.getInstance().getDebugDateTime();

        dateButton.setText(now == null ? "Not set" : SimpleDateFormat.getDateInstance().format(now));
        timeButton.setText(now == null ? "Not set" : SimpleDateFormat.getTimeInstance().format(now));
    }

    /**
     * Builds one multi-line TextView from AppInfo, the push config, the cache path and the module
     * map, each line ending in a newline, under a "Configuration" header.
     */
    private void addConfigurationSection(final LinearLayout wrapperView, final Context mainActivity, final Integer textColor, final LinearLayout.LayoutParams MATCH_PARENT_WRAP_CONTENT) {
        TextView textView = new TextView(mainActivity);
        textView.setText("Configuration");
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        wrapperView.addView(textView, MATCH_PARENT_WRAP_CONTENT);

        textView = new TextView(mainActivity);

        AppInfoProvider provider = ProductBase.getInstance().getComponent(AppInfoProvider.class);
        AppInfo appInfo = provider.getInfo();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Device: ").append(appInfo.getBrand()).append(" ").append(appInfo.getDevice()).append(" ").append(appInfo.getModel()).append("\n");
        stringBuilder.append("OS: ").append(appInfo.getOsVersion()).append("\n");

        stringBuilder.append("Event Code: ").append(appInfo.getEventCode()).append("\n");
        stringBuilder.append("App Code: ").append(appInfo.getAppCode()).append("\n");
        stringBuilder.append("Cluster Group: ").append(appInfo.getClusterGroup()).append("\n");
        stringBuilder.append("Eventbase Product Version: ").append(appInfo.getProductVersion()).append("\n");
        stringBuilder.append("App Version: ").append(appInfo.getAppVersionCode()).append("\n");

        // The schedule version is an int converted to text; the prefix depends only on
        // Settings2.isLiveApi: "S " when true, "L " otherwise.
        String attendeeVersion = Integer.toString(appInfo.getScheduleDbVersion());
        if (AppUtils.isNotEmpty(attendeeVersion)) {
            String apiPrefix = Settings2.isLiveApi() ? "S " : "L ";
            stringBuilder.append("Schedule DB Version: ").append(apiPrefix).append(attendeeVersion).append("\n");
        }

        // The attendee version comes back as a string already, and its line is added only when
        // isNotEmpty accepts it.
        attendeeVersion = appInfo.getAttendeeDbVersion();
        if (AppUtils.isNotEmpty(attendeeVersion)) {
            String apiPrefix = Settings2.isLiveApi() ? "S " : "L ";
            stringBuilder.append("Attendee DB Version: ").append(apiPrefix).append(attendeeVersion).append("\n");
        }
        // The push token line appears only when the token is non-null and non-empty.
        String token = ProductBase.getInstance().getComponent(PushComponents.class).getInboxConfig().getToken();
        if (token != null && token.length() > 0) {
            stringBuilder.append("Push Device Token: ").append(token).append("\n");
        }

        String path = AppStorage.getCacheDirPath(mainActivity);
        if (path != null && path.length() > 0) {
            stringBuilder.append("Cache folder: ").append(path).append("\n");
        }

        stringBuilder.append("\n");
        stringBuilder.append("Modules:").append("\n");

        // Each module becomes an indented "name (value)" line, in the map's own iteration order;
        // an empty map leaves only the "Modules:" heading.
        Map<String, String> moduleMap = ProductBase.getInstance().getModuleMap();
        for (Map.Entry<String, String> module : moduleMap.entrySet()) {
            stringBuilder.append("    ").append(module.getKey()).append(" (").append(module.getValue()).append(")").append("\n");
        }

        textView.setText(stringBuilder.toString());
        if (textColor != null) {
            textView.setTextColor(textColor);
        }

        final int padding = AppUtils.dpToPixels(4);
        textView.setPadding(padding, padding, padding, padding);

        wrapperView.addView(textView, MATCH_PARENT_WRAP_CONTENT);
    }

    /**
     * Only result code 21342, which PasswordDialogFragment sends on a matching password, makes the
     * panel visible; the request code and data are not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 21342) {
            // display
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * setRetainInstance keeps this instance, and therefore lastUrl, across configuration changes.
     * The view is still rebuilt each time, so onViewCreated hides it and asks for the password
     * again on phones.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.rootView = rootView;
        if (!AppUtils.isTablet()) {
            // hide our view and ask for password
            rootView.setVisibility(View.GONE);

            PasswordDialogFragment dialogFragment = new PasswordDialogFragment();
            // The target fragment is how PasswordDialogFragment reaches onActivityResult; the
            // request code 1 is never read.
            dialogFragment.setTargetFragment(this, 1);
            dialogFragment.show(getParentFragmentManager(), null);
        }
    }

    /**
     * Go compares the typed text with a fixed string. On a match it calls the target's
     * onActivityResult with result code 21342. A mismatch or Cancel just closes the dialog and
     * leaves the panel hidden.
     */
    public static final class PasswordDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            EditText text = new EditText(getContext());
            text.setTextColor(Color.BLACK);
            return new AlertDialog.Builder(getActivity())
                    .setView(text)
                    .setPositiveButton(StringResourceIds2.go, (dialog, which) -> {
                        if (text.getText().toString().equals("st0rmcl0ud")) {
                            getTargetFragment().onActivityResult(0, 21342, null);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .create();
        }

    }

    /**
     * Called after debug mode has been switched off. It shows a short notice and clears every
     * other flag and the date override, then waits 1000 ms on the main looper so the notice is
     * visible before ProcessPhoenix kills and relaunches the process.
     */
    private void restartApp() {
        Feedback.create()
                .setMessage("Restarting App")
                .setDuration(FeedbackBuilder.Duration.SHORT)
                .show();
        DebugSettings.getInstance().setComingSoonShown(false);
        DebugSettings.getInstance().setSslPinningDisabled(false);
        DebugSettings.getInstance().setHiddenFeedbackShown(false);
        DebugSettings.getInstance().setInstantSyncEnabled(false);
        DebugSettings.getInstance().setDebugDateTime(null);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Uses the application context because the fragment may be detached by the time the
            // delayed task runs.
            Context appContext = Controller.getAppContext();
            ProcessPhoenix.triggerRebirth(appContext, createRestartIntent(appContext));
        }, 1000);
    }

    /**
     * Queries launcher activities and picks the first one belonging to this package as the restart
     * target. If this package has no launcher activity, it throws instead of returning an intent
     * without a component.
     */
    private static Intent createRestartIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        // NEW_TASK together with CLEAR_TASK starts the launcher activity in a fresh task and
        // removes the old activity stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final String packageName = context.getPackageName();
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo app : apps) {
            final ActivityInfo activity = app.activityInfo;
            if (activity.packageName.equals(packageName)) {
                ComponentName componentName = new ComponentName(packageName, activity.name);
                intent.setComponent(componentName);
                return intent;
            }
        }
        throw new IllegalStateException("Unable to determine default activity for " + packageName + ". Does an activity specify the DEFAULT category in its intent filter?");
    }

    /**
     * Reads all roles, turns each into an "id: name" line, collects them and joins them with
     * newlines, all on the IO scheduler. An empty role list yields an empty string, so only the
     * "User Roles" header appears. Errors are only logged with their message.
     */
    private void loadUserRoles() {
        new DefaultRoleStore(UserDataStore.getInstance().getWritableDatabase())
                .getRoles()
                .map(role -> role.getId() + ": " + role.getName())
                .toList()
                .map(list -> TextUtils.join("\n", list))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<String>) this::addUserRoles, error -> LogHelper.logMessage(Debug_Fragment.class.getSimpleName(), error.getMessage()));
    }

    /**
     * Runs on the main thread. It continues only if the current view is still the ScrollView built
     * in onCreateView, so a view destroyed before the result arrives gives null and nothing is
     * added. The text color is resolved again because onCreateView does not keep it.
     */
    private void addUserRoles(String string) {
        View rootView = getView();
        if (rootView instanceof ScrollView) {
            // Child 0 is the vertical wrapper LinearLayout that onCreateView added as the
            // ScrollView's only child.
            LinearLayout panelView = (LinearLayout) ((ScrollView) rootView).getChildAt(0);
            final ThemeManager.IntBuilder colorBuilder = ThemeManager.IntBuilder.create(getContext());
            colorBuilder.withResource(ColorResources.debug_text);
            final Integer textColor = colorBuilder.resolve();

            final LinearLayout.LayoutParams MATCH_PARENT_WRAP_CONTENT = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(getContext());
            textView.setText("User Roles");
            if (textColor != null) {
                textView.setTextColor(textColor);
            }
            panelView.addView(textView, MATCH_PARENT_WRAP_CONTENT);

            TextView roles = new TextView(getContext());
            roles.setText(string);
            final int padding = AppUtils.dpToPixels(4);
            roles.setPadding(padding, padding, padding, padding);
            if (textColor != null) {
                roles.setTextColor(textColor);
            }

            panelView.addView(roles, MATCH_PARENT_WRAP_CONTENT);
        }
    }

}
