package devices;

/** The selected audio output device: its label and id. */
public class DeviceInfo {

    private final String label;
    private final String deviceId;

    public DeviceInfo(String label, String deviceId) {
        this.label = label;
        this.deviceId = deviceId;
    }

    public String getLabel() { return label; }

    public String getDeviceId() { return deviceId; }
}
