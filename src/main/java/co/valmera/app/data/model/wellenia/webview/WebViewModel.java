package co.valmera.app.data.model.wellenia.webview;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;

/** The web page card's payload: the page's URL and the card's height in dp. */
public class WebViewModel extends CardResponseModel implements Serializable {

    private String url;
    private int height;
    private String cacheKey;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
