package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of item_video_player: one inline video's player. */
public final class ItemVideoPlayerBinding implements ViewBinding {

    private final View root;
    public final PlayerView playerExo;

    private ItemVideoPlayerBinding(View root) {
        this.root = root;
        playerExo = root.findViewById(R.id.player_exo);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ItemVideoPlayerBinding inflate(LayoutInflater inflater) {
        return new ItemVideoPlayerBinding(inflater.inflate(R.layout.item_video_player, null, false));
    }
}
