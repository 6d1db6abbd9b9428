/*
 * Shows a rate-this-app prompt with OK and Cancel buttons. OK records an analytics event, opens a
 * link built from the rate string resource, and stores a market_opened flag in user preferences.
 * Cancel just closes the prompt.
 */
package com.selbero.azimov.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.StringResourceIds2;
import app.config.SemanticStrings;
import app.info.ProductBase;
import app.core.analytics.events.AnalyticsEvent;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.util.AppUtils;

/**
 * Dialog fragment used to present an alert for rating an app.
 * <p/>
 */
public class RateAppDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        return new AlertDialog.Builder(activity)
                .setMessage(SemanticStrings.rateThisApp())
                .setPositiveButton(StringResourceIds2.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The event carries the activity's app code and an empty third value, and
                        // it is tracked before the link opens.
                        ProductBase.getInstance().getNavigation().track(new AnalyticsEvent(AppStorage.getAppCode(activity),
                                "Rate this App",
                                ""));
                        // The link is the rate string resource with a fixed suffix appended, and
                        // the flag is stored only after the open call returns.
                        AppUtils.openUrl(activity, activity.getString(StringResourceIds2.rate_this_app) + "...");
                        UserPreferences.getDefault().putBoolean("market_opened", true);
                    }
                })
                .setNegativeButton(StringResourceIds2.cancel, null)
                .create();
    }
}
