/*
 * Embeds LivePollsFragment in a session's details through FragmentDetailsSection. This class
 * supplies the polls content kind, a placeholder icon, the container id, a fragment factory and
 * the live-polls login title. The overridden handlers only delegate to the parent and add the Otto
 * @Subscribe annotation on this class.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.fragments.LivePollsFragment;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.enums.ContentKind;

import app.config.SemanticStrings;

import com.squareup.otto.Subscribe;

/**
 * Poll Section
 */
public class PollsSection extends FragmentDetailsSection {

  public PollsSection(Cursor cursor,
                      FragmentHost fragmentHost,
                      DataObject dataSource) {
    super(cursor, fragmentHost, dataSource);
  }

  @Override
  protected int getIconRes() {
    return com.selbero.azimov.DrawableIds.placeholder_polls;
  }

  @Override
  protected ContentKind getContentKind() {
   return ContentKind.polls;
  }

  @Override
  protected int getContainerId() {
    return app.proxy.ViewIds.fragment_live_poll_section;
  }

  @Override
  protected Fragment createFragment() {
    // Returns a new fragment instance on each call.
    return new LivePollsFragment();
  }

  @Override
  protected String getTitle() {
    // Supplies the string that the parent shows under this section's title.
    return SemanticStrings.getSessionLivePollsLoginTitle();
  }

  /**
   * Overridden only to put the @Subscribe annotation on this subclass; the behaviour is the parent's.
   */
  @Override
  @Subscribe
  public void onAttendeeDbDownload(AttendeeApi.ChangelistAppliedEvent ev) {
    // Passes the changelist-applied event to the parent without changing it.
    super.onAttendeeDbDownload(ev);
  }

  @Override
  @Subscribe
  public void onAttendeeLogin(AttendeeApi.LoginSuccessEvent ev) {
    // Passes the login event to the parent without changing it.
    super.onAttendeeLogin(ev);
  }
}
