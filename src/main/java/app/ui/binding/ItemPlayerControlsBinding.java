package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of item_player_controls: an inline video's title, full-screen and play/pause buttons. */
public final class ItemPlayerControlsBinding implements ViewBinding {

    private final View root;
    public final TextView title;
    public final ImageView fullScreenButton;
    public final ImageView playPauseButton;

    private ItemPlayerControlsBinding(View root) {
        this.root = root;
        title = root.findViewById(R.id.title);
        fullScreenButton = root.findViewById(R.id.full_screen_button);
        playPauseButton = root.findViewById(R.id.play_pause_button);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ItemPlayerControlsBinding inflate(LayoutInflater inflater) {
        return new ItemPlayerControlsBinding(inflater.inflate(R.layout.item_player_controls, null, false));
    }
}
