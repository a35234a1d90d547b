/*
 * Binds values to indexed SQL parameters, one method per value type plus bindNull; because it is
 * Closeable, holders must close it when finished.
 */
package db;

import java.io.Closeable;

public interface SqlBindings extends Closeable {
    void bindBlob(int index, byte[] value);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindNull(int index);

    void bindString(int index, String value);
}
