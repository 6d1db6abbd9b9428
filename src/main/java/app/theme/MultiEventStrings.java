package app.theme;

import android.content.Context;

import com.selbero.azimov.StringResourceIds2;

/**
 * Provide centralized access to String values
 */
public class MultiEventStrings {

    /**
     * Each getter reads the string resource anew on every call, so it follows the context's
     * current locale.
     */
    private final Context context;

    public MultiEventStrings(Context context) {
        this.context = context;
    }

    /**
     * Return "all" title value
     * @return Title for all
     */
    public String getAllTitle() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_list_all_title);
    }

    /**
     * Return "empty button" value
     * @return empty button value
     */
    public String getEmptyButton() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_list_empty_button);
    }

    /**
     * Return "empty subtitle" value
     * @return empty subtitle value
     */
    public String getEmptySubtitle() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_list_empty_subtitle);
    }

    /**
     * Return "empty title" value
     * @return empty title value
     */
    public String getEmptyTitle() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_list_empty_title);
    }

    /**
     * Return "recent title" value
     * @return recent title value
     */
    public String getRecentTitle() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_list_recent_title);
    }

    /**
     * Return "alphabetical title for sorting" value
     * @return alphabetical title for sorting
     */
    public String getSortAlphabeticalTitle() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_list_sort_alphabetical_title);
    }

    /**
     * Return "date title for sorting" value
     * @return date title for sorting
     */
    public String getSortDateTitle() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_list_sort_date_title);
    }

    /**
     * Return "distance permission rationale for sorting" value
     * @return distance permission rationale for sorting
     */
    public String getSortDistancePermissionRationale() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_list_sort_distance_permission_rationale);
    }

    /**
     * Return "distance title for sorting" value
     * @return distance title for sorting
     */
    public String getSortDistanceTitle() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_list_sort_distance_title);
    }

    /**
     * Return "no recent events subtitle" value
     * @return No recent events subtitle
     */
    public String getRecentEmptySubtitle() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_list_recent_empty_subtitle);
    }

    /**
     * Return "no recent events title" value
     * @return No recent events title
     */
    public String getRecentEmptyTitle() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_list_recent_empty_title);
    }

    /**
     * Return refresh error message
     * @return refresh error message
     */
    public String getRefreshErrorMessage() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_refresh_error_message);
    }

    /**
     * Return subtitle shown when search result is empty
     * @return search empty message
     */
    public String getSearchEmptySubtitle() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_search_empty_subtitle);
    }

    /**
     * Get title shown when search result is empty
     * @return search empty title
     */
    public String getSearchEmptyTitle() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_search_empty_title);
    }

    /**
     * Get search hint shown when empty
     * @return search hint
     */
    public String getSearchHint() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_search_hint);
    }

    /**
     * Return current section title
     * @return Section title
     */
    public String getCurrentSectionTitle() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_section_current);
    }

    /**
     * Return featured section title
     * @return Section title
     */
    public String getFeaturedSectionTitle() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_section_featured);
    }

    /**
     * Return past section title
     * @return Section title
     */
    public String getPastSectionTitle() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_section_past);
    }

    /**
     * Return upcoming section title
     * @return Section title
     */
    public String getUpcomingSectionTitle() {
        return context.getString(StringResourceIds2.SEMANTICS_multi_event_section_upcoming);
    }
}
