// Stand-in for the app's back-end servers: the chat service of the chat SDK.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the chat service of the chat SDK (com.fenneria.pusherchatsdk: the endpoints of retrofit.INetwork and
 * the Pusher channel-auth endpoint that assets/pusher_config.json names), which can't be had here. Channels, their
 * members and messages are state, kept as JSON under "chat" in {@link State#data}:
 * {"quickresponses": {"agent": [..], "user": [..], "admin": [..]}, "channels": [{"channel_id", "channel_display_name",
 * "type": "cc" | "ticket" | "train", "members": [chat user ids], "muted": [..], "data": {TicketMini} (optional),
 * "messages": [..]}]}. A sent message is stored and goes to the channel's subscribers over {@link PusherSocket}.
 * Every service agent serves every customer-care channel. An accepted ticket's channel (its "channel_id") is opened on
 * first use, for the assigned agent and the ticket's customer, who is chat user "u" + requestID here.
 */
public final class ChatBackend {
    /** The Pusher app key, auth_key in assets/pusher_config.json. */
    private static final String APP_KEY = "tatkalnow-chat";
    private static final String PREFIX = "presence-";
    /** The ticket fields a ticket channel shows as its mini ticket. */
    private static final String[] TICKET_MINI = {"requestID", "source", "destination", "travelDate", "checkInDate",
            "checkOutDate", "travelQuota", "travelClass", "status", "serviceID", "createdOn", "isPremium", "passengersCount"};

    private final State state;
    private final PusherSocket socket;

    private ChatBackend(State state, PusherSocket socket) {
        this.state = state;
        this.socket = socket;
    }

    /** Serves the chat endpoints on http and starts the websocket on wsPort; closing the result stops the websocket. */
    public static AutoCloseable attach(HttpServer http, State state, int wsPort) throws Exception {
        ChatBackend chat = new ChatBackend(state, new PusherSocket(wsPort));
        StubServer.route(http, "/quickresponses", r -> chat.quickResponses(r.query.get("type")));
        StubServer.route(http, "/chatchannelinfo", r -> chat.channelInfo(r.query.get("channel_id")));
        StubServer.route(http, "/messages", r -> r.method.equals("POST") ? chat.send(r.body) : chat.history(r.query.get("channel_id")));
        StubServer.route(http, "/customerservice", r -> chat.customerCare(r.query.get("user_id"), r.query.get("user_id")));
        StubServer.route(http, "/agentcustomerservice", r -> chat.agentCustomerCare(r.query.get("user_id")));
        StubServer.route(http, "/customerchannels", r -> chat.customerChannels(r.string("user_randid")));
        StubServer.route(http, "/getusertrainchannels", r -> chat.trainChannels(r.string("user_id")));
        StubServer.route(http, "/gettrainchatchannel", r -> chat.trainChannel(r.string("user_id"), r.string("train_number")));
        StubServer.route(http, "/mutetrainchannel", r -> chat.mute(r.string("user_id"), r.string("channel_id"), r.body.get("muted").getAsBoolean()));
        http.createContext("/pusher/auth", chat::auth);
        for (JsonElement channel : chat.channels()) {
            if ("cc".equals(string(channel.getAsJsonObject(), "type"))) {
                chat.addServiceAgents(channel.getAsJsonObject());
            }
        }
        chat.socket.startAndWait();
        return chat.socket;
    }

    private JsonArray channels() {
        if (!state.data.has("chat")) {
            state.data.add("chat", new JsonObject());
        }
        return array(state.data.getAsJsonObject("chat"), "channels");
    }

    /** The channel with this id ("presence-" or not); a ticket's channel is opened on first use. */
    private JsonObject channel(String id) {
        id = id == null ? "" : id.replace(PREFIX, "");
        for (JsonElement channel : channels()) {
            if (id.equals(string(channel.getAsJsonObject(), "channel_id"))) {
                return channel.getAsJsonObject();
            }
        }
        for (JsonObject ticket : state.tickets.values()) {
            State.Agent agent = ticket.has("assignedAgent") ? state.agent(string(ticket, "assignedAgent"), false) : null;
            if (id.equals(string(ticket, "channel_id")) && agent != null) {
                JsonObject mini = new JsonObject();
                for (String key : TICKET_MINI) {
                    if (ticket.has(key)) {
                        mini.add(key, ticket.get(key));
                    }
                }
                JsonObject channel = newChannel(id, "Ticket " + string(ticket, "requestID"), "ticket", "a" + agent.userRandID);
                array(channel, "members").add("u" + string(ticket, "requestID"));
                channel.add("data", mini);
                return channel;
            }
        }
        return null;
    }

    private JsonObject newChannel(String id, String displayName, String type, String member) {
        JsonObject channel = new JsonObject();
        channel.addProperty("channel_id", id);
        channel.addProperty("channel_display_name", displayName);
        channel.addProperty("type", type);
        array(channel, "members").add(member);
        channels().add(channel);
        return channel;
    }

    private void addServiceAgents(JsonObject channel) {
        for (State.Agent agent : state.agents.values()) {
            if (isServiceAgent(agent) && !isMember(channel, "a" + agent.userRandID)) {
                array(channel, "members").add("a" + agent.userRandID);
            }
        }
    }

    private static boolean isServiceAgent(State.Agent agent) {
        return agent != null && agent.entry.has("serviceAgent") && agent.entry.get("serviceAgent").getAsBoolean();
    }

    private static boolean isMember(JsonObject channel, String userId) {
        return array(channel, "members").contains(new JsonPrimitive(String.valueOf(userId)));
    }

    private Object quickResponses(String type) {
        synchronized (state) {
            JsonObject chat = state.data.getAsJsonObject("chat");
            JsonObject responses = chat == null || !chat.has("quickresponses") ? new JsonObject() : chat.getAsJsonObject("quickresponses");
            return responses.has(String.valueOf(type)) ? responses.get(type).deepCopy() : new JsonArray();
        }
    }

    private Object channelInfo(String id) {
        synchronized (state) {
            JsonObject channel = channel(id);
            JsonObject info = result("isSuccess", channel != null);
            if (channel != null) {
                info.addProperty("channel_name", PREFIX + string(channel, "channel_id"));
                info.addProperty("channel_display_name", string(channel, "channel_display_name"));
                info.addProperty("channel_id", string(channel, "channel_id"));
                info.add("members", array(channel, "members").deepCopy());
                info.addProperty("data", channel.has("data") ? channel.get("data").toString() : "");
            }
            return info;
        }
    }

    private Object history(String id) {
        synchronized (state) {
            JsonObject channel = channel(id);
            JsonObject history = result("isSuccess", channel != null);
            history.add("messages", channel == null ? new JsonArray() : array(channel, "messages").deepCopy());
            return history;
        }
    }

    /** Stores the message and sends it as "new_message" to the channel's subscribers; only members may post text. */
    private Object send(JsonObject body) {
        JsonObject message = new JsonObject();
        synchronized (state) {
            JsonObject channel = channel(string(body, "channel_id"));
            String text = string(body, "msg");
            if (channel == null || !isMember(channel, string(body, "senderID")) || text == null || text.trim().isEmpty()) {
                return result("success", false);
            }
            message.addProperty("msgID", state.newId("msg"));
            message.addProperty("msg_type", string(body, "msg_type"));
            message.addProperty("sender", string(body, "senderID"));
            if (body.has("senderName")) {
                message.add("senderName", body.get("senderName"));
            }
            message.addProperty("channel_id", string(channel, "channel_id"));
            message.addProperty("message", text);
            message.addProperty("timestamp", System.currentTimeMillis());
            array(channel, "messages").add(message);
        }
        socket.trigger(PREFIX + string(message, "channel_id"), "new_message", message.toString());
        return result("success", true);
    }

    /** The customer-care channel of a chat user (made on first use): the user and every service agent. */
    private Object customerCare(String userId, String name) {
        synchronized (state) {
            JsonObject channel = channel("cc-" + userId);
            if (channel == null) {
                channel = newChannel("cc-" + userId, "CC-" + name, "cc", userId);
                addServiceAgents(channel);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("channel_id", string(channel, "channel_id"));
            answer.addProperty("agentRandId", array(channel, "members").size() > 1 ? array(channel, "members").get(1).getAsString().substring(1) : "");
            return answer;
        }
    }

    private Object agentCustomerCare(String userRandID) {
        State.Agent agent = state.agentById(userRandID);
        return customerCare("a" + userRandID, agent == null || agent.name == null ? userRandID : agent.name);
    }

    /** The customer-care channels the agent is a member of. */
    private Object customerChannels(String userRandID) {
        synchronized (state) {
            JsonArray list = new JsonArray();
            for (JsonElement element : channels()) {
                JsonObject channel = element.getAsJsonObject();
                if ("cc".equals(string(channel, "type")) && isMember(channel, "a" + userRandID)) {
                    JsonObject details = new JsonObject();
                    details.addProperty("channel_id", string(channel, "channel_id"));
                    details.addProperty("channel_display_name", string(channel, "channel_display_name"));
                    list.add(details);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("channels", list);
            answer.addProperty("service_agent", isServiceAgent(state.agentById(userRandID)));
            answer.addProperty("cursor", "");
            return answer;
        }
    }

    private Object trainChannels(String userId) {
        synchronized (state) {
            JsonArray list = new JsonArray();
            for (JsonElement element : channels()) {
                if ("train".equals(string(element.getAsJsonObject(), "type")) && isMember(element.getAsJsonObject(), userId)) {
                    list.add(trainAnswer(element.getAsJsonObject(), userId));
                }
            }
            JsonObject answer = result("isSuccess", true);
            answer.addProperty("more", false);
            answer.addProperty("next_cursor", "");
            answer.add("channels", list);
            return answer;
        }
    }

    /** Joins the user to the train's group chat (made on first use). */
    private Object trainChannel(String userId, String trainNumber) {
        synchronized (state) {
            JsonObject channel = channel("train-" + trainNumber);
            if (channel == null) {
                channel = newChannel("train-" + trainNumber, "Train " + trainNumber, "train", userId);
            } else if (!isMember(channel, userId)) {
                array(channel, "members").add(userId);
            }
            return trainAnswer(channel, userId);
        }
    }

    private Object mute(String userId, String channelId, boolean muted) {
        synchronized (state) {
            JsonObject channel = channel(channelId);
            if (channel == null) {
                return result("isSuccess", false);
            }
            array(channel, "muted").remove(new JsonPrimitive(userId));
            if (muted) {
                array(channel, "muted").add(userId);
            }
            return trainAnswer(channel, userId);
        }
    }

    private static JsonObject trainAnswer(JsonObject channel, String userId) {
        JsonObject answer = result("isSuccess", true);
        answer.addProperty("channel_id", string(channel, "channel_id"));
        answer.addProperty("channel_name", string(channel, "channel_display_name"));
        answer.addProperty("muted", array(channel, "muted").contains(new JsonPrimitive(String.valueOf(userId))));
        return answer;
    }

    /** Pusher channel auth (form: channel_name, socket_id, user_id): members of the channel only. */
    private void auth(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        JsonObject answer = new JsonObject();
        int status = 403;
        try {
            synchronized (state) {
                JsonObject channel = channel(form.get("channel_name"));
                if (channel != null && isMember(channel, form.get("user_id"))) {
                    JsonObject channelData = new JsonObject();
                    channelData.addProperty("user_id", form.get("user_id"));
                    channelData.add("user_info", new JsonObject());
                    // Signed with the socket's random per-run secret rather than a Pusher app
                    // secret, so this auth is accepted only by this PusherSocket.
                    answer.addProperty("auth", socket.sign(APP_KEY, form.get("socket_id"), form.get("channel_name"), channelData.toString()));
                    answer.addProperty("channel_data", channelData.toString());
                    status = 200;
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject result(String flag, boolean value) {
        JsonObject result = new JsonObject();
        result.addProperty(flag, value);
        result.addProperty("comment", value ? "" : "No such channel or not allowed");
        return result;
    }

    private static JsonArray array(JsonObject object, String key) {
        if (!object.has(key)) {
            object.add(key, new JsonArray());
        }
        return object.getAsJsonArray(key);
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
