package selection;

/** Told when the user is done picking in a picker sheet. */
public interface OnSelectionListener {
    void onSelectionDone();
}
