package app.meeting2;

/** How simulcast encodings trade quality against bandwidth. */
public enum BitrateMode {
    BANDWIDTH_OPTIMIZED, BALANCED, HIGH_QUALITY
}
