/*
 * Sets an UtmUpdateService's public presenter field to the given UtmUpdateView through a static
 * injection helper.
 */
package app.utm;

import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService;

import dagger.MembersInjector;

public abstract class UtmUpdateServiceMembersInjector implements MembersInjector {

    public static void injectPresenter(UtmUpdateService service, UtmUpdateView presenter) {
        service.presenter = presenter;
    }

}
