/*
 * Database handle contract covering transactions, SQL with and without arguments, table updates,
 * compiled statements and cursor queries. Transactions are split across beginTransaction,
 * setTransactionSuccessful and endTransaction, so callers must pair each begin with an end
 * themselves.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;
import java.util.List;

public interface SupportDatabase extends Closeable {
    boolean inTransaction();

    void beginTransaction();

    void endTransaction();

    void setTransactionSuccessful();

    void execSQL(String sql, Object[] bindArgs);

    void execSQLNoArgs(String sql);

    boolean isWriteAheadLoggingEnabled();

    int updateTable(String table, int conflictAlgorithm, ContentValues values, String whereClause, Object[] whereArgs);

    void setMaxSqlCacheSize(int cacheSize);

    SqlStatement compileStatement(String sql);

    Cursor query(SqlQuery query);

    Cursor rawQuery(String sql);

    /**
     * Same as query but takes a CancellationSignal, so a caller can cancel a long-running read.
     */
    Cursor queryWithSignal(SqlQuery query, CancellationSignal cancellationSignal);

    String getPath();

    boolean isOpen();

    List getAttachedDatabases();

    void yieldIfContended();
}
