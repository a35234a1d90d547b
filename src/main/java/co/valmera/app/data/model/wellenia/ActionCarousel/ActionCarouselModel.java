package co.valmera.app.data.model.wellenia.ActionCarousel;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;
import java.util.ArrayList;

/** The action carousel and exam-category grid payload: its tiles. */
public class ActionCarouselModel extends CardResponseModel implements Serializable {

    private ArrayList<co.valmera.app.data.model.wellenia.CardResponseModel> cards;

    public ArrayList<co.valmera.app.data.model.wellenia.CardResponseModel> getCards() {
        return cards;
    }

    public void setCards(ArrayList<co.valmera.app.data.model.wellenia.CardResponseModel> cards) {
        this.cards = cards;
    }
}
