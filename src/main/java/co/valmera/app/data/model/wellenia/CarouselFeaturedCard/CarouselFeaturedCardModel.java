package co.valmera.app.data.model.wellenia.CarouselFeaturedCard;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import co.valmera.app.data.model.wellenia.CarouselFeaturedCardContentModel;
import java.io.Serializable;
import java.util.ArrayList;

/** The featured (trending) carousel's payload: its course images. */
public class CarouselFeaturedCardModel extends CardResponseModel implements Serializable {

    private ArrayList<CarouselFeaturedCardContentModel> images;

    public ArrayList<CarouselFeaturedCardContentModel> getImages() {
        return images;
    }

    public void setImages(ArrayList<CarouselFeaturedCardContentModel> images) {
        this.images = images;
    }
}
