// Stand-in for com.droidninja:filepicker (not served).
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    NAME, NONE
}
