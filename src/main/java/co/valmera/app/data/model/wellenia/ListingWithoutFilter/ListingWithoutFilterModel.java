package co.valmera.app.data.model.wellenia.ListingWithoutFilter;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;
import java.util.ArrayList;

/** The listing card's payload: its rows. */
public class ListingWithoutFilterModel extends CardResponseModel implements Serializable {

    private ArrayList<ListingWithoutFilterItemModel> items;

    public ArrayList<ListingWithoutFilterItemModel> getItems() {
        return items;
    }
}
