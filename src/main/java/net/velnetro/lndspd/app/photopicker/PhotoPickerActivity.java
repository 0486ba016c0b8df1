package net.velnetro.lndspd.app.photopicker;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.BaseActivity;

/**
 * Lists the device's photos, newest first, in a grid. In MULTI mode taps toggle photos up to the
 * maximum and the title's done button returns them; in SINGLE mode a tap returns that photo. With
 * the camera shown, the first cell takes a new photo, which is added to the choice and returned.
 * The result holds the chosen paths as the string list "select_result".
 */
public class PhotoPickerActivity extends BaseActivity {

    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";

    /** The add-photo cell of the caller's grid, which is not a photo. */
    private static final String ADD_PLACEHOLDER = "000000";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_READ_PERMISSION = 2;
    private static final String STATE_CAMERA_URI = "camera_uri";

    private final List<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private boolean multi;
    private boolean showCamera;
    private int maxTotal;
    private Uri cameraUri;

    private TextView doneView;
    private TextView emptyView;
    private PhotoGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopicker_activity_picker);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
        }

        Intent intent = getIntent();
        multi = intent.getIntExtra(EXTRA_SELECT_MODE, SelectModel.MULTI.ordinal()) == SelectModel.MULTI.ordinal();
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        maxTotal = Math.max(1, intent.getIntExtra(EXTRA_SELECT_COUNT, 9));
        ArrayList<String> preset = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (preset != null) {
            for (String path : preset) {
                if (path != null && !ADD_PLACEHOLDER.equals(path) && !selected.contains(path)
                        && selected.size() < maxTotal) {
                    selected.add(path);
                }
            }
        }

        findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_name)).setText(R.string.photopicker_title);
        doneView = (TextView) findViewById(R.id.right_textview);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        doneView.setVisibility(multi ? View.VISIBLE : View.GONE);
        emptyView = (TextView) findViewById(R.id.photopicker_empty);

        GridView grid = (GridView) findViewById(R.id.photopicker_grid);
        adapter = new PhotoGridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = adapter.getItem(position);
                if (path == null) {
                    openCamera();
                } else if (!multi) {
                    selected.clear();
                    selected.add(path);
                    returnSelection();
                } else if (selected.contains(path)) {
                    selected.remove(path);
                    adapter.notifyDataSetChanged();
                } else if (selected.size() >= maxTotal) {
                    showToast(getString(R.string.photopicker_max_reached, maxTotal));
                } else {
                    selected.add(path);
                    adapter.notifyDataSetChanged();
                }
                updateDoneText();
            }
        });
        updateDoneText();

        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_READ_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_PERMISSION) {
            // Without the permission the list stays empty; the camera cell still works.
            loadPhotos();
        }
    }

    private void loadPhotos() {
        photos.clear();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + ">?",
                    new String[]{"0"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    photos.add(path);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openCamera() {
        if (multi && selected.size() >= maxTotal) {
            showToast(getString(R.string.photopicker_max_reached, maxTotal));
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (capture.resolveActivity(getPackageManager()) == null) {
            showToast(getString(R.string.photopicker_no_camera));
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            cameraUri = null;
        }
        if (cameraUri == null) {
            showToast(getString(R.string.photopicker_no_camera));
            return;
        }
        capture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(capture, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || cameraUri == null) {
            return;
        }
        String path = resultCode == RESULT_OK ? pathOf(cameraUri) : null;
        if (path == null) {
            // Nothing was taken: the empty entry made for the photo is dropped.
            getContentResolver().delete(cameraUri, null, null);
            cameraUri = null;
            return;
        }
        cameraUri = null;
        if (!multi) {
            selected.clear();
        }
        selected.add(path);
        returnSelection();
    }

    private String pathOf(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                return path != null && new File(path).length() > 0 ? path : null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private void updateDoneText() {
        doneView.setText(getString(R.string.photopicker_done, selected.size(), maxTotal));
        doneView.setEnabled(!selected.isEmpty());
    }

    private void returnSelection() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<>(selected));
        setResult(RESULT_OK, data);
        finish();
    }

    /** Photo cells, after a camera cell (item null) when the camera is shown. */
    private class PhotoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size() + (showCamera ? 1 : 0);
        }

        @Override
        public String getItem(int position) {
            if (showCamera) {
                return position == 0 ? null : photos.get(position - 1);
            }
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.photopicker_item_photo, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.photopicker_item_image);
            View check = convertView.findViewById(R.id.photopicker_item_check);
            View camera = convertView.findViewById(R.id.photopicker_item_camera);
            String path = getItem(position);
            if (path == null) {
                camera.setVisibility(View.VISIBLE);
                check.setVisibility(View.GONE);
                Glide.clear(image);
                image.setImageDrawable(null);
            } else {
                camera.setVisibility(View.GONE);
                check.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
                Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop()
                        .placeholder(R.drawable.image_default_background).error(R.drawable.plane).into(image);
            }
            return convertView;
        }
    }
}
