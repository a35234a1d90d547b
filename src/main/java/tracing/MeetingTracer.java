package tracing;

import app.telemetry.LogCategory;
import app.telemetry.TelemetryHub;
import app.telemetry.TelemetryLogger;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Sends the meeting's traces to the trace endpoint that the join data names, as one more
 * telemetry output. Nothing is traced when traces are not enabled or no endpoint is given.
 */
public class MeetingTracer {

    private final TelemetryLogger output;

    private MeetingTracer(TelemetryLogger output) {
        this.output = output;
    }

    /** The tracer for this meeting, or null when the join data turns tracing off. */
    public static MeetingTracer create(String meetingId, String peerId, String jwt, JSONObject traces,
            JSONObject metaData) {
        if (traces == null || !traces.optBoolean("enabled", false)) return null;
        String endPoint = traces.optString("endPoint", "");
        if (endPoint.isEmpty()) return null;
        String sessionId = metaData != null ? metaData.optString("sessionId", "") : "";
        TelemetryLogger output = new TelemetryLogger(endPoint, jwt, meetingId, peerId, sessionId, false,
                Collections.singleton(LogCategory.TELEMETRY), true, false);
        TelemetryHub.addOutput(output);
        return new MeetingTracer(output);
    }

    public void stop() {
        TelemetryHub.removeOutput(output);
        output.shutdown2();
    }
}
