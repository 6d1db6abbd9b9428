/*
 * Requests Android runtime permissions for a fixed, ordered list of permission names and reports
 * on their state. There are two ways to ask. The Rx path may ask for confirmation in an
 * AlertDialog before the system request and points to app settings on denial. The activity and
 * fragment paths show a rationale dialog or bottom button when every permission needs one, and
 * otherwise ask the system directly. System results come back to the caller, who passes the grant
 * array to allGranted, getResultStatus or handleResults, and each of these reads it by index
 * against the same list.
 */
package com.selbero.azimov.s1;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.dialogs.ConfirmDialogFragment;
import com.selbero.azimov.dialogs.PermissionDialogFragment;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.SnackbarBuilder;
import com.selbero.azimov.view.BottomButton;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionManager {

    /**
     * ALL_GRANTED when every permission is granted, PARTIAL_GRANTED when the set of granted names
     * equals exactly the caller's accepted set, DENIED otherwise.
     */
    public enum PermissionResult {
        ALL_GRANTED, PARTIAL_GRANTED, DENIED
    }

    /**
     * Order matters: grant result arrays are read by index against this array, so results must
     * come from a request made with this same list.
     */
    private final String[] permissions;

    /**
     * A call with one string resolves to this constructor rather than the varargs one and wraps it
     * in a one-element array.
     */
    public PermissionManager(String permission) {
        this.permissions = new String[]{permission};
    }

    public PermissionManager(String... permissions) {
        this.permissions = permissions;
    }

    /**
     * Adds the permission list under "args_permissions" to the confirmation bundle before it
     * becomes the fragment's arguments, so the dialog options and the list arrive together; the
     * request code travels as the target request code.
     */
    private void showRationaleDialog(String message, FragmentActivity activity, int requestCode) {
        ConfirmDialogFragment.Builder confirm = new ConfirmDialogFragment.Builder();
        confirm.setMessage2(message);
        confirm.setPositiveText(android.R.string.ok);
        confirm.setNegativeText(StringResourceIds2.dangerous_permission_dismiss);

        final Bundle bundle = confirm.build();
        final PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();

        bundle.putStringArray("args_permissions", permissions);
        permissionDialogFragment.setArguments(bundle);


        permissionDialogFragment.setTargetFragment((Fragment) null, requestCode);
        permissionDialogFragment.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Shows a bottom button whose action issues the fragment request; when showAnimated reports
     * false, the same message is shown as a dialog instead.
     */
    private void showRationaleSnackbar(String message, Fragment fragment, int requestCode) {
        if (!BottomButton.createBottomButton(ViewUtil.findBottomAlertHolder(fragment.getView()), message, fragment.getActivity(), requestCode)
                .setActionListener(view -> requestFragmentPermissions(fragment, requestCode))
                .showAnimated()) {
            // fall back
            showRationaleDialog(message, fragment.requireActivity(), requestCode);
        }
    }

    /**
     * Maps each DENIED entry back to the permission at the same index; for example, list [CAMERA,
     * RECORD_AUDIO] with results [GRANTED, DENIED] gives [RECORD_AUDIO]. A result array longer
     * than the list throws ArrayIndexOutOfBoundsException.
     */
    private List<String> getDeniedPermissions(int[] grantResults) {
        final List<String> denied = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                denied.add(permissions[i]);
            }
        }
        return denied;
    }

    /**
     * Each subscription shows a new dialog on the main thread and emits one value: true for OK,
     * false for the dismiss button or any other dismissal. Pressing a button also dismisses the
     * dialog, so the dismiss listener fires afterwards, but RxJava drops emissions once the
     * emitter has completed, so the first answer stands.
     */
    private Observable<Boolean> confirmRationale(Context ctx, String message) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctx);

            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                emitter.onNext(true);
                emitter.onComplete();
            });
            builder.setNegativeButton(StringResourceIds2.dangerous_permission_dismiss, (dialog, which) -> {
                emitter.onNext(false);
                emitter.onComplete();
            });
            builder.setOnDismissListener((DialogInterface.OnDismissListener) dialog -> {
                emitter.onNext(false);
                emitter.onComplete();
            });

            builder.create().show();

        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Results arrive in the fragment's onRequestPermissionsResult with this request code.
     */
    private void requestFragmentPermissions(Fragment fragment, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * Results arrive in the activity's onRequestPermissionsResult with the given code.
     */
    private void requestActivityPermissions(FragmentActivity activity, int result) {
        androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, result);
    }

    /**
     * Starts from false for an empty array, which the platform delivers when a request is
     * interrupted, then ANDs every entry; [GRANTED, GRANTED] gives true, while [GRANTED, DENIED]
     * or [] gives false.
     */
    public boolean allGranted(int[] grantResults) {
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= (result == PackageManager.PERMISSION_GRANTED);
        }
        return allGranted;
    }

    /**
     * Collects the names granted in the results and compares them with acceptedPermissions as
     * sets. Example: list [FINE_LOCATION, COARSE_LOCATION] with results [DENIED, GRANTED] gives
     * PARTIAL_GRANTED for accepted [COARSE_LOCATION] but DENIED for accepted [FINE_LOCATION]. An
     * empty result array is never ALL_GRANTED and becomes PARTIAL_GRANTED only when nothing is
     * accepted.
     */
    public PermissionResult getResultStatus(int[] grantResults, String... acceptedPermissions) {
        boolean allGranted = grantResults.length > 0;
        Set<String> grantedPermissions = new HashSet<>();
        Set<String> acceptedPerm = new HashSet<>(Arrays.asList(acceptedPermissions));
        for (int i = 0; i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                grantedPermissions.add(permissions[i]);
            }
            allGranted &= granted;
        }
        if (allGranted) {
            return PermissionResult.ALL_GRANTED;
        }

        if (grantedPermissions.equals(acceptedPerm)) {
            return PermissionResult.PARTIAL_GRANTED;
        }

        return PermissionResult.DENIED;
    }

    /**
     * Same classification as getResultStatus, but checks current grants through the application
     * context instead of a result array; an empty permission list gives ALL_GRANTED because the
     * flag starts true.
     */
    public PermissionResult getGrantStatus(String... acceptedPermissions) {
        boolean allGranted = true;
        Set<String> grantedPermissions = new HashSet<>();
        Set<String> acceptedPerm = new HashSet<>(Arrays.asList(acceptedPermissions));
        for (String permission : permissions) {
            final boolean granted = androidx.core.content.ContextCompat.checkSelfPermission(Controller.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                grantedPermissions.add(permission);
            }
            allGranted &= granted;
        }
        if (allGranted) {
            return PermissionResult.ALL_GRANTED;
        }
        if (grantedPermissions.equals(acceptedPerm)) {
            return PermissionResult.PARTIAL_GRANTED;
        }
        return PermissionResult.DENIED;
    }

    /**
     * Checks every permission against the application context; an empty list gives true.
     */
    public boolean isGranted() {
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= androidx.core.content.ContextCompat.checkSelfPermission(Controller.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }
        return allGranted;
    }

    /**
     * Asks RxPermissions whether a rationale should be shown; if so, waits for the
     * confirmRationale answer, otherwise proceeds as if confirmed. A declined rationale is
     * filtered out, so the returned Observable completes without emitting. Otherwise the library's
     * request result is emitted, and a false result first shows the settings snackbar for every
     * permission in the list.
     */
    public Observable<Boolean> requestPermission(Activity activity, String rationale) {
        final RxPermissions rxPermissions = new RxPermissions(activity);
        return rxPermissions.shouldShowRequestPermissionRationale(activity, permissions)
                .flatMap(success -> {

                    if (success) {
                        return confirmRationale(activity, rationale);

                    } else {
                        return Observable.just(true);
                    }
                })
                .filter((Predicate<Boolean>) confirmed -> confirmed)
                .flatMap(confirmed -> rxPermissions.request(permissions))
                .map(granted -> {
                    // point the user to the app settings when denied
                    if (!granted) {
                        showDeniedSettings(activity);
                    }
                    return granted;
                });

    }

    /**
     * Resolves the message from the application context's resources before delegating, so
     * messageId must be a string resource.
     */
    public void requestWithMessageRes(int messageId, Fragment f, int requestCode) {
        requestFromFragment(Controller.getAppContext().getString(messageId), f, requestCode);
    }

    /**
     * The rationale dialog is shown only when every permission wants one; a single permission that
     * does not sends the system request directly. Example: CAMERA true and RECORD_AUDIO false
     * requests without a dialog. An empty list leaves the flag true and shows the dialog.
     */
    public void requestFromActivity(String rationale, FragmentActivity activity, int requestCode) {
        boolean showRationale = true;
        for (String permission : permissions) {
            showRationale &= androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (showRationale) {
            showRationaleDialog(rationale, activity, requestCode);
        } else {
            requestActivityPermissions(activity, requestCode);
        }
    }

    /**
     * Same decision as requestFromActivity, asked of the fragment's activity, which must be
     * attached; the rationale appears as a bottom button whose action makes the request, with a
     * dialog as fallback.
     */
    public void requestFromFragment(String message, Fragment f, int requestCode) {
        boolean showRationale = true;
        for (String permission : permissions) {
            showRationale &= androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(f.requireActivity(), permission);
        }

        if (showRationale) {
            showRationaleSnackbar(message, f, requestCode);
        } else {
            requestFragmentPermissions(f, requestCode);
        }
    }

    /**
     * Names only the denied entries; when none are denied the description set is empty and
     * showSettingsDialog shows nothing.
     */
    public void handleResults(int[] grantResults, Activity activity) {
        final List<String> deniedPermissions = getDeniedPermissions(grantResults);

        final Context ctx = Controller.getAppContext();
        final Set<String> errors = describePermissions(ctx, deniedPermissions);
        showSettingsDialog(activity, errors);
    }

    /**
     * Describes every permission in the list, not only denied ones, since no result array is
     * passed here.
     */
    @Deprecated
    public void showDeniedSettings(Activity activity) {
        final Context ctx = Controller.getAppContext();
        final Set<String> errors = describePermissions(ctx, Arrays.asList(permissions));
        showSettingsDialog(activity, errors);
    }

    /**
     * Maps each name to a category string, and the set merges duplicates, so FINE and COARSE
     * location produce one location entry. Names outside the listed cases all map to the generic
     * system string.
     */
    private Set<String> describePermissions(Context ctx, List<String> deniedPermissions) {
        Set<String> errors = new HashSet<>();
        for (String perm : deniedPermissions) {
            switch (perm) {
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                    errors.add(ctx.getString(StringResourceIds2.permissions_location));
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    errors.add(ctx.getString(StringResourceIds2.permissions_audio));
                    break;
                case Manifest.permission.CAMERA:
                    errors.add(ctx.getString(StringResourceIds2.permissions_camera));
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    errors.add(ctx.getString(StringResourceIds2.permissions_storage));
                    break;
                case Manifest.permission.WRITE_CALENDAR:
                case Manifest.permission.READ_CALENDAR:
                    errors.add(ctx.getString(StringResourceIds2.permissions_calendar));
                    break;
                default:
                    errors.add(ctx.getString(StringResourceIds2.permissions_system));
            }
        }
        return errors;
    }

    /**
     * The categories are joined with commas and placed in the plural permissions_allow text chosen
     * by their count, for example the quantity-2 form for location and camera. With an activity,
     * the message goes in a snackbar whose action opens this app's details page in system
     * settings; if Feedback.snackbar returns null nothing is shown. Without an activity, a plain
     * Feedback message with no action is shown.
     */
    private void showSettingsDialog(Activity activity, Set<String> errors) {
        if (errors.isEmpty()) {
            return;
        }

        final String deniedPermissions = TextUtils.join(", ", errors);
        final String errorMessage = Controller.getAppContext().getResources().getQuantityString(com.selbero.azimov.PluralIds.permissions_allow, errors.size(), deniedPermissions);

        if (activity != null) {
            final SnackbarBuilder feedback = Feedback.snackbar(activity);
            if (feedback != null) {
                feedback.setAction(StringResourceIds2.permissions_settings, (v) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + activity.getPackageName());
                    intent.setData(uri);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivityForResult(intent, 168);
                });
                feedback.setMessage(errorMessage);
                feedback.show();
            }
        } else {
            Feedback.create().setMessage(errorMessage).show();
        }

    }
}
