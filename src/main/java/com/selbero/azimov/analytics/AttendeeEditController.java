/*
 * Drives an attendee edit screen whose menu holds only a cancel item and a save item, both shown
 * as text. Save hides the keyboard and flags the details screen to reload. It then gathers fields
 * from every list section that provides attendee fields, plus the summary section. An empty result
 * just closes the editor; otherwise the map goes to the profile API behind a loading dialog the
 * user cannot cancel. Cancel asks for confirmation first. Every close path shown here goes through
 * loadDataSource.
 */
package com.selbero.azimov.analytics;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.selbero.azimov.StringResourceIds2;
import app.detail.DetailFeatureContract;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.fragments.DetailsFragment;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.profile2.FeedbackItemBuilder;
import com.selbero.azimov.profile2.ItemBuilder;
import com.selbero.azimov.sections.AttendeeFieldsProvider;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The attendee edit controller.
 * <p/>
 */
public class AttendeeEditController extends SectionListPresenter {

    /**
     * Construct the controller.
     *
     * @param host           the host
     * @param featureContract the feature contract
     */
    public AttendeeEditController(FragmentHost host, DetailFeatureContract featureContract) {
        super(host, featureContract);
    }

    /**
     * Collect the edited attendee fields and save them, or close the editor if there is nothing to save.
     */
    private void queryCursor() {
        // On duplicate keys, putAll lets later sections overwrite earlier ones, and the summary
        // section is merged last, so its values win.
        Map<String, String> map = new HashMap<String, String>();
        for (ListSection s : sections) {
            if (s instanceof AttendeeFieldsProvider) {
                Map<? extends String, ? extends String> sectionMap = ((AttendeeFieldsProvider) s).getAttendeeFields();
                map.putAll(sectionMap);
                for (String key : sectionMap.keySet()) {
                    // Each list-section field is also written to sync preferences right away,
                    // before the server call and whatever its result; summary-section fields are
                    // only sent, not stored here.
                    SyncPreferences.setUserDataField(key, sectionMap.get(key));
                }
            }
        }
        // The summary section is checked apart from the sections list, and it contributes nothing
        // unless it provides attendee fields.
        if (summarySection instanceof AttendeeFieldsProvider) {
            Map<? extends String, ? extends String> sectionMap = ((AttendeeFieldsProvider) summarySection).getAttendeeFields();
            map.putAll(sectionMap);
        }

        // With no fields at all there is nothing to send, so the editor closes as if saved.
        if (map.isEmpty()) {
            loadDataSource();
        } else {
            saveToServer(map);
        }
    }

    /**
     * Add the 'cancel' item to the menu.
     *
     * @param menu the menu
     */
    protected void addCancelItem(Menu menu) {

        // The item opens a yes/no alert: only yes reaches trackAttendee and closes the editor,
        // while no just dismisses the alert. Returning true marks the click as handled.
        menu.add(StringResourceIds2.cancel).setOnMenuItemClickListener(menuItem -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(StringResourceIds2.cancel)
                    .setMessage(StringResourceIds2.cancel_edit_confirm)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> trackAttendee())
                    .setNegativeButton(android.R.string.no, null);
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    /**
     * Add the 'save' item to the menu.
     *
     * @param menu the menu
     */
    protected void addSaveItem(Menu menu) {

        menu.add(StringResourceIds2.save).setOnMenuItemClickListener(menuItem -> {

            AppUtils.hideKeyboardFromWindow(host.getActivity(), host.getWindowToken());
            // The static flag makes the details screen reload when it resumes; it is set before
            // saving, so it stays set even if the save later fails.
            DetailsFragment.refreshOnResume = true;
            queryCursor();
            return true;
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }


    @Override
    protected ItemBuilder createSectionBuilder() {
        return new FeedbackItemBuilder(dataSource, host, sectionFactory);
    }

    /**
     * Called when the user confirms cancelling the edit.
     */
    protected void trackAttendee() {
        loadDataSource();
    }

    /**
     * Close the editor: pop the back stack, or finish the activity when the back stack is empty.
     */
    protected void loadDataSource() {

        // An empty back stack means the editor is the activity's root content, so the activity is
        // finished rather than popped.
        FragmentManager trans = getActivity().getSupportFragmentManager();
        if (trans.getBackStackEntryCount() == 0) {
            getActivity().finish();
        } else {
            trans.popBackStack();
        }
    }

    /**
     * Save the attendee information to the server.
     *
     * @param map the attendee map
     */
    protected void saveToServer(final Map<String, String> map) {
        // Because the dialog cannot be cancelled, only the result callback below removes it.
        final DialogFragment dialog = DialogPresenter.showLoadingDialog();
        dialog.setCancelable(false);

        AttendeeApi.getInstance().updateProfile(map, null, new BooleanCallback() {
            @Override
            public void onResult(Boolean val) {

                // Dismissal is posted to the main thread, but the close or failure message below
                // runs on whichever thread delivered the result.
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
                // On success the editor closes; on failure it stays open with the entered fields
                // and shows a message.
                if (val) {
                    loadDataSource();
                } else {

                    // notify user
                    Feedback.create()
                            .setMessageRes(StringResourceIds2.attendee_saving_failed)
                            .show();
                }
            }
        });
    }

    @Override
    public void prepareMenu(Menu menu) {
        // Clearing first keeps repeated preparation from stacking duplicate cancel and save items.
        menu.clear();
        addCancelItem(menu);
        addSaveItem(menu);
    }
}
