/*
 * Previews a list of photo file paths, one per page, and lets the user delete the photo shown.
 * Paths come from EXTRA_PHOTOS with nulls and the add-cell placeholder dropped, and are held in
 * one list that the pager adapter reads directly. A delete removes from that list and rebuilds the
 * pages; removing the last photo leaves at once. Every exit goes through onBackPressed, which
 * returns RESULT_OK with a copy of whatever remains.
 */
package net.velnetro.lndspd.app.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.photopicker.widget.ViewPagerFixed;

/**
 * Pages through the chosen photos; the title's delete button removes the one shown. Leaving the
 * screen (back or the title's back button) returns the remaining paths as the string list
 * "preview_result".
 */
public class PhotoPreviewActivity extends BaseActivity {

    public static final String EXTRA_PHOTOS = "extra_photos";
    public static final String EXTRA_CURRENT_ITEM = "extra_current_item";
    public static final String EXTRA_RESULT = "preview_result";

    /** The add-photo cell of the caller's grid, which is not a photo. */
    private static final String ADD_PLACEHOLDER = "000000";

    private final ArrayList<String> paths = new ArrayList<>();
    private ViewPagerFixed viewPager;
    private TextView titleView;
    private PreviewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopicker_activity_preview);

        ArrayList<String> given = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        if (given != null) {
            for (String path : given) {
                if (path != null && !ADD_PLACEHOLDER.equals(path)) {
                    paths.add(path);
                }
            }
        }

        findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = (TextView) findViewById(R.id.title_name);
        findViewById(R.id.right_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });

        viewPager = (ViewPagerFixed) findViewById(R.id.photopicker_preview_pager);
        adapter = new PreviewAdapter();
        viewPager.setAdapter(adapter);
        int current = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);
        // Clamps the start page into range: with 3 photos and a requested 5 it opens page 2 (the
        // third), and with no photos min gives -1, which max raises to 0.
        viewPager.setCurrentItem(Math.max(0, Math.min(current, paths.size() - 1)), false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // Called once by hand, since onPageSelected does not fire for the starting page.
        updateTitle();
    }

    private void deleteCurrent() {
        if (paths.isEmpty()) {
            return;
        }
        // remove(int) takes the pager's current index, removing by position rather than by path,
        // so of two equal paths only the shown one goes.
        paths.remove(viewPager.getCurrentItem());
        if (paths.isEmpty()) {
            // With nothing left there is no page to show, so the screen closes and returns the
            // empty list.
            onBackPressed();
            return;
        }
        // The adapter answers POSITION_NONE, so this rebuilds every page; the title is set
        // afterwards so it reads the position the pager settles on.
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    private void updateTitle() {
        // One-based index and total: the second of 4 photos gives 2 and 4; an empty list shows 0
        // as the index.
        titleView.setText(getString(R.string.image_index, paths.isEmpty() ? 0 : viewPager.getCurrentItem() + 1,
                paths.size()));
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // A copy, so later changes to paths do not reach the result; RESULT_OK is set even when
        // nothing was deleted.
        data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<>(paths));
        setResult(RESULT_OK, data);
        // finish is called directly instead of super.onBackPressed, so the result set just above
        // is what the caller receives.
        finish();
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(PhotoPreviewActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Loads from the local file; a missing or unreadable file shows R.drawable.plane
            // instead.
            Glide.with(PhotoPreviewActivity.this).load(new File(paths.get(position)))
                    .error(R.drawable.plane).into(image);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a delete, since every later photo moves one place.
            return POSITION_NONE;
        }
    }
}
