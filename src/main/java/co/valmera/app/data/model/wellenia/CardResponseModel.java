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
    private CardResponseModel footer;
    private CardResponseModel footer1;
    private String heading2;
    private String headingColor1;
    private String headingColor2;
    private String iconUrl;
    private CardResponseModel footer2;
    private Long epoch1;
    private Long epoch2;
    private String txt;
    private String text;
    private String image;
    private String src;
    private EmblemModel likeEmblem;
    private CardResponseModel tag;
    private String bgTriangleColor;
    private String faded;
    private EmblemModel status;
    private String priceText;
    private String strikeThroughPriceText;
    private String percentageText;
    private String emblemBgColor;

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

    public CardResponseModel getFooter() {
        return footer;
    }

    public void setFooter(CardResponseModel footer) {
        this.footer = footer;
    }

    public CardResponseModel getFooter1() {
        return footer1;
    }

    public void setFooter1(CardResponseModel footer1) {
        this.footer1 = footer1;
    }

    public String getHeading2() {
        return heading2;
    }

    public void setHeading2(String heading2) {
        this.heading2 = heading2;
    }

    public String getHeadingColor1() {
        return headingColor1;
    }

    public void setHeadingColor1(String headingColor1) {
        this.headingColor1 = headingColor1;
    }

    public String getHeadingColor2() {
        return headingColor2;
    }

    public void setHeadingColor2(String headingColor2) {
        this.headingColor2 = headingColor2;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public CardResponseModel getFooter2() {
        return footer2;
    }

    public void setFooter2(CardResponseModel footer2) {
        this.footer2 = footer2;
    }

    public Long getEpoch1() {
        return epoch1;
    }

    public void setEpoch1(Long epoch1) {
        this.epoch1 = epoch1;
    }

    public Long getEpoch2() {
        return epoch2;
    }

    public void setEpoch2(Long epoch2) {
        this.epoch2 = epoch2;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public EmblemModel getLikeEmblem() {
        return likeEmblem;
    }

    public void setLikeEmblem(EmblemModel likeEmblem) {
        this.likeEmblem = likeEmblem;
    }

    public CardResponseModel getTag() {
        return tag;
    }

    public void setTag(CardResponseModel tag) {
        this.tag = tag;
    }

    public String getBgTriangleColor() {
        return bgTriangleColor;
    }

    public void setBgTriangleColor(String bgTriangleColor) {
        this.bgTriangleColor = bgTriangleColor;
    }

    public String getFaded() {
        return faded;
    }

    public void setFaded(String faded) {
        this.faded = faded;
    }

    public EmblemModel getStatus() {
        return status;
    }

    public void setStatus(EmblemModel status) {
        this.status = status;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public String getStrikeThroughPriceText() {
        return strikeThroughPriceText;
    }

    public void setStrikeThroughPriceText(String strikeThroughPriceText) {
        this.strikeThroughPriceText = strikeThroughPriceText;
    }

    public String getPercentageText() {
        return percentageText;
    }

    public void setPercentageText(String percentageText) {
        this.percentageText = percentageText;
    }

    public String getEmblemBgColor() {
        return emblemBgColor;
    }

    public void setEmblemBgColor(String emblemBgColor) {
        this.emblemBgColor = emblemBgColor;
    }
    // An event card's menu entries, its status (TEXT: statusText as given; TIMESERIES: worked out
    // from the start and end) and its start and end dates (yyyy-MM-dd) and times (HH:mm:ss).
    private java.util.ArrayList<CTAModel> threeDotMenu;
    private String statusType;
    private String statusText;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;

    public java.util.ArrayList<CTAModel> getThreeDotMenu() {
        return threeDotMenu;
    }

    public String getStatusType() {
        return statusType;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
    // A course card's discount and extra emblems, and its tag chips.
    private EmblemModel emblem4;
    private EmblemModel emblem5;
    private java.util.ArrayList<EmblemModel> tagsArray;

    public EmblemModel getEmblem4() {
        return emblem4;
    }

    public EmblemModel getEmblem5() {
        return emblem5;
    }

    public java.util.ArrayList<EmblemModel> getTagsArray() {
        return tagsArray;
    }
    // The "view all" link under a list card's rows.
    private CTAModel viewAllBottom;

    public CTAModel getViewAllBottom() {
        return viewAllBottom;
    }
    // Whether a chip of a section card is the selected one.
    private Boolean isSelected;

    public Boolean isSelected() {
        return isSelected;
    }

    /** Text before a footer's start date and time. */
    private String text1;

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }
    // A buy-now card's buy button and its applied-coupon emblem.
    private CTAModel cta2;
    private EmblemModel emblem6;
    // An announcement's icon before its description; a featured course's price colour.
    private String descriptionIcon;
    private String priceTextColor;

    public String getPriceTextColor() {
        return priceTextColor;
    }

    public String getDescriptionIcon() {
        return descriptionIcon;
    }

    public CTAModel getCta2() {
        return cta2;
    }

    public EmblemModel getEmblem6() {
        return emblem6;
    }
}
