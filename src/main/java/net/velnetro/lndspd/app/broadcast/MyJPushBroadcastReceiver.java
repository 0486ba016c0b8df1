/*
 * Handles JPush broadcasts, and acts only when the user taps a notification. On a tap it first
 * restores the session: it reads the device sid and the saved login JSON from SharedPreferences
 * into BaseApplication's static fields, and starts device registration if no sid is stored. It
 * then parses the push extras JSON and opens MainActivity with three extras, "messagetype",
 * "infotype" and "infovalue", which tell it where to go.
 */
package net.velnetro.lndspd.app.broadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import net.velnetro.lndspd.app.activitys.MainActivity;
import net.velnetro.lndspd.app.beans.JPushBean;
import net.velnetro.lndspd.app.beans.MallJPushBean;
import net.velnetro.lndspd.app.beans.UserLoginBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpApplicationHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;

/**
 * 极光推送广播接收类
 */
public class MyJPushBroadcastReceiver extends BroadcastReceiver {
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (nm == null) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();

        // The registration, custom-message and notification-received actions do nothing here; only
        // the opened action below does any work.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // nothing to do
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
                .getAction())) {
            // nothing to do
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // nothing to do
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
                .getAction())) {

            // 判断sid是否为空
            BaseApplication.sid = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE).getString("sid", "");
            // A missing key reads as "", so this branch runs whenever the device has no stored
            // sid. The request sends the screen size as width*height, for example 1080 and 1920
            // become "1080*1920".
            if (TextUtils.isEmpty(BaseApplication.sid)) {
                // 执行设备注册
                HttpApplicationHelper.getInstance().registerDevice("MyJPushBroadcastReceiver", context, Constants.deviceId,
                        Build.MODEL, Constants.screenWidth + "*" + Constants.screenHeight,
                        "android", Build.VERSION.RELEASE);
            }

            // 判断登录信息是否为空
            SharedPreferences userLoginInfoPref = context.getSharedPreferences(
                    "userLoginInfo", android.content.Context.MODE_PRIVATE);
            try {
                String loginInfoJson = userLoginInfoPref.getString("loginInfo", "");
                // Login info is restored only when a stored JSON string exists; otherwise
                // BaseApplication.loginInfo keeps its current value. userType is stored as a
                // separate int (default 0) and copied onto the parsed bean.
                if (!TextUtils.isEmpty(loginInfoJson)) {
                    BaseApplication.loginInfo = (UserLoginBean) JSONConvertHelper
                            .parseJson(userLoginInfoPref.getString("loginInfo", ""), UserLoginBean.class);
                    BaseApplication.loginInfo.setUserType(userLoginInfoPref.getInt("userType", 0));
                }
            } catch (JSONConvertException e) {
                // A bad login JSON is only logged, and the notification routing below still runs.
                e.printStackTrace();
            }

            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // 根据极光推送传递过来json的不同判断跳转页面
            try {
                // 新闻消息跳转
                if (extras.contains("infotype")) {

                    JPushBean jPushBean = JSONConvertHelper.parseJson(extras, JPushBean.class);
                    // News needs both a type and a value, while the mall branch below checks only
                    // the type, so a mall launch may carry an empty infovalue.
                    if (!TextUtils.isEmpty(jPushBean.getInfoType()) && !TextUtils.isEmpty(jPushBean.getInfoValue())) {
                        Intent i = new Intent(context, MainActivity.class);
                        // NEW_TASK is needed because a receiver context has no activity task.
                        // SINGLE_TOP reuses a MainActivity already on top instead of stacking a
                        // second one.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        i.putExtra("messagetype", "news");
                        i.putExtra("infotype", jPushBean.getInfoType());
                        i.putExtra("infovalue", jPushBean.getInfoValue());

                        context.startActivity(i);
                    }
                } else {
                    // 商城消息跳转
                    MallJPushBean mallJPushBean = JSONConvertHelper.parseJson(extras, MallJPushBean.class);
                    if (!TextUtils.isEmpty(mallJPushBean.getInfoType())) {
                        Intent i = new Intent(context, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        i.putExtra("messagetype", "mall");
                        i.putExtra("infotype", mallJPushBean.getInfoType());
                        i.putExtra("infovalue", mallJPushBean.getInfoValue());

                        context.startActivity(i);
                    }
                }
            } catch (JSONConvertException e) {
                // If the extras JSON cannot be converted, no activity is started.
                e.printStackTrace();
            }
        }
    }
}
