package layout.core;

import ui.core.Modifier;

public abstract class LayoutDefaults {
    /**
     * Calls [WeightModifier.weight]; when bit 2 of [mask] is set, [fill] falls back to true.
     */
    public static Modifier weight(WeightModifier scope, Modifier modifier, float weight, boolean fill, int mask,
            Object marker) {
        // A non-null marker means a super call, which this default-argument helper refuses with an
        // exception.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: weight");
        }
        return scope.weight(modifier, weight, (mask & 2) != 0 ? true : fill);
    }
}
