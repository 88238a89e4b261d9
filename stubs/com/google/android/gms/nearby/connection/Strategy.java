// Stand-in for Nearby Connections: see ConnectionsClient.
package com.google.android.gms.nearby.connection;

public final class Strategy {
    public static final Strategy P2P_CLUSTER = new Strategy();
}
