// Stand-in for the Gimbal Android SDK (internal): the device and SDK state reported to the server; plain fields.
package com.gimbal.internal.protocol;

public class ClientStateInfo {
    private Boolean locationPermission;
    private Boolean networkLocationProviderEnabled;
    private Boolean gpsLocationProviderEnabled;
    private Boolean passiveLocationProviderEnabled;
    private Boolean fusedLocationProviderEnabled;
    private Integer locationMode;
    private Boolean locationWifiScanModeEnabled;
    private Integer wifiState;
    private Integer bluetoothState;
    private Boolean bluetoothPermission;
    private Boolean notificationPermission;
    private String gimbalVersion;
    private String osVersion;
    private String appVersion;
    private String deviceName;
    private Integer timeZoneOffset;
    private Integer establishLocationCount;
    private String apiKey;
    private Boolean placesEnabled;
    private Boolean communicateEnabled;
    private Boolean establishedLocationsEnabled;
    private Boolean geofencingAllowed;
    private Boolean proximityAllowed;
    private Boolean communicateAllowed;
    private Boolean establishedLocationsAllowed;
    private Boolean collectIDFAAllowed;
    private ServiceOverrideState geofencingOverride;
    private ServiceOverrideState proximityOverride;
    private ServiceOverrideState establishedLocationsOverride;
    private ServiceOverrideState collectIDFAOverride;
    private Boolean breadcrumbsEnabled;
    private Boolean googlePlayServicesAvailable;
    private Boolean firebaseMessagingAvailable;
    private Boolean registered;
    private Long registrationTimestamp;
    private String applicationIdentifier;
    private String applicationInstanceIdentifier;
    private String pushRegistrationId;
    private Boolean pushEnabled;
    private String advertisingIdentifier;
    private Boolean advertisingTrackingEnabled;

    public Boolean getLocationPermission() {
        return locationPermission;
    }

    public void setLocationPermission(Boolean locationPermission) {
        this.locationPermission = locationPermission;
    }

    public Boolean getNetworkLocationProviderEnabled() {
        return networkLocationProviderEnabled;
    }

    public void setNetworkLocationProviderEnabled(Boolean networkLocationProviderEnabled) {
        this.networkLocationProviderEnabled = networkLocationProviderEnabled;
    }

    public Boolean getGpsLocationProviderEnabled() {
        return gpsLocationProviderEnabled;
    }

    public void setGpsLocationProviderEnabled(Boolean gpsLocationProviderEnabled) {
        this.gpsLocationProviderEnabled = gpsLocationProviderEnabled;
    }

    public Boolean getPassiveLocationProviderEnabled() {
        return passiveLocationProviderEnabled;
    }

    public void setPassiveLocationProviderEnabled(Boolean passiveLocationProviderEnabled) {
        this.passiveLocationProviderEnabled = passiveLocationProviderEnabled;
    }

    public Boolean getFusedLocationProviderEnabled() {
        return fusedLocationProviderEnabled;
    }

    public void setFusedLocationProviderEnabled(Boolean fusedLocationProviderEnabled) {
        this.fusedLocationProviderEnabled = fusedLocationProviderEnabled;
    }

    public Integer getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(Integer locationMode) {
        this.locationMode = locationMode;
    }

    public Boolean getLocationWifiScanModeEnabled() {
        return locationWifiScanModeEnabled;
    }

    public void setLocationWifiScanModeEnabled(Boolean locationWifiScanModeEnabled) {
        this.locationWifiScanModeEnabled = locationWifiScanModeEnabled;
    }

    public Integer getWifiState() {
        return wifiState;
    }

    public void setWifiState(Integer wifiState) {
        this.wifiState = wifiState;
    }

    public Integer getBluetoothState() {
        return bluetoothState;
    }

    public void setBluetoothState(Integer bluetoothState) {
        this.bluetoothState = bluetoothState;
    }

    public Boolean getBluetoothPermission() {
        return bluetoothPermission;
    }

    public void setBluetoothPermission(Boolean bluetoothPermission) {
        this.bluetoothPermission = bluetoothPermission;
    }

    public Boolean getNotificationPermission() {
        return notificationPermission;
    }

    public void setNotificationPermission(Boolean notificationPermission) {
        this.notificationPermission = notificationPermission;
    }

    public String getGimbalVersion() {
        return gimbalVersion;
    }

    public void setGimbalVersion(String gimbalVersion) {
        this.gimbalVersion = gimbalVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Integer getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(Integer timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public Integer getEstablishLocationCount() {
        return establishLocationCount;
    }

    public void setEstablishLocationCount(Integer establishLocationCount) {
        this.establishLocationCount = establishLocationCount;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public Boolean getPlacesEnabled() {
        return placesEnabled;
    }

    public void setPlacesEnabled(Boolean placesEnabled) {
        this.placesEnabled = placesEnabled;
    }

    public Boolean getCommunicateEnabled() {
        return communicateEnabled;
    }

    public void setCommunicateEnabled(Boolean communicateEnabled) {
        this.communicateEnabled = communicateEnabled;
    }

    public Boolean getEstablishedLocationsEnabled() {
        return establishedLocationsEnabled;
    }

    public void setEstablishedLocationsEnabled(Boolean establishedLocationsEnabled) {
        this.establishedLocationsEnabled = establishedLocationsEnabled;
    }

    public Boolean getGeofencingAllowed() {
        return geofencingAllowed;
    }

    public void setGeofencingAllowed(Boolean geofencingAllowed) {
        this.geofencingAllowed = geofencingAllowed;
    }

    public Boolean getProximityAllowed() {
        return proximityAllowed;
    }

    public void setProximityAllowed(Boolean proximityAllowed) {
        this.proximityAllowed = proximityAllowed;
    }

    public Boolean getCommunicateAllowed() {
        return communicateAllowed;
    }

    public void setCommunicateAllowed(Boolean communicateAllowed) {
        this.communicateAllowed = communicateAllowed;
    }

    public Boolean getEstablishedLocationsAllowed() {
        return establishedLocationsAllowed;
    }

    public void setEstablishedLocationsAllowed(Boolean establishedLocationsAllowed) {
        this.establishedLocationsAllowed = establishedLocationsAllowed;
    }

    public Boolean getCollectIDFAAllowed() {
        return collectIDFAAllowed;
    }

    public void setCollectIDFAAllowed(Boolean collectIDFAAllowed) {
        this.collectIDFAAllowed = collectIDFAAllowed;
    }

    public ServiceOverrideState getGeofencingOverride() {
        return geofencingOverride;
    }

    public void setGeofencingOverride(ServiceOverrideState geofencingOverride) {
        this.geofencingOverride = geofencingOverride;
    }

    public ServiceOverrideState getProximityOverride() {
        return proximityOverride;
    }

    public void setProximityOverride(ServiceOverrideState proximityOverride) {
        this.proximityOverride = proximityOverride;
    }

    public ServiceOverrideState getEstablishedLocationsOverride() {
        return establishedLocationsOverride;
    }

    public void setEstablishedLocationsOverride(ServiceOverrideState establishedLocationsOverride) {
        this.establishedLocationsOverride = establishedLocationsOverride;
    }

    public ServiceOverrideState getCollectIDFAOverride() {
        return collectIDFAOverride;
    }

    public void setCollectIDFAOverride(ServiceOverrideState collectIDFAOverride) {
        this.collectIDFAOverride = collectIDFAOverride;
    }

    public Boolean getBreadcrumbsEnabled() {
        return breadcrumbsEnabled;
    }

    public void setBreadcrumbsEnabled(Boolean breadcrumbsEnabled) {
        this.breadcrumbsEnabled = breadcrumbsEnabled;
    }

    public Boolean getGooglePlayServicesAvailable() {
        return googlePlayServicesAvailable;
    }

    public void setGooglePlayServicesAvailable(Boolean googlePlayServicesAvailable) {
        this.googlePlayServicesAvailable = googlePlayServicesAvailable;
    }

    public Boolean getFirebaseMessagingAvailable() {
        return firebaseMessagingAvailable;
    }

    public void setFirebaseMessagingAvailable(Boolean firebaseMessagingAvailable) {
        this.firebaseMessagingAvailable = firebaseMessagingAvailable;
    }

    public Boolean getRegistered() {
        return registered;
    }

    public void setRegistered(Boolean registered) {
        this.registered = registered;
    }

    public Long getRegistrationTimestamp() {
        return registrationTimestamp;
    }

    public void setRegistrationTimestamp(Long registrationTimestamp) {
        this.registrationTimestamp = registrationTimestamp;
    }

    public String getApplicationIdentifier() {
        return applicationIdentifier;
    }

    public void setApplicationIdentifier(String applicationIdentifier) {
        this.applicationIdentifier = applicationIdentifier;
    }

    public String getApplicationInstanceIdentifier() {
        return applicationInstanceIdentifier;
    }

    public void setApplicationInstanceIdentifier(String applicationInstanceIdentifier) {
        this.applicationInstanceIdentifier = applicationInstanceIdentifier;
    }

    public String getPushRegistrationId() {
        return pushRegistrationId;
    }

    public void setPushRegistrationId(String pushRegistrationId) {
        this.pushRegistrationId = pushRegistrationId;
    }

    public Boolean getPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(Boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public String getAdvertisingIdentifier() {
        return advertisingIdentifier;
    }

    public void setAdvertisingIdentifier(String advertisingIdentifier) {
        this.advertisingIdentifier = advertisingIdentifier;
    }

    public Boolean getAdvertisingTrackingEnabled() {
        return advertisingTrackingEnabled;
    }

    public void setAdvertisingTrackingEnabled(Boolean advertisingTrackingEnabled) {
        this.advertisingTrackingEnabled = advertisingTrackingEnabled;
    }
}
