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

    public void setLocationPermission(Boolean locationPermission) {
        this.locationPermission = locationPermission;
    }

    public void setNetworkLocationProviderEnabled(Boolean networkLocationProviderEnabled) {
        this.networkLocationProviderEnabled = networkLocationProviderEnabled;
    }

    public void setGpsLocationProviderEnabled(Boolean gpsLocationProviderEnabled) {
        this.gpsLocationProviderEnabled = gpsLocationProviderEnabled;
    }

    public void setPassiveLocationProviderEnabled(Boolean passiveLocationProviderEnabled) {
        this.passiveLocationProviderEnabled = passiveLocationProviderEnabled;
    }

    public void setFusedLocationProviderEnabled(Boolean fusedLocationProviderEnabled) {
        this.fusedLocationProviderEnabled = fusedLocationProviderEnabled;
    }

    public void setLocationMode(Integer locationMode) {
        this.locationMode = locationMode;
    }

    public void setLocationWifiScanModeEnabled(Boolean locationWifiScanModeEnabled) {
        this.locationWifiScanModeEnabled = locationWifiScanModeEnabled;
    }

    public void setWifiState(Integer wifiState) {
        this.wifiState = wifiState;
    }

    public void setBluetoothState(Integer bluetoothState) {
        this.bluetoothState = bluetoothState;
    }

    public void setBluetoothPermission(Boolean bluetoothPermission) {
        this.bluetoothPermission = bluetoothPermission;
    }

    public void setNotificationPermission(Boolean notificationPermission) {
        this.notificationPermission = notificationPermission;
    }

    public void setGimbalVersion(String gimbalVersion) {
        this.gimbalVersion = gimbalVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setTimeZoneOffset(Integer timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public void setEstablishLocationCount(Integer establishLocationCount) {
        this.establishLocationCount = establishLocationCount;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setPlacesEnabled(Boolean placesEnabled) {
        this.placesEnabled = placesEnabled;
    }

    public void setCommunicateEnabled(Boolean communicateEnabled) {
        this.communicateEnabled = communicateEnabled;
    }

    public void setEstablishedLocationsEnabled(Boolean establishedLocationsEnabled) {
        this.establishedLocationsEnabled = establishedLocationsEnabled;
    }

    public void setGeofencingAllowed(Boolean geofencingAllowed) {
        this.geofencingAllowed = geofencingAllowed;
    }

    public void setProximityAllowed(Boolean proximityAllowed) {
        this.proximityAllowed = proximityAllowed;
    }

    public void setCommunicateAllowed(Boolean communicateAllowed) {
        this.communicateAllowed = communicateAllowed;
    }

    public void setEstablishedLocationsAllowed(Boolean establishedLocationsAllowed) {
        this.establishedLocationsAllowed = establishedLocationsAllowed;
    }

    public void setCollectIDFAAllowed(Boolean collectIDFAAllowed) {
        this.collectIDFAAllowed = collectIDFAAllowed;
    }

    public void setGeofencingOverride(ServiceOverrideState geofencingOverride) {
        this.geofencingOverride = geofencingOverride;
    }

    public void setProximityOverride(ServiceOverrideState proximityOverride) {
        this.proximityOverride = proximityOverride;
    }

    public void setEstablishedLocationsOverride(ServiceOverrideState establishedLocationsOverride) {
        this.establishedLocationsOverride = establishedLocationsOverride;
    }

    public void setCollectIDFAOverride(ServiceOverrideState collectIDFAOverride) {
        this.collectIDFAOverride = collectIDFAOverride;
    }

    public void setBreadcrumbsEnabled(Boolean breadcrumbsEnabled) {
        this.breadcrumbsEnabled = breadcrumbsEnabled;
    }

    public void setGooglePlayServicesAvailable(Boolean googlePlayServicesAvailable) {
        this.googlePlayServicesAvailable = googlePlayServicesAvailable;
    }

    public void setFirebaseMessagingAvailable(Boolean firebaseMessagingAvailable) {
        this.firebaseMessagingAvailable = firebaseMessagingAvailable;
    }

    public void setRegistered(Boolean registered) {
        this.registered = registered;
    }

    public void setRegistrationTimestamp(Long registrationTimestamp) {
        this.registrationTimestamp = registrationTimestamp;
    }

    public void setApplicationIdentifier(String applicationIdentifier) {
        this.applicationIdentifier = applicationIdentifier;
    }

    public void setApplicationInstanceIdentifier(String applicationInstanceIdentifier) {
        this.applicationInstanceIdentifier = applicationInstanceIdentifier;
    }

    public void setPushRegistrationId(String pushRegistrationId) {
        this.pushRegistrationId = pushRegistrationId;
    }

    public void setPushEnabled(Boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public void setAdvertisingIdentifier(String advertisingIdentifier) {
        this.advertisingIdentifier = advertisingIdentifier;
    }

    public void setAdvertisingTrackingEnabled(Boolean advertisingTrackingEnabled) {
        this.advertisingTrackingEnabled = advertisingTrackingEnabled;
    }
}
