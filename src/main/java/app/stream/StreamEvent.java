package app.stream;

/** Outcome of end-to-end frame encryption on a stream. */
public enum StreamEvent {
    EncryptionSuccess, EncryptionFailed, DecryptionSuccess, DecryptionFailed, InternalError
}
