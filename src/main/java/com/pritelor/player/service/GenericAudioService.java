package com.pritelor.player.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageUtil.UrlBitmapLoader;

import app.platform.beacon.BeaconSettings;
import app.core.analytics.events.AnalyticsEvent;
import app.extensions.LogHelper;
import app.info.ProductBase;
import app.player.DefaultPlayerFactory;
import app.player.Player;
import app.player.PlayerFactory;

/**
 * Audio playback {@link Service} that uses {@link MediaNotificationHelper} to
 * display a Playback UI in the Notification Center.
 */
public class GenericAudioService extends Service
    implements AudioPlayback, Player.Listener, AudioManager.OnAudioFocusChangeListener {

  private LocalBinder binder;

  protected MediaNotificationHelper notificationHelper;

  protected Player player;

  private PowerManager.WakeLock wakeLock;

  private WifiManager.WifiLock wifiLock;

  protected String title, subtitle, thumbnailUrl;

  protected Uri mediaUri;

  protected Nav contentNav;

  private BeaconSettings analytics;

  protected boolean streaming, started;

  /**
   * Tag used for logging
   */
  private static final String TAG = "GenericAudioService";

  @Override
  public PlaybackBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    // Only a LOAD_AUDIO intent may arrive before any notification exists; any other action here
    // means no playback state was loaded, so a throwaway helper is built just to clear a leftover
    // notification.
    if (notificationHelper == null && intent != null &&
        !"AudioService.action.LOAD_AUDIO".equalsIgnoreCase(intent.getAction())) {
      // no playback state has been loaded, so dismiss the notification right away
      PendingIntent pi = PendingIntent.getService(this, 1, new Intent(this, GenericAudioService.class), PendingIntent.FLAG_UPDATE_CURRENT);
      new MediaNotificationHelper.Builder(this, pi, pi)
          .build()
          .cancelNotification();

    } else {
      handleCommand(intent);
    }
    // The service is not restarted after the process is killed, because playback state lives only
    // in fields set by LOAD_AUDIO.
    return START_NOT_STICKY;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // create the wake lock
    wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
          "GenericAudioService:WakeLock");

    // prep WifiLock for streaming
    wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
      .createWifiLock(WifiManager.WIFI_MODE_FULL,
        "GenericAudioService:WifiLock");

    binder = new LocalBinder();
    // Analytics may be null; logPlayback checks for that before tracking.
    analytics = ProductBase.getInstance().getNavigation();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // log a close event when we are destroying the service
    logPlayback("Close Media", true);
    // Runs after the close event is logged so the position percentage can still be read from the
    // player.
    releasePlayer();
  }

  @Override
  public void onAudioFocusChange(int focusChange) {

    // Any focus change outside the four handled cases is logged as its raw integer value.
    String focusMsg = focusChange + ": ";

    switch (focusChange) {

      case AudioManager.AUDIOFOCUS_GAIN:
        // Restores full volume after a duck; this does not resume playback paused by a transient
        // loss.
        player.setVolume(1.0f);
        focusMsg = "AUDIOFOCUS_GAIN : unducking audio...";
        break;

      case AudioManager.AUDIOFOCUS_LOSS:
        player.setPlayWhenReady(false);
        focusMsg = "AUDIOFOCUS_LOSS : pausing audio...";
        break;

      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        player.setPlayWhenReady(false);
        focusMsg = "AUDIOFOCUS_LOSS_TRANSIENT : pausing audio...";
        break;

      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        // Ducks to 10% volume instead of pausing, as the focus change permits.
        player.setVolume(0.1f);
        focusMsg = "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK : ducking audio...";
        break;
    }

    LogHelper.logInfo(TAG, focusMsg);



  }

  /**
   * Every pending intent uses request code 1, so FLAG_UPDATE_CURRENT keeps them apart only by
   * their differing actions.
   */
  public void buildNotification() {

    // create several pending intents that will need to be handled in the service
    // thus, we'll use getService() to create them instead of getActivity()
    PendingIntent piMediaPlay = PendingIntent.getService(this, 1,
        new Intent(this, GenericAudioService.class).setAction("AudioService.action.PLAY_WHEN_READY"),
        PendingIntent.FLAG_UPDATE_CURRENT);

    PendingIntent piMediaPause = PendingIntent.getService(this, 1,
        new Intent(this, GenericAudioService.class).setAction("AudioService.action.PAUSE_WHEN_READY"),
        PendingIntent.FLAG_UPDATE_CURRENT);

    PendingIntent piMediaPrev = PendingIntent.getService(this, 1,
        new Intent(this, GenericAudioService.class).setAction("AudioService.action.SEEK_BACKWARD"),
        PendingIntent.FLAG_UPDATE_CURRENT);

    PendingIntent piMediaNext = PendingIntent.getService(this, 1,
        new Intent(this, GenericAudioService.class).setAction("AudioService.action.SEEK_FORWARD"),
        PendingIntent.FLAG_UPDATE_CURRENT);

    // if the media has an associated content nav, use that as the content intent

    PendingIntent piMediaContent = null;
    if (contentNav != null) {
      piMediaContent = contentNav.createPendingIntent(1);
    }

    PendingIntent piMediaCancel = PendingIntent.getService(this, 1,
        new Intent(this, GenericAudioService.class).setAction("AudioService.action.CANCEL_AUDIO"),
        PendingIntent.FLAG_UPDATE_CURRENT);

    // dummy action for padding leading/trailing action slots
    PendingIntent piMediaDummy = PendingIntent.getService(this, 1,
        new Intent(this, GenericAudioService.class).setAction("dummy_action"),
        PendingIntent.FLAG_UPDATE_CURRENT);

    MediaNotificationHelper.Builder builder = new MediaNotificationHelper.Builder(this,
        piMediaPlay, piMediaPause)
        .setTitle(title)
        .setContentText(subtitle)
        .setSubText(getString(StringResourceIds2.app_name))
        .addAction(-1, piMediaDummy, true, false) // leading padding
        .addSeekBackwardAction(piMediaPrev, true, true)
        .addSeekForwardAction(piMediaNext, false, true)
        .addAction(-1, piMediaDummy, false, false) // trailing padding
        .setContentIntent(piMediaContent)
        .setDeleteIntent(piMediaCancel);

    notificationHelper = builder.build();

  }

  /**
   * Both locks are checked before acquiring so repeated calls never stack acquisitions on the
   * reference-counted wake lock.
   */
  public void acquireLocks() {

    // acquire a wake lock if we don't have one
    if (!wakeLock.isHeld()) {
      wakeLock.acquire();
    }

    // if we are streaming, acquire the WiFi lock
    if (streaming) {
      // The WiFi lock is taken only for http or https sources; local files need no network.
      if (!wifiLock.isHeld()) {
        wifiLock.acquire();
      }
    }
  }

  /**
   * Does nothing when analytics is unavailable. With includePos and a known duration, the label
   * carries the percent played, e.g. 30000 ms of 120000 ms gives "Pos: 25".
   */
  public void logPlayback(String action, boolean includePos) {

    if (analytics == null) {
      return;
    }

    int percent;
    String label = "Title: " + title;

    if (includePos && player != null) {
      long duration = player.getDuration();
      // duration is -1 while unknown
      percent = duration != -1L
          ? (int) (((float) player.getCurrentPosition() / (float) duration) * 100.0f)
          : 0;
      label += (" Pos: " + percent);
    }

    AnalyticsEvent event = new AnalyticsEvent("Audio", action, label);
    analytics.track(event);
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    // Until the first ready state, locks and notification are left to preparePlayer and
    // togglePlayback.
    if (started) {
      // once started, acquire or release the locks and update the notification
      if (playWhenReady) {
        acquireLocks();
      } else {
        releaseLocks();
      }

      notificationHelper.showPlaybackNotification(player.isPlayWhenReady());
    }

    switch (playbackState) {

      // State 4 is ready; togglePlayback runs once, on the first ready event after each prepare,
      // because releasePlayer resets started.
      case 4:
        // ready: the first time, mark the service as started and apply the current play state
        if (!started) {

          started = true;

          togglePlayback();
        }
        break;

      // State 5 is ended; rewinding to 0 and pausing lets the same item be played again from the
      // notification.
      case 5:
        // ended: rewind and pause
        player.seekTo(0);
        player.setPlayWhenReady(false);
        logPlayback("Media Complete", false);
        break;
    }

    // Listeners are notified on every state change, including states this switch does not handle.
    binder.notifyStateChanged(playbackState, playWhenReady);
  }

  @Override
  public void onError(Exception that){
    // With a bound UI the error goes to its listener, otherwise it is shown as a notification; the
    // service is stopped either way.
    if (AppUtils.isEnabled()) {
      binder.notifyError(that);
    } else {
      notificationHelper.showErrorNotification();
    }
    stopService();
  }

  public void loadThumbnail() {
    if (!TextUtils.isEmpty(thumbnailUrl)) {

      int size = AppUtils.dpToPixels(72);
      UrlBitmapLoader loader = UrlBitmapLoader.create(thumbnailUrl, (url, that, success) -> {

        // This callback may run off the main thread and after release, so the helper and bitmap
        // are checked before use.
        if (notificationHelper != null && that != null) {

          // replace the default large icon with the one we just loaded
          notificationHelper.setLargeIcon(that);

          // refresh the notification on the main thread
          if (started) {
            AppUtils.runOnMainThread(() -> {
              // Conditions are checked again on the main thread because the service may have been
              // stopped in between.
              if (started && player != null && notificationHelper != null) {
                notificationHelper.showPlaybackNotification(player.isPlayWhenReady());
              }
            });
          }
        }
      });
      loader.setSize(size, size);
      loader.loadAsync();

    }
  }

  /**
   * Subclasses can override this to supply another player implementation.
   */
  public PlayerFactory createPlayer(){
    return new DefaultPlayerFactory();
  }

  /**
   * Creates and prepares the {@link Player} instance used by this audio service.
   */
  private void preparePlayer() {

    // Any earlier player, its locks and its focus request are released first, so loading a new
    // item replaces the current one.
    releasePlayer();

    player = createPlayer().create(this, mediaUri, 0);
    player.setListener(this);
    player.prepare();

    // request audio focus
    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    int result = audioManager.requestAudioFocus(this,
        AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN);

    // Without audio focus the player is prepared but stays paused.
    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
      player.setPlayWhenReady(true);
    } else {
      player.setPlayWhenReady(false);
    }

    notificationHelper.showPlaybackNotification(player.isPlayWhenReady());
    acquireLocks();
  }

  /**
   * Releases the {@link Player} instance used by this audio service.
   */
  public void releasePlayer() {

    ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);

    // release any locks
    releaseLocks();

    if (player != null) {
      player.release();
      player = null;
    }

    // Skipped when no load has built notificationHelper, as when the service was only bound.
    if (notificationHelper != null) {
      notificationHelper.cancelNotification();
    }

    started = false;
  }

  /**
   * Handles a command {@link Intent} sent to this service.
   */
  public void handleCommand(Intent intent) {

    // A null intent is ignored. The action is assumed non-null, as switching on a null string
    // throws.
    if (intent != null) {
      String intentAction = intent.getAction();
      int cmd;

      switch (intentAction) {

        case "AudioService.action.LOAD_AUDIO":
          cmd = 0;
          break;

        case "AudioService.action.PLAY_WHEN_READY":
          cmd = 1;
          break;

        case "AudioService.action.PAUSE_WHEN_READY":
          cmd = 2;
          break;

        case "AudioService.action.SEEK_BACKWARD":
          cmd = 3;
          break;

        case "AudioService.action.SEEK_FORWARD":
          cmd = 4;
          break;

        case "AudioService.action.CANCEL_AUDIO":
          cmd = 5;
          break;

        default:
          cmd = -1;
          break;
      }

      switch (cmd) {

        case 0:
          // load audio
          // all playback information loaded from Intent
          // -------------------------------------------
          loadFromIntent(intent);
          break;

        case 1:
        case 2:
          // play or pause when ready
          if (player != null) {
            boolean playWhenReady = "AudioService.action.PLAY_WHEN_READY".equals(intentAction);
            player.setPlayWhenReady(playWhenReady);
            logPlayback(playWhenReady ? "Play Media" : "Pause Media", true);
          }
          break;

        case 3:
        case 4:
          // seek backward or forward
          if (player != null) {
            long totalDuration = player.getDuration();
            if (totalDuration != -1L) {
              long currentPos = player.getCurrentPosition();
              // move the current time back or forward by 10s
              long seekInterval = "AudioService.action.SEEK_BACKWARD".equals(intentAction) ? -10000 : 10000;
              long move = currentPos + seekInterval;

              // never let the newPos exceed the totalDuration or fall below 0
              long newPos = Math.max(move, 0);
              // Clamped 50 ms short of the end, e.g. position 95000 in a 100000 ms track moves to
              // 99950 rather than 105000, so seeking forward never lands on the ended state.
              newPos = Math.min(newPos, totalDuration - 50);
              player.seekTo(newPos);
            }
          }
          break;

        case 5:
          // cancel audio
          stopService();
          break;
      }

    }
  }

  /**
   * Loads the audio source and other information from the {@link Intent} object and prepares
   * playback.
   */
  private void loadFromIntent(Intent load) {

    // extract information from the intent

    mediaUri = load.getData();

    // common extras
    title = load.getStringExtra("AudioService.extra.TITLE");
    subtitle = load.getStringExtra("AudioService.extra.SUBTITLE");
    thumbnailUrl = load.getStringExtra("AudioService.extra.THUMBNAIL_URL");
    contentNav = (Nav) load.getSerializableExtra("AudioService.extra.CONTENT_NAV");

    // a streaming URI begins with 'http' or 'https'
    streaming = mediaUri != null && ("http".equals(mediaUri.getScheme())
        || "https".equalsIgnoreCase(mediaUri.getScheme()));

    // the Uri and title are required
    boolean badInit = (mediaUri == null || TextUtils.isEmpty(this.title));

    // build our notification now
    buildNotification();

    if (badInit) {
      onError(new Exception("Invalid Intent supplied to service. Uri and Title must not be null or empty"));
    } else {
      // attempt to load the thumbnail for the notification
      loadThumbnail();

      // prepare the player and set it in motion
      preparePlayer();

      LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);

      // send the audio service manager a callback when this Service has been created
      Intent bc = new Intent("AudioServiceManager.action.ON_SERVICE_STARTED");
      bc.putExtra("AudioServiceManager.extra.SERVICE_CLASS", GenericAudioService.class.getName());
      // Tells the manager which service class is running so it can later stop it by class.
      lbm.sendBroadcast(bc);

      // log the load event
      logPlayback("Load Media", false);
    }
  }

  public void releaseLocks() {

    // if a wakelock is held, then let's see if we release it
    if (wakeLock.isHeld()) {
      // Both locks are checked before releasing, since releasing an unheld lock throws.
      wakeLock.release();
    }

    // release the wifi lock as well if streaming, or if it is still held from an earlier stream
    if (streaming || wifiLock.isHeld()) {
      if (wifiLock.isHeld()) {
        wifiLock.release();
      }
    }
  }

  /**
   * Stopping is done by the manager via broadcast, which stops the service by class and tells its
   * listeners.
   */
  public void stopService() {
    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
    Intent bc = new Intent("AudioServiceManager.action.STOP_SERVICE");
    lbm.sendBroadcast(bc);
  }

  public void togglePlayback() {

    String eLabel;
    if (player.isPlayWhenReady()) {
      eLabel = "Play Media";
      acquireLocks();
    } else {
      eLabel = "Pause Media";
      releaseLocks();
    }
    notificationHelper.showPlaybackNotification(player.isPlayWhenReady());

    logPlayback(eLabel, true);
  }

  public class LocalBinder extends Binder implements PlaybackBinder {

    private PlaybackListener listener;

    @Override
    public void setListener(PlaybackListener that) {
      listener = that;
    }

    @Override
    public int getBufferPercentage() {
      return (player != null) ?
          player.getBufferedPercentage() : 0;
    }

    @Override
    public long getCurrentPosition() {
      return (player != null) ?
          player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
      // Returns -1 when no player exists, the same value used for an unknown duration.
      return (player != null) ?
          player.getDuration() : -1L;
    }

    @Override
    public int getState() {
      // Reports state 1 when no player exists.
      return (player == null) ?
          1 : player.getState();
    }

    @Override
    public String getTitle() {
      return title;
    }

    @Override
    public boolean isPlaying() {
       return player != null && player.isPlayWhenReady();
    }

    @Override
    public void stopService() {
      GenericAudioService.this.stopService();
    }

    @Override
    public boolean isStarted(){
      return started;
    }

    /**
     * @return The subtitle for the audio stream. May be null.
     */
    @Override
    public String getSubtitle(){
      return subtitle;
    }

    @Override
    public void setPlayWhenReady(boolean that){
      if(player != null){
        player.setPlayWhenReady(that);
        logPlayback(that ? "Play Media" : "Pause Media", true);
      }
    }

    @Override
    public void seekTo(long time){
      if (player != null){
        player.seekTo(time);
      }
    }

    public void notifyStateChanged(int state, boolean isPlayWhenReady) {
      if (listener != null) {
        listener.onStateChanged(state, isPlayWhenReady);
      }
    }

    public void notifyError(Exception that) {
      if (listener != null) {
        listener.onError(that);
      }
    }
  }

}
