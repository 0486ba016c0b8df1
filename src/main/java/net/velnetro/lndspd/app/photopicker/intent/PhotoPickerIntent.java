package net.velnetro.lndspd.app.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import net.velnetro.lndspd.app.photopicker.PhotoPickerActivity;
import net.velnetro.lndspd.app.photopicker.SelectModel;

/**
 * Opens the photo picker. Its result holds the chosen paths as the string list
 * PhotoPickerActivity.EXTRA_RESULT ("select_result").
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel model) {
        // Sent as the ordinal; the picker treats any value but MULTI's as single mode.
        putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, model.ordinal());
    }

    /** Whether the first grid cell takes a new photo with the camera. */
    public void setShowCamera(boolean showCamera) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }

    /** The most photos that can be chosen in MULTI mode. */
    public void setMaxTotal(int total) {
        // Values below 1 become 1 in the picker; unset means 9.
        putExtra(PhotoPickerActivity.EXTRA_SELECT_COUNT, total);
    }

    /** The paths shown as already chosen. */
    public void setSelectedPaths(ArrayList<String> paths) {
        // The picker drops nulls, duplicates and the add cell, and cuts the list at the maximum.
        putStringArrayListExtra(PhotoPickerActivity.EXTRA_DEFAULT_SELECTED_LIST, paths);
    }
}
