/*
 * Describes a device by flag, name and version, built through chained setters that return this.
 * Two presets exist: one filled from android.os.Build and one with every field set to "unknown".
 * toJson copies the three fields into a new JsonObject through JsonUtils.putSafely.
 */
package app.zendanex;

import json.JsonObject;
import app.meeting2.JsonUtils;

public class DeviceInfo {
    /**
     * The name prefixes Build.DEVICE with "Android ", and the version is the SDK level as text,
     * for example "33" on API 33.
     */
    public static DeviceInfo forAndroid() {
        return new DeviceInfo().setFlag("android")
            .setName("Android " + android.os.Build.DEVICE)
            .setVersion(String.valueOf(android.os.Build.VERSION.SDK_INT));
    }

    public static DeviceInfo forUnknown() {
        return new DeviceInfo().setFlag("unknown")
            .setName("unknown")
            .setVersion("unknown");
    }

    public DeviceInfo setFlag(String flag) {
        this.flag = flag;
        return this;
    }

    public DeviceInfo setName(String name) {
        this.name = name;
        return this;
    }

    public DeviceInfo setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getFlag() { return flag; }

    public String getName() { return name; }

    public String getVersion() { return version; }

    /**
     * Builds a new object on each call, so later setter calls do not alter JSON already returned.
     */
    public JsonObject toJson() {
        final JsonObject obj = new JsonObject();

        JsonUtils.putSafely(obj, "flag", getFlag());
        JsonUtils.putSafely(obj, "name", getName());
        JsonUtils.putSafely(obj, "version", getVersion());

        return obj;
    }

    public String flag;
    public String name;
    public String version;
}
