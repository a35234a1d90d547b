package co.valmera.app.data.model.wellenia;

import java.io.Serializable;

/** One featured course: its image url, star icon, tag and footer heading. */
public class CarouselFeaturedCardContentModel extends CardResponseModel implements Serializable {

    private String url;
    private String starUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStarUrl() {
        return starUrl;
    }

    public void setStarUrl(String starUrl) {
        this.starUrl = starUrl;
    }
}
