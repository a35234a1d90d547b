package spi;

/**
 * Type of the holder that core.SourceEntry fills (a source and its content handler); it names no
 * members.
 */
public interface SourceProvider {
}
