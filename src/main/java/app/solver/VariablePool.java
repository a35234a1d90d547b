package app.solver;

/**
 * The solver's variables, indexed by id.
 */
public class VariablePool {
    public SolverVariable[] variables = new SolverVariable[32];
}
