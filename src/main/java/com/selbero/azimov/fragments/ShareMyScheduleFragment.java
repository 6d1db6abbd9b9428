/*
 * Offers to connect an attendee account and share the schedule. The connect button requires
 * internet and shows a non-cancelable loading dialog. It then either starts the AttendeeApi login
 * check, whose success comes back as a LoginSuccessEvent on the event bus, or observes the share
 * state directly. The share-state listener dismisses the dialog and either enables the module and
 * shows the activated prompt, or shows a consent message. When configured, the prompt dialog
 * appears only until a preference key has been stored, and its post button posts the schedule
 * through the product logger.
 */
package com.selbero.azimov.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.fragments.dialogs.ProgressDialogFragment;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.PreferenceStore;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.feedback.Feedback;

import app.config.ConfigValues;
import app.config.SemanticStrings;
import app.info.ProductBase;
import mvp.Module;
import com.selbero.azimov.model.ResourceUtils;

import com.squareup.otto.Subscribe;

/**
 * Attempts to login to Attendee and share the schedule. Requests internet
 * connection.
 *
 */
public class ShareMyScheduleFragment extends BaseFragment {

  /**
   * Created lazily and reused across clicks; shown by showLoadingDialog and dismissed only through
   * dismissLoadingDialog.
   */
  private ProgressDialogFragment loadingDialog;
  /**
   * Presence of this preference key, not its value, decides whether the activated prompt is shown
   * again.
   */
  private String postPopupPrefKey = "pref_post_popup_shown";

  /**
   * Observes the share state and reacts to its result
   */
  private void observeShareState() {
    // Each call registers a listener on the product logger that receives the share outcome and an
    // optional consent text.
    ProductBase.getInstance().createLogger()
      .addListener((success, consentPrompt) -> {

        // dismiss the loading
        dismissLoadingDialog();

        if (getActivity() == null) {
          return;
        }

        // A null outcome means no share state yet, so nothing is shown.
        if (success == null) {
          // no state
          return;
        }

        if (success) {
          showSharePrompt();
        } else if (!TextUtils.isEmpty(consentPrompt)) {
          Feedback.create()
            .setMessage(consentPrompt)
            .show();
        }
      });
  }

  /**
   * Continues the flow started in onShareClicked once the login completes; it is delivered because
   * isEventBusActive returns true.
   */
  @Subscribe
  public void onAttendeeLogin(AttendeeApi.LoginSuccessEvent success) {
    observeShareState();
  }

  @Override
  public boolean isEventBusActive() {
    return true;
  }

  private void dismissLoadingDialog() {
    // Posted to the main thread because dismissing a dialog fragment touches the fragment manager;
    // allowing state loss lets it run even after state has been saved.
    AppUtils.runOnMainThread(() -> {
      if (loadingDialog != null) {
        loadingDialog.dismissAllowingStateLoss();
      }
    });
  }

  /**
   * Enables the module and shows the post prompt once
   */
  private void showSharePrompt() {
    LogUtils.logVerbose("ShareMyScheduleActivate_F", "onShareMyScheduleEnabled");
    // The activity is captured before posting, and the theme builders and the dialog use it later.
    final FragmentActivity activity = getActivity();

    AppUtils.runOnMainThread(() -> {
      // enable module
      EventBus.getBus().post(new Module.Options(true));

      // show prompt
      final PreferenceStore pref = PreferenceStore.getInstance();
      if (ConfigValues.shareMyScheduleShowPrompt()) {

        if (!pref.contains2(postPopupPrefKey)) {
          // Resolved by resource name at runtime, so the layout need not be referenced by a
          // generated id.
          final View view = View
            .inflate(
              Controller.getAppContext(),
              ResourceUtils.getResourceId(
                "layout",
                "share_my_sched_activated_prompt"
              ),
              null
            );

          // update text
          final TextView tvTitle = (TextView) view
            .findViewById(ViewIds.tv_title);
          final String title = SemanticStrings.getShareScheduleActivatedTitle();
          // An empty configured title leaves the layout's own text in place.
          if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
          }
          final ThemeManager.IntBuilder titleBuilder = ThemeManager.IntBuilder
            .create(activity);
          titleBuilder
            .withResource(
              ColorResources.share_my_sched_activated_prompt_title
            );
          final Integer titleColor = titleBuilder.resolve();
          // A null resolved color keeps the layout's default text color; the subtitle view is only
          // looked up when a color exists.
          if (titleColor != null) {
            tvTitle.setTextColor(titleColor.intValue());
          }

          final ThemeManager.IntBuilder subTitleBuilder = ThemeManager.IntBuilder
            .create(activity);

          subTitleBuilder
            .withResource(
              ColorResources.share_my_sched_activated_prompt_subtitle
            );
          final Integer subTitleColor = subTitleBuilder.resolve();
          if (subTitleColor != null) {
            TextView textView = (TextView) view
              .findViewById(ViewIds.tv_subtitle);
            textView.setTextColor(subTitleColor.intValue());
          }

          final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
          alert.setView(view);
          // The skip button only dismisses the dialog.
          alert
            .setPositiveButton(
              Controller.getAppContext().getString(
                StringResourceIds2.skip
              ),
              (dialog, whichButton) -> {
                // ignore
                dialog.dismiss();
              }
            );

          // post on demand
          alert
            .setNegativeButton(
              SemanticStrings.getShareScheduleActivatedPost(),
              ((dialog, whichButton) -> {

                // A null result shows nothing; true and false show the success or failure message.
                BooleanCallback callback = success1 -> {
                  if (success1 != null) {
                    if (success1) {
                      Feedback.create()
                        .setMessageRes(
                          StringResourceIds2.share_my_sched_post_success
                        )
                        .show();
                    } else {
                      Feedback.create()
                        .setMessageRes(
                          StringResourceIds2.share_my_sched_post_fail
                        )
                        .show();
                    }
                  }
                };

                // post the schedule
                ProductBase.getInstance().createLogger()
                  .initWithConfig(activity, callback);

                dialog.dismiss();
              })
            );

          alert.create();
          // After showing, the key is stored with value 1, so later successes skip the prompt.
          alert.show();

          // remember that the prompt was shown
          pref.putInt2(postPopupPrefKey, 1);
        }
      }
    });
  }

  /**
   * Checks the attendee login, then observes the share state
   */
  private void onShareClicked() {
    // Without internet the flow stops before any dialog appears.
    if (!NetworkUtils.requireInternet()) {
      return;
    }

    showLoadingDialog();

    // check for login
    if (!AttendeeApi.getInstance().hasAttendeeLogin()) {
      // The listener only dismisses the dialog on cancel or failure; on success the flow resumes
      // through onAttendeeLogin.
      AttendeeApi.getInstance().checkLogin(getActivity(),
        new AttendeeApi.LoginListener() {
        @Override
        public void onLoginCancelled() {
          dismissLoadingDialog();
        }

        @Override
        public void onLoginFailed() {
          dismissLoadingDialog();
        }

        @Override
        public void onLoginResult(boolean requiredLogin) {
          // do nothing
        }
      });
    } else {
      observeShareState();
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {

    // The layout is looked up by name; an id of 0 means the resource is absent, and an empty
    // placeholder view is returned instead.
    final int layoutId = ResourceUtils.getResourceId(
      "layout",
      "fragment_share_my_sched_activate"
    );

    if (layoutId == 0) {
      return new View(container.getContext());
    }

    final View v = inflater.inflate(layoutId, container, false);
    // The logger type is passed into every text lookup, so the title, subtitle and button wording
    // all reflect it.
    final String whoIsHereBy = ProductBase.getInstance().createLogger()
      .getType();

    // custom text view
    final TextView tvTitle = (TextView) v.findViewById(ViewIds.title);
    tvTitle.setText(SemanticStrings.getShareScheduleConnectText(whoIsHereBy));

    final TextView tvSubtitle = (TextView) v.findViewById(ViewIds.subtitle);
    tvSubtitle.setText(
      SemanticStrings.getShareScheduleSeeWhosHereText(whoIsHereBy)
    );

    // The connect button is optional; it is looked up by name, and without it the screen has no
    // way to start sharing.
    final int connectButton = ResourceUtils
      .getResourceId("id", "connect");
    if (connectButton != 0) {
      final Button button = (Button) v.findViewById(connectButton);

      button.setText(
        SemanticStrings.getShareScheduleConnectTitle(whoIsHereBy)
      );

      button.setOnClickListener(view -> onShareClicked());
    }

    return v;
  }

  /**
   * Show the loading dialog
   */
  private void showLoadingDialog() {
    if (loadingDialog == null) {
      loadingDialog = new ProgressDialogFragment();
      // Non-cancelable, so the user cannot dismiss it while a login or share is pending.
      loadingDialog.setCancelable(false);
    }

    loadingDialog.show(requireActivity().getSupportFragmentManager(), "loading_dialog");
  }

}
