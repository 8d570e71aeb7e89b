package com.igaworks.adpopcorn;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stand-in for the AdPopcorn offerwall SDK's HTTP client (not served here): it sends each request
 * off the main thread and answers the listener once, on the main thread, with the code it was given.
 * The ad server's hosts are rewritten to the app's server setting (system property "chat.server").
 * Codes 3 and 4 make no request: they answer whether the target package is installed.
 */
public class ApiClient {
    public interface NetResponseListener {
        void onNetResponseListener(int code, ApiResult result);
    }

    private static final OkHttpClient http = new OkHttpClient();
    private static final ExecutorService io = Executors.newFixedThreadPool(2);
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    static String rewrite(String url) {
        String server = System.getProperty("chat.server");
        return server == null || server.isEmpty() ? url : url.replaceFirst("^https?://api(-staging)?\\.offerwall\\.example", server);
    }

    public void requestCampaignList(int page, NetResponseListener listener) {
        MediaUserInfo user = AdPopcornSdk.getInstance(context).getUserInfo();
        JSONObject body = new JSONObject();
        try {
            body.put("app_key", user.getAppKey()).put("usn", user.getUsn()).put("adid", user.getAdid())
                    .put("page", page).put("network", NetworkUtil.getNetworkType(context));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        user.setLoadingCampaigns(true);
        send(6, new Request.Builder().url(rewrite("https://api.offerwall.example/ap/v1/sdk/media/campaignlist"))
                .post(RequestBody.create(JSON, body.toString())).build(), listener, () -> user.setLoadingCampaigns(false));
    }

    public void requestJson(int code, String url, JSONObject body, NetResponseListener listener) {
        send(code, new Request.Builder().url(rewrite(url)).post(RequestBody.create(JSON, body.toString())).build(), listener, null);
    }

    public void requestUrl(int code, String urlOrPackage, String body, NetResponseListener listener) {
        if (code == 3 || code == 4) {
            boolean installed;
            try {
                context.getPackageManager().getPackageInfo(urlOrPackage, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            boolean answer = installed;
            main.post(() -> listener.onNetResponseListener(code, new ApiResult(false, "", answer)));
            return;
        }
        send(code, new Request.Builder().url(rewrite(urlOrPackage)).get().build(), listener, null);
    }

    private void send(int code, Request request, NetResponseListener listener, Runnable done) {
        io.execute(() -> {
            ApiResult result;
            try (Response response = http.newCall(request).execute()) {
                String text = response.body() == null ? "" : response.body().string();
                result = response.isSuccessful() ? new ApiResult(false, text, true) : new ApiResult(true, text, false);
            } catch (IOException | RuntimeException e) {
                result = new ApiResult(true, "", false);
            }
            if (done != null) done.run();
            ApiResult answer = result;
            main.post(() -> listener.onNetResponseListener(code, answer));
        });
    }
}
