/*
 * Gives event-like data objects their media behaviour: it reads video and music URLs from the
 * object's data extensions, decides whether any media exists, and sends playback to the right
 * handler. Video URLs go through playVideoUrl, which picks a YouTube app launch, an embedded Vimeo
 * player or a generic embedded opener. Audio URLs with a known extension are posted on the event
 * bus, and other audio URLs are opened as links. showMediaChooser gathers both kinds from the
 * database and either plays a single entry at once or lets the user pick one from a dialog, after
 * which playChoice records analytics and game tracking.
 */
package com.selbero.azimov.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.game.EventType;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.schedule.KeyHolder;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.YoutubeUtils;

import app.config.ConfigValues;

import app.core.analytics.events.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MediaEntity extends DataObject {

    // URLs ending in these extensions are posted as events instead of being opened
    private static String[] AUDIO_EXTENSIONS = {".mp3",".m4a"};

    public MediaEntity(long serial, String title) {
        super(serial);
    }

    /**
     * True when at least one of the two URLs is non-null and non-empty, e.g. a null video URL with
     * audio "a.mp3" gives true, while both null or empty gives false.
     */
    public static boolean buildDiscoverSql(String videoUrl, String audioUrl) {
        return !TextUtils.isEmpty(videoUrl) || !TextUtils.isEmpty(audioUrl);
    }

    /**
     * An event has details of its own when the details displays hold rows for its display type;
     * one without them, but with an event type, shows the type's page instead.
     */
    public static boolean hasDetails(long eventSerial, long typeSerial) {
        // A type serial of zero or less returns true at once, without touching the database.
        if (typeSerial <= 0) {
            return true;
        }
        // Counts details_display rows whose type equals this event's details_display_type; the
        // event serial is bound as a string argument.
        Cursor c = DatabaseManager.getOpenDatabase().queryRaw(
                "SELECT COUNT(*) FROM details_display dd JOIN event e ON dd.type = e.details_display_type WHERE e.serial = ?",
                new String[]{Long.toString(eventSerial)});
        try {
            // An empty cursor or a zero count means no details; the finally block closes the
            // cursor on both paths.
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    public String getShowMoreText() {
        // The extension key for the show-more text depends on this object's details display type,
        // so it is resolved first and then read like any other data extension.
        String description_show_more_key = DetailsDisplayQueries.findDataExtensionKey( this.getDetailsDisplayType(),"description_show_more");
        return getDataExtension(description_show_more_key);
    }


    public boolean hasMedia(Context context) {
        // Media exists when either the "videos" or the "music" extension is non-empty.
        return buildDiscoverSql(getVideoUrl(context), getMusicUrl(context));
    }

    public String getMusicUrl(Context context) {
        String key = "music";
        return getDataExtension(key);
    }

    public String getVideoUrl(Context context) {
        String key = "videos";
        return getDataExtension(key);
    }

    public static void openGoogleMusic(Context context, String url) {
        PackageManager pm = context.getPackageManager();

        // A null launch intent means the music app has no launchable entry, so the user is sent to
        // its store page instead.
        Intent launchIntent = pm.getLaunchIntentForPackage("com.google.android.music");

        if (launchIntent != null) {
            launchIntent.setData(Uri.parse(url));
            launchIntent.setAction("android.intent.action.VIEW");

            try {
                // If no activity handles the view intent, the same store fallback applies.
                context.startActivity(launchIntent);
            } catch (ActivityNotFoundException anfe) {

                AppUtils.openPlayStoreApp(context, "com.google.android.music");
            }
        } else {
            AppUtils.openPlayStoreApp(context, "com.google.android.music");
        }
    }


    @Deprecated
    public void showMediaChooser(final FragmentActivity activity) {
        final List<MediaItem> items = new ArrayList<>();

        String[] filterMedia = {"videos", "music"};

        for (String type : filterMedia) {
            // Each media type is queried on its own, so all video rows enter the list before any
            // music rows.
            Cursor cursor = DatabaseManager.getOpenDatabase().queryWith(buildDataExtensionQuery(type));

            while (cursor.moveToNext()) {
                // The shown name comes from column 4 and falls back to column 1 when that is
                // empty.
                String name = cursor.getString(4);
                if (TextUtils.isEmpty(name))
                    name = cursor.getString(1);

                String label = cursor.getString(2);
                // An empty label is replaced by a default string chosen by media type.
                if (TextUtils.isEmpty(label)) {
                    if (type.equals("videos")) {
                        label = activity.getString(StringResourceIds2.Play_Video);
                    } else if (type.equals("music")){
                        label = activity.getString(StringResourceIds2.Listen);
                    }
                }

                long id = cursor.getLong(8);

                MediaItem e = new MediaItem(name, label, type, id);
                items.add(e);
            }

            cursor.close();
        }

        // Exactly one entry plays at once without a dialog; zero or several entries open the
        // chooser, and with zero it lists nothing and offers only cancel.
        if (items.size() == 1) {
            playChoice(activity, items.get(0));
        } else {
            new AlertDialog.Builder(activity).setAdapter(new MediaItem.MediaItemAdapter(activity,items), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row's position, matching the order in which items were
                    // added.
                    MediaItem choice = items.get(which);
                    playChoice(activity, choice);
                }
            }).setNeutralButton(StringResourceIds2.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    private void playChoice(FragmentActivity activity, MediaItem item) {
        // Only the "videos" and "music" types are handled; any other type does nothing.
        String type = item.getType();
        String url = item.getUrl();

        if (type.equals("videos")) {
            playVideoUrl(activity, url);
            // After playback starts, an analytics event and a game tracking event are recorded
            // with the same URL.
            addListener(new AnalyticsEvent("", "Quickplay Video", url));
            GameApi.getInstance().track(EventType.DETAIL_VIDEO, this, url);

        } else if (type.equals("music")){

            // Audio plays with this object's name as its title and no empty-state listener.
            playAudioUrl(activity, url, name(), null);
            addListener(new AnalyticsEvent("", "Quickplay Audio", url));
            GameApi.getInstance().track(EventType.DETAIL_AUDIO, this, url);
        }
    }

    public static void playUrl(final FragmentActivity activity, String localUrl) {
        // Only an .mp3 suffix goes to the audio app chooser; every other URL, including .m4a, is
        // opened as a link.
        if (localUrl.endsWith(".mp3")) {
            AppUtils.openAudio(activity, localUrl, "Play music in:");
        } else {
            AppUtils.UrlOpener.createForFragment(activity, localUrl).open();
        }
    }

    @Deprecated
    public static void playAudioUrl(FragmentActivity activity, String localUrl, String title, View.OnClickListener emptyListener) {
        boolean needOpen = true;
        // The loop does not stop early, but no URL can end in both extensions, so at most one bus
        // post happens.
        for (String ext : AUDIO_EXTENSIONS ) {
            if(localUrl.endsWith(ext)) {
                EventBus.post(new KeyHolder(localUrl));
                needOpen = false;
            }
        }
        // A URL without an audio extension is opened as a link instead.
        if (needOpen) {
            AppUtils.UrlOpener.createForFragment(activity, localUrl).open();
        }
    }

    public static void playVideoUrl(Activity activity, String url) {

        // Without internet access nothing is opened.
        if (NetworkUtils.requireInternet()) {

            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

            // When configured to override mute, a silent music stream is raised to 15 percent of
            // its maximum, truncated: a maximum of 15 gives 2. The flags value 0 requests no
            // volume panel.
            if (ConfigValues.ignoreMuteButton() && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.15), 0);
            }

            // "youtu" matches both long and short YouTube hosts; channel and user pages skip the
            // app launch and fall through to the generic opener.
            if (url.contains("youtu") && !url.contains("channel") && !url.contains("user")) {

                boolean tryToOpen = YoutubeUtils.launchYoutube(activity, url);

                // If the YouTube app cannot be launched, the URL is opened embedded instead.
                if (!tryToOpen) {
                    AppUtils.UrlOpener opener = AppUtils.UrlOpener.createWithContext(activity, url);
                    opener.setEmbedded();
                    opener.open();
                }

            } else if (url.contains("vimeo")) {

                Pattern p = Pattern.compile("https?:\\/\\/vimeo\\.com\\/(\\d+)(\\/)*");
                Matcher m = p.matcher(url);
                if (m.find()) {
                    String code = m.group(1);

                    // The screen size in pixels becomes the embedded player's maximum height and
                    // width.
                    DisplayMetrics metrics = new DisplayMetrics();
                    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(metrics);

                    AppUtils.UrlOpener opener = AppUtils.UrlOpener.createWithContext(activity, "http://player.vimeo.com/video/" + code + "?player_id=player_xomo&autoplay=1" + "&portrait=0&maxheight=" + metrics.heightPixels + "&maxwidth=" + metrics.widthPixels);
                    opener.setEmbedded();
                    opener.setShowHeader(true);
                    opener.open();
                }
            } else {
                AppUtils.UrlOpener opener = AppUtils.UrlOpener.createWithContext(activity, url);
                opener.setEmbedded();
                opener.setShowHeader(true);
                opener.open();
            }
        }
    }



    // True when speakers is not positive, otherwise only when the speaker count query matches the event
    protected static boolean hasSpeakers(long eventSerial, long speakers) {
        // Starts as true so a non-positive speaker count needs no query; a missing query setting
        // counts as no speakers.
        boolean result = true;
        if (speakers > 0) {
            String query = Settings2.getString("get_speakers_count_query");
            if (query == null || !Event2.hasSpeakers(query, eventSerial)) {
                result = false;
            }
        }
        return result;
    }

    public static void openCategory(long serial) {
        ReplaceInfoUtil.dispatch(new Event2(serial));
    }


}
