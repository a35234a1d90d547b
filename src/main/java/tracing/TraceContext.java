package tracing;

import org.json.JSONObject;

/** The joined meeting's identity and logging settings, read by the telemetry outputs. */
public class TraceContext {

    public static String meetingId;
    public static String peerId;
    public static String sessionId;
    public static String observabilityJwt;
    public static JSONObject logsConfig;
    public static boolean debugMode;

    private TraceContext() {
    }
}
