package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's random chat: a member waiting in a room of their own until another member
 * looking for their kind ("0" anyone, "1" a man, "2" a woman) joins it, then the two rooms' messages.
 */
final class RandomRoutes {

    /** A random room: its opener (member 1), the member who joined ("0" while waiting), and what the opener looks for. */
    static final class RandomRoom {
        final String idx;
        final String member1;
        final String type;
        String member2 = "0";
        final Set<String> left = new HashSet<>();
        final List<ChatRoutes.Message> messages = new ArrayList<>();

        RandomRoom(String idx, String member1, String type) {
            this.idx = idx;
            this.member1 = member1;
            this.type = type;
        }

        boolean has(String member) {
            return (member1.equals(member) || member2.equals(member)) && !left.contains(member);
        }

        String allJoin() {
            return member2.equals("0") ? "0" : "1";
        }
    }

    private RandomRoutes() { }

    /** The member's newest room they have not left, or null. */
    private static RandomRoom current(ChatServer s, String member) {
        RandomRoom found = null;
        for (RandomRoom room : s.randomRooms.values()) {
            if (room.has(member)) found = room;
        }
        return found;
    }

    private static boolean wanted(ChatServer s, String type, String member) {
        return type.equals("0") || type.isEmpty() || type.equals(s.members.get(member).get("gender"));
    }

    static void register(ChatServer s) {
        s.route("new_random_chat/chat_count", r -> {
            int count = 0;
            for (RandomRoom room : s.randomRooms.values()) {
                if (room.has(r.get("member_idx"))) count++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("chat_count", String.valueOf(count));
            return ChatServer.ok(data);
        });
        s.route("new_random_chat/chat_info", r -> {
            RandomRoom room = current(s, r.get("member_idx"));
            if (room == null) return ChatServer.fail("대화방이 없습니다.");
            JsonObject data = new JsonObject();
            data.addProperty("idx", room.idx);
            data.addProperty("all_join", room.allJoin());
            return ChatServer.ok(data);
        });
        s.route("new_random_chat/find_chat", r -> {
            String me = r.get("member_idx");
            if (!s.members.containsKey(me)) return ChatServer.fail("회원 정보가 없습니다.");
            JsonObject data = new JsonObject();
            for (RandomRoom room : s.randomRooms.values()) {
                if (room.member2.equals("0") && !room.member1.equals(me) && room.has(room.member1)
                        && wanted(s, r.get("type"), room.member1) && wanted(s, room.type, me)) {
                    room.member2 = me;
                    data.addProperty("idx", room.idx);
                    return ChatServer.envelope(true, "join", data);
                }
            }
            return ChatServer.envelope(true, "wait", data);
        });
        s.route("new_random_chat/create_room", r -> {
            String me = r.get("member_idx");
            RandomRoom room = current(s, me);
            if (room == null || !room.member2.equals("0")) {
                room = new RandomRoom(s.nextId(), me, r.get("type"));
                s.randomRooms.put(room.idx, room);
            }
            JsonObject data = new JsonObject();
            data.addProperty("idx", room.idx);
            return ChatServer.ok(data);
        });
        s.route("new_random_chat/find_my_chat", r -> {
            RandomRoom room = current(s, r.get("member_idx"));
            JsonObject data = new JsonObject();
            data.addProperty("idx", room == null ? "false" : room.idx);
            data.addProperty("member_idx_1", room == null ? "0" : room.member1);
            data.addProperty("member_idx_2", room == null ? "0" : room.member2);
            data.addProperty("all_join", room == null ? "0" : room.allJoin());
            return ChatServer.ok(data);
        });
        s.route("new_random_chat/room_out", r -> {
            RandomRoom room = s.randomRooms.get(r.get("random_idx"));
            if (room == null) return ChatServer.fail("대화방이 없습니다.");
            room.left.add(r.get("member_idx"));
            return ChatServer.ok(new JsonObject());
        });
        s.route("new_random_chat/read_message", r -> {
            RandomRoom room = s.randomRooms.get(r.get("random_idx"));
            String member = r.get("member_idx");
            if (room == null || !room.has(member)) return ChatServer.fail("대화방이 없습니다.");
            JsonArray list = new JsonArray();
            for (ChatRoutes.Message m : room.messages) {
                m.readBy.add(member);
                JsonObject row = new JsonObject();
                row.addProperty("idx", m.idx);
                row.addProperty("random_idx", room.idx);
                row.addProperty("message", m.text);
                row.addProperty("read_yn", m.readBy.size() > 1 ? "Y" : "N");
                row.addProperty("created", m.created);
                row.addProperty("rooms_member_idx_1", room.member1);
                row.addProperty("rooms_member_idx_2", room.member2);
                row.addProperty("type", m.type);
                row.addProperty("message_image", m.image);
                row.addProperty("img_idx", m.image.isEmpty() ? "" : m.image.replaceAll(".*/(\\d+)\\.png$", "$1"));
                row.addProperty("member_idx_1", m.sender);
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ChatServer.ok(data);
        });
        s.route("new_random_chat/send_chat", r -> {
            RandomRoom room = s.randomRooms.get(r.get("random_idx"));
            String sender = r.get("member_idx_1");
            if (room == null || !room.has(sender)) return ChatServer.fail("대화방이 없습니다.");
            room.messages.add(ChatRoutes.Message.of(s, r, sender, URLDecoder.decode(r.get("message"), StandardCharsets.UTF_8)));
            return ChatServer.ok(new JsonObject());
        });
    }

    /** A room's messages as "sender:text", oldest first. */
    static List<String> messages(RandomRoom room) {
        List<String> out = new ArrayList<>();
        for (ChatRoutes.Message m : room.messages) out.add(m.sender + ":" + m.text);
        return out;
    }
}
