/*
 * Builds and posts a media-style notification with play/pause plus up to four extra actions. The
 * Builder gathers text, icons and intents, fills defaults in build and copies them into one
 * helper, while added actions go straight into the helper's lists. Each showPlaybackNotification
 * call rebuilds the whole notification from the stored fields, picking pause or play from the
 * given state, and posts it under one fixed ID so it replaces the last one.
 */
package com.pritelor.player.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import app.config.SemanticStrings;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.util.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

public class MediaNotificationHelper {

  /**
   * Icon-only action that also records whether applyActions should list it in the compact view.
   */
  private static class MediaAction extends NotificationCompat.Action {

    private final boolean compact;

    private boolean isCompact() {
      return compact;
    }

    private MediaAction(int icon, PendingIntent action, boolean compact) {
      super(icon, "", action);
      this.compact = compact;
    }
  }

  /**
   * Text, icons and intents wait in these fields until build copies them, but every add call
   * writes into the helper at once, so actions are fixed in the order they are added.
   */
  public static class Builder {

    private final MediaNotificationHelper helper;

    private final Context context;

    /**
     * Zero means unset, and build then puts in the default audio icon.
     */
    private int smallIcon;

    private String contentText, subText, title;

    private Bitmap largeIcon;

    private PendingIntent deleteIntent, contentIntent;

    public Builder(Context context,
      PendingIntent playAction,
      PendingIntent pauseAction) {
      this(
          context,
        DrawableIds.ic_notification_action_play, playAction,
        DrawableIds.ic_notification_action_pause, pauseAction);
    }

    public Builder setSubText(String that) {
      subText = that;
      return this;
    }

    public Builder setContentText(String that) {
      contentText = that;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    /**
     * The builder requires a {@link Context} instance for allocating the appropriate
     * Notification UI.
     *
     * @param context Any non-null context instance. May be {@link android.app.Activity} or {@link
     *                android.app.Service}
     */
    public Builder(Context context,
        int playIcon, PendingIntent playAction,
        int pauseIcon, PendingIntent pauseAction) {
      // Play and pause are always compact; both live as long as the helper, and applyActions shows
      // just one of them per post.
      this.helper = new MediaNotificationHelper(context,
          new MediaAction(playIcon, playAction, true),
          new MediaAction(pauseIcon, pauseAction, true));
      this.context = context;
    }

    public Builder setContentIntent(PendingIntent contentIntent) {
      this.contentIntent = contentIntent;
      return this;
    }

    public Builder setDeleteIntent(PendingIntent deleteIntent) {
      this.deleteIntent = deleteIntent;
      return this;
    }

    public Builder addAction(int icon, PendingIntent action, boolean primary, boolean compact) {
      helper.addAction(icon, action, primary, compact);
      return this;
    }

    public Builder addSeekForwardAction(PendingIntent action, boolean primary, boolean compact) {
      helper.addAction(DrawableIds.ic_notification_action_seek_forward, action, primary, compact);
      return this;
    }

    public Builder addSeekBackwardAction(PendingIntent action, boolean primary, boolean compact) {
      helper.addAction(DrawableIds.ic_notification_action_seek_backward, action, primary, compact);
      return this;
    }

    /**
     * Unset small icon, large icon and title get app defaults; content text, sub text and both
     * intents are copied even when null. Every call returns the same helper made in the
     * constructor.
     */
    public MediaNotificationHelper build() {

      if (smallIcon == 0) {
        this.smallIcon = DrawableIds.ic_notification_small_icon_audio;
      }
      helper.setSmallIcon(smallIcon);

      if (largeIcon == null) {
        this.largeIcon = BitmapFactory.decodeResource(context.getResources(), DrawableIds.app_icon);
      }
      helper.setLargeIcon(largeIcon);

      if (title == null) {
        this.title = context.getString(StringResourceIds2.app_name);
      }
      helper.setContentTitle(title);
      helper.setContentText(contentText);
      helper.setSubText(subText);
      helper.setContentIntent(contentIntent);
      helper.setDeleteIntent(deleteIntent);
      return helper;
    }
  }

  /**
   * Primary actions are placed before the play/pause button and secondary ones after it, each list
   * in insertion order.
   */
  private final List<MediaAction> actions, secondaryActions;

  private final MediaAction playAction, pauseAction;

  private final NotificationManager notificationManager;

  private final Context context;

  private PendingIntent contentIntent, deleteIntent;

  private int smallIcon, compactCount = 0;

  private Bitmap largeIcon;

  private String contentTitle, contentText, subText;

  private MediaNotificationHelper(Context context, MediaAction playAction,
      MediaAction pauseAction) {
    this.context = context;
    this.playAction = playAction;
    this.pauseAction = pauseAction;
    this.actions = new ArrayList<>();
    this.secondaryActions = new ArrayList<>();
    // May be null, so each post and cancel checks it first.
    this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    createChannel();
  }

  private void createChannel() {

    // Channels exist only from Android O on; the same channel ID is written out again in both
    // notification builders below, so a change must be made in all three places.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String channelId = "com.pritelor.notifications.media";
      NotificationHelper.createChannel(context,
          channelId,
          context.getString(StringResourceIds2.media_player_notification_channel_name),
          context.getString(StringResourceIds2.media_player_notification_channel_description),
          NotificationManager.IMPORTANCE_HIGH);
    }

  }

  public void setSmallIcon(int that) {
    this.smallIcon = that;
  }

  public void setContentText(String text) {
    this.contentText = text;
  }

  public void setLargeIcon(Bitmap largeIcon) {
    this.largeIcon = largeIcon;
  }

  public void setDeleteIntent(PendingIntent deleteIntent) {
    this.deleteIntent = deleteIntent;
  }

  public void setSubText(String subText) {
    this.subText = subText;
  }

  /**
   * Shows an audio error notification
   */
  public void showErrorNotification() {
    // Posted under its own ID, not the playback one, so it neither replaces the playback
    // notification nor is removed by cancelNotification; auto-cancel makes a tap dismiss it.
    NotificationCompat.Builder notifb = new NotificationCompat.Builder(context, "com.pritelor.notifications.media");
    notifb.setVisibility(Notification.VISIBILITY_PUBLIC);
    notifb.setSmallIcon(DrawableIds.ic_notification_small_icon_error);

    notifb.setContentTitle(SemanticStrings.getMediaPlayerError());
    notifb.setContentText(context.getString(StringResourceIds2.app_name));
    notifb.setAutoCancel(true);
    notifb.setOngoing(false);
    if(contentIntent != null) {
      notifb.setContentIntent(contentIntent);
    }
    if (notificationManager != null) {
      notificationManager.notify(214755, notifb.build());
    }
  }

  public void setContentIntent(PendingIntent contentIntent) {
    this.contentIntent = contentIntent;
  }

  public void addAction(int icon, PendingIntent action, boolean primary, boolean compact) {

    // Once four extra actions are stored, further calls are dropped silently. GenericAudioService
    // fills exactly four: a padding dummy and seek-backward as primary, seek-forward and a second
    // dummy as secondary.
    if ((actions.size() + secondaryActions.size()) < 4) {
      // At most two extra actions can be compact; play/pause is always compact on top of those.
      boolean canBeCompact = compactCount < 2 && compact;
      // For example, a third action asking for compact is stored as non-compact and compactCount
      // stays at 2.
      compactCount += (canBeCompact ? 1 : 0);
      MediaAction mAction = new MediaAction(icon, action, canBeCompact);
      if (primary) {
        actions.add(mAction);
      } else {
        secondaryActions.add(mAction);
      }
    }
  }

  public void setContentTitle(String contentTitle) {
    this.contentTitle = contentTitle;
  }

  public void showPlaybackNotification(boolean isPlaying) {

    NotificationCompat.Builder notifb = new NotificationCompat.Builder(context, "com.pritelor.notifications.media");
    notifb.setVisibility(Notification.VISIBILITY_PUBLIC);
    notifb.setSmallIcon(smallIcon);
    notifb.setLargeIcon(largeIcon);
    notifb.setContentTitle(contentTitle);
    notifb.setContentText(contentText);
    notifb.setSubText(subText);

    notifb.setAutoCancel(false);
    // Ongoing while playing so the user cannot swipe it away; once paused it can be swiped, which
    // fires the delete intent set below.
    notifb.setOngoing(isPlaying);
    if (contentIntent != null) {
      notifb.setContentIntent(contentIntent);
    }
    if (!isPlaying && deleteIntent != null) {
      notifb.setDeleteIntent(deleteIntent);
    }

    applyActions(notifb, isPlaying);

    if (notificationManager != null) {
      // A fixed ID makes every call replace the previous playback notification instead of adding
      // another.
      notificationManager.notify(214754, notifb.build());
    }
  }

  /**
   * With no extra actions, total is 0 and the single pass adds only play/pause at index 0, giving
   * a compact list of [0].
   */
  private void applyActions(NotificationCompat.Builder notifb, boolean isPlaying) {

    List<Integer> compactIdx = new ArrayList<>();

    int total = actions.size() + secondaryActions.size();

    // Runs total + 1 times because play/pause takes one slot between the lists, so each secondary
    // action's notification index is its loop index plus one. With GenericAudioService's four
    // actions: i=0 dummy at 0, i=1 seek-backward at 1 (compact), i=2 play/pause at 2 and
    // seek-forward at 3 (both compact), i=3 dummy at 4, i=4 adds nothing; compactIdx ends as [1,
    // 2, 3].
    for (int i = 0; i <= total; i++) {

      if (i < actions.size()) {
        // step through actions while we're limited to first priority actions
        MediaAction action = actions.get(i);
        notifb.addAction(action);
        if (action.isCompact()) {
          compactIdx.add(i);
        }

      } else {

        // if we are just prepping to add the next action, add the media control action
        if (i == actions.size()) {
          notifb.addAction(isPlaying ? pauseAction : playAction);
          // Play/pause is always compact, so with at most two other compact actions the compact
          // list holds at most three indices.
          compactIdx.add(i);
        }

        // add the secondary action if there is one available
        if (i < total) {
          MediaAction action = secondaryActions.get(i - actions.size());
          notifb.addAction(action);
          if (action.isCompact()) {
            compactIdx.add(i + 1);
          }
        }
      }
    }

    int[] compact = new int[compactIdx.size()];
    for (int i = 0; i < compact.length; i++) {
      compact[i] = compactIdx.get(i);
    }

    // mark which actions are shown in the compact view
    MediaStyle style = new MediaStyle();
    // The cancel button reuses the delete intent and is set on every post, while the
    // notification's own delete intent is set only when paused.
    if (deleteIntent != null) {
      style.setShowCancelButton(true);
      style.setCancelButtonIntent(deleteIntent);
    }
    style.setShowActionsInCompactView(compact);
    notifb.setStyle(style);
  }

  public void cancelNotification() {
    if (notificationManager != null) {
      notificationManager.cancel(214754);
    }
  }
}
