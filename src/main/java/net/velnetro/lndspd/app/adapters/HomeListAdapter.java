/*
 * Feeds a home-page ListView with HomeBean rows drawn in six layouts, chosen by each bean's type
 * and image count: headline, news with no, one or three pictures, ad/special, and software.
 * getItemViewType maps each bean to a type from 0 to 5 and getViewTypeCount declares six. getView
 * then inflates or reuses the matching layout and caches its child views in a per-type holder kept
 * in the view's tag. Row images load through the shared Universal Image Loader instance, using one
 * DisplayImageOptions and one of two listeners that either adjust scale type or hide the view. The
 * keyword and the list can both be swapped after construction, but only setBeans refreshes the
 * list.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.HomeBean;
import net.velnetro.lndspd.app.beans.HomeImageBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.widgets.ColorKeyTextView;

/**
 * 首页-适配器
 */
public class HomeListAdapter extends MyBaseAdapter {
    /**
     * The empty ArrayList is overwritten by the constructor, so this field always holds the
     * caller's list. A null list would make getCount and getView throw.
     */
    private List<HomeBean> beans = new ArrayList<HomeBean>();                                           //列表数据

    /**
     * Built once from the constructor's context and reused for every inflate in getView.
     */
    private LayoutInflater inflater = null;
    private Context context = null;                                                                     //上下文
    /**
     * One options object shared by every display call. Its placeholder is the same plane drawable
     * that getView sets by hand when a bean has no pictures.
     */
    private DisplayImageOptions options = null;                                                         //图片加载选项

    /**
     * These six fields only carry a view from the start to the end of one getView branch. Each
     * call overwrites the field for its own type first, so nothing in them is read across calls.
     */
    private View titleNewsView = null;                                                                  //纯标题新闻项
    private View noPictureView = null;                                                                  //图文新闻(无图)项
    private View pictureView = null;                                                                    //图文新闻(1图)项
    private View picturesView = null;                                                                   //图文新闻(3图)项
    private View advertisementView = null;                                                              //广告推广
    private View softwareView = null;                                                                   //软件下载

    /**
     * Null skips the keyword step. Any non-null value, even an empty one, is passed to
     * setKeyTextByTag for every bound title.
     */
    private String keyword = null;

    /**
     * 图片加载监听器(根据加载状态，决定ImageView的缩放属性)
     */
    private ImageLoadingListener imageScaleListener = new ImageLoadingListener() {

        // Used for content pictures. While loading, after a failure or on cancel, the view stays
        // CENTER_INSIDE so the placeholder shows at its own size; only a finished bitmap switches
        // to CENTER_CROP to fill the box getView sized. Resetting on each start matters because a
        // recycled ImageView may still be CENTER_CROP from its previous row.
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (view != null) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (view != null) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view != null) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (view != null) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

        }
    };

    /**
     * 图片加载监听器(图片加载失败或取消，隐藏ImageView)
     */
    private ImageLoadingListener imageHideListener = new ImageLoadingListener() {

        // Used for the label badge. On success it crops like the other listener, but a failed or
        // cancelled load sets the view GONE instead of leaving the placeholder. getView sets the
        // label VISIBLE again before every load, so a hidden recycled badge can reappear.
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (view != null) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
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
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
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
     * 类型：标题新闻
     */
    private class TitleNewsViewHolder {
        /**
         * Each holder caches the children of one layout. getView stores it as the inflated view's
         * tag and casts it back on reuse, which works because the ListView only hands back a
         * convertView of the same view type.
         */
        private ColorKeyTextView title;                                                                 //文章标题
        private ImageView picture;                                                                      //图片
        private ImageView label;                                                                        //标签
        private TextView commentCount;                                                                  //评论数
    }

    /**
     * 类型：图文新闻(无图)
     */
    private class ImageTextNewsNoPictureViewHolder {
        private ColorKeyTextView title;                                                                 //文章标题
        private TextView commentCount;                                                                  //评论数
        private ImageView label;                                                                        //标签
    }

    /**
     * 类型：图文新闻(1图)
     */
    private class ImageTextNewsPictureViewHolder {
        private ColorKeyTextView title;                                                                 //文章标题
        private TextView commentCount;                                                                  //评论数
        private ImageView picture;                                                                      //图片
        private ImageView videoFlag;                                                                    //视频标志
        private ImageView label;                                                                        //标签
        private RelativeLayout layout;                                                                  //图片的容器
    }

    /**
     * 类型：图文新闻(3图)
     */
    private class ImageTextNewsPicturesViewHolder {
        /**
         * picture1 to picture3 are filled from image indexes 0, 1 and 2 of the bean's image
         * content.
         */
        private ColorKeyTextView title;                                                                 //文章标题
        private TextView commentCount;                                                                  //评论数
        private ImageView picture1;                                                                     //图片(左)
        private ImageView picture2;                                                                     //图片(中)
        private ImageView picture3;                                                                     //图片(右)
        private ImageView label;                                                                        //标签
    }

    /**
     * 类型：广告推广
     */
    private class AdvertismentPromotionViewHolder {
        private ColorKeyTextView title;                                                                 //文章标题
        private ImageView picture;                                                                      //图片
        private ImageView label;                                                                        //标签
    }

    /**
     * 类型：软件下载
     */
    private class SoftwareDownloadViewHolder {
        /**
         * Only looked up and cached in getView; no bean data is written into these views.
         */
        private ColorKeyTextView title;                                                                 //文章描述
        private ImageView icon;                                                                         //应用icon
        private TextView name;                                                                          //应用名称
        private TextView introduce;                                                                     //应用介绍
        private Button downloadButton;                                                                  //下载按钮
        private TextView marking;                                                                       //推广标记
        private TextView label;                                                                         //标签
    }

    /**
     * 构造函数，为成员变量赋值
     *
     * @param context  上下文
     * @param keyword  关键字
     * @param listData 列表数据
     */
    public HomeListAdapter(Context context, String keyword, List<HomeBean> listData) {
        this.context = context;
        // Built here once from the plane drawable; every displayImage call in getView passes this
        // same object.
        this.options = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);
        this.keyword = keyword;
        this.inflater = LayoutInflater.from(context);
        // The list is stored, not copied. Later changes the caller makes to it reach this adapter
        // but are only drawn after notifyDataSetChanged.
        this.beans = listData;
    }

    /**
     * 评论、点赞、收藏、浏览数之和，数值较大时按单位缩写
     */
    private String formatInteractionCount(HomeBean bean) {
        // Adds the comment, like, star and page-view counters, skipping null or empty strings.
        // Each non-empty one must parse as a long, or Long.valueOf throws NumberFormatException
        // out of getView. Example: comment "12", like "3", star "" and pv "20000" sum to 20015.
        long sum = 0;
        if (!TextUtils.isEmpty(bean.getComment())) {
            sum = sum + Long.valueOf(bean.getComment());
        }
        if (!TextUtils.isEmpty(bean.getLike())) {
            sum = sum + Long.valueOf(bean.getLike());
        }
        if (!TextUtils.isEmpty(bean.getStar())) {
            sum = sum + Long.valueOf(bean.getStar());
        }
        if (!TextUtils.isEmpty(bean.getPv())) {
            sum = sum + Long.valueOf(bean.getPv());
        }

        String result = "";
        // Above 99,999,999 goes to formatHundredMillion, 10,000 to 99,999,999 to
        // formatTenThousand, and 0 to 9,999 prints plain digits. So 9999 shows as "9999", while
        // the 20015 example goes to formatTenThousand.
        if (sum > 99999999) {
            result = NumberUtils.formatHundredMillion(sum);
        } else if (sum > 9999) {
            result = NumberUtils.formatTenThousand(sum);
        } else {
            result = String.valueOf(sum);
        }

        return result;
    }

    /**
     * 设置关键字
     *
     * @param keyword
     */
    public void setKeyword(String keyword) {
        // This does not call notifyDataSetChanged. Rows already on screen keep the old keyword
        // until something else, such as setBeans, makes the list rebind.
        this.keyword = keyword;
    }

    /**
     * 设置列表数据
     *
     * @param listData
     */
    public void setBeans(List<HomeBean> listData) {
        this.beans = listData;
        // Makes the ListView call getCount and getView again against the new list.
        notifyDataSetChanged();
    }

    /**
     * 获取此ListView中的数据条数
     *
     * @return
     */
    @Override
    public int getCount() {
        return beans.size();
    }

    /**
     * 获取指定position位置处的item数据
     *
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    /**
     * 获取指定position位置处的ID
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same bean gets a different id when items are inserted or
        // removed above it.
        return position;
    }

    /**
     * 根据数据类型和图片数量返回item的视图类型(0-5)
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Type is checked first and image count second. getType must not return null, because
        // equals is called on it. Examples: "headline" gives 0, "ad" or "special" give 4,
        // "software" gives 5, and an unrecognized type such as "video" falls through to 0 and uses
        // the headline layout.
        if (beans.get(position).getType().equals("headline")) {

            return 0;
        } else if (beans.get(position).getType().equals("ad") || beans.get(position).getType().equals("special")) {

            return 4;
        } else if (beans.get(position).getType().equals("software")) {

            return 5;
        } else if (beans.get(position).getType().equals("news")) {

            // Only the exact strings "0" and "1" select types 1 and 2; any other count string,
            // such as "2" or "7", selects the three-picture layout. getImageCount must be non-null
            // for news items.
            if (beans.get(position).getImageCount().equals("0")) {

                return 1;
            } else if (beans.get(position).getImageCount().equals("1")) {

                return 2;
            } else {

                return 3;
            }
        } else {

            return 0;
        }
    }

    /**
     * 返回外部提供参照的view的类型数总数
     *
     * @return
     */
    @Override
    public int getViewTypeCount() {
        // Must stay one more than the highest value getItemViewType returns, which is 5. The
        // ListView keeps recycled views per type, so convertView always comes from the same type
        // and the tag casts below stay valid.
        return 6;
    }

    /**
     * 获得ListView中的view
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All six holders are created on every call, though only the one for this row's type is
        // used. On reuse, that fresh instance is replaced by the holder stored in the tag.
        TitleNewsViewHolder titleNewsViewHolder = new TitleNewsViewHolder();
        ImageTextNewsNoPictureViewHolder imagetextNewsNoPictureViewHolder = new ImageTextNewsNoPictureViewHolder();
        ImageTextNewsPictureViewHolder imagetextNewsPictureViewHolder = new ImageTextNewsPictureViewHolder();
        ImageTextNewsPicturesViewHolder imagetextNewsPicturesViewHolder = new ImageTextNewsPicturesViewHolder();
        AdvertismentPromotionViewHolder advertismentPromotionViewHolder = new AdvertismentPromotionViewHolder();
        SoftwareDownloadViewHolder softwareDownloadViewHolder = new SoftwareDownloadViewHolder();

        final HomeBean bean = beans.get(position);

        // Each branch repeats the same steps: reuse or inflate, fill the holder, bind the title
        // and keyword, bind counts and images, set the label, then hand the view back through
        // convertView.
        if ("0".equals(getItemViewType(position) + "")) {                                               //标题新闻
            titleNewsView = convertView;
            if (titleNewsView == null) {

                titleNewsView = inflater.inflate(R.layout.home_list_item_title_news, null);
                titleNewsViewHolder.title = (ColorKeyTextView) titleNewsView.findViewById(R.id.title_news_title_textview);
                titleNewsViewHolder.picture = (ImageView) titleNewsView.findViewById(R.id.title_news_picture_imageview);
                titleNewsViewHolder.label = (ImageView) titleNewsView.findViewById(R.id.title_news_label_imageview);
                titleNewsViewHolder.commentCount = (TextView) titleNewsView.findViewById(R.id.title_news_comment_count_textview);
                titleNewsView.setTag(titleNewsViewHolder);
            } else {
                titleNewsViewHolder = (TitleNewsViewHolder) convertView.getTag();
            }

            // A null title becomes an empty string, so a recycled row never keeps its previous
            // title.
            titleNewsViewHolder.title.setText(bean.getTitle() == null ? "" : bean.getTitle());

            if (keyword != null) {
                // Runs after setText, so it acts on this row's title rather than text left over
                // from a recycled row.
                titleNewsViewHolder.title.setKeyTextByTag(keyword, Color.RED);
            }

            // Despite the field name, this shows the combined total from formatInteractionCount,
            // not the comment count alone.
            titleNewsViewHolder.commentCount.setText(formatInteractionCount(bean));

            // The cast requires the picture's parent in this layout to be a LinearLayout.
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleNewsViewHolder.picture.getLayoutParams();
            titleParams.width = Constants.screenWidth - UiUtils.dipToPx(context, 28);
            // Width is the screen width minus 28dp, and height keeps a 456:864 ratio, multiplying
            // before dividing. Example: screenWidth 1080 with 28dp at 84px gives width 996 and
            // height 996*456/864 = 525 after integer truncation.
            titleParams.height = titleParams.width * 456 / 864;
            titleNewsViewHolder.picture.setLayoutParams(titleParams);

            if (bean.getImageContent() != null && bean.getImageContent().size() > 0) {
                // Only the first image is shown. Elements are cast to HomeImageBean, so any other
                // element type throws ClassCastException.
                ImageLoader.getInstance().displayImage(((HomeImageBean) bean.getImageContent().get(0)).getSrc(), titleNewsViewHolder.picture, options, imageScaleListener);
            } else {
                // Cancelling first stops a load still pending for this view's previous row from
                // later replacing the placeholder.
                ImageLoader.getInstance().cancelDisplayTask(titleNewsViewHolder.picture);
                titleNewsViewHolder.picture.setImageResource(R.drawable.plane);
                titleNewsViewHolder.picture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            // The badge appears only when video info exists with a non-empty stamp source. The
            // view is made VISIBLE before loading because imageHideListener may have hidden it for
            // an earlier row.
            if (bean.getVideoInfo() != null && !TextUtils.isEmpty(bean.getVideoInfo().getStampSrc())) {
                String url = NumberUtils.formatImageUrl(bean.getVideoInfo().getStampSrc());
                titleNewsViewHolder.label.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, titleNewsViewHolder.label, options, imageHideListener);
            } else {
                // GONE rather than INVISIBLE, so a row without a badge takes no space for it.
                titleNewsViewHolder.label.setVisibility(View.GONE);
            }

            convertView = titleNewsView;
        } else if ("1".equals(getItemViewType(position) + "")) {                                        //图文新闻(无图)
            noPictureView = convertView;
            if (noPictureView == null) {

                noPictureView = inflater.inflate(R.layout.home_list_item_iamgetext_news_no_picture, null);
                imagetextNewsNoPictureViewHolder.title = (ColorKeyTextView) noPictureView.findViewById(R.id.imagetext_news_no_picture_title_textview);
                imagetextNewsNoPictureViewHolder.label = (ImageView) noPictureView.findViewById(R.id.imagetext_news_no_picture_label_imageview);
                imagetextNewsNoPictureViewHolder.commentCount = (TextView) noPictureView.findViewById(R.id.imagetext_news_no_picture_comment_count_textview);
                noPictureView.setTag(imagetextNewsNoPictureViewHolder);
            } else {
                imagetextNewsNoPictureViewHolder = (ImageTextNewsNoPictureViewHolder) convertView.getTag();
            }

            // Same null-to-empty rule as the headline title; this layout has no picture to size or
            // load.
            imagetextNewsNoPictureViewHolder.title.setText(bean.getTitle() == null ? "" : bean.getTitle());

            if (keyword != null) {
                imagetextNewsNoPictureViewHolder.title.setKeyTextByTag(keyword, Color.RED);
            }

            imagetextNewsNoPictureViewHolder.commentCount.setText(formatInteractionCount(bean));

            // Same badge rule as the headline row: VISIBLE and loaded with imageHideListener,
            // otherwise GONE.
            if (bean.getVideoInfo() != null && !TextUtils.isEmpty(bean.getVideoInfo().getStampSrc())) {
                String url = NumberUtils.formatImageUrl(bean.getVideoInfo().getStampSrc());
                imagetextNewsNoPictureViewHolder.label.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, imagetextNewsNoPictureViewHolder.label, options, imageHideListener);
            } else {
                imagetextNewsNoPictureViewHolder.label.setVisibility(View.GONE);
            }

            convertView = noPictureView;
        } else if ("2".equals(getItemViewType(position) + "")) {                                        //图文新闻(1图)
            pictureView = convertView;
            if (pictureView == null) {

                pictureView = inflater.inflate(R.layout.home_list_item_imagetext_news_with_picture, null);
                imagetextNewsPictureViewHolder.layout = (RelativeLayout) pictureView.findViewById(R.id.left_layout);
                imagetextNewsPictureViewHolder.title = (ColorKeyTextView) pictureView.findViewById(R.id.imagetext_news_with_picture_title_textview);
                imagetextNewsPictureViewHolder.label = (ImageView) pictureView.findViewById(R.id.imagetext_news_with_picture_label_imageview);
                imagetextNewsPictureViewHolder.commentCount = (TextView) pictureView.findViewById(R.id.imagetext_news_with_picture_comment_count_textview);
                imagetextNewsPictureViewHolder.picture = (ImageView) pictureView.findViewById(R.id.imagetext_news_with_picture_picture_imageview);
                imagetextNewsPictureViewHolder.videoFlag = (ImageView) pictureView.findViewById(R.id.has_video_flag_imageview);
                pictureView.setTag(imagetextNewsPictureViewHolder);
            } else {
                imagetextNewsPictureViewHolder = (ImageTextNewsPictureViewHolder) convertView.getTag();
            }

            imagetextNewsPictureViewHolder.title.setText(bean.getTitle() == null ? "" : bean.getTitle());

            if (keyword != null) {
                imagetextNewsPictureViewHolder.title.setKeyTextByTag(keyword, Color.RED);
            }

            imagetextNewsPictureViewHolder.commentCount.setText(formatInteractionCount(bean));

            // The picture's parent here must be a FrameLayout, unlike the headline and
            // three-picture layouts.
            FrameLayout.LayoutParams pictureParams = (FrameLayout.LayoutParams) imagetextNewsPictureViewHolder.picture.getLayoutParams();
            pictureParams.width = (Constants.screenWidth - UiUtils.dipToPx(context, 42)) / 3;
            // Three pictures fit across the screen minus 42dp, each at 85:111. Example:
            // screenWidth 1080 with 42dp at 126px gives 954/3 = 318 wide and 318*85/111 = 243
            // high.
            pictureParams.height = pictureParams.width * 85 / 111;
            imagetextNewsPictureViewHolder.picture.setLayoutParams(pictureParams);

            RelativeLayout.LayoutParams pictureLayoutParams = (RelativeLayout.LayoutParams) imagetextNewsPictureViewHolder.layout.getLayoutParams();
            // The same formula, evaluated left to right as (1080-126)/3*85/111 = 243, so the
            // container's height matches the picture's height exactly.
            pictureLayoutParams.height = (Constants.screenWidth - UiUtils.dipToPx(context, 42)) / 3 * 85 / 111;
            imagetextNewsPictureViewHolder.layout.setLayoutParams(pictureLayoutParams);

            if (bean.getImageContent() != null && bean.getImageContent().size() > 0) {
                ImageLoader.getInstance().displayImage(((HomeImageBean) bean.getImageContent().get(0)).getSrc(), imagetextNewsPictureViewHolder.picture, options, imageScaleListener);
            } else {
                // With no images the picture shows the plane placeholder at CENTER_INSIDE, the
                // same look imageScaleListener gives a pending load.
                imagetextNewsPictureViewHolder.picture.setImageResource(R.drawable.plane);
                imagetextNewsPictureViewHolder.picture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            // Only the exact string "1" shows the video flag. Null or any other value hides it,
            // which also resets a recycled row.
            if (bean.getHasVideo() != null && "1".equals(bean.getHasVideo())) {
                imagetextNewsPictureViewHolder.videoFlag.setVisibility(View.VISIBLE);
            } else {
                imagetextNewsPictureViewHolder.videoFlag.setVisibility(View.GONE);
            }

            if (bean.getVideoInfo() != null && !TextUtils.isEmpty(bean.getVideoInfo().getStampSrc())) {
                String url = NumberUtils.formatImageUrl(bean.getVideoInfo().getStampSrc());
                imagetextNewsPictureViewHolder.label.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, imagetextNewsPictureViewHolder.label, options, imageHideListener);
            } else {
                imagetextNewsPictureViewHolder.label.setVisibility(View.GONE);
            }

            convertView = pictureView;
        } else if ("3".equals(getItemViewType(position) + "")) {                                        //图文新闻(3图)
            picturesView = convertView;
            if (picturesView == null) {

                picturesView = inflater.inflate(R.layout.home_list_item_imagetext_news_with_pictures, null);
                imagetextNewsPicturesViewHolder.title = (ColorKeyTextView) picturesView.findViewById(R.id.imagetext_news_with_pictures_title_textview);
                imagetextNewsPicturesViewHolder.picture1 = (ImageView) picturesView.findViewById(R.id.imagetext_news_with_pictures_picture1_imageview);
                imagetextNewsPicturesViewHolder.picture2 = (ImageView) picturesView.findViewById(R.id.imagetext_news_with_pictures_picture2_imageview);
                imagetextNewsPicturesViewHolder.picture3 = (ImageView) picturesView.findViewById(R.id.imagetext_news_with_pictures_picture3_imageview);
                imagetextNewsPicturesViewHolder.label = (ImageView) picturesView.findViewById(R.id.imagetext_news_with_pictures_label_imageview);
                imagetextNewsPicturesViewHolder.commentCount = (TextView) picturesView.findViewById(R.id.imagetext_news_with_pictures_comment_count_textview);
                picturesView.setTag(imagetextNewsPicturesViewHolder);
            } else {
                imagetextNewsPicturesViewHolder = (ImageTextNewsPicturesViewHolder) convertView.getTag();
            }

            imagetextNewsPicturesViewHolder.title.setText(bean.getTitle() == null ? "" : bean.getTitle());

            if (keyword != null) {
                imagetextNewsPicturesViewHolder.title.setKeyTextByTag(keyword, Color.RED);
            }

            imagetextNewsPicturesViewHolder.commentCount.setText(formatInteractionCount(bean));

            // Each of the three pictures gets the same size as in the one-picture layout, for
            // example 318 by 243 at screenWidth 1080.
            LinearLayout.LayoutParams picture1Params = (LinearLayout.LayoutParams) imagetextNewsPicturesViewHolder.picture1.getLayoutParams();
            picture1Params.width = (Constants.screenWidth - UiUtils.dipToPx(context, 42)) / 3;
            picture1Params.height = picture1Params.width * 85 / 111;
            imagetextNewsPicturesViewHolder.picture1.setLayoutParams(picture1Params);

            LinearLayout.LayoutParams picture2Params = (LinearLayout.LayoutParams) imagetextNewsPicturesViewHolder.picture2.getLayoutParams();
            picture2Params.width = (Constants.screenWidth - UiUtils.dipToPx(context, 42)) / 3;
            picture2Params.height = picture2Params.width * 85 / 111;
            imagetextNewsPicturesViewHolder.picture2.setLayoutParams(picture2Params);

            LinearLayout.LayoutParams picture3Params = (LinearLayout.LayoutParams) imagetextNewsPicturesViewHolder.picture3.getLayoutParams();
            picture3Params.width = (Constants.screenWidth - UiUtils.dipToPx(context, 42)) / 3;
            picture3Params.height = picture3Params.width * 85 / 111;
            imagetextNewsPicturesViewHolder.picture3.setLayoutParams(picture3Params);

            // The three checks cascade. With no images all three views get the placeholder; with
            // one image, picture2 and picture3 do; with two, only picture3. Example: size 2 loads
            // indexes 0 and 1 into picture1 and picture2 and resets picture3.
            if (bean.getImageContent() != null && bean.getImageContent().size() > 0) {
                ImageLoader.getInstance().displayImage(((HomeImageBean) bean.getImageContent().get(0)).getSrc(), imagetextNewsPicturesViewHolder.picture1, options, imageScaleListener);
            } else {
                // Each else cancels only its own view's pending task. When images are missing, the
                // later else branches also run and cancel picture2 and picture3, so no older load
                // can overwrite their placeholders.
                ImageLoader.getInstance().cancelDisplayTask(imagetextNewsPicturesViewHolder.picture1);
                imagetextNewsPicturesViewHolder.picture1.setImageResource(R.drawable.plane);
                imagetextNewsPicturesViewHolder.picture2.setImageResource(R.drawable.plane);
                imagetextNewsPicturesViewHolder.picture3.setImageResource(R.drawable.plane);
                imagetextNewsPicturesViewHolder.picture1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imagetextNewsPicturesViewHolder.picture2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imagetextNewsPicturesViewHolder.picture3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            if (bean.getImageContent() != null && bean.getImageContent().size() > 1) {
                ImageLoader.getInstance().displayImage(((HomeImageBean) bean.getImageContent().get(1)).getSrc(), imagetextNewsPicturesViewHolder.picture2, options, imageScaleListener);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(imagetextNewsPicturesViewHolder.picture2);
                imagetextNewsPicturesViewHolder.picture2.setImageResource(R.drawable.plane);
                imagetextNewsPicturesViewHolder.picture3.setImageResource(R.drawable.plane);
                imagetextNewsPicturesViewHolder.picture2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imagetextNewsPicturesViewHolder.picture3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            if (bean.getImageContent() != null && bean.getImageContent().size() > 2) {
                ImageLoader.getInstance().displayImage(((HomeImageBean) bean.getImageContent().get(2)).getSrc(), imagetextNewsPicturesViewHolder.picture3, options, imageScaleListener);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(imagetextNewsPicturesViewHolder.picture3);
                imagetextNewsPicturesViewHolder.picture3.setImageResource(R.drawable.plane);
                imagetextNewsPicturesViewHolder.picture3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            if (bean.getVideoInfo() != null && !TextUtils.isEmpty(bean.getVideoInfo().getStampSrc())) {
                String url = NumberUtils.formatImageUrl(bean.getVideoInfo().getStampSrc());
                imagetextNewsPicturesViewHolder.label.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, imagetextNewsPicturesViewHolder.label, options, imageHideListener);
            } else {
                imagetextNewsPicturesViewHolder.label.setVisibility(View.GONE);
            }

            convertView = picturesView;
        } else if ("4".equals(getItemViewType(position) + "")) {                                        //广告推广
            advertisementView = convertView;
            if (advertisementView == null) {

                advertisementView = inflater.inflate(R.layout.home_list_item_advertisement_promotion, null);
                advertismentPromotionViewHolder.title = (ColorKeyTextView) advertisementView.findViewById(R.id.advertisement_title_textview);
                advertismentPromotionViewHolder.picture = (ImageView) advertisementView.findViewById(R.id.advertisement_picture_imageview);
                advertismentPromotionViewHolder.label = (ImageView) advertisementView.findViewById(R.id.advertisement_label_imageview);
                advertisementView.setTag(advertismentPromotionViewHolder);
            } else {
                advertismentPromotionViewHolder = (AdvertismentPromotionViewHolder) convertView.getTag();
            }

            advertismentPromotionViewHolder.title.setText(bean.getTitle() == null ? "" : bean.getTitle());

            if (keyword != null) {
                advertismentPromotionViewHolder.title.setKeyTextByTag(keyword, Color.RED);
            }

            LinearLayout.LayoutParams pictureParams = (LinearLayout.LayoutParams) advertismentPromotionViewHolder.picture.getLayoutParams();
            // The ad picture is the screen width minus 20dp at 348:864. Example: 1080 with 20dp at
            // 60px gives 1020 wide and 1020*348/864 = 410 high.
            pictureParams.width = Constants.screenWidth - UiUtils.dipToPx(context, 20);
            pictureParams.height = pictureParams.width * 348 / 864;
            advertismentPromotionViewHolder.picture.setLayoutParams(pictureParams);

            if (bean.getImageContent() != null && bean.getImageContent().size() > 0) {
                // The ad row shows only the first image, with the same scale listener and
                // placeholder fallback as the news rows.
                ImageLoader.getInstance().displayImage(((HomeImageBean) bean.getImageContent().get(0)).getSrc(), advertismentPromotionViewHolder.picture, options, imageScaleListener);
            } else {
                advertismentPromotionViewHolder.picture.setImageResource(R.drawable.plane);
                advertismentPromotionViewHolder.picture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            if (bean.getVideoInfo() != null && !TextUtils.isEmpty(bean.getVideoInfo().getStampSrc())) {
                String url = NumberUtils.formatImageUrl(bean.getVideoInfo().getStampSrc());
                advertismentPromotionViewHolder.label.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, advertismentPromotionViewHolder.label, options, imageHideListener);
            } else {
                advertismentPromotionViewHolder.label.setVisibility(View.GONE);
            }

            convertView = advertisementView;
        } else if ("5".equals(getItemViewType(position) + "")) {                                        //软件下载
            softwareView = convertView;
            // Only inflates the layout and caches the holder; nothing from the bean is written.
            if (softwareView == null) {

                softwareView = inflater.inflate(R.layout.home_list_item_software_download, null);
                softwareDownloadViewHolder.title = (ColorKeyTextView) softwareView.findViewById(R.id.software_title_textview);
                softwareDownloadViewHolder.icon = (ImageView) softwareView.findViewById(R.id.software_icon_imageview);
                softwareDownloadViewHolder.name = (TextView) softwareView.findViewById(R.id.software_name_textview);
                softwareDownloadViewHolder.introduce = (TextView) softwareView.findViewById(R.id.software_introduce_textview);
                softwareDownloadViewHolder.downloadButton = (Button) softwareView.findViewById(R.id.software_download_button);
                softwareDownloadViewHolder.marking = (TextView) softwareView.findViewById(R.id.software_marking_textview);
                softwareDownloadViewHolder.label = (TextView) softwareView.findViewById(R.id.software_label_textview);
                softwareView.setTag(softwareDownloadViewHolder);
            } else {
                softwareDownloadViewHolder = (SoftwareDownloadViewHolder) convertView.getTag();
            }

            //软件下载项不绑定数据
            convertView = softwareView;
        }

        // If no branch matched, convertView would be returned as passed in. getItemViewType only
        // returns 0 to 5, so one branch always runs.
        return convertView;
    }
}
