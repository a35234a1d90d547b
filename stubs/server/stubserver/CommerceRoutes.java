package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Checkout (payment methods, UPI ids, card lookups), wallet and coupon calls of the commerce part. */
final class CommerceRoutes {

    private CommerceRoutes() {
    }

    static void register(StubServer server) {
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
