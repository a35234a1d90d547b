package devices;

/** A camera the device offers: its label, its id and which way it faces. */
public interface VideoDevice {
    String getLabel();

    String getDeviceId();

    String getId();

    CameraFacing getFacing();
}
