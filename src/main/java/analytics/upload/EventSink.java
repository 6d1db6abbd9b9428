/*
 * Contract for enriching client events, storing them, and pushing the stored events to the server,
 * as implemented by DefaultEventSink.
 */
package analytics.upload;

import com.qsl.faar.protocol.analytics.ClientEvent;

import sdk.common.async.callback.ResultCallback;

public interface EventSink {

   void setUploadJob(UploadJob job);

   void addUserContext(ClientEvent event);

   void addLocation(ClientEvent event);

   void send(ClientEvent event);

   void addTimestamp(ClientEvent event);

   void upload(ResultCallback<String> callback);

}
