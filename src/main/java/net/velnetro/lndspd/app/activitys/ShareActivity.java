/*
 * Shows a grid of share targets in a full-width, content-high window and sends the passed-in
 * title, text, link and picture to the chosen one through the social SDK service. onCreate reads
 * the intent extras, then creates the service, registers the platform handlers and builds the
 * platform list in that order, because each step reads what the one before it set up. A grid tap
 * builds content for the tapped platform key, picking the single* fields over the general ones
 * when shareType names that platform, and sharePlatform posts it. A successful post is reported to
 * the server and, for circle topics, broadcast to listening screens.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.http.okhttp.OkHttpUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.SharePlatformGridAdapter;
import net.velnetro.lndspd.app.beans.SharePlatformBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpCircleHelper;
import net.velnetro.lndspd.app.http.HttpInfoHelper;
import net.velnetro.lndspd.app.utils.FindApkUtils;

public class ShareActivity extends BaseActivity {

    private GridView platformGrid;
    private Button cancelButton;
    /**
     * Created in onCreate before any handler is registered; every share, SSO callback and OAuth
     * removal in this screen goes through it.
     */
    private UMSocialService socialService;
    /**
     * Kept as a field because loadPlatforms asks it whether the client app is installed before
     * offering keys 1 and 2.
     */
    private UMWXHandler wechatHandler;
    private UMQQSsoHandler qqSsoHandler;
    private QZoneSsoHandler qzoneSsoHandler;

    /**
     * General share fields, filled from intent extras in onCreate; getStringExtra can return null,
     * so these empty-string defaults do not hold afterwards and the code tests them with
     * TextUtils.isEmpty.
     */
    private String shareTitle = "";
    private String shareContent = "";
    private String shareUrl = "";
    private String sharePicUrl = "";
    /**
     * Selects between the general and the single* fields: a platform uses the single* set only
     * when shareType is non-empty, not "all", and equal to that platform's own word, such as "qq"
     * for key 3.
     */
    private String shareType = "";
    private String singleShareTitle = "";
    private String singleShareContent = "";
    private String singleShareUrl = "";
    private String singleSharePicUrl = "";
    private String infoId = "";
    /**
     * Chooses which result branch sharePlatform takes; topicId must be above 0 for the circle
     * branch to count the forward and broadcast.
     */
    private boolean fromCircle = false;
    private long topicId = -1;

    /**
     * Parallel lists filled by loadPlatforms; index i of each describes the same platform, so
     * entries must always be added to all three together.
     */
    private ArrayList<Integer> platformKeys = new ArrayList<>();
    private ArrayList<Integer> platformIconResIds = new ArrayList<>();
    private ArrayList<String> platformNames = new ArrayList<>();
    /**
     * Null until loadPlatforms runs; the grid adapter and the click listener both index into it by
     * grid position.
     */
    private ArrayList<SharePlatformBean> platforms = null;

    /**
     * Registers SDK handlers for every target the grid can offer; the moments target is a second
     * UMWXHandler with setToCircle(true), and Sina is set on the service config instead of through
     * addToSocialSDK. It needs socialService to exist and must run before loadPlatforms, which
     * reads wechatHandler and qqSsoHandler.
     */
    private void registerShareHandlers() {
        new SmsHandler().addToSocialSDK();
        new EmailHandler().addToSocialSDK();
        qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
        qzoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qzoneSsoHandler.addToSocialSDK();
        wechatHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wechatHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        socialService.getConfig().setSsoHandler(new SinaSsoHandler());
        socialService.getConfig().setSinaCallbackUrl("http://sns.whalecloud.com/sina2/callback");
    }

    /**
     * Maps the tapped position to its platform key rather than using the position itself, because
     * loadPlatforms leaves out keys 1 to 5 when the matching apps are missing. Keys 1 to 7 each
     * build a platform-specific content object, set it on socialService and post it; key 8 only
     * copies a link.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SharePlatformBean platformBean = platforms.get(position);
            switch (platformBean.getPlatformKey()) {
                case 1:
                    WeiXinShareContent wxShareContent = new WeiXinShareContent();
                    // With shareType "weixin" this branch uses the single* fields; with shareType
                    // "qq" a WeChat share still takes the general fields.
                    if (!TextUtils.isEmpty(shareType) && !"all".equals(shareType) && "weixin".equals(shareType)) {
                        wxShareContent.setShareContent(singleShareContent);
                        wxShareContent.setTitle(singleShareTitle);
                        wxShareContent.setTargetUrl(singleShareUrl);
                        wxShareContent.setShareImage(new UMImage(ShareActivity.this, singleSharePicUrl));
                    } else {
                        wxShareContent.setShareContent(shareContent);
                        wxShareContent.setTitle(shareTitle);
                        wxShareContent.setTargetUrl(shareUrl);
                        wxShareContent.setShareImage(new UMImage(ShareActivity.this, sharePicUrl));
                    }
                    socialService.setShareMedia(wxShareContent);
                    sharePlatform(SHARE_MEDIA.WEIXIN);
                    break;
                case 2:
                    CircleShareContent circleShareContent = new CircleShareContent();
                    if (!TextUtils.isEmpty(shareType) && !"all".equals(shareType) && "timeline".equals(shareType)) {
                        circleShareContent.setShareContent(singleShareContent);
                        circleShareContent.setTitle(singleShareTitle);
                        circleShareContent.setTargetUrl(singleShareUrl);
                        circleShareContent.setShareImage(new UMImage(ShareActivity.this, singleSharePicUrl));
                    } else {
                        circleShareContent.setShareContent(shareContent);
                        circleShareContent.setTitle(shareTitle);
                        circleShareContent.setTargetUrl(shareUrl);
                        circleShareContent.setShareImage(new UMImage(ShareActivity.this, sharePicUrl));
                    }
                    socialService.setShareMedia(circleShareContent);
                    sharePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case 3:
                    QQShareContent qqShareContent = new QQShareContent();
                    if (!TextUtils.isEmpty(shareType) && !"all".equals(shareType) && "qq".equals(shareType)) {
                        qqShareContent.setShareContent(singleShareContent);
                        qqShareContent.setTitle(singleShareTitle);
                        qqShareContent.setTargetUrl(singleShareUrl);
                        qqShareContent.setShareImage(new UMImage(ShareActivity.this, singleSharePicUrl));
                    } else {
                        qqShareContent.setShareContent(shareContent);
                        qqShareContent.setTitle(shareTitle);
                        qqShareContent.setTargetUrl(shareUrl);
                        qqShareContent.setShareImage(new UMImage(ShareActivity.this, sharePicUrl));
                    }
                    socialService.setShareMedia(qqShareContent);
                    sharePlatform(SHARE_MEDIA.QQ);
                    break;
                case 4:
                    QZoneShareContent qZoneShareContent = new QZoneShareContent();
                    if (!TextUtils.isEmpty(shareType) && !"all".equals(shareType) && "qzone".equals(shareType)) {
                        qZoneShareContent.setShareContent(singleShareContent);
                        qZoneShareContent.setTargetUrl(singleShareUrl);
                        qZoneShareContent.setTitle(singleShareTitle);
                        qZoneShareContent.setShareImage(new UMImage(ShareActivity.this, singleSharePicUrl));
                    } else {
                        qZoneShareContent.setShareContent(shareContent);
                        qZoneShareContent.setTargetUrl(shareUrl);
                        qZoneShareContent.setTitle(shareTitle);
                        qZoneShareContent.setShareImage(new UMImage(ShareActivity.this, sharePicUrl));
                    }

                    socialService.setShareMedia(qZoneShareContent);
                    sharePlatform(SHARE_MEDIA.QZONE);
                    break;
                case 5:
                    SinaShareContent sinaShareContent = new SinaShareContent();
                    if (!TextUtils.isEmpty(shareType) && !"all".equals(shareType) && "weibo".equals(shareType)) {
                        // The link is appended straight to the text with no separator, so content
                        // "Hi" and url "u" give "Hiu".
                        sinaShareContent.setShareContent(singleShareContent + singleShareUrl);
                        sinaShareContent.setTitle(singleShareTitle);
                        sinaShareContent.setTargetUrl(singleShareUrl);
                        sinaShareContent.setShareImage(new UMImage(ShareActivity.this, singleSharePicUrl));
                    } else {
                        sinaShareContent.setShareContent(shareContent + shareUrl);
                        sinaShareContent.setTitle(shareTitle);
                        sinaShareContent.setTargetUrl(shareUrl);
                        sinaShareContent.setShareImage(new UMImage(ShareActivity.this, sharePicUrl));
                    }

                    socialService.setShareMedia(sinaShareContent);
                    sharePlatform(SHARE_MEDIA.SINA);
                    break;
                case 6:
                    SmsShareContent smsShareContent = new SmsShareContent();
                    if (!TextUtils.isEmpty(shareType) && !"all".equals(shareType) && "message".equals(shareType)) {
                        // SMS carries only the title and link joined by two spaces, so "Hi" and
                        // "u" give "Hi  u"; the content text is not used here.
                        smsShareContent.setShareContent(singleShareTitle + "  " + singleShareUrl);
                    } else {
                        smsShareContent.setShareContent(shareTitle + "  " + shareUrl);
                    }
                    socialService.setShareMedia(smsShareContent);

                    sharePlatform(SHARE_MEDIA.SMS);
                    break;
                case 7:
                    MailShareContent mailShareContent = new MailShareContent();
                    // This tests for "message", the same word the SMS case tests, so that one
                    // shareType value switches both SMS and mail to the single* fields.
                    if (!TextUtils.isEmpty(shareType) && !"all".equals(shareType) && "message".equals(shareType)) {
                        mailShareContent.setTitle(singleShareTitle);
                        mailShareContent.setShareContent(singleShareContent + "  " + singleShareUrl);
                    } else {
                        mailShareContent.setTitle(shareTitle);
                        mailShareContent.setShareContent(shareContent + "  " + shareUrl);
                    }
                    socialService.setShareMedia(mailShareContent);
                    sharePlatform(SHARE_MEDIA.EMAIL);
                    break;
                case 8:
                    // Copies only the URL, never the title or text, then shows the success toast
                    // without posting through the SDK, so sharePlatform and its server report are
                    // not reached for this key.
                    if (!TextUtils.isEmpty(shareType) && !"all".equals(shareType) && "link".equals(shareType)) {
                        // API levels above 11 use the android.content clipboard with a plain-text
                        // ClipData; older levels use the deprecated android.text clipboard.
                        if (Build.VERSION.SDK_INT > 11) {
                            android.content.ClipboardManager c = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            c.setPrimaryClip(ClipData.newPlainText(null, singleShareUrl));
                        } else {
                            android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            c.setText(singleShareUrl);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT > 11) {
                            android.content.ClipboardManager c = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            c.setPrimaryClip(ClipData.newPlainText(null, shareUrl));
                        } else {
                            android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            c.setText(shareUrl);
                        }
                    }


                    showToast(getResources().getString(R.string.copy_content_success));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts whatever content was last set on socialService to shareMedia and acts only in
     * onComplete. Status 200 with a platform whose name is non-empty counts as success, -101 shows
     * the not-authed toast, and any other status is ignored.
     */
    private void sharePlatform(SHARE_MEDIA shareMedia) {
        socialService.postShare(this, shareMedia, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                // Circle shares only update the forward count and other screens; they neither
                // remove OAuth nor call HttpInfoHelper.
                if (fromCircle) {
                    if (stCode == 200 && platform != null && !TextUtils.isEmpty(platform.toString())) {
                        // A topic without an id, left at the -1 default, skips the forward count
                        // and both broadcasts.
                        if (topicId > 0) {
                            HttpCircleHelper.getInstance().addTopicForwardCount("ShareActivity", ShareActivity.this, topicId, null);
                            Intent updateIntent = new Intent("PARTY_FRAGMENT_UPDATE_DATA_ACTION");
                            Intent circleIntent = null;
                            // The circle broadcast goes out when updateView is
                            // "TopicDetailActivity" and fromView is "CircleActivity", or when
                            // updateView is "CircleActivity"; any other pair sends only
                            // PARTY_FRAGMENT_UPDATE_DATA_ACTION.
                            if ("TopicDetailActivity".equals(getIntent().getStringExtra("updateView"))) {
                                if ("CircleActivity".equals(getIntent().getStringExtra("fromView"))) {
                                    circleIntent = new Intent("CIRCLE_ACTIVITY_UPDATE_DATA_ACTION");

                                }
                            } else if ("CircleActivity".equals(getIntent().getStringExtra("updateView"))) {
                                circleIntent = new Intent("CIRCLE_ACTIVITY_UPDATE_DATA_ACTION");
                            }
                            if (updateIntent != null) {
                                // Both broadcasts read updateType and topicId back from the launch
                                // intent, defaulting to -1, rather than using the topicId field.
                                updateIntent.putExtra("updateType", getIntent().getIntExtra("updateType", -1));
                                updateIntent.putExtra("topicId", getIntent().getLongExtra("topicId", -1));
                                sendBroadcast(updateIntent);
                            }

                            if (circleIntent != null) {
                                circleIntent.putExtra("updateType", getIntent().getIntExtra("updateType", -1));
                                circleIntent.putExtra("topicId", getIntent().getLongExtra("topicId", -1));
                                sendBroadcast(circleIntent);
                            }

                        }
                    } else if (stCode == -101) {
                        showToast(getResources().getString(R.string.not_authed));
                    }
                } else {
                    // OAuth for the posted platform is removed after every non-circle post,
                    // whatever the status, and its empty listener means the outcome of that
                    // removal is ignored.
                    socialService.deleteOauth(ShareActivity.this, shareMedia, new SocializeListeners.SocializeClientListener() {
                        @Override
                        public void onComplete(int status, SocializeEntity se) {
                        }

                        @Override
                        public void onStart() {
                        }
                    });
                    if (stCode == 200 && platform != null && !TextUtils.isEmpty(platform.toString())) {
                        // The report uses the single* URL and title whenever shareType is set and
                        // not "all", without checking which platform was posted to; the platform
                        // name sent is SHARE_MEDIA.toString().
                        if (!TextUtils.isEmpty(shareType) && !"all".equals(shareType)) {
                            HttpInfoHelper.getInstance().postShare("ShareActivity", infoId, platform.toString(), singleShareUrl, "info", singleShareTitle);
                        } else {
                            HttpInfoHelper.getInstance().postShare("ShareActivity", infoId, platform.toString(), shareUrl, "info", shareTitle);
                        }
                    } else if (stCode == -101) {
                        showToast(getResources().getString(R.string.not_authed));
                    }
                }
            }
        });
    }

    /**
     * Builds entries in a fixed order: keys 1 and 2 when the WeChat client is installed, 3 and 4
     * when the QQ client is, 5 when Weibo is, and 6, 7 and 8 always. With only QQ installed the
     * keys are [3, 4, 6, 7, 8], so grid position 0 maps to key 3. The lists are appended to and
     * never cleared, so a second call would duplicate entries.
     */
    private void loadPlatforms() {
        if (wechatHandler.isClientInstalled()) {
            platformKeys.add(1);
            platformIconResIds.add(R.drawable.wechat_share);
            platformNames.add(getResources().getString(R.string.wechat_friend));
            platformKeys.add(2);
            platformIconResIds.add(R.drawable.share_icon_wechat_friend_circle);
            platformNames.add(getResources().getString(R.string.wechat_friend_circle));
        }
        if (qqSsoHandler.isClientInstalled()) {
            platformKeys.add(3);
            platformIconResIds.add(R.drawable.qq_login_icon_share);
            platformNames.add(getResources().getString(R.string.qq_friend));
            platformKeys.add(4);
            platformIconResIds.add(R.drawable.share_icon_qqzone);
            platformNames.add(getResources().getString(R.string.qq_zone));
        }
        if (FindApkUtils.isSinaWeiboInstalled(this)) {
            platformKeys.add(5);
            platformIconResIds.add(R.drawable.weibo_login_shareicon);
            platformNames.add(getResources().getString(R.string.sina));
        }
        platformKeys.add(6);
        platformIconResIds.add(R.drawable.share_icon_message);
        platformNames.add(getResources().getString(R.string.captcha));
        platformKeys.add(7);
        platformIconResIds.add(R.drawable.share_icon_mail);
        platformNames.add(getResources().getString(R.string.email));
        platformKeys.add(8);
        platformIconResIds.add(R.drawable.share_copylink_icon);
        platformNames.add(getResources().getString(R.string.copy_link));

        // Zips the three parallel lists into beans by index, giving the adapter and click listener
        // the same order.
        platforms = new ArrayList<>();
        for (int i = 0; i < platformKeys.size(); i++) {
            SharePlatformBean bean = new SharePlatformBean();
            bean.setPlatformKey(platformKeys.get(i));
            bean.setPlatformIconRes(platformIconResIds.get(i));
            bean.setPlatformName(platformNames.get(i));
            platforms.add(bean);
        }
    }

    @Override
    public void finish() {
        // Every close, from the cancel button, a touch on the activity or elsewhere, plays the
        // dialog push-bottom animations right after super.finish.
        super.finish();
        overridePendingTransition(R.anim.dialog_push_bottom_in, R.anim.dialog_push_bottom_out);
    }

    /**
     * 根据requestCode获取对应的SsoHandler
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the authorization result from a platform's SSO screen to the handler registered
        // for requestCode; codes with no registered handler are ignored.
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        setStatusBarTintEnabled(false);
        Window win = this.getWindow();
        // Width fills the screen while height wraps the grid and cancel button.
        win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        platformGrid = (GridView) findViewById(R.id.share_platform_grid_view);
        cancelButton = (Button) findViewById(R.id.cancel_share_button);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActivity.this.finish();
            }
        });

        // All extras are read here, before the service or grid exist; a missing string extra
        // leaves its field null.
        fromCircle = getIntent().getBooleanExtra("isCircleFrom", false);
        topicId = getIntent().getLongExtra("topicId", -1);
        infoId = getIntent().getStringExtra("infoId");
        shareTitle = getIntent().getStringExtra("shareTitle");
        shareContent = getIntent().getStringExtra("shareContent");
        // Empty content falls back to the title, so title "News" with no content shares "News" as
        // the text.
        if (TextUtils.isEmpty(shareContent)) {
            shareContent = shareTitle;
        }
        shareUrl = getIntent().getStringExtra("shareUrl");
        sharePicUrl = getIntent().getStringExtra("sharePic");
        shareType = getIntent().getStringExtra("shareType");
        singleShareTitle = getIntent().getStringExtra("singleShareTitle");
        singleShareContent = getIntent().getStringExtra("singleShareContent");
        // The single* set gets the same fallback independently, so a missing singleShareContent
        // takes singleShareTitle, not shareContent.
        if (TextUtils.isEmpty(singleShareContent)) {
            singleShareContent = singleShareTitle;
        }
        singleShareUrl = getIntent().getStringExtra("singleShareUrl");
        singleSharePicUrl = getIntent().getStringExtra("singleSharePic");
        // The service must exist before registerShareHandlers, which reads its config to set up the Sina
        // handler.
        socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
        // Turns off the SDK's own status toasts, leaving only this screen's not-authed and copy
        // toasts.
        socialService.getConfig().closeToast();

        registerShareHandlers();

        // Must follow registerShareHandlers, since it calls isClientInstalled on wechatHandler and
        // qqSsoHandler, and precede setAdapter, since platforms is null until it runs.
        loadPlatforms();

        platformGrid.setAdapter(new SharePlatformGridAdapter(this, platforms));
        platformGrid.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the same "ShareActivity" tag string that the HttpCircleHelper and HttpInfoHelper
        // calls in sharePlatform receive.
        OkHttpUtils.a().a("ShareActivity");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch event that no child view consumes closes the screen, after which the default
        // handling still runs.
        finish();
        return super.onTouchEvent(event);
    }
}
