/*
 * Embeds SessionLiveStreamFragment in a session's details through FragmentDetailsSection. This
 * class supplies the parent with the messages content kind, a placeholder icon, the container id,
 * a fragment factory and the live-stream login title. The two event handlers just delegate to the
 * parent; they carry the Otto @Subscribe annotation so the bus can reach these handlers on this
 * class.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.fragments.SessionLiveStreamFragment;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.enums.ContentKind;

import app.config.SemanticStrings;

import com.squareup.otto.Subscribe;

/**
 * Live stream section
 */
public class MessagesSection extends FragmentDetailsSection {
  public MessagesSection(Cursor cursor,
                         FragmentHost fragmentHost,
                         DataObject dataSource) {
    super(cursor, fragmentHost, dataSource);
  }

  @Override
  protected int getIconRes() {
    return com.selbero.azimov.DrawableIds.placeholder_messages;
  }

  @Override
  protected ContentKind getContentKind() {
    return ContentKind.messages;
  }

  @Override
  protected int getContainerId() {
    return app.proxy.ViewIds.fragment_live_stream_section;
  }

  @Override
  protected Fragment createFragment() {
    // Returns a new fragment instance on each call.
    return new SessionLiveStreamFragment();
  }

  @Override
  protected String getTitle() {
    // Supplies the string that the parent shows under this section's title.
    return SemanticStrings.getSessionLiveStreamLoginTitle();
  }

  /**
   * Overridden only to put the @Subscribe annotation on this subclass; the parent's handling is
   * unchanged.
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
