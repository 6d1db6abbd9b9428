/*
 * Renders Google Maps info windows for markers whose snippet encodes a type and a serial as three
 * dash-separated parts. One view is inflated in the constructor and refilled for every marker.
 * Venue markers show the venue picture, the title, and either an event count or the venue
 * subtitle; user pins show the app icon and the title only. The map draws the returned view once,
 * so a venue image fetched later triggers a showInfoWindow call that draws the window again.
 */
package com.selbero.azimov.adapters;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.util.FileManager;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;

public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    /**
     * Starts true, is cleared when a fetched image triggers a redraw of the window, and is set
     * again once a cached image is shown, so the next fetched image can redraw it too.
     */
    private boolean pendingImageLoad = true;
    /**
     * Shared by every marker; each call to getInfoWindow refills it for the marker being shown.
     */
    private final View  infoView ;

    public MarkerInfoWindowAdapter(ViewGroup container ) {
        infoView = LayoutInflater.from(Controller.getAppContext()).inflate(LayoutIds.marker_info_window, container, false);
    }

    /**
     * Parsed marker tag
     */
    public static class MarkerTag  {
        public enum MarkerType { VENUE, USER_PIN };
        public MarkerType type;
        public long serial;

        /**
         * A type string matching neither constant leaves type null, and a serial that does not
         * parse as an int becomes 0; "VENUE" and "abc" give VENUE with serial 0.
         */
        MarkerTag(String type, String serial) {
            if (type.equals(MarkerType.VENUE.name())) {
                this.type = MarkerType.VENUE;
            } else if (type.equals(MarkerType.USER_PIN.name())) {
                this.type = MarkerType.USER_PIN;
            }

            int serialId = 0;
            try {
                serialId = Integer.parseInt(serial);
            } catch (NumberFormatException e){}
            this.serial = serialId;
        }

        /**
         * The third part is accepted and ignored.
         */
        MarkerTag(String type, String serial, String extra) {
            this(type, serial);
        }
    }

    /**
     * Parse the marker tag
     */
    protected MarkerTag parseMarkerTag(Marker marker) {
        // "VENUE-42-x" yields VENUE with serial 42; a snippet that does not split into exactly
        // three parts, such as "VENUE-42", gives null.
        String[] parts = marker.getSnippet().split("-");
        if (parts.length == 3) {
            return new MarkerTag(parts[0], parts[1],parts[2] );
        }
        return null;
    }

    /**
     * Fills the shared info view for the marker and returns it
     */
    @Override
    public View getInfoWindow(Marker marker) {
        fillInfoWindow(marker, infoView);
        return infoView;
    }

    /**
     * Fill the info window
     */
    private void fillInfoWindow(final Marker marker, View infoWindow) {
        ImageView image=(ImageView) infoWindow.findViewById(ViewIds.marker_info_window_image);
        TextView title=(TextView) infoWindow.findViewById(ViewIds.marker_info_window_title);
        TextView tvSubtitle=(TextView) infoWindow.findViewById(ViewIds.marker_info_window_subtitle);

        MarkerTag tag = parseMarkerTag(marker);
        // With no tag, or a tag whose type is null, the view is returned without being refilled.
        if (tag != null){
            if (tag.type == MarkerTag.MarkerType.VENUE) {
                final Venue venue = new Venue(tag.serial);
                String url = venue.getPictureUrl();
                if (!TextUtils.isEmpty(url)) {
                    // A cached image is drawn in this pass; an image that has to be fetched
                    // appears only after the window is shown again.
                    boolean inCache = FileManager.getInstance().hasFile(url);
                    if (!inCache) {
                        ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(image, url);
                        loader.setPlaceholder(ViewUtil.placeholderDrawable(Controller.getAppContext(), ViewUtil.PlaceholderType.VENUE));

                        // Refresh the shown info window once, after the image has arrived
                        loader.setSuccessCallback(new BooleanCallback() {
                            @Override
                            public void onResult(Boolean value) {
                                if (pendingImageLoad) {
                                    pendingImageLoad = false;
                                    // showInfoWindow makes the map call getInfoWindow again;
                                    // clearing the flag first stops later successful loads from
                                    // redrawing until a cached image has been shown.
                                    marker.showInfoWindow();
                                }
                            }
                        });
                        loader.load();
                    } else {
                        // Re-arms the redraw for the next image that has to be fetched.
                        pendingImageLoad = true;
                        ImageUtil.ImageLoader.intoUrl(image, url).load();
                    }
                } else {
                    image.setImageDrawable(ViewUtil.placeholderDrawable(Controller.getAppContext(), ViewUtil.PlaceholderType.VENUE));
                }

                title.setText(marker.getTitle());

                int count = venue.countEvents(true);
                // A positive event count takes precedence over the subtitle; 2 shows the plural
                // string for 2, while 0 shows the subtitle, or hides the line when the subtitle is
                // empty.
                if (count > 0) {
                    Resources resources = Controller.getAppContext().getResources();
                    String txtEvents = resources.getQuantityString(com.selbero.azimov.PluralIds.x_events, count, count);
                    tvSubtitle.setVisibility(View.VISIBLE);
                    tvSubtitle.setText(txtEvents);
                } else {
                    String subtitle = venue.getSubtitle();
                    if (!TextUtils.isEmpty(subtitle)) {
                        tvSubtitle.setVisibility(View.VISIBLE);
                        tvSubtitle.setText(subtitle);
                    } else {
                        tvSubtitle.setVisibility(View.GONE);
                    }
                }

            } else if (tag.type == MarkerTag.MarkerType.USER_PIN) {
                image.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(Controller.getAppContext(), DrawableIds.app_icon));
                title.setText(marker.getTitle());
                tvSubtitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The map consults this method only when getInfoWindow returns null, which it does not do
        // here.
        return null;
    }
}
