/*
 * Background service that finds, connects and relays messages between nearby devices over Nearby
 * Connections, while reading friendships from a local Room database. On creation it opens the
 * database and starts advertising and discovering under the shared service ID. Every found device
 * is broadcast to the app's screens as DEVICE_FOUND, and devices stored as accepted friends are
 * connected and accepted automatically. Other incoming connections are broadcast as
 * NEW_CONNECTION_REQUEST and wait until a screen sends ACCEPT_CONNECTION back through
 * onStartCommand. Once a connection is accepted, byte payloads are decoded to text and broadcast
 * as NEW_MESSAGE. All callbacks share connectionsClient and friendDao, so onCreate must set both
 * before scanning starts, and onDestroy stops all Nearby activity.
 */
package com.example.offlinechatapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Room;

import com.example.offlinechatapp.database.AppDatabase;
import com.example.offlinechatapp.database.FriendDao;
import com.example.offlinechatapp.database.FriendEntity;
import com.example.offlinechatapp.utils.NearbyManager;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.ConnectionInfo;
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback;
import com.google.android.gms.nearby.connection.ConnectionResolution;
import com.google.android.gms.nearby.connection.ConnectionsClient;
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.PayloadCallback;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;

public class P2PService extends Service {
    private static final String TAG = "P2PService";
    private ConnectionsClient connectionsClient;
    private AppDatabase db;
    private FriendDao friendDao;
    /**
     * This name is both advertised and sent with connection requests, and it comes only from the
     * device model, so two phones of the same model show the same name.
     */
    private final String userNickname = "User_" + Build.MODEL;



    @Override
    public void onCreate() {
        super.onCreate();
        connectionsClient = Nearby.getConnectionsClient(this);
        // allowMainThreadQueries lets the callbacks below call friendDao synchronously without
        // Room rejecting queries on the main thread.
        db = Room.databaseBuilder(getApplicationContext(),
                        AppDatabase.class, "offline_chat_db")
                .allowMainThreadQueries()
                .build();
        friendDao = db.friendDao();

        // Called last, because the discovery and connection callbacks use connectionsClient and
        // friendDao as soon as scanning begins.
        startP2P();
    }




    /**
     * Advertising and discovery run at the same time with the same strategy, so this device can
     * both be found and find others. Results arrive later through the callbacks.
     */
    private void startP2P() {
        // 1. Empezar a anunciarnos (Advertise)
        connectionsClient.startAdvertising(
                userNickname, NearbyManager.SERVICE_ID, connectionLifecycleCallback, NearbyManager.getAdvertisingOptions());

        // 2. Empezar a buscar a otros (Discover)
        connectionsClient.startDiscovery(
                NearbyManager.SERVICE_ID, endpointDiscoveryCallback, NearbyManager.getDiscoveryOptions());

        Log.d(TAG, "P2P Service Started: Advertising and Discovering...");
    }

    // Callback para cuando encontramos un dispositivo cerca
    private final EndpointDiscoveryCallback endpointDiscoveryCallback = new EndpointDiscoveryCallback() {
        @Override
        public void onEndpointFound(@NonNull String endpointId, @NonNull DiscoveredEndpointInfo info) {
            Log.d(TAG, "Found nearby device: " + info.getEndpointName());

            // The friend lookup is keyed by the Nearby endpoint ID, the same key that
            // onConnectionInitiated checks.
            FriendEntity knownFriend = friendDao.getFriendById(endpointId);

            // Solo si son amigos confirmados, pedimos conexión automática
            if (knownFriend != null && knownFriend.isAccepted) {
                // Both ends then run onConnectionInitiated, and each one auto-accepts only if it
                // also has the other stored as an accepted friend.
                connectionsClient.requestConnection(userNickname, endpointId, connectionLifecycleCallback);
            }

            // Notificar a la interfaz que hay alguien nuevo (para mostrarlo en la lista de descubiertos)
            Intent intent = new Intent("DEVICE_FOUND").setPackage(getPackageName());
            intent.putExtra("endpointId", endpointId);
            intent.putExtra("name", info.getEndpointName());
            sendBroadcast(intent);
        }

        @Override
        public void onEndpointLost(@NonNull String endpointId) {
            Log.d(TAG, "Endpoint lost: " + endpointId);
        }
    };   // descubre los que estén transmitiendo SERVICE_ID


    // Manejador de la lógica de conexión con otros dispositivos
    private final ConnectionLifecycleCallback connectionLifecycleCallback = new ConnectionLifecycleCallback() {
        @Override
        public void onConnectionInitiated(@NonNull String endpointId, @NonNull ConnectionInfo connectionInfo) {
            Log.d(TAG, "Connection Initiated with: " + connectionInfo.getEndpointName());

            //  Consultar si somos amigos (Silence Mode)
            FriendEntity existingFriend = friendDao.getFriendById(endpointId);

            if (existingFriend != null && existingFriend.isAccepted) {
                // MODO SILENCIO: Ya eran amigos, aceptar automáticamente de forma invisible
                Log.d(TAG, "Known friend found. Auto-accepting...");
                // Passing payloadCallback here is what routes this endpoint's incoming messages to
                // onPayloadReceived.
                connectionsClient.acceptConnection(endpointId, payloadCallback);
            } else {
                // NUEVO USUARIO: Mostrar solicitud de conexión en la interfaz
                // Enviar Broadcast para que el usuario vea el diálogo
                Intent intent = new Intent("NEW_CONNECTION_REQUEST").setPackage(getPackageName());
                intent.putExtra("endpointId", endpointId);
                intent.putExtra("endpointName", connectionInfo.getEndpointName());
                sendBroadcast(intent);
            }
        }

        @Override
        public void onConnectionResult(@NonNull String endpointId, @NonNull ConnectionResolution result) {
            // Only the outcome is logged, and no set of connected endpoints is kept.
            if (result.getStatus().isSuccess()) {
                Log.d(TAG, "Connected successfully to " + endpointId);
            } else {
                Log.e(TAG, "Connection failed: " + result.getStatus().getStatusMessage());
            }
        }

        @Override
        public void onDisconnected(@NonNull String endpointId) {
            Log.d(TAG, "Disconnected from: " + endpointId);
        }
    };

    private final PayloadCallback payloadCallback = new PayloadCallback() {
        @Override
        public void onPayloadReceived(@NonNull String endpointId, @NonNull Payload payload) {
            // Only BYTES payloads are handled, so file and stream payloads are dropped without
            // notice.
            if (payload.getType() == Payload.Type.BYTES) {
                // The bytes are decoded with the platform default charset, so senders must encode
                // their text with the same charset.
                String receivedMessage = new String(payload.asBytes());
                Log.d(TAG, "Message received: " + receivedMessage);
                // Notificar a la interfaz que llegó un mensaje
                Intent intent = new Intent("NEW_MESSAGE").setPackage(getPackageName());
                intent.putExtra("senderId", endpointId);
                intent.putExtra("message", receivedMessage);
                sendBroadcast(intent);
            }
        }
        @Override
        public void onPayloadTransferUpdate(@NonNull String endpointId, @NonNull PayloadTransferUpdate update) {
        }
    };

    // From the screens: accept a connection, or ask a device to connect.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service. In that case action stays
        // null and neither branch runs.
        String action = intent == null ? null : intent.getAction();
        if ("ACCEPT_CONNECTION".equals(action)) {
            // The endpointId must belong to a pending connection, such as one announced through
            // NEW_CONNECTION_REQUEST.
            connectionsClient.acceptConnection(intent.getStringExtra("endpointId"), payloadCallback);
        } else if ("REQUEST_CONNECTION".equals(action)) {
            // This request goes through the same lifecycle callback, so if the peer is not a
            // stored accepted friend, this side also broadcasts NEW_CONNECTION_REQUEST and must
            // accept too.
            connectionsClient.requestConnection(userNickname, intent.getStringExtra("endpointId"),
                    connectionLifecycleCallback);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Nearby activity is stopped before the database is closed, because the callbacks read
        // friendDao.
        connectionsClient.stopAdvertising();
        connectionsClient.stopDiscovery();
        connectionsClient.stopAllEndpoints();
        db.close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
}
