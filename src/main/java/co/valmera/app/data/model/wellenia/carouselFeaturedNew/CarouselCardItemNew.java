package co.valmera.app.data.model.wellenia.carouselFeaturedNew;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;

/** One course of the new featured carousel: its image, its heading's icon and that icon's deeplink. */
public class CarouselCardItemNew extends CardResponseModel implements Serializable {

    private String imgUrl;
    private String headingIconUrl;
    private DeeplinkModel headingIconDeeplink;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getHeadingIconUrl() {
        return headingIconUrl;
    }

    public DeeplinkModel getHeadingIconDeeplink() {
        return headingIconDeeplink;
    }
}
