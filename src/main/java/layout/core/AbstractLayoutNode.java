package layout.core;

import ui.core.Modifier;
import ui.node.ModifierNode;

/**
 * Base class for layout modifier nodes.
 */
public abstract class AbstractLayoutNode extends Modifier.Element implements ModifierNode {}
