/*
 * Scheduled job whose run asks the event sink to upload stored events, passing a completion
 * callback, and then awaits that callback before returning.
 */
package analytics.upload;

import com.gimbal.android.jobs.ScheduledJob;
import com.gimbal.android.util.Clock;
import com.gimbal.android.util.JobContext;

import sdk.core.events.sync.CompletionCallback;

public final class UploadJob extends ScheduledJob {

    private final EventSink sink;


    public UploadJob(JobContext jobContext, Clock clock, EventSink sink) {
      super(jobContext, clock, "UploadClientLogsJob");
      this.sink = sink;
   }

   @Override
   public final void run() throws Exception {
      CompletionCallback<String> cb = new CompletionCallback<>();
      this.sink.upload(cb);
      cb.await();
   }
}
