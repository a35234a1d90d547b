package devices;

/** Which way a camera faces. */
public enum CameraFacing {
    front, back
}
