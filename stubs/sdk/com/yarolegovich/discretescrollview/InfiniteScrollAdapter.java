// Stand-in for DiscreteScrollView's InfiniteScrollAdapter (com.yarolegovich:discrete-scrollview,
// not on Maven Central): passes the wrapped adapter's items through and tells which of them the
// DiscreteScrollView it is set on has at its centre. Only the members the app calls.
package com.yarolegovich.discretescrollview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private final RecyclerView.Adapter<T> wrapped;
    private DiscreteScrollView scrollView;

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
    }

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    /** The wrapped adapter's position of the centred item (0 before it is shown). */
    public int getRealCurrentPosition() {
        int count = wrapped.getItemCount();
        if (scrollView == null || count == 0) {
            return 0;
        }
        return scrollView.getCurrentItem() % count;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (recyclerView instanceof DiscreteScrollView) {
            scrollView = (DiscreteScrollView) recyclerView;
        }
        wrapped.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        wrapped.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }
}
