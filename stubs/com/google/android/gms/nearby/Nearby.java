// Stand-in for Play services' Nearby, which is not served: see connection/ConnectionsClient.
package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.connection.ConnectionsClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class Nearby {
    /** The devices in range of each application, its own first. */
    private static final Map<Context, List<ConnectionsClient>> AIR = new WeakHashMap<>();

    public static synchronized ConnectionsClient getConnectionsClient(Context context) {
        List<ConnectionsClient> devices = AIR.computeIfAbsent(context.getApplicationContext(), app -> new ArrayList<>());
        return devices.isEmpty() ? new ConnectionsClient(devices) : devices.get(0);
    }

    /** The stand-in's own: one more device in range of the application's (a test's peer). */
    public static synchronized ConnectionsClient newDevice(Context context) {
        getConnectionsClient(context);
        return new ConnectionsClient(AIR.get(context.getApplicationContext()));
    }
}
