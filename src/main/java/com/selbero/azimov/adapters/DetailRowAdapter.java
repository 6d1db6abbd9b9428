/*
 * Turns the rows of one detail section into views, with a single style marker chosen at
 * construction deciding both the layout and how each cursor row is bound. Plain rows get a title,
 * subtitle and thumbnail, each with fallbacks from the optional config JSON, plus a click that may
 * first pass through an attendee login or relogin before performing an email, dial, media,
 * deep-link or web action. Document rows show whether a file is already on the device and download
 * it with a progress dialog. Question rows rebuild radio buttons from config answers, and
 * embedded-website rows load a resolved URL into a WebView. The editing flag, set only by
 * enableEditing, changes the chosen layout and which fallbacks apply. The last bound title or
 * description view and answer group are kept in fields for callers.
 */
package com.selbero.azimov.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.StyleIds;
import app.proxy.ViewIds;
import com.selbero.azimov.game.EventType;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplayQueries.DisplayStyle;
import com.selbero.azimov.model.DetailsDisplayQueries.StyleMarker;
import com.selbero.azimov.model.Document;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.MediaEntity;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.cache2.PidCache;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.FeedbackViewGroup;
import com.selbero.azimov.view.AzimovRadioButton;

import app.core.analytics.events.AnalyticsEvent;
import app.config.ConfigValues;
import app.config.SemanticStrings;
import app.info.ProductBase;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An adapter for rows in the details view. Used for regular rows, as well as
 * email addresses, websites, documents, questions, etc.
 */
public class DetailRowAdapter extends RowAdapter {

    // The type of row to display, such as email, call, website, etc
    private final StyleMarker actionType;
    // If set to true, show 3 lines instead of two
    private final boolean threeLines;
    // Category used for analytics events
    protected String sourceId;
    
    /**
     * Item the section belongs to. It is used for token replacement in URLs, game tracking,
     * feedback binding and the show-more description.
     */
    private DataObject itemData;

    // Disable the click if not handled by this adapter
    private StyleMarker supportedActions[] = new StyleMarker[] {
        DisplayStyle.ACTION_EMAIL,
        DisplayStyle.ACTION_PHONE,
        DisplayStyle.VIDEO,
        DisplayStyle.MUSIC,
        DisplayStyle.GOOGLE_PLAY,
        DisplayStyle.FLICKR_GROUP,
        DisplayStyle.FLICKR_SET,
        DisplayStyle.DEEP_LINK,
        DisplayStyle.DEEP_LINK_FIX,
        DisplayStyle.ACTION_WEB,
        DisplayStyle.ACTION_TWITTER,
        DisplayStyle.LINK_REPLACE,
        DisplayStyle.ACTION_FACEBOOK,
        DisplayStyle.ACTION_LINKEDIN,
        DisplayStyle.OPEN_EXTERNAL_ANDROID
    };

    // A configuration JSON to use for custom options
    protected JSONObject config;
    /**
     * Read once from the config key "thumb_right" in the constructor. It only matters when no
     * special style, edit mode or three-line mode takes precedence in updateLayoutResource.
     */
    private boolean thumbRight;
    /**
     * Single layout id for every row, since it depends only on the style marker and flags and
     * never on the cursor. It must be recomputed whenever editing or thumbRight changes.
     */
    private int layoutResId;
    /**
     * Title or description view of the most recently bound row, overwritten on each bind. Callers
     * read it through getTextView, so it only reflects one row.
     */
    protected TextView textView;
    /**
     * Radio group of the most recently bound question row. It stays null until a question row has
     * been bound.
     */
    private RadioGroup answersGroup;
    /**
     * Starts false and is only ever switched on by enableEditing. There is no path back to false.
     */
    protected boolean editing;

    /**
     * thumbRight has to be set before updateLayoutResource runs, because the layout choice reads
     * it. Missing or null config leaves thumbRight false.
     */
    public DetailRowAdapter(FragmentActivity activity, Cursor c, String key, StyleMarker actionType, boolean threeLines, String sourceId, String toolkitId, JSONObject config, DataObject dataObject) {
        super(activity, c, null);
        this.actionType = actionType;
        this.threeLines = threeLines;
        this.sourceId = sourceId;
        this.fragment = activity;
        this.config = config;
        this.itemData = dataObject;

        if (config != null) {
            thumbRight = config.optBoolean("thumb_right", false);
        }

        updateLayoutResource();
    }

    @Override
    protected boolean isEditMode() {
        // Reports the flag set by enableEditing to the base class.
        return editing;
    }

    @Override
    protected int getItemLayout(Cursor c) {
        // The cursor is ignored, because all rows of one adapter share the layout computed by
        // updateLayoutResource.
        return layoutResId;
    }

    /**
     * Precedence is fixed: the description, embedded-website and question styles win first, and
     * only the description style has an edit variant. Then editing, then threeLines, then
     * thumbRight. For example, an ACTION_WEB adapter with both threeLines and thumbRight gets
     * row_3lines_inverted, while an EMBEDDED_WEBSITE adapter in edit mode still gets
     * embedded_website.
     */
    private void updateLayoutResource() {
        if (actionType.equals(DisplayStyle.DESCRIPTION_SHOW_MORE)) {
            layoutResId = editing ? LayoutIds.edit_description : LayoutIds.description_show_more;
        }
        else if (actionType.equals(DisplayStyle.EMBEDDED_WEBSITE)) {
            layoutResId = LayoutIds.embedded_website;
        }
        else if (actionType.equals(DisplayStyle.QUESTION)) {
            layoutResId = LayoutIds.details_question;
        }
        else if (this.editing) {
            layoutResId = LayoutIds.edit_row_2lines_inverted;
        }
        else if (threeLines) {
            layoutResId = LayoutIds.row_3lines_inverted;
        }
        else if (thumbRight) {
            layoutResId = LayoutIds.row_2lines_thumb_right;
        }
        else {
            layoutResId = LayoutIds.row_2lines;
        }
    }

    @Override
    public void bindView(android.view.View view, android.content.Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Columns are read by position: 1 document data, 2 title, 3 subtitle, 4 action target, 5
        // thumbnail URL, 6 row type code, 7 id. Column 0 is not read here.
        final String documentData = cursor.getString(1);
        String title = cursor.getString(2);
        String subtitle = cursor.getString(3);
        String actionTarget = cursor.getString(4);
        final String thumbnail = cursor.getString(5);
        final String type = cursor.getString(6);
        long id = cursor.getLong(7);
        if (actionType.equals(DisplayStyle.DESCRIPTION_SHOW_MORE)) {
            // Some descriptions are empty, don't show a view in that case!
            if (TextUtils.isEmpty(documentData) && !editing) {
                // Collapse the content layout
                View contentLayout = getViewHolder(view).findView(ViewIds.content_layout);
                // A layout without a content_layout view is left at its normal size.
                if (contentLayout != null) {
                    ViewGroup.LayoutParams params = contentLayout.getLayoutParams();

                    // Set the height to zero
                    params.height = 0;
                }
            }
            else {
                // Show description
                TextView descriptionText = (TextView) view.findViewById(ViewIds.descriptionText);

                // In edit mode even an empty description is bound, because the collapse branch
                // above requires editing to be false. The view is kept so callers can read the
                // edited text.
                if (editing) {
                    this.textView = descriptionText;

                    // Configure edit mode
                    this.textView.setText(documentData);
                }
                else {
                    // Bind the text with a show-more option
                    ViewUtil.bindShowMoreWithListener(
                            view,
                            documentData,
                            ConfigValues.descriptionShowMoreMaxLines(),
                            getItemData());
                    
                    // Modify text color
                    descriptionText.setTextColor(
                            ContextCompat.getColor(context, ColorResources.details_description_row_title_textColor));
                    
                    // Apply the row background
                    Drawable drawable = ThemeManager.getDrawable(context, DrawableIds.details_row_bg);
                    // The themed row background is applied only in view mode. The edit layout
                    // keeps its own.
                    ResourceUtils.setBackgroundSafe(findContentLayout(view), drawable);
                }

            }
        }
        else if (actionType.equals(DisplayStyle.DOCUMENTS)) {
            // The document, feedback, question and embedded-website styles each delegate their
            // binding entirely and skip the generic title, thumbnail and click handling below.
            bindDocument(view, documentData, id);
        }
        else if (actionType.equals(DisplayStyle.FEEDBACK)) {
            bindFeedback(view, documentData);
        }
        else if (actionType.equals(DisplayStyle.QUESTION)) {
            bindQuestion(view, documentData);
        }
        else if (actionType.equals(DisplayStyle.EMBEDDED_WEBSITE)) {
            bindWebsite(view, documentData);
        }
        else {
            // Title fallback chain: cursor title, then config "title_txt", then a label for the
            // style and row type, then the raw document data. The two middle steps are skipped in
            // edit mode. For example, an ACTION_PHONE row of type "a" with no title or config
            // shows the call label for "attendee".
            if (TextUtils.isEmpty(title)) {
                // No title, try the one from the config
                if (config != null && !editing) {
                    title = config.optString("title_txt");
                }
            }

            // getTypeLabel returns null for styles without a label, which keeps the title empty
            // and leads to the document data fallback.
            if (TextUtils.isEmpty(title) && !editing) {
                // Attempt to use the type instead, such as "Visit website"
                title = getTypeLabel(type);
            }

            // In edit mode this is the only fallback, so an empty document data leaves the title
            // empty.
            if (TextUtils.isEmpty(title)) {
                // Nothing means the title must be the document data itself!
                title = documentData;
            }

            // Rows without a title are only bound in edit mode
            if (!TextUtils.isEmpty(title) || editing) {
                // Find text views
                textView = (TextView) view.findViewById(ViewIds.title);
                // Without a title and outside edit mode nothing is bound, but the click-disabling
                // check at the end still runs.
                textView.setText(title);

                // Set the subtitle
                TextView subtitleText = (TextView) view.findViewById(ViewIds.subtitle);
                // Unlike the title, the config subtitle fallback also applies in edit mode.
                if (TextUtils.isEmpty(subtitle)) {
                    // No subtitle, try the one from the config
                    if (config != null) {
                        subtitle = config.optString("subtitle_txt");
                    }
                }

                if (!TextUtils.isEmpty(subtitle)) {
                    // Any non-empty subtitle is shown, whether it holds plain text or HTML.
                    ViewUtil.setTextOrHtml(subtitle, subtitleText);
                    subtitleText.setVisibility(View.VISIBLE);
                }
                else {
                    subtitleText.setVisibility(View.GONE);
                }

                // Load the thumbnail
                ImageView img = (ImageView) view.findViewById(ViewIds.thumbnail);
                
                // Image precedence: a drawable named by config "thumb-android", then the built-in
                // icon for the style. Whichever is found serves as the placeholder while the
                // thumbnail URL loads.
                Drawable customDrawable = null;
                if (config != null && config.has("thumb-android")) {
                    // Parse and load this image
                    customDrawable = ThemeManager.getDrawable(config.optString("thumb-android"), true);
                }
                
                if (customDrawable == null) {
                    customDrawable = getActionIcon(context);
                }

                // The image is hidden only when there is neither a placeholder drawable nor a
                // thumbnail URL. A placeholder alone still makes the loader run with the empty
                // URL.
                if (customDrawable != null || !TextUtils.isEmpty(thumbnail)) {
                    img.setVisibility(View.VISIBLE);
                    ImageUtil.ImageLoader imageLoader = ImageUtil.ImageLoader.intoUrl(img, thumbnail);

                    imageLoader.setPlaceholder(customDrawable);

                    imageLoader.load();

                }
                else {
                    img.setVisibility(View.GONE);
                }

                // Set click listener
                setRowClick(view, (!TextUtils.isEmpty(actionTarget) ? actionTarget : documentData), title);

                // Special configuration
                if (config != null && editing && textView != null) {
                    // Setup placeholder
                    if (config.has("placeholder")) {
                        // Hint text is set only in edit mode and only when the key is present.
                        textView.setHint(config.optString("placeholder"));
                    }

                    if (config.has("default_value")) {
                        // The listener reads the textView field when focus arrives. It fills in
                        // "default_value" only while the text is empty, so text the user already
                        // typed is never replaced.
                        textView.setOnFocusChangeListener((v, hasFocus) -> {
                            if(hasFocus && TextUtils.isEmpty(textView.getText())) {
                                textView.setText(config.optString("default_value"));
                            }
                        });
                    }
                }

                // Only the codes "e" and "et" produce a name. For any other type, subtitle2 is
                // left exactly as the layout or an earlier bind set it.
                if (threeLines) {
                    // Show the name of the linked event or event type
                    TextView dateText = (TextView) view.findViewById(ViewIds.subtitle2);
                    DataObject obj = null;
                    // Choose the correct type
                    switch (type) {
                        case "e":
                            obj = new Event2(id);
                            break;
                        case "et":
                            obj = new com.selbero.azimov.model.EventType(id);
                            break;
                    }

                    if (obj != null) {
                        // The linked object is looked up by the row id and its name is shown in
                        // upper case.
                        dateText.setText(obj.name().toUpperCase());
                        dateText.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Runs for every generic row, whether or not it was bound above.
            disableClickIfUnhandled(view);
        }
    }

    /**
     * Disable the click if the action type is not handled by this adapter.
     */
    protected void disableClickIfUnhandled(View view) {
        // Check if we support the current style!
        boolean supported = false;
        for (StyleMarker marker : supportedActions) {
            // Markers are compared by identity here, while the rest of the class uses equals(). A
            // marker that is equal but not the same instance counts as unsupported.
            if (marker == actionType) {
                supported = true;
                break;
            }
        }

        // Supported styles leave the clickable state as it is. This method only ever turns clicks
        // off.
        if (!supported) {
            view.setClickable(false);
        }
    }

    /**
     * The caller passes the action target column if it is non-empty, otherwise the document data.
     * With config "needs_login" true, an attendee login check comes first, then a relogin check.
     * Either one that starts a flow ends the click here and performs the action later from its
     * callback. With no config or no flag, the action runs at once.
     */
    private void setRowClick(View view, final String actionTarget, final String title) {
        view.setOnClickListener(v -> {
            if (config != null && config.optBoolean("needs_login", false)) {
                if (startLoginFlow(actionTarget, title)) {
                    return;
                }
                if (startLoginFlowWithActivity(actionTarget, title)) {
                    return;
                }
            }
            performAction(actionTarget, title);
        });
    }

    /**
     * Returns true only when no attendee login exists and a login prompt was started. After a
     * login result, the relogin check runs next, and the action is performed on the main thread
     * only if no relogin flow starts. Cancel and failure do nothing, so the click is dropped.
     */
    private boolean startLoginFlow(final String actionTarget, final String title) {
        if (!AttendeeApi.getInstance().hasAttendeeLogin()) {
            AttendeeApi.getInstance().checkLogin(fragment, new AttendeeApi.LoginListener() {
                @Override
                public void onLoginResult(boolean success) {
                    if (!startLoginFlowWithActivity(actionTarget, title)) {
                        // No further login needed, perform the action on the main thread
                        AppUtils.runOnMainThread(() -> {
                            performAction(actionTarget, title);
                        });
                    }
                }

                @Override
                public void onLoginCancelled() {

                }

                @Override
                public void onLoginFailed() {

                }
            });

            return true;
        }

        return false;
    }
    
    /**
     * Returns true whenever a relogin flow starts, so the caller must not perform the action
     * itself. The callback performs it only for a non-null true result. Null or false drops the
     * click. fragment is cast to Activity here.
     */
    private boolean startLoginFlowWithActivity(final String actionTarget, final String title) {
        // A new login is required
        if (AttendeeApi.getInstance().requiresRelogin()) {
            // Show login flow, and perform
            AttendeeApi.getInstance().startRelogin((Activity) this.fragment, (loginSuccess) -> {
                if (loginSuccess != null && loginSuccess) {
                    // Perform action on main thread
                    AppUtils.runOnMainThread(() -> performAction(actionTarget, title));
                }
            });

            return true;
        }
        return false;
    }

    /**
     * An empty target does nothing, not even analytics. Otherwise the click is tracked under
     * sourceId before the style-specific action. A bare address gains the "mailto:" prefix, while
     * one already starting with "mailto:" passes unchanged.
     */
    private void performAction(String actionTarget, String title) {
        if (!TextUtils.isEmpty(actionTarget)) {
            // Track the click
            ProductBase.getInstance().getNavigation().track(
                    new AnalyticsEvent(sourceId, "Clicked", title));

            // check for email
            if (actionType.equals(DisplayStyle.ACTION_EMAIL)) {
                // launch email intent!
                AppUtils.openMailto(this.fragment,
                        actionTarget.startsWith("mailto:") ? actionTarget : "mailto:" + actionTarget);

                // Track
                GameApi.getInstance().track(EventType.DETAIL_EMAIL, itemData, actionTarget);
            }
            else if (actionType.equals(DisplayStyle.ACTION_PHONE)) {
                // Email, phone, music and web actions are also reported to the game tracker.
                // Video, Google Play and deep-link actions are not.
                AppUtils.dialPhone((Context) this.fragment, actionTarget, (String) null);

                // Track
                GameApi.getInstance().track(EventType.DETAIL_PHONE, itemData, actionTarget);
            }
            else if (actionType.equals(DisplayStyle.VIDEO)) {
                // Fire intent to play video!
                MediaEntity.playVideoUrl((Activity) this.fragment, actionTarget);
            }
            else if (actionType.equals(DisplayStyle.MUSIC)) {
                MediaEntity.playUrl(this.fragment, actionTarget);

                // Track
                GameApi.getInstance().track(EventType.DETAIL_AUDIO, itemData, actionTarget);
            }
            else if (actionType.equals(DisplayStyle.GOOGLE_PLAY)) {
                // Open in Google Play
                MediaEntity.openGoogleMusic(this.context, actionTarget);
            }
            else if (actionType.equals(DisplayStyle.DEEP_LINK)
                    || actionType.equals(DisplayStyle.DEEP_LINK_FIX)
                    || actionType.equals(DisplayStyle.OPEN_EXTERNAL_ANDROID)) {
                // Open a deep link!
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(actionTarget));
                // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from
                // this.context rather than from an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The intent is launched only if at least one installed activity can handle it.
                // Otherwise the Play Store is opened for config "android_package_name", which
                // stays null when there is no config.
                boolean success = this.context.getPackageManager().queryIntentActivities(i, 0).size() > 0;
                
                // Open an app in the play store if it's not installed
                String packageName = null;
                if (!success) {
                    // Open the Google play store app, because the link is not handled by the OS
                    if (config != null) {
                        packageName = config.optString("android_package_name");
                    }
                }

                if (success) {
                    // Fire intent
                    this.context.startActivity(i);
                }
                else {
                    AppUtils.openPlayStoreApp(context, packageName);
                }

            }
            else if (actionType.equals(DisplayStyle.ACTION_WEB)
                    || actionType.equals(DisplayStyle.LINK_REPLACE)
                    || actionType.equals(DisplayStyle.ACTION_TWITTER)
                    || actionType.equals(DisplayStyle.ACTION_FACEBOOK)
                    || actionType.equals(DisplayStyle.ACTION_LINKEDIN)) {

                // LINK_REPLACE targets get their tokens replaced and are routed before opening.
                // The other web styles use the target as given.
                if (actionType.equals(DisplayStyle.LINK_REPLACE)) {
                    actionTarget = resolveUrl(actionTarget);
                }

                if (actionType.equals(DisplayStyle.ACTION_TWITTER) && !actionTarget.startsWith("http://")
                        && !actionTarget.startsWith("https://")) {
                    // Turn this into a twitter target automatically!
                    actionTarget = "http://mobile.twitter.com/" + actionTarget;
                }

                // open website
                AppUtils.UrlOpener opener = AppUtils.UrlOpener.createForFragment(this.fragment, actionTarget);

                // The row title goes along as the subtitle of the opened page.
                opener.setSubtitle(title);
                opener.open();

                // Track
                GameApi.getInstance().track(EventType.DETAIL_WEBSITE, itemData, actionTarget);
            }
        }
    }

    /**
     * Shared by unparseable documents and the empty-documents placeholder. It replaces the title
     * with the unavailable text, hides subtitle and thumbnail, and removes the click.
     */
    private void showUnavailable(View view) {
        TextView titleText = (TextView) view.findViewById(ViewIds.title);
        ViewUtil.setTextResourceOrHide(titleText, StringResourceIds2.eventdetail_doc_unavailable, context);

        view.findViewById(ViewIds.subtitle).setVisibility(View.GONE);
        view.findViewById(ViewIds.thumbnail).setVisibility(View.GONE);
        view.setOnClickListener(null);
        view.setClickable(false);
    }

    @Override
    public int getCount() {
        // When a documents section has no rows and the config flag allows it, one extra position
        // is reported so the placeholder can be shown.
        if (isEmptyDocuments()) {
            return 1;
        }

        return super.getCount();
    }

    private boolean isEmptyDocuments() {
        // A null cursor counts as not empty, so no placeholder appears before data is loaded.
        return actionType.equals(DisplayStyle.DOCUMENTS) && getCursor() != null && super.getCount() == 0
                && ConfigValues.documentShowNoDoc();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The placeholder is inflated fresh on every call and convertView is ignored. It is never
        // passed through bindView, because the cursor has no row to bind.
        if (isEmptyDocuments()) {
            // Attempt to show an empty unavailable document
            View view = newView(this.context, getCursor(), parent);
            showUnavailable(view);
            return view;
        }

        return super.getView(position, convertView, parent);
    }

    public TextView getTextView() {
        return this.textView;
    }

    /**
     * Only the layout id is recomputed. Rows get the edit layout once they are inflated again
     * through getItemLayout.
     */
    public void enableEditing() {
        this.editing = true;
        // Update layout resource
        updateLayoutResource();
    }

    /**
     * Document data that cannot be parsed turns the row into the unavailable placeholder.
     * Otherwise the title, optional subtitle and a download-state icon are bound, and a click
     * downloads or opens the document.
     */
    private void bindDocument(View view, String documentData, long id) {
        final Document document = ProductBase.getInstance().createProgressTracker().parseDocument(documentData);
        if (document == null) {
            showUnavailable(view);
            return;
        }

        TextView titleText = (TextView) view.findViewById(ViewIds.title);
        titleText.setText(document.getTitle());

        String subtitle = document.getSubtitle();
        if (!TextUtils.isEmpty(subtitle)) {
            TextView subtitleText = (TextView) view.findViewById(ViewIds.subtitle);
            subtitleText.setText(subtitle);
        }
        else {
            view.findViewById(ViewIds.subtitle).setVisibility(View.GONE);
        }

        view.findViewById(ViewIds.thumbnail).setVisibility(View.VISIBLE);

        // The serial is looked up from the row id and is reused by the existence check and by the
        // download on click.
        String originalSerial = Event2.queryOriginalSerial(id);

        // Show whether the document was already downloaded
        boolean exists = ProductBase.getInstance()
                .createProgressTracker()
                .openPdf(
                        this.context,
                        PidCache.getInstance(this.context).getOriginalCode(AppStorage.getCurrentDbName()),
                        originalSerial,
                        document);

        // openPdf is used here only for its boolean result, which picks the completed or the plain
        // download icon.
        if (exists) {
            ((ImageView) view.findViewById(ViewIds.thumbnail)).setImageResource(DrawableIds.ic_download_completed);
        }
        else {
            ((ImageView) view.findViewById(ViewIds.thumbnail)).setImageResource(DrawableIds.ic_download);
        }

        // The click is disabled for the duration of the download and a non-cancelable horizontal
        // progress dialog is shown. Both are undone in the completion callback on the main thread.
        view.setOnClickListener(v -> {

            // Track
            GameApi.getInstance().track(EventType.DETAIL_DOCUMENT, itemData, document.getKey());

            // Disable clicks
            v.setClickable(false);

            final ProgressDialog dialog = new SafeProgressDialog(DetailRowAdapter.this, this.fragment);
            // Set loading string
            dialog.setTitle(StringResourceIds2.eventdetail_doc_loading);
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.show();

            ProductBase.getInstance().createProgressTracker().openDocument(
                    this.fragment,
                    PidCache.getInstance(DetailRowAdapter.this.context)
                            .getOriginalCode(AppStorage.getCurrentDbName()),
                    originalSerial,
                    document,
                    (currentSite, file, originalCode, requiredPermission) -> {
                        // If the adapter's context has been cleared, the completion callback does
                        // nothing at all.
                        if (DetailRowAdapter.this.context == null) {
                            return;
                        }

                        AppUtils.runOnMainThread(() -> {
                            // Dismiss dialog
                            dialog.dismiss();

                            // Re-enable click
                            v.setClickable(true);

                            // A non-null file is tracked, opened and marked with the completed
                            // icon on the clicked row. A null file shows the permission alert for
                            // the returned code instead.
                            if (file != null) {
                                // Track
                                ProductBase.getInstance().getNavigation().track(
                                        new AnalyticsEvent(sourceId, "Open Doc", document.getTitle()));

                                // Open document
                                AppUtils.openPdf(DetailRowAdapter.this.context, file);

                                ((ImageView) v.findViewById(ViewIds.thumbnail))
                                        .setImageResource(DrawableIds.ic_download_completed);
                            }
                            else {
                                ProductBase.getInstance().createProgressTracker().showPermissionAlert(
                                        DetailRowAdapter.this.fragment, originalCode);
                            }
                        });
                    },
                    (downloaded, total) -> AppUtils.runOnMainThread(() -> {
                        dialog.setMax(100);
                        // Progress is a percentage computed in long arithmetic before the int
                        // cast. For example, 512 of 2048 units gives 51200 / 2048 = 25.
                        dialog.setProgress((int) ((downloaded * 100L) / total));
                    }));
        });
    }

    /**
     * The URL comes from the document data after token replacement and routing.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void bindWebsite(final View view, String documentData) {

        WebView myWebView = (WebView) view.findViewById(ViewIds.webview);
        myWebView.loadUrl(resolveUrl(documentData));
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL in the same view keeps link navigation
                // inside the embedded WebView.
                view.loadUrl(url);
                return true;
            }
        });

        // Apply user agent if set
        String userAgent = ConfigValues.userAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            myWebView.getSettings().setUserAgentString(userAgent);
        }

        // Explicit enable of javascript
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        // Wide viewport is switched by a config value, while overview mode is always on.
        myWebView.getSettings().setUseWideViewPort(ConfigValues.webviewEnableViewport());
        // Prefer the cache when the network is not available
        if (NetworkUtils.isNetworkAvailable()) {
            // With a network the default cache rules apply. Without one, cached copies are used
            // even when stale, falling back to the network.
            myWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        else {
            myWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Find the height
        int height = AppUtils.dpToPixels(config.optInt("height"));

        // Apply height
        view.findViewById(ViewIds.content_layout).setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

    }

    /**
     * Binds only when the inflated row is a FeedbackViewGroup. documentData must hold a decimal
     * integer, because Integer.valueOf throws NumberFormatException otherwise.
     */
    private void bindFeedback(View view, String documentData) {

        if (view instanceof FeedbackViewGroup) {
            ((FeedbackViewGroup) view).bindEvent(itemData, Integer.valueOf(documentData));
        }
    }

    /**
     * Bind question view container. This will use radio buttons to
     * express the selected answer.
     * 
     * @param view
     * @param answer
     */
    private void bindQuestion(View view, String answer) {
        // Radio buttons from an earlier bind of this recycled view are removed first, so answers
        // are not duplicated. config must hold "title_txt" and an "answers" array. A missing key
        // throws JSONException, which is logged and leaves the group as built so far.
        answersGroup = ((RadioGroup) view.findViewById(ViewIds.answers_radio_group));
        answersGroup.removeAllViews();

        // Get the questions
        try {
            // Set title
            TextView title = (TextView) view.findViewById(ViewIds.title);
            title.setText(config.getString("title_txt"));

            applyDefaultTitleColor(title, this.context);

            // Get the answer items
            JSONArray answers = config.getJSONArray("answers");

            // The saved answer is matched by exact text, and with duplicates the last match wins.
            // For example, answers ["Yes", "No"] with saved answer "No" give selectedIndex 1. No
            // match leaves -1, so nothing is checked.
            int selectedIndex = -1;
            if (!TextUtils.isEmpty(answer)) {
                // A previous answer is present

                // Find the selected index
                for (int i = 0; i < answers.length(); i += 1) {
                    String title2 = answers.getString(i);
                    if (title2.equals(answer)) {
                        // This one is selected!
                        selectedIndex = i;
                    }
                }
            }

            // Create layout params for the radio buttons
            int margin = AppUtils.dpToPixels(10);
            // One params object with 10dp margins on the left, top and right, and none at the
            // bottom, is shared by every radio button.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(margin, margin, margin, 0);

            for (int i = 0; i < answers.length(); i += 1) {

                String answerText = answers.getString(i);
                AzimovRadioButton radio = new AzimovRadioButton(useThemeWrapper ? new ContextThemeWrapper(
                        this.context, StyleIds.Theme_AzimovTheme) : this.fragment);

                // Each button gets a fresh id and is tagged with its position in the answers
                // array.
                ViewUtil.assignNewId(radio);

                // Tag this!
                radio.setTag(ViewIds.tag_answer_index, i);

                // Set answer
                radio.setText(answerText);
                // Answers can only be changed in edit mode. In view mode the saved answer is shown
                // disabled.
                radio.setEnabled(editing);

                applyDetailStyles(radio, DetailRowAdapter.this.context);

                answersGroup.addView(radio, layoutParams);

                // Set button drawable
                radio.setButtonDrawable(DrawableIds.btn_radio);

                // The button is checked only after it has been added to the group.
                if (selectedIndex >= 0 && selectedIndex == i) {
                    // Make the answer checked
                    radio.setChecked(true);
                }

            }
        }
        catch (JSONException e) {
            LogUtils.logWtf("DataExtensionAdapter", "Error while parsing a question JSON options", e);
        }

    }

    /**
     * Returns the group of the last bound question row, or null if none has been bound.
     */
    public RadioGroup getAnswersGroup() {
        return answersGroup;
    }

    /**
     * Maps the row type code to a label key: "e" gives event, "et" gives event_type, "v" gives
     * venue, "a" gives attendee, and any other code gives event. The style then picks the phrase,
     * and the Flickr styles ignore the key. Styles not listed return null.
     */
    private String getTypeLabel(String type) {
        // Start by identifying the type ID
        String typeId = "event";
        switch (type) {
            case "e":
                // This is just an event
                typeId = "event";
                break;
            case "et":
                typeId = "event_type";
                break;
            case "v":
                typeId = "venue";
                break;
            case "a":
                typeId = "attendee";
                break;
        }

        // Pick the label for the action type
        if (actionType.equals(DisplayStyle.ACTION_FACEBOOK)) {
            return SemanticStrings.getDetailViewFacebookAction(typeId);
        }
        else if (actionType.equals(DisplayStyle.ACTION_TWITTER)) {
            return SemanticStrings.getDetailViewTwitterAction(typeId);
        }
        else if (actionType.equals(DisplayStyle.ACTION_LINKEDIN)) {
            return SemanticStrings.getDetailViewLinkedInAction(typeId);
        }
        else if (actionType.equals(DisplayStyle.ACTION_EMAIL)) {
            return SemanticStrings.getDetailExchangeEmailAction(typeId);
        }
        else if (actionType.equals(DisplayStyle.ACTION_PHONE)) {
            return SemanticStrings.getDetailCallAction(typeId);
        }
        else if (actionType.equals(DisplayStyle.ACTION_WEB) || actionType.equals(DisplayStyle.LINK_REPLACE)) {
            return SemanticStrings.getDetailVisitWebsiteAction(typeId);
        }
        else if (actionType.equals(DisplayStyle.MUSIC)) {
            return SemanticStrings.getDetailPlayMusicAction(typeId);
        }
        else if (actionType.equals(DisplayStyle.GOOGLE_PLAY)) {
            return SemanticStrings.getDetailGooglePlayAction(typeId);
        }
        else if (actionType.equals(DisplayStyle.VIDEO)) {
            return SemanticStrings.getDetailWatchVideoAction(typeId);
        }
        else if (actionType.equals(DisplayStyle.FLICKR_GROUP) || actionType.equals(DisplayStyle.FLICKR_SET)) {
            return SemanticStrings.getFlickrTitle();
        }

        return null;
    }

    /**
     * Builds the themed built-in icon for the style. Styles without one, such as
     * OPEN_EXTERNAL_ANDROID, return null, so their rows show an image only when a thumbnail URL is
     * present.
     */
    private Drawable getActionIcon(Context context) {
        Drawable customDrawable;
        if (actionType.equals(DisplayStyle.VIDEO)) {
            ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(context);
            builder.withResource(DrawableIds.ic_social_video);
            customDrawable = builder.build();
        }
        else if (actionType.equals(DisplayStyle.MUSIC)
                || actionType.equals(DisplayStyle.GOOGLE_PLAY)) {
            ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(context);
            builder.withResource(DrawableIds.ic_social_music);
            customDrawable = builder.build();
        }
        else if (actionType.equals(DisplayStyle.ACTION_EMAIL)) {
            ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(context);
            builder.withResource(DrawableIds.ic_social_email);
            customDrawable = builder.build();
        }
        else if (actionType.equals(DisplayStyle.ACTION_PHONE)) {
            ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(context);
            builder.withResource(DrawableIds.ic_social_phone);
            customDrawable = builder.build();
        }
        else if (actionType.equals(DisplayStyle.ACTION_FACEBOOK)) {
            ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(context);
            builder.withResource(DrawableIds.ic_social_facebook);
            customDrawable = builder.build();
        }
        else if (actionType.equals(DisplayStyle.ACTION_TWITTER)) {
            ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(context);
            builder.withResource(DrawableIds.ic_social_twitter);
            customDrawable = builder.build();
        }
        else if (actionType.equals(DisplayStyle.ACTION_LINKEDIN)) {
            ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(context);
            builder.withResource(DrawableIds.ic_social_linkedin);
            customDrawable = builder.build();
        }
        else if (actionType.equals(DisplayStyle.ACTION_WEB) || actionType.equals(DisplayStyle.LINK_REPLACE) || actionType.equals(DisplayStyle.DEEP_LINK) || actionType.equals(DisplayStyle.DEEP_LINK_FIX)) {
            ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(context);
            builder.withResource(DrawableIds.ic_social_website);
            customDrawable = builder.build();
        }
        else if (actionType.equals(DisplayStyle.FLICKR_GROUP) || actionType.equals(DisplayStyle.FLICKR_SET)) {
            ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(context);
            builder.withResource(DrawableIds.ic_social_flickr);
            customDrawable = builder.build();
        } else {
            customDrawable = null;
        }

        return customDrawable;
    }

    /**
     * With item data, tokens in the string are replaced from the item, optionally using the map
     * from config "trim". The result, or the untouched input when there is no item, is then
     * resolved through the app's template router.
     */
    private String resolveUrl(String documentData) {
        // Replace tokens in the URL with the values of the item
        if (itemData != null) {
            Map trims = config != null && config.has("trim") ? AppUtils
                    .jsonToMap(config.optJSONObject("trim")) : null;
            documentData = itemData.replaceTokens(this.context, documentData, trims, false);
        }

        // Parse the URL through the app router in case we have a deep link
        return ProductBase.getInstance().createScheduler().resolveTemplate(this.context, documentData);
    }

    /**
     * Exposed to subclasses, and passed to the show-more description binding.
     */
    protected DataObject getItemData() {
        return this.itemData;
    }
}
