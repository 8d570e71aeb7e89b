package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's 1:1 chat paths and the member actions around them: rooms between two
 * members with their messages and read state, uploaded chat images, leaving, reports, blocks and
 * the points a first message spends.
 */
final class ChatRoutes {
    static final int MESSAGE_POINTS = 50;

    /** A room between its opener ("me") and the other member ("you"). */
    static final class Room {
        final String idx;
        final String me;
        final String you;
        final Set<String> left = new HashSet<>();
        final List<Message> messages = new ArrayList<>();
        long modified;

        Room(String idx, String me, String you) {
            this.idx = idx;
            this.me = me;
            this.you = you;
        }

        boolean has(String member) {
            return (me.equals(member) || you.equals(member)) && !left.contains(member);
        }
    }

    static final class Message {
        int idx;
        String sender;
        String text;
        String type;
        String image;
        String created;
        final Set<String> readBy = new HashSet<>();

        /** A message the sender sent now: a text, or (type "1") the uploaded image img_idx names. */
        static Message of(ChatServer s, ChatServer.Request r, String sender, String text) {
            Message m = new Message();
            m.idx = Integer.parseInt(s.nextId());
            m.sender = sender;
            m.text = text;
            m.type = r.fields.getOrDefault("type", "0");
            m.image = "1".equals(m.type) ? s.fileUrl(r.get("img_idx") + ".png") : "";
            m.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            m.readBy.add(sender);
            return m;
        }
    }

    private ChatRoutes() { }

    static void register(ChatServer s) {
        s.route("new_chat/chat_use_count", r -> {
            int count = 0;
            for (Room room : s.rooms.values()) {
                if (room.has(r.get("member_idx")) && room.has(r.get("you_idx"))) count++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("COUNT", String.valueOf(count));
            return ChatServer.ok(data);
        });
        s.route("new_chat/send_chat", r -> {
            Room room;
            String sender;
            String text;
            if (r.fields.containsKey("chat_idx")) {
                room = s.rooms.get(r.get("chat_idx"));
                sender = r.get("me_idx");
                if (room == null || !room.has(sender)) return ChatServer.fail("대화방이 없습니다.");
                text = URLDecoder.decode(r.get("message"), StandardCharsets.UTF_8);
            } else {
                sender = r.get("me_idx");
                if (!s.members.containsKey(sender) || !s.members.containsKey(r.get("you_idx"))) return ChatServer.fail("회원 정보가 없습니다.");
                room = new Room(s.nextId(), sender, r.get("you_idx"));
                s.rooms.put(room.idx, room);
                text = r.get("message");
            }
            room.messages.add(Message.of(s, r, sender, text));
            room.modified = System.currentTimeMillis();
            JsonObject data = new JsonObject();
            data.addProperty("chat_idx", room.idx);
            return ChatServer.ok(data);
        });
        s.route("new_chat/chat_list_renew", r -> {
            String member = r.get("member_idx");
            List<Room> mine = new ArrayList<>();
            for (Room room : s.rooms.values()) {
                if (room.has(member)) mine.add(room);
            }
            mine.sort((a, b) -> Long.compare(b.modified, a.modified));
            int offset = r.get("page").isEmpty() ? 0 : Integer.parseInt(r.get("page"));
            JsonArray data = new JsonArray();
            for (Room room : mine.subList(Math.min(offset, mine.size()), Math.min(offset + 50, mine.size()))) {
                Message last = room.messages.isEmpty() ? null : room.messages.get(room.messages.size() - 1);
                int unread = 0;
                for (Message m : room.messages) {
                    if (!m.readBy.contains(member)) unread++;
                }
                JsonObject row = new JsonObject();
                row.addProperty("idx", room.idx);
                row.addProperty("me_idx", room.me);
                row.addProperty("me_nickname", s.members.containsKey(room.me) ? s.members.get(room.me).get("nickname") : "");
                row.addProperty("me_member_image", s.firstPhoto(room.me));
                row.addProperty("you_nickname", s.members.containsKey(room.you) ? s.members.get(room.you).get("nickname") : "");
                row.addProperty("you_member_image", s.firstPhoto(room.you));
                row.addProperty("modified", last == null ? "" : last.created);
                row.addProperty("message", last == null ? "" : "1".equals(last.type) ? "사진" : last.text);
                row.addProperty("message_count", String.valueOf(unread));
                data.add(row);
            }
            return ChatServer.ok(data);
        });
        s.route("new_chat/read_message", r -> {
            Room room = s.rooms.get(r.get("chat_idx"));
            String member = r.get("member_idx");
            if (room == null || !room.has(member)) return ChatServer.fail("대화방이 없습니다.");
            int limit = r.get("limit").isEmpty() ? 10 : Integer.parseInt(r.get("limit"));
            JsonArray list = new JsonArray();
            for (Message m : room.messages.subList(Math.max(0, room.messages.size() - limit), room.messages.size())) {
                m.readBy.add(member);
                JsonObject row = new JsonObject();
                row.addProperty("idx", m.idx);
                row.addProperty("chat_idx", room.idx);
                row.addProperty("message", m.text);
                row.addProperty("read_yn", m.readBy.size() > 1 ? "Y" : "N");
                row.addProperty("created", m.created);
                row.addProperty("me_idx", m.sender);
                side(s, row, "rooms_me_", room, room.me);
                side(s, row, "rooms_you_", room, room.you);
                row.addProperty("type", m.type);
                row.addProperty("message_image", m.image);
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ChatServer.ok(data);
        });
        s.route("new_chat/post_send_image", r -> {
            byte[] image = r.uploads.get("image");
            if (image == null || image.length == 0) return ChatServer.fail("이미지가 없습니다.");
            String idx = s.nextId();
            s.files.put(idx + ".png", image);
            JsonObject data = new JsonObject();
            data.addProperty("idx", idx);
            return ChatServer.ok(data);
        });
        s.route("new_chat/room_out", r -> {
            Room room = s.rooms.get(r.get("chat_idx"));
            if (room == null) return ChatServer.fail("대화방이 없습니다.");
            room.left.add(r.get("member_idx"));
            return ChatServer.ok(new JsonObject());
        });
        s.route("new_member/put_item", r -> {
            Map<String, String> m = s.members.get(r.get("member_idx"));
            if (m == null || Integer.parseInt(m.get("item")) < MESSAGE_POINTS) return ChatServer.fail("포인트가 부족합니다.");
            s.addPoints(m, -MESSAGE_POINTS);
            return ChatServer.ok(new JsonObject());
        });
        s.route("new_member/post_report", r -> {
            s.reports.add(r.get("delivery_member_idx") + ">" + r.get("member_idx") + ":" + r.get("report_type") + ":" + r.get("comment"));
            return ChatServer.ok(new JsonObject());
        });
        s.route("new_member/post_block", r -> {
            s.blocks.add(r.get("delivery_member_idx") + ">" + r.get("member_idx"));
            return ChatServer.ok(new JsonObject());
        });
    }

    private static void side(ChatServer s, JsonObject row, String prefix, Room room, String member) {
        Map<String, String> m = s.members.get(member);
        row.addProperty(prefix + "idx", member);
        row.addProperty(prefix + "nickname", m == null ? "" : m.get("nickname"));
        row.addProperty(prefix + "image", s.firstPhoto(member));
        row.addProperty(prefix + "status", m == null || room.left.contains(member) ? "0" : "1");
    }
}
