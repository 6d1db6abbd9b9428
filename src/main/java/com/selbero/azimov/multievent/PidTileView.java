/*
 * Builds one clickable tile for an event: a square thumbnail, a title, a date-range subtitle and a
 * background image behind a details panel. The constructor only stores the event, target size and
 * listener and creates a style helper. Nothing is inflated until bind() is called, which reads
 * every visibility, color, font and size setting from that helper. The subtitle comes from
 * formatSubtitle, which splits each time string into month, day and year parts and passes them to
 * formatDateRange. Clicking the tile passes the stored event to the listener.
 */
package com.selbero.azimov.multievent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.selbero.azimov.ConfigResourceIds;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.util.DateFormatUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.ResizableImageView;

import java.util.Locale;

/**
 * Tile view for the PID.
 */
@SuppressLint("ViewConstructor")
public class PidTileView extends FrameLayout {

    /** Item to which this tile corresponds */
    private Event mItem;

    /** Helper for styling tiles */
    private MultiEventTileStyle mHelper;

    /** Width of tile in pixels */
    private int mTargetWidth;

    /** Height of tile in pixels */
    private int mTargetHeight;

    /**
     * Receives the bound event on click. It must be non-null, because the click lambda calls it
     * without a check.
     */
    private EventClickListener mListener;

    public PidTileView(
            Context context,
            Event item,
            int height,
            int width,
            EventClickListener listener) {
        super(context);
        mItem = item;
        mHelper = new MultiEventTileStyle(context);
        mTargetHeight = height;
        mTargetWidth = width;
        mListener = listener;
    }

    public void bind() {
        // With attachToRoot true, inflate adds the layout to this tile and returns the tile
        // itself. So root below is this view, and the layout params and padding set on it apply to
        // the whole tile.
        View root = LayoutInflater.from(getContext())
                .inflate(LayoutIds.view_pid_tile, this, true);
        int padding = mHelper.getPadding();
        // Applied as padding of the details layout, not as a thumb dimension.
        int innerPadding = mHelper.getInnerPadding();

        int thumbHeight = mHelper.getIconSize();
        int thumbWidth = mHelper.getIconSize();

        /* Set correct size for the tile, taking into account padding */
        root.setLayoutParams(new FrameLayout.LayoutParams(mTargetWidth, mTargetHeight));
        // The padding sits inside the target size, so the content gets the target width minus
        // twice the padding; for example, 300 px with 16 px padding leaves 268 px.
        root.setPadding(padding, padding, padding, padding);

        /* Scale thumb if it's visible */
        ResizableImageView thumbView =
                root.findViewById(ViewIds.pid_tile_thumb);

        if (mHelper.isShowIcon()) {
            thumbView.setVisibility(VISIBLE);
            // Thumb is square, so the thumb size is both width and height
            thumbView.getLayoutParams().height = thumbHeight;
            thumbView.getLayoutParams().width = thumbWidth;

            // The app icon is the placeholder while the thumbnail URL loads.
            ThemeManager.DrawableBuilder defaultDrawableBuilder =
                    ThemeManager.DrawableBuilder.create(getContext());
            defaultDrawableBuilder.withResource(DrawableIds.app_icon);
            Drawable defaultDrawable = defaultDrawableBuilder.build();

            ImageUtil.ImageLoader thumbLoader =
                    ImageUtil.ImageLoader.intoUrl(thumbView, mItem.getPictureThumb());
            thumbLoader.setPlaceholder(defaultDrawable);
            thumbLoader.load();
        } else {
            thumbView.setVisibility(GONE);
        }

        /* Set text for title */
        AzimovTextView title =
                root.findViewById(ViewIds.pid_tile_title);

        if (mHelper.isShowTitle()) {
            title.setTextColor(mHelper.getTitleColor());
            title.setTextSize(mHelper.getTitleFont());
            title.setGravity(mHelper.getTitleAlignment());

            if (mHelper.isTitleUppercase()) {
                title.setText(mItem.getTitle().toUpperCase());
            } else {
                title.setText(mItem.getTitle());
            }
        } else {
            title.setVisibility(GONE);
        }
        // The line count is set even when the title is hidden; it only has an effect when the
        // title is shown.
        title.setLines(mHelper.getTitleLines());

        /* Sets text for subtitle; a date range of the item */
        AzimovTextView subtitle =
                root.findViewById(ViewIds.pid_tile_subtitle);

        if (mHelper.isShowSubtitle()) {
            subtitle.setTextColor(mHelper.getSubtitleColor());
            subtitle.setTextSize(mHelper.getSubtitleFont());
            subtitle.setGravity(mHelper.getSubtitleAlignment());

            // Start and stop times arrive as strings, and DateFormatUtils extracts each part from
            // them.
            String subtitleString = formatSubtitle(mItem.getTimeStart(), mItem.getTimeStop());

            if (mHelper.isSubtitleUppercase()) {
                subtitle.setText(subtitleString.toUpperCase());
            } else {
                subtitle.setText(subtitleString);
            }
        } else {
            subtitle.setVisibility(GONE);
        }
        subtitle.setLines(mHelper.getSubtitleLines());

        ResizableImageView backgroundImage = root.findViewById(ViewIds.pid_tile_background);
        RelativeLayout detailsLayout = root.findViewById(ViewIds.pid_details_layout);

        detailsLayout.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);

        ThemeManager.DrawableBuilder placeholderBuilder =
                ThemeManager.DrawableBuilder.create(getContext());
        placeholderBuilder.withResource(DrawableIds.pid_tile_placeholder);
        Drawable placeholderDrawable = placeholderBuilder.build();

        /* Change URL so image fits whole width */
        String sizedPictureUrl = "";
        // Only a non-null background URL goes through the resizing proxy. It is URL-encoded, and
        // the tile width is sent as the requested width; otherwise the string stays empty.
        if (mItem.getBackgroundImageUrl() != null) {
            sizedPictureUrl = String.format(Locale.getDefault(),
                    "https://util.imageproxy.example/proxy/image/?url=%s&width=%d",
                    Uri.encode(mItem.getBackgroundImageUrl()),
                    mTargetWidth);
        }

        // Once built, the proxy string is never empty, so the event's picture URL is used only
        // when there is no background image URL.
        ImageUtil.ImageLoader backgroundLoader = ImageUtil.ImageLoader.intoUrl(backgroundImage,
                TextUtils.isEmpty(sizedPictureUrl) ? mItem.getPictureUrl() : sizedPictureUrl);
        backgroundLoader.setPlaceholder(placeholderDrawable);
        // On a load error the tile stops forcing its target height and wraps its content while
        // keeping the target width, so a failed image does not leave an empty fixed-height block.
        backgroundLoader.setErrorCallback(isError -> {
            if (isError) {
                root.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                root.getLayoutParams().width = mTargetWidth;
            }
        });
        backgroundLoader.load();

        /* Set on click */
        setOnClickListener((view) -> mListener.onEventClick(mItem));
    }

    /**
     * Each of the six parts is extracted separately so that formatDateRange can compare start and
     * stop part by part.
     */
    private String formatSubtitle(String startString, String stopString) {
        String startMonth = DateFormatUtils.formatMonth(startString);
        String startDay = DateFormatUtils.formatDay(startString);
        String startYear = DateFormatUtils.formatYear(startString);

        String stopMonth = DateFormatUtils.formatMonth(stopString);
        String stopDay = DateFormatUtils.formatDay(stopString);
        String stopYear = DateFormatUtils.formatYear(stopString);

        return formatDateRange(
                startMonth, startDay, startYear, stopMonth, stopDay, stopYear);
    }

    private String formatDateRange(
            String startMonth,
            String startDay,
            String startYear,
            String stopMonth,
            String stopDay,
            String stopYear) {
        // A config flag, read from the application resources on every call, chooses between
        // month-and-year output and full day ranges.
        boolean hideDay = Controller.getApplicationInstance()
                .getResources()
                .getBoolean(ConfigResourceIds.CONFIG_multi_event_picker_list_no_day_numbers);

        String dateString;
        if (hideDay) {
            // With days hidden, only the start month and the stop year appear, for example "May, "
            // followed by the stop year, even when the range spans several months.
            dateString = startMonth + ", " + stopYear;
        } else {
            // The branches narrow step by step. Same year first builds "Apr 28 – May 3 , " plus
            // the year. Same month then overwrites it with "May 3 – 9 , " plus the year, and same
            // day overwrites that with "May 3 , " plus the year.
            if (startYear.equals(stopYear)) {
                dateString = startMonth + " " + startDay
                        + " \u2013 "
                        + stopMonth + " " + stopDay + " , "
                        + stopYear;
                if (startMonth.equals(stopMonth)) {
                    dateString = startMonth + " " + startDay
                            + " \u2013 "
                            + stopDay + " , "
                            + stopYear;
                    if (startDay.equals(stopDay)) {
                        dateString = startMonth + " " + startDay + " , " + stopYear;
                    }
                }
            } else {
                // Different years put a year on each side: "Dec 30 , " plus the start year, a
                // dash, then "Jan 2 , " plus the stop year.
                dateString = startMonth + " " + startDay + " , " + startYear
                        + " \u2013 "
                        + stopMonth + " " + stopDay + " , "
                        + stopYear;
            }
        }
        return dateString;
    }
}
