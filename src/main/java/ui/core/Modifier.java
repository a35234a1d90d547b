package ui.core;

/** An ordered chain of elements that decorate a layout node. */
public interface Modifier {

    /** One element of a modifier chain. */
    abstract class Element implements Modifier {
    }
}
