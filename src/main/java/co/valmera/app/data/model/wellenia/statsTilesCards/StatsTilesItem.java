package co.valmera.app.data.model.wellenia.statsTilesCards;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;

/** One stats tile. */
public class StatsTilesItem extends CardResponseModel implements Serializable {

    private String subHeading1;
    private String subHeading1Color;
    private String footerIcon;

    public String getSubHeading1() {
        return subHeading1;
    }

    public void setSubHeading1(String subHeading1) {
        this.subHeading1 = subHeading1;
    }

    public String getSubHeading1Color() {
        return subHeading1Color;
    }

    public void setSubHeading1Color(String subHeading1Color) {
        this.subHeading1Color = subHeading1Color;
    }

    public String getFooterIcon() {
        return footerIcon;
    }

    public void setFooterIcon(String footerIcon) {
        this.footerIcon = footerIcon;
    }
}
