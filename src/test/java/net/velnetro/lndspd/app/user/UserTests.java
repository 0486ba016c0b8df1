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
        // The token is the one the server will accept for this user.
        String token = server.openSession(userId);
        UserLoginBean bean = new UserLoginBean();
        bean.setUserId(userId);
        bean.setAuthtoken(token);
        BaseApplication.loginInfo = bean;
        // Cleared so the next screen loads the profile anew rather than reusing an earlier test's.
        BaseApplication.currentUser = null;
        return token;
    }

    /** Opens the personal page and waits until it has loaded the member's profile, as a person sees it before a tap. */
    static net.velnetro.lndspd.app.activitys.PersonalActivity personalPage() throws Exception {
        net.velnetro.lndspd.app.activitys.PersonalActivity personal =
                org.robolectric.Robolectric.buildActivity(net.velnetro.lndspd.app.activitys.PersonalActivity.class).setup().get();
        // the profile comes, then the page asks for it once more
        TestServer.idleUntil(() -> BaseApplication.currentUser != null);
        TestServer.settle();
        return personal;
    }

    /** Ends a test: waits out the app's device registration, drops the other late answers, logs out, closes the screens. */
    static void logOut(Activity anyScreen) throws Exception {
        // Registration counts as done once a non-empty sid is stored under deviceInfo; its late
        // answer would otherwise land in the next test.
        TestServer.idleUntil(() -> !org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("deviceInfo", 0).getString("sid", "").isEmpty());
        TestServer.dropLateAnswers();
        BaseApplication.loginInfo = null;
        BaseApplication.currentUser = null;
        // Null is allowed when no screen was opened; any other screen must be a BaseActivity or
        // the cast throws.
        if (anyScreen != null) {
            ((net.velnetro.lndspd.app.common.BaseActivity) anyScreen).finishAllActivities();
        }
    }

    /** The intent of the screen the app starts next, for a screen of another area the test need not open. */
    static android.content.Intent nextIntent(Class<?> cls) throws Exception {
        // getNextStartedActivity removes the intent it returns, so the lambda keeps the one it saw
        // in this array.
        android.content.Intent[] started = new android.content.Intent[1];
        TestServer.idleUntil(() -> (started[0] = org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        org.junit.Assert.assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static boolean shows(Activity screen, String text) {
        return TestServer.visibleTexts(screen.getWindow().getDecorView()).contains(text);
    }

    /** Waits for a shown dialog holding the text and taps that text. */
    static void tapInDialog(String text) throws Exception {
        click(find(dialogWith(text).getWindow().getDecorView(), text));
    }

    /** Waits for a shown dialog holding the text. */
    static Dialog dialogWith(String text) throws Exception {
        Dialog[] found = new Dialog[1];
        TestServer.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only a dialog still showing counts, so a dismissed one with the same text is
                // passed over.
                if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Clicks the view, or the row of a list that holds it. */
    static void click(View v) {
        // Inside a list the click must go through the AdapterView, since a click on a row's own
        // views does not reach its item listener.
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                // The position is asked for the row that is the list's direct child, not for the
                // inner view.
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        v.performClick();
    }

    /** Taps the shown view that carries the text. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + TestServer.visibleTexts(root));
        }
        click(v);
    }

    private static View find(View view, String text) {
        // A hidden view hides its whole subtree; isShown also checks the ancestors.
        if (!view.isShown()) {
            return null;
        }
        // The whole text must match; the first match in depth-first order wins.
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
