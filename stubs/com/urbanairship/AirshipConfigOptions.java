// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): config values; build() rejects a missing app key or secret.
package com.urbanairship;

public class AirshipConfigOptions {

    private AirshipConfigOptions() {
    }

    public static class Builder {
        private String productionAppKey;
        private String productionAppSecret;
        private String developmentAppKey;
        private String developmentAppSecret;
        private boolean inProduction;

        public Builder setProductionAppKey(String value) { productionAppKey = value; return this; }

        public Builder setProductionAppSecret(String value) { productionAppSecret = value; return this; }

        public Builder setDevelopmentAppKey(String value) { developmentAppKey = value; return this; }

        public Builder setDevelopmentAppSecret(String value) { developmentAppSecret = value; return this; }

        public Builder setInProduction(boolean value) { inProduction = value; return this; }

        /**
         * This and the setters below drop their value, and the built options hold no fields, while
         * the real builder keeps every setting.
         */
        public Builder setAnalyticsEnabled(boolean value) { return this; }

        public Builder setAllowedTransports(String[] value) { return this; }

        public Builder setFcmSenderId(String value) { return this; }

        public Builder setNotificationChannel(String value) { return this; }

        public Builder setNotificationIcon(int value) { return this; }

        public Builder setNotificationLargeIcon(int value) { return this; }

        public AirshipConfigOptions build() {
            String appKey = inProduction ? productionAppKey : developmentAppKey;
            String appSecret = inProduction ? productionAppSecret : developmentAppSecret;
            if (appKey == null || appKey.isEmpty()) {
                throw new IllegalArgumentException("Missing app key");
            }
            if (appSecret == null || appSecret.isEmpty()) {
                throw new IllegalArgumentException("Missing app secret");
            }
            return new AirshipConfigOptions();
        }
    }
}
