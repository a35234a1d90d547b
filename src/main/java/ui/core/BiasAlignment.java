package ui.core;

import androidx.compose.ui.unit.LayoutDirection;

/**
 * Places content by a bias from -1 (start/top) through 0 (centre) to 1 (end/bottom). Sizes and
 * results are packed into longs: width or x in the high 32 bits, height or y in the low 32 bits.
 */
public final class BiasAlignment implements Alignment {
    public final float horizontalBias;
    public final float verticalBias;

    public BiasAlignment(float horizontalBias, float verticalBias) {
        this.horizontalBias = horizontalBias;
        this.verticalBias = verticalBias;
    }

    @Override
    public long align(long size, long space, LayoutDirection layoutDirection) {
        float centerX = ((int) (space >> 32) - (int) (size >> 32)) / 2f;
        float centerY = ((int) space - (int) size) / 2f;
        float resolvedHorizontalBias = layoutDirection == LayoutDirection.Ltr ? horizontalBias : -horizontalBias;
        long x = Math.round(centerX * (1 + resolvedHorizontalBias));
        long y = Math.round(centerY * (1 + verticalBias));
        return (x << 32) | (y & 0xffffffffL);
    }

    /** Along one axis that follows the layout direction. */
    public static final class Horizontal implements Alignment.HorizontalAlignment {
        public final float bias;

        public Horizontal(float bias) {
            this.bias = bias;
        }

        @Override
        public int align(int size, int space, LayoutDirection layoutDirection) {
            float center = (space - size) / 2f;
            float resolvedBias = layoutDirection == LayoutDirection.Ltr ? bias : -bias;
            return Math.round(center * (1 + resolvedBias));
        }
    }

    /** Along one axis that ignores the layout direction. */
    public static final class Vertical implements Alignment.VerticalAlignment {
        public final float bias;

        public Vertical(float bias) {
            this.bias = bias;
        }

        @Override
        public int align(int size, int space) {
            float center = (space - size) / 2f;
            return Math.round(center * (1 + bias));
        }
    }
}
