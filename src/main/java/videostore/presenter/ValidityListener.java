/*
 * Callbacks for adding, updating or clearing validity entries. Each add or update passes the
 * affected MultipleValidityModel.
 */
package videostore.presenter;

import co.valmera.app.data.model.videostore.course.MultipleValidityModel;

public interface ValidityListener {
    void onValidityAdded(MultipleValidityModel validityModel);

    void onValidityUpdated(MultipleValidityModel validityModel);

    void onValidityCleared();
}
