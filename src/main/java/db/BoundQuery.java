package db;

/** A query and its arguments, bound in order to the placeholders 1..n by their types. */
public class BoundQuery implements SqlQuery {

    private final String sql;
    private final Object[] args;

    public BoundQuery(String sql, Object... args) {
        this.sql = sql;
        this.args = args;
    }

    @Override
    public void bindTo(SqlBindings sqlBindings) {
        bind(sqlBindings, args);
    }

    @Override
    public String getSql() {
        return sql;
    }

    static void bind(SqlBindings bindings, Object[] args) {
        if (args == null) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            int index = i + 1;
            if (arg == null) {
                bindings.bindNull(index);
            } else if (arg instanceof byte[]) {
                bindings.bindBlob(index, (byte[]) arg);
            } else if (arg instanceof Float || arg instanceof Double) {
                bindings.bindDouble(index, ((Number) arg).doubleValue());
            } else if (arg instanceof Number) {
                bindings.bindLong(index, ((Number) arg).longValue());
            } else if (arg instanceof Boolean) {
                bindings.bindLong(index, (Boolean) arg ? 1 : 0);
            } else {
                bindings.bindString(index, arg.toString());
            }
        }
    }
}
