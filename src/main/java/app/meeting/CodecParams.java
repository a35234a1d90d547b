package app.meeting;

import json.JsonObject;

import org.json.JSONException;

/**
 * The SDK's media presets: camera encoder configs (size, frame rate and a bitrate for each
 * BitrateMode), screen-share presets, Opus audio profiles and their packet times.
 */
public class CodecParams {

    private static JsonObject videoConfigs;
    private static JsonObject standardPresets;
    private static JsonObject audioProfiles;
    private static JsonObject packetTimes;

    private static JsonObject video(int width, int height, int frameRate, String aspectRatio, int optimized,
            int balanced, int high) throws JSONException {
        JsonObject bitrates = new JsonObject();
        bitrates.put("BANDWIDTH_OPTIMIZED", optimized);
        bitrates.put("BALANCED", balanced);
        bitrates.put("HIGH_QUALITY", high);
        JsonObject config = new JsonObject();
        config.put("width", width);
        config.put("height", height);
        config.put("frameRate", frameRate);
        config.put("aspectRatio", aspectRatio);
        config.put("bitrates", bitrates);
        return config;
    }

    private static JsonObject audio(boolean stereo, boolean fec, boolean dtx, int maxPlaybackRate, int packetTime,
            int bitRate) throws JSONException {
        JsonObject profile = new JsonObject();
        profile.put("stereo", stereo);
        profile.put("fec", fec);
        profile.put("dtx", dtx);
        profile.put("maxPlaybackRate", maxPlaybackRate);
        profile.put("packetTime", packetTime);
        profile.put("bitRate", bitRate);
        return profile;
    }

    private static synchronized void build() {
        if (videoConfigs != null) return;
        try {
            JsonObject video = new JsonObject();
            video.put("h90p_w160p", video(160, 90, 15, "oneSixNine", 60000, 80000, 100000));
            video.put("h180p_w320p", video(320, 180, 15, "oneSixNine", 120000, 160000, 200000));
            video.put("h360p_w640p", video(640, 360, 20, "oneSixNine", 300000, 400000, 500000));
            video.put("h540p_w960p", video(960, 540, 24, "oneSixNine", 500000, 700000, 900000));
            video.put("h720p_w1280p", video(1280, 720, 30, "oneSixNine", 900000, 1200000, 1500000));
            video.put("h120p_w160p", video(160, 120, 15, "fourThree", 60000, 80000, 100000));
            video.put("h144p_w176p", video(176, 144, 15, "fourThree", 70000, 90000, 110000));
            video.put("h240p_w320p", video(320, 240, 15, "fourThree", 120000, 160000, 200000));
            video.put("h480p_w640p", video(640, 480, 25, "fourThree", 350000, 450000, 600000));
            video.put("h720p_w960p", video(960, 720, 30, "fourThree", 700000, 900000, 1100000));
            JsonObject standard = new JsonObject();
            standard.put("h360p_30fps", screen(640, 360, 30, 400000));
            standard.put("h720p_15fps", screen(1280, 720, 15, 1000000));
            standard.put("h1080p_15fps", screen(1920, 1080, 15, 1500000));
            JsonObject profiles = new JsonObject();
            profiles.put("speech_low_quality", audio(false, true, true, 16000, 40, 16000));
            profiles.put("speech_standard", audio(false, true, true, 24000, 20, 24000));
            profiles.put("music_standard", audio(false, true, false, 48000, 20, 32000));
            profiles.put("high_quality", audio(false, true, false, 48000, 10, 64000));
            profiles.put("high_quality_stereo", audio(true, true, false, 48000, 10, 128000));
            JsonObject times = new JsonObject();
            java.util.Iterator<String> names = profiles.keys();
            while (names.hasNext()) {
                String name = names.next();
                JsonObject time = new JsonObject();
                time.put("packetTime", profiles.getJSONObject(name).getInt("packetTime"));
                times.put(name, time);
            }
            standardPresets = standard;
            audioProfiles = profiles;
            packetTimes = times;
            videoConfigs = video;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject screen(int width, int height, int frameRate, int bitrate) throws JSONException {
        JsonObject preset = new JsonObject();
        preset.put("width", width);
        preset.put("height", height);
        preset.put("frameRate", frameRate);
        preset.put("bitrate", bitrate);
        return preset;
    }

    /** Camera encoder configs by name, e.g. "h720p_w1280p". */
    public static JsonObject getVideoConfigs() {
        build();
        return videoConfigs;
    }

    /** The camera configs that custom video tracks are made with. */
    public static JsonObject getConfigs() {
        return getVideoConfigs();
    }

    /** The camera presets that simulcast layers are chosen from. */
    public static JsonObject getVideoPresets() {
        return getVideoConfigs();
    }

    public static JsonObject getStandardPresets() {
        build();
        return standardPresets;
    }

    public static JsonObject getAudioProfiles() {
        build();
        return audioProfiles;
    }

    public static JsonObject getPacketTimes() {
        build();
        return packetTimes;
    }
}
