/*
 * Static helpers that run the tap menus for a user's own pin on a Google map and apply each choice
 * to storage and to the on-screen Marker. The first menu offers share (when enabled) and edit.
 * Edit opens a second list with the remove and rename actions, followed by any configured marker
 * icons. Menu choices are matched by comparing the tapped label with string resources rather than
 * by position. Each storage access opens PersistentStorage, makes one call and closes it again. A
 * marker's snippet carries a string built from the marker type, the storage row id and the icon
 * resource name.
 */
package com.selbero.azimov.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.ArrayResourceIds;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.fragments.BaseMapFragment;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.PersistentStorage;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.util.ArrayUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.view.AzimovEditText;
import app.config.ConfigValues;
import app.config.InfoConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

public class MyPinDialogs {

    /**
     * The id is the pin's storage row, and map is passed through so that an icon change can add a
     * replacement marker.
     */
    public static void showPinMenu(final Activity activity, final Marker myMarker, final long id, final GoogleMap map) {

        final Context context = activity.getApplicationContext();
        final String[] items = buildMenuItems(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringResourceIds2.choose);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // Matching by text keeps this correct whichever items buildMenuItems returned;
                // with sharing off, index 0 is the edit entry.
                if (items[item].equals(context.getString(StringResourceIds2.share_pin))) {
                    // Sharing goes ahead only when requireInternet returns true; otherwise the tap
                    // does nothing here.
                    if (NetworkUtils.requireInternet())
                        sharePin(activity, myMarker);
                } else if (items[item].equals(context.getString(StringResourceIds2.edit_pin))) {
                    showPinOptions(activity, myMarker, id, map);
                }
            }
        });

        builder.create().show();
    }

    /**
     * Returns share and edit when ConfigValues.shareMyPin() is true, and only edit otherwise.
     */
    private static String[] buildMenuItems(Context context) {
        if(ConfigValues.shareMyPin()) {
            return  new String[]{context.getString(StringResourceIds2.share_pin),
                    context.getString(StringResourceIds2.edit_pin)};
        }
        return  new String[]{ context.getString(StringResourceIds2.edit_pin)};
    }

    /**
     * Inserts the app_name string into the pin_share_email_subject format.
     */
    private static String getShareEmailSubject(Context context) {
        String appName = context.getResources().getString(StringResourceIds2.app_name);
        return context.getResources().getString(StringResourceIds2.pin_share_email_subject, appName);
    }

    /**
     * Position i in this array must be the drawable for label i from getMarkerLabels, because
     * showPinOptions turns a label's position into an index here.
     */
    public static String[] getMarkerResources(Context context) {
        return Settings2.getStringArray("my_pin_marker_resources",
                context.getResources().getStringArray(ArrayResourceIds.my_pin_marker_resources));
    }
    /**
     * Puts the event name and the URL from buildShareUrl into the pin_share_email_body format.
     */
    private static String buildShareBody(Context context, Marker marker) {
        String appName = InfoConfig.getEventName();
        String url = buildShareUrl(context, marker);
        return context.getResources().getString(StringResourceIds2.pin_share_email_body, appName, url);
    }


    /**
     * Opens storage, reads the label for this row and closes storage before returning.
     */
    private static String getPinLabel(Context context, long id) {
        PersistentStorage storage = new PersistentStorage();
        storage.open(context);
        String pinLabel = storage.getPinLabel(id);
        storage.closeDatabase();
        return pinLabel;
    }

    public static String[] getMarkerLabels(Context context) {
        return Settings2.getStringArray("my_pin_marker_labels",
                context.getResources().getStringArray(ArrayResourceIds.my_pin_marker_labels));
    }

    /**
     * Prefills the input with the stored label, so the user edits the current name rather than
     * typing it from scratch.
     */
    private static void showRenameDialog(final Activity activity, final Marker pin, final long id) {
        final Context context = activity;
        String pinLabel = getPinLabel(activity, id);

        final AzimovEditText input = new AzimovEditText(activity);
        input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        input.setText(pinLabel);

        AlertDialog dialog = new AlertDialog.Builder(activity).
                setTitle(StringResourceIds2.option_rename_pin).
                setView(input).
                setPositiveButton(StringResourceIds2.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = input.getText().toString();
                        // TextUtils.isEmpty is true only for null or zero length, so a name made
                        // only of spaces is still saved; an empty name shows feedback and nothing
                        // is stored.
                        if (!TextUtils.isEmpty(newName))
                            renamePin(context, pin, id, newName);
                        else
                            Feedback.create().setMessageRes(StringResourceIds2.share_pin_name_empty).show();
                    }
                }).
                setNegativeButton(StringResourceIds2.cancel, new DialogInterface.OnClickListener() {
                    // Cancel only dismisses the dialog; no storage or marker change happens.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).
                create();
        dialog.show();
    }

    private static void showPinOptions(Activity activity, final Marker pin, final long id, final GoogleMap map) {
        final Context context = activity.getApplicationContext();
        final String[] options = context.getResources().getStringArray(ArrayResourceIds.my_pin_options);
        final String[] items;
        String[] markerLabels = getMarkerLabels(context);
        // Icon labels are appended only when there are at least two. With two options and three
        // labels, the list has five rows.
        if (markerLabels.length > 1) {
            items = ArrayUtils.concat(options, markerLabels);
        } else {
            items = options;
        }
        String pinLabel = getPinLabel(context, id);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(pinLabel);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Rows before options.length are actions, identified by their text.
                if (item < options.length) {
                    String option = items[item];
                    if(option.equals(context.getString(StringResourceIds2.option_remove_pin))){
                        deletePin(context, pin, id);
                    } else if(option.equals(context.getString(StringResourceIds2.option_rename_pin))){
                        showRenameDialog(activity, pin, id);
                    }
                } else {
                    // With two options, tapping row 3 gives markerIndex 1, the second marker
                    // resource. The range check skips taps when the resource array is shorter than
                    // the label array.
                    int markerIndex = item - options.length;
                    String[] markers = getMarkerResources(context);
                    if (markerIndex >= 0 && markerIndex < markers.length) {
                        String marker = markers[markerIndex];
                        addPinMarker(context, id, marker, map, pin);
                    }
                }
            }
        });

        builder.create().show();
    }

    /**
     * The marker is draggable and its snippet holds the id from buildPinId. The default icon stays
     * when the resource name is empty or no descriptor is produced.
     */
    public static MarkerOptions createMarkerOptions(Context context,
                                                LatLng latLng, String markerResource, String title, long id) {
        String tag = buildPinId(id, markerResource);
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.title(title);
        options.snippet(tag);
        options.draggable(true);

        if (!TextUtils.isEmpty(markerResource)) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(ResourceUtils.getResourceId("drawable", markerResource));
            if (icon != null)
                options.icon(icon);
        }
        return options;
    }

    /**
     * Sends a plain-text ACTION_SEND intent straight to startActivity, using the subject and body
     * built above.
     */
    private static void sharePin(Activity activity, Marker myMarker) {
        String subject = getShareEmailSubject(activity);
        String body = buildShareBody(activity, myMarker);

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.setType("text/plain");
        activity.startActivity(intent);
    }

    /**
     * For example, id 42 with resource "pin_red" gives "USER_PIN-42-pin_red"; a null resource
     * becomes "null" through string concatenation.
     */
    public static String buildPinId(long id, String resource) {
        return BaseMapFragment.MarkerKey.MarkerType.USER_PIN.name() + "-" + id + "-" + resource;
    }

    /**
     * Produces <downloadUrl>app/<db>/<lat>/<lng>/<title>. Slashes in the title become spaces
     * so they cannot add path segments.
     */
    private static String buildShareUrl(Context context, Marker myMarker) {
        StringBuilder sb = new StringBuilder();
        String downloadUrl = ConfigValues.downloadAppUrl();
        LatLng position = myMarker.getPosition();
        String markerTitle = myMarker.getTitle();
        String urlEncodedTitle = " ";
        markerTitle = markerTitle.replace("/", " ");
        try {
            // URLEncoder turns spaces into '+', so a title "A/B" becomes "A B" and then "A+B". The
            // default charset's name is used as the encoding.
            urlEncodedTitle = URLEncoder.encode(markerTitle, Charset.defaultCharset().displayName());
        } catch (UnsupportedEncodingException e) {
            // Keeps the blank title
        }
        // Latitude and longitude are written with Java's default double formatting.
        String body = "app/" + AppStorage.getCurrentDbName() + "/" + position.latitude + "/" + position.longitude + "/" +
                urlEncodedTitle;
        sb.append(downloadUrl);
        sb.append(body);
        return sb.toString();
    }

    /**
     * The storage row is removed before the on-screen marker.
     */
    private static void deletePin(Context context, Marker myMarker, long id) {

        PersistentStorage storage = new PersistentStorage();
        storage.open(context);
        storage.removeCustomPin(id);
        storage.closeDatabase();

        myMarker.remove();
    }

    /**
     * Stores the new icon, then adds a new marker with the same position, title and id. Its
     * snippet now carries the new resource name, and the old marker is removed. The new Marker is
     * not returned, so any reference a caller still holds points to the removed one.
     */
    private static void addPinMarker(Context context, long id, String marker,
                                     GoogleMap map, Marker myMarker) {

        PersistentStorage storage = new PersistentStorage();
        storage.open(context);
        storage.updatePinIcon(id, marker);
        storage.closeDatabase();

        // Add a new marker with the chosen marker resource
        MarkerOptions options = MyPinDialogs.createMarkerOptions(context,
                myMarker.getPosition(), marker, myMarker.getTitle(), id);
        map.addMarker(options);

        myMarker.remove();
    }

    /**
     * Saves the label, then updates the marker title.
     */
    private static void renamePin(Context context, Marker myMarker, long id, String newName) {
        PersistentStorage storage = new PersistentStorage();
        storage.open(context);
        storage.updatePinLabel(id, newName);
        storage.closeDatabase();

        myMarker.setTitle(newName);
        // Hiding and re-showing the info window redraws it, so the new title appears at once.
        myMarker.hideInfoWindow();
        myMarker.showInfoWindow();
    }
}
