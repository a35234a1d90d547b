package layout.core;

import ui.core.Modifier;

/**
 * Adds a "weight" to a [Modifier] chain.
 */
public interface WeightModifier {
    /**
     * Implementations receive the fill flag already resolved by LayoutDefaults.weight when called
     * through it.
     */
    Modifier weight(Modifier modifier, float weight, boolean fill);
}
