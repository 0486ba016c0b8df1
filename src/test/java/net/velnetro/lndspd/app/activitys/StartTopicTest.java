/*
 * Checks starting a community topic from two places. From the community tab, a logged-in user with
 * a GPS fix and one gallery photo writes text, is told to pick a circle, picks one in
 * CircleListActivity, adds the photo through PhotoPickerActivity and publishes. The test then
 * checks the fields the server stored and the reloaded list. From CircleActivity the circle is
 * fixed, and publishing asks first for a login, then for text. Screens started for a result are
 * built by hand in forResult, and their results are handed back to the starting screen.
 */
package net.velnetro.lndspd.app.activitys;

import static net.velnetro.lndspd.app.activitys.CircleScreens.shows;
import static net.velnetro.lndspd.app.activitys.CircleScreens.tap;
import static net.velnetro.lndspd.app.activitys.CircleScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.photopicker.PhotoPickerActivity;
import net.velnetro.lndspd.app.utils.LocationHelper;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import stubserver.BackendServer;

/** Starting a topic: from the community tab with a picked circle, a photo and the location; from a circle. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTopicTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void reset() {
        // Clears the static lastLocation, so one test's fix does not reach the next, and resets
        // the server's circle data.
        CircleScreens.logout();
        LocationHelper.lastLocation = null;
        server.resetCircle();
    }

    /**
     * NATIVE graphics makes Bitmap.compress write a real JPEG that ImageIO can read back. The
     * geocoder shadow answers the address lookup.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = StartTopicTest.ShenyangGeocoder.class)
    public void startsATopicWithACircleAPhotoAndTheLocation() throws Exception {
        CircleScreens.login(server, "10001");
        // the device's last fix, which the main screen asks for
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates come back as "41.8 123.4" in the posted topic.
        fix.setLatitude(41.8);
        fix.setLongitude(123.4);
        // Without this permission the app may not read the last known fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        String photo = galleryPhoto();
        MainActivity main = CircleScreens.community();
        main.fragments[3].getView().findViewById(R.id.circle_start_topic_button).performClick();
        StartTopicActivity start = TestServer.next(StartTopicActivity.class);
        // The address line shows once the shadow geocoder has answered.
        shows(start, "发起话题", "沈阳市和平区中华路1号");
        ((EditText) start.findViewById(R.id.activity_start_topic_content)).setText("今晚的综艺谁一起看？");
        // Published with text but no circle: refused with a toast.
        publish(start);
        toast("请选择圈子");

        start.findViewById(R.id.start_topic_quanzi_layout).performClick();
        // The picked circle is stored as groupId 2 in the posted topic.
        forResult(start, CircleListActivity.class, circles -> tap(circles.getWindow().getDecorView(), "综艺迷"));
        shows(start, "综艺迷");

        AdapterView<?> grid = (AdapterView<?>) start.findViewById(R.id.gridView);
        // Tapping the grid's first cell starts the photo picker for a result.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        forResult(start, PhotoPickerActivity.class, picker -> {
            AdapterView<?> photos = (AdapterView<?>) picker.findViewById(R.id.photopicker_grid);
            // Picks the item at position 1; right_textview then confirms the choice.
            photos.performItemClick(null, 1, 1);
            picker.findViewById(R.id.right_textview).performClick();
        });
        // The grid now holds 2 items, and the first is the photo's path.
        TestServer.idleUntil(() -> grid.getAdapter().getCount() == 2 && photo.equals(grid.getAdapter().getItem(0)));

        publish(start);
        toast("发布成功");
        assertTrue(start.isFinishing());
        Map<String, String> topic = CircleScreens.last(server.getCircleTopics());
        assertEquals("今晚的综艺谁一起看？", topic.get("content"));
        assertEquals("2", topic.get("groupId"));
        assertEquals("10001", topic.get("userId"));
        assertTrue(topic.get("imgs"), topic.get("imgs").matches("\\[\\{\"imgurl\":\"(http://127.0.0.1:\\d+/img/topicimg\\d+\\.jpg)\",\"smimgurl\":\"\\1\"}]"));
        // city, formatted_address and cityCode equal the shadow's locality, address line and
        // postal code, followed by the fix's coordinates.
        assertEquals("沈阳市 沈阳市和平区中华路1号 110000 41.8 123.4", topic.get("city") + " " + topic.get("formatted_address") + " "
                + topic.get("cityCode") + " " + topic.get("latitude") + " " + topic.get("longitude"));
        // the community list reloads with the new topic on top
        TestServer.idleUntil(() -> "今晚的综艺谁一起看？".equals(CircleScreens.topics(main).get(0).getContent()));
        assertEquals(1, CircleScreens.topics(main).get(0).getImgs().size());
        // the picture comes back as the photo was
        BufferedImage picture = ImageIO.read(new URL(CircleScreens.topics(main).get(0).getImgs().get(0).getImgurl()));
        // 60x40 is the size galleryPhoto made, so the upload kept the image intact.
        assertEquals("60x40", picture.getWidth() + "x" + picture.getHeight());
    }

    @Test
    public void aTopicStartedInACircleNeedsALoginAndText() throws Exception {
        // The circle id and name are the extras CircleActivity is opened with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class);
        intent.putExtra("circleId", 1L);
        intent.putExtra("circleName", "美食圈");
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class, intent).setup().get();
        // The circle header shows 12 before the post and 13 after it.
        shows(circle, "话题12");
        circle.findViewById(R.id.party_image_view).performClick();
        StartTopicActivity start = TestServer.next(StartTopicActivity.class);
        // the circle is fixed: its name shows, with no arrow to pick another
        shows(start, "美食圈");
        // GONE means the circle cannot be changed here.
        assertEquals(View.GONE, start.findViewById(R.id.select_circle_arrow).getVisibility());
        publish(start);
        // Publishing while logged out opens the login screen.
        TestServer.next(UserLoginActivity.class);

        CircleScreens.login(server, "10001");
        publish(start);
        // Logged in but with no text: refused with a toast.
        toast("请输入内容");
        ((EditText) start.findViewById(R.id.activity_start_topic_content)).setText("红烧肉怎么做才不腻？");
        publish(start);
        toast("发布成功");
        // With no photo the topic's imgs field is the empty list "[]".
        assertEquals("[]", CircleScreens.last(server.getCircleTopics()).get("imgs"));
        // the circle reloads its topics and its header
        shows(circle, "话题13");
        ListView list = ((PullToRefreshListView) circle.findViewById(R.id.circle_topic_listview)).getRefreshableView();
        TestServer.idleUntil(() -> "红烧肉怎么做才不腻？".equals(CircleScreens.contents(list).get(0)));
    }

    // ---- helpers ----

    /** The device's geocoder: every place is on Zhonghua Road in Shenyang. */
    @Implements(Geocoder.class)
    public static class ShenyangGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as available, so the app goes on to call getFromLocation.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("沈阳市");
            address.setPostalCode("110000");
            address.setAddressLine(0, "沈阳市和平区中华路1号");
            return Collections.singletonList(address);
        }
    }

    private static void publish(StartTopicActivity start) {
        // The lookup is scoped to the title bar, so right_textview resolves to that bar's button.
        start.findViewById(R.id.start_topic_title_layout).findViewById(R.id.right_textview).performClick();
    }

    /** Opens the screen the activity started for a result, lets the user act on it, and hands its result back. */
    private static <T extends Activity> void forResult(Activity from, Class<T> cls, Consumer<T> act) throws Exception {
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        TestServer.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Fails early if the screen started is not the expected one.
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, started[0]).setup().get();
        // A condition that holds at once lets pending work run before the action.
        TestServer.idleUntil(() -> true);
        act.accept(screen);
        // Waits until the screen finishes, so its result code and data are set.
        TestServer.idleUntil(screen::isFinishing);
        shadowOf(from).receiveResult(started[0], shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A photo in the device's gallery, which the picker reads through the media store; reading it is allowed. */
    private static String galleryPhoto() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0001.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 60x40 JPEG at quality 90; the test later checks this size after upload.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // Registered under the MediaStore authority. Every query, whatever its uri or selection,
        // returns one row holding the file's path in the DATA column.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{file.getPath()});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // Writes are not used by the picker here: insert returns null, and delete and
                // update report 0 rows.
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // The path returned is the one the photo grid's first item must equal.
        return file.getPath();
    }
}
