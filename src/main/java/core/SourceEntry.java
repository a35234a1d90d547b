/*
 * Pairs a JsonUtils value with a SAX ContentHandler in public fields; each getter returns its
 * field unchanged, null until a caller assigns it.
 */
package core;

import app.meeting2.JsonUtils;

import org.xml.sax.ContentHandler;

public class SourceEntry implements spi.SourceProvider {
    public JsonUtils source;
    public ContentHandler handler;


    public ContentHandler getHandler() {
        return handler;
    }

    public JsonUtils getSource() {
        return source;
    }
}
