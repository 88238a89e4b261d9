/*
 * Shows one chat and sends to it over Nearby Connections. onCreate reads the friend's endpoint id
 * and name from the Intent, wires the send button to sendPayload, and registers a receiver for
 * NEW_MESSAGE broadcasts. Sent and received lines both pass through addMessage into the list
 * MessageAdapter displays. The receiver registered in onCreate is removed in onDestroy.
 */
package com.example.offlinechatapp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.offlinechatapp.R;
import com.example.offlinechatapp.adapter.MessageAdapter;
import com.example.offlinechatapp.models.Message;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.Payload;

import java.util.ArrayList;
import java.util.List;

/** Chats with one friend (ENDPOINT_ID); messages are kept in memory only. */
public class ChatActivity extends AppCompatActivity {
    /**
     * Read once in onCreate; it is both the sendPayload target and the sender id that incoming
     * broadcasts must match.
     */
    private String endpointId;
    /**
     * MessageAdapter holds this very list, so rows appear only by adding here and then notifying
     * the adapter.
     */
    private final List<Message> messages = new ArrayList<>();
    private MessageAdapter adapter;

    // P2PService broadcasts every received message; only this friend's are shown here.
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Messages whose senderId is another endpoint are dropped; a NEW_MESSAGE from ZZZZ
            // never reaches this chat.
            if (endpointId.equals(intent.getStringExtra("senderId"))) {
                addMessage(new Message(intent.getStringExtra("message"), false));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        endpointId = getIntent().getStringExtra("ENDPOINT_ID");
        TextView titleText = findViewById(R.id.titleText);
        titleText.setText(getIntent().getStringExtra("FRIEND_NAME"));

        RecyclerView rvMessages = findViewById(R.id.rvMessages);
        rvMessages.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(messages);
        rvMessages.setAdapter(adapter);

        EditText etMessage = findViewById(R.id.etMessage);
        findViewById(R.id.btnSend).setOnClickListener(v -> {
            // Trimmed before the empty check: "   " becomes "", so it is neither sent nor cleared,
            // while "  hi Ana " is sent as "hi Ana".
            String text = etMessage.getText().toString().trim();
            if (text.isEmpty()) {
                return;
            }
            Nearby.getConnectionsClient(this).sendPayload(endpointId,
                    Payload.fromBytes(text.getBytes()));
            // The text is shown as sent as soon as sendPayload is called; its returned Task is not
            // waited on.
            addMessage(new Message(text, true));
            etMessage.setText("");
        });

        // RECEIVER_NOT_EXPORTED keeps other apps' NEW_MESSAGE broadcasts out.
        ContextCompat.registerReceiver(this, messageReceiver, new IntentFilter("NEW_MESSAGE"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void addMessage(Message message) {
        messages.add(message);
        // The new message is always last, so only that index is announced.
        adapter.notifyItemInserted(messages.size() - 1);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }
}
