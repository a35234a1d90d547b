package co.valmera.app.data.model.wellenia;

import java.io.Serializable;

/** One option of a feedback card: its text, its colour and whether the user picked it. */
public class FeedbackOptionsModel implements Serializable {

    private String text;
    private String color;
    private boolean isSelected;

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
