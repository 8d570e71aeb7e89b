/*
 * Answers Socket.IO long-polling requests: one without sid opens a session, a POST feeds its
 * packets to receive, and a GET waits for that session's queued packets.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in server's Socket.IO side, on the same port as its HTTP paths: Engine.IO 4 over
 * long-polling (no upgrade offered) carrying Socket.IO 5 events. A chat or random room's members
 * join it, and a message notice sent to a room reaches every socket in it.
 */
final class Sockets {
    private static final char SEPARATOR = '\u001e';
    private static final int PING_INTERVAL = 25000;

    /** One connected client: what waits to be sent to it and the rooms it is in. */
    private static final class Session {
        final BlockingQueue<String> outgoing = new LinkedBlockingQueue<>();
        final Set<String> rooms = ConcurrentHashMap.newKeySet();
    }

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    void handle(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String sid = null;
        for (String pair : query.split("&")) {
            if (pair.startsWith("sid=")) sid = pair.substring(4);
        }
        String answer;
        if (sid == null) {
            sid = UUID.randomUUID().toString();
            sessions.put(sid, new Session());
            answer = "0{\"sid\":\"" + sid + "\",\"upgrades\":[],\"pingInterval\":" + PING_INTERVAL + ",\"pingTimeout\":60000,\"maxPayload\":1000000}";
        } else {
            Session session = sessions.get(sid);
            if (session == null) {
                send(exchange, 400, "{\"code\":1,\"message\":\"Session ID unknown\"}");
                return;
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                for (String packet : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split(String.valueOf(SEPARATOR))) {
                    receive(sid, session, packet);
                }
                answer = "ok";
            } else {
                answer = poll(session);
            }
        }
        send(exchange, 200, answer);
    }

    private static String poll(Session session) {
        try {
            String first = session.outgoing.poll(PING_INTERVAL, TimeUnit.MILLISECONDS);
            // A ping goes out only after a whole interval with nothing queued, and client pongs
            // are ignored, so sessions never expire, unlike an Engine.IO server, which pings on a
            // timer and closes sessions missing pingTimeout.
            if (first == null) return "2";
            List<String> packets = new ArrayList<>();
            packets.add(first);
            session.outgoing.drainTo(packets);
            return String.join(String.valueOf(SEPARATOR), packets);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "6";
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void receive(String sid, Session session, String packet) {
        // A 41 drops the whole session here, whereas in Socket.IO it leaves only that namespace.
        if (packet.equals("1") || packet.startsWith("41")) {
            sessions.remove(sid);
            session.outgoing.add("6");
        } else if (packet.startsWith("40")) {
            session.outgoing.add("40{\"sid\":\"" + sid + "\"}");
        } else if (packet.startsWith("42")) {
            JsonArray event = JsonParser.parseString(packet.substring(2)).getAsJsonArray();
            JsonObject data = event.size() > 1 && event.get(1).isJsonObject() ? event.get(1).getAsJsonObject() : new JsonObject();
            on(session, event.get(0).getAsString(), data);
        }
    }

    private void on(Session session, String event, JsonObject data) {
        switch (event) {
            case "joinChat":
            case "joinRandom": {
                String key = event.equals("joinChat") ? "chat_idx" : "random_idx";
                session.rooms.add(key + ":" + data.get(key).getAsString());
                emit(session, event, data);
                break;
            }
            case "leave":
                session.rooms.clear();
                break;
            case "sendMsg":
                toRoom("chat_idx", data, "toChatMessage");
                break;
            case "sendRandomMsg":
                toRoom("random_idx", data, "toRandomMessage");
                break;
            default:
                break;
        }
    }

    /** The notice {key: room} to every socket in the room, the sender's own too (its screen refreshes by it). */
    private void toRoom(String key, JsonObject data, String event) {
        JsonObject notice = new JsonObject();
        notice.add(key, data.get(key));
        String room = key + ":" + data.get(key).getAsString();
        for (Session session : sessions.values()) {
            if (session.rooms.contains(room)) emit(session, event, notice);
        }
    }

    private static void emit(Session session, String event, JsonElement data) {
        JsonArray packet = new JsonArray();
        packet.add(event);
        packet.add(data);
        session.outgoing.add("42" + packet);
    }

    /** Takes every socket out of its rooms (the server's rooms are being reset). */
    void leaveAll() {
        for (Session session : sessions.values()) session.rooms.clear();
    }
}
