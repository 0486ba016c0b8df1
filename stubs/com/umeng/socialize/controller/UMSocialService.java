/* Stand-in for the old Umeng social SDK, which no package registry serves: only the members this app calls. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * A share to a platform (WeChat, QQ, Weibo) whose app is installed goes to that app as ACTION_SEND
 * with the title, text and link; it fails when the app is not installed. A login is cancelled
 * unless a test has set its result with {@link #setTestAuthResult}. SMS and email hand the share
 * content on to Android's intents. Listeners hear onStart at once and the outcome later on the
 * main thread.
 */
public class UMSocialService {
    public static final int STATUS_OK = 200;
    public static final int STATUS_FAILED = 40000;

    private static final Map<SHARE_MEDIA, Bundle> testAuth = new HashMap<>();
    private static final Map<SHARE_MEDIA, Map<String, Object>> testInfo = new HashMap<>();

    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity = new SocializeEntity();
    private BaseShareContent shareContent;

    /** Test hook: the next logins to this platform succeed with this auth bundle and user info. */
    public static synchronized void setTestAuthResult(SHARE_MEDIA media, Bundle auth, Map<String, Object> info) {
        testAuth.put(media, auth);
        testInfo.put(media, info);
    }

    /** Test hook: logins are cancelled again. */
    public static synchronized void clearTestAuthResults() {
        testAuth.clear();
        testInfo.clear();
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
        shareContent = content;
    }

    public void postShare(Context context, final SHARE_MEDIA media, final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        final int status = shareByIntent(context, media) ? STATUS_OK : STATUS_FAILED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(media, status, entity);
            }
        });
    }

    private boolean shareByIntent(Context context, SHARE_MEDIA media) {
        String text = shareContent == null ? "" : shareContent.getShareContent();
        Intent intent;
        if (media == SHARE_MEDIA.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", text);
        } else if (media == SHARE_MEDIA.EMAIL) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, shareContent == null ? "" : shareContent.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, text);
        } else {
            String app = media == SHARE_MEDIA.SINA ? "com.sina.weibo"
                    : media == SHARE_MEDIA.QQ || media == SHARE_MEDIA.QZONE ? "com.tencent.mobileqq" : "com.tencent.mm";
            if (shareContent == null || !UMSsoHandler.isInstalled(context, app)) {
                return false;
            }
            String link = shareContent.getTargetUrl() == null ? "" : shareContent.getTargetUrl();
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app);
            intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, text == null || text.contains(link) ? text : text + "  " + link);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA media, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(media);
        final Bundle auth;
        synchronized (UMSocialService.class) {
            auth = testAuth.get(media);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (auth != null) {
                    listener.onComplete(auth, media);
                } else {
                    listener.onCancel(media);
                }
            }
        });
    }

    /**
     * Without a test result, the listener gets STATUS_FAILED and a null map. The real SDK asks the
     * platform for the user's profile instead.
     */
    public void getPlatformInfo(Context context, SHARE_MEDIA media, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        final Map<String, Object> info;
        synchronized (UMSocialService.class) {
            info = testInfo.get(media);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(info != null ? STATUS_OK : STATUS_FAILED, info);
            }
        });
    }

    /**
     * No authorization is kept here, so nothing is removed and the outcome is always STATUS_OK.
     * The real SDK deletes the platform's saved authorization.
     */
    public void deleteOauth(Context context, SHARE_MEDIA media, final SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(STATUS_OK, entity);
            }
        });
    }
}
