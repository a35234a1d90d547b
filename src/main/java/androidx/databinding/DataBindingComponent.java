package androidx.databinding;

/**
 * The app's binding component (data binding's compiler would generate it): no binding adapters
 * need instances here, so it has no members.
 */
public interface DataBindingComponent {
}
