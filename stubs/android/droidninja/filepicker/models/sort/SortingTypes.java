// Stand-in for droidninja FilePicker's droidninja.filepicker.models.sort.SortingTypes (not served).
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    name
}
