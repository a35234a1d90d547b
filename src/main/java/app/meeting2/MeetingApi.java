package app.meeting2;

import co.valmera.app.data.network.env.CredentialProvider;

import json.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The meeting backend's REST call: the data a peer needs to join a meeting (signalling URL and
 * path, ICE servers, log and trace settings). Blocking; called on the session's worker thread.
 */
public class MeetingApi {

    private static final OkHttpClient client = new OkHttpClient();

    private MeetingApi() {
    }

    static String baseUrl() {
        String host = CredentialProvider.INSTANCE.getVideoSdkUrl();
        if (host.startsWith("http://") || host.startsWith("https://")) return host;
        boolean local = host.startsWith("127.0.0.1") || host.startsWith("localhost");
        return (local ? "http://" : "https://") + host;
    }

    public static JsonObject fetchJoinData(String meetingId, String peerId, String token, String mode, String region)
            throws Exception {
        HttpUrl url = HttpUrl.parse(baseUrl() + "/v1/meeting/join-data").newBuilder()
                .addQueryParameter("meetingId", meetingId)
                .addQueryParameter("peerId", peerId)
                .addQueryParameter("mode", mode)
                .addQueryParameter("region", region == null ? "" : region)
                .build();
        Request request = new Request.Builder().url(url).header("Authorization", token == null ? "" : token).build();
        try (Response response = client.newCall(request).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new Exception("Join data request failed: " + response.code() + " " + body);
            }
            return new JsonObject(body);
        }
    }
}
