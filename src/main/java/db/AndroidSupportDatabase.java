package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.IOException;
import java.util.List;

/**
 * SupportDatabase over the platform's SQLiteDatabase: each call goes to the framework call it
 * names, queries bind their arguments through SqlQuery.bindTo.
 */
public class AndroidSupportDatabase implements SupportDatabase {

    private static final String[] CONFLICT_VALUES = {"", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE "};

    private final SQLiteDatabase database;

    public AndroidSupportDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public boolean inTransaction() {
        return database.inTransaction();
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    @Override
    public void execSQLNoArgs(String sql) {
        database.execSQL(sql);
    }

    @Override
    public boolean isWriteAheadLoggingEnabled() {
        return database.isWriteAheadLoggingEnabled();
    }

    /**
     * Builds "UPDATE [OR ...] table SET a=?,b=? [WHERE ...]" with the values and the where
     * arguments bound as parameters; returns the number of rows changed.
     */
    @Override
    public int updateTable(String table, int conflictAlgorithm, ContentValues values, String whereClause, Object[] whereArgs) {
        if (values == null || values.size() == 0) {
            throw new IllegalArgumentException("Empty values");
        }
        int whereCount = whereArgs == null ? 0 : whereArgs.length;
        Object[] bindArgs = new Object[values.size() + whereCount];
        StringBuilder sql = new StringBuilder("UPDATE ").append(CONFLICT_VALUES[conflictAlgorithm]).append(table).append(" SET ");
        int i = 0;
        for (String column : values.keySet()) {
            sql.append(i > 0 ? "," : "").append(column).append("=?");
            bindArgs[i++] = values.get(column);
        }
        for (int j = 0; j < whereCount; j++) {
            bindArgs[i++] = whereArgs[j];
        }
        if (whereClause != null && !whereClause.isEmpty()) {
            sql.append(" WHERE ").append(whereClause);
        }
        try (SqlStatement statement = compileStatement(sql.toString())) {
            BoundQuery.bind(statement, bindArgs);
            return statement.executeUpdateDelete();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setMaxSqlCacheSize(int cacheSize) {
        database.setMaxSqlCacheSize(cacheSize);
    }

    @Override
    public SqlStatement compileStatement(String sql) {
        return new AndroidSqlStatement(database.compileStatement(sql));
    }

    @Override
    public Cursor query(SqlQuery query) {
        return queryWithSignal(query, null);
    }

    @Override
    public Cursor rawQuery(String sql) {
        return database.rawQuery(sql, null);
    }

    @Override
    public Cursor queryWithSignal(SqlQuery query, CancellationSignal cancellationSignal) {
        // The cursor factory binds the query's arguments to the compiled program before it runs.
        SQLiteDatabase.CursorFactory factory = (db, driver, editTable, program) -> {
            query.bindTo(new ProgramBindings(program));
            return new SQLiteCursor(driver, editTable, program);
        };
        return database.rawQueryWithFactory(factory, query.getSql(), new String[0], null, cancellationSignal);
    }

    @Override
    public String getPath() {
        return database.getPath();
    }

    @Override
    public boolean isOpen() {
        return database.isOpen();
    }

    @Override
    public List<Pair<String, String>> getAttachedDatabases() {
        return database.getAttachedDbs();
    }

    @Override
    public void yieldIfContended() {
        database.yieldIfContendedSafely();
    }

    @Override
    public void close() {
        database.close();
    }

    /** Binds onto a compiled query program; closing it is left to the cursor. */
    private static final class ProgramBindings implements SqlBindings {
        private final SQLiteProgram program;

        ProgramBindings(SQLiteProgram program) {
            this.program = program;
        }

        @Override
        public void bindBlob(int index, byte[] value) {
            program.bindBlob(index, value);
        }

        @Override
        public void bindDouble(int index, double value) {
            program.bindDouble(index, value);
        }

        @Override
        public void bindLong(int index, long value) {
            program.bindLong(index, value);
        }

        @Override
        public void bindNull(int index) {
            program.bindNull(index);
        }

        @Override
        public void bindString(int index, String value) {
            program.bindString(index, value);
        }

        @Override
        public void close() {
        }
    }
}
