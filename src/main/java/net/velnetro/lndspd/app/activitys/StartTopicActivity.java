/*
 * Lets a logged-in user write a topic, choose a circle and up to nine images, and publish it. The
 * picked images live in selectedImages, whose last entry is a "000000" placeholder that the grid
 * draws as an add tile. Picker and preview results come back through onActivityResult into
 * updateImageGrid, which rebuilds that list and its adapter. Publishing checks login, content and
 * circle, copies the cached location, and then either calls createTopic at once or, on a
 * background thread, compresses and uploads each image. It gathers the returned full and thumbnail
 * URLs and calls createTopic with them as a JSON array once uploadedCount reaches uploadTotal. A
 * successful publish ends in onPublishSuccess, which broadcasts an update and finishes the
 * activity.
 */
package net.velnetro.lndspd.app.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.UploadTopicImageBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpCircleHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.photopicker.SelectModel;
import net.velnetro.lndspd.app.photopicker.intent.PhotoPickerIntent;
import net.velnetro.lndspd.app.photopicker.intent.PhotoPreviewIntent;
import net.velnetro.lndspd.app.utils.BitmapHelper;
import net.velnetro.lndspd.app.utils.FileUtils;
import net.velnetro.lndspd.app.utils.LocationHelper;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.widgets.GridViewForScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起话题
 */

public class StartTopicActivity extends BaseActivity {

    /**
     * These six fields are filled by StartTopicActivity$$ViewBinder during ButterKnife.bind in
     * onCreate and are null before that call.
     */
    @BindView(R.id.activity_start_topic_content)
    EditText activityStartTopicContent;
    @BindView(R.id.start_topic_quanzi_tv)
    TextView startTopicQuanziTv;
    @BindView(R.id.start_topic_quanzi_layout)
    RelativeLayout startTopicQuanziLayout;
    @BindView(R.id.start_topic_location_tv)
    TextView startTopicLocationTv;
    @BindView(R.id.start_topic_location_layout)
    RelativeLayout startTopicLocationLayout;
    @BindView(R.id.select_circle_arrow)
    ImageView selectCircleArrowImageView;

    /**
     * Looked up by ID in initImageGrid rather than bound; its adapter is replaced each time the
     * selection changes.
     */
    private GridViewForScrollView gridView;
    /**
     * 九宫格适配器
     */
    private GridAdapter gridAdapter;
    /**
     * 选择的图片数组
     */
    private ArrayList<String> selectedImages = new ArrayList<>();

    /**
     * Location values default to empty strings and 0.0; they are only overwritten when
     * LocationHelper.lastLocation is non-null at publish time, so a topic can be sent with blank city
     * and zero coordinates.
     */
    String city = "", address = "", cityCode = "";
    double latitude, longitude;

    /**
     * 已上传图片的数量
     */
    private int uploadedCount = 0;
    /**
     * 总上传图片数量
     */
    private int uploadTotal = 0;
    /**
     * 网络请求创建话题传入的图片数组
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * 上传图片的缩略图
     */
    private ArrayList<String> smallImageUrls = new ArrayList<>();
    /**
     * Loop counter of the upload thread, kept as a field; each pass uses it to index both
     * selectedImages and savedPaths.
     */
    private int uploadIndex = 0;
    /**
     * 选择的圈子ID
     */
    private long circleId = -1;
    /**
     * 选择的圈子名称
     */
    private String circleName = "";
    /**
     * Assigned in initTitleBar, not by ButterKnife; it is disabled while a publish is running and
     * re-enabled by every callback outcome.
     */
    TextView publishButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_topic);
        // Binding has to come before the init methods, because they read the bound views.
        ButterKnife.bind(this);
        // Also assigns publishButton, which the publish callbacks rely on.
        initTitleBar();
        initLocationView();
        initImageGrid();
        initCircleSelector();
        //从CircleActivity界面跳转到此栏目
        circleId = getIntent().getLongExtra("circleId", -1);
        //从CircleActivity界面跳转到此栏目
        circleName = getIntent().getStringExtra("circleName");
        // Only an entry from CircleActivity hides the arrow; initCircleSelector separately opens
        // the circle list only for an entry from CircleFragment.
        if ("CircleActivity".equals(getIntent().getStringExtra("updateView"))) {
            //如果选择了某个圈子进入发起话题按钮则不显示这个箭头
            selectCircleArrowImageView.setVisibility(View.GONE);
        }
        // Shows the circle name passed in by the caller, in the same dark color used after picking
        // a circle in onActivityResult.
        startTopicQuanziTv.setTextColor(getResources().getColor(R.color.black333333));
        startTopicQuanziTv.setText(circleName);
    }

    /***
     * 初始化标题栏
     **/
    private void initTitleBar() {
        // The back button, title and publish text are searched only inside the included title
        // layout, not in the whole window.
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.start_topic_title_layout);
        ImageView backBtn = (ImageView) titleLayout.findViewById(R.id.left_button);
        TextView viewTitle = (TextView) titleLayout.findViewById(R.id.title_name);
        viewTitle.setText("发起话题");
        publishButton = (TextView) titleLayout.findViewById(R.id.right_textview);
        publishButton.setText("发布");
        publishButton.setBackgroundResource(R.drawable.yellow_button_round_bg);
        publishButton.setTextColor(getResources().getColor(R.color.white));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The click either opens login, shows a validation toast, or starts one of two publish
        // paths, one without images and one with them.
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入登录界面
                if (BaseApplication.loginInfo == null) {
                    // Stores this activity's class name as the login route before opening the
                    // login screen; nothing is published on this click.
                    UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.StartTopicActivity");
                    Intent intent = new Intent(StartTopicActivity.this, UserLoginActivity.class);
                    startActivity(intent);
                } else {
                    // Content is checked before the circle; circleId keeps its -1 default until an
                    // intent extra or a circle pick sets it, and any negative value blocks
                    // publishing.
                    if (TextUtils.isEmpty(activityStartTopicContent.getText())) {
                        showToast("请输入内容");
                    } else if (circleId < 0) {
                        showToast("请选择圈子");
                    } else {
                        // The location is read again at publish time, so the values sent can
                        // differ from the address shown by initLocationView.
                        if (LocationHelper.lastLocation != null) {//获取到定位信息
                            city = LocationHelper.lastLocation.getCity();
                            address = LocationHelper.lastLocation.getAddrStr();
                            cityCode = LocationHelper.lastLocation.getCityCode();
                            latitude = LocationHelper.lastLocation.getLatitude();
                            longitude = LocationHelper.lastLocation.getLongitude();
                        }
                        //如果没有选择图片则直接选择创建话题
                        if (selectedImages.get(0).equals("000000")) {
                            // Reached when the first entry is the placeholder, which means no
                            // images are chosen, since updateImageGrid always puts the placeholder
                            // last. Disabling the button stops a second tap from sending a
                            // duplicate request.
                            publishButton.setEnabled(false);
                            showNormalProgress(StartTopicActivity.this);
                            //网络请求创建话题
                            HttpCircleHelper.getInstance().createTopic("StartTopicActivity", StartTopicActivity.this, circleId, activityStartTopicContent.getText().toString(), "", city, address, cityCode, String.valueOf(latitude), String.valueOf(longitude), new HttpUICallback() {
                                @Override
                                public void dataEmpty(int opt) {
                                    // An empty-data response is handled the same way as success.
                                    publishButton.setEnabled(true);
                                    onPublishSuccess();
                                }

                                @Override
                                public void exception(String msg) {
                                    publishButton.setEnabled(true);
                                    showToast(msg);
                                    // Drops any collected URLs; the image path builds a new list
                                    // before each batch, so a null here does not block a retry.
                                    if (imageUrls != null) {
                                        imageUrls.removeAll(imageUrls);
                                        imageUrls = null;
                                    }
                                    dismissNormalProgress();
                                }

                                @Override
                                public void failure(int httpCode, String msg) {
                                    publishButton.setEnabled(true);
                                    // A toast is shown only when the server supplied a message.
                                    if (!TextUtils.isEmpty(msg)){
                                        showToast(msg);
                                    }
                                    if (imageUrls != null) {
                                        imageUrls.removeAll(imageUrls);
                                        imageUrls = null;
                                    }
                                    dismissNormalProgress();
                                }

                                @Override
                                public void success(String msg, int opt) {
                                    publishButton.setEnabled(true);
                                    onPublishSuccess();
                                }
                            });
                        } else {
                            // Image path: every picked image is compressed and uploaded first, and
                            // the topic is created only after the last upload succeeds.
                            publishButton.setEnabled(false);
                            // Each batch starts afresh, so a retry after a failed one can publish.
                            imageUrls = new ArrayList<>();
                            // Thumbnail URLs and the success count are reset so they match the new
                            // imageUrls list.
                            smallImageUrls.clear();
                            uploadedCount = 0;
                            //判断selectedImages的最后一个元素是否是"000000"
                            if (selectedImages.get(selectedImages.size() - 1).equals("000000")) {
                                // With the placeholder last, for example [a, b, c, "000000"],
                                // uploadTotal is 3. With nine images the adapter has already
                                // removed the placeholder, so all nine count.
                                uploadTotal = selectedImages.size() - 1;
                            } else {
                                uploadTotal = selectedImages.size();
                            }
                            showNormalProgress(StartTopicActivity.this);
                            // Sized to the whole list, so slots at and beyond uploadTotal stay
                            // null; the cleanup loops in exception, failure and the final success
                            // skip them with TextUtils.isEmpty.
                            final String[] savedPaths = new String[selectedImages.size()];
                            // 然后压缩后上传
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    // Runs off the UI thread; each pass writes one compressed copy
                                    // under a file name built from the current time in
                                    // milliseconds, records that path, then uploads the file.
                                    for (uploadIndex = 0; uploadIndex < uploadTotal; uploadIndex++) {
                                        // The target directory is created on every pass before a
                                        // file is written into it.
                                        FileUtils.createDirectory(Environment.getExternalStorageDirectory() + "/lnds/saveImage/");
                                        String fileName = Environment.getExternalStorageDirectory() + "/lnds/saveImage/" + System.currentTimeMillis() + ".jpg";
                                        BitmapHelper.compressImage(selectedImages.get(uploadIndex), fileName, 2000, 2000, 75);
                                        savedPaths[uploadIndex] = fileName;
                                        //上传图片
                                        HttpCircleHelper.getInstance().uploadTopicImage("StartTopicActivity", StartTopicActivity.this, new File(fileName), new HttpUICallback() {
                                            @Override
                                            public void dataEmpty(int opt) {
                                                // Any one upload outcome other than success resets
                                                // the count, so the topic is not created for this
                                                // batch.
                                                uploadedCount = 0;
                                                // View updates go through runOnUiThread so they run
                                                // on the main thread whichever thread delivers the
                                                // callback.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        publishButton.setEnabled(true);
                                                        dismissNormalProgress();
                                                    }
                                                });
                                                if (imageUrls != null) {
                                                    imageUrls.removeAll(imageUrls);
                                                    imageUrls = null;
                                                }
                                                // Removes the compressed copies written so far for
                                                // this batch.
                                                for (int i = 0; i < savedPaths.length; i++) {
                                                    FileUtils.deleteFile(savedPaths[i]);
                                                }
                                            }

                                            @Override
                                            public void exception(String msg) {
                                                uploadedCount = 0;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        publishButton.setEnabled(true);
                                                        // A fixed failure text is shown here instead of msg.
                                                        showToast("发布失败");
                                                        dismissNormalProgress();
                                                    }
                                                });
                                                if (imageUrls != null) {
                                                    imageUrls.removeAll(imageUrls);
                                                    imageUrls = null;
                                                }
                                                for (int i = 0; i < savedPaths.length; i++) {
                                                    if (!TextUtils.isEmpty(savedPaths[i]))
                                                        FileUtils.deleteFile(savedPaths[i]);
                                                }
                                            }

                                            @Override
                                            public void failure(int httpCode, final String msg) {
                                                uploadedCount = 0;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        publishButton.setEnabled(true);
                                                        if (!TextUtils.isEmpty(msg)){
                                                            showToast(msg);
                                                        }
                                                        dismissNormalProgress();
                                                    }
                                                });
                                                if (imageUrls != null) {
                                                    imageUrls.removeAll(imageUrls);
                                                    imageUrls = null;
                                                }
                                                for (int i = 0; i < savedPaths.length; i++) {
                                                    if (!TextUtils.isEmpty(savedPaths[i]))
                                                        FileUtils.deleteFile(savedPaths[i]);
                                                }
                                            }

                                            @Override
                                            public void success(String msg, int opt) {
                                                // The upload response JSON gives a full image URL
                                                // and a thumbnail URL for this file.
                                                UploadTopicImageBean topicImageBean = new Gson().fromJson(msg, UploadTopicImageBean.class);
                                                // Each URL is added only when present, so the two
                                                // lists can differ in length from each other and
                                                // from uploadedCount.
                                                if (imageUrls != null && topicImageBean != null && !TextUtils.isEmpty(topicImageBean.getImg_url()))
                                                    imageUrls.add(topicImageBean.getImg_url());
                                                if (smallImageUrls != null && topicImageBean != null && !TextUtils.isEmpty(topicImageBean.getSm_img_url()))
                                                    smallImageUrls.add(topicImageBean.getSm_img_url());
                                                // Counted even when the response carried no URL, so
                                                // the check below can pass with fewer URLs than
                                                // images.
                                                uploadedCount++;
                                                // 所有的图片上传完成后，进行创建话题的上传
                                                if (uploadedCount == uploadTotal && imageUrls != null && imageUrls.size() > 0) {
                                                    // Pairs the lists by index. For example, imageUrls
                                                    // [u1, u2] and smallImageUrls [s1, s2] give
                                                    // [{"imgurl":u1,"smimgurl":s1},{"imgurl":u2,"smimgurl":s2}].
                                                    // If a thumbnail is missing at some index, that
                                                    // object stays empty and is still added.
                                                    JSONArray imgUrlArray = new JSONArray();
                                                    for (int i = 0; i < imageUrls.size(); i++) {
                                                        JSONObject object = new JSONObject();
                                                        try {
                                                            if (i < imageUrls.size() && i < smallImageUrls.size()) {
                                                                object.put("imgurl", imageUrls.get(i));
                                                                object.put("smimgurl", smallImageUrls.get(i));

                                                            }
                                                        } catch (JSONException e) {
                                                            publishButton.setEnabled(true);
                                                            e.printStackTrace();
                                                            dismissNormalProgress();
                                                        }
                                                        imgUrlArray.put(object);
                                                    }
                                                    // Uploads are finished at this point, so the local
                                                    // compressed copies are deleted before the topic
                                                    // request.
                                                    for (int i = 0; i < savedPaths.length; i++) {
                                                        if (!TextUtils.isEmpty(savedPaths[i]))
                                                            FileUtils.deleteFile(savedPaths[i]);
                                                    }
                                                    // Same request as the image-free path, except that
                                                    // the array string replaces the empty image
                                                    // argument.
                                                    HttpCircleHelper.getInstance().createTopic("StartTopicActivity", StartTopicActivity.this, circleId, activityStartTopicContent.getText().toString(), imgUrlArray.toString(), city, address, cityCode, String.valueOf(latitude), String.valueOf(longitude), new HttpUICallback() {
                                                        @Override
                                                        public void dataEmpty(int opt) {
                                                            publishButton.setEnabled(true);
                                                            onPublishSuccess();
                                                        }

                                                        @Override
                                                        public void exception(String msg) {
                                                            publishButton.setEnabled(true);
                                                            showToast(msg);
                                                            if (imageUrls != null) {
                                                                imageUrls.removeAll(imageUrls);
                                                                imageUrls = null;
                                                            }
                                                            dismissNormalProgress();
                                                        }

                                                        @Override
                                                        public void failure(int httpCode, String msg) {
                                                            publishButton.setEnabled(true);
                                                            if (!TextUtils.isEmpty(msg)){
                                                                showToast(msg);
                                                            }
                                                            if (imageUrls != null) {
                                                                imageUrls.removeAll(imageUrls);
                                                                imageUrls = null;
                                                            }
                                                            dismissNormalProgress();
                                                        }

                                                        @Override
                                                        public void success(String msg, int opt) {
                                                            publishButton.setEnabled(true);
                                                            onPublishSuccess();
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                }
                            }.start();
                        }
                    }
                }
            }
        });
    }

    /**
     * Holds the same list object as selectedImages, so removing an entry here also removes it from
     * the activity's list. Each entry is either an image path or the placeholder.
     */
    private class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<String> images;
        private Context context;

        public GridAdapter(ArrayList<String> images, Context context) {
            this.images = images;
            this.context = context;
            // Ten entries means nine images plus the trailing placeholder; dropping the last one
            // hides the add tile once the picker's limit of nine is reached.
            if (images.size() == 10) {
                images.remove(images.size() - 1);
            }
            inflater = LayoutInflater.from(StartTopicActivity.this);
        }

        public String getImageAt(int index) {
            return images.get(index);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int i) {
            return getImageAt(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycles row views, creating and tagging a ViewHolder only when no convertView is
            // given.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_image_photo, viewGroup, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String item = images.get(position);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
            // Tiles are square. For example, if Constants.screenWidth is 1080 and dipToPx returns
            // 96, each side is (1080 - 96) / 4 = 246 pixels.
            layoutParams.width = (Constants.screenWidth - UiUtils.dipToPx(StartTopicActivity.this, 32f)) / 4;
            layoutParams.height = (Constants.screenWidth - UiUtils.dipToPx(StartTopicActivity.this, 32f)) / 4;
            holder.imageView.setLayoutParams(layoutParams);
            // The placeholder shows the local add-image drawable; any other entry is a path that
            // Glide loads, center-cropped, with default_error shown while loading and on failure.
            if (item.equals("000000")) {
                holder.imageView.setImageResource(R.drawable.start_topic_addimage);
            } else {
                Glide.with(StartTopicActivity.this)
                        .load(item)
                        .placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error)
                        .centerCrop()
                        .crossFade()
                        .into(holder.imageView);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
        }

    }

    /**
     * 发布成功，Toast提示并发送更新广播
     */
    private void onPublishSuccess() {
        // Posted to the UI thread because it is called from network callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("发布成功");
                if (imageUrls != null) {
                    imageUrls.removeAll(imageUrls);
                    imageUrls = null;
                }
                dismissNormalProgress();

                //发送广播进行更新数据
                Intent intent = new Intent("PARTY_FRAGMENT_UPDATE_DATA_ACTION");
                // The update broadcast is sent after every successful publish.
                intent.putExtra("updateType", 104);
                sendBroadcast(intent);
                // The second broadcast goes out only when this screen was opened from
                // CircleActivity.
                if ("CircleActivity".equals(getIntent().getStringExtra("updateView"))) {//圈子界面进入此界面时才发送需要更新的广播
                    Intent circleIntent = new Intent("CIRCLE_ACTIVITY_UPDATE_DATA_ACTION");
                    circleIntent.putExtra("updateType", 104);
                    sendBroadcast(circleIntent);
                }

                // Finishing only after both broadcasts are sent means the listeners receive them
                // before the screen closes.
                finish();
            }
        });

    }

    /**
     * 初始化定位显示
     */
    private void initLocationView() {
        // Removes focus from the content box while the screen is being set up.
        activityStartTopicContent.clearFocus();
        // A fixed label is shown unless a cached location exists, in which case its address string
        // replaces it.
        startTopicLocationTv.setText("沈阳市");
        if (LocationHelper.lastLocation != null) {
            startTopicLocationTv.setText(LocationHelper.lastLocation.getAddrStr());
        }
    }

    /**
     * 初始化九宫格视图
     */
    private void initImageGrid() {
        gridView = (GridViewForScrollView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter shares selectedImages, so the item at this position is the same
                // entry a preview at this position would show.
                String item = (String) adapterView.getItemAtPosition(position);
                // Request codes 10 and 20 are the cases handled in onActivityResult for picking
                // and for previewing images.
                if ("000000".equals(item)) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(StartTopicActivity.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCamera(true);
                    intent.setMaxTotal(9);
                    intent.setSelectedPaths(selectedImages);
                    startActivityForResult(intent, 10);
                } else {
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(StartTopicActivity.this);
                    intent.setCurrentItem(position);
                    intent.setPhotoPaths(selectedImages);
                    startActivityForResult(intent, 20);
                }
            }
        });
        // Added before the adapter is created so that an empty selection still shows the add tile.
        selectedImages.add("000000");
        gridAdapter = new GridAdapter(selectedImages, this);
        gridView.setFocusable(false);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * 初始化选择圈子控件
     */
    private void initCircleSelector() {
        startTopicQuanziLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an entry from CircleFragment opens the circle list; from other entries this
                // click does nothing.
                String updateView = getIntent().getStringExtra("updateView");//CircleFragment
                if (!TextUtils.isEmpty(updateView) && updateView.equals("CircleFragment")) {
                    Intent intent = new Intent(StartTopicActivity.this, CircleListActivity.class);
                    intent.putExtra("isFromStartTopic", true);
                    // Request code 1000 returns the chosen circle's name and ID to
                    // onActivityResult.
                    startActivityForResult(intent, 1000);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result is ignored, leaving the current images and circle unchanged.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 10://选择照片
                        ArrayList<String> selectedPath = data.getStringArrayListExtra("select_result");
                        updateImageGrid(selectedPath);
                        break;
                    case 20://照片预览
                        ArrayList<String> previewSelectedPath = data.getStringArrayListExtra("preview_result");
                        updateImageGrid(previewSelectedPath);
                        break;
                    case 1000://选择圈子
                        // The label changes only when a name came back, but circleId is always
                        // reassigned.
                        if (data.getStringExtra("gatherCircleName") != null) {
                            startTopicQuanziTv.setText(data.getStringExtra("gatherCircleName"));
                            startTopicQuanziTv.setTextColor(getResources().getColor(R.color.black333333));
                        }
                        // Falls back to -1 if the ID extra is missing, which makes publish ask for
                        // a circle again.
                        circleId = data.getLongExtra("gatherCircleId", -1);
                        break;
                }
            }
        }
    }

    /**
     * 更新图片九宫格
     *
     * @param selectedPath
     */
    private void updateImageGrid(ArrayList<String> selectedPath) {
        // Clears the list that the current adapter also holds.
        if (selectedImages != null && selectedImages.size() > 0)
            selectedImages.clear();
        // Any placeholder in the returned list is removed and exactly one is appended at the end.
        // For example, [a, b] becomes [a, b, "000000"], and nine paths become ten entries, which
        // the new adapter trims back to nine.
        if (selectedPath.contains("000000"))
            selectedPath.remove("000000");
        selectedPath.add("000000");
        selectedImages.addAll(selectedPath);
        // A new adapter is created instead of notifying the old one, so its constructor's size-ten
        // trim runs on every update.
        gridAdapter = new GridAdapter(selectedImages, StartTopicActivity.this);
        gridView.setAdapter(gridAdapter);
    }

    @Override
    protected void onDestroy() {
        // Passes the same "StartTopicActivity" tag that every HttpCircleHelper call in this class
        // receives, before the base class is destroyed.
        OkHttpUtils.a().a("StartTopicActivity");
        super.onDestroy();
    }
}
