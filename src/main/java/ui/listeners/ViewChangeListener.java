package ui.listeners;

/**
 * Listener for View changes
 *
 */
public abstract class ViewChangeListener {

    /**
     * Called when the view's size is changed.
     *
     * @param width The new width
     * @param height The new height
     */
    public void onSizeChanged(int width, int height) { }

    /**
     * Called when the view's scroll position is changed.
     *
     * @param x The scroll's x position
     * @param y The scroll's y position
     */
    public void onScrolled(int x, int y) { }
}
