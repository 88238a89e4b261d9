// Stand-in for Nearby Connections: see ConnectionsClient.
package com.google.android.gms.nearby.connection;

public final class AdvertisingOptions {
    public static final class Builder {
        /**
         * Ignores the strategy, unlike Nearby Connections.
         */
        public Builder setStrategy(Strategy strategy) {
            return this;
        }

        public AdvertisingOptions build() {
            return new AdvertisingOptions();
        }
    }
}
