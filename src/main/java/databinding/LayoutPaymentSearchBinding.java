package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of layout_payment_search.xml, the paid fees' search bar (written as view binding would generate it). */
public final class LayoutPaymentSearchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView expandSearchButton;

    @NonNull
    public final SearchView searchView;

    @NonNull
    public final TextView searchHintView;

    private LayoutPaymentSearchBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.expandSearchButton = rootView.findViewById(R.id.expand_search_button);
        this.searchView = rootView.findViewById(R.id.search_view);
        this.searchHintView = rootView.findViewById(R.id.search_hint_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPaymentSearchBinding bind(@NonNull View rootView) {
        return new LayoutPaymentSearchBinding(rootView);
    }
}
