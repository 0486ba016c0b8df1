package net.velnetro.lndspd.app.user;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.beans.UserLoginBean;
import net.velnetro.lndspd.app.common.BaseApplication;

import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** What the user area's tests share: a logged-in user, typing, tapping a text, the shown dialog. */
final class UserTests {

    private UserTests() {
    }

    /** Logs the user in as the app does after a login: a server session and BaseApplication.loginInfo. */
    static String logIn(BackendServer server, String userId) {
        String token = server.openSession(userId);
        UserLoginBean bean = new UserLoginBean();
        bean.setUserId(userId);
        bean.setAuthtoken(token);
        BaseApplication.loginInfo = bean;
        return token;
    }

    static void logOut(Activity anyScreen) {
        BaseApplication.loginInfo = null;
        BaseApplication.currentUser = null;
        if (anyScreen != null) {
            ((net.velnetro.lndspd.app.common.BaseActivity) anyScreen).finishAllActivities();
        }
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static boolean shows(Activity screen, String text) {
        return TestServer.visibleTexts(screen.getWindow().getDecorView()).contains(text);
    }

    /** Waits for a shown dialog holding the text and taps that text. */
    static void tapInDialog(String text) throws Exception {
        View[] found = new View[1];
        TestServer.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && (found[0] = find(d.getWindow().getDecorView(), text)) != null) {
                    return true;
                }
            }
            return false;
        });
        found[0].performClick();
    }

    /** Taps the shown view that carries the text. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + TestServer.visibleTexts(root));
        }
        v.performClick();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
