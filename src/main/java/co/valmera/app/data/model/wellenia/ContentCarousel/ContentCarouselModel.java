package co.valmera.app.data.model.wellenia.ContentCarousel;

import co.valmera.app.data.model.wellenia.CardImageResponse;
import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;
import java.util.ArrayList;

/** The content carousel's payload: its thumbnails. */
public class ContentCarouselModel extends CardResponseModel implements Serializable {

    private ArrayList<CardImageResponse> images;

    public ArrayList<CardImageResponse> getImages() {
        return images;
    }

    public void setImages(ArrayList<CardImageResponse> images) {
        this.images = images;
    }
}
