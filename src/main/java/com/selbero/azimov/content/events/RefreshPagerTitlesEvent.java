package com.selbero.azimov.content.events;

/**
 * Bus event: the titles of the detail pager's tabs changed and the tab strip redraws them.
 */
public class RefreshPagerTitlesEvent {
}
