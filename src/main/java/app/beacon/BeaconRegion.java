package app.beacon;

import java.util.Set;

/**
 * The serial given here is the original serial that triggers find the device by, and the url is
 * what getSerial returns, the serial its action links name it by. The namespace, instance and
 * identifier parameters are ignored.
 */
public class BeaconRegion implements BeaconDevice {

    private BeaconManager repository;
    private String identifier;
    private String url;

    /**
     * Create a new beacon region
     * @param repo The repo used to load the linked actions
     * @param serial The serial
     * @param url The value returned by {@link #getSerial()}
     */
    public BeaconRegion(
            final BeaconManager repo, final String serial,
            final String url, final String namespace,
            final String instance, final String identifier) {
        repository = repo;
        this.identifier = serial;
        this.url = url;
    }

    @Override
    public String getOriginalSerial() {
        return identifier;
    }

    @Override
    public String getSerial() {
        return url;
    }

    @Override
    public Set<BeaconAction> getActions() {
        // Actions are looked up again on every call.
        return repository.getLinkDao().getActions(url);
    }
}
