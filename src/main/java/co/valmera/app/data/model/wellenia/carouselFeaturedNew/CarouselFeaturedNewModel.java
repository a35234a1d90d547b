package co.valmera.app.data.model.wellenia.carouselFeaturedNew;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;
import java.util.ArrayList;

/** The new featured carousel's payload: its courses. */
public class CarouselFeaturedNewModel extends CardResponseModel implements Serializable {

    private ArrayList<CarouselCardItemNew> cards;

    public ArrayList<CarouselCardItemNew> getCards() {
        return cards;
    }
}
