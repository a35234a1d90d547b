package core;

import org.xml.sax.i_2;
import org.xml.sax.l_2;

import spi.MediaFactory;

/**
 * Mutable holder: both fields are public and stay null until assigned.
 */
public class ReaderLocatorEntry implements MediaFactory {
    public i_2 reader;

    public l_2 locator;

    public i_2 getReader() {
        return reader;
    }

    public l_2 getLocator() {
        return locator;
    }
}
