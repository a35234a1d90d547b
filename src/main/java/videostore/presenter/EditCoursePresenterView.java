/*
 * Declares the course-editing calls: rating, duration, price, selecting a list item, adding,
 * updating, removing and reading validities, and showing or hiding progress.
 */
package videostore.presenter;

import co.valmera.app.data.model.videostore.course.MultipleValidityModel;
import co.valmera.app.ui.base.MvpView;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public interface EditCoursePresenterView extends MvpView {
    void setRating(float rating);

    /**
     * The duration arrives split into hours and minutes as boxed Integers, which may be null.
     */
    void showDuration(Integer durationInHour, Integer durationInMin);

    /**
     * The price arrives both as a JsonObject and as separate price and discounted price values.
     */
    void showPrice(JsonObject jsonObject, Integer price, Integer discountedPrice);

    void setItemSelected(int position, boolean selected);

    void showValidities(ArrayList<MultipleValidityModel> multipleValidityModels);

    void removeValidity(MultipleValidityModel model);

    void addValidity(MultipleValidityModel model);

    void updateValidity(MultipleValidityModel model);

    ArrayList<MultipleValidityModel> getValidities();

    ArrayList<MultipleValidityModel> getSelectedValidities();

    void showProgress();

    void hideProgress();
}
