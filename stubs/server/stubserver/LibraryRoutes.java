package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Offline downloads: the offline activity sync (views and watch time counted offline against each
 * content's limits in commerce.courseContent, courses and their expiry under offline.courses), the
 * signed DRM urls, the subscriber's activity and the refresh-token call.
 */
final class LibraryRoutes {

    private LibraryRoutes() {
    }

    static void register(StubServer server) {
        registerStreams(server);
        server.route("POST", "/v1/offline/activity", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            return StubServer.Response.ok(sync(server, user, request.body.getAsJsonObject()));
        });
        server.route("POST", "/v1/offline/activity/unauthenticated", request ->
                StubServer.Response.ok(sync(server, server.user(request), request.body.getAsJsonObject())));
        server.route("GET", "/v1/media/signed-url", request -> signedUrl(server, request, request.query.get("name")));
        server.route("GET", "/v1/media/signed-url/media", request -> signedUrl(server, request, request.query.get("mediaId")));
        server.route("GET", "/v1/media/signed-url/live", request -> signedUrl(server, request, request.query.get("mediaId")));
        server.route("POST", "/v1/auth/token", request -> {
            JsonElement refreshToken = request.body.getAsJsonObject().get("refreshToken");
            for (JsonElement element : server.data().getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                if (refreshToken != null && !refreshToken.isJsonNull() && user.has("refreshToken")
                        && user.get("refreshToken").getAsString().equals(refreshToken.getAsString())) {
                    JsonObject token = new JsonObject();
                    token.add("token", user.get("accessToken"));
                    token.addProperty("tokenExpiryTime", System.currentTimeMillis() + 3_600_000L);
                    JsonObject answer = new JsonObject();
                    answer.add("authToken", token);
                    return new StubServer.Response(200, answer);
                }
            }
            return StubServer.Response.error(401, "Session expired, please sign in again");
        });
        server.route("POST", "/v1/subscriber/activity", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject body = request.body.getAsJsonObject();
            JsonObject totals = totals(server, user, body.get("contentId").getAsString());
            if ("view".equals(body.get("activityType").getAsString())) {
                totals.addProperty("views", totals.get("views").getAsInt() + 1);
                totals.addProperty("duration", totals.get("duration").getAsLong() + body.get("duration").getAsLong());
            }
            JsonObject content = content(server, body.get("contentId").getAsString());
            JsonObject left = new JsonObject();
            if (content != null) {
                left.addProperty("videoCountAvailable", left(content, "videoMaxCount", totals.get("views").getAsLong()));
                left.addProperty("videoDurationAvailable", left(content, "videoMaxDuration", totals.get("duration").getAsLong()));
            }
            return StubServer.Response.ok(left);
        });
    }

    /**
     * Each downloadable video of commerce.courseContent as a small HLS stream at its url's path: a
     * multivariant playlist whose codecs name the tracks (so they are known without reading a
     * segment), its media playlist, and a segment a minute of the video's duration. A download
     * copies the segments' bytes, made from the content's name; they are no real media.
     */
    private static void registerStreams(StubServer server) {
        for (JsonElement element : server.data().getAsJsonObject("commerce").getAsJsonArray("courseContent")) {
            JsonObject content = element.getAsJsonObject();
            if (number(content, "isDownloadable") != 1) {
                continue;
            }
            String path = java.net.URI.create(content.get("url").getAsString()).getPath();
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".m3u8".length());
            String folder = path.substring(0, path.length() - ".m3u8".length()) + "/";
            long seconds = 0;
            for (String part : content.get("duration").getAsString().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part);
            }
            byte[] segment = (content.get("name").getAsString() + "\n").repeat(200).getBytes(StandardCharsets.UTF_8);
            StringBuilder media = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:60\n#EXT-X-PLAYLIST-TYPE:VOD\n");
            for (int i = 0; i * 60 < seconds; i++) {
                media.append("#EXTINF:").append(Math.min(60, seconds - i * 60)).append(".0,\n").append(i).append(".ts\n");
                server.route("GET", folder + i + ".ts", request -> new StubServer.Response(segment, "video/mp2t"));
            }
            media.append("#EXT-X-ENDLIST\n");
            String multivariant = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401e,mp4a.40.2\"\n"
                    + name + "/media.m3u8\n";
            server.route("GET", path, request -> playlist(multivariant));
            server.route("GET", folder + "media.m3u8", request -> playlist(media.toString()));
        }
    }

    private static StubServer.Response playlist(String text) {
        return new StubServer.Response(text.getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
    }

    /**
     * Adds each sent content's offline views and watch time to the user's totals and answers what
     * is left of its limits; content that is gone or whose course expired is to be removed.
     */
    private static JsonArray sync(StubServer server, JsonObject user, JsonObject body) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : body.getAsJsonArray("offlineContents")) {
            JsonObject sent = element.getAsJsonObject();
            String contentId = sent.get("contentId").getAsString();
            JsonObject content = content(server, contentId);
            JsonObject course = content == null ? null : course(server, content.get("courseId").getAsInt());
            JsonObject output = new JsonObject();
            output.addProperty("contentId", contentId);
            output.add("url", sent.get("url"));
            if (course == null || course.get("expiryTime").getAsLong() < System.currentTimeMillis()) {
                output.addProperty("toRemove", 1);
            } else {
                long views = number(sent, "viewCount");
                long duration = number(sent, "duration");
                if (user != null) {
                    JsonObject totals = totals(server, user, contentId);
                    views = totals.get("views").getAsLong() + views;
                    duration = totals.get("duration").getAsLong() + duration;
                    totals.addProperty("views", views);
                    totals.addProperty("duration", duration);
                }
                output.addProperty("toRemove", 0);
                output.add("maxCount", limit(content, "videoMaxCount"));
                output.addProperty("viewCount", left(content, "videoMaxCount", views));
                output.add("maxDuration", limit(content, "videoMaxDuration"));
                output.addProperty("duration", left(content, "videoMaxDuration", duration));
                output.add("lastSeek", sent.get("lastSeek"));
                output.add("courseExpiryTime", course.get("expiryTime"));
                output.add("courseName", course.get("courseName"));
                output.add("originalCourseId", course.get("courseId"));
            }
            JsonObject activity = new JsonObject();
            activity.add("outputData", output);
            answer.add(activity);
        }
        return answer;
    }

    private static StubServer.Response signedUrl(StubServer server, StubServer.Request request, String media) {
        if (server.user(request) == null) {
            return StubServer.Response.error(401, "Session expired, please sign in again");
        }
        String base = "http://" + request.header("Host") + "/v1/media/";
        JsonObject urls = new JsonObject();
        urls.addProperty("manifestUrl", base + "manifest?mediaId=" + media);
        urls.addProperty("licenseUrl", base + "license?mediaId=" + media);
        JsonObject answer = new JsonObject();
        answer.add("drmUrls", urls);
        return new StubServer.Response(200, answer);
    }

    /** -1 (no limit) when the content sets none. */
    private static JsonElement limit(JsonObject content, String key) {
        return content.has(key) ? content.get(key) : new com.google.gson.JsonPrimitive(-1);
    }

    /** What is left of the content's limit once used is taken; -1 when there is no limit. */
    private static long left(JsonObject content, String key, long used) {
        long max = limit(content, key).getAsLong();
        return max < 0 ? -1 : Math.max(max - used, 0);
    }

    private static long number(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsLong() : 0;
    }

    private static JsonObject content(StubServer server, String id) {
        for (JsonElement element : server.data().getAsJsonObject("commerce").getAsJsonArray("courseContent")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject course(StubServer server, int id) {
        for (JsonElement element : offline(server).getAsJsonArray("courses")) {
            if (element.getAsJsonObject().get("courseId").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's running totals of views and watch time on one content. */
    private static JsonObject totals(StubServer server, JsonObject user, String contentId) {
        JsonArray activity = offline(server).getAsJsonArray("activity");
        for (JsonElement element : activity) {
            JsonObject totals = element.getAsJsonObject();
            if (totals.get("userId").getAsInt() == user.get("id").getAsInt() && totals.get("contentId").getAsString().equals(contentId)) {
                return totals;
            }
        }
        JsonObject totals = new JsonObject();
        totals.add("userId", user.get("id"));
        totals.addProperty("contentId", contentId);
        totals.addProperty("views", 0);
        totals.addProperty("duration", 0L);
        activity.add(totals);
        return totals;
    }

    private static JsonObject offline(StubServer server) {
        return server.data().getAsJsonObject("offline");
    }
}
