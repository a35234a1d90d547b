/*
 * Keeps a static table of meeting error descriptions, each a JsonObject with message, type and
 * code, keyed by its Integer code. initErrors fills the shared map. getError and getAllErrors call
 * it first on every use, so the table is rebuilt each time and callers need no separate setup
 * step. getError hands back one entry for a code, while getAllErrors flattens the whole table into
 * a type-to-code JsonObject. Codes fall in three bands: 3001 to 3009 for device, track and
 * meeting-state problems, 4001 to 4032 for token, account, limit and request failures, and 5001 to
 * 5007 for services that stopped.
 */
package app.meeting2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

import json.JsonObject;

public class ErrorCodes {
    /**
     * Raw Map from Integer code to JsonObject; it is public and static, so any class can read or
     * change it, and each initErrors call replaces the entries for its 48 codes with fresh objects
     * while leaving any other keys in place.
     */
    public static Map errors;

    static {
        // Built once when the class loads; it stays empty until the first initErrors call, which
        // getError and getAllErrors make on the caller's behalf.
        errors = new HashMap<>();
    }

    /**
     * The result maps each entry's type to its code, for example "ERROR_CHANGE_WEBCAM" to 3007;
     * because every type string in the table is distinct, all 48 entries appear as separate keys.
     */
    public static JsonObject getAllErrors() {
        initErrors();
        JsonObject errorsJson = new JsonObject();

        // Raw entry set of the shared map, so each value is cast back to JsonObject; anything put
        // directly into the public map must also be a JsonObject holding "type" and "code", or the
        // cast or the reads below fail.
        Set<Map.Entry> set = errors.entrySet();

        for (Map.Entry entry : set) {
            try {
                errorsJson.put(((JsonObject) entry.getValue()).getString("type"),
                        ((JsonObject) entry.getValue()).getInt("code"));
            } catch (JSONException e) {
                // A missing "type" or "code" surfaces here as an unchecked RuntimeException rather
                // than as a partial result; that can happen if putSafely swallowed a failed write.
                throw new RuntimeException(e);
            }
        }

        return errorsJson;
    }

    /**
     * Returns the stored JsonObject for the code, or null for a code not in the table (for example
     * 3010 or 6000), so callers must check the result before use.
     */
    public static JsonObject getError(Integer errorCode) {
        initErrors();
        // HashMap lookup uses Integer.equals, so a newly boxed 3007 still matches the stored key;
        // a null code finds no entry and yields null.
        return (JsonObject) errors.get(errorCode);
    }

    /**
     * Synchronized so that concurrent rebuilds take turns writing to the shared HashMap. Every
     * block follows the same steps: new object, message, type, code, then a put under that key.
     */
    public static synchronized void initErrors() {
        // A fresh object per block matters: reusing one instance would make every key point at the
        // same object, which would hold only the last message, type and code written.
        JsonObject error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "The meeting is not connected yet. All actions on meeting should be performed after meeting is joined successfully.");
        JsonUtils.putSafely(error, "type", "ERROR_ACTION_PERFORMED_BEFORE_MEETING_JOINED");
        // The key variable is written both into "code" and as the map key, so the stored code
        // always equals its key, and changing a code needs only this one assignment.
        Integer key = 3001;
        JsonUtils.putSafely(error, "code", key);
        // putSafely swallows JSONException, so an entry can reach the map with a field missing;
        // getAllErrors then throws when it reads that entry.
        errors.put(key, error);

        // 3002 is a generic camera failure, kept apart from 3004, which covers camera permission
        // denied or dismissed; 3003 is the microphone counterpart of 3004.
        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "Something went wrong. Unable to access camera.");
        JsonUtils.putSafely(error, "type", "ERROR_CAMERA_ACCESS");
        key = 3002;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "It seems like microphone access was denied or dismissed. To proceed, kindly grant access through your device's settings.");
        JsonUtils.putSafely(error, "type", "ERROR_MIC_ACCESS_DENIED");
        key = 3003;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "It seems like camera access was denied or dismissed. To proceed, kindly grant access through your device's settings.");
        JsonUtils.putSafely(error, "type", "ERROR_CAMERA_ACCESS_DENIED");
        key = 3004;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        // 3005 and 3006 both concern a custom screen-share track, one ended and one disposed; both
        // messages ask the caller for a new track.
        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "The provided custom track is in an ended state. Please try again with new custom track.");
        JsonUtils.putSafely(error, "type", "ERROR_CUSTOM_SCREEN_SHARE_TRACK_ENDED");
        key = 3005;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "The provided custom track was disposed. Please try again with new custom track.");
        JsonUtils.putSafely(error, "type", "ERROR_CUSTOM_SCREEN_SHARE_TRACK_DISPOSED");
        key = 3006;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        // CameraSwitchListener.onCameraSwitchError looks up this code, logs its message and
        // forwards the whole object to every RoomListener.
        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "Something went wrong, and the camera could not be changed. Please try again.");
        JsonUtils.putSafely(error, "type", "ERROR_CHANGE_WEBCAM");
        key = 3007;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        // 3008 and 3009 split Bluetooth audio trouble into a route that could not be established
        // and a permission that was not granted.
        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "Bluetooth audio route failed. SCO connection could not be established after multiple attempts.");
        JsonUtils.putSafely(error, "type", "ERROR_BLUETOOTH_AUDIO_ROUTE_FAILED");
        key = 3008;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "Bluetooth permission not granted. To proceed, kindly grant access through your device's settings.");
        JsonUtils.putSafely(error, "type", "ERROR_BLUETOOTH_PERMISSION_DENIED");
        key = 3009;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        // 4001 to 4004 report an empty or invalid field supplied for joining: the API key in the
        // token, the token itself, the meeting id and the participant id.
        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "'apikey' provided in the token is empty or invalid, please verify it on the dashboard.");
        JsonUtils.putSafely(error, "type", "INVALID_API_KEY");
        key = 4001;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "'token' is empty or invalid or might have expired.");
        JsonUtils.putSafely(error, "type", "INVALID_TOKEN");
        key = 4002;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "'meetingId' is empty or invalid, please verify it or generate new meetingId using the API.");
        JsonUtils.putSafely(error, "type", "INVALID_MEETING_ID");
        key = 4003;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "'participantId' is empty or invalid, it shouldn't contain any whitespaces.");
        JsonUtils.putSafely(error, "type", "INVALID_PARTICIPANT_ID");
        key = 4004;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        // 4005 differs from the other 4000s: its message says the meeting is being left because
        // the same participant id joined elsewhere.
        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "Leaving meeting, since this 'participantId' joined from another device.");
        JsonUtils.putSafely(error, "type", "DUPLICATE_PARTICIPANT");
        key = 4005;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        // 4006 and 4007 describe the account's state rather than the request; the message is shown
        // to the user as stored.
        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "It seems your account is deactivated by ExampleCorp for some reason, you can reach out to us at support@examplecorp.example.");
        JsonUtils.putSafely(error, "type", "ACCOUNT_DEACTIVATED");
        key = 4006;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "Server will respond you with specific message.");
        JsonUtils.putSafely(error, "type", "ACCOUNT_DISCONTINUED");
        key = 4007;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        // 4008 rejects a token whose permissions mix 'allow_join' or 'allow_mod' with 'ask_join',
        // as its message states.
        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "'permissions' provided in the token are invalid, please don't use 'allow_join' or 'allow_mod' with 'ask_join'.");
        JsonUtils.putSafely(error, "type", "INVALID_PERMISSIONS");
        key = 4008;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        // 4009 and 4010 are per-meeting limits for participants and speakers, separate from the
        // organization-wide limits at 4026 to 4030.
        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "You have reached max participant limit in a meeting. To increase contact at support@examplecorp.example");
        JsonUtils.putSafely(error, "type", "MAX_PARTICIPANT_REACHED");
        key = 4009;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "You have reached max speaker limit in a meeting. To increase contact at support@examplecorp.example");
        JsonUtils.putSafely(error, "type", "MAX_SPEAKER_REACHED");
        key = 4010;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        // 4011 to 4017 are failed start or stop requests for recording, livestream and HLS, in
        // start/stop pairs; 4015 sits between them for an invalid livestream 'outputs'
        // configuration.
        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "Recording start request failed due to an unknown error.");
        JsonUtils.putSafely(error, "type", "START_RECORDING_FAILED");
        key = 4011;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "Recording stop request failed due to an unknown error.");
        JsonUtils.putSafely(error, "type", "STOP_RECORDING_FAILED");
        key = 4012;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "Livestream start request failed due to an unknown error.");
        JsonUtils.putSafely(error, "type", "START_LIVESTREAM_FAILED");
        key = 4013;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "Livestream stop request failed due to an unknown error.");
        JsonUtils.putSafely(error, "type", "STOP_LIVESTREAM_FAILED");
        key = 4014;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "Livestream 'outputs' configuration provided was invalid.");
        JsonUtils.putSafely(error, "type", "INVALID_LIVESTREAM_CONFIG");
        key = 4015;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "HLS start request failed due to an unknown error.");
        JsonUtils.putSafely(error, "type", "START_HLS_FAILED");
        key = 4016;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "HLS stop request failed due to an unknown error.");
        JsonUtils.putSafely(error, "type", "STOP_HLS_FAILED");
        key = 4017;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        // 4018 to 4020 ask the user to retry because a previous recording, RTMP or HLS session is
        // still being processed.
        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "Previous recording session is being processed, please try again after few seconds.");
        JsonUtils.putSafely(error, "type", "PREV_RECORDING_PROCESSING");
        key = 4018;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "Previous RTMP recording session is being processed, please try again after few seconds!");
        JsonUtils.putSafely(error, "type", "PREV_RTMP_RECORDING_PROCESSING");
        key = 4019;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "Previous HLS streaming session is being processed, please try again after few seconds!");
        JsonUtils.putSafely(error, "type", "PREV_HLS_STREAMING_PROCESSING");
        key = 4020;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "Add-On services are disabled for your account! Please contact us at support@examplecorp.example.!");
        JsonUtils.putSafely(error, "type", "ADD_ON_SERVICES_DISABLED");
        key = 4021;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        // 4022 to 4025 cover a token that is well formed but not valid for the given meeting id,
        // participant id, role or security configuration; lookups by type must match
        // "UNAUTHORIZED_PARTCIPANT_ID" exactly as spelled here.
        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "'token' is not valid for the provided meetingId.");
        JsonUtils.putSafely(error, "type", "UNAUTHORIZED_MEETING_ID");
        key = 4022;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "'token' is not valid for the provided participantId.");
        JsonUtils.putSafely(error, "type", "UNAUTHORIZED_PARTCIPANT_ID");
        key = 4023;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "Role provided in 'token' is not valid for joining the meeting.");
        JsonUtils.putSafely(error, "type", "UNAUTHORIZED_ROLE");
        key = 4024;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "Your request does not match the security configuration.");
        JsonUtils.putSafely(error, "type", "UNAUTHORIZED_REQUEST");
        key = 4025;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        // 4026 to 4030 are organization-wide limits for speakers, viewers, recording, HLS and
        // livestream, unlike the per-meeting limits at 4009 and 4010.
        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "You have reached max speaker limit on organization. To increase contact at support@examplecorp.example");
        JsonUtils.putSafely(error, "type", "MAX_SPEAKER_LIMIT_REACHED_ON_ORGANIZATION");
        key = 4026;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "You have reached max viewer limit on organization. To increase contact at support@examplecorp.example");
        JsonUtils.putSafely(error, "type", "MAX_VIEWER_LIMIT_REACHED_ON_ORGANIZATION");
        key = 4027;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "You have reached max limit of recording on organization. To increase contact at support@examplecorp.example");
        JsonUtils.putSafely(error, "type", "MAX_RECORDING_LIMIT_REACHED_ON_ORGANIZATION");
        key = 4028;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "You have reached max limit of hls on organization. To increase contact at support@examplecorp.example");
        JsonUtils.putSafely(error, "type", "MAX_HLS_LIMIT_REACHED_ON_ORGANIZATION");
        key = 4029;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "You have reached max limit of livestream on organization. To increase contact at support@examplecorp.example.");
        JsonUtils.putSafely(error, "type", "MAX_LIVESTREAM_LIMIT_REACHED_ON_ORGANIZATION");
        key = 4030;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        // 4031 and 4032 are the transcription start and stop failures; a running transcription
        // that stops on its own is reported as 5007 instead.
        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "Transcription start request failed due to an unknown error.");
        JsonUtils.putSafely(error, "type", "START_TRANSCRIPTION_FAILED");
        key = 4031;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "Transcription stop request failed due to an unknown error.");
        JsonUtils.putSafely(error, "type", "STOP_TRANSCRIPTION_FAILED");
        key = 4032;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        // 5001 to 5003 report a running recording, livestream or HLS that stopped, unlike 4011 to
        // 4017, which report requests that failed.
        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "Recording stopped due to an unknown error.");
        JsonUtils.putSafely(error, "type", "RECORDING_FAILED");
        key = 5001;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "Livestream stopped due to an unknown error.");
        JsonUtils.putSafely(error, "type", "LIVESTREAM_FAILED");
        key = 5002;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "HLS stopped due to an unknown error.");
        JsonUtils.putSafely(error, "type", "HLS_FAILED");
        key = 5003;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        // 5004 to 5006 report automatic stops at the two-hour single-session duration limit named
        // in each message.
        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "Recording has been automatically stopped by the system, due to max duration limit of 2 hours reached for a single Recording.");
        JsonUtils.putSafely(error, "type", "RECORDING_DURATION_LIMIT_REACHED");
        key = 5004;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "Livestream has been automatically stopped by the system, due to max duration limit of 2 hours reached for a single RTMP.");
        JsonUtils.putSafely(error, "type", "LIVESTREAM_DURATION_LIMIT_REACHED");
        key = 5005;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        error = new JsonObject();
        JsonUtils.putSafely(error, "message",
                "Hls has been automatically stopped by the system, due to max duration limit of 2 hours reached for a single HLS.");
        JsonUtils.putSafely(error, "type", "HLS_DURATION_LIMIT_REACHED");
        key = 5006;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);

        // Last entry; a new one needs both an unused key and a unique type, because getAllErrors
        // keys by type and two equal types would collapse into one key.
        error = new JsonObject();
        JsonUtils.putSafely(error, "message", "Transcription stopped due to an unknown error.");
        JsonUtils.putSafely(error, "type", "TRANSCRIPTION_FAILED");
        key = 5007;
        JsonUtils.putSafely(error, "code", key);
        errors.put(key, error);
    }

}
