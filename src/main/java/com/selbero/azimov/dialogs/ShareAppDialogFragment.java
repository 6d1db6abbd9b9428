/*
 * Lists the installed apps that accept plain-text sends, sorted by label, and shares the app
 * through the one the user taps. onCreate queries the package manager, onViewCreated binds the
 * list to the results, and onItemClick builds the share for the chosen package. Twitter gets
 * resolved tweet text. Facebook goes through FacebookManager, with a login fallback. Packages
 * whose names contain the MMS name are routed to the default SMS app, and every other app gets a
 * body and a subject. The dialog dismisses itself after each tap.
 */
package com.selbero.azimov.dialogs;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.AppListAdapter;
import app.config.InfoConfig;
import app.extensions.LogHelper;
import com.selbero.azimov.exceptions.AppException;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.services.FacebookManager;
import app.info.ProductBase;

import java.util.Collections;
import java.util.List;

/**
 * Dialog fragment which is used to resolve installed Intents and allow people to specify which app they want to use
 * to share.
 */
public class ShareAppDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private List<ResolveInfo> resolvedApps;

    private String getShareMessage(String message) {
        // An empty resolved template falls back to the default tell-a-friend text, formatted with
        // the app's label and package name.
        if (TextUtils.isEmpty(message)) {
            String name = getString(getActivity().getApplicationInfo().labelRes);
            message = String.format(getString(StringResourceIds2.tell_a_friend_default),
                    name, getActivity().getPackageName());
        }
        return message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.dialog_tell_a_friend, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // First, we need to figure out what apps are installed
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        PackageManager pm = getActivity().getPackageManager();
        // Only activities that match the default category are returned, and sorting by display
        // name orders the list alphabetically by label.
        resolvedApps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        Collections.sort(resolvedApps, new ResolveInfo.DisplayNameComparator(pm));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog is kept and only given a title; its content comes from onCreateView.
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.setTitle(StringResourceIds2.title_tell_a_friend);
        return d;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResolveInfo info = (ResolveInfo) parent.getItemAtPosition(position);

        // The branches below compare this value, the tapped activity's package name, to pick the
        // share path.
        String className = info.activityInfo.packageName;
        ComponentName name = new ComponentName(className, info.activityInfo.name);

        // Create the intent
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Only the Twitter branch and the last branch send this intent, which targets the exact
        // tapped component; the SMS branch builds its own intent without these flags.
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setComponent(name);

        // The comparison ignores case, and Twitter receives only the text, with no subject.
        if ("com.twitter.android".equalsIgnoreCase(className)) {
            intent.putExtra(Intent.EXTRA_TEXT, getShareMessage(ProductBase.getInstance().createScheduler().resolveTemplate(getActivity(), InfoConfig.getTellAFriendTwitter())));
            startActivity(intent);

        } else if ("com.facebook.katana".equalsIgnoreCase(className)) {

            try {
                FacebookManager.getInstance().shareApp();

            } catch (AppException ex) {

                // Not logged in to Facebook: log in, then share again
                FacebookManager.getInstance().login(getActivity(), new BooleanCallback() {
                    @Override
                    public void onResult(Boolean val) {
                        // A null or false login result ends quietly, and a second sharing failure
                        // is only logged, so the user sees nothing.
                        if ((val != null) && val) {
                            try {
                                FacebookManager.getInstance().shareApp();
                            } catch (AppException ex) {
                                LogHelper.logObjectWithThrowable(this, "Facebook login required", ex);
                            }
                        }
                    }
                });
            }
        } else if (className.contains("com.android.mms")) {
            // contains matches any package name that includes this text. A fresh intent is aimed
            // at the default SMS package, or left for the system to resolve when there is none.
            String message = getShareMessage(ProductBase.getInstance().createScheduler().resolveTemplate(getActivity(), InfoConfig.getTellAFriendBody()));
            String smsPackage = Telephony.Sms.getDefaultSmsPackage(getActivity());
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            if (smsPackage != null) {
                sendIntent.setPackage(smsPackage);
            }
            startActivity(sendIntent);
        } else {
            // Other apps get the same body template as SMS, plus a resolved subject.
            String subject = ProductBase.getInstance().createScheduler().resolveTemplate(getActivity(), InfoConfig.getTellAFriendSubject());
            intent.putExtra(Intent.EXTRA_TEXT, getShareMessage(ProductBase.getInstance().createScheduler().resolveTemplate(getActivity(), InfoConfig.getTellAFriendBody())));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            startActivity(intent);
        }

        // Dismissal happens on every branch, even while a Facebook login started above is still
        // pending.
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Now assemble the adapter
        ListView intentList = (ListView) view.findViewById(ViewIds.lv_intent_list);
        intentList.setOnItemClickListener(this);
        // resolvedApps is filled in onCreate, which runs before onViewCreated, so the adapter
        // receives the sorted query result.
        AppListAdapter adapter = new AppListAdapter(resolvedApps, getActivity().getPackageManager());
        intentList.setAdapter(adapter);
    }
}
