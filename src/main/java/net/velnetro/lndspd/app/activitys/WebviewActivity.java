/*
 * Hosts one web page in a MyWebView under a title bar whose layout and title depend on the integer
 * "type" extra, and links the page to native features through Jockey "dspd_event" messages. Page
 * messages open URLs in this view, in a new WebviewActivity or in an outside app, and can require
 * login first. They can also configure sharing and title buttons, offer to save an image or follow
 * a QR link found in it, or close the screen. MyChromeClient reports load progress and page
 * titles, swaps in fullscreen video, and sends file-picker requests through onActivityResult. The
 * pendingUrl field links the login path to the two broadcast receivers, which reload it once login
 * or profile completion succeeds.
 */
package net.velnetro.lndspd.app.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jockeyjs.Jockey;
import com.jockeyjs.JockeyHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.utils.DownloadUtils;
import net.velnetro.lndspd.app.utils.FileUtils;
import net.velnetro.lndspd.app.widgets.MyWebView;
import net.velnetro.lndspd.app.widgets.NoTitleListDialog;
import net.velnetro.lndspd.app.widgets.RGBLuminanceSource;

/**
 * WebView窗口
 */
public class WebviewActivity extends BaseActivity {
    /**
     * Request code used by both file-chooser paths, so onActivityResult tells them apart only by
     * which callback field is non-null.
     */
    private final int FILECHOOSER_RESULTCODE = 1000;
    private RelativeLayout titleLayout;
    private ImageView left1Button;
    private ImageView left2Button;
    private ImageView rightButton;
    private TextView titleName;
    private ImageView titleImage;
    private MyWebView webView;
    private RelativeLayout webLayout;
    private ProgressBar progressBar;
    /**
     * Set by the openFileChooser overloads and cleared after one value is delivered in
     * onActivityResult.
     */
    private ValueCallback<Uri> uploadCallback;      //openFileChooser单个文件回调
    /**
     * Set by onShowFileChooser and cleared in handleFileChooserResult; when it is non-null,
     * onActivityResult uses it instead of uploadCallback.
     */
    private ValueCallback<Uri[]> filePathCallback;  //onShowFileChooser多个文件回调

    /**
     * Shown only while customView is attached; it is hidden again with the WebView restored in
     * onHideCustomView.
     */
    private FrameLayout videoContainer;             //用来容纳全屏显示的view
    private View customView;                        //全屏显示的view
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Screen kind from the intent, default 1000; 1001 and 1002 keep their fixed title, 1004 marks
     * pages opened by a "blank" target, 1007 and 1013 reopen MainActivity on exit if it is gone,
     * and 1013 also shows an image title with a delayed close button.
     */
    private int type;
    /**
     * Starting URL from the intent; openShare also uses it as the share link when page settings
     * give none for the general entry.
     */
    private String url;
    private String infoId = "";
    private String titleModel = "";
    /**
     * URL of an "open" request that needed login; the login and profile broadcast receivers reload
     * it in this view. It is not cleared here.
     */
    private String pendingUrl = "";
    private Jockey jockey;
    /**
     * Read from the intent only when the "debugAddToken" extra exists; it picks which MyWebView
     * load method opens the first URL.
     */
    private boolean debugAddToken = false;

    private PopupWindow popupWindow = null;

    /**
     * Built anew for each "image_handle" message and set to null after any item is clicked.
     */
    private NoTitleListDialog listDialog = null;        //列表弹出框
    private List<String> dialogItems = null;            //列表数据
    private String qrResult = "";                       //二维码解析结果
    private WebChromeClient chromeClient = null;        //ChromeClient

    private LoginSuccessBroadcastReceiver loginReceiver;
    private PerfectSuccessBroadcastReceiver perfectReceiver;    //完善个人信息成功广播接收者

    /**
     * False until the page sends "share_settings"; openShare then uses the page values below
     * instead of the title and url.
     */
    private boolean hasShareSettings = false;
    private String shareType = "";
    private String shareTitle = "";
    private String shareContent = "";
    private String shareUrl = "";
    private String sharePic = "";

    /**
     * Created at most once, for type 1013, to reveal the close button after five seconds;
     * onDestroy cancels it so the task cannot touch views later.
     */
    private Timer timer = null;

    /**
     * Handles a result for the multi-file callback: null results mean cancel or no data, and the
     * callback is always answered and cleared so the page can ask again.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE && filePathCallback != null) {
            Uri[] results = null;
            // Any result code other than RESULT_OK leaves results null, which the WebView takes as
            // a cancelled pick.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    //没有返回数据
                } else {
                    //选取相册照片结果
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();

                    // Multiple picks arrive as ClipData, one Uri per item; e.g. three chosen
                    // photos give a three-element array.
                    if (clipData != null) {
                        // checking if multiple selected or not
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // When the intent also has a single data string, it replaces any ClipData
                    // array with a one-element array holding that Uri.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // Passing null here is allowed; the field is cleared afterwards so a stale callback is
            // never answered twice.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    /**
     * Looks for a QR code in an image loaded for the image dialog and, when text is found, adds a
     * second dialog item to act on it.
     */
    private void decodeQrCode(Bitmap bp) {
        Hashtable hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        RGBLuminanceSource source = new RGBLuminanceSource(bp);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            // Throws NotFoundException when the image holds no QR code; that case is only logged,
            // so the dialog keeps its single save item.
            Result result = reader.decode(binaryBitmap, hints);
            qrResult = result.getText();
            // The new item lands at index 1, the position the dialog's click handler treats as
            // follow-the-QR-link; notifyListData refreshes the already shown list.
            if (!TextUtils.isEmpty(qrResult)) {
                if (dialogItems != null) {
                    dialogItems.add("识别图中二维码");
                }
                if (listDialog != null) {
                    listDialog.notifyListData();
                }
            }
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures left2Button and rightButton from a model string: "close" gives a close button on
     * the right, "more" a share button on the right, and both names in either order put close on
     * the left and share on the right.
     */
    private void setTitleButtons(String model) {
        // Null and empty both hide both buttons; a non-empty value not matched below leaves the
        // buttons as they were.
        if (!TextUtils.isEmpty(model)) {
            if (model.equals("close")) {
                left2Button.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setImageResource(R.drawable.close);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            } else if (model.equals("more")) {
                left2Button.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setImageResource(R.drawable.title_share_icon);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openShare();
                    }
                });
            } else if (model.equals("close|more") || model.equals("more|close")) {
                left2Button.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);

                left2Button.setImageResource(R.drawable.close);
                left2Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                rightButton.setImageResource(R.drawable.title_share_icon);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openShare();
                    }
                });
            }
        } else {
            left2Button.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * Opens url according to target: "this" loads it in the current WebView, "blank" starts
     * another WebviewActivity, and "native" hands it to whatever app handles ACTION_VIEW.
     */
    private void handleOpenTarget(String target, String url, String model) {
        if (!TextUtils.isEmpty(target)) {
            // An empty url or an unknown target does nothing in every branch.
            if ("this".equals(target)) {
                //在当前webview窗口中打开
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrlWithHeaders(url);
                }
            } else if ("blank".equals(target)) {
                //新开一个webview窗口打开
                if (!TextUtils.isEmpty(url)) {
                    // The new screen gets type 1004 and, when present, the model string, which its
                    // initTitleBar passes to setTitleButtons.
                    Intent intent = new Intent(this, WebviewActivity.class);
                    intent.putExtra("type", 1004);
                    intent.putExtra("url", url);
                    if (!TextUtils.isEmpty(model)) {
                        intent.putExtra("titleModel", model);
                    }
                    startActivity(intent);
                }
            } else if ("native".equals(target)) {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Must run before anything writes titleName, since onCreate sets the title right after
        // initViews.
        titleLayout = (RelativeLayout) findViewById(R.id.webview_title_layout);
        left1Button = (ImageView) titleLayout.findViewById(R.id.left1_button);
        left2Button = (ImageView) titleLayout.findViewById(R.id.left2_button);
        rightButton = (ImageView) titleLayout.findViewById(R.id.right_button);
        titleName = (TextView) titleLayout.findViewById(R.id.title_name);
        titleImage = (ImageView) titleLayout.findViewById(R.id.title_image);
        // Type 1013 has an image title and no back button; its only exit from the bar is the close
        // button revealed after the timer fires.
        if (1013 == type) {
            //显示图标标题，5秒后显示关闭按钮
            titleName.setVisibility(View.GONE);
            titleImage.setVisibility(View.VISIBLE);
            left1Button.setVisibility(View.GONE);

            // The null check keeps a second call from scheduling another reveal task.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, so the view changes are posted
                        // to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rightButton.setVisibility(View.VISIBLE);
                                rightButton.setImageResource(R.drawable.close);
                                rightButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // MainActivity.instance being null is taken to mean no
                                        // MainActivity is open, so one is started before this
                                        // screen finishes.
                                        if (MainActivity.instance == null) {
                                            openActivity(MainActivity.class);
                                        }
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                }, 5000);
            }
        } else {
            //其它为显示文字标题的页面
            titleName.setVisibility(View.VISIBLE);
            titleImage.setVisibility(View.GONE);
            titleName.setText(getResources().getString(R.string.app_name));
            left1Button.setVisibility(View.VISIBLE);
            // The back arrow steps back through WebView history first and closes the screen only
            // when no history is left.
            left1Button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        // Same exit rule as the hardware back key in onKeyDown for type 1007.
                        if (1007 == type) {
                            //返回时如果MainActivity不存在，则打开MainActivity
                            if (MainActivity.instance == null) {
                                openActivity(MainActivity.class);
                            }
                        }
                        finish();
                    }
                }
            });
        }

        //设置左右按钮样式
        setTitleButtons(titleModel);
    }

    /**
     * WebviewActivity中各组件的初始化
     */
    private void initViews() {
        // Title bar first, because initTitleBar reads type and titleModel, which onCreate has
        // already copied from the intent.
        initTitleBar();

        progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
        webLayout = (RelativeLayout) findViewById(R.id.web_layout);

        videoContainer = (FrameLayout) findViewById(R.id.video_view);
        webView = (MyWebView) findViewById(R.id.webview);
        //分享时dismiss分享界面
        webView.setOnTouchListener(new View.OnTouchListener() {
            // Returning false lets the WebView still handle the touch; the listener only closes
            // any open share popup first.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup();
                return false;
            }
        });
    }

    /**
     * WebView显示的核心代码
     */
    private void setupWebView() {
        // The Jockey instance must be fetched before setupJockeyEvents, which registers the
        // "dspd_event" handler on it.
        jockey = webView.getJockey();
        setupJockeyEvents();

        // Kept in a field so hideCustomView and onBackPressed can call onHideCustomView on the
        // same client.
        chromeClient = new MyChromeClient();
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Listens for the "LoginSuccessBroadcast" action; registered in onCreate and removed in
     * onDestroy.
     */
    private void registerLoginReceiver() {
        loginReceiver = new LoginSuccessBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("LoginSuccessBroadcast");
        registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * The null check and reset make a repeated call do nothing instead of unregistering twice.
     */
    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    /**
     * Listens for "PerfectSuccessBroadcast"; its receiver reloads pendingUrl just like the login
     * one.
     */
    private void registerPerfectReceiver() {
        perfectReceiver = new PerfectSuccessBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("PerfectSuccessBroadcast");
        registerReceiver(perfectReceiver, intentFilter);
    }

    private void unregisterPerfectReceiver() {
        if (perfectReceiver != null) {
            unregisterReceiver(perfectReceiver);
            perfectReceiver = null;
        }
    }

    /**
     * 分享
     */
    private void openShare() {
        // Opens ShareActivity with a "shareType" and general share extras, plus "single*" extras
        // when the page asked for one share type.
        Intent intent = new Intent(WebviewActivity.this, ShareActivity.class);
        if (!TextUtils.isEmpty(infoId)) {
            intent.putExtra("infoId", infoId);
        }
        // With page settings and a type other than empty or "all", the general entry falls back to
        // the title text and url while the page values go in the single* extras; with "all" or an
        // empty type the page values become the general entry.
        if (hasShareSettings) {
            intent.putExtra("shareType", shareType);
            if (!TextUtils.isEmpty(shareType) && !"all".equals(shareType)) {
                //分享类型为非all的情况
                intent.putExtra("shareTitle", titleName.getText().toString());
                intent.putExtra("shareContent", "");
                intent.putExtra("shareUrl", url);
                intent.putExtra("sharePic", "");

                intent.putExtra("singleShareTitle", shareTitle);
                intent.putExtra("singleShareContent", shareContent);
                intent.putExtra("singleShareUrl", shareUrl);
                intent.putExtra("singleSharePic", sharePic);
            } else {
                intent.putExtra("shareTitle", shareTitle);
                intent.putExtra("shareContent", shareContent);
                intent.putExtra("shareUrl", shareUrl);
                intent.putExtra("sharePic", sharePic);
            }
        } else {
            // Without page settings, the share always goes out as "all" with the visible title and
            // the starting url, and empty content and picture.
            intent.putExtra("shareType", "all");
            intent.putExtra("shareTitle", titleName.getText().toString());
            intent.putExtra("shareContent", "");
            intent.putExtra("shareUrl", url);
            intent.putExtra("sharePic", "");
        }
        startActivity(intent);
        // Only the enter animation is overridden; 0 keeps the default exit animation for this
        // screen.
        overridePendingTransition(R.anim.dialog_push_bottom_in, 0);
    }

    /**
     * 关闭PopupWindow
     */
    private void dismissPopup() {
        // Does nothing while popupWindow is null or not showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 判断是否是全屏
     */
    public boolean inCustomView() {
        // customView is non-null exactly while a fullscreen view from onShowCustomView is
        // attached.
        if (null != customView) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 全屏时按返加键执行退出全屏方法
     */
    public void hideCustomView() {
        // Has no effect when not fullscreen, because onHideCustomView returns early while
        // customView is null.
        chromeClient.onHideCustomView();
    }

    /**
     * setWebChromClient
     */
    public class MyChromeClient extends WebChromeClient {
        /**
         * Shows the bar on every update and hides it only at 100, so a reload shows it again.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Page titles replace the bar title on every screen except types 1001 and 1002, which keep
         * the title onCreate set.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            //根据标题设置标题栏title
            if (!TextUtils.isEmpty(title)
                    && 1001 != type
                    && 1002 != type) {
                titleName.setText(title);
            }
        }

        /**
         * Always offers an image picker; fileChooserParams is not read, so accept types and
         * multiple-selection flags from the page have no effect.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Must be stored before the picker starts, because the answer arrives later in
            // onActivityResult.
            WebviewActivity.this.filePathCallback = filePathCallback;
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, "浏览相册"), FILECHOOSER_RESULTCODE);
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadCallback = valueCallback;
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, "浏览相册"), FILECHOOSER_RESULTCODE);
        }

        /**
         * acceptType is ignored; the picker is always for images.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            openFileChooser(valueCallback);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            openFileChooser(valueCallback);
        }

        /**
         * Rotates to landscape and swaps the WebView out for the page's fullscreen view inside
         * videoContainer.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            //隐藏webView
            webView.setVisibility(View.GONE);
            //如果一个视图已经存在，那么立刻终止新的视图
            if (customView != null) {
                // A second fullscreen request while one is showing is refused through its own
                // callback, so the current view stays.
                callback.onCustomViewHidden();
                return;
            }
            videoContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            videoContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Early return makes this callable when not fullscreen, as hideCustomView and
            // onBackPressed rely on.
            if (customView == null) {
                //不是全屏播放状态
                return;
            }

            // Hide the custom view.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);

            videoContainer.removeView(customView);
            customView = null;
            videoContainer.setVisibility(View.GONE);
            // Tells the WebView the fullscreen view is gone, then shows the page again.
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * @Description Jockey Event事件处理
     */
    public void setupJockeyEvents() {
        // Every page message on "dspd_event" carries a "type" string and a "data" map, and the
        // branches below act on the type.
        webView.setJockeyEvents(jockey, "dspd_event", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> parameters) {
                // The local type shadows the screen's type field within this handler; it is the
                // message type, not the screen kind.
                String type = parameters.get("type").toString();
                LinkedTreeMap data = (LinkedTreeMap) parameters.get("data");
                if (!TextUtils.isEmpty(type)) {
                    if ("open".equals(type)) {
                        //页面调用
                        String target = data.get("target").toString();
                        // "target", "auth" and "url" are read without a containsKey check, while
                        // "model" is optional and defaults to empty.
                        String auth = data.get("auth").toString();
                        final String openUrl = data.get("url").toString();
                        String model = "";
                        if (data.containsKey("model")) {
                            model = data.get("model").toString();
                        }
                        if (!TextUtils.isEmpty(auth)) {
                            // Only the exact string "true" requires login; any other non-empty
                            // value, or empty, opens right away.
                            if ("true".equals(auth)) {
                                //auth为true说明需要登录
                                if (BaseApplication.loginInfo == null) {
                                    // Records this screen as the login route, starts the login
                                    // screen, and keeps the URL in pendingUrl; when a login
                                    // broadcast arrives it is loaded in this WebView whatever the
                                    // target was.
                                    UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.WebviewActivity");
                                    Intent intent = new Intent(WebviewActivity.this, UserLoginActivity.class);
                                    startActivity(intent);
                                    pendingUrl = openUrl;
                                } else {
                                    handleOpenTarget(target, openUrl, model);
                                }
                            } else {
                                handleOpenTarget(target, openUrl, model);
                            }
                        } else {
                            handleOpenTarget(target, openUrl, model);
                        }
                    } else if ("image_handle".equals(type)) {
                        //图片处理
                        final String src = data.get("src").toString();
                        // Starts with one item, "保存到手机" at index 0; decodeQrCode may add a second
                        // item at index 1 once the image loads.
                        dialogItems = new ArrayList<>();
                        dialogItems.add("保存到手机");
                        listDialog = new NoTitleListDialog(WebviewActivity.this, R.style.CustomDialog, dialogItems, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Index 0 saves the image, index 1 follows the decoded QR link,
                                // matching the order items are added.
                                if (i == 0) {
                                    //保存图片
                                    if (!TextUtils.isEmpty(src)) {
                                        // The folder path shown in the toast is built the same way
                                        // as here, under external storage.
                                        String storeFolder = Environment.getExternalStorageDirectory() + "/lnds/saveImage/";
                                        FileUtils.createDirectory(storeFolder);
                                        // File names follow dspd plus a yyyyMMdd-HHmmss timestamp
                                        // plus .png, so two saves in the same second get the same
                                        // name.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
                                        Date date = new Date(System.currentTimeMillis());
                                        DownloadUtils.getInstance().downloadFile(WebviewActivity.this, src, "saveImage", "dspd" + sdf.format(date) + ".png");
                                        showToast("图片已保存至：" + Environment.getExternalStorageDirectory() + "/lnds/saveImage/");
                                    }
                                } else if (i == 1) {
                                    //识别二维码
                                    if (!TextUtils.isEmpty(qrResult) && (qrResult.startsWith("http://") || qrResult.startsWith("https://"))) {
                                        //直接跳转到浏览器打开二维码链接
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(qrResult);
                                        intent.setData(content_url);
                                        startActivity(intent);
                                    }
                                }
                                // Clearing the field lets decodeQrCode skip refreshing a dialog
                                // that is already closed.
                                listDialog.dismiss();
                                listDialog = null;
                            }
                        });
                        listDialog.show();
                        // The image loads after the dialog is shown, so the QR item can appear
                        // while the dialog is open.
                        ImageLoader.getInstance().loadImage(src, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                decodeQrCode(loadedImage);
                            }
                        });
                    } else if ("share_settings".equals(type)) {
                        //获取分享配置
                        hasShareSettings = true;
                        // This "type" key inside data is the share type, distinct from the message
                        // type read above; missing means empty, which openShare treats like "all".
                        if (data.containsKey("type")) {
                            shareType = data.get("type").toString();
                        } else {
                            shareType = "";
                        }
                        // "title" and "link" are read without checks, unlike "desc" and "img_url",
                        // which default to empty.
                        shareTitle = data.get("title").toString();
                        if (data.containsKey("desc")) {
                            shareContent = data.get("desc").toString();
                        } else {
                            shareContent = "";
                        }
                        shareUrl = data.get("link").toString();
                        if (data.containsKey("img_url")) {
                            sharePic = data.get("img_url").toString();
                        } else {
                            sharePic = "";
                        }
                    } else if ("webview_settings".equals(type)) {
                        //获取按钮配置
                        if (data.containsKey("model")) {
                            // Kept in titleModel as well as applied now.
                            titleModel = data.get("model").toString();
                            setTitleButtons(titleModel);
                        }
                    } else if ("close".equals(type)) {
                        //关闭当前窗口
                        if (MainActivity.instance == null) {
                            // Same exit rule as the type 1013 close button: reopen MainActivity if
                            // none exists, then finish.
                            openActivity(MainActivity.class);
                        }
                        finish();
                    }
                }
            }
        });
    }

    /**
     * @Description onActivityResult回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both chooser paths share this request code, so the result goes to whichever callback is
        // waiting, multi-file first.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Only used for the single-Uri path; a cancelled pick or missing intent gives null.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (filePathCallback != null) {
                //onShowFileChooser的回调
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadCallback != null) {
                //openFileChooser的回调
                uploadCallback.onReceiveValue(result);
                // Cleared after one answer so a later result cannot go to an old callback.
                uploadCallback = null;
            }
        }
    }

    /**
     * @Description 返回按键触发的方法
     */
    @Override
    public void onBackPressed() {
        // While fullscreen, back leaves fullscreen instead of closing the screen.
        if (null == customView) {
            super.onBackPressed();
        } else {
            chromeClient.onHideCustomView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The bar is hidden in landscape and shown in portrait, matching the orientations set for
        // fullscreen video.
        super.onConfigurationChanged(newConfig);
        // 检测屏幕的方向：纵向或横向
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //设置为竖屏
            titleLayout.setVisibility(View.VISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //设置为横屏
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: intent values are read before initViews uses them, the title is set after
     * titleName exists, and the Jockey bridge is set up before the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Missing extras leave type at 1000 and url, infoId and titleModel null; the later isEmpty
        // checks accept null.
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 1000);
            url = intent.getStringExtra("url");
            infoId = intent.getStringExtra("infoId");
            titleModel = intent.getStringExtra("titleModel");
        }

        //各控件的初始化
        initViews();

        //设置标题
        switch (type) {
            // Titles set here are kept only for 1001 and 1002; on other types onReceivedTitle
            // replaces them with the page title once it loads.
            case 1000:
                titleName.setText(getResources().getString(R.string.app_name));
                break;
            case 1002:
                titleName.setText(getResources().getString(R.string.register_protocol));
                break;
            case 1001:
                titleName.setText(getResources().getString(R.string.about_us));
                break;
            case 1006:
                titleName.setText(getResources().getString(R.string.ticket_exchange));
                break;
            case 1011:
                titleName.setText("签到");
                break;
            case 1012:
                titleName.setText("积分兑换");
                break;
            case 1014:
                titleName.setText("优惠券使用说明");
                break;
            case 1015:
                titleName.setText("服务条款");
                break;
            case 1016:
                titleName.setText("系统消息");
                break;
            default:
                titleName.setText(getResources().getString(R.string.app_name));
                break;
        }

        setupWebView();
        // No "debugAddToken" extra means loadUrlWithHeaders; the extra set to false is the only
        // way to reach loadUrlWithoutToken.
        if (getIntent().hasExtra("debugAddToken")) {
            debugAddToken = getIntent().getBooleanExtra("debugAddToken", false);
            if (debugAddToken) {
                webView.loadUrlWithHeaders(url);
            } else {
                webView.loadUrlWithoutToken(url);
            }
        } else {
            webView.loadUrlWithHeaders(url);
        }

        // Receivers are registered after the first load and stay until onDestroy.
        registerLoginReceiver();
        registerPerfectReceiver();
    }

    /**
     * @Description onDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading about:blank stops the current page before the receivers and timer are torn down.
        webView.loadUrl("about:blank");

        unregisterLoginReceiver();
        unregisterPerfectReceiver();
        dismissPopup();
        // Cancelling stops a pending type 1013 reveal task from running after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * @Description OnKeyDown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in this order: leave fullscreen, then step back in WebView history, then
        // close the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                if (inCustomView()) {
                    hideCustomView();
                    return true;
                }

                // Returning true consumes the key so the screen stays open while history remains.
                if (webView.canGoBack()) {
                    //当webview可以回退时，继续回退，而不是退出Activity
                    webView.goBack();
                    return true;
                } else {
                    // Types 1007 and 1013 reopen MainActivity when none exists, so closing this
                    // screen does not leave the app with nothing open.
                    if (1007 == type) {
                        //返回时如果MainActivity不存在，则打开MainActivity
                        if (MainActivity.instance == null) {
                            openActivity(MainActivity.class);
                        }
                    }
                    if (1013 == type) {
                        //返回时如果MainActivity不存在，则打开MainActivity
                        if (MainActivity.instance == null) {
                            openActivity(MainActivity.class);
                        }
                    }
                    finish();
                }
            }
        }
        // Reached for other keys and after finish(); back is passed on here rather than consumed.
        return super.onKeyDown(keyCode, event);
    }

    //登录成功广播接收器
    class LoginSuccessBroadcastReceiver extends BroadcastReceiver {
        /**
         * Only reloads when an earlier login-guarded "open" stored a URL; otherwise the broadcast
         * is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(pendingUrl)) {
                webView.loadUrlWithHeaders(pendingUrl);
            }
        }
    }

    //完善个人信息成功广播接收器
    class PerfectSuccessBroadcastReceiver extends BroadcastReceiver {
        /**
         * Same reload of pendingUrl as the login receiver, but fired by the profile-completion
         * broadcast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(pendingUrl)) {
                webView.loadUrlWithHeaders(pendingUrl);
            }
        }
    }
}
