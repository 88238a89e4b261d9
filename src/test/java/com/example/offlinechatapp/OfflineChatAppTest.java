/*
 * Runs the app's activities and P2PService under Robolectric against a real Room database and Peer
 * objects. Each Peer is one more ConnectionsClient in range of the application, so connections and
 * payloads pass between it and the app's own client in-process. Nearby callbacks, payloads and
 * broadcasts are posted to the main looper, so a test must call idle(), directly or through
 * rows(), before asserting on what they change.
 */
package com.example.offlinechatapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.example.offlinechatapp.activities.ChatActivity;
import com.example.offlinechatapp.activities.DiscoveryActivity;
import com.example.offlinechatapp.database.AppDatabase;
import com.example.offlinechatapp.database.FriendDao;
import com.example.offlinechatapp.database.FriendEntity;
import com.example.offlinechatapp.services.P2PService;
import com.example.offlinechatapp.utils.NearbyManager;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.ConnectionInfo;
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback;
import com.google.android.gms.nearby.connection.ConnectionResolution;
import com.google.android.gms.nearby.connection.ConnectionsClient;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.PayloadCallback;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** One test a job; the other phones come from the Nearby stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OfflineChatAppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * allowMainThreadQueries is needed because Robolectric runs the test on the main thread, where
     * Room otherwise refuses queries.
     */
    private final FriendDao dao = Room.databaseBuilder(app, AppDatabase.class, "offline_chat_db")
            .allowMainThreadQueries().build().friendDao();

    /** Another phone: it accepts every connection and keeps the text it receives. */
    private class Peer extends ConnectionLifecycleCallback {
        /**
         * newDevice first makes sure the application's own client exists, so even a Peer built
         * before any activity or service never takes index 0, the app's endpoint.
         */
        final ConnectionsClient device = Nearby.newDevice(app);
        final String id = device.getEndpointId();
        final List<String> received = new ArrayList<>();

        Peer(String name, String serviceId) {
            // Advertising starts at construction. Only discoverers looking for the same serviceId
            // find this peer, though any device may still connect to it by id.
            device.startAdvertising(name, serviceId, this, NearbyManager.getAdvertisingOptions());
        }

        Peer friend() {
            // Always saved as accepted and named Ana, whatever name the peer advertised; idle()
            // lets the app react before the caller sends.
            dao.insertFriend(new FriendEntity(id, "Ana", true));
            idle();
            return this;
        }

        boolean send(String text) {
            String to = Nearby.getConnectionsClient(app).getEndpointId();
            // The Task is already complete, so this is true only if both sides had accepted at
            // call time; delivery itself is posted and needs idle().
            return device.sendPayload(to, Payload.fromBytes(text.getBytes())).isSuccessful();
        }

        @Override
        public void onConnectionInitiated(String endpointId, ConnectionInfo info) {
            // Every request is accepted, and each received payload is decoded with the default
            // charset and kept in arrival order.
            device.acceptConnection(endpointId, new PayloadCallback() {
                @Override
                public void onPayloadReceived(String endpointId, Payload payload) {
                    received.add(new String(payload.asBytes()));
                }

                @Override
                public void onPayloadTransferUpdate(String endpointId, PayloadTransferUpdate update) {
                }
            });
        }

        @Override
        public void onConnectionResult(String endpointId, ConnectionResolution result) {
        }

        @Override
        public void onDisconnected(String endpointId) {
        }
    }

    private static void idle() {
        // Runs every task posted to the main looper so far, including tasks those tasks post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of textViewId in each row that has one, once the main thread is idle. */
    private static List<String> rows(Activity activity, int listId, int textViewId) {
        idle();
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // getChildCount covers only attached rows, and rows lacking textViewId are skipped; that
        // is how sent and received texts are told apart.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textViewId);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    private Intent lastBroadcast(String action) {
        Intent last = null;
        // Broadcasts pile up for the whole test, so the last matching one wins; the result is null
        // when none was sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) last = intent;
        }
        return last;
    }

    /** Also the README's start command: the app as it starts, its screen saved as target/screen.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records started services but does not run them, so the intent MainActivity
        // started is handed to a service built here.
        Robolectric.buildService(P2PService.class, shadowOf(main).getNextStartedService()).create();
        assertEquals(List.of(), rows(main, R.id.friendsRecyclerView, R.id.tvFriendName));
        View screen = main.getWindow().getDecorView();
        // NATIVE graphics mode is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; this throws if target does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void friendsListShowsSavedFriendsAndOpensTheirScreens() {
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        dao.insertFriend(new FriendEntity("A1", "Ana", true));
        dao.insertFriend(new FriendEntity("B2", "Bob", false));
        // A second row with id B2; the list below is expected to show Bea, not Bob.
        dao.insertFriend(new FriendEntity("B2", "Bea", true));
        assertNull(dao.getFriendById("C3"));
        // The saved rows are expected to appear only after the activity resumes again.
        controller.pause().resume();
        assertEquals(List.of("Ana", "Bea"), rows(main, R.id.friendsRecyclerView, R.id.tvFriendName));

        ((RecyclerView) main.findViewById(R.id.friendsRecyclerView)).getChildAt(1).performClick();
        // Clicking row 1 (Bea) is expected to start ChatActivity with B2 and Bea as its extras.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("B2", chat.getStringExtra("ENDPOINT_ID"));
        assertEquals("Bea", chat.getStringExtra("FRIEND_NAME"));
        main.findViewById(R.id.fab_add).performClick();
        assertEquals(DiscoveryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serviceConnectsFriendsQuietlyBroadcastsTheRestAndDiscoveryListsTheServiceId() {
        var service = Robolectric.buildService(P2PService.class).create();
        // Ana advertises the app's SERVICE_ID and is a saved friend, so her send must succeed
        // without any connection request being broadcast.
        Peer ana = new Peer("Ana", NearbyManager.SERVICE_ID).friend();
        assertTrue(ana.send("hello"));
        idle();
        assertEquals(ana.id, lastBroadcast("NEW_MESSAGE").getStringExtra("senderId"));
        assertEquals("hello", lastBroadcast("NEW_MESSAGE").getStringExtra("message"));
        // The broadcast is limited to this app's package.
        assertEquals(app.getPackageName(), lastBroadcast("NEW_MESSAGE").getPackage());
        assertNull(lastBroadcast("NEW_CONNECTION_REQUEST"));

        // Eve advertises another service id, so discovery below never lists her, but she can still
        // request a connection by the app's endpoint id.
        Peer eve = new Peer("Eve", "another.SERVICE_ID");
        eve.device.requestConnection("Eve", Nearby.getConnectionsClient(app).getEndpointId(), eve);
        idle();
        assertEquals(eve.id, lastBroadcast("NEW_CONNECTION_REQUEST").getStringExtra("endpointId"));
        assertEquals("Eve", lastBroadcast("NEW_CONNECTION_REQUEST").getStringExtra("endpointName"));
        // Eve is not a friend: the request is broadcast and nothing is accepted yet, so sending
        // fails.
        assertFalse(eve.send("let me in"));

        // Bob matches the service id but is not a friend; discovery lists Ana and Bob in the order
        // their clients were created.
        new Peer("Bob", NearbyManager.SERVICE_ID);
        service.destroy();
        Activity discovery = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
        assertEquals(List.of("Ana", "Bob"), rows(discovery, R.id.rvDiscovery, R.id.tvFriendName));
        assertEquals("Searching...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatSendsToTheFriendAndShowsOnlyItsMessages() {
        Robolectric.buildService(P2PService.class).create();
        Peer ana = new Peer("Ana", NearbyManager.SERVICE_ID).friend();
        Activity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("ENDPOINT_ID", ana.id).putExtra("FRIEND_NAME", "Ana")).setup().get();
        assertEquals("Ana", ((TextView) chat.findViewById(R.id.titleText)).getText().toString());
        TextView field = chat.findViewById(R.id.etMessage);
        // A blank entry is skipped, the next one is sent trimmed, and the field is empty after the
        // last send.
        for (String text : new String[] {"   ", "  hi Ana ", "how are you?"}) {
            field.setText(text);
            chat.findViewById(R.id.btnSend).performClick();
        }
        assertEquals("", field.getText().toString());
        ana.send("fine");
        ana.send("and you?");
        // ChatActivity must ignore this broadcast because its senderId is not Ana's.
        app.sendBroadcast(new Intent("NEW_MESSAGE").putExtra("senderId", "ZZZZ").putExtra("message", "spam"));

        // rows() idles first, which delivers both payloads and all the broadcasts before the list
        // is read.
        assertEquals(List.of("hi Ana", "how are you?"), rows(chat, R.id.rvMessages, R.id.tvMessageSent));
        assertEquals(List.of("hi Ana", "how are you?"), ana.received);
        assertEquals(List.of("fine", "and you?"), rows(chat, R.id.rvMessages, R.id.tvMessageReceived));
    }

    @Test
    public void friendRequestIsAnsweredOnTheMainScreen() {
        // Bob advertises before MainActivity exists and is the only peer discovery can list, so
        // row 0 is his.
        Peer bob = new Peer("Bob", NearbyManager.SERVICE_ID);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        var service = Robolectric.buildService(P2PService.class,
                shadowOf(main).getNextStartedService()).create();
        // The request is declined first and then accepted, with a fresh DiscoveryActivity each
        // time.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            Activity discovery = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
            rows(discovery, R.id.rvDiscovery, R.id.tvFriendName);
            ((RecyclerView) discovery.findViewById(R.id.rvDiscovery)).getChildAt(0).performClick();
            // Tapping the row starts P2PService with an intent, which Robolectric only records, so
            // it is delivered here by hand.
            service.withIntent(shadowOf(discovery).getNextStartedService()).startCommand(0, 2);
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            // Even after Accept, sending fails until the service receives the intent MainActivity
            // starts next, which is delivered after the loop.
            assertFalse(bob.send("hi?"));
            // Only an accepted request is expected to add Bob to the friends list.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? List.of("Bob") : List.of(),
                    rows(main, R.id.friendsRecyclerView, R.id.tvFriendName));
        }
        // Once this last intent reaches the service, Bob's send is expected to succeed.
        service.withIntent(shadowOf(main).getNextStartedService()).startCommand(0, 3);
        assertTrue(bob.send("hi, friend"));
    }
}
