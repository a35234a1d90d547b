package co.valmera.app.data.model.wellenia.purchaseCourse;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;
import java.util.ArrayList;

/** The purchase (info_3) card's payload: its pages. */
public class PurchaseCourseDataModel extends CardResponseModel implements Serializable {

    private ArrayList<co.valmera.app.data.model.wellenia.CardResponseModel> cards;
    private String bgImage;

    public ArrayList<co.valmera.app.data.model.wellenia.CardResponseModel> getCards() {
        return cards;
    }

    public void setCards(ArrayList<co.valmera.app.data.model.wellenia.CardResponseModel> cards) {
        this.cards = cards;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }
}
