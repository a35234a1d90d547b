package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

import co.valmera.app.R;

/**
 * The app's data binding mapper (data binding's compiler would generate it): DataBindingUtil asks
 * it for the hand-written binding of each layout inflated through it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.chat_fragment) return new databinding.ChatFragmentBinding(component, view);
        if (layoutId == R.layout.settings_fragment) return new app.ui.binding.SettingsFragmentBinding(component, view);
        if (layoutId == R.layout.fragment_hms_chat) return new app.ui.binding.FragmentHmsChatBinding(component, view);
        if (layoutId == R.layout.item_hms_liveclass_people_layout) return new app.ui.binding.ItemParticipantBinding(component, view);
        if (layoutId == R.layout.room_fragment) return new app.ui.binding.RoomFragmentBinding(component, view);
        if (layoutId == R.layout.item_liveclass_people_layout) return new app.ui.binding.ItemLiveclassPeopleLayoutBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
