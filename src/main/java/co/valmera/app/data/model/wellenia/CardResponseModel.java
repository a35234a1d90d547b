package co.valmera.app.data.model.wellenia;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import java.io.Serializable;

/** The fields that every home card's payload may carry: its title and "view all" link, texts, colours, images, call to action and emblems. */
public class CardResponseModel implements Serializable {

    private String title;
    private CTAModel viewAll;
    private String heading;
    private String headingColor;
    private String subHeading;
    private String subHeadingColor;
    private String subHeadingIcon;
    private String heading1;
    private String description;
    private String descriptionColor;
    private String color;
    private String imageUrl;
    private String bgImageUrl;
    private String bgColor;
    private String icon;
    private String headingIcon;
    private DeeplinkModel deeplink;
    private CTAModel cta;
    private EmblemModel emblem;
    private EmblemModel emblem1;
    private EmblemModel emblem2;
    private EmblemModel emblem3;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CTAModel getViewAll() {
        return viewAll;
    }

    public void setViewAll(CTAModel viewAll) {
        this.viewAll = viewAll;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getHeadingColor() {
        return headingColor;
    }

    public void setHeadingColor(String headingColor) {
        this.headingColor = headingColor;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public void setSubHeading(String subHeading) {
        this.subHeading = subHeading;
    }

    public String getSubHeadingColor() {
        return subHeadingColor;
    }

    public void setSubHeadingColor(String subHeadingColor) {
        this.subHeadingColor = subHeadingColor;
    }

    public String getSubHeadingIcon() {
        return subHeadingIcon;
    }

    public void setSubHeadingIcon(String subHeadingIcon) {
        this.subHeadingIcon = subHeadingIcon;
    }

    public String getHeading1() {
        return heading1;
    }

    public void setHeading1(String heading1) {
        this.heading1 = heading1;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionColor() {
        return descriptionColor;
    }

    public void setDescriptionColor(String descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHeadingIcon() {
        return headingIcon;
    }

    public void setHeadingIcon(String headingIcon) {
        this.headingIcon = headingIcon;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(DeeplinkModel deeplink) {
        this.deeplink = deeplink;
    }

    public CTAModel getCta() {
        return cta;
    }

    public void setCta(CTAModel cta) {
        this.cta = cta;
    }

    public EmblemModel getEmblem() {
        return emblem;
    }

    public void setEmblem(EmblemModel emblem) {
        this.emblem = emblem;
    }

    public EmblemModel getEmblem1() {
        return emblem1;
    }

    public void setEmblem1(EmblemModel emblem1) {
        this.emblem1 = emblem1;
    }

    public EmblemModel getEmblem2() {
        return emblem2;
    }

    public void setEmblem2(EmblemModel emblem2) {
        this.emblem2 = emblem2;
    }

    public EmblemModel getEmblem3() {
        return emblem3;
    }

    public void setEmblem3(EmblemModel emblem3) {
        this.emblem3 = emblem3;
    }
}
