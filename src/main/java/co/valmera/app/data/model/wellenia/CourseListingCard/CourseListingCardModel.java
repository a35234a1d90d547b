package co.valmera.app.data.model.wellenia.CourseListingCard;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import co.valmera.app.data.model.wellenia.CourseListingItemModel;
import java.io.Serializable;
import java.util.ArrayList;

/** The course listing card's payload: its course rows. */
public class CourseListingCardModel extends CardResponseModel implements Serializable {

    private ArrayList<CourseListingItemModel> items;

    public ArrayList<CourseListingItemModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<CourseListingItemModel> items) {
        this.items = items;
    }
}
