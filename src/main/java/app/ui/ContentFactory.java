/*
 * Produces a ResultCallback from a theme provider, a composer and an id.
 */
package app.ui;

import app.provider.Provider2;
import runtime.Composer;

public interface ContentFactory {
    ResultCallback compose(Provider2 theme, Composer composer, int nextUniqueId);
}
