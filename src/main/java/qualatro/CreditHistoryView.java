/*
 * Contract for a credit history screen that shows a list of orders from a source string and
 * updates single items.
 */
package qualatro;

import co.valmera.app.ui.base.MvpFragmentView;

import java.util.ArrayList;

public interface CreditHistoryView extends MvpFragmentView {
    void showHistory(String from, ArrayList ordersList);

    void showHistoryItem(int what, String obj);
}
