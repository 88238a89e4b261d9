/*
 * Holds the Nearby settings that advertising and discovery must share. Devices only find each
 * other when both use this service ID and the P2P_CLUSTER strategy.
 */
package com.example.offlinechatapp.utils;

import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.Strategy;

    public class NearbyManager {
        // Nombre de paquete como ID de servicio
        public static final String SERVICE_ID = "com.example.offlinechatapp.SERVICE_ID";

        // Estrategia P2P_CLUSTER: permite conexiones de M a N
        public static final Strategy STRATEGY = Strategy.P2P_CLUSTER;

        /**
         * Each call builds a new options object, and both builders use STRATEGY so advertising and
         * discovery stay in step.
         */
        public static AdvertisingOptions getAdvertisingOptions() {
            return new AdvertisingOptions.Builder().setStrategy(STRATEGY).build();
        }

        public static DiscoveryOptions getDiscoveryOptions() {
            return new DiscoveryOptions.Builder().setStrategy(STRATEGY).build();
        }
    }
