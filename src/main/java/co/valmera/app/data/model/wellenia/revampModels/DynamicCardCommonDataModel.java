package co.valmera.app.data.model.wellenia.revampModels;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;
import java.util.ArrayList;

/** The common (my downloads) card's payload. */
public class DynamicCardCommonDataModel extends CardResponseModel implements Serializable {

    private ArrayList<co.valmera.app.data.model.wellenia.CardResponseModel> cards;
    private String contentType;

    public ArrayList<co.valmera.app.data.model.wellenia.CardResponseModel> getCards() {
        return cards;
    }

    public void setCards(ArrayList<co.valmera.app.data.model.wellenia.CardResponseModel> cards) {
        this.cards = cards;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
    // The picture behind a banner card's pager.
    private String bgImage;

    public String getBgImage() {
        return bgImage;
    }
}
