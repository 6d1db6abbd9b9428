// Stand-in for the Gimbal place protocol (com.qsl.faar, not served): a place event of the app's organization.
package com.qsl.faar.protocol;

public class OrganizationPlaceEvent extends BasePlaceEvent {
    private Long organizationId;

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }
}
