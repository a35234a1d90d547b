/*
 * Declares one method that turns a LiveSessionViewModel into a MeasureResult.
 */
package ui.util;

public interface MeasureProvider {
    MeasureResult measure(LiveSessionViewModel live);
}
