package db;

import android.database.sqlite.SQLiteStatement;

/** SqlStatement over the platform's compiled SQLiteStatement. */
public class AndroidSqlStatement implements SqlStatement {

    private final SQLiteStatement statement;

    public AndroidSqlStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void bindNull(int index) {
        statement.bindNull(index);
    }

    @Override
    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    @Override
    public void close() {
        statement.close();
    }
}
