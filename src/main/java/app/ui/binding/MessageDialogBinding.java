package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** Views of the message dialog (layout message_dialog): a message and its detail. */
public final class MessageDialogBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvDialogMessage;

    @NonNull
    public final TextView tvDetailMessage;

    private MessageDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDialogMessage,
            @NonNull TextView tvDetailMessage) {
        this.rootView = rootView;
        this.tvDialogMessage = tvDialogMessage;
        this.tvDetailMessage = tvDetailMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessageDialogBinding bind(@NonNull View rootView) {
        return new MessageDialogBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.tvDialogMessage), rootView.findViewById(R.id.tvDetailMessage));
    }
}
