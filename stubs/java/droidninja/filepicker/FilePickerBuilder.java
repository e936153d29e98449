// Stand-in for com.droidninja:filepicker (not served). The library opens its own picker screens;
// here the device's picker (ACTION_GET_CONTENT) is opened with the library's request codes
// (233 photos, 234 documents).
package droidninja.filepicker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import droidninja.filepicker.models.sort.SortingTypes;

import java.util.ArrayList;

public class FilePickerBuilder {
    private boolean multiple = true;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean enable) {
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean enable) {
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean enable) {
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enable) {
        return this;
    }

    public FilePickerBuilder setMaxCount(int count) {
        multiple = count != 1;
        return this;
    }

    public FilePickerBuilder sortDocumentsBy(SortingTypes type) {
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> files) {
        return this;
    }

    public void pickPhoto(Fragment fragment) {
        fragment.startActivityForResult(intent("image/*"), 233);
    }

    public void pickFile(Fragment fragment) {
        fragment.startActivityForResult(intent("*/*"), 234);
    }

    private Intent intent(String type) {
        return new Intent(Intent.ACTION_GET_CONTENT).setType(type).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
    }
}
