/*
 * Pages through picture paths in a ViewPager; each page is a PhotoView that Glide fills from a URL
 * when the path starts with http, or from a local file otherwise. Taps and long presses go to an
 * optional PhotoViewClickListener, and getItemPosition returns POSITION_NONE so all pages are
 * rebuilt after a data change.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 用于图片左右滑动的 Adapter
 */
public class PicturePagerAdapter extends PagerAdapter {

    private List<String> pictureUrls = new ArrayList<>();
    private Context context;
    public PhotoViewClickListener photoViewClickListener;
    private LayoutInflater inflater;

    public PicturePagerAdapter(Context context, List<String> pictureUrls) {
        this.context = context;
        this.pictureUrls = pictureUrls;
        inflater = LayoutInflater.from(context);
    }

    public void setPhotoViewClickListener(PhotoViewClickListener photoViewClickListener) {
        this.photoViewClickListener = photoViewClickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A last entry equal to "000000" is left out of the count, e.g. [a, b, "000000"] gives 2
        // pages; the list must not be empty, because the last element is read.
        return (pictureUrls.get(pictureUrls.size() - 1).equals("000000")) ?   pictureUrls.size() - 1: pictureUrls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootView = inflater.inflate(R.layout.photopicker_item_preview, container, false);
        PhotoView photoView = (PhotoView) rootView.findViewById(R.id.iv_pager);
        String path = pictureUrls.get(position);

        // Any path not starting with http is treated as a file path; a failed load shows
        // R.drawable.plane.
        Uri uri = path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Glide.with(context).load(uri).error(R.drawable.plane)
                .crossFade().into(photoView);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            // Taps outside the photo pass a null view and zero coordinates to the listener.
            public void onOutsidePhotoTap() {
                if (photoViewClickListener != null) {
                    photoViewClickListener.onItemTap(null, 0, 0);
                }
            }

            @Override
            public void onPhotoTap(View view, float v, float v1) {
                if (photoViewClickListener != null) {
                    photoViewClickListener.onItemTap(view, v, v1);
                }
            }
        });
        // The page index is stored as the tag so the long-press handler can report it.
        photoView.setTag(position);
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (photoViewClickListener != null) {
                    int position = (int) v.getTag();
                    photoViewClickListener.onItemLongPress(v, position);
                }

                // Returning false leaves the long press unconsumed, so other handlers still
                // receive it.
                return false;
            }
        });

        container.addView(rootView);
        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface PhotoViewClickListener {
        void onItemTap(View view, float v, float v1);

        void onItemLongPress(View view, int position);
    }
}
