package com.selbero.azimov.model;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.AppUtils;

import app.config.SemanticStrings;
import app.info.ProductBase;

import java.io.Serializable;

/**
 * Event record.
 */
public class Event implements Serializable {
    /* A list of all the fields we use. */

    private String pid;
    /**
     * Time and date values are kept as the raw strings read from the cursor or given to the
     * setters; nothing in this class parses or checks them.
     */
    private String title;
    private String timeStart;
    private String timeStop;
    private String startDateTz;
    private String endDateTz;
    private String tz;
    private String city;
    private String country;
    /**
     * Coordinate for event
     */
    private String gpsLat, gpsLng;
    private String pictureUrl, pictureThumb, backgroundImageUrl;
    private String description;
    private String website;
    private String venue;
    /**
     * Defaults to 1 for an event built with the empty constructor; the cursor constructor always
     * overwrites it from the "active" column.
     */
    private int active = 1;
    /**
     * -1 means no category was set. It stays -1 when the cursor has no "category" column.
     */
    private int category = -1;
    private String originalId;
    /**
     * Registration link for event, if available
     */
    private String registrationLink;
    /**
     * Store link for event, if available
     */
    private String storeLink;
    /**
     * Password reset URL for event, if available
     */
    private String passwordResetPageUrl;
    /**
     * Authenticate endpoint
     */
    private String authUrl;
    /**
     * Authentication token if required
     */
    private String authToken;
    /**
     * Original code for event
     */
    private String originalCode;
    /**
     * Service requires login
     */
    private boolean loginRequired;
    /**
     * Extra fields
     */
    private String extra;
    /**
     * Magic Link feature is enabled
     */
    private boolean magicLinkEnabled;

    /**
     * Title of event.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Venue (location of event).
     */
    public String getVenue() {
        return venue;
    }

    /**
     * URL for website of the event.
     */
    public String getWebsite() {
        return website;
    }

    /**
     * Service requires login
     * @return login required
     */
    public boolean isLoginRequired() {
        return loginRequired;
    }

    /**
     * Create empty event record.
     */
    public Event() {
    }

    /**
     * Create an event given a cursor.
     */
    public Event(final Cursor curs) {
        // Every column read with getColumnIndexOrThrow must exist in the cursor, or
        // IllegalArgumentException is thrown. Only "category" below is optional. The cursor must
        // already be on a row.
        this.pid = curs.getString(curs.getColumnIndexOrThrow("pid"));
        this.title = curs.getString(curs.getColumnIndexOrThrow("title"));
        this.timeStart = curs.getString(curs.getColumnIndexOrThrow("time_start"));
        this.timeStop = curs.getString(curs.getColumnIndexOrThrow("time_stop"));
        this.startDateTz = curs.getString(curs.getColumnIndexOrThrow("start_date_tz"));
        this.endDateTz = curs.getString(curs.getColumnIndexOrThrow("end_date_tz"));
        this.tz = curs.getString(curs.getColumnIndexOrThrow("tz"));
        this.city = curs.getString(curs.getColumnIndexOrThrow("city"));
        this.country = curs.getString(curs.getColumnIndexOrThrow("country"));
        this.gpsLat = curs.getString(curs.getColumnIndexOrThrow("gps_lat"));
        this.gpsLng = curs.getString(curs.getColumnIndexOrThrow("gps_lng"));
        this.pictureUrl = curs.getString(curs.getColumnIndexOrThrow("picture_url"));
        this.pictureThumb = curs.getString(curs.getColumnIndexOrThrow("picture_thumb"));
        this.backgroundImageUrl = curs.getString(curs.getColumnIndexOrThrow("background_image_url"));
        this.description = curs.getString(curs.getColumnIndexOrThrow("description"));
        this.website = curs.getString(curs.getColumnIndexOrThrow("website"));
        this.venue = curs.getString(curs.getColumnIndexOrThrow("venue"));
        // Stored as the raw int from the column; it is not reduced to 0 or 1.
        this.active = curs.getInt(curs.getColumnIndexOrThrow("active"));
        // getColumnIndex returns -1 for an absent column, so queries without "category" keep the
        // -1 default rather than throwing.
        if (curs.getColumnIndex("category") >= 0) {
            // column may be missing
            this.category = curs.getInt(curs.getColumnIndexOrThrow("category"));
        }
        this.originalId = curs.getString(curs.getColumnIndexOrThrow("original_id"));
        this.registrationLink = curs.getString(curs.getColumnIndexOrThrow("registration_link"));
        this.storeLink = curs.getString(curs.getColumnIndexOrThrow("store_link"));
        this.passwordResetPageUrl = curs.getString(curs.getColumnIndexOrThrow("password_reset_page_url"));
        this.authUrl = curs.getString(curs.getColumnIndexOrThrow("auth_url"));
        this.authToken = curs.getString(curs.getColumnIndexOrThrow("auth_token"));
        this.originalCode = curs.getString(curs.getColumnIndexOrThrow("original_code"));
        // Any positive value counts as true; 0, null read as 0, and negative values count as
        // false.
        this.loginRequired = curs.getInt(curs.getColumnIndexOrThrow("login_required")) > 0;
        this.extra = curs.getString(curs.getColumnIndexOrThrow("extra"));
        // Same rule as login_required: only a value above 0 enables the magic link.
        this.magicLinkEnabled = curs.getInt(curs.getColumnIndexOrThrow("magic_link_enabled")) > 0;
    }

    /**
     * Set event active state
     * @param active state
     */
    public void setActive(int active) {
        this.active = active;
    }

    /**
     * Return active state for event
     * @return active state
     */
    public int getActive() {
        return this.active;
    }

    /**
     * Set background image url
     * @param url of image
     */
    public void setBackgroundImageUrl(String url) {
        this.backgroundImageUrl = url;
    }

    /**
     * Set city
     * @param city text
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Set country
     * @param country text
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Set description of event
     * @param desc text
     */
    public void setDescription(String desc) {
        this.description = desc;
    }

    /**
     * Get City name of event.
     *
     * @return City name.
     */
    public String getCity() {
        return city;
    }

    /**
     * Get globally unique identifier of event.
     *
     * @return Unique identifier.
     */
    public String getId() {
        return pid;
    }

    /**
     * Set stop time
     * @param time Time text
     */
    public void setTimeStop(String time) {
        this.timeStop = time;
    }

    /**
     * Get short text description of event.
     *
     * @return Text description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set GPS position latitude
     * @param lat Latitude
     */
    public void setGpsLat(String lat) {
        this.gpsLat = lat;
    }

    /**
     * Get stop time
     * @return Stop time
     */
    public String getTimeStop() {
        return this.timeStop;
    }

    /**
     * Set event ID
     * @param id ID
     */
    public void setPid(String id) {
        this.pid = id;
    }

    /**
     * Get GPS latitude position of event.
     *
     * @return Latitude.
     */
    public String getGpsLat() {
        return gpsLat;
    }

    /**
     * Get GPS longitude position of event.
     *
     * @return Longitude.
     */
    public String getGpsLng() {
        return gpsLng;
    }

    /**
     * Set original ID for event
     * @param id Original event ID
     */
    public void setOriginalId(String id) {
        this.originalId = id;
    }

    /**
     * Get URL for picture to represent event.
     *
     * @return Picture URL.
     */
    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * Set URL for registration page
     * @param url registration URL
     */
    public void setRegistrationLink(String url) {
        this.registrationLink = url;
    }

    /**
     * Original ID associated with event.
     *
     * @return Original ID.
     */
    public String getOriginalId() {
        return this.originalId;
    }

    /**
     * Set event start time.
     * @param time start time
     */
    public void setTimeStart(String time) {
        this.timeStart = time;
    }

    /**
     * Set the store link
     * @param link for store
     */
    public void setStoreLink(String link) {
        this.storeLink = link;
    }

    /**
     * Set URL for event thumbnail
     * @param thumb URL for thumbnail
     */
    public void setPictureThumb(String thumb) {
        this.pictureThumb = thumb;
    }

    /**
     * Get start date in timezone of event.
     *
     * @return start date
     */
    public String getStartDateTz() {
        return startDateTz;
    }

    /**
     * Set event title.
     * @param title of event
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Set event location
     * @param venue Location for event
     */
    public void setVenue(String venue) {
        this.venue = venue;
    }

    /**
     * Get URL for event thumbnail.
     *
     * @return Thumbnail URL.
     */
    public String getPictureThumb() {
        return pictureThumb;
    }

    /**
     * Get timezone ID of event.
     *
     * @return Timezone ID
     */
    public String getTz() {
        return tz;
    }

    /**
     * Set auth token
     * @param token Token used for authentication
     */
    public void setAuthToken(String token) {
        this.authToken = token;
    }

    /**
     * Set the category for event
     * @param category for event
     */
    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * Return auth token
     * @return Token used for auth requests
     */
    public String getAuthToken() { return this.authToken; }

    /**
     * URL of web login portal for authentication.
     *
     * @return String
     */
    public String getAuthUrl() {
        return authUrl;
    }

    /**
     * @return url for background image
     */
    public String getBackgroundImageUrl(){
        return backgroundImageUrl;
    }

    /**
     * Return category for event
     * @return Category id
     */
    public int getCategory() {
        return this.category;
    }

    /**
     * Set event end date timezone
     * @param date to set
     */
    public void setEndDateTz(String date) {
        this.endDateTz = date;
    }

    /**
     * Get Country name of event.
     *
     * @return Country name.
     */
    public String getCountry() {
        return country;
    }

    /**
     * Set extra info
     * @param info or null
     */
    public void setExtra(String info) {this.extra = info; }

    /**
     * Get end date in timezone of event.
     *
     * @return end date
     */
    public String getEndDateTz() {
        return this.endDateTz;
    }

    /**
     * Set GPS position longitude
     * @param lng Longitude
     */
    public void setGpsLng(String lng) {
        this.gpsLng = lng;
    }

    /**
     * Extra info
     * @return extra info text
     */
    public String getExtra() {
        return extra;
    }

    /**
     * Set URL for event image
     * @param url URL for event image
     */
    public void setPictureUrl(String url) {
        this.pictureUrl = url;
    }

    /**
     * Set original code for event
     * @param code to set
     */
    public void setOriginalCode(String code) {
        this.originalCode = code;
    }

    /**
     * Set password reset URL for event
     * @param url of password reset page
     */
    public void setPasswordResetPageUrl(String url) {
        this.passwordResetPageUrl = url;
    }

    /**
     * Is Magic one time link enabled for event
     * @return magicLinkEnabled true if enabled
     */
    public Boolean getMagicLinkEnabled() {return magicLinkEnabled;}

    /**
     * Set event start time zone
     * @param zone Time zone
     */
    public void setStartDateTz(String zone) {
        this.startDateTz = zone;
    }

    /**
     * Get original code for event
     * @return code for event
     */
    public String getOriginalCode() {
        return this.originalCode;
    }

    /**
     * Get password reset page url for event
     * @return url to access
     */
    public String getPasswordResetPageUrl() {
        return this.passwordResetPageUrl;
    }

    /**
     * Registration link for event if available.
     * @return registration link
     */
    public String getRegistrationLink() {
        return registrationLink;
    }

    /**
     * Set the time zone for event
     * @param tz time zone
     */
    public void setTz(String tz) {
        this.tz = tz;
    }

    /**
     * Get start time.
     * @return start time of event
     */
    public String getTimeStart() {
        return this.timeStart;
    }

    /**
     * Store link for event if available
     * @return Store link for event
     */
    public String getStoreLink() {
        return storeLink;
    }

    /**
     * Set URL of event website
     * @param website URL for event
     */
    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Set login required for the service of this event
     * @param loginRequired whether login is required
     */
    public void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    /**
     * Set Authentication endpoint URL
     * @param authUrl is a url for authentication endpoint
     */
    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    /**
     * Set magic link enabled for this event login
     * @param magicLinkEnabled indicating is enabled
     */
    public void setMagicLinkEnabled(Boolean magicLinkEnabled) {
        // The primitive field unboxes the argument, so passing null throws NullPointerException.
        this.magicLinkEnabled = magicLinkEnabled;
    }

    /**
     * Whether login applies to this event:
     * 1. If the product is ready, the event's own login required flag
     * 2. Otherwise, whether the app requires login on start
     * @return login required flag
     */
    public boolean canAccess() {
        // The event's own loginRequired flag is used only once the product reports ready. Before
        // that, the app-wide login-on-start rule decides.
        if (ProductBase.getInstance().isReady()) {
            return this.loginRequired;
        }
        return AttendeeApi.needsLoginOnAppStart(Controller.getAppContext());
    }

    /**
     * Run code after login, if required
     * @param activity to show any alert dialogs if there are errors
     * @param callback code to run after login
     */
    public void runAfterLogin(final FragmentActivity activity, final Runnable callback) {
        // With always set to false, the callback runs only after a successful login, not when the
        // service needs no login.
        runAfterLogin(activity, false, callback);
    }

    /**
     * Run code after login, if required
     * @param activity to show any alert dialogs if there are errors
     * @param always run code always
     * @param callback code to run after login
     */
    public void runAfterLogin(final FragmentActivity activity, final boolean always, final Runnable callback) {
        // set up vars for login
        AppStorage.setCurrentDbName(this.getId());
        // The current DB name and original id are stored, and the password config applied, before
        // the login screen is shown. This lets the login flow and the scoped preferences use this
        // event's context.
        AppStorage.setCurrentPidOriginalId(this.getOriginalId());
        ProductBase.getInstance().applyPasswordConfig(this);
        AttendeeApi.getInstance().showLoginScreen(activity, authenticated -> {
            // The result has three states. true means logged in, false means login failed, and
            // null means this service needs no login.
            if (authenticated != null) {
                if (authenticated) {
                    // Runs on whatever thread the login callback is delivered on; it is not moved
                    // to the main thread here.
                    callback.run();
                } else {
                    // Show generic login failed error
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(SemanticStrings.getLoginErrorGenericMessage());
                            builder.setPositiveButton(StringResourceIds2.ok, new DialogInterface.OnClickListener() {
                                // The OK button only dismisses the dialog.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                }
            } else {
                // No login required for this service
                // reset anything from previous login session
                AttendeeApi.getInstance().onReset();
                AppStorage.resetCurrentDb();
                // Without always, a no-login result ends here silently.
                if (always) {
                    callback.run();
                }
            }
        });
    }
}
