package co.valmera.app.data.model.wellenia.ListingWithoutFilter;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.wellenia.CardResponseModel;
import co.valmera.app.data.model.wellenia.EmblemModel;
import java.io.Serializable;

/** One row of a listing card (an enquiry): its texts, its footer, its status and its deeplink. */
public class ListingWithoutFilterItemModel implements Serializable {

    private String heading;
    private String subHeading;
    private Footer footer;
    private Status status;
    private DeeplinkModel deeplink;

    public String getHeading() {
        return heading;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public Footer getFooter() {
        return footer;
    }

    public Status getStatus() {
        return status;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }

    /** The row's footer: two headings with their colours and icons, their sub-headings and emblems. */
    public static class Footer extends CardResponseModel implements Serializable {

        private String headingIcon1;
        private String headingIcon2;
        private String subHeading1;
        private String subHeading2;

        public String getHeadingIcon1() {
            return headingIcon1;
        }

        public String getHeadingIcon2() {
            return headingIcon2;
        }

        public String getSubHeading1() {
            return subHeading1;
        }

        public String getSubHeading2() {
            return subHeading2;
        }
    }

    /** The row's status: its text, colour and icon url. */
    public static class Status extends EmblemModel implements Serializable {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
