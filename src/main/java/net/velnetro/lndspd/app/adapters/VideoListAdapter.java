/*
 * Renders video cards for a VideoFragment and hands inline playback over to that fragment. getView
 * fills in the title, the duration, the summed interaction count, the cover and an optional label
 * image. It then sizes the media area, either to fill the screen for the fragment's current item
 * in full-screen mode or as a 16:9 box otherwise. It also stores the row's player views as tags on
 * the start button, so the fragment's prepareVideo can reach them from the clicked view. The
 * fragment's fullScreen, currentIndex and landscapeMode fields are read on every bind and click.
 * Any active player is released before another starts, and taps on the cover or bottom bar open
 * VideoDetailActivity only outside full screen.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.VideoDetailActivity;
import net.velnetro.lndspd.app.beans.HomeBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.fragments.VideoFragment;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.utils.UiUtils;

/**
 * Adapter whose click handlers call back into the owning fragment to release, reset and prepare
 * the player.
 */
public class VideoListAdapter extends MyBaseAdapter {

    /**
     * 列表展示的数据
     */
    private List<HomeBean> beans = new ArrayList<HomeBean>();
    /**
     * Reassigned on every getView call, so it holds the holder of the most recently bound row.
     */
    private VideoNewsViewHolder holder = null;
    private LayoutInflater inflater;
    /**
     * 图片浏览配置
     */
    private DisplayImageOptions displayOptions = ImageLoaderHelper.getDefaultOptions();
    private VideoFragment fragment;
    /**
     * Used only for the label image: it centers the image inside its view while loading, switches
     * to center-crop once loaded, and hides the view when loading fails or is cancelled.
     */
    private ImageLoadingListener imageListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

            if (view != null) {
                ImageView imageView = (ImageView) view;
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view != null) {
                ImageView imageView = (ImageView) view;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The fragment must already be attached, because its activity supplies the inflater and later
     * starts the detail screen.
     */
    public VideoListAdapter(VideoFragment fragment,
                            List<HomeBean> beans) {
        super();
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Any exception during binding is printed and the view is returned as it stands, possibly
        // partly bound.
        try {
            if (view == null) {
                // Inflating with no parent leaves the row's own layout parameters to be supplied
                // by the list when it adds the view.
                view = inflater.inflate(R.layout.listview_video_item_layout, null);
                holder = new VideoNewsViewHolder();
                holder.rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
                holder.titleView = (TextView) view.findViewById(R.id.video_title_textview);
                holder.pictureImage = (ImageView) view.findViewById(R.id.video_picture_imageview);
                holder.mediaArea = (RelativeLayout) view.findViewById(R.id.media_show_area_layout);
                holder.videoView = (RelativeLayout) view.findViewById(R.id.my_video_view);
                holder.surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                holder.bottomButtonLayout = (RelativeLayout) view.findViewById(R.id.bottom_button_layout);
                holder.seekBar = (SeekBar) view.findViewById(R.id.seekbar);
                holder.playPauseButton = (ImageView) view.findViewById(R.id.button_play_and_pause);
                holder.fullScreenButton = (ImageView) view.findViewById(R.id.button_full_screen);
                holder.timeText = (TextView) view.findViewById(R.id.textView_showTime);
                holder.videoAdImage = (ImageView) view.findViewById(R.id.video_ad_imageview);
                holder.closeVideoImage = (ImageView) view.findViewById(R.id.close_video_imageview);
                holder.startPlayImage = (ImageView) view.findViewById(R.id.start_play_imageview);
                holder.durationText = (TextView) view.findViewById(R.id.video_time_length_textview);
                holder.commentCountText = (TextView) view.findViewById(R.id.video_comment_count_textview);
                holder.labelImage = (ImageView) view.findViewById(R.id.video_label_imageview);
                holder.bottomLayout = (LinearLayout) view.findViewById(R.id.item_bottom_layout);
                view.setTag(holder);
            } else {
                holder = (VideoNewsViewHolder) view.getTag();
            }

            HomeBean bean = beans.get(position);
            holder.titleView.setText(bean.getTitle());
            // getVideoInfo may be null, as openVideoDetail also allows; the duration is then empty.
            holder.durationText.setText(bean.getVideoInfo() != null ? bean.getVideoInfo().getVideoDuration() : "");
            holder.commentCountText.setText(sumInteractions(bean));
            // Records on the cover which URL it is meant to show; with no image content the tag
            // keeps whatever an earlier row stored.
            if (bean.getImageContent() != null && bean.getImageContent().size() > 0) {
                holder.pictureImage.setTag(R.string.picture_imageview_url, bean.getImageContent().get(0).getSrc());
            }
            // The placeholder is set before loading so a recycled row does not briefly show the
            // previous card's cover.
            holder.pictureImage.setImageResource(R.drawable.image_default_background);
            if (bean.getImageContent() != null && bean.getImageContent().size() > 0) {
                if (!TextUtils.isEmpty(bean.getImageContent().get(0).getSrc())
                        && !TextUtils.isEmpty((String) holder.pictureImage.getTag(R.string.picture_imageview_url))) {
                    // The cover is loaded only when the first image's source is non-empty and
                    // matches the URL recorded on the view.
                    if (bean.getImageContent().get(0).getSrc().equals((String) holder.pictureImage.getTag(R.string.picture_imageview_url))) {
                        ImageLoader.getInstance().displayImage(bean.getImageContent().get(0).getSrc(), holder.pictureImage, displayOptions);
                    }
                }
            }

            // The cast requires the media area to sit inside a LinearLayout in the item layout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mediaArea.getLayoutParams();
            // Only the row the fragment is currently playing is stretched, and only while the
            // fragment is in full-screen mode.
            if (fragment.fullScreen && position == fragment.currentIndex) {
                if (fragment.landscapeMode) {
                    layoutParams.width = Constants.screenWidth;
                    layoutParams.height = Constants.screenHeight;
                } else {
                    // Outside landscape mode the two screen constants are swapped for the
                    // full-screen item.
                    layoutParams.width = Constants.screenHeight;
                    layoutParams.height = Constants.screenWidth;
                }
            } else {
                // For example, with a 1080-pixel screen width and 20dp equal to 60 pixels, the
                // width is 1020 and the height is 1020 * 9 / 16 = 573 after integer division.
                layoutParams.width = Constants.screenWidth - UiUtils.dipToPx(fragment.getActivity(), 20.0F);
                layoutParams.height = layoutParams.width * 9 / 16;
            }
            holder.mediaArea.setLayoutParams(layoutParams);

            // The stamp source passes through NumberUtils.formatImageUrl; the label is made
            // visible before loading, and imageListener hides it again on failure.
            if (bean.getVideoInfo() != null && !TextUtils.isEmpty(bean.getVideoInfo().getStampSrc())) {
                String labelUrl = NumberUtils.formatImageUrl(bean.getVideoInfo().getStampSrc());
                holder.labelImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(labelUrl, holder.labelImage, displayOptions, imageListener);
            } else {
                holder.labelImage.setVisibility(View.GONE);
            }
            // These keyed tags carry the row position and its player views on the start button, so
            // the fragment's prepareVideo can read them from the single view it receives.
            holder.startPlayImage.setTag(R.string.video_position, position);
            holder.startPlayImage.setTag(R.string.root_layout, holder.rootLayout);
            holder.startPlayImage.setTag(R.string.media_show_area_layout, holder.mediaArea);
            holder.startPlayImage.setTag(R.string.my_video_view, holder.videoView);
            holder.startPlayImage.setTag(R.string.surface_view, holder.surfaceView);
            holder.startPlayImage.setTag(R.string.close_video_image_view, holder.closeVideoImage);
            holder.startPlayImage.setTag(R.string.progress_bar, holder.progressBar);
            holder.startPlayImage.setTag(R.string.bottom_button_layout, holder.bottomButtonLayout);
            holder.startPlayImage.setTag(R.string.seek_bar, holder.seekBar);
            holder.startPlayImage.setTag(R.string.play_and_pause_button, holder.playPauseButton);
            holder.startPlayImage.setTag(R.string.full_screen_button, holder.fullScreenButton);
            holder.startPlayImage.setTag(R.string.video_time_textview, holder.timeText);
            holder.startPlayImage.setTag(R.string.video_time_textview, holder.timeText);
            holder.startPlayImage.setTag(R.string.picture_image_view, holder.pictureImage);
            holder.startPlayImage.setTag(R.string.video_ad_image_view, holder.videoAdImage);

            // The close button keeps its own references to the cover and the video container.
            holder.closeVideoImage.setTag(R.string.picture_image_view, holder.pictureImage);
            holder.closeVideoImage.setTag(R.string.my_video_view, holder.videoView);

            // These plain tags, separate from the keyed ones above, give openVideoDetail the
            // position of the tapped row.
            holder.pictureImage.setTag(position);
            holder.bottomLayout.setTag(position);

            // Listeners are re-created on each bind, so a recycled row acts on the position tagged
            // for its current data.
            holder.pictureImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideoDetail(v);
                }
            });

            holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideoDetail(v);
                }
            });

            holder.startPlayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-negative currentIndex means a video is active, so it is released and
                    // its views are reset before this row starts.
                    if (fragment.currentIndex >= 0) {
                        fragment.releasePlayer();
                        fragment.resetPlayerView();
                    }
                    // The start button and cover are hidden and the video container is shown, but
                    // the surface stays hidden here; the fragment's prepareVideo receives the
                    // start view and the row position.
                    v.setVisibility(View.GONE);
                    ImageView imageView = (ImageView) v.getTag(R.string.picture_image_view);
                    imageView.setVisibility(View.GONE);
                    RelativeLayout videoLayout = (RelativeLayout) v.getTag(R.string.my_video_view);
                    videoLayout.setVisibility(View.VISIBLE);
                    SurfaceView mSurfaceView = (SurfaceView) v.getTag(R.string.surface_view);
                    mSurfaceView.setVisibility(View.GONE);
                    fragment.prepareVideo(v, (Integer) v.getTag(R.string.video_position));
                }
            });

            holder.closeVideoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing always releases the player and resets the player views, whichever
                    // row is playing.
                    fragment.releasePlayer();
                    fragment.resetPlayerView();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Adds the comment, like, star and pv counts into the single number shown on the card; empty
     * fields count as 0. For example, "3", "10", "", "200" gives "213". A value that is not
     * numeric also counts as 0.
     */
    private String sumInteractions(HomeBean bean) {
        int sum = 0;
        if (!TextUtils.isEmpty(bean.getComment())) {
            sum += parseCount(bean.getComment());
        }
        if (!TextUtils.isEmpty(bean.getLike())) {
            sum += parseCount(bean.getLike());
        }
        if (!TextUtils.isEmpty(bean.getStar())) {
            sum += parseCount(bean.getStar());
        }
        if (!TextUtils.isEmpty(bean.getPv())) {
            sum += parseCount(bean.getPv());
        }
        return String.valueOf(sum);
    }

    /**
     * Integer.parseInt accepts a leading sign, so "-5" lowers the sum by 5; values outside the int
     * range throw and count as 0.
     */
    private int parseCount(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Taps on the cover or bottom bar do nothing in full-screen mode; otherwise any active player
     * is stopped before the detail screen opens.
     */
    private void openVideoDetail(View v) {
        if (!fragment.fullScreen) {
            if (fragment.currentIndex >= 0) {
                fragment.releasePlayer();
                fragment.resetPlayerView();
            }
            // The view's plain tag holds the position stored in getView, which selects the bean
            // whose id and title become extras.
            HomeBean bean = beans.get((Integer) v.getTag());
            Intent intent = new Intent(fragment.getActivity(), VideoDetailActivity.class);
            intent.putExtra("infoId", bean.getId());
            intent.putExtra("videoName", bean.getTitle());
            // Video path, ad id and comment flag are added only when the bean has video info.
            if (bean.getVideoInfo() != null) {
                intent.putExtra("videoPath", bean.getVideoInfo().getVideoSrc());
                intent.putExtra("videoAdId", bean.getVideoInfo().getVideoAD());
                // The disableComment extra is left out entirely when the value is empty.
                if (!TextUtils.isEmpty(bean.getVideoInfo().getDisableComment())) {
                    intent.putExtra("disableComment", bean.getVideoInfo().getDisableComment());
                }
            }
            fragment.getActivity().startActivity(intent);
        }
    }

    /**
     * Caches the card's child views, including the player controls that the start button later
     * hands to the fragment through tags.
     */
    private class VideoNewsViewHolder {
        private LinearLayout rootLayout;
        private TextView titleView;
        private ImageView pictureImage;
        private RelativeLayout mediaArea;
        private RelativeLayout videoView;
        private SurfaceView surfaceView;
        private ProgressBar progressBar;
        private RelativeLayout bottomButtonLayout;
        private SeekBar seekBar;
        private ImageView playPauseButton;
        private ImageView fullScreenButton;
        private TextView timeText;
        private ImageView videoAdImage;
        private ImageView closeVideoImage;
        private ImageView startPlayImage;
        private TextView durationText;
        private TextView commentCountText;
        private ImageView labelImage;
        private LinearLayout bottomLayout;
    }
}
