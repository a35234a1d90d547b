package co.valmera.app.data.model.common.deeplink;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Where a tap leads: the screen's name and up to five parameters for it. */
public class DeeplinkModel implements Serializable {

    @SerializedName("screen")
    private String screen;
    @SerializedName("paramOne")
    private String paramOne;
    @SerializedName("paramTwo")
    private String paramTwo;
    @SerializedName("paramThree")
    private String paramThree;
    @SerializedName("paramFour")
    private String paramFour;
    @SerializedName("paramFive")
    private String paramFive;
    /** Where the tap came from, for analytics. */
    @SerializedName("clickSource")
    private String clickSource;
    @SerializedName("paramSource")
    private String paramSource;

    public String getScreen() { return screen; }
    public void setScreen(String screen) { this.screen = screen; }
    public String getParamOne() { return paramOne; }
    public void setParamOne(String paramOne) { this.paramOne = paramOne; }
    public String getParamTwo() { return paramTwo; }
    public void setParamTwo(String paramTwo) { this.paramTwo = paramTwo; }
    public String getParamThree() { return paramThree; }
    public void setParamThree(String paramThree) { this.paramThree = paramThree; }
    public String getParamFour() { return paramFour; }
    public void setParamFour(String paramFour) { this.paramFour = paramFour; }
    public String getParamFive() { return paramFive; }
    public void setParamFive(String paramFive) { this.paramFive = paramFive; }
    public String getClickSource() { return clickSource; }
    public void setClickSource(String clickSource) { this.clickSource = clickSource; }
    public String getParamSource() { return paramSource; }
    public void setParamSource(String paramSource) { this.paramSource = paramSource; }

    /**
     * Values the opened screen reads along with the params, e.g. a card's answer; kept as JSON
     * text so that the deeplink stays serializable.
     */
    private String variables;

    public com.google.gson.JsonObject getVariables() {
        return variables == null ? null : com.google.gson.JsonParser.parseString(variables).getAsJsonObject();
    }

    public void setVariables(com.google.gson.JsonObject variables) { this.variables = variables == null ? null : variables.toString(); }
}
