/*
 * Abstract base type with no fields or methods of its own.
 */
package app.meeting2;

public abstract class AbstractMediaSettings {
}
