package app.solver;

import java.util.ArrayList;

/**
 * A variable of the linear solver; id is its index in VariablePool.variables.
 */
public class SolverVariable {
    public int id = -1;
    /**
     * How many rows hold a term of this variable.
     */
    public int usageCount = 0;
    /**
     * The rows this variable was added to and not yet removed from.
     */
    final ArrayList<LinearRow> rows = new ArrayList<>();

    public void addToRow(LinearRow row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    public void removeFromRow(LinearRow row) {
        rows.remove(row);
    }
}
