// Stand-in for the Gimbal place protocol (com.qsl.faar, not served): a place of the app's organization.
package com.qsl.faar.protocol;

public class OrganizationPlace extends Place {
    private Long organizationId;

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }
}
