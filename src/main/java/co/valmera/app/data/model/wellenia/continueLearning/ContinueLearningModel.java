package co.valmera.app.data.model.wellenia.continueLearning;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import co.valmera.app.data.model.wellenia.ContentResponseModel;
import java.io.Serializable;
import java.util.ArrayList;

/** The continue-learning card's payload: the contents the user started. */
public class ContinueLearningModel extends CardResponseModel implements Serializable {

    private ArrayList<ContentResponseModel> items;

    public ArrayList<ContentResponseModel> getItems() {
        return items;
    }
}
