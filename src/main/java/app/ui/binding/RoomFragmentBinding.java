package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.liveclass.viewmodel.LocalParticipantSearchViewModel;
import co.valmera.app.R;

/** The views of room_fragment: the live class's people panel (tabs, search, list, empty states). */
public class RoomFragmentBinding extends ViewDataBinding {
    public final TextView tvPeople;
    public final ImageView ivMicOff;
    public final LinearLayout llLivePersonTabs;
    public final LinearLayout llPurchasedTab;
    public final TextView tvPurchasedTitle;
    public final View viewPurchased;
    public final LinearLayout llDemoTab;
    public final TextView tvDemoTitle;
    public final View viewDemo;
    public final EditText etSearch;
    public final ImageView ivClearSearchText;
    public final RecyclerView rvParticipants;
    public final LinearLayout llNoSearchResult;
    public final TextView tvNoResultDesc;
    public final LinearLayout liveClassEmptyChatLayout;

    private LocalParticipantSearchViewModel viewModel;

    public RoomFragmentBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        tvPeople = root.findViewById(R.id.tvPeople);
        ivMicOff = root.findViewById(R.id.ivMicOff);
        llLivePersonTabs = root.findViewById(R.id.llLivePersonTabs);
        llPurchasedTab = root.findViewById(R.id.llPurchasedTab);
        tvPurchasedTitle = root.findViewById(R.id.tvPurchasedTitle);
        viewPurchased = root.findViewById(R.id.viewPurchased);
        llDemoTab = root.findViewById(R.id.llDemoTab);
        tvDemoTitle = root.findViewById(R.id.tvDemoTitle);
        viewDemo = root.findViewById(R.id.viewDemo);
        etSearch = root.findViewById(R.id.etSearch);
        ivClearSearchText = root.findViewById(R.id.ivClearSearchText);
        rvParticipants = root.findViewById(R.id.rvParticipants);
        llNoSearchResult = root.findViewById(R.id.llNoSearchResult);
        tvNoResultDesc = root.findViewById(R.id.tvNoResultDesc);
        liveClassEmptyChatLayout = root.findViewById(R.id.liveClassEmptyChatLayout);
    }

    public void setViewModel(LocalParticipantSearchViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public LocalParticipantSearchViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
