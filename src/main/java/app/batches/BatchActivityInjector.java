/*
 * Puts a BatchFilterView into the batchFilterView field of an SmsSender; injectView makes only
 * that one assignment.
 */
package app.batches;

import dagger.MembersInjector;

public abstract class BatchActivityInjector implements MembersInjector {

    public static void injectView(SmsSender smsSender, BatchFilterView batchFilterView) {
        smsSender.batchFilterView = batchFilterView;
    }
}
