/*
 * Filters recommendations in three passes: an on-now pass that keeps only currently running
 * events, an allowed-id pass and an access-permission pass. The on-now result is used only when
 * showOnNow is set and it is non-empty; otherwise the whole input goes on. hasMatches records
 * whether any item was running, and showOnNow is saved in the preference store under the key
 * prefix.
 */
package app.recommendation;

import com.selbero.azimov.enums.ToggleState;
import com.selbero.azimov.favorite2.EventRestriction;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.preferences.ItemStateResolver;
import com.selbero.azimov.preferences.PreferenceStore;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import app.recommendations.core.RecommendationSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecommendationFilter2 {

  private final String keyPrefix;

  private List<String> allowedIds = null;

  private final PreferenceStore settings;
  private final kotlin.jvm.functions.Function1<RecommendationDTO, DataObject> eventLookup;
  /**
   * startOffset and endOffset are in milliseconds, since they are subtracted from Date.getTime
   * values.
   */
  private long startOffset;
  private long endOffset;
  private boolean timeFilterEnabled;
  private boolean accessFilterEnabled;
  private final Calendar calendar;
  private final ItemStateResolver accessChecker;
  private boolean showOnNow;
  private boolean hasMatches;

  public RecommendationFilter2(
    String keyPrefix, RecommendationSettings config, PreferenceStore settings,
    Calendar calendar,
    ItemStateResolver accessChecker,
    kotlin.jvm.functions.Function1<RecommendationDTO, DataObject> eventLookup
  ) {
    this.calendar = calendar;
    this.accessChecker = accessChecker;
    this.settings = settings;
    this.eventLookup = eventLookup;

    showOnNow = settings.getBoolean(keyPrefix + ".RecommendationFilter.ShowOnNow", false);
    if (AppUtils.isNotEmpty(keyPrefix)) {
      this.keyPrefix = keyPrefix;
    } else {
      this.keyPrefix = "";
    }
    this.timeFilterEnabled = config.isClockSyncEnabled();
    this.startOffset = config.onNowHideWithTimeRemaining();
    this.endOffset = config.onNowShowsBeforeStart();
    this.accessFilterEnabled = config.getMatchesRespectPermissions();
  }

  public void setShowOnNow(boolean showOnNow) {
    this.showOnNow = showOnNow;
    settings.putBoolean(keyPrefix + ".RecommendationFilter.ShowOnNow", showOnNow);
  }

  public boolean getShowOnNow() {
    return showOnNow;
  }

  /**
   * Set the list of allowed event ids
   */
  public void setAllowedIds(List<String> allowedIds) {
    this.allowedIds = allowedIds;
  }

  // Only an event that is currently running is inside the window; everything else counts as outside.
  private boolean isOutsideWindow(RecommendationDTO rec, long now) {
    if (timeFilterEnabled) {
      DataObject event = eventLookup.invoke(rec);
      if (event instanceof Event2) {
        Date startTime = ((Event2) event).getStartTime();
        Date stopTime = ((Event2) event).getStopTime();

        // With start 10:00, stop 11:00, startOffset 5 minutes and endOffset 15 minutes, an event
        // counts as running from 9:45 until just before 10:55. A missing start or stop time counts
        // as outside.
        return stopTime == null
          || stopTime.getTime() - startOffset <= now
          || startTime == null
          || startTime.getTime() - endOffset > now;

      }
    }

    // Also reached when time filtering is off or the lookup is not an Event2, so in that case no
    // item counts as running.
    return true;
  }

  private boolean isAccessRestricted(RecommendationDTO input) {
    DataObject obj = eventLookup.invoke(input);

    if (obj instanceof Event2) {
      Event2 source = (Event2) obj;
      String typeName = source.getRawField("access_restriction");
      String restrictionName = source.getRawField("access_effect");

      // Only events carrying both raw fields are checked, and all other items, non-Event2 lookups
      // included, pass. A checked item is dropped unless the resolver reports enabled.
      if (AppUtils.isNotEmpty(typeName) && AppUtils.isNotEmpty(restrictionName)) {
        long now = source.getSerial();
        EventRestriction restriction = new EventRestriction(
          now, typeName, restrictionName
        );

        ToggleState state = accessChecker.getItemState(restriction);
        return state != ToggleState.enabled;
      }
    }
    return false;
  }

  private boolean isNotAllowed(RecommendationDTO input) {
    // A null list means no id restriction, while an empty list drops every item.
    return allowedIds != null && !allowedIds.contains(input.getObjectId());
  }

  public List<RecommendationDTO> filter(List<RecommendationDTO> input) {
    List<RecommendationDTO> filtered = new ArrayList<>();

    long now = calendar.getTimeInMillis();

    for (RecommendationDTO rec : input) {
      if (isOutsideWindow(rec, now)) {
        continue;
      }

      filtered.add(rec);
    }


    // Computed before the fallback below, so it reflects the running events even when the full
    // input is kept.
    hasMatches = filtered.size() > 0;

    // For 5 inputs with 2 running, showOnNow true keeps the 2 and false keeps all 5; with none
    // running, both keep all 5.
    if (filtered.size() == 0 || !showOnNow) {
      filtered = input;
    }

    if (allowedIds != null) {
      List<RecommendationDTO> allowed = new ArrayList<>();
      for (RecommendationDTO rec : filtered) {
        if (isNotAllowed(rec)) {
          continue;
        }

        allowed.add(rec);
      }

      filtered = allowed;
    }

    if (accessFilterEnabled) {
      List<RecommendationDTO> allowed = new ArrayList<>();
      for (RecommendationDTO rec : filtered) {
        if (isAccessRestricted(rec)) {
          continue;
        }

        allowed.add(rec);
      }

      filtered = allowed;
    }

    // The result can be the caller's own input list when neither id nor access filtering creates a
    // copy.
    return filtered;
  }

  public boolean getHasMatches() {
    return hasMatches;
  }
}
