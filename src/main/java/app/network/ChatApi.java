/*
 * Client for a chat server's HTTP API. Each public method packs its arguments into a URL-encoded
 * form, or a multipart body for the two image uploads, and posts it to a path under getBaseUrl().
 * Every request goes through sendRequest, which queues it asynchronously on this instance's
 * OkHttpClient via the Firebase Performance instrumented enqueue, so no method blocks or returns a
 * value. Outcomes come back through ApiCallback: true with the body when a response arrives, false
 * with the exception text when the call or the body read fails. If the context is an Activity the
 * callback runs on its UI thread, otherwise on OkHttp's worker thread.
 */
package app.network;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ChatApi {

    /**
     * Used only to pick the callback thread; its type is tested on each result, so the choice
     * follows the object passed to the constructor.
     */
    private final Context context;
    /**
     * One client per ChatApi, so calls made through the same instance share its connection pool
     * and dispatcher; separate instances do not share them.
     */
    private final OkHttpClient httpClient = new OkHttpClient();

    /**
     * success is true whenever the server answered, whatever the HTTP status, and result is then
     * the raw body text; on a network or read failure success is false and result is the
     * exception's toString(), which includes its class name as well as its message.
     */
    public interface ApiCallback {
        void onResult(Boolean success, String result);
    }

    /**
     * Passing an Activity makes results arrive on its UI thread; any other Context, such as an
     * application context, leaves them on OkHttp's worker thread.
     */
    public ChatApi(Context context) {
        this.context = context;
    }

    // Results are delivered on the UI thread when the context is an Activity.
    private void sendRequest(Request request, ApiCallback callback) {
        // The Firebase Performance wrapper records timing for the call and forwards to this
        // callback; enqueue returns at once and the callback runs later on an OkHttp worker
        // thread.
        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached for connection and timeout errors, and also from onResponse when reading
                // the body fails, so both kinds of failure share this thread hand-off.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(() -> notifyFailure(callback, e));
                } else {
                    // Without an Activity the callback runs directly on the OkHttp worker thread,
                    // so code in it must not touch views.
                    callback.onResult(false, e.toString());
                }
            }

            // Every response that arrives takes this path and reports true; no status is checked
            // here. A body that breaks off while it is read reports false, as a failure.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // string() reads the entire body into memory, decoding with the charset from
                    // Content-Type or UTF-8 when none is given, and closes the body, so it can be
                    // called only once per response.
                    body = response.body().string();
                } catch (IOException e) {
                    // Delegating to onFailure reuses its thread choice, and the return keeps the
                    // success path from also firing, so a broken read yields a single false
                    // result.
                    onFailure(call, e);
                    return;
                }
                // body is assigned exactly once above, which makes it effectively final and lets
                // the lambda capture it.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(() -> notifySuccess(callback, body));
                } else {
                    callback.onResult(true, body);
                }
            }
        });
    }

    /**
     * Stateless helper called from the runOnUiThread lambda; it only forwards the callback and
     * body captured when the response was handled.
     */
    private static void notifySuccess(ApiCallback callback, String body) {
        callback.onResult(true, body);
    }

    /**
     * Reports e.toString() rather than getMessage(), so the text is never just null even when the
     * exception has no message.
     */
    private static void notifyFailure(ApiCallback callback, IOException e) {
        callback.onResult(false, e.toString());
    }

    // ------------------------------------------------------------------------
    // Base URL
    // ------------------------------------------------------------------------

    public static String getBaseUrl() {
        // The property is read on every call, so setting chat.server at runtime redirects later
        // requests without rebuilding the client; with it unset every endpoint resolves under this
        // fixed address.
        return server("https://messenger.example/api/");
    }

    /**
     * The server setting: when the system property "chat.server" (scheme://host:port) is set, it
     * replaces the scheme, host and port of the given address; unset, the address stays as written.
     */
    public static String server(String address) {
        String server = System.getProperty("chat.server");
        // An empty property counts as unset. The pattern matches only a lowercase scheme plus
        // everything up to the first slash, so a value of scheme, host and port replaces just that
        // prefix and the /api/ path is kept; an address with no such prefix comes back unchanged.
        // The value is used as a regex replacement, so a $ or backslash in it is read as a group
        // reference or escape.
        return server == null || server.isEmpty() ? address : address.replaceFirst("^[a-z]+://[^/]+", server);
    }

    // ------------------------------------------------------------------------
    // SMS auth / notices
    // ------------------------------------------------------------------------

    public void checkSmsAuth(String memberIdx, String memberUuid, String accountName, String smsPhone, ApiCallback callback) {
        // The member_idx and sms_phone field names match those verifySmsCode sends together with
        // the code.
        FormBody form = new FormBody.Builder()
                .add("member_idx",          memberIdx)
                .add("member_uuid",         memberUuid)
                .add("member_account_name", accountName)
                .add("sms_phone",           smsPhone)
                .build();
        // Every endpoint path here is appended to getBaseUrl(), which ends in a slash, so the
        // paths start without one; a leading slash would produce a double slash in the URL.
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_member/sms_auth_check")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * type is the only form field, and the response body is handed to the callback unparsed.
     */
    public void getNoticeList(String type, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("type", type)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_information/notice_list")
                        .post(form)
                        .build(),
                callback);
    }

    // ------------------------------------------------------------------------
    // Random chat
    // ------------------------------------------------------------------------

    public void getChatCount(String memberIdx, ApiCallback callback) {
        // The single member_idx field identifies whose count the server returns; the result is the
        // raw body text.
        FormBody form = new FormBody.Builder()
                .add("member_idx", memberIdx)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_random_chat/chat_count")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * Sends the same two fields as findRandomChat, only to the create_room path instead of
     * find_chat.
     */
    public void createRandomRoom(String memberIdx, String type, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("member_idx", memberIdx)
                .add("type",       type)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_random_chat/create_room")
                        .post(form)
                        .build(),
                callback);
    }

    public void findRandomChat(String memberIdx, String type, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("member_idx", memberIdx)
                .add("type",       type)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_random_chat/find_chat")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * Same single-field form as findMyRandomChat, posted to chat_info instead.
     */
    public void getRandomChatInfo(String memberIdx, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("member_idx", memberIdx)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_random_chat/chat_info")
                        .post(form)
                        .build(),
                callback);
    }

    public void findMyRandomChat(String memberIdx, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("member_idx", memberIdx)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_random_chat/find_my_chat")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * Sends the same member_idx and random_idx pair as readRandomMessage, plus type.
     */
    public void leaveRandomRoom(String memberIdx, String randomIdx, String type, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("member_idx", memberIdx)
                .add("random_idx", randomIdx)
                .add("type",       type)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_random_chat/room_out")
                        .post(form)
                        .build(),
                callback);
    }

    public void readRandomMessage(String memberIdx, String randomIdx, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("member_idx", memberIdx)
                .add("random_idx", randomIdx)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_random_chat/read_message")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * member_idx_1 carries memberIdx1, and img_idx and message are both added whatever type is, so
     * the form always has all five fields.
     */
    public void sendRandomChat(String randomIdx, String memberIdx1, String type, String imgIdx, String message, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("random_idx",   randomIdx)
                .add("member_idx_1", memberIdx1)
                .add("type",         type)
                .add("img_idx",      imgIdx)
                .add("message",      message)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_random_chat/send_chat")
                        .post(form)
                        .build(),
                callback);
    }

    // ------------------------------------------------------------------------
    // Version
    // ------------------------------------------------------------------------

    public void getVersion(String type, ApiCallback callback) {
        // Same single type field as getNoticeList and getMemberInfo, posted to the version
        // endpoint.
        FormBody form = new FormBody.Builder()
                .add("type", type)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_version/get")
                        .post(form)
                        .build(),
                callback);
    }

    // ------------------------------------------------------------------------
    // Chat
    // ------------------------------------------------------------------------

    public void getChatList(String memberIdx, String page, ApiCallback callback) {
        // page goes as text exactly as given; the request posts to chat_list_renew.
        FormBody form = new FormBody.Builder()
                .add("member_idx", memberIdx)
                .add("page",       page)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_chat/chat_list_renew")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * The room is identified by chat_idx together with the leaving member's member_idx.
     */
    public void leaveChatRoom(String memberIdx, String chatIdx, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("member_idx", memberIdx)
                .add("chat_idx",   chatIdx)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_chat/room_out")
                        .post(form)
                        .build(),
                callback);
    }

    public void postChatImage(String memberIdx, String filePath, ApiCallback callback) {
        // The upload name comes from the current time in whole seconds; 1234567890123 ms gives
        // 1234567890.png whatever the file's real format, and two uploads in the same second get
        // the same name.
        String timestamp = Long.valueOf(System.currentTimeMillis() / 1000L).toString();
        // The file is read only when OkHttp writes the body on its worker thread, so a missing or
        // unreadable path is reported through onFailure rather than thrown here.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("member_idx", memberIdx)
                .addFormDataPart("image",
                        timestamp + ".png",
                        RequestBody.create(MediaType.parse("multipart/form-data"), new File(filePath)))
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_chat/post_send_image")
                        .post(body)
                        .build(),
                callback);
    }
    /**
     * limit is passed through as a string alongside the member and room ids.
     */
    public void readChatMessages(String memberIdx, String chatIdx, String limit, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("member_idx", memberIdx)
                .add("chat_idx",   chatIdx)
                .add("limit",      limit)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_chat/read_message")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * Posts to the same new_chat/send_chat path as sendChat but names the two members instead of
     * chat_idx and sends no type or img_idx.
     */
    public void sendDirectChat(String meIdx, String youIdx, String message, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("me_idx",   meIdx)
                .add("you_idx",  youIdx)
                .add("message",  message)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_chat/send_chat")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * Like sendRandomChat, img_idx and message are both sent whatever type is.
     */
    public void sendChat(String chatIdx, String meIdx, String type, String imgIdx, String message, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("chat_idx", chatIdx)
                .add("me_idx",   meIdx)
                .add("type",     type)
                .add("img_idx",  imgIdx)
                .add("message",  message)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_chat/send_chat")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * Sends the member_idx and you_idx pair; the count comes back as raw body text.
     */
    public void getChatUseCount(String memberIdx, String youIdx, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("member_idx", memberIdx)
                .add("you_idx",    youIdx)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_chat/chat_use_count")
                        .post(form)
                        .build(),
                callback);
    }

    // ------------------------------------------------------------------------
    // Member management
    // ------------------------------------------------------------------------

    public void getMemberInfo(String type, ApiCallback callback) {
        // Unlike the other member calls, this sends only type and no member id.
        FormBody form = new FormBody.Builder()
                .add("type", type)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_member/get_info")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * postReport sends the same delivery_member_idx and member_idx pair together with chat and
     * report details.
     */
    public void blockMember(String deliveryMemberIdx, String memberIdx, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("delivery_member_idx", deliveryMemberIdx)
                .add("member_idx",          memberIdx)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_member/post_block")
                        .post(form)
                        .build(),
                callback);
    }

    public void getTalkCount(String memberIdx, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("member_idx", memberIdx)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_member/talk_count")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * Both the image id and the owning member id are sent.
     */
    public void deleteMemberImage(String imageIdx, String memberIdx, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("image_idx", imageIdx)
                .add("member_idx", memberIdx)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_member/delete_image")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * The id goes in a field named idx, not member_idx as in most other calls.
     */
    public void getMemberByIdx(String idx, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("idx", idx)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_member/get_member_for_idx")
                        .post(form)
                        .build(),
                callback);
    }

    public void postItemClick(String memberIdx, String item, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("member_idx", memberIdx)
                .add("item",       item)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_member/post_item_click")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * uuid and phone_key are the same two values join sends among its fields.
     */
    public void login(String uuid, String phoneKey, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("uuid",      uuid)
                .add("phone_key", phoneKey)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_member/login")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * Posts to new_member/out with the id in a field named idx, matching getMemberByIdx.
     */
    public void logout(String idx, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("idx", idx)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_member/out")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * Sends the same single member_idx field as getTnkadVideo, to a sibling path under new_point.
     */
    public void getTnkadVideoCount(String memberIdx, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("member_idx", memberIdx)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_point/tnkad_video_count")
                        .post(form)
                        .build(),
                callback);
    }

    public void getTnkadVideo(String memberIdx, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("member_idx", memberIdx)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_point/tnkad_video")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * All nine values go as plain string form fields in the order written; use_push carries
     * usePush as given.
     */
    public void join(String device, String version, String gender, String area, String age, String nickname, String phoneKey, String uuid, String usePush, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("device",     device)
                .add("version",    version)
                .add("gender",     gender)
                .add("area",       area)
                .add("age",        age)
                .add("nickname",   nickname)
                .add("phone_key",  phoneKey)
                .add("uuid",       uuid)
                .add("use_push",   usePush)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_member/post_join")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * Same multipart shape and second-based file naming as postChatImage; only the endpoint path
     * differs.
     */
    public void uploadMemberImage(String memberIdx, String filePath, ApiCallback callback) {
        String timestamp = Long.valueOf(System.currentTimeMillis() / 1000L).toString();
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("member_idx", memberIdx)
                .addFormDataPart("image",
                        timestamp + ".png",
                        RequestBody.create(MediaType.parse("multipart/form-data"), new File(filePath)))
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_member/post_member_image")
                        .post(body)
                        .build(),
                callback);
    }

    /**
     * The five values are passed through unchanged as form fields.
     */
    public void postPurchase(String memberIdx, String orderId, String sku, String purchaseData, String signature, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("member_idx",    memberIdx)
                .add("order_id",      orderId)
                .add("sku",           sku)
                .add("purchase_data", purchaseData)
                .add("signature",     signature)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_member/post_purchase")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * member_idx is added last, after the four profile fields.
     */
    public void updateMember(String nickname, String age, String area, String myStory, String memberIdx, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("nickname",   nickname)
                .add("age",        age)
                .add("area",       area)
                .add("my_story",   myStory)
                .add("member_idx", memberIdx)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_member/put")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * Sends the viewed profile's member id together with the acting member's id.
     */
    public void putMemberItem(String profileMemberIdx, String memberIdx, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("profile_member_idx", profileMemberIdx)
                .add("member_idx",         memberIdx)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_member/put_item")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * report_type and comment are sent as given, next to the chat and member ids.
     */
    public void postReport(String chatIdx, String deliveryMemberIdx, String memberIdx, String reportType, String comment, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("chat_idx",            chatIdx)
                .add("delivery_member_idx", deliveryMemberIdx)
                .add("member_idx",          memberIdx)
                .add("report_type",         reportType)
                .add("comment",             comment)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_member/post_report")
                        .post(form)
                        .build(),
                callback);
    }

    /**
     * Sends the code with the same member_idx and sms_phone fields used by checkSmsAuth.
     */
    public void verifySmsCode(String memberIdx, String smsPhone, String authCode, ApiCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("member_idx", memberIdx)
                .add("sms_phone",  smsPhone)
                .add("auth_code",  authCode)
                .build();
        sendRequest(new Request.Builder()
                        .url(getBaseUrl() + "new_member/sms_auth")
                        .post(form)
                        .build(),
                callback);
    }
}
