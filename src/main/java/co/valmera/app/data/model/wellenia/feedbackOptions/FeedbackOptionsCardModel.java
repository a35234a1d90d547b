package co.valmera.app.data.model.wellenia.feedbackOptions;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import co.valmera.app.data.model.wellenia.FeedbackOptionsModel;
import java.io.Serializable;
import java.util.ArrayList;

/** The feedback options card's payload: its options, how many may be picked, and whether it is closed. */
public class FeedbackOptionsCardModel extends CardResponseModel implements Serializable {

    private ArrayList<FeedbackOptionsModel> options;
    private int maxSelection;
    private boolean isDisabled;

    public ArrayList<FeedbackOptionsModel> getOptions() {
        return options;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public boolean isDisabled() {
        return isDisabled;
    }
}
