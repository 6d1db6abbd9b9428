/*
 * Turns client events into JSON lines kept by the file store and later uploads them. send fills in
 * the account user name, a timestamp with time zone offset, a user-context attribute and a coarse
 * location, serializes the event, appends the line and schedules the upload job. upload is what
 * that job runs to send the stored files to the analytics URL. Both paths check the SDK settings
 * first, and send also needs a logged-in store.
 */
package analytics.upload;

import android.location.Location;
import android.location.LocationManager;

import com.gimbal.android.util.Clock;
import com.gimbal.internal.persistance.Preferences;
import com.gimbal.internal.rest.context.UrlProvider;
import com.qsl.faar.protocol.analytics.AttributeType;
import com.qsl.faar.protocol.analytics.ClientEvent;

import sdk.common.async.callback.ResultCallback;
import app.events2.Sdk;
import system.services.SystemServices;
import json.mapping.EventSerializer;
import app.common.ClassLoaderInit;
import sdk.core.log.LogTag;
import sdk.core.log.LogWriter;

import java.util.Map;

public class DefaultEventSink implements EventSink {
   private static final LogWriter log;
   private LocationManager locationManager;
   private UploadJob uploadJob;
   private final EventFileStore fileStore;
   private final UrlProvider urlProvider;
   private SystemServices locationProvider;
   private Preferences store;
   private final EventSerializer serializer;
   private final Clock clock;
   private final String userId;

   public DefaultEventSink(Preferences store, Clock clock, EventFileStore fileStore, UrlProvider urlProvider, String userId, SystemServices locationProvider) {
      this.store = store;
      this.fileStore = fileStore;
      this.urlProvider = urlProvider;
      this.serializer = new EventSerializer();
      this.clock = clock;
      this.userId = userId;
      this.locationProvider = locationProvider;
   }

   /**
    * Returns null when serialization throws, after logging the failure; send passes that result on
    * to the file store as it is.
    */
   private String toJson(ClientEvent event) {
      String result = null;

      try {
         result = this.serializer.toJsonString(event);
      } catch (Exception e) {
         log.error("Unable to convert event to JSON", e);
         (new StringBuilder("Missed event: ")).append(event.toString());
      }

      return result;
   }

   /**
    * Must be called before the first accepted send, because send calls schedule on this job.
    */
   public final void setUploadJob(UploadJob uploadJob) {
      this.uploadJob = uploadJob;
   }

   public final void addUserContext(ClientEvent input) {
      // putAttribute skips this when the event has no attribute map, so such events carry no user
      // identifier attribute.
      putAttribute(input, AttributeType.USER_CONTEXT.IDENTIFIER.name(), this.userId);
   }

   public final void addLocation(ClientEvent input) {
      // Coordinates already on the event are kept; a location is looked up only when either one is
      // missing.
      if (input.getLatitude() == null || input.getLongitude() == null) {
         Location location = this.findLocation();
         // A location whose latitude or longitude is exactly 0.0 is ignored, which leaves the
         // event without coordinates.
         if (location != null && location.getLatitude() != 0.0D && location.getLongitude() != 0.0D) {
            input.setLatitude(String.valueOf(location.getLatitude()));
            input.setLongitude(String.valueOf(location.getLongitude()));
         }
      }

   }

   public final void send(ClientEvent event) {
      // Unless the user is logged in and the SDK is enabled, the event is dropped without any
      // error.
      if (this.store.isLoggedIn() && Sdk.getInstance().settings.isEnabled()) {
         event.setUserId(this.store.getAuthenticationProperties().getUserName());
         this.addTimestamp(event);
         this.addUserContext(event);
         this.addLocation(event);
         String jsonEvent = this.toJson(event);
         this.fileStore.appendEvent(jsonEvent);
         this.uploadJob.schedule();
      }
   }

   private static void putAttribute(ClientEvent event, String key, String value) {
      Map<String, String> attributes = event.getAttributes();
      if (attributes != null) {
         attributes.put(key, value);
         event.setAttributes(attributes);
      }

   }

   public final void addTimestamp(ClientEvent input) {
      String ts;
      // A timestamp is kept only if it parses as a long, so "12345" stays while "abc" or an empty
      // string is replaced by clock.now().
      if (input.getTimestamp() != null && (input.getTimestamp().length() != 0 && isNumeric(input.getTimestamp()))) {
         ts = input.getTimestamp();
      } else {
         ts = String.valueOf(clock.now());
      }

      input.setTimestamp(ts);
      // ts is numeric at this point, so Long.valueOf cannot fail; the offset is the one the
      // clock's time zone gives for that instant.
      input.setTimeZoneOffset(clock.getTimeZone().getOffset(Long.valueOf(ts).longValue()));
   }

   private static boolean isNumeric(String str) {
      try {
         Long.parseLong(str);
         return true;
      } catch (NumberFormatException e) {
         return false;
      }
   }

   private Location findLocation() {
      if (this.locationManager == null) {
         // the first call only fetches the manager
         this.locationManager = this.locationProvider.getLocationManager();
         return null;
      }

      // Uses the last fix cached for the network provider, so no new fix is requested and the
      // result may be null.
      return this.locationManager.getLastKnownLocation("network");
   }

   public final void upload(ResultCallback<String> callback) {
      if (Sdk.getInstance().settings.isEnabled()) {
         String url = this.urlProvider.getUrl("v10/analytics/");
         this.fileStore.uploadFiles(url, callback);
      } else {
         // When disabled the callback is still answered, with a null result, so a caller waiting
         // on it is released.
         callback.onResult(null);
      }

   }

   static {
      ClassLoaderInit.init(DefaultEventSink.class.getName());
      log = LogTag.getLogWriter(DefaultEventSink.class.getName());
   }
}
