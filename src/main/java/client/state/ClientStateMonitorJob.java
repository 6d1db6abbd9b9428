/*
 * A job built on the c_2 base under the name ClientStateMonitorJob; its s() hook calls
 * ClientStateReporter.reportState, and a() and i() return fixed millisecond durations.
 */
package client.state;

import com.gimbal.android.util.d_2;
import org.slf4j.LoggerFactory;

public class ClientStateMonitorJob extends com.gimbal.android.jobs.c_2 {

    private ClientStateReporter clientState;

    static {
        LoggerFactory.getLogger(ClientStateMonitorJob.class.getName());
    }

    public ClientStateMonitorJob(com.gimbal.android.util.b timer, d_2 clock, ClientStateReporter clientState) {
        super(timer, clock, "ClientStateMonitorJob");
        this.clientState = clientState;
    }

    @Override
    public final void s() throws Exception {
        clientState.reportState();
    }

    @Override
    public final long a() {
        // 28,800,000 ms is 8 hours.
        return 28800000L;
    }

    @Override
    public final long i() {
        // 25,200,000 ms is 7 hours, one hour less than a().
        return 25200000L;
    }
}
