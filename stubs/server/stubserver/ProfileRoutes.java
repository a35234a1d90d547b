package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * The profile part: a user's profile and its tabs, students removed or made (in)active, the
 * tutor dashboard and notifications, from the seed's "profile" data.
 */
final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(StubServer server) {
        ProfileTabRoutes.register(server);
        server.route("GET", "/v1/tutor/dashboard", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            int tutorId = user.get("id").getAsInt();
            JsonObject profile = server.data().getAsJsonObject("profile");
            JsonObject data = new JsonObject();
            int batches = 0;
            for (JsonElement batch : profile.getAsJsonArray("batches")) {
                if (batch.getAsJsonObject().get("tutorId").getAsInt() == tutorId) {
                    batches++;
                }
            }
            int students = 0;
            int signedUp = 0;
            for (JsonElement student : profile.getAsJsonArray("students")) {
                JsonObject s = student.getAsJsonObject();
                if (s.get("tutorId").getAsInt() == tutorId) {
                    students++;
                    if (s.get("signedUp").getAsBoolean()) {
                        signedUp++;
                    }
                }
            }
            data.addProperty("batches", batches);
            data.addProperty("students", students);
            data.addProperty("signedUpStudents", signedUp);
            JsonObject counts = dashboard(server, tutorId);
            if (counts != null) {
                for (String key : counts.keySet()) {
                    if (!key.equals("tutorId")) {
                        data.add(key, counts.get(key));
                    }
                }
            }
            return StubServer.Response.ok(data);
        });
        server.route("DELETE", "/v1/notifications", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonArray notifications = server.data().getAsJsonObject("profile").getAsJsonArray("notifications");
            for (int i = 0; i < notifications.size(); i++) {
                JsonObject notification = notifications.get(i).getAsJsonObject();
                if (notification.get("id").getAsString().equals(request.query.get("id"))
                        && notification.get("userId").getAsInt() == user.get("id").getAsInt()) {
                    notifications.remove(i);
                    JsonObject data = new JsonObject();
                    data.addProperty("id", request.query.get("id"));
                    return StubServer.Response.ok(data);
                }
            }
            return StubServer.Response.error(406, "Notification not found");
        });
        server.route("GET", "/v1/notifications/recipients", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonArray recipients = new JsonArray();
            for (JsonElement recipient : server.data().getAsJsonObject("profile").getAsJsonArray("notificationRecipients")) {
                if (recipient.getAsJsonObject().get("type").getAsString().equals(request.query.get("type"))) {
                    recipients.add(recipient);
                }
            }
            return StubServer.Response.ok(recipients);
        });
        server.route("GET", "/v1/filters/options", request -> filterSections(server, request, request.query.get("typeId")));
        server.route("GET", "/v1/store/filters", request -> filterSections(server, request, null));
        server.route("GET", "/v1/courses/faculties", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            String search = request.query.get("search");
            JsonArray matching = new JsonArray();
            for (JsonElement faculty : faculties(server, Integer.parseInt(request.query.get("courseId")))) {
                String name = faculty.getAsJsonObject().get("name").getAsString();
                if (search == null || name.toLowerCase().contains(search.toLowerCase())) {
                    matching.add(faculty);
                }
            }
            int offset = Integer.parseInt(request.query.get("offset"));
            int pageSize = Integer.parseInt(request.query.get("pageSize"));
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(matching.size(), offset + pageSize); i++) {
                page.add(matching.get(i));
            }
            JsonObject faculties = new JsonObject();
            faculties.add("list", page);
            faculties.addProperty("total", matching.size());
            JsonObject data = new JsonObject();
            data.add("faculties", faculties);
            return StubServer.Response.ok(data);
        });
        server.route("POST", "/v1/courses/faculties", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            int courseId = Integer.parseInt(request.query.get("courseId"));
            JsonArray all = profile(server).getAsJsonArray("faculties");
            int added = 0;
            int existing = 0;
            for (JsonElement contact : request.body.getAsJsonObject().getAsJsonArray("tutorContacts")) {
                JsonObject c = contact.getAsJsonObject();
                if (!c.has("mobile")) {
                    continue;
                }
                boolean known = false;
                for (JsonElement faculty : faculties(server, courseId)) {
                    known |= faculty.getAsJsonObject().get("mobile").getAsString().equals(c.get("mobile").getAsString());
                }
                if (known) {
                    existing++;
                } else {
                    JsonObject faculty = new JsonObject();
                    faculty.addProperty("id", 1000 + all.size());
                    faculty.addProperty("courseId", courseId);
                    faculty.add("name", c.get("name"));
                    faculty.add("mobile", c.get("mobile"));
                    faculty.addProperty("active", 1);
                    all.add(faculty);
                    added++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("added", added);
            data.addProperty("existing", existing);
            return StubServer.Response.ok(data);
        });
        server.route("PUT", "/v1/courses/faculties/status", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            int updated = 0;
            for (JsonElement change : request.body.getAsJsonObject().getAsJsonArray("userIds")) {
                for (JsonElement faculty : faculties(server, Integer.parseInt(request.query.get("courseId")))) {
                    if (faculty.getAsJsonObject().get("id").equals(change.getAsJsonObject().get("id"))) {
                        faculty.getAsJsonObject().add("active", change.getAsJsonObject().get("active"));
                        updated++;
                    }
                }
            }
            if (updated == 0) {
                return StubServer.Response.error(404, "No such faculty");
            }
            JsonObject body = new JsonObject();
            body.addProperty("message", updated + " faculty updated");
            return new StubServer.Response(200, body);
        });
        server.route("GET", "/v1/profile/info", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject viewed = userById(server, Integer.parseInt(request.query.get("userId")));
            if (viewed == null) {
                return StubServer.Response.error(404, "No such user");
            }
            JsonArray basic = new JsonArray();
            int id = 1;
            for (String key : new String[]{"name", "mobile", "email", "about"}) {
                JsonObject field = new JsonObject();
                field.addProperty("id", id++);
                field.addProperty("subSectionName", key.substring(0, 1).toUpperCase() + key.substring(1));
                field.add("value", viewed.get(key));
                field.addProperty("type", key);
                field.addProperty("key", key);
                field.addProperty("isValueEditable", 1);
                basic.add(field);
            }
            JsonArray parents = new JsonArray();
            for (JsonElement link : profile(server).getAsJsonArray("parents")) {
                JsonObject l = link.getAsJsonObject();
                if (l.get("studentId").getAsInt() == viewed.get("id").getAsInt()) {
                    JsonObject parent = userById(server, l.get("parentId").getAsInt());
                    JsonObject field = new JsonObject();
                    field.add("id", parent.get("id"));
                    field.add("parentId", parent.get("id"));
                    field.add("subSectionName", parent.get("name"));
                    field.add("value", parent.get("mobile"));
                    field.addProperty("type", "parent");
                    field.add("value2", parent.get("email"));
                    field.add("iconUrl", parent.get("imageUrl"));
                    field.addProperty("isValueEditable", 1);
                    field.addProperty("signedUp", true);
                    parents.add(field);
                }
            }
            // A student's parents come in two slots, as the Info tab draws them: an empty first
            // slot says there are none, an empty second one offers to add a parent.
            while (viewed.get("type").getAsInt() == 1 && parents.size() < 2) {
                JsonObject slot = new JsonObject();
                slot.addProperty("type", "parent");
                slot.addProperty("isValueEditable", 1);
                parents.add(slot);
            }
            JsonArray sections = new JsonArray();
            sections.add(section(1, "Basic Info", basic));
            sections.add(section(2, "Parents", parents));
            JsonObject footer = new JsonObject();
            footer.addProperty("text", "Bank details are changed after an OTP check");
            footer.addProperty("textColor", "#FF5D4037");
            footer.addProperty("backgroundColor", "#FFFFF8E1");
            ProfileTabRoutes.addSections(server, viewed, sections, footer);
            // A faculty member sees the sections but can't edit them.
            if (server.user(request).has("isFaculty")) {
                for (JsonElement section : sections) {
                    section.getAsJsonObject().addProperty("isValueEditable", 0);
                }
            }
            JsonObject data = new JsonObject();
            data.add("responseData", sections);
            return new StubServer.Response(200, wrap(data));
        });
        server.route("DELETE", "/v1/students/parents", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonArray links = profile(server).getAsJsonArray("parents");
            for (int i = 0; i < links.size(); i++) {
                JsonObject l = links.get(i).getAsJsonObject();
                if (l.get("studentId").getAsString().equals(request.query.get("studentId"))
                        && l.get("parentId").getAsString().equals(request.query.get("parentId"))) {
                    links.remove(i);
                    JsonObject body = new JsonObject();
                    body.addProperty("message", "Parent removed");
                    return new StubServer.Response(200, body);
                }
            }
            return StubServer.Response.error(404, "No such parent");
        });
        server.route("GET", "/v1/profile/tabs", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            // The app's fetchTabs sends the profile's user id as "type".
            JsonObject viewed = userById(server, Integer.parseInt(request.query.get("type")));
            if (viewed == null) {
                return StubServer.Response.error(404, "No such user");
            }
            JsonObject metaData = new JsonObject();
            metaData.addProperty("userId", viewed.get("id").getAsInt());
            metaData.add("name", viewed.get("name"));
            metaData.add("imageUrl", viewed.get("imageUrl"));
            metaData.add("type", viewed.get("type"));
            if (viewed.get("type").getAsInt() == 1) {
                metaData.add("studentId", viewed.get("id"));
                JsonObject student = student(server, viewed.get("id").getAsInt());
                metaData.add("isActive", student == null ? null : student.get("active"));
            }
            JsonArray tabs = new JsonArray();
            for (JsonElement tab : profile(server).getAsJsonArray("tabs")) {
                for (JsonElement type : tab.getAsJsonObject().getAsJsonArray("userTypes")) {
                    if (type.getAsInt() == viewed.get("type").getAsInt()) {
                        JsonObject copy = tab.getAsJsonObject().deepCopy();
                        copy.remove("userTypes");
                        tabs.add(copy);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("metaData", metaData);
            data.add("tabs", tabs);
            return StubServer.Response.ok(data);
        });
        server.route("DELETE", "/v1/students", request -> {
            JsonObject tutor = server.user(request);
            if (tutor == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            List<String> ids = Arrays.asList(request.query.get("userIds").split(","));
            JsonArray students = profile(server).getAsJsonArray("students");
            int removed = 0;
            for (int i = students.size() - 1; i >= 0; i--) {
                JsonObject student = students.get(i).getAsJsonObject();
                if (ids.contains(student.get("userId").getAsString())
                        && student.get("tutorId").getAsInt() == tutor.get("id").getAsInt()) {
                    students.remove(i);
                    removed++;
                }
            }
            if (removed == 0) {
                return StubServer.Response.error(404, "No such student");
            }
            JsonObject data = new JsonObject();
            data.addProperty("removed", removed);
            return StubServer.Response.ok(data);
        });
        server.route("PUT", "/v1/students/active", request -> {
            JsonObject tutor = server.user(request);
            if (tutor == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject student = student(server, Integer.parseInt(request.query.get("studentId")));
            if (student == null || student.get("tutorId").getAsInt() != tutor.get("id").getAsInt()) {
                return StubServer.Response.error(404, "No such student");
            }
            student.addProperty("active", Integer.parseInt(request.query.get("active")));
            return StubServer.Response.ok(student);
        });
        server.route("PUT", "/v1/users/profile-image", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject user = userById(server, Integer.parseInt(request.query.get("userId")));
            if (user == null) {
                return StubServer.Response.error(404, "No such user");
            }
            String url = request.body.getAsJsonObject().get("imageUrl").getAsString();
            user.addProperty("imageUrl", url.isEmpty() ? null : url);
            return StubServer.Response.ok(new JsonObject());
        });
        server.route("GET", "/v1/profile/batches", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject student = student(server, Integer.parseInt(request.query.get("userId")));
            JsonArray batches = new JsonArray();
            if (student != null) {
                for (JsonElement batch : profile(server).getAsJsonArray("batches")) {
                    JsonObject b = batch.getAsJsonObject();
                    if (student.getAsJsonArray("batchIds").contains(b.get("id"))) {
                        // Progress: the share of the batch's assignments that the student submitted.
                        int all = 0;
                        int submitted = 0;
                        for (JsonElement assignment : profile(server).getAsJsonArray("assignments")) {
                            JsonObject a = assignment.getAsJsonObject();
                            if (a.get("userId").getAsInt() == student.get("userId").getAsInt() && a.get("batchId").equals(b.get("id"))) {
                                all++;
                                if (a.get("statusToShow").getAsString().equals("Submitted")) {
                                    submitted++;
                                }
                            }
                        }
                        JsonObject row = new JsonObject();
                        row.add("id", b.get("id"));
                        row.add("name", b.get("name"));
                        row.addProperty("progress", all == 0 ? 0 : submitted * 100 / all);
                        batches.add(row);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("responseData", batches);
            return new StubServer.Response(200, wrap(data));
        });
        server.route("GET", "/v1/profile/courses", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject student = student(server, Integer.parseInt(request.query.get("userId")));
            JsonArray courses = new JsonArray();
            if (student != null) {
                for (JsonElement course : profile(server).getAsJsonArray("courses")) {
                    if (student.getAsJsonArray("courseIds").contains(course.getAsJsonObject().get("id"))) {
                        courses.add(course);
                    }
                }
            }
            JsonObject responseData = new JsonObject();
            responseData.add("courses", courses);
            JsonObject data = new JsonObject();
            data.add("responseData", responseData);
            return new StubServer.Response(200, wrap(data));
        });
        server.route("GET", "/v1/profile/assignments", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            int userId = Integer.parseInt(request.query.get("userId"));
            List<String> batchIds = ids(request.query.get("batchIds"));
            List<String> courseIds = ids(request.query.get("courseIds"));
            List<String> testTypes = ids(request.query.get("testTypes"));
            String start = request.query.get("startTime");
            String end = request.query.get("endTime");
            JsonArray assignments = new JsonArray();
            for (JsonElement assignment : profile(server).getAsJsonArray("assignments")) {
                JsonObject a = assignment.getAsJsonObject();
                String date = a.get("submissionDate").getAsString();
                if (a.get("userId").getAsInt() == userId
                        && (batchIds == null || batchIds.contains(a.get("batchId").getAsString()))
                        && (courseIds == null || courseIds.contains(a.get("courseId").getAsString()))
                        && (testTypes == null || testTypes.contains(a.get("testType").getAsString()))
                        && (start == null || date.compareTo(start) >= 0)
                        && (end == null || date.compareTo(end) <= 0)) {
                    assignments.add(a);
                }
            }
            JsonObject data = new JsonObject();
            data.add("responseData", assignments);
            return new StubServer.Response(200, wrap(data));
        });
    }

    /**
     * The filter sections of the seed's "filterOptions", each with the count of its options: the
     * one of typeId with all its options ("SEE ALL"), or with no typeId every section with its
     * first three (the store's filters sheet).
     */
    private static StubServer.Response filterSections(StubServer server, StubServer.Request request, String typeId) {
        if (server.user(request) == null) {
            return StubServer.Response.error(401, "Session expired, please sign in again");
        }
        JsonArray sections = new JsonArray();
        for (JsonElement filter : profile(server).getAsJsonArray("filterOptions")) {
            JsonObject f = filter.getAsJsonObject();
            if (typeId == null || f.get("typeId").getAsString().equals(typeId)) {
                JsonObject section = f.deepCopy();
                JsonArray options = f.getAsJsonArray("list");
                section.addProperty("count", options.size());
                if (typeId == null) {
                    JsonArray first = new JsonArray();
                    for (int i = 0; i < options.size() && i < 3; i++) {
                        first.add(options.get(i));
                    }
                    section.add("list", first);
                }
                sections.add(section);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", sections);
        return StubServer.Response.ok(data);
    }

    /** The tutor's dashboard entry (its counts and credits), or null. */
    static JsonObject dashboard(StubServer server, int tutorId) {
        for (JsonElement entry : profile(server).getAsJsonArray("dashboard")) {
            if (entry.getAsJsonObject().get("tutorId").getAsInt() == tutorId) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject profile(StubServer server) {
        return server.data().getAsJsonObject("profile");
    }

    private static JsonArray faculties(StubServer server, int courseId) {
        JsonArray faculties = new JsonArray();
        for (JsonElement faculty : profile(server).getAsJsonArray("faculties")) {
            if (faculty.getAsJsonObject().get("courseId").getAsInt() == courseId) {
                faculties.add(faculty);
            }
        }
        return faculties;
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

    private static JsonObject wrap(JsonObject data) {
        JsonObject object = new JsonObject();
        object.add("data", data);
        return object;
    }

    private static List<String> ids(String joined) {
        return joined == null || joined.isEmpty() ? null : Arrays.asList(joined.split(","));
    }

    static JsonObject userById(StubServer server, int id) {
        for (JsonElement user : server.data().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsInt() == id) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject student(StubServer server, int userId) {
        for (JsonElement student : profile(server).getAsJsonArray("students")) {
            if (student.getAsJsonObject().get("userId").getAsInt() == userId) {
                return student.getAsJsonObject();
            }
        }
        return null;
    }
}
