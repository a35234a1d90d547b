/*
 * Returns the shared RtcManagerCallback.Key constant and ignores the coordinator argument.
 */
package ui.core;

public abstract class ModifierUtils {
    public static context.ExceptionContext.Key getCoordinator(RtcManagerCallback nodeCoordinator) {
        return RtcManagerCallback.Key;
    }
}
