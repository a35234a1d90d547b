package androidx.databinding;

/** The app's binding component, which the data binding compiler would generate: the app has no binding adapters needing one. */
public interface DataBindingComponent {
}
