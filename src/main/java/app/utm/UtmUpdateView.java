/*
 * Contract that lets an Utm update handler receive its UtmUpdateService and report that an update
 * is required.
 */
package app.utm;

import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService;

public interface UtmUpdateView extends MvpView {
    void injectService(UtmUpdateService service);

    void onUpdateRequired();
}
