/*
 * Sets a QualaTroActivity's public presenter field to the given QualaTroView through a static
 * injection helper.
 */
package qualatro;

import co.valmera.app.ui.common.qualatro.QualaTroActivity;

import dagger.MembersInjector;

public abstract class QualaTroMembersInjector implements MembersInjector {

    public static void injectPresenter(QualaTroActivity activity, QualaTroView presenter) {
        activity.presenter = presenter;
    }

}
