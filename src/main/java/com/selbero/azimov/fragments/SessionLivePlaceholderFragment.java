/*
 * Fills a placeholder empty view according to the attendee's status. Without an attendee login it
 * shows a login action with an image and title that the arguments may override. With a login it
 * shows an opt-in prompt, an unknown-error title, or a no-permission message, depending on whether
 * login is required and whether attendee syncing and the attendee stream feature are allowed. The
 * builder is built once after the branch, and the view is then shown in the chosen state.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.FeatureRestrictions;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.view.emptyview.EmptyView;

/**
 * SessionLivePlaceholderFragment.
 *
 * Placeholder shown when the attendee is not logged in, has not opted in
 * or has no permission.
 */
public class SessionLivePlaceholderFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters declared on the layout's root are not
        // resolved against a container.
        return inflater.inflate(LayoutIds.login_placeholder, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EmptyView emptyView = view.findViewById(ViewIds.ev_empty);
        final EmptyView.Builder emptyBuilder = EmptyView.Builder.of(emptyView);

        // The state stays 0 unless the logged-out branch sets it to 2. It is applied only after
        // the builder is built.
        int state = 0;

        if(!AttendeeApi.getInstance().hasAttendeeLogin()) {
            state = 2;

            Bundle args = getArguments();
            int imageId = DrawableIds.attendee_list_login;
            String title = getString(StringResourceIds2.attendee_list_please_login);
            // Each value falls back to its default when its key is absent. Example: arguments
            // holding only KEY_TITLE replace the title and keep the default login image.
            if(args != null) {
                imageId = args.getInt("KEY_PICTURE_RES_ID", imageId);
                title = args.getString("KEY_TITLE", title);
            }
            // Resolved with the context's theme, so themed attributes in the drawable take effect.
            final Drawable image = getResources().getDrawable(imageId, getContext().getTheme());
            emptyBuilder.setLoginAction(getActivity());
            emptyBuilder.setTitle(title);
            emptyBuilder.setImage(image);
        } else {

            boolean isLoginRequired = AttendeeApi.getInstance().isLoginRequired();
            // When login is required the opt-in prompt is shown. The click handler is registered
            // together with the opt-in button label resource.
            if (isLoginRequired) {
                int titleId = StringResourceIds2.session_live_title_opt_in;
                int subtitleId = StringResourceIds2.session_live_subtitle_opt_in;
                emptyBuilder.setButtonLabelRes(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the opt-in button stores the opt-out preference as false,
                        // requests profile visibility, and moves the empty view to state 1 right
                        // away without waiting for the result.
                        SyncPreferences.setAttendeeListOptOut(false);

                        AttendeeApi.getInstance().setProfileVisible(new BooleanCallback() {
                            @Override
                            public void onResult(Boolean result) {
                                // The result is posted to the main thread, where the runnable does
                                // nothing.
                                AppUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });

                            }
                        });
                        emptyView.setState(1);
                    }
                }, StringResourceIds2.psn_button_opt_in);
                emptyBuilder.setTitleRes(titleId);
                emptyBuilder.setSubtitleRes(subtitleId);
            } else {
                // Attendee syncing and the attendee stream feature must both be allowed to get the
                // unknown-error title. If either is missing, the no-permission title and subtitle
                // are shown.
                if (AttendeeApi.getInstance().canSyncAttendees() && FeatureRestrictions.getInstance().isFeatureAllowed(FeatureRestrictions.Feature.attendee_stream)) {
                    emptyBuilder.setTitleRes(StringResourceIds2.session_live_error_unknown);
                } else {
                    int titleId = StringResourceIds2.session_live_title_no_permission;
                    int subtitleId = StringResourceIds2.session_live_subtitle_no_permission;
                    emptyBuilder.setTitleRes(titleId);
                    emptyBuilder.setSubtitleRes(subtitleId);
                }
            }


        }

        emptyBuilder.build();
        // The state is set after build, so it applies to the view the builder has just configured.
        // The view is then made visible.
        emptyView.setState(state);
        emptyView.setVisibility(View.VISIBLE);

    }
}
