// Stand-in for Nearby Connections: see ConnectionsClient.
package com.google.android.gms.nearby.connection;

/**
 * Carries only the endpoint name, unlike Nearby's, which also gives the service id.
 */
public final class DiscoveredEndpointInfo {
    private final String endpointName;

    public DiscoveredEndpointInfo(String endpointName) {
        this.endpointName = endpointName;
    }

    public String getEndpointName() {
        return endpointName;
    }
}
