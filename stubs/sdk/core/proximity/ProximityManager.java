// Stand-in for the Gimbal proximity SDK internals (sdk.core.proximity, not served): the proximity manager, told of the beacon visits that ended.
package sdk.core.proximity;

import com.gimbal.proximity.impl.InternalBeaconFenceVisit;

public interface ProximityManager {
    void onVisitDeparted(InternalBeaconFenceVisit visit);
}
