/*
 * Shows dialog fragments through the EventBus. Static factories build a ProgressDialogFragment or
 * LogoutDialogFragment with an argument bundle and post it wrapped in a FragmentTitle. An instance
 * registered between onRestart and onStop receives the event and shows the fragment on its
 * activity's support fragment manager. The remaining lifecycle methods forward to
 * LifecycleDispatcher.
 */
package com.selbero.azimov.analytics;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.annotations.SourceRetained;
import com.selbero.azimov.fragments.dialogs.LogoutDialogFragment;
import com.selbero.azimov.fragments.dialogs.ProgressDialogFragment;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.LifecycleCallbacks;
import com.selbero.azimov.preferences.LifecycleDispatcher;
import com.selbero.azimov.schedule.FragmentTitle;
import com.selbero.azimov.schedule.Polarity;

import com.squareup.otto.Subscribe;

public class DialogPresenter implements LifecycleCallbacks {
    public enum DialogAction {
        NO_ACTION,
        action,
    }

    /**
     * The activity whose support fragment manager shows each dialog; volatile so reads from any
     * thread see the assigned reference.
     */
    private volatile FragmentActivity dialog;

    public DialogPresenter(FragmentActivity dialog) {
        this.dialog = dialog;
    }

    /**
     * Only builds the fragment and posts nothing. The message goes under "message" and the source
     * id under the SourceRetained class name.
     */
    public static ProgressDialogFragment createProgressDialog(String message, int sourceId) {
        ProgressDialogFragment newFragment = new ProgressDialogFragment();
        // set the arguments
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt(SourceRetained.class.getName(), sourceId);
        newFragment.setArguments(args);
        return newFragment;
    }

    public static ProgressDialogFragment showProgressDialog(String message, int sourceId) {
        ProgressDialogFragment newFragment = createProgressDialog(message, sourceId);
        // The fragment is shown only when a registered DialogPresenter receives this event, and it
        // is shown under the tag "loading"; the fragment is returned either way.
        EventBus.post(new FragmentTitle(newFragment, "loading"));
        return newFragment;
    }

    public static DialogFragment showLoadingDialog() {
        // Uses an empty message and source id 0.
        return showProgressDialog("", 0);
    }

    @Override
    public void onRestart() {
        EventBus.register(this);
    }

    @Subscribe
    public void onAttachDialog(FragmentTitle fragmentTitle) {
        // The event's title doubles as the fragment tag.
        fragmentTitle.fragment.show(dialog.getSupportFragmentManager(), fragmentTitle.title);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
    }

    @Subscribe
    public void onAlertClicked(Polarity polarity) {
    }

    @Subscribe
    public void onAttachDialog(LogoutDialogFragment fragment) {
        // Handles a LogoutDialogFragment posted directly as the event and shows it under the tag
        // "logout".
        fragment.show(dialog.getSupportFragmentManager(), "logout");
    }

    public static DialogFragment createLogoutDialog(boolean isMultiEvent) {
        // No multi-event flag, no custom message and no deferral.
        return createLogoutDialogWithMessage(isMultiEvent, null, false);
    }

    public static DialogFragment createLogoutDialogWithMessage(boolean isMultiEvent, String messageText, boolean isDeferred) {
        // create the fragment
        LogoutDialogFragment fragmentTitle = new LogoutDialogFragment();
        Bundle arguments = new Bundle();
        // Each key is written only when its option is set, so an absent key means the default.
        if (isMultiEvent) {
            arguments.putBoolean("is_multi_event", true);
        }
        // set custom message if provided
        if (messageText != null) {
            arguments.putString("message_text", messageText);
        }
        // defer navigation if requested
        if (isDeferred) {
            arguments.putBoolean("defer_navigation", true);
        }
        // set the arguments
        if (!arguments.isEmpty()) {
            // setArguments is skipped for an empty bundle. For example, createLogoutDialog(false)
            // adds no keys and leaves the fragment without arguments.
            fragmentTitle.setArguments(arguments);
        }
        // attach dialog to owner
        EventBus.post(new FragmentTitle(fragmentTitle, "logout"));
        return fragmentTitle;
    }

    @Override
    public void onStart() {
        LifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchCreate(this, savedInstanceState);
    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchRestore(this, savedInstanceState);
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onSave(Bundle outState) {
        LifecycleDispatcher.dispatchSave(this, outState);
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
        LifecycleDispatcher.dispatchDestroy(this);
    }
}
