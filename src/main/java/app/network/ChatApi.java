package app.network;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;

import okhttp3.a0_2;
import okhttp3.b0_2;
import okhttp3.c0_2;
import okhttp3.d_2;
import okhttp3.e_2;
import okhttp3.q_2;
import okhttp3.v_2;
import okhttp3.w_2;
import okhttp3.x_2;

/**
 * Each public method sends one request to a path under getBaseUrl() and reports only through
 * ApiCallback; none returns a result directly.
 */
public class ChatApi {

    private final Context context;
    /**
     * One client per ChatApi instance, shared by every request this object sends.
     */
    private final x_2     httpClient = new x_2();

    /**
     * The flag separates the cases: result is the response body text on success and the
     * IOException's toString() on failure.
     */
    public interface ApiCallback {
        void onResult(Boolean success, String result);
    }

    public ChatApi(Context context) {
        this.context = context;
    }

    // Results are delivered on the UI thread when the context is an Activity.
    private void sendRequest(a0_2 request, ApiCallback callback) {
        // The call is queued, so this returns at once and exactly one of the two callbacks below
        // runs later.
        FirebasePerfOkHttpClient.enqueue(httpClient.x(request), new e_2() {
            // This path is taken when no response was produced; the callback gets false.
            @Override
            public void b(d_2 call, IOException e) {
                // With an Activity context the callback is posted to its UI thread; any other
                // context gets it on the thread that delivered the failure.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(() -> notifyFailure(callback, e));
                } else {
                    callback.onResult(false, e.toString());
                }
            }

            // Every response that arrives takes this path and reports true; no status is checked
            // here.
            @Override
            public void a(d_2 call, c0_2 response) {
                // The body is read here, before the hand-off, so only the finished string is
                // posted to the UI thread.
                String body = response.d().p();
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(() -> notifySuccess(callback, body));
                } else {
                    callback.onResult(true, body);
                }
            }
        });
    }

    /**
     * Static, so the posted lambda captures only the callback and its argument.
     */
    private static void notifySuccess(ApiCallback callback, String body) {
        callback.onResult(true, body);
    }

    private static void notifyFailure(ApiCallback callback, IOException e) {
        callback.onResult(false, e.toString());
    }

    // ------------------------------------------------------------------------
    // Base URL
    // ------------------------------------------------------------------------

    public static String getBaseUrl() {
        // Every path is appended to this string, so it must keep its trailing slash; no path below
        // starts with one.
        return "https://messenger.example/api/";
    }

    // ------------------------------------------------------------------------
    // SMS auth / notices
    // ------------------------------------------------------------------------

    public void checkSmsAuth(String memberIdx, String memberUuid, String accountName, String smsPhone, ApiCallback callback) {
        // Keys are the names the server receives and differ from the Java parameter names;
        // renaming a key changes the request. The same sms_phone key is sent by verifySmsCode.
        q_2 form = new q_2.a_2()
                .a("member_idx",          memberIdx)
                .a("member_uuid",         memberUuid)
                .a("member_account_name", accountName)
                .a("sms_phone",           smsPhone)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_member/sms_auth_check")
                        .g(form)
                        .b(),
                callback);
    }

    public void getNoticeList(String type, ApiCallback callback) {
        // Only "type" is sent; no member index goes with it.
        q_2 form = new q_2.a_2()
                .a("type", type)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_information/notice_list")
                        .g(form)
                        .b(),
                callback);
    }

    // ------------------------------------------------------------------------
    // Random chat
    // ------------------------------------------------------------------------

    public void getChatCount(String memberIdx, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("member_idx", memberIdx)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_random_chat/chat_count")
                        .g(form)
                        .b(),
                callback);
    }

    /**
     * Sends the same two fields as findRandomChat; only the path differs.
     */
    public void createRandomRoom(String memberIdx, String type, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("member_idx", memberIdx)
                .a("type",       type)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_random_chat/create_room")
                        .g(form)
                        .b(),
                callback);
    }

    public void findRandomChat(String memberIdx, String type, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("member_idx", memberIdx)
                .a("type",       type)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_random_chat/find_chat")
                        .g(form)
                        .b(),
                callback);
    }

    public void getRandomChatInfo(String memberIdx, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("member_idx", memberIdx)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_random_chat/chat_info")
                        .g(form)
                        .b(),
                callback);
    }

    public void findMyRandomChat(String memberIdx, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("member_idx", memberIdx)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_random_chat/find_my_chat")
                        .g(form)
                        .b(),
                callback);
    }

    /**
     * Same room_out name as leaveChatRoom, but under new_random_chat and with random_idx and type
     * instead of chat_idx.
     */
    public void leaveRandomRoom(String memberIdx, String randomIdx, String type, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("member_idx", memberIdx)
                .a("random_idx", randomIdx)
                .a("type",       type)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_random_chat/room_out")
                        .g(form)
                        .b(),
                callback);
    }

    /**
     * Same read_message name as readChatMessages, but keyed by random_idx and without a limit.
     */
    public void readRandomMessage(String memberIdx, String randomIdx, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("member_idx", memberIdx)
                .a("random_idx", randomIdx)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_random_chat/read_message")
                        .g(form)
                        .b(),
                callback);
    }

    /**
     * The sender goes out as "member_idx_1"; no second member index is sent.
     */
    public void sendRandomChat(String randomIdx, String memberIdx1, String type, String imgIdx, String message, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("random_idx",   randomIdx)
                .a("member_idx_1", memberIdx1)
                .a("type",         type)
                .a("img_idx",      imgIdx)
                .a("message",      message)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_random_chat/send_chat")
                        .g(form)
                        .b(),
                callback);
    }

    // ------------------------------------------------------------------------
    // Version
    // ------------------------------------------------------------------------

    public void getVersion(String type, ApiCallback callback) {
        // Like getNoticeList, only "type" is sent.
        q_2 form = new q_2.a_2()
                .a("type", type)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_version/get")
                        .g(form)
                        .b(),
                callback);
    }

    // ------------------------------------------------------------------------
    // Chat
    // ------------------------------------------------------------------------

    public void getChatList(String memberIdx, String page, ApiCallback callback) {
        // page is sent as the string given; nothing here parses it as a number.
        q_2 form = new q_2.a_2()
                .a("member_idx", memberIdx)
                .a("page",       page)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_chat/chat_list_renew")
                        .g(form)
                        .b(),
                callback);
    }

    public void leaveChatRoom(String memberIdx, String chatIdx, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("member_idx", memberIdx)
                .a("chat_idx",   chatIdx)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_chat/room_out")
                        .g(form)
                        .b(),
                callback);
    }

    public void postChatImage(String memberIdx, String filePath, ApiCallback callback) {
        // Whole seconds name the file part: 1,700,000,000,123 ms gives "1700000000.png", so two
        // uploads in the same second share a name. The ".png" suffix is fixed whatever the file
        // holds.
        String timestamp = Long.valueOf(System.currentTimeMillis() / 1000L).toString();
        // The file part itself is labelled "multipart/form-data"; filePath gets no existence check
        // before the request is queued.
        w_2 body = new w_2.a_2()
                .e(w_2.j)
                .a("member_idx", memberIdx)
                .b("image",
                        timestamp + ".png",
                        b0_2.c(v_2.d("multipart/form-data"), new File(filePath)))
                .d();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_chat/post_send_image")
                        .g(body)
                        .b(),
                callback);
    }
    /**
     * limit, like page, is passed through as a string.
     */
    public void readChatMessages(String memberIdx, String chatIdx, String limit, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("member_idx", memberIdx)
                .a("chat_idx",   chatIdx)
                .a("limit",      limit)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_chat/read_message")
                        .g(form)
                        .b(),
                callback);
    }

    /**
     * Same send_chat path as sendChat but a different field set: this addresses the chat by me_idx
     * and you_idx instead of chat_idx.
     */
    public void sendDirectChat(String meIdx, String youIdx, String message, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("me_idx",   meIdx)
                .a("you_idx",  youIdx)
                .a("message",  message)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_chat/send_chat")
                        .g(form)
                        .b(),
                callback);
    }

    /**
     * Shares the send_chat path with sendDirectChat; this variant names the room by chat_idx.
     */
    public void sendChat(String chatIdx, String meIdx, String type, String imgIdx, String message, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("chat_idx", chatIdx)
                .a("me_idx",   meIdx)
                .a("type",     type)
                .a("img_idx",  imgIdx)
                .a("message",  message)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_chat/send_chat")
                        .g(form)
                        .b(),
                callback);
    }

    /**
     * Pairs member_idx with you_idx, the same key sendDirectChat uses for the other side.
     */
    public void getChatUseCount(String memberIdx, String youIdx, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("member_idx", memberIdx)
                .a("you_idx",    youIdx)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_chat/chat_use_count")
                        .g(form)
                        .b(),
                callback);
    }

    // ------------------------------------------------------------------------
    // Member management
    // ------------------------------------------------------------------------

    public void getMemberInfo(String type, ApiCallback callback) {
        // Only "type" is sent, with no member index.
        q_2 form = new q_2.a_2()
                .a("type", type)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_member/get_info")
                        .g(form)
                        .b(),
                callback);
    }

    /**
     * Two member keys are sent, delivery_member_idx and member_idx; postReport sends the same pair
     * plus chat_idx.
     */
    public void blockMember(String deliveryMemberIdx, String memberIdx, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("delivery_member_idx", deliveryMemberIdx)
                .a("member_idx",          memberIdx)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_member/post_block")
                        .g(form)
                        .b(),
                callback);
    }

    public void getTalkCount(String memberIdx, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("member_idx", memberIdx)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_member/talk_count")
                        .g(form)
                        .b(),
                callback);
    }

    public void deleteMemberImage(String imageIdx, String memberIdx, ApiCallback callback) {
        // Parameter order is image first, member second, matching the field order.
        q_2 form = new q_2.a_2()
                .a("image_idx", imageIdx)
                .a("member_idx", memberIdx)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_member/delete_image")
                        .g(form)
                        .b(),
                callback);
    }

    /**
     * Sent under a bare "idx" key, unlike most methods here, which use "member_idx".
     */
    public void getMemberByIdx(String idx, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("idx", idx)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_member/get_member_for_idx")
                        .g(form)
                        .b(),
                callback);
    }

    public void postItemClick(String memberIdx, String item, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("member_idx", memberIdx)
                .a("item",       item)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_member/post_item_click")
                        .g(form)
                        .b(),
                callback);
    }

    /**
     * Uses the same uuid and phone_key keys that join sends.
     */
    public void login(String uuid, String phoneKey, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("uuid",      uuid)
                .a("phone_key", phoneKey)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_member/login")
                        .g(form)
                        .b(),
                callback);
    }

    /**
     * Only "idx" is sent, to new_member/out.
     */
    public void logout(String idx, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("idx", idx)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_member/out")
                        .g(form)
                        .b(),
                callback);
    }

    /**
     * getTnkadVideo sends the same single field; only the path differs.
     */
    public void getTnkadVideoCount(String memberIdx, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("member_idx", memberIdx)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_point/tnkad_video_count")
                        .g(form)
                        .b(),
                callback);
    }

    public void getTnkadVideo(String memberIdx, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("member_idx", memberIdx)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_point/tnkad_video")
                        .g(form)
                        .b(),
                callback);
    }

    /**
     * All nine values are strings sent as passed; usePush goes out as "use_push" in whatever
     * spelling the caller gives.
     */
    public void join(String device, String version, String gender, String area, String age, String nickname, String phoneKey, String uuid, String usePush, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("device",     device)
                .a("version",    version)
                .a("gender",     gender)
                .a("area",       area)
                .a("age",        age)
                .a("nickname",   nickname)
                .a("phone_key",  phoneKey)
                .a("uuid",       uuid)
                .a("use_push",   usePush)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_member/post_join")
                        .g(form)
                        .b(),
                callback);
    }

    /**
     * Names the part the same way as postChatImage, with the same same-second name clash and fixed
     * ".png" suffix.
     */
    public void uploadMemberImage(String memberIdx, String filePath, ApiCallback callback) {
        String timestamp = Long.valueOf(System.currentTimeMillis() / 1000L).toString();
        w_2 body = new w_2.a_2()
                .e(w_2.j)
                .a("member_idx", memberIdx)
                .b("image",
                        timestamp + ".png",
                        b0_2.c(v_2.d("multipart/form-data"), new File(filePath)))
                .d();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_member/post_member_image")
                        .g(body)
                        .b(),
                callback);
    }

    /**
     * Purchase data and signature are forwarded as passed, under purchase_data and signature.
     */
    public void postPurchase(String memberIdx, String orderId, String sku, String purchaseData, String signature, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("member_idx",    memberIdx)
                .a("order_id",      orderId)
                .a("sku",           sku)
                .a("purchase_data", purchaseData)
                .a("signature",     signature)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_member/post_purchase")
                        .g(form)
                        .b(),
                callback);
    }

    /**
     * Parameter order puts the member index last, though it identifies which member is changed.
     */
    public void updateMember(String nickname, String age, String area, String myStory, String memberIdx, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("nickname",   nickname)
                .a("age",        age)
                .a("area",       area)
                .a("my_story",   myStory)
                .a("member_idx", memberIdx)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_member/put")
                        .g(form)
                        .b(),
                callback);
    }

    /**
     * profile_member_idx and member_idx are both sent; their order here matches the parameters.
     */
    public void putMemberItem(String profileMemberIdx, String memberIdx, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("profile_member_idx", profileMemberIdx)
                .a("member_idx",         memberIdx)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_member/put_item")
                        .g(form)
                        .b(),
                callback);
    }

    public void postReport(String chatIdx, String deliveryMemberIdx, String memberIdx, String reportType, String comment, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("chat_idx",            chatIdx)
                .a("delivery_member_idx", deliveryMemberIdx)
                .a("member_idx",          memberIdx)
                .a("report_type",         reportType)
                .a("comment",             comment)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_member/post_report")
                        .g(form)
                        .b(),
                callback);
    }

    /**
     * Sends the code with the phone under the same sms_phone key that checkSmsAuth uses.
     */
    public void verifySmsCode(String memberIdx, String smsPhone, String authCode, ApiCallback callback) {
        q_2 form = new q_2.a_2()
                .a("member_idx", memberIdx)
                .a("sms_phone",  smsPhone)
                .a("auth_code",  authCode)
                .b();
        sendRequest(new a0_2.a_2()
                        .i(getBaseUrl() + "new_member/sms_auth")
                        .g(form)
                        .b(),
                callback);
    }
}
