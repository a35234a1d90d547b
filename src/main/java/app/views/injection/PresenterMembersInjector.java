/*
 * Injects a SessionView by assigning it directly into a TestAttemptHelper's sessionView field.
 */
package app.views.injection;

import dagger.MembersInjector;

public abstract class PresenterMembersInjector implements MembersInjector {
    public static void injectMembers(TestAttemptHelper instance, SessionView sessionView) {
        instance.sessionView = sessionView;
    }
}
