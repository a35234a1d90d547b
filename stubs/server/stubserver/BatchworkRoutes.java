package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A batch's work, answered from seed.json's "batchwork" data: notices, enquiries, global folders,
 * assignment students, a batch's week of classes and the classes of a day for attendance, and paid
 * fees with their totals.
 */
final class BatchworkRoutes {

    /** The user types of seed.json's users. */
    private static final int STUDENT = 1;
    private static final int TUTOR = 3;

    private BatchworkRoutes() {
    }

    static void register(StubServer server) {
        BatchLiveRoutes.register(server);
        for (JsonObject notice : list(server, "notices")) {
            for (JsonElement element : notice.getAsJsonArray("attachments")) {
                JsonObject file = element.getAsJsonObject();
                ProfileTabRoutes.serveFile(server, file.get("fileName").getAsString(),
                        file.get("content").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        server.route("GET", "/v1/announcements", request -> authorised(server, request, user -> {
            int type = intParam(request.query.get("type"), 1);
            Integer id = request.query.containsKey("id") ? intParam(request.query.get("id"), -1) : null;
            String search = lower(request.query.get("search"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject notice : list(server, "notices")) {
                if (notice.get("type").getAsInt() != type) continue;
                if (id != null && notice.get("entityId").getAsInt() != id) continue;
                if (search != null && !lower(notice.get("description").getAsString()).contains(search)) continue;
                found.add(notice);
            }
            // Newest first, as the history lists them.
            found.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
            JsonObject data = new JsonObject();
            data.add("announcementData", page(found, request));
            data.addProperty("totalCount", found.size());
            return StubServer.Response.ok(data);
        }));
        server.route("POST", "/v1/announcements/status", request -> authorised(server, request, user -> {
            if (user.get("type").getAsInt() != TUTOR) {
                return StubServer.Response.error(403, "Only tutors can accept or reject notices");
            }
            JsonObject body = request.body.getAsJsonObject();
            JsonObject notice = byId(list(server, "notices"), "id", body.get("announcementId").getAsInt());
            if (notice == null) {
                return StubServer.Response.error(404, "Notice not found");
            }
            if (body.get("toDelete").getAsInt() == 1) {
                server.data().getAsJsonObject("batchwork").getAsJsonArray("notices").remove(notice);
            } else {
                notice.addProperty("status", body.get("accept").getAsInt());
            }
            return StubServer.Response.ok(notice);
        }));
        server.route("POST", "/v1/enquiries", request -> authorised(server, request, user -> {
            JsonObject enquiry = request.body.getAsJsonObject().deepCopy();
            if (!enquiry.has("name") || enquiry.get("name").isJsonNull() || enquiry.get("name").getAsString().trim().isEmpty()) {
                return StubServer.Response.error(406, "Please enter the name");
            }
            JsonArray enquiries = server.data().getAsJsonObject("batchwork").getAsJsonArray("enquiries");
            enquiry.addProperty("id", 1 + enquiries.size());
            if (request.query.containsKey("tutorId")) {
                enquiry.addProperty("tutorId", intParam(request.query.get("tutorId"), -1));
            }
            enquiries.add(enquiry);
            return StubServer.Response.ok(listOf(enquiry));
        }));
        server.route("POST", "/v1/enquiries/assign", request -> authorised(server, request, user -> {
            JsonObject body = request.body.getAsJsonObject();
            int tutorId = body.get("assignedLead").getAsInt();
            JsonArray assigned = new JsonArray();
            for (JsonElement id : body.getAsJsonArray("enquiryIds")) {
                JsonObject enquiry = byId(list(server, "enquiries"), "id", id.getAsInt());
                if (enquiry == null) {
                    return StubServer.Response.error(404, "Enquiry " + id + " not found");
                }
                enquiry.addProperty("assignedLead", tutorId);
                assigned.add(enquiry);
            }
            JsonObject data = new JsonObject();
            data.add("list", assigned);
            return StubServer.Response.ok(data);
        }));
        server.route("GET", "/v1/tutors", request -> authorised(server, request, user -> {
            JsonArray tutors = new JsonArray();
            for (JsonElement element : server.data().getAsJsonArray("users")) {
                JsonObject other = element.getAsJsonObject();
                if (other.get("type").getAsInt() == TUTOR) {
                    JsonObject tutor = new JsonObject();
                    tutor.add("id", other.get("id"));
                    tutor.add("name", other.get("name"));
                    tutor.add("mobile", other.get("mobile"));
                    tutors.add(tutor);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", tutors);
            return StubServer.Response.ok(data);
        }));
        server.route("GET", "/v1/folders/global", request -> authorised(server, request, user -> {
            Set<Integer> courseIds = ids(request.query.get("courseIds"));
            String tag = request.query.get("tag");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject folder : list(server, "folders")) {
                if (!courseIds.isEmpty() && !courseIds.contains(folder.get("courseId").getAsInt())) continue;
                if (tag != null && !tag.equals(folder.get("tag").getAsString())) continue;
                found.add(folder);
            }
            JsonObject data = new JsonObject();
            data.add("folderDetailsResult", page(found, request));
            data.addProperty("totalCount", found.size());
            return StubServer.Response.ok(data);
        }));
        server.route("GET", "/v1/assignments/students", request -> authorised(server, request, user -> {
            JsonObject assignment = byId(list(server, "assignments"), "id", intParam(request.query.get("assignmentId"), -1));
            if (assignment == null) {
                return StubServer.Response.error(404, "Assignment not found");
            }
            String status = request.query.get("status");
            String search = lower(request.query.get("search"));
            List<JsonObject> found = new ArrayList<>();
            int submitted = 0;
            for (JsonElement element : assignment.getAsJsonArray("students")) {
                JsonObject student = element.getAsJsonObject();
                boolean isSubmitted = "submitted".equals(student.get("status").getAsString());
                if (isSubmitted) submitted++;
                if (status != null && !status.equals(student.get("status").getAsString())) continue;
                if (search != null && !lower(student.get("name").getAsString()).contains(search)) continue;
                found.add(student);
            }
            JsonObject data = new JsonObject();
            data.add("students", page(found, request));
            data.addProperty("totalStudents", assignment.getAsJsonArray("students").size());
            data.addProperty("submittedCount", submitted);
            return StubServer.Response.ok(data);
        }));
        server.route("POST", "/v1/assignments/approve", request -> authorised(server, request, user -> {
            JsonObject assignment = byId(list(server, "assignments"), "id", intParam(request.query.get("assignmentId"), -1));
            if (assignment == null) {
                return StubServer.Response.error(404, "Assignment not found");
            }
            JsonObject body = request.body.getAsJsonObject();
            Set<Integer> selected = ids(body.getAsJsonArray("selectedStudents"));
            Set<Integer> unselected = ids(body.getAsJsonArray("unselectedStudents"));
            boolean all = body.get("isAllSelected").getAsBoolean();
            int approved = 0;
            for (JsonElement element : assignment.getAsJsonArray("students")) {
                JsonObject student = element.getAsJsonObject();
                int id = student.get("studentId").getAsInt();
                boolean chosen = all ? !unselected.contains(id) : selected.contains(id);
                if (chosen && "submitted".equals(student.get("status").getAsString())) {
                    student.addProperty("isApproved", 1);
                    approved++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("approved", approved);
            return StubServer.Response.ok(data);
        }));
        server.route("GET", "/v1/batches/students", request -> authorised(server, request, user -> {
            JsonObject batch = null;
            for (JsonObject candidate : list(server, "batches")) {
                if (candidate.get("batchCode").getAsString().equals(request.query.get("batchCode"))) batch = candidate;
            }
            if (batch == null) {
                return StubServer.Response.error(404, "Batch not found");
            }
            String search = lower(request.query.get("search"));
            Set<Integer> ids = ids(batch.getAsJsonArray("studentIds"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject student : list(server, "students")) {
                if (!ids.contains(student.get("studentId").getAsInt())) continue;
                if (search != null && !lower(student.get("name").getAsString()).contains(search)) continue;
                found.add(student);
            }
            JsonObject data = new JsonObject();
            data.add("students", page(found, request));
            data.addProperty("totalStudents", found.size());
            return StubServer.Response.ok(data);
        }));
        server.route("GET", "/v1/attendance/timings", request -> authorised(server, request, user -> {
            int batchId = intParam(request.query.get("batchId"), -1);
            LocalDate date = request.query.get("date") == null ? LocalDate.now() : LocalDate.parse(request.query.get("date"));
            boolean mine = "1".equals(request.query.get("myClasses"));
            String search = lower(request.query.get("search"));
            List<JsonObject> classes = new ArrayList<>();
            for (JsonObject timing : list(server, "timings")) {
                if (batchId != -1 && timing.get("batchId").getAsInt() != batchId) continue;
                if (mine && timing.get("facultyId").getAsInt() != user.get("id").getAsInt()) continue;
                classes.add(timing);
            }
            // Day 1 is Sunday, as Calendar.DAY_OF_WEEK counts.
            JsonArray dates = new JsonArray();
            for (int offset = -7; offset <= 7; offset++) {
                LocalDate day = date.plusDays(offset);
                for (JsonObject timing : classes) {
                    if (timing.get("day").getAsInt() == day.getDayOfWeek().getValue() % 7 + 1) {
                        dates.add(day.toString());
                        break;
                    }
                }
            }
            List<JsonObject> today = new ArrayList<>();
            for (JsonObject timing : classes) {
                if (timing.get("day").getAsInt() != date.getDayOfWeek().getValue() % 7 + 1) continue;
                if (search != null && !lower(timing.get("subjectName").getAsString()).contains(search)) continue;
                today.add(timing);
            }
            int students = 0;
            for (JsonObject batch : list(server, "batches")) {
                if (batchId == -1 || batch.get("batchId").getAsInt() == batchId) students += batch.getAsJsonArray("studentIds").size();
            }
            JsonObject data = new JsonObject();
            data.add("timings", today.isEmpty() ? null : page(today, request));
            data.add("selectedDates", dates);
            data.addProperty("totalStudentCount", classes.isEmpty() ? 0 : today.size());
            data.addProperty("totalStudentInBatch", students);
            return StubServer.Response.ok(data);
        }));
        server.route("GET", "/v1/batches/timings", request -> authorised(server, request, user -> {
            int batchId = intParam(request.query.get("batchId"), -1);
            JsonArray week = new JsonArray();
            for (JsonObject timing : list(server, "timings")) {
                if (timing.get("batchId").getAsInt() == batchId) week.add(timing);
            }
            JsonObject data = new JsonObject();
            data.add("timings", week);
            return StubServer.Response.ok(data);
        }));
        server.route("GET", "/v1/attendance", request -> authorised(server, request, user ->
                StubServer.Response.ok(attendance(server, request))));
        server.route("POST", "/v1/attendance/mark", request -> authorised(server, request, user -> {
            if (user.get("type").getAsInt() != TUTOR) {
                return StubServer.Response.error(403, "Only tutors can mark attendance");
            }
            JsonObject records = server.data().getAsJsonObject("batchwork").getAsJsonObject("attendance");
            String key = request.query.get("classId") + "|" + request.query.get("date");
            JsonObject marked = records.has(key) ? records.getAsJsonObject(key) : new JsonObject();
            for (JsonElement element : request.body.getAsJsonObject().getAsJsonArray("students")) {
                JsonObject student = element.getAsJsonObject();
                String id = student.get("studentId").getAsString();
                JsonObject record = marked.has(id) ? marked.getAsJsonObject(id) : new JsonObject();
                record.addProperty("attendanceId", Integer.parseInt(request.query.get("classId")) * 1000 + student.get("studentId").getAsInt());
                record.add("isPresent", student.get("isPresent"));
                if (student.has("remark")) record.add("remark", student.get("remark"));
                marked.add(id, record);
            }
            records.add(key, marked);
            return StubServer.Response.ok(attendance(server, request));
        }));
        server.route("POST", "/v1/attendance/remark", request -> authorised(server, request, user -> {
            JsonObject body = request.body.getAsJsonObject();
            for (java.util.Map.Entry<String, JsonElement> day : server.data().getAsJsonObject("batchwork").getAsJsonObject("attendance").entrySet()) {
                for (java.util.Map.Entry<String, JsonElement> entry : day.getValue().getAsJsonObject().entrySet()) {
                    JsonObject record = entry.getValue().getAsJsonObject();
                    if (record.get("attendanceId").getAsInt() == body.get("attendanceId").getAsInt()) {
                        record.add("remark", body.get("remark"));
                        return StubServer.Response.ok(record);
                    }
                }
            }
            return StubServer.Response.error(404, "Attendance not found");
        }));
        server.route("GET", "/v1/fees/transactions", request -> authorised(server, request, user ->
                StubServer.Response.ok(transactions(server, request, null))));
        server.route("GET", "/v1/fees/student/transactions", request -> authorised(server, request, user ->
                StubServer.Response.ok(transactions(server, request, studentOf(user, request)))));
        server.route("GET", "/v1/fees/summary", request -> authorised(server, request, user ->
                StubServer.Response.ok(summary(server, request, null))));
        server.route("GET", "/v1/fees/student/summary", request -> authorised(server, request, user ->
                StubServer.Response.ok(summary(server, request, studentOf(user, request)))));
        server.route("GET", "/v1/batches/total", request -> authorised(server, request, user -> {
            JsonArray batches = new JsonArray();
            for (JsonObject batch : list(server, "batches")) {
                JsonObject copy = batch.deepCopy();
                copy.remove("studentIds");
                batches.add(copy);
            }
            JsonObject data = new JsonObject();
            data.add("batchesList", batches);
            return StubServer.Response.ok(data);
        }));
        server.route("GET", "/v1/assignments", request -> authorised(server, request, user -> {
            int batchId = intParam(request.query.get("batchId"), -1);
            String search = lower(request.query.get("search"));
            boolean byCreation = "createdAt".equals(request.query.get("sortBy"));
            String now = java.time.Instant.now().toString();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject assignment : list(server, "assignments")) {
                if (batchId != -1 && assignment.get("batchId").getAsInt() != batchId) continue;
                if (search != null && !lower(assignment.get("topic").getAsString()).contains(search)) continue;
                JsonObject row = new JsonObject();
                row.add("id", assignment.get("id"));
                row.add("topic", assignment.get("topic"));
                row.add("createdAt", assignment.get("createdAt"));
                row.add("deadline", assignment.get("deadline"));
                row.addProperty("category", category(assignment, now));
                int submitted = 0;
                boolean mine = user.get("type").getAsInt() == TUTOR;
                for (JsonElement element : assignment.getAsJsonArray("students")) {
                    JsonObject student = element.getAsJsonObject();
                    if ("submitted".equals(student.get("status").getAsString())) submitted++;
                    if (student.get("studentId").getAsInt() == user.get("id").getAsInt()) mine = true;
                }
                if (!mine) continue;
                row.addProperty("submittedCount", submitted);
                row.addProperty("totalStudents", assignment.getAsJsonArray("students").size());
                found.add(row);
            }
            // By creation: newest first. By submission date: ongoing, upcoming, then completed,
            // each by its deadline.
            List<String> order = java.util.Arrays.asList("ongoing", "upcoming", "completed");
            found.sort(byCreation
                    ? (a, b) -> b.get("createdAt").getAsString().compareTo(a.get("createdAt").getAsString())
                    : (a, b) -> {
                        int groups = order.indexOf(a.get("category").getAsString()) - order.indexOf(b.get("category").getAsString());
                        return groups != 0 ? groups : a.get("deadline").getAsString().compareTo(b.get("deadline").getAsString());
                    });
            JsonObject batch = byId(list(server, "batches"), "batchId", batchId);
            JsonObject data = new JsonObject();
            data.add("homework", page(found, request));
            data.addProperty("totalStudentsInBatch", batch == null ? 0 : batch.getAsJsonArray("studentIds").size());
            return StubServer.Response.ok(data);
        }));
        server.route("POST", "/v1/assignments", request -> authorised(server, request, user -> {
            if (user.get("type").getAsInt() != TUTOR) {
                return StubServer.Response.error(403, "Only tutors add assignments");
            }
            JsonObject batch = byId(list(server, "batches"), "batchId", intParam(request.query.get("batchId"), -1));
            JsonObject body = request.body.getAsJsonObject();
            if (batch == null || !body.has("topic") || !body.has("submissionDate")) {
                return StubServer.Response.error(400, "Batch, topic and submission date are needed");
            }
            Set<Integer> selected = ids(body.getAsJsonArray("selectedStudents"));
            Set<Integer> unselected = ids(body.getAsJsonArray("unselectedStudents"));
            boolean all = body.get("allSelected").getAsInt() == 1;
            JsonArray students = new JsonArray();
            for (JsonObject student : list(server, "students")) {
                int id = student.get("studentId").getAsInt();
                if (!ids(batch.getAsJsonArray("studentIds")).contains(id) || (all ? unselected.contains(id) : !selected.contains(id))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("studentId", id);
                row.add("name", student.get("name"));
                row.addProperty("status", "pending");
                row.addProperty("isApproved", 0);
                students.add(row);
            }
            int id = 0;
            for (JsonObject assignment : list(server, "assignments")) id = Math.max(id, assignment.get("id").getAsInt());
            String now = java.time.Instant.now().toString();
            long start = body.has("startDate") && body.get("startDate").getAsLong() > 0 ? body.get("startDate").getAsLong() : System.currentTimeMillis();
            JsonObject assignment = new JsonObject();
            assignment.addProperty("id", id + 1);
            assignment.add("batchId", batch.get("batchId"));
            assignment.add("topic", body.get("topic"));
            if (body.has("notes")) assignment.add("notes", body.get("notes"));
            if (body.has("attachments")) assignment.add("attachments", body.get("attachments"));
            assignment.addProperty("createdAt", now);
            assignment.addProperty("startDate", java.time.Instant.ofEpochMilli(start).toString());
            assignment.addProperty("deadline", java.time.Instant.ofEpochMilli(body.get("submissionDate").getAsLong()).toString());
            assignment.add("students", students);
            server.data().getAsJsonObject("batchwork").getAsJsonArray("assignments").add(assignment);
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"id", "topic", "notes", "deadline"}) {
                if (assignment.has(key)) detail.add(key, assignment.get(key));
            }
            detail.addProperty("category", category(assignment, now));
            return StubServer.Response.ok(detail);
        }));
        server.route("GET", "/v1/assignments/detail", request -> authorised(server, request, user -> {
            JsonObject assignment = byId(list(server, "assignments"), "id", intParam(request.query.get("assignmentId"), -1));
            if (assignment == null) {
                return StubServer.Response.error(404, "Assignment not found");
            }
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"id", "topic", "notes", "deadline", "attachments"}) {
                if (assignment.has(key)) detail.add(key, assignment.get(key));
            }
            detail.addProperty("category", category(assignment, java.time.Instant.now().toString()));
            for (JsonElement element : assignment.getAsJsonArray("students")) {
                JsonObject student = element.getAsJsonObject();
                if (student.get("studentId").getAsInt() == user.get("id").getAsInt()) detail.add("status", student.get("status"));
            }
            return StubServer.Response.ok(detail);
        }));
    }

    /** upcoming before its start, ongoing until its deadline, then completed. */
    private static String category(JsonObject assignment, String now) {
        if (assignment.get("startDate").getAsString().compareTo(now) > 0) return "upcoming";
        return assignment.get("deadline").getAsString().compareTo(now) >= 0 ? "ongoing" : "completed";
    }

    /** The batch's students with what was marked for the class on the day. */
    private static JsonObject attendance(StubServer server, StubServer.Request request) {
        JsonObject batch = byId(list(server, "batches"), "batchId", intParam(request.query.get("batchId"), -1));
        JsonObject records = server.data().getAsJsonObject("batchwork").getAsJsonObject("attendance");
        String key = request.query.get("classId") + "|" + request.query.get("date");
        JsonObject marked = records.has(key) ? records.getAsJsonObject(key) : null;
        JsonArray students = new JsonArray();
        Set<Integer> ids = batch == null ? new HashSet<>() : ids(batch.getAsJsonArray("studentIds"));
        for (JsonObject student : list(server, "students")) {
            if (!ids.contains(student.get("studentId").getAsInt())) continue;
            JsonObject row = new JsonObject();
            row.add("studentId", student.get("studentId"));
            row.add("name", student.get("name"));
            JsonObject record = marked == null ? null : marked.getAsJsonObject(student.get("studentId").getAsString());
            row.addProperty("attendanceId", record == null ? -1 : record.get("attendanceId").getAsInt());
            row.addProperty("isPresent", record == null ? 0 : record.get("isPresent").getAsInt());
            if (record != null && record.has("remark")) row.add("remark", record.get("remark"));
            students.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("students", students);
        data.addProperty("isMarked", marked == null ? 0 : 1);
        return data;
    }

    /** The paid transactions that the filters select, newest first, one page. */
    private static JsonObject transactions(StubServer server, StubServer.Request request, Integer studentId) {
        List<JsonObject> found = paid(server, request, studentId);
        JsonArray page = page(found, request);
        for (JsonElement element : page) {
            JsonObject transaction = element.getAsJsonObject();
            JsonObject student = byId(list(server, "students"), "studentId", transaction.get("studentId").getAsInt());
            JsonObject named = new JsonObject();
            named.add("id", transaction.get("studentId"));
            named.add("name", student == null ? null : student.get("name"));
            transaction.add("student", named);
        }
        JsonObject data = new JsonObject();
        data.add("transactions", page);
        return data;
    }

    /** Totals of the selected transactions, with tax: all, cash, and card or online. */
    private static JsonObject summary(StubServer server, StubServer.Request request, Integer studentId) {
        double total = 0, cash = 0, online = 0;
        List<JsonObject> found = paid(server, request, studentId);
        for (JsonObject transaction : found) {
            double amount = transaction.get("discountedAmount").getAsDouble();
            if (transaction.get("taxType").getAsInt() == 1) {
                amount += amount * transaction.get("taxValue").getAsDouble() / 100;
            }
            total += amount;
            if ("cash".equals(transaction.get("paymentMode").getAsString())) cash += amount; else online += amount;
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalAmount", total);
        data.addProperty("cashAmount", cash);
        data.addProperty("cardAmount", online);
        data.addProperty("count", found.size());
        return data;
    }

    private static List<JsonObject> paid(StubServer server, StubServer.Request request, Integer studentId) {
        String search = lower(request.query.get("search"));
        String start = request.query.get("startDate");
        String end = request.query.get("endDate");
        Set<Integer> batchIds = ids(request.query.get("batchIds"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject transaction : list(server, "feeTransactions")) {
            String day = transaction.get("receiptDate").getAsString().substring(0, 10);
            if (studentId != null && transaction.get("studentId").getAsInt() != studentId) continue;
            if (!batchIds.isEmpty() && !batchIds.contains(transaction.get("batchId").getAsInt())) continue;
            if (start != null && day.compareTo(start.substring(0, 10)) < 0) continue;
            if (end != null && day.compareTo(end.substring(0, 10)) > 0) continue;
            if (search != null && !lower(transaction.get("transactionName").getAsString()).contains(search)) continue;
            found.add(transaction.deepCopy());
        }
        found.sort((a, b) -> b.get("receiptDate").getAsString().compareTo(a.get("receiptDate").getAsString()));
        return found;
    }

    /** A student sees their own fees; a parent the child they chose (or their first). */
    private static Integer studentOf(JsonObject user, StubServer.Request request) {
        if (request.query.containsKey("studentId")) {
            return intParam(request.query.get("studentId"), -1);
        }
        return user.get("type").getAsInt() == STUDENT ? user.get("id").getAsInt() : Integer.valueOf(201);
    }

    private interface UserHandler {
        StubServer.Response handle(JsonObject user);
    }

    private static StubServer.Response authorised(StubServer server, StubServer.Request request, UserHandler handler) {
        JsonObject user = server.user(request);
        if (user == null) {
            return StubServer.Response.error(401, "Session expired, please sign in again");
        }
        return handler.handle(user);
    }

    private static List<JsonObject> list(StubServer server, String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : server.data().getAsJsonObject("batchwork").getAsJsonArray(key)) {
            items.add(element.getAsJsonObject());
        }
        return items;
    }

    private static JsonObject byId(List<JsonObject> items, String key, int id) {
        for (JsonObject item : items) {
            if (item.get(key).getAsInt() == id) return item;
        }
        return null;
    }

    private static JsonArray page(List<JsonObject> items, StubServer.Request request) {
        int offset = intParam(request.query.get("offset"), 0);
        int limit = intParam(request.query.get("limit"), items.size());
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(items.size(), offset + limit); i++) {
            page.add(items.get(i).deepCopy());
        }
        return page;
    }

    private static JsonObject listOf(JsonObject item) {
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static Set<Integer> ids(String joined) {
        Set<Integer> ids = new HashSet<>();
        if (joined == null) return ids;
        for (String part : joined.replace("[", "").replace("]", "").split(",")) {
            if (!part.trim().isEmpty()) ids.add(Integer.parseInt(part.trim()));
        }
        return ids;
    }

    private static Set<Integer> ids(JsonArray array) {
        Set<Integer> ids = new HashSet<>();
        if (array != null) for (JsonElement element : array) ids.add(element.getAsInt());
        return ids;
    }

    private static int intParam(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String lower(String value) {
        return value == null || value.isEmpty() ? null : value.toLowerCase();
    }
}
