/*
 * QualaTro contract for amount formatting, refresh, and paged history loading with loading,
 * last-page and reset controls.
 */
package qualatro;

import co.valmera.app.ui.base.MvpView;

public interface QualaTroView extends MvpView {
    String formatAmount(String amount);

    void refresh();

    void loadHistory(int page);

    boolean isLoading();

    boolean isLastPage();

    void setLoading(boolean loading);

    void resetPagination();
}
