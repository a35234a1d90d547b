package app.solver;

/**
 * A row of the linear solver: variable equals the sum of the terms held in variables.
 */
public class LinearRow {
    public SolverVariable variable;
    public Variables variables;

    /**
     * The terms of a row, each a variable and its coefficient.
     */
    public interface Variables {
        int getSize();

        SolverVariable getVariable(int i);

        float getValueAt(int i);

        float getVariableValue(SolverVariable variable);

        boolean hasVariable(SolverVariable variable);

        void addVariable(SolverVariable variable, float value);

        void updateVariable(SolverVariable variable, float amount, boolean removed);

        float removeVariable(SolverVariable variable, boolean removed);

        float pivot(LinearRow row, boolean removed);

        void invert();

        void divideBy(float amount);

        void clear();
    }
}
