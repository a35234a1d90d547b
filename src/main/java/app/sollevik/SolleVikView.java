/*
 * Marker view for the SolleVik screen that adds no methods to MvpView.
 */
package app.sollevik;

import co.valmera.app.ui.base.MvpView;

public interface SolleVikView extends MvpView {
}
