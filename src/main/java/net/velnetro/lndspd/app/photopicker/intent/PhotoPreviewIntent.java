package net.velnetro.lndspd.app.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import net.velnetro.lndspd.app.photopicker.PhotoPreviewActivity;

/**
 * Opens the preview of chosen photos, where photos can be removed. Its result holds the remaining
 * paths as the string list PhotoPreviewActivity.EXTRA_RESULT ("preview_result").
 */
public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context context) {
        super(context, PhotoPreviewActivity.class);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        // Null paths and the add cell are left out of the pages.
        putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, paths);
    }

    public void setCurrentItem(int currentItem) {
        // Clamped to the pages there are; unset means the first.
        putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, currentItem);
    }
}
