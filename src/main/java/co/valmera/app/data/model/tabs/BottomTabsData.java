package co.valmera.app.data.model.tabs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The home screen's bottom tabs and the organisation's reviewer flag. */
public class BottomTabsData {

    @SerializedName("tabs")
    public List<BottomTabs> tabs;

    @SerializedName("isReviewer")
    public Integer isReviewer;

    /** A parent's linked student; null for anyone else. */
    @SerializedName("studentId")
    public Integer studentId;

    public Integer isReviewer() {
        return isReviewer;
    }
}
