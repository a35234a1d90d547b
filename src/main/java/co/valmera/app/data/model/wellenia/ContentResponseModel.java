package co.valmera.app.data.model.wellenia;

import java.io.Serializable;

/** One content to continue: its texts, images, deeplink and how much of it was seen (percent). */
public class ContentResponseModel extends CardResponseModel implements Serializable {

    private int progress;

    public int getProgress() {
        return progress;
    }
}
