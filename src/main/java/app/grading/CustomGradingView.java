package app.grading;

import co.valmera.app.ui.base.MvpView;

import com.google.gson.JsonObject;

public interface CustomGradingView extends MvpView {
    void showLoading();
    /**
     * Receives the JsonObject response exactly as the caller passes it.
     */
    void showGradingResponse(JsonObject response);
}
