/*
 * Walks the interaction tab of MainActivity through one long scenario: the schedule with the
 * programme on air, its interaction and forum links, booking a reminder, the alarm firing, and the
 * notification reopening the app. The default time zone is shifted so that the real clock reads
 * about 10:00 locally, which decides which programme counts as on air. Alarm times are then
 * compared against today's local clock. State persists in statics, preferences and the database,
 * so the @After method drops late answers, clears the login and restores the original zone.
 */
package net.velnetro.lndspd.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;
import java.util.TimeZone;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.CircleActivity;
import net.velnetro.lndspd.app.activitys.MainActivity;
import net.velnetro.lndspd.app.activitys.WebviewActivity;
import net.velnetro.lndspd.app.beans.InteractonProgramDataBaseInfo;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.db.DbUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The interaction tab: today's schedule with the programme on air, its interaction entry and forum, and a reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp-xhdpi")
public class InteractionFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Captured when the test instance is created, before the test changes the default zone, so
     * that logout can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void logout() {
        TestServer.dropLateAnswers();
        BaseApplication.loginInfo = null;
        TimeZone.setDefault(zone);
    }

    /** The device (and the server beside it) in the time zone where it is now about the given minute of the day. */
    private static void zoneWhereItIs(int minuteOfDay) {
        // The current UTC minute of the day, in the range 0 to 1439.
        long utc = System.currentTimeMillis() / 60000 % 1440;
        // The offset in minutes that turns UTC into the wanted minute, first normalised to
        // 0..1439. For example, wanting 600 at UTC 02:30 (minute 150) gives 450, which is
        // GMT+07:30.
        long offset = ((minuteOfDay - utc) % 1440 + 1440) % 1440;
        // Offsets of 12 hours or more are made negative, so the zone stays within -12:00..+11:59.
        // For example, 900 becomes -540, which is GMT-09:00.
        if (offset >= 720) offset -= 1440;
        // Builds a custom zone id such as GMT+07:30 from the sign, the hours and the minutes of
        // the offset.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    private static long today(String time) {
        // Returns the epoch millis of the given clock time on today's date in the current default
        // zone, so it is only meaningful after zoneWhereItIs.
        return LocalDate.now().atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void theScheduleMarksTheProgrammeOnAirAndRemindsOfALaterOne() throws Exception {
        // it is 10:00 where the device is: "生活帮" (08:00-12:00) is on air, shown opened
        zoneWhereItIs(600);
        TestServer.login("10001");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        View screen = main.getWindow().getDecorView();
        main.findViewById(R.id.bottom_interaction_layout).performClick();
        // The schedule is loaded from the server, so the test waits until all these texts appear
        // on the screen.
        TestServer.waitForTexts(screen, "生活帮", "解答市民生活难题。", "晚间新闻", "参与互动");

        // the entry opens the programme's interaction page
        main.findViewById(R.id.program_interactive_button).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The expected page URL is the server's app URL with /app replaced by /h5/page/activity.
        assertEquals(TestServer.start().appUrl().replace("/app", "/h5/page/activity"), page.getStringExtra("url"));

        // its forum icon opens its circle
        View onAir = TestServer.findText(screen, "解答市民生活难题。");
        while (onAir.findViewById(R.id.program_community_imageview) == null) onAir = (View) onAir.getParent();
        onAir.findViewById(R.id.program_community_imageview).performClick();
        Intent forum = shadowOf(app).getNextStartedActivity();
        assertEquals(CircleActivity.class.getName(), app.getPackageManager().resolveActivity(forum, 0).activityInfo.name);
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class, forum).setup().get();
        TestServer.waitForTexts(circle.getWindow().getDecorView(), "美食圈", "话题12");

        // the clock of the evening news books a reminder 5 minutes before it starts
        View row = TestServer.findText(screen, "晚间新闻");
        while (row.findViewById(R.id.program_clock_imageview) == null) row = (View) row.getParent();
        row.findViewById(R.id.program_clock_imageview).performClick();
        assertEquals("晚间新闻已预约，节目开始前5分钟将提醒您", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // 17:55 today is five minutes before the start the toast promises, so the alarm
            // scheduled for that instant is kept and fired below.
            if (a.triggerAtTime == today("17:55")) reminder = a;
        }
        List<InteractonProgramDataBaseInfo> booked = DbUtils.create(app).findAll(InteractonProgramDataBaseInfo.class);
        assertEquals(1, booked.size());
        assertEquals(8, booked.get(0).getAlarmId());

        // at 17:55 the alarm goes off: a notification, and the booking is done with
        reminder.operation.send();
        TestServer.idleUntil(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size() == 1);
        Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("晚间新闻即将开始", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(DbUtils.create(app).findAll(InteractonProgramDataBaseInfo.class).isEmpty());

        // tapping it opens the app on the interaction tab
        note.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
        // Builds a MainActivity from the notification's intent, which must open with the
        // interaction tab's label selected.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        assertTrue(opened.findViewById(R.id.bottom_interaction_textview).isSelected());
    }
}
