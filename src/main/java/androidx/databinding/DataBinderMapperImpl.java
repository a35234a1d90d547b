package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

import co.valmera.app.R;

/**
 * The app's data binding mapper, which the data binding compiler would generate: DataBindingUtil
 * asks it for the binding of each inflated layout. Each layout inflated through DataBindingUtil
 * has its hand-written binding here.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.chat_fragment) return new databinding.ChatFragmentBinding(component, view);
        if (layoutId == R.layout.settings_fragment) return new app.ui.binding.SettingsFragmentBinding(component, view);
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
