package client.state;

import com.gimbal.internal.protocol.ClientStateInfo;

/**
 * Stand-in for the Gimbal SDK's client-state reporter, which sends the device state to the SDK's
 * server (not rebuilt): here a report collects the state, and nothing sends it.
 */
public class ClientStateReporter {

    private final ClientStateCollector collector;

    public ClientStateReporter(ClientStateCollector collector) {
        this.collector = collector;
    }

    public void reportState() {
        collector.collect(new ClientStateInfo());
    }
}
