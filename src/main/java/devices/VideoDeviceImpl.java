package devices;

/** A camera found by the camera enumerator. */
public class VideoDeviceImpl implements VideoDevice {

    private final String cameraName;
    private final String deviceId;
    private final CameraFacing facing;

    public VideoDeviceImpl(String cameraName, String deviceId, CameraFacing facing) {
        this.cameraName = cameraName;
        this.deviceId = deviceId;
        this.facing = facing;
    }

    public String getCameraName() { return cameraName; }

    @Override
    public String getLabel() { return cameraName; }

    @Override
    public String getDeviceId() { return deviceId; }

    @Override
    public String getId() { return deviceId; }

    @Override
    public CameraFacing getFacing() { return facing; }

    public CameraFacing getFacingMode() { return facing; }
}
