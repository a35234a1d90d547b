// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview, not on Maven Central):
// a horizontal RecyclerView whose items snap to its centre; the centred item is the current one
// and the item transformer is applied to every item after each scroll. Only the members the app
// calls.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

public class DiscreteScrollView extends RecyclerView {

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private DiscreteScrollItemTransformer itemTransformer;
    private int currentItem;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
        // Room before the first item and after the last one, so that each can stand at the centre.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                int position = parent.getChildAdapterPosition(view);
                int width = view.getLayoutParams().width > 0 ? view.getLayoutParams().width : view.getMeasuredWidth();
                int side = Math.max(0, (parent.getWidth() - width) / 2);
                if (position == 0) {
                    outRect.left = side;
                }
                if (position == state.getItemCount() - 1) {
                    outRect.right = side;
                }
            }
        });
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyTransformer();
    }

    /** The adapter position of the item at the centre. */
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void scrollToPosition(int position) {
        currentItem = position;
        super.scrollToPosition(position);
    }

    /** Scrolls until the item stands at the centre. */
    @Override
    public void smoothScrollToPosition(int position) {
        View target = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(position);
        if (target == null) {
            super.smoothScrollToPosition(position);
            return;
        }
        smoothScrollBy((target.getLeft() + target.getRight()) / 2 - getWidth() / 2, 0);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        View centre = snapHelper.findSnapView(getLayoutManager());
        if (centre != null) {
            currentItem = getChildAdapterPosition(centre);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyTransformer();
    }

    private void applyTransformer() {
        if (itemTransformer == null || getWidth() == 0) {
            return;
        }
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCentre = child.getLeft() + child.getWidth() / 2f;
            float position = child.getWidth() == 0 ? 0f : (childCentre - centre) / child.getWidth();
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }
}
