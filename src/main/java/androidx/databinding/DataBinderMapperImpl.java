package androidx.databinding;

/**
 * The app's data binding mapper (data binding's compiler would generate it): each part's mapper
 * maps its layouts to their hand-written bindings.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.ui.binding.HmsBinderMapper());
        addMapper(new app.ui.binding.ChatBinderMapper());
        addMapper(new app.ui.binding.PeopleBinderMapper());
    }
}
