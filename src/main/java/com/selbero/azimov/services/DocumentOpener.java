/*
 * Opens a Document through DocumentViewer, first making sure a usable default sync token exists
 * when both live authentication and document authentication are on. openDocument picks one of
 * three paths: start the viewer at once, refresh an expired token and then start it, or report
 * failure through onFileReady(null, null, "", false), possibly opening AttendeeLoginActivity as
 * well. getDocumentUrl, isLiveAuthEnabled and getDocumentSource are protected hooks read by
 * startViewer and openPdf, so a subclass can change the URL, the authentication flag and the
 * source label. parseDocument builds a Document from JSON text.
 */
package com.selbero.azimov.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selbero.azimov.AttendeeLoginActivity;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.model.Document;
import com.selbero.azimov.model.DocumentViewer;
import com.selbero.azimov.preferences.RangeListener;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.FileManager;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.NetworkUtils;

import app.config.ConfigValues;
import app.extensions.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Document Opener
 */
public class DocumentOpener {

    public DocumentOpener() {

    }
    public void openDocument(Activity activity, String source, String step_title, Document doc, FileManager.FileCallback callback, RangeListener rangeListener) {

        // Both flags must be true for any token check; otherwise control falls through to the
        // plain startViewer call at the end.
        if (ApiUrl.live_authenticate.isEnabled() && isLiveAuthEnabled()) {
            //do authentication
            if(!TextUtils.isEmpty(SyncPreferences.getDefaultToken())){
                if(NetworkUtils.isNetworkAvailable()) {
                    long ll = SyncPreferences.getDefaultTokenExpires(activity);
                    if (System.currentTimeMillis() > ll) {
                        //have client but not working access token
                        SyncRefreshTokenRequest.enqueue(activity, (success, httpCode) -> {

                            // The refresh result arrives later, so a closing activity gets neither
                            // the viewer nor a failure callback.
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }

                            AppUtils.runOnMainThread(()->{
                                if (success) {
                                    startViewer(activity, source, step_title, doc, callback, rangeListener);
                                } else {
                                    // On refresh failure the callback always receives the failure
                                    // result, even when the login screen has been opened.
                                    if(httpCode==401 && ConfigValues.authorizeMandatory()){
                                        activity.startActivity(new Intent(activity, AttendeeLoginActivity.class));
                                    }
                                    callback.onFileReady(null, null, "", false);
                                }
                            });



                        });
                    } else{
                        startViewer(activity, source, step_title, doc, callback, rangeListener);
                    }
                }else{
                    // When offline, the token's expiry is not checked and the viewer starts with
                    // the stored token.
                    startViewer(activity, source, step_title, doc, callback, rangeListener);
                }

                // Returning here keeps the final startViewer call from opening the document a
                // second time.
                return;
            } else{
                //no authentication info
                if(ConfigValues.authorizeMandatory() && NetworkUtils.requireInternet()){
                    activity.startActivity(new Intent(activity, AttendeeLoginActivity.class));
                }

                // Having no token is reported as a failed file load whether or not the login
                // screen was opened.
                callback.onFileReady(null, null, "", false);
                return;
            }
        }

        startViewer(activity, source, step_title, doc, callback,rangeListener);
    }

    protected Boolean isLiveAuthEnabled() {
        return ConfigValues.authenticationMandatoryForDocuments();
    }

    public void showPermissionDialog(Activity activity, String fileName){
        //only show dialog if internet is needed
        if(NetworkUtils.requireInternet()){
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle(StringResourceIds2.eventdetail_doc_permission_required_title);
            dialog.setMessage(StringResourceIds2.eventdetail_doc_permission_required);
            dialog.setPositiveButton(StringResourceIds2.ok, null);
            dialog.create().show();
        }
    }

    /**
     * The literal text null, such as optString yields for a JSON null, gives an empty string like
     * a missing size does.
     */
    private String formatFileSize(String size) {
        if(TextUtils.isEmpty(size) || size.equals("null"))
            return "";

        Long length = HashUtils.parseLong(size, null);
        // A size that cannot be parsed as a long gives an empty string.
        if(length == null)
            return "";

        final String formatSize;
        // Integer division truncates: 1023 gives "1023 B", 1536 gives "1 KB", and 5242880 gives "5
        // MB".
        if (length < 1024) {
            formatSize = length + " B";
        } else if (length < 1024 * 1024) {
            formatSize = (length / 1024) + " KB";
        } else {
            formatSize = (length / (1024 * 1024)) + " MB";
        }
        return formatSize;
    }

    public void showPermissionAlert(Activity activity, String title) {
        showPermissionDialog(activity,title);
    }

    protected String getDocumentUrl(String source, String step_title, Document doc) {
        return doc.getUrl();
    }

    protected void startViewer(Context context, String source, String step_title, Document doc, FileManager.FileCallback callback, RangeListener rangeListener) {
        DocumentViewer.openDocument(
                context,
                getDocumentUrl(source, step_title, doc),
                isLiveAuthEnabled(),
                doc.getName(),
                callback,
                rangeListener,
                getDocumentSource()
        );
    }

    public boolean openPdf(Context context, String source, String step_title, Document doc) {
        String url = getDocumentUrl(source, step_title, doc);
        // The type is fixed to "pdf", and the result of open() is returned to the caller.
        DocumentViewer viewer = new DocumentViewer(
                context,
                url,
                isLiveAuthEnabled(),
                "pdf",
                doc.getName()
        );
        return viewer.open();

    }

    /**
     * Each field tries the lowercase key, then the capitalized one; a missing key yields an empty
     * string. For example, {"FileName":"a.pdf","Id":"7","size":"2048"} gives name a.pdf, id 7 and
     * size "2 KB". Empty input or invalid JSON returns null.
     */
    public Document parseDocument(String src) {
        if(!TextUtils.isEmpty(src)) {
            try {
                JSONObject object = new JSONObject(src);
                String fileName = object.optString("name");
                if(TextUtils.isEmpty(fileName))
                     fileName = object.optString("FileName");

                String docId = object.optString("id");
                if(TextUtils.isEmpty(docId))
                    docId = object.optString("Id");

                String fileSize = object.optString("size");
                if(TextUtils.isEmpty(fileSize))
                    fileSize = object.optString("Size");

                Document doc = new Document(fileName, docId, formatFileSize(fileSize));
                String url = object.optString("url");
                if(TextUtils.isEmpty(url))
                    url = object.optString("Url");
                doc.setUrl(url);
                return doc;

            } catch (JSONException e) {
                // Malformed JSON is logged and ends in the null return below.
                LogHelper.logException("GetDocumentsRequest", "getDoc", e);
            }
        }
        return null;
    }

    protected String getDocumentSource() {
        return "";
    }
}
