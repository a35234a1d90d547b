package co.valmera.app.data.model.wellenia;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import java.io.Serializable;

/** A small labelled link on a card: its text, icon, colours and the deeplink a tap opens. */
public class EmblemModel implements Serializable {

    private String text;
    private String icon;
    private String color;
    private String bgColor;
    private DeeplinkModel deeplink;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(DeeplinkModel deeplink) {
        this.deeplink = deeplink;
    }
    // A price emblem: its value, and whether its text is struck through (the price before a
    // discount).
    private String value;
    private Boolean textStrike;

    public String getValue() {
        return value;
    }

    public Boolean isTextStrike() {
        return textStrike;
    }
    // A date emblem's time (epoch millis); null or -1 when the emblem has none.
    private Long epoch1;

    public Long getEpoch1() {
        return epoch1;
    }
}
