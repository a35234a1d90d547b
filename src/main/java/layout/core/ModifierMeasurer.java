/*
 * A single-method contract that maps a Modifier and a horizontal alignment to a Modifier.
 */
package layout.core;

import ui.core.Alignment;
import ui.core.Modifier;

public interface ModifierMeasurer {
    Modifier measure(Modifier modifier, Alignment.HorizontalAlignment alignment);
}
