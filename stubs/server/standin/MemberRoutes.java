package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The stand-in server's member paths: version, login, info texts, sign-up and SMS authentication. */
final class MemberRoutes {
    private MemberRoutes() { }

    /**
     * A bare array of the members after the since key (ascending), at most page of them, filtered
     * by sex, area and age ("" or "0": any), without the asking member, banned members and those the
     * asking member blocked.
     */
    private static Object list(ChatServer s, ChatServer.Request r, boolean withPhoto) {
        long since = Long.parseLong(r.get("since"));
        int page = Integer.parseInt(r.get("page"));
        String me = r.get("member_idx");
        JsonArray out = new JsonArray();
        for (Map<String, String> m : s.members.values()) {
            if (out.size() >= page) break;
            int age = Integer.parseInt(m.get("age"));
            if (key(m) <= since || m.get("idx").equals(me) || !m.get("ban").equals("0") || s.blocks.contains(me + ">" + m.get("idx"))
                    || !any(r.get("talk_sex")) && !r.get("talk_sex").equals(m.get("gender"))
                    || !any(r.get("talk_area")) && !r.get("talk_area").equals(m.get("area"))
                    || !any(r.get("talk_age_min")) && age < Integer.parseInt(r.get("talk_age_min"))
                    || !any(r.get("talk_age_max")) && age > Integer.parseInt(r.get("talk_age_max"))
                    || withPhoto && s.firstPhoto(m.get("idx")).isEmpty()) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", key(m));
            for (String field : new String[]{"idx", "nickname", "age", "gender", "area", "my_story"}) row.addProperty(field, m.get(field));
            row.addProperty("member_image1", s.firstPhoto(m.get("idx")));
            out.add(row);
        }
        return out;
    }

    /** The list's paging key: members are listed in the order they joined. */
    private static long key(Map<String, String> member) {
        return Long.parseLong(member.get("idx")) + 1;
    }

    private static boolean any(String filter) {
        return filter.isEmpty() || filter.equals("0");
    }

    static void register(ChatServer s) {
        s.route("new_version/get", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("version", s.data.get("version").getAsString());
            return ChatServer.ok(data);
        });
        s.route("new_member/login", r -> {
            for (Map<String, String> m : s.members.values()) {
                if (m.get("uuid").equals(r.get("uuid"))) {
                    m.put("phone_key", r.get("phone_key"));
                    Map<String, String> data = new LinkedHashMap<>();
                    for (String key : new String[]{"idx", "uuid", "ban", "ban_reason", "auth"}) data.put(key, m.get(key));
                    return ChatServer.ok(data);
                }
            }
            return ChatServer.fail("가입되지 않은 회원입니다.");
        });
        s.route("new_member/get_info", r -> {
            JsonArray data = new JsonArray();
            if (s.data.getAsJsonObject("infos").has(r.get("type"))) {
                JsonObject text = new JsonObject();
                text.addProperty("text", s.data.getAsJsonObject("infos").get(r.get("type")).getAsString());
                data.add(text);
            }
            return ChatServer.ok(data);
        });
        s.route("new_member/post_join", r -> {
            String nickname = r.get("nickname").trim();
            if (nickname.isEmpty()) return ChatServer.fail("닉네임을 입력해주세요.");
            for (Map<String, String> m : s.members.values()) {
                if (m.get("nickname").equals(nickname)) return ChatServer.fail("이미 사용중인 닉네임입니다.");
                if (m.get("uuid").equals(r.get("uuid"))) return ChatServer.fail("이미 가입된 기기입니다.");
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("idx", s.nextId());
            for (String key : new String[]{"uuid", "gender", "age", "area", "device", "version", "phone_key", "use_push"}) m.put(key, r.get(key));
            m.put("nickname", nickname);
            m.put("my_story", "");
            m.put("item", "0");
            m.put("auth", "0");
            m.put("ban", "0");
            m.put("ban_reason", "");
            m.put("modified_date", String.valueOf(System.currentTimeMillis() / 1000));
            s.members.put(m.get("idx"), m);
            s.photos.put(m.get("idx"), new java.util.ArrayList<>());
            return ChatServer.envelope(true, "가입되었습니다.", new JsonObject());
        });
        s.route("new_member/get_list", r -> list(s, r, false));
        s.route("new_member/get_list_photo", r -> list(s, r, true));
        s.route("new_member/get_member_for_idx", r -> {
            Map<String, String> m = s.members.get(r.get("idx"));
            return m == null ? ChatServer.fail("회원 정보가 없습니다.") : ChatServer.ok(s.profile(m));
        });
        s.route("new_member/post_item_click", r -> {
            s.itemClicks.add(r.get("member_idx") + ":" + r.get("item"));
            return ChatServer.ok(new JsonObject());
        });
        s.route("new_member/post_purchase", r -> {
            Map<String, String> m = s.members.get(r.get("member_idx"));
            if (m == null) return ChatServer.fail("회원 정보가 없습니다.");
            if (!s.orders.add(r.get("order_id"))) return ChatServer.fail("이미 처리된 주문입니다.");
            String product = com.google.gson.JsonParser.parseString(r.get("purchase_data")).getAsJsonObject().get("productId").getAsString();
            s.addPoints(m, s.data.getAsJsonObject("products").get(product).getAsInt());
            return ChatServer.ok(new JsonObject());
        });
        s.route("new_member/put", r -> {
            Map<String, String> m = s.members.get(r.get("member_idx"));
            String nickname = r.get("nickname").trim();
            if (m == null) return ChatServer.fail("회원 정보가 없습니다.");
            if (nickname.isEmpty()) return ChatServer.fail("닉네임을 입력해주세요.");
            for (Map<String, String> other : s.members.values()) {
                if (other != m && other.get("nickname").equals(nickname)) return ChatServer.fail("이미 사용중인 닉네임입니다.");
            }
            m.put("nickname", nickname);
            m.put("age", r.get("age"));
            m.put("area", r.get("area"));
            m.put("my_story", r.get("my_story"));
            m.put("modified_date", String.valueOf(System.currentTimeMillis() / 1000));
            return ChatServer.envelope(true, "수정되었습니다.", new JsonObject());
        });
        s.route("new_member/post_member_image", r -> {
            java.util.List<String[]> photos = s.photos.get(r.get("member_idx"));
            byte[] image = r.uploads.get("image");
            if (photos == null || image == null || image.length == 0) return ChatServer.fail("이미지가 없습니다.");
            if (photos.size() >= 4) return ChatServer.fail("사진은 4장까지 등록할 수 있습니다.");
            String idx = s.nextId();
            s.files.put(idx + ".png", image);
            photos.add(new String[]{idx, idx + ".png", "1"});
            return ChatServer.ok(new JsonObject());
        });
        s.route("new_member/delete_image", r -> {
            java.util.List<String[]> photos = s.photos.get(r.get("member_idx"));
            if (photos == null || !photos.removeIf(p -> p[0].equals(r.get("image_idx")))) return ChatServer.fail("사진이 없습니다.");
            return ChatServer.ok(new JsonObject());
        });
        s.route("new_member/out", r -> {
            if (s.members.remove(r.get("idx")) == null) return ChatServer.fail("회원 정보가 없습니다.");
            s.photos.remove(r.get("idx"));
            return ChatServer.ok(new JsonObject());
        });
        s.route("new_member/sms_auth_check", r -> {
            if (!s.members.containsKey(r.get("member_idx"))) return ChatServer.fail("회원 정보가 없습니다.");
            if (!r.get("sms_phone").matches("[0-9-]{9,13}")) return ChatServer.fail("휴대폰 번호를 확인해주세요.");
            String code = String.format("%06d", new java.util.Random().nextInt(1_000_000));
            s.smsCodes.put(r.get("sms_phone"), r.get("member_idx") + ":" + code);
            return ChatServer.envelope(true, "true", new JsonObject());
        });
        s.route("new_member/sms_auth", r -> {
            String kept = s.smsCodes.get(r.get("sms_phone"));
            if (kept == null || !kept.equals(r.get("member_idx") + ":" + r.get("auth_code"))) {
                return ChatServer.fail("인증번호가 일치하지 않습니다.");
            }
            s.smsCodes.remove(r.get("sms_phone"));
            Map<String, String> m = s.members.get(r.get("member_idx"));
            m.put("auth", "1");
            m.put("phone", r.get("sms_phone"));
            return ChatServer.envelope(true, "인증되었습니다.", new JsonObject());
        });
    }
}
