package co.valmera.app.data.model.wellenia.StatsCard;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;
import java.util.ArrayList;

/** The stats card's payload: its stat cards. */
public class StatsCardModel extends CardResponseModel implements Serializable {

    private ArrayList<StatsCardItemModel> cards;

    public ArrayList<StatsCardItemModel> getCards() {
        return cards;
    }

    public void setCards(ArrayList<StatsCardItemModel> cards) {
        this.cards = cards;
    }
}
