package core;

import util.JsonUtils;

import org.xml.sax.c_2;

/**
 * Public fields can be set directly; getters return them as is, null until assigned.
 */
public class SourceEntry implements spi.SourceProvider {
    public JsonUtils source;
    public c_2 handler;


    public c_2 getHandler() {
        return handler;
    }

    public JsonUtils getSource() {
        return source;
    }
}
