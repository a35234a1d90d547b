package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The profile's tab pages beyond the lists: the Performance tests with their filters, the Info
 * tab's edits (bank details only after an OTP the server checked), parents added or edited, and
 * the files the profile uploads or downloads. Data from the seed's "profile".
 */
final class ProfileTabRoutes {

    /** Where the app reaches the stub server (res/raw/environments.json). */
    static final String BASE_URL = "http://localhost:8089";

    private ProfileTabRoutes() {
    }

    static void register(StubServer server) {
        for (JsonElement document : profile(server).getAsJsonArray("documents")) {
            JsonObject d = document.getAsJsonObject();
            serveFile(server, d.get("fileName").getAsString(), d.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        server.route("GET", "/v1/profile/performance", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            int userId = Integer.parseInt(request.query.get("userId"));
            int subTab = Integer.parseInt(request.query.get("subTab"));
            List<String> batchIds = ids(request.query.get("batchIds"));
            List<String> courseIds = ids(request.query.get("courseIds"));
            List<String> testTypes = ids(request.query.get("testTypes"));
            Date start = day(request.query.get("startTime"));
            Date end = day(request.query.get("endTime"));
            List<JsonObject> tests = new ArrayList<>();
            for (JsonElement element : profile(server).getAsJsonArray("performanceTests")) {
                JsonObject test = element.getAsJsonObject();
                Date taken = serverDate(test.get("startTime").getAsString());
                if (test.get("userId").getAsInt() != userId || test.get("subTab").getAsInt() != subTab
                        || (batchIds != null && !batchIds.contains(test.get("batchId").getAsString()))
                        || (courseIds != null && !courseIds.contains(test.get("courseId").getAsString()))
                        || (testTypes != null && !testTypes.contains(test.get("testType").getAsString()))
                        || (start != null && taken.before(start))
                        // The end day counts whole.
                        || (end != null && !taken.before(new Date(end.getTime() + 24L * 3600 * 1000)))) {
                    continue;
                }
                tests.add(test);
            }
            tests.sort((a, b) -> b.get("startTime").getAsString().compareTo(a.get("startTime").getAsString()));
            JsonArray performance = new JsonArray();
            tests.forEach(performance::add);
            JsonObject data = new JsonObject();
            data.add("performanceData", performance);
            return StubServer.Response.ok(data);
        });
        server.route("POST", "/v1/otp/generate", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            String to = request.body.getAsJsonObject().get("user").getAsString();
            if (!to.equals(user.get("mobile").getAsString()) && !to.equals(user.get("email").getAsString())) {
                return StubServer.Response.error(400, "OTPs are sent only to your own number or e-mail");
            }
            JsonArray sessions = sessions(server);
            JsonObject session = new JsonObject();
            session.addProperty("sessionId", 9000 + sessions.size());
            session.add("userId", user.get("id"));
            session.addProperty("verified", false);
            sessions.add(session);
            JsonObject data = new JsonObject();
            data.add("sessionId", session.get("sessionId"));
            return StubServer.Response.ok(data);
        });
        server.route("POST", "/v1/otp/verify", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject body = request.body.getAsJsonObject();
            for (JsonElement element : sessions(server)) {
                JsonObject session = element.getAsJsonObject();
                if (session.get("sessionId").getAsLong() == body.get("sessionId").getAsLong()
                        && session.get("userId").equals(user.get("id"))) {
                    if (!profile(server).get("otp").getAsString().equals(body.get("otp").getAsString())) {
                        return StubServer.Response.error(400, "Wrong OTP");
                    }
                    session.addProperty("verified", true);
                    JsonObject reply = new JsonObject();
                    reply.addProperty("message", "Verified");
                    return new StubServer.Response(200, reply);
                }
            }
            return StubServer.Response.error(406, "The OTP has expired, ask for a new one");
        });
        server.route("PUT", "/v1/profile/info", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject body = request.body.getAsJsonObject();
            int userId = body.get("userId").getAsInt();
            JsonObject fields = body.getAsJsonObject("fields");
            int section = body.get("sectionId").getAsInt();
            if (section == 3) {
                // Bank details change only after an OTP of this sign-in was verified; it is used up.
                if (!useVerifiedSession(server, user)) {
                    return StubServer.Response.error(403, "Verify the OTP first");
                }
                JsonObject bank = bankDetails(server, userId);
                for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                    bank.add(field.getKey(), field.getValue());
                }
            } else {
                JsonObject viewed = ProfileRoutes.userById(server, userId);
                for (String key : new String[]{"name", "mobile", "email", "about"}) {
                    if (fields.has(key)) {
                        viewed.add(key, fields.get(key));
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Information updated");
            return new StubServer.Response(200, reply);
        });
        server.route("POST", "/v1/students/parents", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject body = request.body.getAsJsonObject();
            JsonArray users = server.data().getAsJsonArray("users");
            int id = 0;
            for (JsonElement u : users) {
                id = Math.max(id, u.getAsJsonObject().get("id").getAsInt());
            }
            JsonObject parent = new JsonObject();
            parent.addProperty("id", ++id);
            parent.add("name", body.get("name"));
            parent.add("mobile", body.get("mobile"));
            parent.add("email", body.get("email"));
            parent.addProperty("type", 2);
            parent.addProperty("orgCode", "valmera");
            parent.addProperty("accessToken", "token-parent-" + id);
            users.add(parent);
            JsonObject link = new JsonObject();
            link.add("studentId", body.get("studentId"));
            link.addProperty("parentId", id);
            profile(server).getAsJsonArray("parents").add(link);
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Parent added");
            return new StubServer.Response(200, reply);
        });
        server.route("PUT", "/v1/students/parents", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject body = request.body.getAsJsonObject();
            JsonObject parent = ProfileRoutes.userById(server, body.get("parentId").getAsInt());
            if (parent == null) {
                return StubServer.Response.error(404, "No such parent");
            }
            for (String key : new String[]{"name", "mobile", "email"}) {
                parent.add(key, body.get(key));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Parent updated");
            return new StubServer.Response(200, reply);
        });
        server.route("POST", "/v1/files/upload", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject body = request.body.getAsJsonObject();
            // The app sends the file's bytes in Base64.
            serveFile(server, body.get("fileName").getAsString(), Base64.getDecoder().decode(body.get("content").getAsString()));
            JsonObject data = new JsonObject();
            data.addProperty("id", body.get("fileName").getAsString().hashCode());
            data.addProperty("url", BASE_URL + "/files/" + body.get("fileName").getAsString());
            data.add("fileName", body.get("fileName"));
            return StubServer.Response.ok(data);
        });
    }

    /** The Info tab's sections beyond the basic ones: bank details and documents of the user. */
    static void addSections(StubServer server, JsonObject viewed, JsonArray sections, JsonObject footer) {
        int userId = viewed.get("id").getAsInt();
        if (viewed.get("type").getAsInt() != 1) {
            return;
        }
        JsonObject bank = bankDetails(server, userId);
        JsonArray bankFields = new JsonArray();
        int id = 10;
        for (String key : new String[]{"beneficiary_name", "account_number", "ifscCode"}) {
            JsonObject field = new JsonObject();
            field.addProperty("id", id++);
            field.addProperty("subSectionName", key.equals("ifscCode") ? "IFSC code" : key.replace('_', ' '));
            field.addProperty("key", key);
            field.add("value", bank.get(key));
            field.addProperty("type", "text");
            field.addProperty("isValueEditable", 1);
            bankFields.add(field);
        }
        JsonObject bankSection = section(3, "Bank Details", bankFields);
        bankSection.add("sectionFooter", footer);
        sections.add(bankSection);
        JsonArray documents = new JsonArray();
        for (JsonElement element : profile(server).getAsJsonArray("documents")) {
            JsonObject document = element.getAsJsonObject();
            if (document.get("userId").getAsInt() == userId) {
                JsonObject field = new JsonObject();
                field.addProperty("id", id++);
                field.add("subSectionName", document.get("name"));
                field.addProperty("value", BASE_URL + "/files/" + document.get("fileName").getAsString());
                field.addProperty("type", "document_upload");
                field.addProperty("isValueEditable", 1);
                documents.add(field);
            }
        }
        sections.add(section(4, "Documents", documents));
    }

    private static JsonObject section(int id, String name, JsonArray fields) {
        JsonObject section = new JsonObject();
        section.addProperty("sectionId", id);
        section.addProperty("sectionName", name);
        section.addProperty("sectionNameToShow", name);
        section.add("subSections", fields);
        section.addProperty("isValueEditable", 1);
        return section;
    }

    static void serveFile(StubServer server, String fileName, byte[] bytes) {
        server.route("GET", "/files/" + fileName, request -> new StubServer.Response(bytes, "application/octet-stream"));
    }

    private static boolean useVerifiedSession(StubServer server, JsonObject user) {
        for (JsonElement element : sessions(server)) {
            JsonObject session = element.getAsJsonObject();
            if (session.get("userId").equals(user.get("id")) && session.get("verified").getAsBoolean()) {
                session.addProperty("verified", false);
                return true;
            }
        }
        return false;
    }

    private static JsonObject bankDetails(StubServer server, int userId) {
        JsonArray all = profile(server).getAsJsonArray("bankDetails");
        for (JsonElement element : all) {
            if (element.getAsJsonObject().get("userId").getAsInt() == userId) {
                return element.getAsJsonObject();
            }
        }
        JsonObject bank = new JsonObject();
        bank.addProperty("userId", userId);
        all.add(bank);
        return bank;
    }

    private static JsonArray sessions(StubServer server) {
        JsonObject profile = profile(server);
        if (!profile.has("otpSessions")) {
            profile.add("otpSessions", new JsonArray());
        }
        return profile.getAsJsonArray("otpSessions");
    }

    private static JsonObject profile(StubServer server) {
        return server.data().getAsJsonObject("profile");
    }

    private static List<String> ids(String joined) {
        return joined == null || joined.isEmpty() ? null : Arrays.asList(joined.split(","));
    }

    /** A day as the app sends it (DateUtils2.DATE_FORMAT); null for none. */
    private static Date day(String text) {
        try {
            return text == null || text.isEmpty() ? null : new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad date " + text);
        }
    }

    private static Date serverDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad date " + text);
        }
    }
}
