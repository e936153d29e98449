// Stand-in for the FilePicker library (com.droidninja:filepicker), which no served repository
// has: only the members the app calls.
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    NAME, NONE
}
