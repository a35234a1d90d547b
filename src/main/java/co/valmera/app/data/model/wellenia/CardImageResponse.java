package co.valmera.app.data.model.wellenia;

import java.io.Serializable;

/** One thumbnail of the content carousel; its type tells a video from other content. */
public class CardImageResponse extends CardResponseModel implements Serializable {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** A banner's image. */
    private String bgImage;

    public String getBgImage() {
        return bgImage;
    }
}
