/*
 * Puts a CustomGradingView into a CustomGradingActivity's customGradingView field; injectView
 * makes only this one write.
 */
package app.grading;

import co.valmera.app.ui.common.customgrading.CustomGradingActivity;

import dagger.MembersInjector;

public abstract class CustomGradingActivityInjector implements MembersInjector {

    public static void injectView(CustomGradingActivity activity, CustomGradingView customGradingView) {
        activity.customGradingView = customGradingView;
    }
}
