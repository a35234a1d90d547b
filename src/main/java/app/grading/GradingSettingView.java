/*
 * Gives a fragment view either a GradingSetting to show or an error signal with no data.
 */
package app.grading;

import co.valmera.app.data.model.gradingSetting.GradingSetting;
import co.valmera.app.ui.base.MvpFragmentView;

public interface GradingSettingView extends MvpFragmentView {
    void showGradingSetting(GradingSetting gradingSetting);
    void showGradingSettingError();
}
