/*
 * Pairs SQL text with a bindTo step that writes the query's arguments into an SqlBindings.
 */
package db;

public interface SqlQuery {
    void bindTo(SqlBindings sqlBindings);

    String getSql();
}
