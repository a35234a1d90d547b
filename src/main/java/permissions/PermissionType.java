package permissions;

/** The meeting's device permissions as its permission callbacks name them. */
public enum PermissionType {
    audio,
    video,
    bluetooth
}
