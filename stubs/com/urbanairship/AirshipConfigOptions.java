// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): config values; build() rejects a missing app key or secret.
package com.urbanairship;

public class AirshipConfigOptions {
    public final String appKey;
    public final String appSecret;
    public final boolean inProduction;
    public final boolean analyticsEnabled;
    public final String[] allowedTransports;
    public final String fcmSenderId;
    public final String notificationChannel;
    public final int notificationIcon;
    public final int notificationLargeIcon;

    private AirshipConfigOptions(Builder builder) {
        this.inProduction = builder.inProduction;
        this.appKey = builder.inProduction ? builder.productionAppKey : builder.developmentAppKey;
        this.appSecret = builder.inProduction ? builder.productionAppSecret : builder.developmentAppSecret;
        this.analyticsEnabled = builder.analyticsEnabled;
        this.allowedTransports = builder.allowedTransports;
        this.fcmSenderId = builder.fcmSenderId;
        this.notificationChannel = builder.notificationChannel;
        this.notificationIcon = builder.notificationIcon;
        this.notificationLargeIcon = builder.notificationLargeIcon;
    }

    public static class Builder {
        private String productionAppKey;
        private String productionAppSecret;
        private String developmentAppKey;
        private String developmentAppSecret;
        private boolean inProduction;
        private boolean analyticsEnabled = true;
        private String[] allowedTransports = new String[0];
        private String fcmSenderId;
        private String notificationChannel;
        private int notificationIcon;
        private int notificationLargeIcon;

        public Builder setProductionAppKey(String value) { productionAppKey = value; return this; }

        public Builder setProductionAppSecret(String value) { productionAppSecret = value; return this; }

        public Builder setDevelopmentAppKey(String value) { developmentAppKey = value; return this; }

        public Builder setDevelopmentAppSecret(String value) { developmentAppSecret = value; return this; }

        public Builder setInProduction(boolean value) { inProduction = value; return this; }

        public Builder setAnalyticsEnabled(boolean value) { analyticsEnabled = value; return this; }

        public Builder setAllowedTransports(String[] value) { allowedTransports = value; return this; }

        public Builder setFcmSenderId(String value) { fcmSenderId = value; return this; }

        public Builder setNotificationChannel(String value) { notificationChannel = value; return this; }

        public Builder setNotificationIcon(int value) { notificationIcon = value; return this; }

        public Builder setNotificationLargeIcon(int value) { notificationLargeIcon = value; return this; }

        public AirshipConfigOptions build() {
            AirshipConfigOptions options = new AirshipConfigOptions(this);
            if (options.appKey == null || options.appKey.isEmpty()) {
                throw new IllegalArgumentException("Missing app key");
            }
            if (options.appSecret == null || options.appSecret.isEmpty()) {
                throw new IllegalArgumentException("Missing app secret");
            }
            return options;
        }
    }
}
