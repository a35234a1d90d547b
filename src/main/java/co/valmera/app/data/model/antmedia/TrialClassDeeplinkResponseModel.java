package co.valmera.app.data.model.antmedia;

import com.google.gson.annotations.SerializedName;

/** The server's answer to a trial live class request: the class and the deeplink that joins it. */
public class TrialClassDeeplinkResponseModel {

    @SerializedName("data")
    private TrialLiveClassData data;

    public TrialLiveClassData getData() {
        return data;
    }
}
