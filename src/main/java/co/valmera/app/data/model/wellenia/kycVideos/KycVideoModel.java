package co.valmera.app.data.model.wellenia.kycVideos;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.wellenia.CardResponseModel;
import co.valmera.app.data.model.wellenia.EmblemModel;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The KYC videos card's payload: an optional header (showHeader 1), its videos laid out in a row
 * (type 1) or a column, and a call to action.
 */
public class KycVideoModel extends CardResponseModel implements Serializable {

    private int showHeader;
    private int type;
    private ArrayList<KycVideoData> contents;

    public int getShowHeader() {
        return showHeader;
    }

    public void setShowHeader(int showHeader) {
        this.showHeader = showHeader;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<KycVideoData> getContents() {
        return contents;
    }

    public void setContents(ArrayList<KycVideoData> contents) {
        this.contents = contents;
    }

    /** One video: its thumbnail, title, two emblems and the deeplink a tap opens. */
    public static class KycVideoData implements Serializable {
        private String icon;
        private String title;
        private EmblemModel emblem1;
        private EmblemModel emblem2;
        private DeeplinkModel deeplinkModel;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public EmblemModel getEmblem1() {
            return emblem1;
        }

        public EmblemModel getEmblem2() {
            return emblem2;
        }

        public DeeplinkModel getDeeplinkModel() {
            return deeplinkModel;
        }
    }
}
