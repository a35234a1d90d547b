package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Checkout (payment methods, UPI ids, card lookups), wallet and coupon calls of the commerce part. */
final class CommerceRoutes {

    private CommerceRoutes() {
    }

    static void register(StubServer server) {
        registerWallet(server);
        registerCoupons(server);
        registerCourseContent(server);
        registerCourseOverview(server);
        registerAddresses(server);
        registerFees(server);
        server.route("GET", "/v1/payments/methods", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            return status("success", null, commerce(server).getAsJsonObject("paymentMethods"));
        });
        server.route("GET", "/v1/payments/vpa/validate", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            String vpa = request.query.get("vpa");
            JsonObject data = new JsonObject();
            data.addProperty("vpa", vpa);
            data.addProperty("success", false);
            for (JsonElement known : commerce(server).getAsJsonArray("vpas")) {
                if (known.getAsJsonObject().get("vpa").getAsString().equalsIgnoreCase(vpa)) {
                    data.addProperty("success", true);
                    data.add("customer_name", known.getAsJsonObject().get("customerName"));
                }
            }
            return status("success", null, data);
        });
        server.route("GET", "/v1/payments/card", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            String bin = request.query.get("bin");
            for (JsonElement card : commerce(server).getAsJsonArray("cardBins")) {
                if (card.getAsJsonObject().get("bin").getAsString().equals(bin)) {
                    return status("success", null, card);
                }
            }
            return status("failure", "Invalid Card", null);
        });
    }

    static void registerWallet(StubServer server) {
        server.route("POST", "/v1/wallet/order", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonArray orders = commerce(server).getAsJsonArray("walletOrders");
            String id = "w_" + (orders.size() + 1);
            JsonObject order = new JsonObject();
            order.addProperty("orderId", id);
            order.addProperty("gatewayOrderId", "order_" + id);
            order.addProperty("userId", user.get("id").getAsInt());
            order.add("amount", request.body.getAsJsonObject().get("amount"));
            order.addProperty("status", "PENDING");
            orders.add(order);
            return StubServer.Response.ok(order);
        });
        server.route("GET", "/v1/wallet/order/status", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            for (JsonElement element : commerce(server).getAsJsonArray("walletOrders")) {
                JsonObject order = element.getAsJsonObject();
                if (order.get("orderId").getAsString().equals(request.query.get("orderId"))) {
                    // A paid order credits the wallet once, the first time its status is asked.
                    if ("SUCCESS".equals(order.get("status").getAsString()) && !order.has("credited")) {
                        JsonObject wallet = wallet(server, order.get("userId").getAsInt());
                        wallet.addProperty("balance", wallet.get("balance").getAsDouble() + order.get("amount").getAsLong() / 100.0);
                        order.addProperty("credited", true);
                    }
                    return StubServer.Response.ok(order);
                }
            }
            return StubServer.Response.error(404, "No such order");
        });
        server.route("GET", "/v1/wallet/balance", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            return StubServer.Response.ok(wallet(server, user.get("id").getAsInt()));
        });
        server.route("POST", "/v1/wallet/recharge", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            // Buys credits with the wallet's money: channel 2 SMS credits, 3 live-class minutes,
            // at the tutor dashboard's price per credit.
            JsonObject wallet = wallet(server, user.get("id").getAsInt());
            JsonObject credits = ProfileRoutes.dashboard(server, user.get("id").getAsInt());
            if (credits == null) {
                return StubServer.Response.error(404, "No credits to recharge");
            }
            boolean live = request.body.getAsJsonObject().get("channel").getAsInt() == 3;
            long units = request.body.getAsJsonObject().get("unitsRecharged").getAsLong();
            double amount = units * credits.get(live ? "liveCreditPrice" : "smsCreditPrice").getAsDouble();
            if (wallet.get("balance").getAsDouble() < amount) {
                return StubServer.Response.error(400, "Not enough balance in the wallet");
            }
            wallet.addProperty("balance", wallet.get("balance").getAsDouble() - amount);
            if (live) {
                String left = credits.get("liveVideoCreditLeft").getAsString();
                credits.addProperty("liveVideoCreditLeft", (Long.parseLong(left.split(" ")[0]) + units) + " min");
            } else {
                credits.addProperty("totalSMS", credits.get("totalSMS").getAsLong() + units);
            }
            JsonObject body = new JsonObject();
            body.addProperty("message", "Recharge successful");
            return new StubServer.Response(200, body);
        });
    }

    static void registerCoupons(StubServer server) {
        // The coupon users query: variables token, code, limit and offset; the reply has the
        // caller's coupon with one page of its users, or a null coupon.
        server.route("POST", "/v1/coupons/graph", request -> {
            JsonObject variables = request.body.getAsJsonObject().getAsJsonObject("variables");
            JsonObject user = null;
            for (JsonElement candidate : server.data().getAsJsonArray("users")) {
                if (candidate.getAsJsonObject().get("accessToken").getAsString().equals(variables.get("token").getAsString())) {
                    user = candidate.getAsJsonObject();
                }
            }
            JsonObject body = new JsonObject();
            if (user == null) {
                JsonObject error = new JsonObject();
                error.addProperty("message", "Session expired, please sign in again");
                JsonArray errors = new JsonArray();
                errors.add(error);
                body.add("errors", errors);
                return new StubServer.Response(200, body);
            }
            JsonObject found = null;
            for (JsonElement coupon : commerce(server).getAsJsonArray("coupons")) {
                JsonObject c = coupon.getAsJsonObject();
                if (c.get("code").getAsString().equals(variables.get("code").getAsString())
                        && c.get("tutorId").getAsInt() == user.get("id").getAsInt()) {
                    found = c;
                }
            }
            JsonObject data = new JsonObject();
            if (found != null) {
                JsonArray all = found.getAsJsonArray("users");
                int offset = variables.get("offset").getAsInt();
                int limit = variables.get("limit").getAsInt();
                JsonArray page = new JsonArray();
                for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
                    page.add(all.get(i));
                }
                JsonObject coupon = new JsonObject();
                coupon.add("name", found.get("name"));
                coupon.add("couponType", found.get("couponType"));
                coupon.addProperty("userCount", all.size());
                coupon.add("users", page);
                data.add("coupon", coupon);
            } else {
                data.add("coupon", null);
            }
            body.add("data", data);
            return new StubServer.Response(200, body);
        });
        // A coupon's uses: one page of the orders it was applied to, for the tutor who owns it.
        server.route("GET", "/v1/coupons/redemptions", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            String code = request.query.get("code");
            JsonObject found = null;
            for (JsonElement coupon : commerce(server).getAsJsonArray("coupons")) {
                JsonObject c = coupon.getAsJsonObject();
                if (c.get("code").getAsString().equals(code) && c.get("tutorId").getAsInt() == user.get("id").getAsInt()) {
                    found = c;
                }
            }
            if (found == null) {
                return StubServer.Response.error(404, "No such coupon");
            }
            JsonArray all = new JsonArray();
            for (JsonElement redemption : commerce(server).getAsJsonArray("couponRedemptions")) {
                if (redemption.getAsJsonObject().get("code").getAsString().equals(code)) {
                    all.add(redemption);
                }
            }
            int offset = Integer.parseInt(request.query.get("offset"));
            int limit = Integer.parseInt(request.query.get("limit"));
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
                page.add(all.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("name", found.get("name"));
            data.addProperty("redemptionCount", all.size());
            data.add("redemptions", page);
            return StubServer.Response.ok(data);
        });
    }

    static void registerCourseContent(StubServer server) {
        // A page of a folder's items (the course's top level without folderId), filtered by name
        // and by free content when asked.
        server.route("GET", "/v1/course/content", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            String folder = request.query.get("folderId");
            String course = request.query.get("courseId");
            String search = request.query.get("search");
            boolean freeOnly = "1".equals(request.query.get("isFreeContent"));
            int offset = Integer.parseInt(request.query.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(request.query.getOrDefault("limit", "20"));
            JsonArray matching = new JsonArray();
            for (JsonElement element : commerce(server).getAsJsonArray("courseContent")) {
                JsonObject item = element.getAsJsonObject();
                boolean inFolder = folder == null ? !item.has("folderId") : item.has("folderId") && item.get("folderId").getAsString().equals(folder);
                boolean inCourse = course == null || item.get("courseId").getAsString().equals(course);
                boolean named = search == null || item.get("name").getAsString().toLowerCase().contains(search.toLowerCase());
                boolean free = !freeOnly || (item.has("isFree") && item.get("isFree").getAsInt() == 1);
                if (inFolder && inCourse && named && free) {
                    JsonObject shown = unlockedIfBought(server, request, item).deepCopy();
                    JsonObject store = storeCourse(server, item.get("courseId").getAsString());
                    shown.add("courseName", store == null ? null : store.get("name"));
                    matching.add(shown);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(matching.size(), offset + limit); i++) {
                page.add(matching.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("contentList", page);
            return StubServer.Response.ok(data);
        });
        server.route("POST", "/v1/course/event", request -> recorded(server, request, "courseEvents"));
        server.route("POST", "/v1/course/offline", request -> recorded(server, request, "offlineRecords"));
        // A purchase is recorded only for an order id not recorded before.
        server.route("POST", "/v1/course/purchase", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            String orderId = request.body.getAsJsonObject().get("orderId").getAsString();
            for (JsonElement purchase : commerce(server).getAsJsonArray("purchases")) {
                if (purchase.getAsJsonObject().get("orderId").getAsString().equals(orderId)) {
                    return StubServer.Response.error(409, "This order is already recorded");
                }
            }
            StubServer.Response response = recorded(server, request, "purchases");
            JsonObject user = server.user(request);
            for (JsonElement element : commerce(server).getAsJsonArray("courseStore")) {
                JsonObject course = element.getAsJsonObject();
                if (orderId.equals(courseOrderId(course, user))) {
                    course.getAsJsonArray("purchasedBy").add(user.get("id"));
                }
            }
            return response;
        });
        // A course's price, whether the user bought it, and the gateway order to buy it by.
        server.route("GET", "/v1/course/details", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject course = storeCourse(server, request.query.get("courseId"));
            if (course == null) {
                return StubServer.Response.error(404, "No such course");
            }
            JsonObject data = new JsonObject();
            data.add("id", course.get("id"));
            data.add("name", course.get("name"));
            data.add("price", course.get("price"));
            data.addProperty("isPurchased", isBought(course, user) ? 1 : 0);
            data.addProperty("gatewayOrderId", courseOrderId(course, user));
            return StubServer.Response.ok(data);
        });
    }

    static void registerCourseOverview(StubServer server) {
        server.route("GET", "/v1/course/overview", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            return courseOverview(server, user, request.query.get("courseId"));
        });
        // Applies (one coupon a course at a time) or removes the user's coupon on a course.
        server.route("POST", "/v1/course/coupon", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject body = request.body.getAsJsonObject();
            String courseId = body.get("courseId").getAsString();
            JsonObject overview = overviewOf(server, courseId);
            JsonObject coupon = overview == null ? null : couponOf(overview, body.get("code").getAsString());
            if (coupon == null) {
                return StubServer.Response.error(404, "This coupon is not valid for the course");
            }
            JsonArray applied = commerce(server).getAsJsonArray("appliedCoupons");
            JsonObject current = appliedCoupon(server, user, courseId);
            if (current != null) {
                applied.remove(current);
            }
            if ("apply".equals(body.get("action").getAsString())) {
                JsonObject record = new JsonObject();
                record.add("userId", user.get("id"));
                record.addProperty("courseId", courseId);
                record.add("code", coupon.get("code"));
                applied.add(record);
            }
            return courseOverview(server, user, courseId);
        });
        server.route("GET", "/v1/course/section", request -> {
            for (JsonElement element : commerce(server).getAsJsonArray("courseSections")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(request.query.get("id"))) {
                    JsonObject data = new JsonObject();
                    data.add("courses", element.getAsJsonObject().get("courses"));
                    return StubServer.Response.ok(data);
                }
            }
            return StubServer.Response.error(404, "No such section");
        });
    }

    static JsonObject overviewOf(StubServer server, String courseId) {
        for (JsonElement element : commerce(server).getAsJsonArray("courseOverviews")) {
            if (element.getAsJsonObject().get("courseId").getAsString().equals(courseId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject couponOf(JsonObject overview, String code) {
        for (JsonElement element : overview.getAsJsonArray("coupons")) {
            if (element.getAsJsonObject().get("code").getAsString().equals(code)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject appliedCoupon(StubServer server, JsonObject user, String courseId) {
        for (JsonElement element : commerce(server).getAsJsonArray("appliedCoupons")) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("userId").equals(user.get("id")) && record.get("courseId").getAsString().equals(courseId)) {
                return record;
            }
        }
        return null;
    }

    /** The overview with each coupon's APPLY/REMOVE link and the price lines of the applied one. */
    static StubServer.Response courseOverview(StubServer server, JsonObject user, String courseId) {
        JsonObject overview = overviewOf(server, courseId);
        JsonObject course = storeCourse(server, courseId);
        if (overview == null || course == null) {
            return StubServer.Response.error(404, "No such course");
        }
        JsonObject applied = appliedCoupon(server, user, courseId);
        String appliedCode = applied == null ? null : applied.get("code").getAsString();
        JsonArray coupons = new JsonArray();
        for (JsonElement element : overview.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject().deepCopy();
            JsonObject link = new JsonObject();
            link.addProperty("text", coupon.get("code").getAsString().equals(appliedCode) ? "REMOVE" : "APPLY");
            coupon.add("link", link);
            JsonObject row = new JsonObject();
            row.add("coupon", coupon);
            coupons.add(row);
        }
        long price = course.get("price").getAsLong();
        JsonArray prices = new JsonArray();
        prices.add(priceLine("Course price", price));
        long discount = 0;
        if (appliedCode != null) {
            discount = price * couponOf(overview, appliedCode).get("percent").getAsLong() / 100;
            prices.add(priceLine("Coupon " + appliedCode, -discount));
        }
        prices.add(priceLine("To pay", price - discount));
        JsonObject data = new JsonObject();
        data.add("sections", overview.get("sections"));
        data.add("coupons", coupons);
        data.add("priceDetails", prices);
        data.add("bundle", overview.get("bundle"));
        return StubServer.Response.ok(data);
    }

    static JsonObject priceLine(String label, long paise) {
        JsonObject line = new JsonObject();
        line.addProperty("label", label);
        line.addProperty("value", (paise < 0 ? "- " : "") + String.format(java.util.Locale.US, "₹%.2f", Math.abs(paise) / 100.0));
        return line;
    }

    static JsonObject storeCourse(StubServer server, String courseId) {
        for (JsonElement element : commerce(server).getAsJsonArray("courseStore")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(courseId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static String courseOrderId(JsonObject course, JsonObject user) {
        return "order_course_" + course.get("id").getAsString() + "_" + user.get("id").getAsString();
    }

    static boolean isBought(JsonObject course, JsonObject user) {
        return course.getAsJsonArray("purchasedBy").contains(user.get("id"));
    }

    /** A locked item of a course the user bought is served unlocked. */
    static JsonObject unlockedIfBought(StubServer server, StubServer.Request request, JsonObject item) {
        JsonObject course = storeCourse(server, item.get("courseId").getAsString());
        if (!item.has("locked") || course == null || !isBought(course, server.user(request))) {
            return item;
        }
        JsonObject copy = item.deepCopy();
        copy.addProperty("locked", 0);
        return copy;
    }

    static void registerAddresses(StubServer server) {
        server.route("POST", "/v1/address", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonArray addresses = commerce(server).getAsJsonArray("addresses");
            JsonObject address = request.body.getAsJsonObject().deepCopy();
            address.addProperty("id", addresses.size() + 1);
            address.add("userId", user.get("id"));
            addresses.add(address);
            return addressList(server, user);
        });
        server.route("PUT", "/v1/address", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            for (JsonElement element : commerce(server).getAsJsonArray("addresses")) {
                JsonObject address = element.getAsJsonObject();
                if (address.get("id").getAsString().equals(request.query.get("addressId"))
                        && address.get("userId").getAsInt() == user.get("id").getAsInt()) {
                    for (String key : request.body.getAsJsonObject().keySet()) {
                        address.add(key, request.body.getAsJsonObject().get(key));
                    }
                    return addressList(server, user);
                }
            }
            return StubServer.Response.error(404, "No such address");
        });
    }

    /** The user's saved addresses, as the address calls answer. */
    static StubServer.Response addressList(StubServer server, JsonObject user) {
        JsonArray own = new JsonArray();
        for (JsonElement address : commerce(server).getAsJsonArray("addresses")) {
            if (address.getAsJsonObject().get("userId").getAsInt() == user.get("id").getAsInt()) {
                own.add(address);
            }
        }
        JsonObject data = new JsonObject();
        data.add("studentAddress", own);
        return StubServer.Response.ok(data);
    }

    /** Fee instalments: the profile's Payments tab, reminders, records, and paying them online. */
    static void registerFees(StubServer server) {
        server.route("GET", "/v1/profile/payments", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            int studentId = Integer.parseInt(request.query.get("userId"));
            JsonArray due = new JsonArray();
            JsonArray upcoming = new JsonArray();
            JsonArray paid = new JsonArray();
            double total = 0;
            double paidAmount = 0;
            String now = java.time.Instant.now().toString();
            for (JsonElement element : commerce(server).getAsJsonArray("feeInstalments")) {
                JsonObject instalment = element.getAsJsonObject();
                if (instalment.get("studentId").getAsInt() != studentId) {
                    continue;
                }
                JsonObject row = withStudent(server, instalment);
                double amount = instalment.get("discountedAmount").getAsDouble();
                total += amount;
                if (instalment.get("isPaid").getAsInt() == 1) {
                    paidAmount += amount;
                    paid.add(row);
                } else if (instalment.get("dueDate").getAsString().compareTo(now) < 0) {
                    due.add(row);
                } else {
                    upcoming.add(row);
                }
            }
            JsonObject summary = new JsonObject();
            summary.addProperty("totalAmount", total);
            summary.addProperty("paidAmount", paidAmount);
            summary.addProperty("dueAmount", total - paidAmount);
            JsonObject instalmentData = new JsonObject();
            instalmentData.add("dueInstalments", due);
            instalmentData.add("upcomingInstalments", upcoming);
            instalmentData.add("paidInstalments", paid);
            JsonObject responseData = new JsonObject();
            responseData.add("summary", summary);
            responseData.add("instalmentData", instalmentData);
            JsonObject data = new JsonObject();
            data.add("responseData", responseData);
            return StubServer.Response.ok(data);
        });
        server.route("GET", "/v1/fees/record/instalments", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonArray transactions = new JsonArray();
            for (JsonElement element : commerce(server).getAsJsonArray("feeInstalments")) {
                if (element.getAsJsonObject().get("userFeeId").getAsString().equals(request.query.get("userFeeId"))) {
                    transactions.add(withStudent(server, element.getAsJsonObject()));
                }
            }
            JsonObject data = new JsonObject();
            data.add("transactions", transactions);
            return StubServer.Response.ok(data);
        });
        server.route("POST", "/v1/fees/reminder", request -> recorded(server, request, "feeReminders"));
        server.route("POST", "/v1/fees/ezcred/lead", request -> recorded(server, request, "ezCredLeads"));
        server.route("POST", "/v1/fees/record-payment", request -> {
            JsonObject user = server.user(request);
            if (user == null || user.get("type").getAsInt() != 3) {
                return StubServer.Response.error(403, "Only a tutor can record a payment");
            }
            JsonObject body = request.body.getAsJsonObject();
            JsonObject instalment = instalment(server, body.get("transactionId").getAsInt());
            if (instalment == null) {
                return StubServer.Response.error(404, "No such instalment");
            }
            instalment.addProperty("isPaid", 1);
            instalment.add("paymentMode", body.get("paymentMode"));
            instalment.add("remarks", body.get("remarks"));
            instalment.add("receiptDate", body.get("receiptDate"));
            instalment.add("sendInvoiceReceipt", body.get("sendInvoiceReceipt"));
            instalment.add("sendSmsPaymentMode", body.get("sendSmsPaymentMode"));
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Payment recorded");
            return new StubServer.Response(200, reply);
        });
        server.route("POST", "/v1/fees/record", request -> {
            JsonObject user = server.user(request);
            if (user == null || user.get("type").getAsInt() != 3) {
                return StubServer.Response.error(403, "Only a tutor can add a fee record");
            }
            JsonObject body = request.body.getAsJsonObject();
            JsonArray instalments = commerce(server).getAsJsonArray("feeInstalments");
            JsonObject instalment = new JsonObject();
            instalment.addProperty("id", 9000 + instalments.size() + 1);
            instalment.addProperty("userFeeId", 900 + instalments.size() + 1);
            instalment.add("studentId", body.get("studentId"));
            instalment.add("transactionName", body.get("name"));
            instalment.addProperty("instalmentNumber", 1);
            instalment.add("discountedAmount", body.get("amount"));
            instalment.addProperty("taxType", 0);
            instalment.addProperty("taxValue", 0.0);
            instalment.addProperty("dueDate", body.get("dueDate").getAsString() + "T00:00:00.000Z");
            instalment.addProperty("isPaid", 0);
            instalment.addProperty("isActive", 1);
            instalment.addProperty("ezEMIActive", 0);
            instalments.add(instalment);
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Fee record added");
            return new StubServer.Response(200, reply);
        });
        server.route("POST", "/v1/fees/order", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            double amount = 0;
            for (JsonElement id : request.body.getAsJsonObject().getAsJsonArray("transactionIds")) {
                JsonObject instalment = instalment(server, id.getAsInt());
                if (instalment == null || instalment.get("isPaid").getAsInt() == 1 || instalment.get("isActive").getAsInt() != 1) {
                    return status("failure", "This instalment can't be paid", null);
                }
                amount += instalment.get("discountedAmount").getAsDouble();
            }
            JsonArray orders = commerce(server).getAsJsonArray("feeOrders");
            String id = "f_" + (orders.size() + 1);
            JsonObject order = new JsonObject();
            order.addProperty("orderId", id);
            order.addProperty("gatewayOrderId", "order_" + id);
            order.addProperty("amount", Math.round(amount * 100));
            order.addProperty("status", "PENDING");
            order.add("transactionIds", request.body.getAsJsonObject().get("transactionIds"));
            orders.add(order);
            return StubServer.Response.ok(order);
        });
        server.route("POST", "/v1/fees/order/verify", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject body = request.body.getAsJsonObject();
            for (JsonElement element : commerce(server).getAsJsonArray("feeOrders")) {
                JsonObject order = element.getAsJsonObject();
                if (!order.get("orderId").getAsString().equals(body.get("orderId").getAsString())) {
                    continue;
                }
                // The gateway is the payment SDK's stand-in: only a payment id it gave marks the order paid.
                if (body.has("paymentId") && !body.get("paymentId").isJsonNull() && !body.get("paymentId").getAsString().isEmpty()) {
                    order.addProperty("status", "SUCCESS");
                    for (JsonElement id : order.getAsJsonArray("transactionIds")) {
                        JsonObject instalment = instalment(server, id.getAsInt());
                        instalment.addProperty("isPaid", 1);
                        instalment.addProperty("paymentMode", "Online");
                        instalment.addProperty("receiptDate", now());
                    }
                }
                return StubServer.Response.ok(order);
            }
            return StubServer.Response.error(404, "No such order");
        });
    }

    /** Now, in the form the app reads dates in (yyyy-MM-dd'T'HH:mm:ss.SSS'Z', UTC). */
    static String now() {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now());
    }

    static JsonObject instalment(StubServer server, int id) {
        for (JsonElement element : commerce(server).getAsJsonArray("feeInstalments")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** An instalment as the app reads it, with its student's id and name. */
    static JsonObject withStudent(StubServer server, JsonObject instalment) {
        JsonObject row = instalment.deepCopy();
        JsonObject student = new JsonObject();
        student.add("id", instalment.get("studentId"));
        for (JsonElement user : server.data().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").equals(instalment.get("studentId"))) {
                student.add("name", user.getAsJsonObject().get("name"));
            }
        }
        row.add("student", student);
        return row;
    }

    /** Keeps the request's body, with the caller's id, in the part's list of that name. */
    static StubServer.Response recorded(StubServer server, StubServer.Request request, String list) {
        JsonObject user = server.user(request);
        if (user == null) {
            return StubServer.Response.error(401, "Session expired, please sign in again");
        }
        JsonObject record = request.body.getAsJsonObject().deepCopy();
        record.add("userId", user.get("id"));
        commerce(server).getAsJsonArray(list).add(record);
        JsonObject body = new JsonObject();
        body.addProperty("message", "Saved");
        return new StubServer.Response(200, body);
    }

    /** The user's wallet, an empty one if the seed has none. */
    static JsonObject wallet(StubServer server, int userId) {
        JsonObject wallets = commerce(server).getAsJsonObject("wallets");
        if (!wallets.has(String.valueOf(userId))) {
            JsonObject wallet = new JsonObject();
            wallet.addProperty("balance", 0.0);
            wallet.addProperty("availableCredits", 0.0);
            wallets.add(String.valueOf(userId), wallet);
        }
        return wallets.getAsJsonObject(String.valueOf(userId));
    }

    /** The part's own data in seed.json. */
    static JsonObject commerce(StubServer server) {
        return server.data().getAsJsonObject("commerce");
    }

    /** A reply in the payment API's form: status, message and data. */
    static StubServer.Response status(String status, String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        if (message != null) {
            body.addProperty("message", message);
        }
        body.add("data", data);
        return new StubServer.Response(200, body);
    }
}
