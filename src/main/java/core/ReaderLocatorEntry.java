/*
 * Pairs a SAX XMLReader with a Locator in public fields that callers set directly; the getters
 * return whatever was assigned, otherwise null.
 */
package core;

import org.xml.sax.Locator;
import org.xml.sax.XMLReader;

import spi.MediaFactory;

public class ReaderLocatorEntry implements MediaFactory {
    public XMLReader reader;

    public Locator locator;

    public XMLReader getReader() {
        return reader;
    }

    public Locator getLocator() {
        return locator;
    }
}
