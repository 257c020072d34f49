// Stand-in for Pusher's websocket (Pusher Channels, a hosted service that can't be had here).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for Pusher Channels' websocket (a hosted service that can't be had here), speaking the part of protocol 5
 * that pusher-java-client 1.8.2 uses: connection established, subscribe to a presence channel with an auth signed by
 * {@link #sign} (the chat service's auth endpoint signs, this side checks), subscription succeeded with the presence
 * data, member added / removed, events sent to every subscriber of a channel, ping / pong and unsubscribe.
 */
final class PusherSocket extends WebSocketServer implements AutoCloseable {
    private final byte[] secret = new byte[32];
    private final CountDownLatch started = new CountDownLatch(1);
    /** channel name -> subscribed connection -> its user_id */
    private final Map<String, Map<WebSocket, String>> channels = new HashMap<>();
    private int nextSocket = 1;

    PusherSocket(int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        // The secret is fresh random bytes on each run, so only auths made by sign in this process
        // pass; Pusher checks against the app's fixed secret.
        new SecureRandom().nextBytes(secret);
        setReuseAddr(true);
    }

    /** Starts listening and returns once the port is bound. */
    void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("the Pusher websocket did not start");
        }
    }

    /** The auth of a presence subscription: "key:" + HMAC-SHA256 of "socket_id:channel:channel_data". */
    String sign(String key, String socketId, String channel, String channelData) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        StringBuilder hex = new StringBuilder(key).append(':');
        for (byte b : mac.doFinal((socketId + ":" + channel + ":" + channelData).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Sends the event to every connection subscribed to the channel. */
    synchronized void trigger(String channel, String event, String data) {
        for (WebSocket connection : channels.getOrDefault(channel, new HashMap<>()).keySet()) {
            send(connection, event, channel, data);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public synchronized void onOpen(WebSocket connection, ClientHandshake handshake) {
        String socketId = (nextSocket++) + "." + System.nanoTime() % 1000000;
        connection.setAttachment(socketId);
        JsonObject data = new JsonObject();
        data.addProperty("socket_id", socketId);
        data.addProperty("activity_timeout", 120);
        send(connection, "pusher:connection_established", null, data.toString());
    }

    @Override
    public synchronized void onMessage(WebSocket connection, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        JsonElement data = message.get("data");
        JsonObject fields = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        switch (message.get("event").getAsString()) {
            case "pusher:ping":
                send(connection, "pusher:pong", null, "{}");
                break;
            case "pusher:subscribe":
                subscribe(connection, fields);
                break;
            case "pusher:unsubscribe":
                leave(connection, fields.get("channel").getAsString());
                break;
            // Other events, client- events included, are dropped without an answer; Pusher relays
            // client events on private and presence channels when the app enables them.
            default:
                break;
        }
    }

    private void subscribe(WebSocket connection, JsonObject fields) {
        String channel = fields.get("channel").getAsString();
        String channelData = fields.has("channel_data") ? fields.get("channel_data").getAsString() : null;
        String auth = fields.has("auth") ? fields.get("auth").getAsString() : "";
        try {
            // Every channel is handled as a presence channel here, so a subscription without
            // channel_data and a matching auth fails, whereas Pusher needs no auth for public
            // channels and no channel_data for private ones. The key before the colon is taken
            // from the auth itself, so any key passes; Pusher checks it against the app key.
            if (channelData == null || !auth.equals(sign(auth.split(":")[0], connection.getAttachment(), channel, channelData))) {
                error(connection, 4009, "Invalid signature for " + channel);
                return;
            }
        } catch (Exception e) {
            error(connection, 4009, String.valueOf(e));
            return;
        }
        String userId = JsonParser.parseString(channelData).getAsJsonObject().get("user_id").getAsString();
        Map<WebSocket, String> members = channels.computeIfAbsent(channel, name -> new LinkedHashMap<>());
        boolean joined = !members.containsValue(userId);
        members.put(connection, userId);
        JsonArray ids = new JsonArray();
        JsonObject hash = new JsonObject();
        for (String id : new LinkedHashSet<>(members.values())) {
            ids.add(id);
            // Every member's user_info is an empty object here and in member_added; Pusher passes
            // on the user_info that the channel_data carried.
            hash.add(id, new JsonObject());
        }
        JsonObject presence = new JsonObject();
        presence.add("ids", ids);
        presence.add("hash", hash);
        presence.addProperty("count", ids.size());
        JsonObject data = new JsonObject();
        data.add("presence", presence);
        send(connection, "pusher_internal:subscription_succeeded", channel, data.toString());
        if (joined) {
            memberEvent(channel, "pusher_internal:member_added", userId, connection);
        }
    }

    private void leave(WebSocket connection, String channel) {
        Map<WebSocket, String> members = channels.get(channel);
        String userId = members == null ? null : members.remove(connection);
        if (userId != null && !members.containsValue(userId)) {
            memberEvent(channel, "pusher_internal:member_removed", userId, connection);
        }
    }

    private void memberEvent(String channel, String event, String userId, WebSocket except) {
        JsonObject member = new JsonObject();
        member.addProperty("user_id", userId);
        member.add("user_info", new JsonObject());
        for (WebSocket other : channels.get(channel).keySet()) {
            if (other != except) {
                send(other, event, channel, member.toString());
            }
        }
    }

    private void error(WebSocket connection, int code, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("event", "pusher:error");
        JsonObject data = new JsonObject();
        data.addProperty("message", text);
        data.addProperty("code", code);
        message.add("data", data);
        connection.send(message.toString());
    }

    /** data is sent as a JSON string, as the client expects. */
    private static void send(WebSocket connection, String event, String channel, String data) {
        if (connection.isOpen()) {
            JsonObject message = new JsonObject();
            message.addProperty("event", event);
            if (channel != null) {
                message.addProperty("channel", channel);
            }
            message.addProperty("data", data);
            connection.send(message.toString());
        }
    }

    @Override
    public synchronized void onClose(WebSocket connection, int code, String reason, boolean remote) {
        for (String channel : channels.keySet()) {
            leave(connection, channel);
        }
    }

    @Override
    public void onError(WebSocket connection, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void close() throws InterruptedException {
        stop(1000);
    }
}
