/*
 * Drives the signed-in user's profile page: avatar, nickname, points, order counts, an
 * unread-message dot and the cart count, plus taps that open order lists, coupons, addresses,
 * settings, customer service and web pages for check-in and points exchange. onCreate binds the
 * views and sets up the title bar and the scroll header. Every onResume calls refreshPageData,
 * which starts an avatar load and three network requests whose callbacks write into those views.
 * Tapping the avatar offers camera or album; onActivityResult sends request codes 1001 and 1003
 * into cropImage, whose 1002 result is saved to a file and uploaded. The page shares state through
 * statics such as CartHelper.cartCount, BaseApplication.currentUser and Constants.ConfigInfo.
 */
package net.velnetro.lndspd.app.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.CartCountBean;
import net.velnetro.lndspd.app.beans.MyMessageNoReadBean;
import net.velnetro.lndspd.app.beans.OrderCountBean;
import net.velnetro.lndspd.app.beans.UserBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpApplicationHelper;
import net.velnetro.lndspd.app.http.HttpCartHelper;
import net.velnetro.lndspd.app.http.HttpIndentHelper;
import net.velnetro.lndspd.app.http.HttpMallHelper;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.CartHelper;
import net.velnetro.lndspd.app.utils.CountStyleHelper;
import net.velnetro.lndspd.app.utils.DataBaseHelper;
import net.velnetro.lndspd.app.utils.FileUtils;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.QiYuHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.ArrayDialog;
import net.velnetro.lndspd.app.widgets.CommodityListScrollView;
import net.velnetro.lndspd.app.widgets.roundedimageview.RoundedImageView;

public class PersonalActivity extends BaseActivity {

    /**
     * Each annotated field is assigned by the companion binder during ButterKnife.bind, so none of
     * these fields may be used before onCreate's bind call.
     */
    @BindView(R.id.head_icon_imageview)
    RoundedImageView headIconImageView;
    @BindView(R.id.user_name_textview)
    TextView userNameTextView;
    @BindView(R.id.exchange_points_text)
    TextView exChangePointsTextView;
    @BindView(R.id.login_right_cart_count_textview)
    TextView loginRightCartCountTextView;
    @BindView(R.id.wait_pay_count_textview)
    TextView waitPayCountTextView;
    @BindView(R.id.wait_pay_layout)
    RelativeLayout waitPayLayout;
    @BindView(R.id.wait_receive_count_textview)
    TextView waitReceiveCountTextView;
    @BindView(R.id.wait_comment_count_textview)
    TextView waitCommentCountTextView;
    @BindView(R.id.wait_comment_layout)
    RelativeLayout waitCommentLayout;
    @BindView(R.id.wait_receive_layout)
    RelativeLayout waitReceiveLayout;
    @BindView(R.id.all_indent_layout)
    RelativeLayout allIndentLayout;
    @BindView(R.id.ticket_layout)
    RelativeLayout ticketLayout;
    @BindView(R.id.recevive_address_layout)
    RelativeLayout receviveAddressLayout;
    @BindView(R.id.collect_layout)
    RelativeLayout collectLayout;
    @BindView(R.id.set_system_layout)
    RelativeLayout setSystemLayout;
    @BindView(R.id.hotsever_layout)
    RelativeLayout hotseverLayout;
    @BindView(R.id.personal_scrollview)
    CommodityListScrollView personalScrollview;
    @BindView(R.id.top_layout)
    RelativeLayout topLayout;
    @BindView(R.id.login_right_check_in_imageview)
    ImageView loginRightCheckInImageview;
    @BindView(R.id.login_right_cart_imageview)
    ImageView loginRightCartImageview;
    @BindView(R.id.exchange_points_icon)
    ImageView exchangePointsIcon;
    @BindView(R.id.right_second_button_cart_count_textview)
    TextView rightSecondButtonCartCountTextview;
    @BindView(R.id.exchange_points_layout)
    LinearLayout exchangePointsLayout;
    /**
     * Declared as a TextView whatever its name; the binder casts to the declared type, so the view
     * with this id in the layout has to be a TextView.
     */
    @BindView(R.id.red_dot_image_view)
    TextView redDotImageView;
    /**
     * These title-bar views are not bound by annotation; initTitleBar finds them, and they stay
     * null until it runs.
     */
    private RelativeLayout titleLayout;
    private ImageView leftButton;
    private ImageView left2Button;
    private ImageView rightFirstButton;
    private ImageView rightSecondButton;
    private TextView titleNameTextView;
    /**
     * Non-null only while the avatar dialog is open; the item handler dismisses it and then clears
     * the field.
     */
    private ArrayDialog uploadDialog = null;

    /**
     * Holds the camera path, then the resolved album path, then the saved crop path;
     * uploadHeadImage sends whichever file it names last.
     */
    private String tempPhotoPath = "";// 待上传的图片路径
    private String picFilePath = null;// 拍照时，保存的图片路径
    private boolean isFromCamera = false;// 区分拍照与相册选择
    /**
     * The position of each entry is what the dialog handler switches on: index 0 must stay the
     * camera text and index 1 the album text.
     */
    private String[] uploadOptions = null;
    /**
     * Stays false until the first refreshPageData. Before then the cached CartHelper.cartCount is
     * not trusted, so it is always fetched from the network.
     */
    private boolean hasResumed = false;// 设定一个标志位，防止不必要的刷新
    private UserBean userBean = null;

    private DisplayImageOptions displayOptions;// 头像异步加载需要的设定
    /**
     * Camera output Uri. onActivityResult also sends it in the media-scanner broadcast after any
     * result, and it is still null if no photo has been taken.
     */
    private Uri imageUri;

    @OnClick({R.id.login_right_check_in_imageview, R.id.login_right_cart_imageview, R.id.wait_pay_layout
            , R.id.wait_receive_layout, R.id.wait_comment_layout, R.id.all_indent_layout, R.id.collect_layout
            , R.id.message_layout, R.id.ticket_layout, R.id.userinfo_layout, R.id.recevive_address_layout, R.id.point_convert_layout
            , R.id.set_system_layout, R.id.hotsever_layout})
    public void onClick(View v) {
        // Cases that need a config check or a customer-service screen act on their own and leave
        // intent null. The other cases build an intent, which is started once after the switch.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.login_right_check_in_imageview:// 签到
                openCheckInPage();
                break;
            case R.id.login_right_cart_imageview:// 购物车
                intent = new Intent(PersonalActivity.this, CartActivity.class);
                break;
            case R.id.wait_pay_layout:// 待支付
                intent = new Intent(PersonalActivity.this, OrderListActivity.class);
                // Both pending-order entries open OrderListActivity; only the addStyle extra,
                // unpay or untakeover, tells them apart.
                intent.putExtra("addStyle", "unpay");
                break;
            case R.id.wait_receive_layout: // 待收货
                intent = new Intent(PersonalActivity.this, OrderListActivity.class);
                intent.putExtra("addStyle", "untakeover");
                break;
            case R.id.wait_comment_layout:// 待评论
                intent = new Intent(PersonalActivity.this, CommodityCommentActivity.class);
                break;
            case R.id.all_indent_layout:// 全部订单
                intent = new Intent(PersonalActivity.this, AllOrderViewPagerActivity.class);
                break;
            case R.id.collect_layout:// 我的收藏
                intent = new Intent(PersonalActivity.this, MyCollectionActivity.class);
                break;
            case R.id.message_layout:// 我的评论
                intent = new Intent(PersonalActivity.this, MyCommentActivity.class);
                break;
            case R.id.ticket_layout:// 我的优惠券
                intent = new Intent(PersonalActivity.this, MyCouponActivity.class);
                break;
            case R.id.userinfo_layout:// 个人信息
                intent = new Intent(PersonalActivity.this, PersonalInfoActivity.class);
                break;
            case R.id.recevive_address_layout:// 收货地址
                intent = new Intent(PersonalActivity.this, MemberAddressManageActivity.class);
                break;
            case R.id.point_convert_layout:// 积分转换
                openPointsPage();
                break;
            case R.id.set_system_layout:// 设置
                intent = new Intent(PersonalActivity.this, SettingActivity.class);
                break;
            case R.id.hotsever_layout:// 七鱼客服
                // Handled through QiYuHelper with a fixed class name and two title strings, so no
                // intent is built for this id.
                QiYuHelper.openCustomerService(PersonalActivity.this, "net.velnetro.lndspd.app.fragments.PersonalFragment", "我的", "联系客服");
                break;
            default:
                break;
        }

        // A null intent means the case either did its own work or matched no id.
        if (intent != null) {
            startActivity(intent);
        }

    }

    /**
     * 设置用户头像监听器
     */
    private View.OnClickListener headIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new dialog is built on every tap, because the item handler nulls the field after
            // dismissing it.
            uploadDialog = new ArrayDialog(PersonalActivity.this
                    , R.style.CustomDialog
                    , getResources().getString(R.string.upload_head_image)
                    , uploadOptions, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position follows uploadOptions order: 0 starts the camera flow and 1 the
                    // album flow; any other position just closes the dialog.
                    switch (position) {
                        case 0:
                            // The flag is set before launching so that the upload broadcast can
                            // later report which source the picture came from.
                            isFromCamera = true;
                            takePhoto();
                            break;
                        case 1:
                            isFromCamera = false;
                            pickFromAlbum();
                            break;
                        default:
                            break;
                    }
                    uploadDialog.dismiss();
                    uploadDialog = null;

                }
            });

            uploadDialog.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before ButterKnife.bind, because every binding is a
        // required lookup and fails if its view is not in the layout.
        setContentView(R.layout.fragment_personal);
        ButterKnife.bind(this);
        displayOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.user_default_head);
        // Must run before listenerFlowViewScrollState, which receives titleLayout, left2Button,
        // rightSecondButton and titleNameTextView, views that only initTitleBar assigns.
        initTitleBar();

        uploadOptions = new String[]{getResources().getString(R.string.take_photo_upload)
                , getResources().getString(R.string.select_from_album)};
        // Gives the scroll view the header views together with the cart count as read at this
        // moment; updateCartCount repeats this call so the handler gets the newer count.
        personalScrollview.listenerFlowViewScrollState(topLayout, titleLayout, left2Button
                , rightSecondButton
                , loginRightCheckInImageview
                , loginRightCartImageview
                , titleNameTextView
                , headIconImageView
                , userNameTextView
                , exchangePointsIcon
                , exChangePointsTextView, rightSecondButtonCartCountTextview, CartHelper.cartCount
                , loginRightCartCountTextView);
        // Set by hand rather than through @OnClick, because the avatar opens the upload dialog
        // instead of going through the shared onClick switch.
        headIconImageView.setOnClickListener(headIconClickListener);

        // Shows zero points and hides the cart badge before the first onResume refresh fills in
        // real values.
        initPointsEntry();

    }

    @Override
    public void onDestroy() {
        // Every request in this class that takes a tag uses PersonalFragment, the same tag passed
        // after super.onDestroy; the loadConfig calls take no tag.
        super.onDestroy();

        // 撤销当前页面发出的网络请求
        OkHttpUtils.a().a("PersonalFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name MainScreen, so the two names
        // must stay equal.
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the counts and the avatar refresh when the user comes back from
        // order, cart or settings screens.
        refreshPageData();

        MobclickAgent.onPageStart("MainScreen");
    }

    // 显示个人信息悬浮层
    private void refreshPageData() {
        // loadHeadImage starts a worker thread, while the three fetches report back through
        // callbacks, so their results can reach the views in any order.
        loadHeadImage();

        fetchOrderCounts();

        fetchUnreadMessages();

        //联网获取购物车数量
        if (hasResumed && CartHelper.cartCount != -1) {
            updateCartCount();
        } else {
            fetchCartCount();
        }

        hasResumed = true;// 设置标志位，防止重复刷新

    }

    /**
     * 拍照按钮的响应函数
     */
    private void takePhoto() {
        try {
            // A timestamped name gives each capture its own file in the external storage root. The
            // path is kept in a field because handleCameraResult reads it back later, since the
            // camera writes to the EXTRA_OUTPUT Uri.
            picFilePath = Environment.getExternalStorageDirectory() + "/"
                    + String.valueOf(System.currentTimeMillis()) + ".jpg";
            File file = new File(picFilePath);
            // Only an existing regular file is deleted, so the camera always writes to a fresh
            // file.
            if (file.isFile()) {
                file.delete();
            }

            // 自定义拍照完成后保存的Uri
            imageUri = Uri.fromFile(file);

            final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Request code 1001 is matched in onActivityResult and leads to handleCameraResult.
            startActivityForResult(intent, 1001);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择图片，从相册中选取
     */
    private void pickFromAlbum() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            // 启动一个带有返回值的Activity(相册)，请求码为1003
            startActivityForResult(Intent.createChooser(intent, "浏览相册"), 1003);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri 待裁剪图片的Uri
     */
    public void cropImage(Uri uri) {
        // Asks for a square 1:1 crop scaled to 250 by 250 pixels, with return-data true so that
        // the bitmap comes back in the result extras under data, which saveCroppedBitmap reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 1002);
        // 此处后面的1002是请求码，返回时用作判断
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK skip all handling but still reach the scanner broadcast
        // below.
        if (resultCode == Activity.RESULT_OK) {
            // 此处请求码和cropImage方法中那个请求码相呼应
            if (requestCode == 1002) {
                // Any exception from saving or uploading is logged here, so a failed crop leaves
                // the avatar unchanged instead of ending the activity.
                try {
                    tempPhotoPath = saveCroppedBitmap(data);
                    uploadHeadImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                switch (requestCode) {
                    case 1001:
                        try {
                            handleCameraResult();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 1003:
                        try {
                            handleSelectedImage(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    default:
                        break;
                }
            }
        }

        // Sent after every result, including cancelled ones, asking the media scanner to index
        // imageUri.
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }

    /*
     * @Title: handleCameraResult
     *
     * @description: 处理拍照获取的图像
     */
    private void handleCameraResult() {
        // A null picFilePath means no photo was taken in this activity instance, and the method
        // returns without cropping.
        tempPhotoPath = picFilePath;
        if (tempPhotoPath == null || "".equals(tempPhotoPath)) return;

        // Uses contains, not endsWith, and accepts only all-lowercase or all-uppercase extensions:
        // a.jpg passes, a.Jpg does not. Paths built by takePhoto always end in .jpg, so they
        // always go on to be cropped.
        if (tempPhotoPath.contains(".jpg") || tempPhotoPath.contains(".png")
                || tempPhotoPath.contains(".PNG") || tempPhotoPath.contains(".JPG")) {
            cropImage(Uri.fromFile(new File(tempPhotoPath)));
        } else {
            showToast("请选择JPG或PNG格式的图片");
        }
    }

    /*
     * @Title: handleSelectedImage
     *
     * @description: 用户从相册选择了一张图
     */
    private void handleSelectedImage(Intent data) {
        // A missing intent, a missing Uri or a path that cannot be resolved each end the flow
        // without a toast.
        if (data == null) return;

        Uri fileUri = data.getData();
        if (fileUri == null) return;

        // The resolved file path serves only for the extension check; cropImage is given the
        // original Uri from the result.
        tempPhotoPath = FileUtils.getPathFromUri(this, fileUri);
        if (tempPhotoPath == null || "".equals(tempPhotoPath)) return;

        // Unlike the camera branch, .jpeg and .JPEG are accepted here too.
        if (tempPhotoPath.contains(".jpg") || tempPhotoPath.contains(".png") || tempPhotoPath.contains(".jpeg")
                || tempPhotoPath.contains(".PNG") || tempPhotoPath.contains(".JPG") || tempPhotoPath.contains(".JPEG")) {
            cropImage(data.getData());
        } else {
            showToast("请选择JPG或PNG格式的图片");
        }
    }

    /**
     * Writes the returned crop bitmap as JPEG at quality 60 to tempcutpicture.jpg inside
     * Constants.TEMP_IMAGE_PATH, replacing the file each time. The path is built by plain
     * concatenation, so tempImageDir has to end with a separator. A plain file that sits where the
     * directory should be is deleted. Returns "" when the result has no extras.
     */
    private String saveCroppedBitmap(Intent data) {
        Bitmap photo = null;
        Bundle extras = data.getExtras();
        String fileName = "";
        File file = null;
        FileOutputStream stream = null;

        //创建file所对应的父目录，不存在就创建
        String fileDirPath = Constants.TEMP_IMAGE_PATH;
        File fileDir = new File(fileDirPath);
        // A plain file sitting where the directory should be is deleted, but mkdirs is not called
        // in that branch; an existing directory is left as it is.
        if (fileDir.exists()) {
            if (fileDir.isFile()) {
                fileDir.delete();
            }
        } else {
            fileDir.mkdirs();
        }

        if (extras != null) {
            // This is the bitmap that cropImage requested through return-data.
            photo = extras.getParcelable("data");
            try {
                file = new File(fileDirPath + "tempcutpicture.jpg");
                file.createNewFile();
                stream = new FileOutputStream(file);
                photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Recycled as soon as it is written, because only the saved file is used after
                    // this.
                    if (photo != null && !photo.isRecycled()) {
                        photo.recycle();
                    }
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // fileName starts empty, so the returned value is exactly the saved file's absolute
            // path.
            fileName += file.getAbsolutePath();
        }
        return fileName;
    }

    private void uploadHeadImage() {
        // Without a login there is no user id to upload under, so the cropped file is not sent.
        if (BaseApplication.loginInfo == null) return;

        // Each of the four callbacks dismisses this progress dialog, so every outcome closes it.
        showNormalProgress(this);
        File imgFile = new File(tempPhotoPath);

        HttpUserHelper.getInstance().uploadHeadImage("PersonalFragment", this, imgFile, BaseApplication.loginInfo.getUserId(),
                new HttpUICallback() {

                    @Override
                    public void success(String str, int status) {
                        dismissNormalProgress();
                        showToast("修改成功");

                        // Redraws from currentUser's head image URL rather than from the local
                        // file that was just uploaded.
                        ImageLoader.getInstance().displayImage(BaseApplication.currentUser.getHeadImg(),
                                headIconImageView, displayOptions);

                        // Deletes the temp directory that holds the cropped file once the upload
                        // has succeeded.
                        FileUtils.deleteDirectory(Constants.TEMP_IMAGE_PATH);

                        // Broadcast under the action UserHeadChangeBroadcastReceiver. picFilePath
                        // carries whatever the last camera capture in this activity set, or null
                        // if there was none.
                        Intent intent = new Intent("UserHeadChangeBroadcastReceiver");
                        intent.putExtra("tempPhotoPath", tempPhotoPath);
                        intent.putExtra("picFilePath", picFilePath);
                        intent.putExtra("isFromCamera", isFromCamera);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void failure(int code, String msg) {
                        dismissNormalProgress();
                        // A failure with an empty message shows no toast.
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }

                    @Override
                    public void exception(String errorInfo) {
                        dismissNormalProgress();
                    }

                    @Override
                    public void dataEmpty(int errorCode) {
                        dismissNormalProgress();
                    }
                });
    }

    private void initTitleBar() {
        // These views are looked up with findViewById from the title layout: the left button
        // finishes the page, the first right button opens MyMessageActivity, and the second right
        // button starts hidden.
        titleLayout = (RelativeLayout) findViewById(R.id.personal_title_layout);

        leftButton = (ImageView) findViewById(R.id.left_button);
        left2Button = (ImageView) findViewById(R.id.left2_button);
        leftButton.setImageResource(R.drawable.title_back_button);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PersonalActivity.this.finish();
            }
        });
        rightFirstButton = (ImageView) findViewById(R.id.right_first_button);
        rightFirstButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalActivity.this
                        , MyMessageActivity.class);
                PersonalActivity.this.startActivity(intent);
            }
        });
        rightSecondButton = (ImageView) findViewById(R.id.right_second_button);
        rightSecondButton.setVisibility(View.GONE);

        titleNameTextView = (TextView) findViewById(R.id.title_name);
        titleNameTextView.setText("我的");
    }

    /**
     * 跳转到积分页面
     */
    private void openPointsPage() {
        // When the exchange URL is not yet known, the config is loaded first, and the page opens
        // only if that load filled the URL; failure, exception or empty data leave the tap with no
        // effect.
        if (TextUtils.isEmpty(Constants.ConfigInfo.integralExchange)) {
            HttpApplicationHelper.getInstance().loadConfig(PersonalActivity.this, new HttpUICallback() {
                @Override
                public void success(String str, int status) {
                    if (!TextUtils.isEmpty(Constants.ConfigInfo.integralExchange)) {
                        Intent intent = new Intent(PersonalActivity.this, WebviewActivity.class);
                        // The type extra is 1012 here and 1011 for check-in, which tells the two
                        // WebviewActivity entries apart.
                        intent.putExtra("type", 1012);
                        intent.putExtra("url", Constants.ConfigInfo.integralExchange);
                        PersonalActivity.this.startActivity(intent);
                    }
                }

                @Override
                public void failure(int code, String msg) {
                }

                @Override
                public void exception(String errorInfo) {
                }

                @Override
                public void dataEmpty(int errorCode) {
                }
            });
        } else {
            Intent intent = new Intent(PersonalActivity.this, WebviewActivity.class);
            intent.putExtra("type", 1012);
            intent.putExtra("url", Constants.ConfigInfo.integralExchange);
            startActivity(intent);
        }
    }

    /**
     * 跳转到签到页
     */
    private void openCheckInPage() {
        // Same load-then-open flow as openPointsPage, keyed on checkInLink and sent with type
        // 1011.
        if (TextUtils.isEmpty(Constants.ConfigInfo.checkInLink)) {
            HttpApplicationHelper.getInstance().loadConfig(PersonalActivity.this, new HttpUICallback() {
                @Override
                public void success(String str, int status) {
                    if (!TextUtils.isEmpty(Constants.ConfigInfo.checkInLink)) {
                        Intent intent = new Intent(PersonalActivity.this, WebviewActivity.class);
                        intent.putExtra("type", 1011);
                        intent.putExtra("url", Constants.ConfigInfo.checkInLink);
                        PersonalActivity.this.startActivity(intent);
                    }
                }

                @Override
                public void failure(int code, String msg) {
                }

                @Override
                public void exception(String errorInfo) {
                }

                @Override
                public void dataEmpty(int errorCode) {
                }
            });
        } else {
            Intent intent = new Intent(PersonalActivity.this, WebviewActivity.class);
            intent.putExtra("type", 1011);
            intent.putExtra("url", Constants.ConfigInfo.checkInLink);
            startActivity(intent);
        }
    }

    /**
     * 加载用户头像
     */
    private void loadHeadImage() {
        // Waits on a worker thread before reading currentUser; the cached-user branch posts its
        // view updates back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Pauses 200 ms; an interrupt is only logged and the run carries on.
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (BaseApplication.currentUser != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 优先使用本地缓存的头像文件
                            File file = new File(Constants.USER_IMAGE_PATH + BaseApplication.currentUser.getId() + ".png");
                            // A cached file named after the user id under USER_IMAGE_PATH takes
                            // priority over the network URL; for example, user id 42 looks for
                            // 42.png there.
                            if (file.exists()) {
                                ImageLoader.getInstance().displayImage("file://" + file.getPath(), headIconImageView);
                            } else {
                                // With no cached file, the user is saved to the local database
                                // before the URL is loaded.
                                DataBaseHelper.saveUser(PersonalActivity.this, BaseApplication.currentUser);
                                ImageLoader.getInstance().displayImage(BaseApplication.currentUser.getHeadImg(),
                                        headIconImageView, displayOptions);
                            }
                            showUserInfo();
                        }
                    });
                } else {
                    // With no current user, the user info is requested. Only a success that leaves
                    // currentUser set fills in the avatar and the text; every other outcome shows
                    // the default head.
                    HttpUserHelper.getInstance().refreshUserInfo("PersonalFragment", PersonalActivity.this, new HttpUICallback() {

                        @Override
                        public void success(String str, int status) {
                            if (BaseApplication.currentUser != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageLoader.getInstance().displayImage(BaseApplication.currentUser.getHeadImg(),
                                                headIconImageView, displayOptions);
                                        showUserInfo();
                                    }
                                });
                            } else {
                                headIconImageView.setImageResource(R.drawable.user_default_head);
                            }
                        }

                        @Override
                        public void failure(int code, String msg) {
                            headIconImageView.setImageResource(R.drawable.user_default_head);
                        }

                        @Override
                        public void exception(String errorInfo) {
                            headIconImageView.setImageResource(R.drawable.user_default_head);
                        }

                        @Override
                        public void dataEmpty(int errorCode) {
                            headIconImageView.setImageResource(R.drawable.user_default_head);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 显示昵称和积分
     */
    private void showUserInfo() {
        // An empty nickname leaves the existing text unchanged.
        if (!TextUtils.isEmpty(BaseApplication.currentUser.getNickName())) {
            userNameTextView.setText(BaseApplication.currentUser.getNickName());
        }
        if (!TextUtils.isEmpty(String.valueOf(BaseApplication.currentUser.getPoint()))) {
            // exchange_points_text is a format string that takes the point value as its single
            // argument.
            String pointTips = getResources().getString(R.string.exchange_points_text);
            exChangePointsTextView.setText(String.format(pointTips, BaseApplication.currentUser.getPoint()));
        }
        // showUserInfo always ends with a fresh user request, so each avatar load through
        // refreshUserInfo leads to a second refreshUserInfo call.
        fetchUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void fetchUserInfo() {
        HttpUserHelper.getInstance().refreshUserInfo("PersonalFragment", this, new HttpUICallback() {

            @Override
            public void success(String str, int status) {
                try {
                    // A parse failure is logged and skipped; a point value of 0 leaves the text as
                    // showUserInfo set it.
                    userBean = JSONConvertHelper.parseJson(str, UserBean.class);
                    if (null != userBean && userBean.getPoint() != 0) {
                        String pointTips = getResources().getString(R.string.exchange_points_text);
                        exChangePointsTextView.setText(String.format(pointTips, userBean.getPoint()));
                    }
                } catch (JSONConvertException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int code, String msg) {
            }

            @Override
            public void exception(String errorInfo) {

            }

            @Override
            public void dataEmpty(int errorCode) {

            }
        });
    }

    /**
     * 获取订单统计信息
     */
    private void fetchOrderCounts() {
        HttpIndentHelper.getInstance().getMemberOrderCount("PersonalFragment", this, new HttpUICallback() {

            @Override
            public void success(String str, int status) {
                // A null body or a missing data object leaves all three order badges as they were.
                OrderCountBean countBean = new Gson().fromJson(str, OrderCountBean.class);
                if (null != countBean && null != countBean.getData()) {
                    CountStyleHelper.setCountText(waitPayCountTextView, countBean.getData().getWaitingPayCount(), true);
                    CountStyleHelper.setCountText(waitReceiveCountTextView, countBean.getData().getWaitingReceiveCount(), true);
                    CountStyleHelper.setCountText(waitCommentCountTextView, countBean.getData().getWaitingCommentCount(), true);
                }
            }

            @Override
            public void failure(int code, String msg) {
            }

            @Override
            public void exception(String errorInfo) {
            }

            @Override
            public void dataEmpty(int errorCode) {
            }
        });
    }

    /**
     * 获取未读消息
     */
    private void fetchUnreadMessages() {
        HttpMallHelper.getInstance().fetchUnreadMessageCounts("PersonalFragment", this, new HttpUICallback() {
            @Override
            public void success(String str, int status) {
                MyMessageNoReadBean countBean = new Gson().fromJson(str, MyMessageNoReadBean.class);
                if (null != countBean && countBean.getRows() != null && countBean.getRows().size() > 0) {
                    // Only rows with messageType 1 affect the dot. If several such rows exist the
                    // last one decides, and with none the dot keeps its current state.
                    for (int i = 0; i < countBean.getRows().size(); i++) {
                        if (countBean.getRows().get(i).getMessageType().equals("1")) {
                            if (countBean.getRows().get(i).getCount() > 0) {
                                redDotImageView.setVisibility(View.VISIBLE);//有消息,显示
                            } else {
                                redDotImageView.setVisibility(View.GONE);//没消息，隐藏
                            }
                        }
                    }

                }
            }

            @Override
            public void failure(int code, String msg) {
                // Unlike the other fetches here, a failure with a message shows a toast.
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
            }

            @Override
            public void exception(String errorInfo) {
            }

            @Override
            public void dataEmpty(int errorCode) {
            }
        });
    }

    /**
     * 获取购物车商品数量
     */
    private void fetchCartCount() {
        HttpCartHelper.getInstance().getCartProductNum("PersonalFragment", this, new HttpUICallback() {

            @Override
            public void success(String str, int status) {
                CartCountBean countBean = new Gson().fromJson(str, CartCountBean.class);
                if (null != countBean) {
                    // Written to the shared CartHelper.cartCount so that a later resume can redraw
                    // it without a request.
                    CartHelper.cartCount = countBean.getData();
                    updateCartCount();
                }
            }

            @Override
            public void failure(int code, String msg) {
            }

            @Override
            public void exception(String errorInfo) {
            }

            @Override
            public void dataEmpty(int errorCode) {
            }
        });
    }

    /**
     * 更新购物车数量
     */
    private void updateCartCount() {
        //滑动滚动条时处理
        personalScrollview.listenerFlowViewScrollState(topLayout, titleLayout, left2Button, rightSecondButton
                , loginRightCheckInImageview
                , loginRightCartImageview
                , titleNameTextView
                , headIconImageView
                , userNameTextView
                , exchangePointsIcon
                , exChangePointsTextView, rightSecondButtonCartCountTextview, CartHelper.cartCount
                , loginRightCartCountTextView);

        // Draws the badge from the same shared count that the scroll view was just given above.
        CountStyleHelper.setCountText(loginRightCartCountTextView, CartHelper.cartCount, true);
    }

    /**
     * Called once from onCreate, before the first resume, so the points row is wired and the
     * default texts are set before any network data arrives.
     */
    private void initPointsEntry() {
        //积分入口
        exchangePointsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPointsPage();
            }
        });

        Resources res = this.getResources();
        // Starts hidden; updateCartCount later hands it to CountStyleHelper with the real count.
        loginRightCartCountTextView.setVisibility(View.GONE);
        String pointTips = res.getString(R.string.exchange_points_text);
        // Formats the points text with 0 until showUserInfo or fetchUserInfo write the user's
        // actual points.
        exChangePointsTextView.setText(String.format(pointTips, 0));
    }


}
