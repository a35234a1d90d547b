/*
 * Compiled statement that accepts bindings, then runs either as an insert returning a long or as
 * an update/delete returning an int.
 */
package db;

public interface SqlStatement extends SqlBindings {
    long executeInsert();

    int executeUpdateDelete();
}
