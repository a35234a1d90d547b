package app.ui;

import graphics.CoownerAdapter;

/** A border: its width in dp and the brush that paints it. */
public final class DataChannelHandle {
    private final float width;
    private final CoownerAdapter brush;

    public DataChannelHandle(float width, CoownerAdapter brush) {
        this.width = width;
        this.brush = brush;
    }

    public float getWidth() {
        return width;
    }

    public CoownerAdapter getBrush() {
        return brush;
    }
}
