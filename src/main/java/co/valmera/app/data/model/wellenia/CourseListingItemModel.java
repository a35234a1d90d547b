package co.valmera.app.data.model.wellenia;

import java.io.Serializable;

/** One course row of the course listing card. */
public class CourseListingItemModel extends CardResponseModel implements Serializable {


}
