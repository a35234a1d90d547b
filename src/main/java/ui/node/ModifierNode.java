package ui.node;

/** The node that a modifier element creates in the layout tree. */
public interface ModifierNode {
}
