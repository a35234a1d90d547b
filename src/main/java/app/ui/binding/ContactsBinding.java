package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of contacts: search bar, list, empty text, permission note and done button. */
public final class ContactsBinding implements ViewBinding {

    /** The search bar: a search view beside its icon. */
    public static final class SearchBar {
        public final View root;
        public final SearchView searchView;
        public final ImageView searchIcon;

        SearchBar(View root) {
            this.root = root;
            searchView = root.findViewById(R.id.searchView);
            searchIcon = root.findViewById(R.id.searchIcon);
        }
    }

    /** The note shown while contacts are read or when they may not be. */
    public static final class PermissionView {
        public final View root;

        PermissionView(View root) {
            this.root = root;
        }
    }

    private final View root;
    public final SearchBar searchBar;
    public final RecyclerView recyclerView;
    public final TextView emptyView;
    public final PermissionView permissionView;
    public final Button doneButton;

    private ContactsBinding(View root) {
        this.root = root;
        searchBar = new SearchBar(root.findViewById(R.id.searchBar));
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyView = root.findViewById(R.id.emptyView);
        permissionView = new PermissionView(root.findViewById(R.id.permissionView));
        doneButton = root.findViewById(R.id.doneButton);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ContactsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.contacts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ContactsBinding(root);
    }
}
