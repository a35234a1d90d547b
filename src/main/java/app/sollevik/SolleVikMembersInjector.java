/*
 * Static helper that stores the given SolleVikView in a SolleVikActivity's presenter field,
 * replacing the previous value.
 */
package app.sollevik;

import co.valmera.app.ui.common.sollevik.SolleVikActivity;

import dagger.MembersInjector;

public abstract class SolleVikMembersInjector implements MembersInjector<SolleVikActivity> {

  public static void injectView(SolleVikActivity instance, SolleVikView view) {
    instance.presenter = view;
  }
}
