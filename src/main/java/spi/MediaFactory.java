package spi;

/**
 * Type of the holder that core.ReaderLocatorEntry fills; it names no members.
 */
public interface MediaFactory {
}
