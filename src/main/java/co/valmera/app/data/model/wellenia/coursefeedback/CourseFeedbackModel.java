package co.valmera.app.data.model.wellenia.coursefeedback;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;

/** The course feedback card's payload; selectedValue turns true once the user answered. */
public class CourseFeedbackModel extends CardResponseModel implements Serializable {

    private boolean selectedValue;

    public boolean getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(boolean selectedValue) {
        this.selectedValue = selectedValue;
    }
}
