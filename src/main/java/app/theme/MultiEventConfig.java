package app.theme;

import android.content.Context;

import com.selbero.azimov.ConfigResourceIds;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.StringResourceIds2;

import app.config.ConfigValues;

import java.util.concurrent.TimeUnit;

/**
 * Provide centralized access to App config values
 */
public class MultiEventConfig {

    private final Context context;

    public MultiEventConfig(Context context) {
        this.context = context;
    }

    /**
     * Get list/tile style
     * @return list/tile style
     */
    public String getListStyle() {
        String style = context.getString(StringResourceIds2.CONFIG_multi_event_list_all_style);

        // A null string from the resource would throw in this switch.
        switch(style) {
            case "tile":
            case "tile_overlay":
            case "list":
                return style;

            default:
                return "list";
        }
    }

    /**
     * Return true if the city is shown
     * @return true if city shown
     */
    public boolean isCityShown() {
        return context.getResources().getBoolean(ConfigResourceIds.CONFIG_multievent_main_show_city);
    }

    /**
     * Return true if the dates are shown
     * @return true if dates are shown on event cells
     */
    public boolean areDatesShown() {
        return context.getResources().getBoolean(ConfigResourceIds.CONFIG_multievent_main_show_dates);
    }

    /**
     * Return the "recent limit" by which we filter events that are part of the recent section
     * @return limit ms
     */
    public long getRecentLimitMillis() {

        // Recently viewed limit in days
        int recentDaysLimit = context.getResources().getInteger(IntResourceIds.CONFIG_multi_event_recently_viewed_limit_days);
        long cacheLimit = TimeUnit.DAYS.toMillis(recentDaysLimit);

        return cacheLimit;
    }

    /**
     * Return the upper limit before we decide to refresh the catalog
     * @return cache limit in ms
     */
    public long getCacheMillis() {
        long refreshMinutes = ConfigValues.multiEventCatalogRefreshIntervalMinutes();
        long cacheLimit = TimeUnit.MINUTES.toMillis(refreshMinutes);
        return cacheLimit;
    }
}
