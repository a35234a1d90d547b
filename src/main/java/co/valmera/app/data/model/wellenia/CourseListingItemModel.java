package co.valmera.app.data.model.wellenia;

import java.io.Serializable;

/** One course row of the course listing card. */
public class CourseListingItemModel extends CardResponseModel implements Serializable {

    // A dated row: the date (epoch millis; -1 for none) stands between text1 and text2.
    private long epoch = -1;
    private String text2;

    public long getEpoch() {
        return epoch;
    }

    public String getText2() {
        return text2;
    }

}
