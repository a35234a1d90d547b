/*
 * A remote participant built from a JSON description, holding its id, display name, device and the
 * set of consumer ids that PeerRegistry attaches to it.
 */
package app.zendanex;

import app.meeting.BaseParticipant;
import java.util.HashSet;
import java.util.Set;
import json.JsonObject;

public class Peer2 extends BaseParticipant {
    /**
     * A missing or non-object "device" falls back to DeviceInfo.forUnknown, while a present device
     * has only its flag, name and version copied.
     */
    public Peer2(final JsonObject obj) {
        this.id = obj.optString("id");
        this.displayName = obj.optString("displayName");
        JsonObject device = obj.optJSONObject("device");
        if (device != null) {
            this.device = new DeviceInfo()
                .setFlag(device.optString("flag"))
                .setName(device.optString("name"))
                .setVersion(device.optString("version"));
        } else {
            this.device = DeviceInfo.forUnknown();
        }
        this.consumerIds = new HashSet<>();
    }

    /**
     * Returns the live set, not a copy, so PeerRegistry adds and removes consumer ids in place.
     */
    public Set getConsumerIds() {
        return consumerIds;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public String displayName;
    public DeviceInfo device;
    public String id;
    public Set consumerIds;
}
