/*
 * Hosts a web page in a MyWebView and lets the page drive native behaviour through a single Jockey
 * event. newInstance stores the start URL in the fragment arguments. onCreateView inflates the
 * layout once, binds the Jockey handler and loads that URL; later calls reuse the same view. Page
 * events of type "open" pass a login check and then go to openTarget. Events of type
 * "image_handle" show a save menu while the image loads in the background and is scanned for a QR
 * code, which can add a second menu item. The fields qrResult, menuItems and listDialog are shared
 * between the menu callback and the decoder, so they always reflect the most recent image event.
 */
package net.velnetro.lndspd.app.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.UserLoginActivity;
import net.velnetro.lndspd.app.activitys.WebviewActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.utils.DownloadUtils;
import net.velnetro.lndspd.app.utils.FileUtils;
import net.velnetro.lndspd.app.widgets.MyWebView;
import net.velnetro.lndspd.app.widgets.NoTitleListDialog;
import net.velnetro.lndspd.app.widgets.RGBLuminanceSource;

/**
 * 首页 WebView 内嵌H5的Fragment.
 */

public class HomeWebFragment extends BaseFragment {

    /**
     * Taken from the web view in bindJockey; it must be set before setupJockeyEvents registers the
     * handler on it.
     */
    private Jockey jockey;
    private String url;
    /**
     * listDialog and menuItems are replaced on each image event, and the dialog field is cleared
     * after any item is picked; decodeQrCode checks both for null because the scan can finish
     * after that.
     */
    private NoTitleListDialog listDialog = null;
    private List<String> menuItems = null;
    /**
     * Text of the last decoded QR code; it starts empty and is only overwritten when decode
     * returns a result, so a failed scan leaves the previous value in place.
     */
    private String qrResult = "";
    /**
     * A new receiver is created and registered each time the save item is picked.
     */
    private PicDownloadCompleteReceiver downloadReceiver = null;
    private MyWebView webView = null;

    //加载布局
    private View rootView = null;

    /**
     * 解析二维码图像
     */
    private void decodeQrCode(Bitmap bitmap) {
        // Only a character set hint is supplied to the reader for interpreting the payload bytes.
        Hashtable hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码

        // The bitmap becomes luminance data, and HybridBinarizer turns it into the black-and-white
        // matrix that QRCodeReader scans.
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

        QRCodeReader reader = new QRCodeReader();
        try {
            // decode throws when no code is found or the code cannot be read; each of those cases
            // is only printed and the menu stays unchanged.
            Result result = reader.decode(binaryBitmap, hints);
            qrResult = result.getText();
            // An item is appended only for non-empty text, so the menu grows from one entry to two
            // and position 1 in the click handler maps to this item.
            if (!TextUtils.isEmpty(qrResult)) {
                if (menuItems != null) {
                    menuItems.add("识别图中二维码");
                }
                if (listDialog != null) {
                    // The dialog may already be on screen, so it is told to refresh its list.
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
     * 收到图片下载完成广播后响应
     */
    public class PicDownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter matches only the download-complete action, so the first such broadcast
            // after registering shows this message.
            showToast("图片已保存至：" + Environment.getExternalStorageDirectory() + "/lnds/saveImage/");
            // Unregistering here means each registration produces exactly one message.
            getActivity().unregisterReceiver(this);
        }
    }

    /**
     * 根据target，打开不同页面（原生、当前、新Activity跳转）
     *
     * @param target 原生、当前、新Activity
     * @param url    跳转url
     */
    private void openTarget(MyWebView myWebView, String target, String url, String model) {
        // Empty or unknown target values, and empty URLs, fall through without doing anything.
        if (!TextUtils.isEmpty(target)) {
            if ("this".equals(target)) {//当前
                if (!TextUtils.isEmpty(url)) {
                    // "this" keeps navigation inside the current web view.
                    myWebView.loadUrlWithHeaders(url);
                }
            } else if ("blank".equals(target)) {//新Activity
                if (!TextUtils.isEmpty(url)) {
                    // "blank" opens a new WebviewActivity with type 1004 and the URL.
                    Intent intent = new Intent(getActivity(),
                            WebviewActivity.class);
                    intent.putExtra("type",
                            1004);
                    intent.putExtra("url", url);
                    // titleModel is only passed when the page supplied a non-empty model.
                    if(!TextUtils.isEmpty(model)){
                        intent.putExtra("titleModel", model);
                    }
                    getActivity().startActivity(intent);
                }
            } else if ("native".equals(target)) {//原生
                if (!TextUtils.isEmpty(url)) {
                    //url为原生action名
                    Intent intent = new Intent();
                    // "native" treats the URL as a URI and sends it as ACTION_VIEW, so whichever
                    // component handles that URI opens it.
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * @param url 链接地址
     */
    public static HomeWebFragment newInstance(String url) {
        // The URL travels in the arguments bundle under "url", which is where onCreateView reads
        // it.
        Bundle args = new Bundle();
        args.putString("url", url);

        HomeWebFragment fragment = new HomeWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 绑定Jockey
     */
    private void bindJockey(MyWebView webView) {
        // The Jockey instance is fetched first because setupJockeyEvents registers on it.
        jockey = webView.getJockey();
        setupJockeyEvents(webView);
    }

    /**
     * 绑定Jockey事件
     * native与js交互
     */
    public void setupJockeyEvents(final MyWebView myWebView) {
        // All page messages arrive on this one event name and are dispatched by the payload's
        // "type" field.
        myWebView.setJockeyEvents(jockey, "dspd_event",
                new JockeyHandler() {

                    @Override
                    public void doPerform(Map<Object, Object> payload) {
                        String type = payload.get("type").toString();
                        // data is a Gson LinkedTreeMap holding the event's fields.
                        LinkedTreeMap data = (LinkedTreeMap) payload.get("data");
                        if(!TextUtils.isEmpty(type)){
                            if("open".equals(type)){//打开页面
                                String target = data.get("target").toString();
                                String auth=data.get("auth").toString();
                                String url = data.get("url").toString();
                                String model="";
                                if(data.containsKey("model")){
                                    model = data.get("model").toString();
                                }

                                // Login is required only when auth is exactly "true"; any other
                                // value, including empty, opens the target directly. With no
                                // loginInfo the user is sent to UserLoginActivity, with
                                // WebviewActivity set as the route to return to, and the target is
                                // not opened from here.
                                if(!TextUtils.isEmpty(auth)){//是否需要用户登录　
                                    if("true".equals(auth)){//需要
                                        //未登录，则跳转到登录
                                        if(BaseApplication.loginInfo==null){
                                            //登录后返回
                                            UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.WebviewActivity");
                                            Intent intent=new Intent(getActivity(),
                                                    UserLoginActivity.class);
                                            startActivity(intent);
                                        }else{//打开目标
                                            openTarget(myWebView,target,url,model);
                                        }
                                    }else{
                                        openTarget(myWebView,target,url,model);
                                    }
                                }else{//不需要
                                    openTarget(myWebView,target,url,model);
                                }
                            } else if ("image_handle".equals(type)) {//图片处理
                                // src is final because both the menu listener and the image loader
                                // callback capture it.
                                final String src = data.get("src").toString();
                                // Each image event starts a fresh menu holding only the save item
                                // at position 0.
                                menuItems = new ArrayList<>();
                                menuItems.add("保存到手机");
                                listDialog = new NoTitleListDialog(getActivity(),
                                        R.style.CustomDialog,
                                        menuItems, new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View view, int position, long id) {
                                        // 保存到手机
                                        if (position == 0) {
                                            // The receiver is registered before the download
                                            // starts so the completion broadcast cannot arrive
                                            // before anyone is listening.
                                            IntentFilter filter = new IntentFilter();
                                            downloadReceiver = new PicDownloadCompleteReceiver();
                                            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                                            getActivity().registerReceiver(downloadReceiver, filter);

                                            if (!TextUtils.isEmpty(src)) {
                                                // The directory is created before the download is
                                                // queued.
                                                String saveImagePath = Environment.getExternalStorageDirectory() + "/lnds/saveImage/";
                                                FileUtils.createDirectory(saveImagePath);
                                                // The file name is "dspd", then a timestamp in the
                                                // pattern yyyyMMdd-HHmmss, then ".png", so saves in
                                                // different seconds get different names.
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
                                                Date date2 = new Date(
                                                        System.currentTimeMillis());
                                                String formatDate2 = sdf.format(date2);
                                                String fileName = "dspd" + formatDate2 +
                                                        ".png";
                                                // 下载
                                                DownloadUtils.getInstance().downloadFile(getActivity(),
                                                        src, "saveImage", fileName);
                                            }
                                        } else if (position == 1) {
                                            if (!TextUtils.isEmpty(qrResult) &&
                                                    (qrResult.startsWith("http://") ||
                                                            qrResult.startsWith("https://"))) {
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                Uri uri = Uri.parse(qrResult);
                                                intent.setData(uri);
                                                startActivity(intent);
                                            }
                                        }
                                        // Every pick closes the dialog and clears the field, so a
                                        // scan that finishes later no longer updates a list.
                                        listDialog.dismiss();
                                        listDialog = null;
                                    }
                                });
                                // The dialog is shown before decoding starts, so the second item
                                // can appear while the menu is already open.
                                listDialog.show();

                                // 加载图片的Bitmap对象
                                ImageLoader.getInstance().loadImage(src, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        decodeQrCode(loadedImage);
                                    }
                                });
                            }else if ("share_settings".equals(type)) {//分享到内容
                                if (data.containsKey("type")) {
                                    String shareType = data.get("type").toString();
                                }
                                // title and link are read as required fields, while desc and
                                // img_url default to empty when absent.
                                String shareTitle = data.get("title").toString();
                                String shareDesc = "";
                                if (data.containsKey("desc")) {
                                    shareDesc = data.get("desc").toString();
                                }
                                String shareUrl = data.get("link").toString();
                                String shareImg = "";
                                if (data.containsKey("img_url")) {
                                    shareImg = data.get("img_url").toString();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 捕获物理后退
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        // Returns true only when the web view has history and the event is a BACK key-down; the
        // caller then treats the key as consumed, and otherwise handles back itself.
        boolean handle=false;
        if (webView.canGoBack() && event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            //返回历史记录
            webView.goBack();
            handle=true;
        }
        return handle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached across view recreations, so the page is loaded and Jockey is bound
        // only on the first call, and the same WebView keeps its history.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_web, container, false);
            webView = (MyWebView) rootView.findViewById(R.id.home_webview);
            url = getArguments().getString("url");
            bindJockey(webView);
            webView.loadUrlWithHeaders(url);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached rootView from its old parent lets onCreateView hand it to a new
        // container without it already having a parent.
        if (rootView != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
    }
}
