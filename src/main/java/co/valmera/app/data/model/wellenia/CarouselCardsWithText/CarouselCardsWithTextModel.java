package co.valmera.app.data.model.wellenia.CarouselCardsWithText;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;
import java.util.ArrayList;

/** The cards-with-text carousels' payload: its pages or rows. */
public class CarouselCardsWithTextModel extends CardResponseModel implements Serializable {

    private ArrayList<co.valmera.app.data.model.wellenia.CardResponseModel> cards;

    public ArrayList<co.valmera.app.data.model.wellenia.CardResponseModel> getCards() {
        return cards;
    }

    public void setCards(ArrayList<co.valmera.app.data.model.wellenia.CardResponseModel> cards) {
        this.cards = cards;
    }
}
