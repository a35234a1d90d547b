package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of layout_add_attachment.xml, the sheet of attachment kinds (written as view binding would generate it). */
public final class LayoutAddAttachmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final LinearLayout llCamera;

    @NonNull
    public final LinearLayout llDocument;

    @NonNull
    public final LinearLayout llGallery;

    @NonNull
    public final LinearLayout llVoiceNote;

    @NonNull
    public final TextView tvCancel;

    private LayoutAddAttachmentBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.ivClose = rootView.findViewById(R.id.iv_close);
        this.llCamera = rootView.findViewById(R.id.ll_camera);
        this.llDocument = rootView.findViewById(R.id.ll_document);
        this.llGallery = rootView.findViewById(R.id.ll_gallery);
        this.llVoiceNote = rootView.findViewById(R.id.ll_voice_note);
        this.tvCancel = rootView.findViewById(R.id.tv_cancel);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAddAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAddAttachmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_add_attachment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAddAttachmentBinding bind(@NonNull View rootView) {
        return new LayoutAddAttachmentBinding(rootView);
    }
}
