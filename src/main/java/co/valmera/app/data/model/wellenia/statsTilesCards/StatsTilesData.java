package co.valmera.app.data.model.wellenia.statsTilesCards;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;
import java.util.ArrayList;

/** The stats tiles cards' payload: its tiles. */
public class StatsTilesData extends CardResponseModel implements Serializable {

    private ArrayList<StatsTilesItem> statsTilesItem;

    public ArrayList<StatsTilesItem> getStatsTilesItem() {
        return statsTilesItem;
    }

    public void setStatsTilesItem(ArrayList<StatsTilesItem> statsTilesItem) {
        this.statsTilesItem = statsTilesItem;
    }
    // Which tile layout the v2 tiles card uses (2, 3, or 4 and above).
    private int layoutVersion = -1;

    public int getLayoutVersion() {
        return layoutVersion;
    }
}
