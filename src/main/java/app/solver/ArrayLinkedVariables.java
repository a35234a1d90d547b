/*
 * Stores a row's sparse coefficients as a singly linked list threaded through three parallel
 * arrays. arrayIndices holds each slot's variable id, values holds its coefficient and
 * arrayNextIndices holds the next slot, starting from head. Inserts keep the list ordered by id,
 * reuse slots that removeVariable marked -1, and double the arrays when full. Inserts and removals
 * also adjust the variable's usageCount and row registration. pivot substitutes another row's
 * terms through removeVariable and updateVariable, and indexed reads walk the list from head.
 */
package app.solver;

import app.solver.LinearRow.Variables;

import java.util.Arrays;

/**
 * A LinearRow.Variables kept as a linked list inside arrays, ordered by variable id.
 */
public class ArrayLinkedVariables implements LinearRow.Variables {
    /**
     * updateVariable treats amounts and sums with magnitude under this value as zero.
     */
    public static float EPSILON = 0.001f;
    /**
     * Number of live entries; every walk stops after this many steps.
     */
    public int size = 0;
    /**
     * Capacity the arrays grow to; doubled on each growth.
     */
    public int currentSize = 8;
    /**
     * Reset to null when removeVariable removes this same variable.
     */
    public SolverVariable pivotVariable = null;
    public int[] arrayIndices = new int[currentSize];
    public int[] arrayNextIndices = new int[currentSize];

    public float[] values = new float[currentSize];

    /**
     * A head of -1 means the list is empty.
     */
    public int head = -1;
    /**
     * Slot of the last append while fixedSize is false. In fixed mode it holds the most recently
     * freed slot, which is tried first for the next insert.
     */
    public int tail = -1;
    /**
     * Set once appends reach the array end; new entries then reuse tail or the first slot marked
     * -1, or force growth.
     */
    public boolean fixedSize = false;
    public final LinearRow row;
    /**
     * Pool indexed by variable id, used to turn stored ids back into SolverVariable objects.
     */
    public final VariablePool cache;

    public ArrayLinkedVariables( LinearRow row, VariablePool cache) {
        this.row = row;
        this.cache = cache;
    }

    @Override
    public void invert() {

        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            values[current] *= -1;
            current = arrayNextIndices[current];
        }
    }

    /**
     * Sets the value of a variable, inserting it in id order if it is not present yet.
     * A zero value removes the variable.
     */
    @Override
    public final void addVariable(SolverVariable variable, float value) {
        if (value == 0) {
            this.removeVariable(variable, true);
            return;
        }
        // An empty list puts its first entry in slot 0. After clear resets tail to -1, the next
        // append lands in slot 1.
        if (head == -1) {
            head = 0;
            values[head] = value;
            arrayIndices[head] = variable.id;
            arrayNextIndices[head] = -1;
            variable.usageCount++;
            variable.addToRow(row);
            size++;
            if (!fixedSize) {
                tail++;
                if (tail >= arrayIndices.length) {
                    fixedSize = true;
                    tail = arrayIndices.length - 1;
                }
            }
            return;
        }


        // One pass either finds the existing entry or records previous, the last slot whose id is
        // below the new one, as the insertion point.
        int current = head;
        int previous = -1;
        for (int i = 0; current != -1 && i < size; i++) {
            int idx = arrayIndices[current];
            // Overwriting an existing entry leaves usageCount and row registration unchanged.
            if (idx == variable.id) {
                values[current] = value;
                return;
            }
            if (idx < variable.id) {
                previous = current;
            }
            current = arrayNextIndices[current];
        }
        // Chooses a free slot: the next append position while not fixed. In fixed mode it uses
        // tail if that slot was marked -1; otherwise it scans for any -1 slot, and if none exists
        // the arrays grow. With 8 slots all in use, the index becomes 8, the scan finds nothing,
        // and the arrays grow to 16 with the new entry in slot 8.
        int tailGoodIndex = fixedSize ? (arrayIndices[tail] != -1 ? arrayIndices.length : tail) : tail + 1;
        if (tailGoodIndex >= arrayIndices.length && size < arrayIndices.length) {
            for (int i = 0; i < arrayIndices.length; i++) {
                if (arrayIndices[i] == -1) {
                    tailGoodIndex = i;
                    break;
                }
            }
        }
        // Growth zero-fills the new slots, so tail is set to the old length minus one and appends
        // continue from the old end.
        if (tailGoodIndex >= arrayIndices.length) {
            tailGoodIndex = arrayIndices.length;
            currentSize *= 2;
            fixedSize = false;
            tail = tailGoodIndex - 1;

            values = Arrays.copyOf(values, currentSize);

            arrayIndices = Arrays.copyOf(arrayIndices, currentSize);

            arrayNextIndices = Arrays.copyOf(arrayNextIndices, currentSize);
        }

        arrayIndices[tailGoodIndex] = variable.id;
        values[tailGoodIndex] = value;
        // Links after previous, or at the head when every existing id is larger. Inserting 5 into
        // ids 3 and 7 places it between them, while inserting 1 makes it the new head.
        if (previous != -1) {
            arrayNextIndices[tailGoodIndex] = arrayNextIndices[previous];
            arrayNextIndices[previous] = tailGoodIndex;
        } else {
            arrayNextIndices[tailGoodIndex] = head;
            head = tailGoodIndex;
        }
        variable.usageCount++;
        variable.addToRow(row);
        size++;

        if (!fixedSize) {
            tail++;
        }
        // Filling every slot switches to fixed mode, so later inserts look for freed slots first.
        if (size >= arrayIndices.length) {
            fixedSize = true;
        }
        if (tail >= arrayIndices.length) {
            fixedSize = true;
            tail = arrayIndices.length - 1;
        }
    }


    @Override
    public final void clear() {
        // Unregisters each linked variable from this row without changing usageCount or the
        // arrays; resetting head and size makes the old slots unreachable.
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            SolverVariable variable = cache.variables[this.arrayIndices[current]];
            if (variable != null) {
                variable.removeFromRow(row);
            }
            current = arrayNextIndices[current];
        }

        head = -1;
        tail = -1;
        fixedSize = false;
        size = 0;
    }

    @Override
    public float pivot(LinearRow myRow, boolean removed) {
        // Let c be the coefficient of myRow's variable here. That variable is removed, then each
        // of myRow's terms is added scaled by c. With 2 for x here and myRow holding 3 for y and
        // -1 for z, this row gains 6 for y and -2 for z. Returns c, or 0 when x is absent.
        final float value = getVariableValue(myRow.variable);
        removeVariable(myRow.variable, removed);
        final Variables definition = myRow.variables;
        int lastSize = definition.getSize();
        for (int i = 0; i < lastSize; i++) {
            SolverVariable mv = definition.getVariable(i);
            updateVariable(mv, definition.getVariableValue(mv) * value, removed);
        }

        return value;
    }

    @Override
    public void updateVariable(SolverVariable v, float amount, boolean removed) {
        if (amount > -EPSILON && amount < EPSILON) {
            return;
        }
        if (head == -1) {
            head = 0;
            values[head] = amount;
            arrayIndices[head] = v.id;
            arrayNextIndices[head] = -1;
            v.usageCount++;
            v.addToRow(row);
            size++;
            if (!fixedSize) {
                tail++;
                if (tail >= arrayIndices.length) {
                    fixedSize = true;
                    tail = arrayIndices.length - 1;
                }
            }
            return;
        }
        int current = head;
        int previous = -1;
        for (int i = 0; current != -1 && i < size; i++) {
            int idx = arrayIndices[current];
            if (idx == v.id) {
                values[current] = values[current] + amount;
                // A sum that cancels to within EPSILON unlinks the entry and lowers the count;
                // removed decides whether the variable is also unregistered from the row.
                if (values[current] > -EPSILON && values[current] < EPSILON) {
                    values[current] = 0;
                    if (current == head) {
                        head = arrayNextIndices[current];
                    } else {
                        arrayNextIndices[previous] = arrayNextIndices[current];
                    }

                    if (removed) {
                        v.removeFromRow(row);
                    }
                    if (fixedSize) {
                        tail = current;
                    }
                    v.usageCount--;
                    size--;
                }
                return;
            }
            if (idx < v.id) {
                previous = current;
            }
            current = arrayNextIndices[current];
        }
        // Slot choice and growth follow the same rules as in addVariable.
        int tailGoodIndex = fixedSize ? (arrayIndices[tail] != -1 ? arrayIndices.length : tail) : tail + 1;
        if (tailGoodIndex >= arrayIndices.length && size < arrayIndices.length) {
            for (int i = 0; i < arrayIndices.length; i++) {
                if (arrayIndices[i] == -1) {
                    tailGoodIndex = i;
                    break;
                }
            }
        }
        if (tailGoodIndex >= arrayIndices.length) {
            tailGoodIndex = arrayIndices.length;
            currentSize *= 2;
            fixedSize = false;
            tail = tailGoodIndex - 1;

            values = Arrays.copyOf(values, currentSize);

            arrayIndices = Arrays.copyOf(arrayIndices, currentSize);

            arrayNextIndices = Arrays.copyOf(arrayNextIndices, currentSize);
        }

        arrayIndices[tailGoodIndex] = v.id;
        values[tailGoodIndex] = amount;
        if (previous != -1) {
            arrayNextIndices[tailGoodIndex] = arrayNextIndices[previous];
            arrayNextIndices[previous] = tailGoodIndex;
        } else {
            arrayNextIndices[tailGoodIndex] = head;
            head = tailGoodIndex;
        }
        v.usageCount++;
        v.addToRow(row);
        size++;
        if (!fixedSize) {
            tail++;
        }
        if (tail >= arrayIndices.length) {
            fixedSize = true;
            tail = arrayIndices.length - 1;
        }
    }

    @Override
    public final float removeVariable(final SolverVariable variable, boolean removed) {
        if (pivotVariable == variable) {
            pivotVariable = null;
        }
        if (head == -1) {
            return 0;
        }
        int current = head;
        int previous = -1;
        for (int i = 0; current != -1 && i < size; i++) {
            if (arrayIndices[current] == variable.id) {
                if (current == head) {
                    head = arrayNextIndices[current];
                } else {
                    arrayNextIndices[previous] = arrayNextIndices[current];
                }
                if (removed) {
                    variable.removeFromRow(row);
                }
                variable.usageCount--;
                size--;
                arrayIndices[current] = -1;
                if (fixedSize) {
                    // In fixed mode the freed slot becomes tail, the first slot tried by the next
                    // insert.
                    tail = current;
                }
                return values[current];
            }
            // Here previous is the immediate predecessor, which splicing the node out requires.
            previous = current;
            current = arrayNextIndices[current];
        }
        return 0;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public float getValueAt(int i) {
        int current = head;
        for (int j = 0; current != -1 && j < size; j++) {
            if (j == i) {
                return values[current];
            }
            current = arrayNextIndices[current];
        }
        return 0;
    }

    @Override
    public boolean hasVariable(SolverVariable v) {
        if (head == -1) {
            return false;
        }

        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            if (arrayIndices[current] == v.id) {
                return true;
            }
            current = arrayNextIndices[current];
        }
        return false;
    }

    @Override
    public SolverVariable getVariable(int i) {
        // Maps list position i through the pool to its variable; returns null when i is past the
        // end.
        int current = head;
        for (int j = 0; current != -1 && j < size; j++) {
            if (j == i) {
                return cache.variables[arrayIndices[current]];
            }
            current = arrayNextIndices[current];
        }
        return null;
    }

    @Override
    public final float getVariableValue(final SolverVariable variable) {
        // Returns 0 for an absent variable, which addVariable never stores as an explicit value.
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            if (arrayIndices[current] == variable.id) {
                return values[current];
            }
            current = arrayNextIndices[current];
        }
        return 0;
    }

    @Override
    public void divideBy(float amount) {
        // Dividing by zero follows float rules and yields infinities or NaN rather than an
        // exception.
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            values[current] = values[current] / amount;
            current = arrayNextIndices[current];
        }
    }

    @Override
    public String toString() {
        // Builds one " -> value : variable" entry per linked slot in id order, using each pool
        // variable's own string form.
        String result = "";
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            result += " -> ";
            result += values[current] + " : ";
            result += cache.variables[arrayIndices[current]];
            current = arrayNextIndices[current];
        }
        return result;
    }
}
