/*
 * Defines alignment contracts and a Companion of shared bias-based instances. The two-dimensional
 * align takes long size and space values plus a layout direction; the horizontal form takes ints
 * with a direction, and the vertical form takes ints without one. Every constant is a
 * BiasAlignment built from biases of -1, 0 or 1, and the Companion getters hand back these shared
 * instances.
 */
package ui.core;

import androidx.compose.ui.unit.LayoutDirection;

public interface Alignment {
    long align(long size, long space, LayoutDirection layoutDirection);

    public interface HorizontalAlignment {
        int align(int size, int space, LayoutDirection layoutDirection);
    }

    public interface VerticalAlignment {
        int align(int size, int space);
    }

    /**
     * Each getter returns one of the static fields, and several pair a name with a field of
     * another name: getBottom returns End, getStart returns Top and getCenterVertically returns
     * CenterHorizontally.
     */
    public static final class Companion {
        public static final Companion INSTANCE = new Companion();

        public static final VerticalAlignment Start = new BiasAlignment.Vertical(-1.0f);
        public static final VerticalAlignment CenterHorizontally = new BiasAlignment.Vertical(0.0f);
        public static final VerticalAlignment End = new BiasAlignment.Vertical(1.0f);

        public static final HorizontalAlignment Top = new BiasAlignment.Horizontal(-1.0f);
        public static final HorizontalAlignment CenterVertically = new BiasAlignment.Horizontal(0.0f);
        public static final HorizontalAlignment Bottom = new BiasAlignment.Horizontal(1.0f);

        /**
         * For these nine, the first bias follows the Start, Center or End part of the name and the
         * second follows Top, Center or Bottom; TopEnd, for example, is built as (1, -1).
         */
        public static final Alignment TopStart = new BiasAlignment(-1.0f, -1.0f);
        public static final Alignment TopCenter = new BiasAlignment(0.0f, -1.0f);
        public static final Alignment TopEnd = new BiasAlignment(1.0f, -1.0f);
        public static final Alignment CenterStart = new BiasAlignment(-1.0f, 0.0f);
        public static final Alignment Center = new BiasAlignment(0.0f, 0.0f);
        public static final Alignment CenterEnd = new BiasAlignment(1.0f, 0.0f);
        public static final Alignment BottomStart = new BiasAlignment(-1.0f, 1.0f);
        public static final Alignment BottomCenter = new BiasAlignment(0.0f, 1.0f);
        public static final Alignment BottomEnd = new BiasAlignment(1.0f, 1.0f);


        private Companion() {
        }

        public final VerticalAlignment getBottom() {
            return End;
        }

        public final Alignment getBottomCenter() {
            return BottomCenter;
        }

        public final Alignment getCenter() {
            return Center;
        }

        public final HorizontalAlignment getCenterHorizontally() {
            return CenterVertically;
        }

        public final VerticalAlignment getCenterVertically() {
            return CenterHorizontally;
        }

        public final HorizontalAlignment getEnd() {
            return Bottom;
        }

        public final HorizontalAlignment getStart() {
            return Top;
        }

        public final VerticalAlignment getTop() {
            return Start;
        }

        public final Alignment getTopCenter() {
            return TopCenter;
        }

        public final Alignment getTopStart() {
            return TopStart;
        }
    }

    /**
     * Interface fields are implicitly public, static and final, so this is a second name for
     * Companion.INSTANCE.
     */
    static final Companion COMPANION = Companion.INSTANCE;
}
