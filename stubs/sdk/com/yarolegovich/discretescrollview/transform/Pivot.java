// Stand-in for DiscreteScrollView's Pivot (com.yarolegovich:discrete-scrollview, not on Maven
// Central): the point of an item that scaling keeps in place.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public final class Pivot {

    public enum X {
        LEFT, CENTER, RIGHT;

        void set(View view) {
            view.setPivotX(this == LEFT ? 0f : this == CENTER ? view.getWidth() / 2f : view.getWidth());
        }
    }

    public enum Y {
        TOP, CENTER, BOTTOM;

        void set(View view) {
            view.setPivotY(this == TOP ? 0f : this == CENTER ? view.getHeight() / 2f : view.getHeight());
        }
    }

    private Pivot() {
    }
}
