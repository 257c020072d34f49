// Stand-in for the app's back-end servers: the state that they keep.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in back end's state (part of the stand-in for the app's servers): agents keyed by e-mail, tickets keyed by
 * requestID, and the back-office data file they start from. Lock the State object (synchronized) to read or change it.
 */
public class State {
    /** The sign-in stand-in's id token is this prefix + the account's e-mail. */
    public static final String TOKEN_PREFIX = "idtoken:";

    /** The back-office data file as loaded (services, plans, survey, reasons, ticker, required version ...). */
    public final JsonObject data;
    public final Map<String, Agent> agents = new LinkedHashMap<>();
    /** TicketDTO JSON as the app reads it, plus "assignedAgent" (e-mail or absent) and "rejectedBy" (e-mails). */
    public final Map<String, JsonObject> tickets = new LinkedHashMap<>();
    private int nextId = 1;

    public static class Agent {
        public final String email;
        /** The server id the app stores as user_id; the chat SDK's user is "a" + userRandID. */
        public final String userRandID;
        public String name;
        public String gcmId;
        /** new, incomplete, wrong, rejected, accepted or approved (the back office decides). */
        public String status = "new";
        /** The Profile JSON of POST /profile (location, languages, contact, bank fields, photos ...). */
        public JsonObject profile = new JsonObject();
        /** The back office's agent entry from the data file (empty when none). */
        public JsonObject entry = new JsonObject();
        /** Days the agent has set: "yyyy-MM-dd" -> {at10, at11}. */
        public final Map<String, boolean[]> calendar = new TreeMap<>();
        public LocalDate expiresOn;
        public JsonObject surveyAnswers;
        /** BlockedDTO JSON items still waiting for this agent's answer (blockers and pending refunds). */
        public final List<JsonObject> blockers = new ArrayList<>();
        /** The blocker answers (POST /blockerresponse bodies), in arrival order. */
        public final List<JsonObject> answers = new ArrayList<>();
        /** The data strings of POST /notiflog, in arrival order. */
        public final List<String> log = new ArrayList<>();

        Agent(String email, String userRandID) {
            this.email = email;
            this.userRandID = userRandID;
        }
    }

    State(JsonObject data) {
        this.data = data;
    }

    static State load(Path dataFile) throws IOException {
        State state = new State(JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject());
        for (JsonElement element : array(state.data, "agents")) {
            JsonObject entry = element.getAsJsonObject();
            String email = entry.get("email").getAsString();
            Agent agent = new Agent(email, entry.has("userRandID") ? entry.get("userRandID").getAsString() : idFor(email));
            state.agents.put(email, agent);
            agent.entry = entry;
            agent.name = entry.has("name") ? entry.get("name").getAsString() : null;
            agent.status = entry.has("status") ? entry.get("status").getAsString() : agent.status;
            if (entry.has("profile")) {
                agent.profile = entry.getAsJsonObject("profile").deepCopy();
            }
            if (entry.has("expiresInDays")) {
                agent.expiresOn = LocalDate.now().plusDays(entry.get("expiresInDays").getAsLong());
            }
            for (JsonElement blocker : array(entry, "blockers")) {
                agent.blockers.add(blocker.getAsJsonObject().deepCopy());
            }
        }
        for (JsonElement element : array(state.data, "tickets")) {
            JsonObject ticket = element.getAsJsonObject().deepCopy();
            if (ticket.has("travelInDays")) {
                ticket.addProperty("travelDate", LocalDate.now().plusDays(ticket.remove("travelInDays").getAsLong()).toString());
            }
            if (!ticket.has("createdOn")) {
                ticket.addProperty("createdOn", LocalDate.now().toString());
            }
            ticket.add("rejectedBy", new JsonArray());
            state.tickets.put(ticket.get("requestID").getAsString(), ticket);
        }
        return state;
    }

    /** One stable id per e-mail, longer than 5 characters. */
    private static String idFor(String email) {
        return String.format("%08x", email.hashCode());
    }

    /** The array under key, or an empty one. */
    public static JsonArray array(JsonObject object, String key) {
        return object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
    }

    /** The e-mail inside a sign-in stand-in id token, or null. */
    public static String emailOf(String token) {
        return token != null && token.startsWith(TOKEN_PREFIX) ? token.substring(TOKEN_PREFIX.length()) : null;
    }

    /** The agent the id token names, or null when the token is not one or the back end has no such agent. */
    public synchronized Agent agentByToken(String token) {
        String email = emailOf(token);
        return email == null ? null : agents.get(email);
    }

    public synchronized Agent agentById(String userRandID) {
        for (Agent agent : agents.values()) {
            if (agent.userRandID.equals(userRandID)) {
                return agent;
            }
        }
        return null;
    }

    /** The agent with this e-mail; created (status "new", a stable userRandID) when create is set and there is none. */
    public synchronized Agent agent(String email, boolean create) {
        Agent agent = agents.get(email);
        if (agent == null && create) {
            agent = new Agent(email, idFor(email));
            agents.put(email, agent);
        }
        return agent;
    }

    /** A new id for payments and the like, unique within this server. */
    public synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }
}
