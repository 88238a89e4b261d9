// Stand-in for Play services' Nearby Connections (not served; needs a phone's radios): each client is
// a device of this process, and callbacks come on the main thread, as Play services delivers them.
package com.google.android.gms.nearby.connection;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectionsClient {
    private final List<ConnectionsClient> air;
    private final String endpointId;
    private String advertisedName;
    private String advertisedServiceId;
    private ConnectionLifecycleCallback advertisingCallback;
    private final Map<EndpointDiscoveryCallback, String> discoveries = new HashMap<>();
    /** This side's callback of each requested connection, and its payload callback once accepted, by peer. */
    private final Map<String, ConnectionLifecycleCallback> connections = new HashMap<>();
    private final Map<String, PayloadCallback> accepted = new HashMap<>();

    /** A new device, joining those in range (air). */
    public ConnectionsClient(List<ConnectionsClient> air) {
        this.air = air;
        endpointId = String.format("%04X", air.size());
        air.add(this);
    }

    /** The stand-in's own: this device's endpoint id. */
    public String getEndpointId() {
        return endpointId;
    }

    public Task<Void> startAdvertising(String name, String serviceId, ConnectionLifecycleCallback callback,
                                       AdvertisingOptions options) {
        // A second call silently replaces the name, service id and callback, and the options'
        // strategy is ignored. Nearby Connections instead fails a second call as already
        // advertising, and honours the strategy.
        advertisedName = name;
        advertisedServiceId = serviceId;
        advertisingCallback = callback;
        for (ConnectionsClient device : air) {
            device.discoveries.forEach((found, id) -> device.reveal(this, found, id));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback callback, DiscoveryOptions options) {
        // DiscoveryOptions is ignored here, unlike Nearby Connections, which uses its strategy.
        discoveries.put(callback, serviceId);
        for (ConnectionsClient device : air) {
            reveal(device, callback, serviceId);
        }
        return Tasks.forResult(null);
    }

    private void reveal(ConnectionsClient advertiser, EndpointDiscoveryCallback callback, String serviceId) {
        if (advertiser != this && serviceId.equals(advertiser.advertisedServiceId)) {
            DiscoveredEndpointInfo info = new DiscoveredEndpointInfo(advertiser.advertisedName);
            post(() -> callback.onEndpointFound(advertiser.endpointId, info));
        }
    }

    public void stopAdvertising() {
        advertisedServiceId = null;
        advertisingCallback = null;
    }

    public void stopDiscovery() {
        discoveries.clear();
    }

    /**
     * Requesting an existing connection again resets both sides' acceptance here; Nearby
     * Connections fails such a request as already connected.
     */
    public Task<Void> requestConnection(String name, String endpointId, ConnectionLifecycleCallback callback) {
        ConnectionsClient peer = find(endpointId);
        if (peer == null || peer == this || peer.advertisingCallback == null) {
            return failed("Unknown endpoint " + endpointId);
        }
        ConnectionLifecycleCallback theirs = peer.advertisingCallback;
        connections.put(endpointId, callback);
        peer.connections.put(this.endpointId, theirs);
        accepted.remove(endpointId);
        peer.accepted.remove(this.endpointId);
        ConnectionInfo info = new ConnectionInfo(peer.advertisedName);
        post(() -> callback.onConnectionInitiated(endpointId, info));
        post(() -> theirs.onConnectionInitiated(this.endpointId, new ConnectionInfo(name)));
        return Tasks.forResult(null);
    }

    public Task<Void> acceptConnection(String endpointId, PayloadCallback payloadCallback) {
        ConnectionLifecycleCallback callback = connections.get(endpointId);
        if (callback == null) {
            return failed("No connection pending with " + endpointId);
        }
        accepted.put(endpointId, payloadCallback);
        ConnectionsClient peer = connected(endpointId);
        if (peer != null) {
            ConnectionResolution result = new ConnectionResolution(Status.RESULT_SUCCESS);
            post(() -> callback.onConnectionResult(endpointId, result));
            post(() -> peer.connections.get(this.endpointId).onConnectionResult(this.endpointId, result));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> sendPayload(String endpointId, Payload payload) {
        ConnectionsClient peer = connected(endpointId);
        if (peer == null) {
            return failed("Not connected to " + endpointId);
        }
        PayloadCallback receiver = peer.accepted.get(this.endpointId);
        // Only onPayloadReceived is posted; Nearby Connections also reports
        // onPayloadTransferUpdate progress to sender and receiver.
        post(() -> receiver.onPayloadReceived(this.endpointId, payload));
        return Tasks.forResult(null);
    }

    public void stopAllEndpoints() {
        for (String peerId : connections.keySet()) {
            ConnectionsClient peer = find(peerId);
            if (connected(peerId) != null) {
                ConnectionLifecycleCallback theirs = peer.connections.get(endpointId);
                post(() -> theirs.onDisconnected(endpointId));
            }
            peer.connections.remove(endpointId);
            peer.accepted.remove(endpointId);
        }
        connections.clear();
        accepted.clear();
    }

    /** The peer, when both sides accepted the connection with endpointId; else null. */
    private ConnectionsClient connected(String endpointId) {
        ConnectionsClient peer = find(endpointId);
        return accepted.containsKey(endpointId) && peer.accepted.containsKey(this.endpointId) ? peer : null;
    }

    private ConnectionsClient find(String endpointId) {
        for (ConnectionsClient device : air) {
            if (device.endpointId.equals(endpointId)) return device;
        }
        return null;
    }

    private static Task<Void> failed(String message) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, message)));
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
