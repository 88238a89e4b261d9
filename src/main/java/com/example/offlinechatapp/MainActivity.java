/*
 * Shows the stored friends list, opens a chat when a friend is tapped, and opens the discovery
 * screen from the add button. It also starts P2PService and listens for that service's
 * "NEW_CONNECTION_REQUEST" broadcast. Each request is shown as a dialog; Accept saves the device
 * as an accepted friend, reloads the list, and sends ACCEPT_CONNECTION back to the service with
 * the same endpoint id. The list is read from Room in onCreate and again in every onResume, so
 * friends saved while another screen was open appear when the user returns here.
 */
package com.example.offlinechatapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.example.offlinechatapp.activities.ChatActivity;
import com.example.offlinechatapp.activities.DiscoveryActivity;
import com.example.offlinechatapp.adapter.FriendAdapter;
import com.example.offlinechatapp.database.AppDatabase;
import com.example.offlinechatapp.database.FriendDao;
import com.example.offlinechatapp.database.FriendEntity;
import com.example.offlinechatapp.services.P2PService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private RecyclerView rvFriends;
    private FriendAdapter adapter;
    /**
     * The adapter holds this same list object, so loadFriends clears and refills it in place;
     * assigning a new list would leave the adapter showing the old rows.
     */
    private List<FriendEntity> friendList = new ArrayList<>();
    private AppDatabase db;
    private FriendDao friendDao;

    // P2PService asks here whether to accept a device that is not a friend yet.
    private final BroadcastReceiver requestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String endpointId = intent.getStringExtra("endpointId");
            String endpointName = intent.getStringExtra("endpointName");
            new AlertDialog.Builder(MainActivity.this)
                    .setMessage(endpointName + " wants to connect")
                    .setPositiveButton("Accept", (dialog, which) -> {
                        // The insert uses REPLACE on userId, so accepting a device that is already
                        // stored overwrites its row instead of adding a second one.
                        friendDao.insertFriend(new FriendEntity(endpointId, endpointName, true));
                        loadFriends();
                        // The row is written and the list reloaded before the service is told to
                        // accept, so the new friend is already listed when the dialog closes.
                        startService(new Intent(MainActivity.this, P2PService.class)
                                .setAction("ACCEPT_CONNECTION").putExtra("endpointId", endpointId));
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // allowMainThreadQueries lets the DAO calls in this activity run synchronously on the UI
        // thread, and each reload reads the whole table.
        db = Room.databaseBuilder(getApplicationContext(),
                AppDatabase.class, "offline_chat_db").allowMainThreadQueries().build();
        friendDao = db.friendDao();

        rvFriends = findViewById(R.id.friendsRecyclerView);
        rvFriends.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FriendAdapter(friendList);
        rvFriends.setAdapter(adapter);

        adapter.setOnFriendClickListener(friend -> {
            Intent intent = new Intent(MainActivity.this, ChatActivity.class);
            // friend.userId holds the endpoint id that was saved when the request was accepted.
            intent.putExtra("ENDPOINT_ID", friend.userId);
            intent.putExtra("FRIEND_NAME", friend.userName);
            startActivity(intent);
        });

        FloatingActionButton fabAdd = findViewById(R.id.fab_add);
        fabAdd.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, DiscoveryActivity.class));
        });

        Intent serviceIntent = new Intent(this, P2PService.class);
        startService(serviceIntent);
        // Not exported, so only broadcasts sent from inside this app reach the receiver; it stays
        // registered from onCreate until onDestroy.
        ContextCompat.registerReceiver(this, requestReceiver, new IntentFilter("NEW_CONNECTION_REQUEST"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        loadFriends();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(requestReceiver);
        db.close();
        super.onDestroy();
    }

    /**
     * Replaces the list contents with every row in friends_table and redraws all items; an empty
     * table gives an empty list.
     */
    private void loadFriends() {
        friendList.clear();
        friendList.addAll(friendDao.getAllFriends());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch onCreate and onResume both run, so the list is loaded twice.
        loadFriends();
    }
}
