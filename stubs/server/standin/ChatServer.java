package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Stand-in for the chat app's server (the real one can't be had): every HTTP path the app calls,
 * over plain HTTP on 127.0.0.1, answering {"result", "message", "data"} from its own in-memory state,
 * seeded from chat-data.json beside this file. The offerwall's ad server (AdRoutes) answers on the
 * same port under /ap/.
 */
public class ChatServer {
    private static ChatServer shared;

    private final HttpServer http;
    private final Map<String, Function<Request, Object>> routes = new HashMap<>();
    private final Random random = new Random();
    final Map<String, Map<String, String>> members = new LinkedHashMap<>();
    final Map<String, List<String[]>> photos = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final java.util.Set<String> orders = new java.util.HashSet<>();
    final Map<String, ChatRoutes.Room> rooms = new LinkedHashMap<>();
    final Map<String, RandomRoutes.RandomRoom> randomRooms = new LinkedHashMap<>();
    final List<String> reports = new ArrayList<>();
    final java.util.Set<String> blocks = new java.util.LinkedHashSet<>();
    final List<String> itemClicks = new ArrayList<>();
    final Map<String, Integer> requests = new HashMap<>();
    JsonObject data;
    int nextId;
    private AdRoutes ad;
    private final Sockets sockets = new Sockets();

    /** One request: its path and its form or multipart fields and files. */
    public static class Request {
        public final String path;
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, byte[]> uploads = new HashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String get(String key) {
            return fields.getOrDefault(key, "");
        }
    }

    /** The server every test and the start command share, started once on an ephemeral port. */
    public static synchronized ChatServer shared() throws IOException {
        if (shared == null) shared = new ChatServer(0);
        return shared;
    }

    private ChatServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "chat-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::handle);
        MemberRoutes.register(this);
        ChatRoutes.register(this);
        RandomRoutes.register(this);
        ad = AdRoutes.register(this);
        ad.reset();
        http.start();
    }

    /** scheme://host:port of this server, the value of the app's "chat.server" setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Back to the state of the data file. */
    public synchronized void reset() throws IOException {
        try (InputStream in = ChatServer.class.getResourceAsStream("chat-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        members.clear();
        photos.clear();
        files.clear();
        smsCodes.clear();
        orders.clear();
        rooms.clear();
        randomRooms.clear();
        reports.clear();
        blocks.clear();
        itemClicks.clear();
        requests.clear();
        // Ids keep counting across resets, as a real server never hands one out twice.
        nextId = Math.max(nextId, 100);
        if (ad != null) ad.reset();
        sockets.leaveAll();
        files.put("nophoto.png", png(new Color(0xB0BEC5)));
        for (JsonElement element : data.getAsJsonArray("members")) {
            Map<String, String> member = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) member.put(e.getKey(), e.getValue().getAsString());
            }
            member.put("modified_date", String.valueOf(System.currentTimeMillis() / 1000));
            members.put(member.get("idx"), member);
            List<String[]> list = new ArrayList<>();
            for (JsonElement name : element.getAsJsonObject().getAsJsonArray("photos")) {
                files.put(name.getAsString(), png(new Color(random.nextInt(0xFFFFFF))));
                list.add(new String[]{nextId(), name.getAsString(), "1"});
            }
            photos.put(member.get("idx"), list);
        }
    }

    void route(String path, Function<Request, Object> handler) {
        routes.put(path, handler);
    }

    synchronized String nextId() {
        return String.valueOf(nextId++);
    }

    /** The app version the server announces (new_version/get). */
    public synchronized void setVersion(String version) {
        data.addProperty("version", version);
    }

    /** A copy of a member's fields, or null. */
    public synchronized Map<String, String> member(String idx) {
        Map<String, String> member = members.get(idx);
        return member == null ? null : new LinkedHashMap<>(member);
    }

    public synchronized Map<String, String> memberByNickname(String nickname) {
        for (Map<String, String> member : members.values()) {
            if (member.get("nickname").equals(nickname)) return new LinkedHashMap<>(member);
        }
        return null;
    }

    /** Whether the member has completed the offerwall campaign on the ad server. */
    public synchronized boolean campaignCompleted(String idx, String campaignKey) {
        return ad.isCompleted(idx, campaignKey);
    }

    /** The last SMS code issued to a phone number, as the member would read it off the message. */
    public synchronized String smsCode(String phone) {
        String kept = smsCodes.get(phone);
        return kept == null ? null : kept.substring(kept.indexOf(':') + 1);
    }

    void addPoints(Map<String, String> member, int points) {
        member.put("item", String.valueOf(Integer.parseInt(member.get("item")) + points));
    }

    /** The member's fields as get_member_for_idx answers them: points as item, photos 1 to 4. */
    Map<String, String> profile(Map<String, String> m) {
        Map<String, String> data = new LinkedHashMap<>();
        for (String key : new String[]{"idx", "nickname", "age", "gender", "area", "my_story", "modified_date", "item"}) data.put(key, m.get(key));
        List<String[]> list = photos.get(m.get("idx"));
        data.put("image_count", String.valueOf(list.size()));
        for (int i = 1; i <= 4; i++) {
            String[] photo = i <= list.size() ? list.get(i - 1) : null;
            data.put("member_image" + i, photo == null ? "" : fileUrl(photo[1]));
            data.put("image_idx" + i, photo == null ? "" : photo[0]);
            data.put("image_idx" + i + "_accept", photo == null ? "" : photo[2]);
        }
        return data;
    }

    /** The member's photos' ids, in order. */
    public synchronized List<String> photoIds(String idx) {
        List<String> ids = new ArrayList<>();
        for (String[] photo : photos.getOrDefault(idx, new ArrayList<>())) ids.add(photo[0]);
        return ids;
    }

    /** The URL of the member's first photo, or "". */
    String firstPhoto(String idx) {
        List<String[]> list = photos.get(idx);
        return list == null || list.isEmpty() ? "" : fileUrl(list.get(0)[1]);
    }

    /** The rooms both members are in, by idx. */
    public synchronized List<String> roomsBetween(String a, String b) {
        List<String> found = new ArrayList<>();
        for (ChatRoutes.Room room : rooms.values()) {
            if (room.has(a) && room.has(b)) found.add(room.idx);
        }
        return found;
    }

    /** A room's messages as "sender:text" (images as "sender:[image URL]"), oldest first. */
    public synchronized List<String> messages(String roomIdx) {
        List<String> out = new ArrayList<>();
        for (ChatRoutes.Message m : rooms.get(roomIdx).messages) out.add(m.sender + ":" + ("1".equals(m.type) ? "[" + m.image + "]" : m.text));
        return out;
    }

    /** The member's random rooms they are in, as "idx:member1:member2". */
    public synchronized List<String> randomRoomsOf(String member) {
        List<String> found = new ArrayList<>();
        for (RandomRoutes.RandomRoom room : randomRooms.values()) {
            if (room.has(member)) found.add(room.idx + ":" + room.member1 + ":" + room.member2);
        }
        return found;
    }

    /** A random room's messages as "sender:text", oldest first. */
    public synchronized List<String> randomMessages(String roomIdx) {
        return RandomRoutes.messages(randomRooms.get(roomIdx));
    }

    /** Reports as "from>to:type:reason" and blocks as "from>to". */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<String> blocks() {
        return new ArrayList<>(blocks);
    }

    /** How many requests a path has answered since the last reset. */
    public synchronized int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    /** The item buttons a member pressed in the store, as "idx:item". */
    public synchronized List<String> itemClicks() {
        return new ArrayList<>(itemClicks);
    }

    static JsonObject envelope(boolean result, String message, Object data) {
        JsonObject out = new JsonObject();
        out.addProperty("result", result);
        out.addProperty("message", message);
        out.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return out;
    }

    static JsonObject ok(Object data) {
        return envelope(true, "", data);
    }

    static JsonObject fail(String message) {
        return envelope(false, message, new JsonObject());
    }

    String fileUrl(String name) {
        return url() + "/files/" + name;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        if (path.startsWith("/socket.io/")) {
            sockets.handle(exchange);
            return;
        }
        try {
            if (path.startsWith("/files/") || path.equals("/nophoto.png")) {
                synchronized (this) {
                    body = files.get(path.substring(path.lastIndexOf('/') + 1));
                }
                type = "image/png";
                if (body == null) {
                    code = 404;
                    body = new byte[0];
                }
            } else {
                Request request = new Request(path.replaceFirst("^/(api/)?", ""));
                parseQuery(exchange.getRequestURI().getRawQuery(), request.fields);
                byte[] raw = exchange.getRequestBody().readAllBytes();
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    Multipart.parse(raw, contentType, request);
                } else if (contentType != null && contentType.startsWith("application/json")) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                        request.fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                } else {
                    parseQuery(new String(raw, StandardCharsets.UTF_8), request.fields);
                }
                Function<Request, Object> handler = routes.get(request.path);
                if (handler == null) {
                    code = 404;
                    body = fail("no such path").toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    Object answer;
                    synchronized (this) {
                        requests.merge(request.path, 1, Integer::sum);
                        answer = handler.apply(request);
                    }
                    body = answer.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            body = fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] png(Color color) {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
