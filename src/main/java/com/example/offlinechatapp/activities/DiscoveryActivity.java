/*
 * Searches for nearby devices with Nearby Connections, using the shared SERVICE_ID and discovery
 * options from NearbyManager. Each found endpoint is listed as a FriendEntity with isAccepted
 * false, reusing FriendAdapter, and lost endpoints are removed from that list. Tapping an entry
 * sends REQUEST_CONNECTION to P2PService with the endpoint id and closes this screen; the service
 * and the main screen handle the request and its answer. Discovery is started once, from onCreate.
 */
package com.example.offlinechatapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.offlinechatapp.R;
import com.example.offlinechatapp.adapter.FriendAdapter;
import com.example.offlinechatapp.database.FriendEntity;
import com.example.offlinechatapp.services.P2PService;
import com.example.offlinechatapp.utils.NearbyManager;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.ConnectionsClient;
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryActivity extends AppCompatActivity {
    private ConnectionsClient connectionsClient;
    private RecyclerView rvDiscovery;
    /**
     * Shared with the adapter and held only in memory; these entries are never written to the
     * database here.
     */
    private List<FriendEntity> discoveredUsers = new ArrayList<>();
    private FriendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery);

        connectionsClient = Nearby.getConnectionsClient(this);
        rvDiscovery = findViewById(R.id.rvDiscovery);
        rvDiscovery.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FriendAdapter(discoveredUsers);
        rvDiscovery.setAdapter(adapter);
        // A tap has P2PService ask the device to connect; the main screen shows the answer.
        adapter.setOnFriendClickListener(user -> {
            startService(new Intent(this, P2PService.class)
                    .setAction("REQUEST_CONNECTION").putExtra("endpointId", user.userId));
            finish();
        });

        startDiscovery();
    }

    private void startDiscovery() {
        connectionsClient.startDiscovery(
                NearbyManager.SERVICE_ID,
                endpointDiscoveryCallback,
                NearbyManager.getDiscoveryOptions()
        ).addOnSuccessListener(unused -> {
            // The toast appears only after the discovery start succeeds.
            Toast.makeText(this, "Searching...", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * A field initializer runs when the activity object is built, before onCreate, so the callback
     * already exists when startDiscovery passes it.
     */
    private final EndpointDiscoveryCallback endpointDiscoveryCallback = new EndpointDiscoveryCallback() {
        @Override
        public void onEndpointFound(@NonNull String endpointId, @NonNull DiscoveredEndpointInfo info) {
            // isAccepted false marks a device that has only been seen, unlike the true flag set
            // when a request is accepted.
            FriendEntity newUser = new FriendEntity(endpointId, info.getEndpointName(), false);
            discoveredUsers.add(newUser);
            adapter.notifyDataSetChanged();
        }
        @Override
        public void onEndpointLost(@NonNull String endpointId) {
            // Removes every entry with this endpoint id and leaves the list unchanged if none
            // match.
            discoveredUsers.removeIf(user -> user.userId.equals(endpointId));
            adapter.notifyDataSetChanged();
        }
    };
}
