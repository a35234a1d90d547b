/*
 * Shows students' attendance rows with name, photo, rating and a present or absent choice, and
 * filters them by name. Two lists are kept: items is what the RecyclerView shows and may be a
 * filtered subset, while allItems is the full set that updateItems fills and the filter searches.
 * Both lists hold the same item objects. The present flag that binding and taps write onto an item
 * is therefore also seen through getAllItems. While editMode is on, binds apply a global default
 * flag; a tap on either radio button clears editMode for the whole adapter.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.R;
import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AppConstants.YesNoFlag;
import co.valmera.app.utils.AppUtils;
import co.valmera.app.utils.NumberUtils2;
import co.valmera.app.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Locale;

import app.ui.binding.ItemAttendanceBinding;

public class AttendanceAdapter extends RecyclerView.Adapter implements Filterable {

    public Context context;
    /**
     * The rows currently displayed. publishResults replaces this with the filter's result list, so
     * after filtering it is no longer the list passed to the constructor.
     */
    public ArrayList<AttendanceItem> items;
    /**
     * The full unfiltered set. It is null until updateItems or the first filter run sets it.
     */
    public ArrayList<AttendanceItem> allItems;
    public AttendanceItemClickListener itemClickListener;
    /**
     * When true, bindItem ignores each item's stored flag and applies the
     * AppConstants.attendanceFlag default instead.
     */
    public boolean editMode;
    /**
     * Decides whether the radio buttons accept clicks. It is set once at construction and read by
     * each new view holder.
     */
    public boolean canEdit;

    public AttendanceAdapter(Context context, ArrayList<AttendanceItem> items, boolean canEdit, AttendanceItemClickListener itemClickListener) {
        super();
        this.context = context;
        // The list is kept by reference, so updateItems clears and refills the caller's own list.
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.canEdit = canEdit;
    }

    @NonNull
    @Override
    public AttendanceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemAttendanceBinding binding = ItemAttendanceBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new AttendanceViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((AttendanceViewHolder) holder, position);
    }

    public ArrayList<AttendanceItem> getAllItems() {
        return allItems;
    }

    /**
     * Copies list into both the displayed and the full list while holding the adapter lock, which
     * the filter also takes while it snapshots. notifyDataSetChanged runs after the lock is
     * released. Any active filter result is dropped, because items is refilled with the whole
     * list.
     */
    public void updateItems(ArrayList<AttendanceItem> list) {
        synchronized (this) {
            this.items.clear();
            this.items.addAll(list);

            // If a filter run has made allItems the same object as items, this second
            // clear-and-fill repeats the first and still leaves one copy of each row.
            if (allItems != null) {
                allItems.clear();
                allItems.addAll(list);
            } else {
                allItems = new ArrayList<>();
                allItems.addAll(list);
            }
        }

        this.notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Swaps in the first row with the same student id, first in the displayed list and then in the
     * full list. No notify call is made, so the row redraws only on a later bind. allItems must
     * already be set by updateItems or a filter run.
     */
    public void replaceItem(AttendanceItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (item.getStudentId() == items.get(i).getStudentId()) {
                items.set(i, item);
                break;
            }
        }

        for (int i = 0; i < allItems.size(); i++) {
            if (item.getStudentId() == allItems.get(i).getStudentId()) {
                allItems.set(i, item);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface AttendanceItemClickListener {
        void onRemarkClick(AttendanceItem item);
    }

    /**
     * Fills one row and also writes the resulting present flag onto the item, so after each bind
     * the item's flag matches the checked button.
     */
    public void bindItem(AttendanceViewHolder holder, int position) {
        AttendanceItem item = items.get(position);
        holder.binding.tvName.setText(item.getName());
        ViewUtils.loadImage(holder.binding.ivProfile, item.getImageUrl(), item.getName());

        // With no rating, the text reads not updated and the feedback marker is hidden. With a
        // rating of 4, for example, the text reads (4 / 5) and the marker shows only when feedback
        // is non-null.
        if (item.getRating() == null) {
            holder.binding.tvRating.setText(R.string.not_updated);
            holder.binding.viewFeedback.setVisibility(View.GONE);
        } else {
            holder.binding.tvRating.setText(String.format(Locale.getDefault(), "(%d / 5)", item.getRating()));

            if (item.getFeedback() == null) {
                holder.binding.viewFeedback.setVisibility(View.GONE);
            } else {
                holder.binding.viewFeedback.setVisibility(View.VISIBLE);
            }
        }

        // In edit mode the global flag decides for every row: YES gives present, and anything else
        // gives absent. Outside edit mode the item's own flag decides.
        if (editMode && AppConstants.attendanceFlag.getValue() == YesNoFlag.YES.getValue()) {
            holder.binding.layoutAttendance.setBackground(AppUtils.getDrawable(R.drawable.shape_rectangle_filled_present_green_r17, context));
            items.get(position).setIsPresent(YesNoFlag.YES.getValue());
            holder.binding.rbPresent.setChecked(true);
        } else if (editMode) {
            holder.binding.layoutAttendance.setBackground(AppUtils.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context));
            items.get(position).setIsPresent(YesNoFlag.NO.getValue());
            holder.binding.rbAbsent.setChecked(true);
        } else if (item.getIsPresent() == YesNoFlag.YES.getValue()) {
            holder.binding.layoutAttendance.setBackground(AppUtils.getDrawable(R.drawable.shape_rectangle_filled_present_green_r17, context));
            items.get(position).setIsPresent(YesNoFlag.YES.getValue());
            holder.binding.rbPresent.setChecked(true);
        } else {
            holder.binding.layoutAttendance.setBackground(AppUtils.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context));
            items.get(position).setIsPresent(YesNoFlag.NO.getValue());
            holder.binding.rbAbsent.setChecked(true);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                Filter.FilterResults results = new Filter.FilterResults();

                ArrayList<AttendanceItem> filteredList = new ArrayList<>();

                ArrayList<AttendanceItem> snapshot;
                // Takes the adapter lock to copy the full list while updateItems may be writing
                // it. If nothing has been loaded yet, allItems is pointed at the displayed list,
                // so the two fields then share one list object.
                synchronized (AttendanceAdapter.this) {
                    if (allItems == null) {
                        allItems = items;
                    }
                    snapshot = new ArrayList<>(allItems);
                }

                // A null query leaves values null, which publishResults ignores, so the current
                // rows stay. A non-null query always yields a list, possibly empty, that replaces
                // items.
                if (charSequence != null) {
                    if (snapshot.size() > 0) {
                        for (AttendanceItem item : snapshot) {

                            // Check if the item matches the filter query
                            if (NumberUtils2.containsText(item.getName(), String.valueOf(charSequence))) {
                                filteredList.add(item);
                            }
                        }

                    }
                    results.values = filteredList;
                }

                return results;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (filterResults.values != null) {
                    // The filtered list itself becomes items, so a later updateItems clears and
                    // refills this list.
                    items = (ArrayList<AttendanceItem>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Set up once per holder. Radio-button clickability follows canEdit, and each listener acts on
     * the item at the holder's current position.
     */
    public class AttendanceViewHolder extends BaseViewHolder {

        public ItemAttendanceBinding binding;


        public AttendanceViewHolder(@NonNull ItemAttendanceBinding binding) {
            super(context, binding.getRoot());
            this.binding = binding;

            binding.rbPresent.setClickable(canEdit);
            binding.rbAbsent.setClickable(canEdit);

            this.binding.rbPresent.setOnClickListener(view -> onPresentClick(binding, view));
            this.binding.rbAbsent.setOnClickListener(view -> onAbsentClick(binding, view));
            this.itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // NO_POSITION means the holder is not bound to an adapter row, so the click is
            // dropped.
            if (getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onRemarkClick(items.get(getBindingAdapterPosition()));
            }
        }


        /**
         * Marks the student present. It also clears editMode for the whole adapter, so later binds
         * keep stored values instead of the flag default.
         */
        public final void onPresentClick(ItemAttendanceBinding binding, View view) {
            if (getBindingAdapterPosition() != RecyclerView.NO_POSITION) {

                AttendanceItem item = items.get(getBindingAdapterPosition());

                editMode = false;
                // Only this row's views are updated directly; the adapter is not notified.
                binding.layoutAttendance.setBackground(AppUtils.getDrawable(R.drawable.shape_rectangle_filled_present_green_r17, context));
                items.get(getBindingAdapterPosition()).setIsPresent(YesNoFlag.YES.getValue());
                binding.rbPresent.setChecked(true);
            }
        }

        /**
         * Marks the student absent, clearing editMode as onPresentClick does.
         */
        public final void onAbsentClick(ItemAttendanceBinding binding, View view) {
            if (getBindingAdapterPosition() != RecyclerView.NO_POSITION) {

                AttendanceItem item = items.get(getBindingAdapterPosition());

                editMode = false;
                binding.layoutAttendance.setBackground(AppUtils.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context));
                items.get(getBindingAdapterPosition()).setIsPresent(YesNoFlag.NO.getValue());
                binding.rbAbsent.setChecked(true);
            }
        }
    }
}
