// Stand-in for the file picker library's sort order (droidninja filepicker, not on Maven Central).
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    NAME, NONE
}
