package app.grading;

import co.valmera.app.ui.base.MvpView;

import com.google.gson.j_2;

public interface CustomGradingView extends MvpView {
    void showLoading();
    /**
     * Receives the j_2 response exactly as the caller passes it.
     */
    void showGradingResponse(j_2 response);
}
