package app.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ArrayLinkedVariablesTest {
    private final VariablePool pool = new VariablePool();

    private SolverVariable variable(int id) {
        SolverVariable v = new SolverVariable();
        v.id = id;
        pool.variables[id] = v;
        return v;
    }

    private LinearRow row(SolverVariable defined) {
        LinearRow row = new LinearRow();
        row.variable = defined;
        row.variables = new ArrayLinkedVariables(row, pool);
        return row;
    }

    /** Row 2·x with x = 3·y − z becomes 6·y − 2·z, terms kept in ascending id order. */
    @Test
    public void pivotSubstitutesTheDefinition() {
        SolverVariable x = variable(1), y = variable(3), z = variable(2);
        LinearRow target = row(null);
        target.variables.addVariable(x, 2);
        LinearRow definition = row(x);
        definition.variables.addVariable(y, 3);
        definition.variables.addVariable(z, -1);

        assertEquals(2f, target.variables.pivot(definition, true), 0f);

        assertEquals(2, target.variables.getSize());
        assertEquals(z, target.variables.getVariable(0));
        assertEquals(-2f, target.variables.getValueAt(0), 0f);
        assertEquals(6f, target.variables.getVariableValue(y), 0f);
        assertFalse(target.variables.hasVariable(x));
        assertFalse(x.rows.contains(target));
    }

    /** An update that cancels a term removes it; past eight terms the arrays grow. */
    @Test
    public void cancelRemovesAndNinthTermGrows() {
        LinearRow r = row(null);
        for (int id = 1; id <= 9; id++) {
            r.variables.addVariable(variable(id), id);
        }
        assertEquals(9, r.variables.getSize());
        assertEquals(16, ((ArrayLinkedVariables) r.variables).currentSize);

        r.variables.updateVariable(pool.variables[4], -4.0005f, true);
        assertEquals(8, r.variables.getSize());
        assertFalse(r.variables.hasVariable(pool.variables[4]));
        assertEquals(5f, r.variables.getValueAt(3), 0f);
    }
}
