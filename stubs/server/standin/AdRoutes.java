package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the offerwall's ad server (it can't be had): campaigns from ad-data.json, each
 * member's (usn's) participation, and the check / join / complete requests with their Auth tokens
 * round-tripping, and the landing address a visit campaign sends the browser to. A completed campaign
 * credits its reward to the member on the chat server.
 */
final class AdRoutes {
    private final ChatServer chat;
    private JsonObject data;
    /** Every Auth token handed out: token -> {usn, campaign key}. */
    private final Map<String, String[]> tokens = new HashMap<>();
    private final Set<String> joined = new HashSet<>();
    private final Set<String> completed = new HashSet<>();

    private AdRoutes(ChatServer chat) {
        this.chat = chat;
    }

    static AdRoutes register(ChatServer s) {
        AdRoutes ad = new AdRoutes(s);
        s.route("ap/v1/sdk/media/campaignlist", ad::list);
        s.route("ap/v1/sdk/media/checkcampaign", ad::check);
        s.route("ap/v1/sdk/media/joincampaign", ad::join);
        s.route("ap/v1/common/conversion/completeinstallcampaign", ad::completeInstall);
        s.route("landing", ad::visit);
        return ad;
    }

    void reset() throws IOException {
        try (InputStream in = AdRoutes.class.getResourceAsStream("ad-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        tokens.clear();
        joined.clear();
        completed.clear();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("completed").entrySet()) {
            for (JsonElement key : e.getValue().getAsJsonArray()) completed.add(e.getKey() + ":" + key.getAsString());
        }
    }

    /** Whether the member has completed the campaign. */
    boolean isCompleted(String usn, String key) {
        return completed.contains(usn + ":" + key);
    }

    private String token(String prefix, String usn, String key) {
        String token = prefix + "-" + UUID.randomUUID();
        tokens.put(token, new String[]{usn, key});
        return token;
    }

    private JsonObject campaign(String key) {
        for (JsonElement c : data.getAsJsonArray("campaigns")) {
            if (c.getAsJsonObject().get("CampaignKey").getAsString().equals(key)) return c.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject answer(boolean result, int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("Result", result);
        out.addProperty("ResultCode", code);
        out.addProperty("ResultMsg", message);
        return out;
    }

    private Object list(ChatServer.Request r) {
        JsonObject out = answer(true, 1, "");
        out.addProperty("TotalPage", 1);
        out.addProperty("CurrencyName", data.get("currency").getAsString());
        JsonArray list = new JsonArray();
        if ("1".equals(r.get("page"))) {
            for (JsonElement element : data.getAsJsonArray("campaigns")) {
                JsonObject c = element.getAsJsonObject().deepCopy();
                c.addProperty("Auth", token("L", r.get("usn"), c.get("CampaignKey").getAsString()));
                list.add(c);
            }
        }
        out.add("CampaignList", list);
        return out;
    }

    private Object check(ChatServer.Request r) {
        String[] owner = tokens.get(r.get("auth"));
        if (owner == null || campaign(owner[1]) == null) return answer(false, 1000, "unknown campaign");
        String participation = owner[0] + ":" + owner[1];
        if (completed.contains(participation)) return answer(false, 2000, "already rewarded");
        JsonObject out = answer(true, 1, "");
        out.addProperty("Auth", token("C", owner[0], owner[1]));
        out.addProperty("Status", joined.contains(participation) ? 50 : 0);
        return out;
    }

    private Object join(ChatServer.Request r) {
        String[] owner = tokens.get(r.get("auth"));
        if (owner == null) return answer(false, 999, "closed");
        joined.add(owner[0] + ":" + owner[1]);
        JsonObject c = campaign(owner[1]);
        JsonObject out = answer(true, 1, "OK");
        String auth = token("J", owner[0], owner[1]);
        out.addProperty("Auth", auth);
        String target = c.get("TargetPackage").getAsString();
        out.addProperty("RedirectURL", target.isEmpty() ? chat.url() + "/landing?auth=" + auth : "market://details?id=" + target);
        out.addProperty("HideBrowser", false);
        out.addProperty("ParticipatedTid", tokens.size());
        return out;
    }

    private Object completeInstall(ChatServer.Request r) {
        String[] owner = tokens.get(r.get("auth"));
        if (owner == null || !sign(owner[1], r.get("auth")).equals(r.get("sign"))) return answer(false, 1000, "invalid request");
        return complete(owner);
    }

    /** The landing address a visit campaign hands out: opening it is the member's visit, which completes the campaign. */
    private Object visit(ChatServer.Request r) {
        String[] owner = tokens.get(r.get("auth"));
        return owner == null ? answer(false, 1000, "invalid request") : complete(owner);
    }

    /** Records the member's completion of the campaign and credits its reward, once per member. */
    private Object complete(String[] owner) {
        String participation = owner[0] + ":" + owner[1];
        if (completed.contains(participation)) return answer(false, 2000, "already");
        if (!joined.contains(participation)) return answer(false, 2050, "not joined");
        completed.add(participation);
        Map<String, String> member = chat.members.get(owner[0]);
        if (member != null) chat.addPoints(member, campaign(owner[1]).get("RewardQuantity").getAsInt());
        return answer(true, 1, "OK");
    }

    static String sign(String key, String auth) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest((key + auth).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
