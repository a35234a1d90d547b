package co.valmera.app.data.model.wellenia.CarouselEvents;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;
import java.util.ArrayList;

/** The event carousel's payload: its events. */
public class CarouselEventsModel extends CardResponseModel implements Serializable {

    private ArrayList<co.valmera.app.data.model.wellenia.CardResponseModel> cards;

    public ArrayList<co.valmera.app.data.model.wellenia.CardResponseModel> getCards() {
        return cards;
    }

    public void setCards(ArrayList<co.valmera.app.data.model.wellenia.CardResponseModel> cards) {
        this.cards = cards;
    }
}
