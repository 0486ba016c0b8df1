/*
 * Robolectric tests of the member's card screens, run against a stub backend that starts once per
 * class. Before each test the member is logged in and the card screen is built; after each test
 * the current user and login are cleared and the mall state is reset. Each test taps through a
 * screen and takes the next one it starts with TestServer.next, so steps run in the order a user
 * would follow them. One test covers the coupon pages by state and a coupon's products, one adding
 * a coupon by code, and one a gift ticket's detail and its use page.
 */
package net.velnetro.lndspd.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.AddCouponActivity;
import net.velnetro.lndspd.app.activitys.CouponCanUseCommodity;
import net.velnetro.lndspd.app.activitys.MyCouponActivity;
import net.velnetro.lndspd.app.activitys.TicketDetailActivity;
import net.velnetro.lndspd.app.activitys.WebviewActivity;
import net.velnetro.lndspd.app.beans.UserBean;
import net.velnetro.lndspd.app.common.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

/** My cards: gift tickets and coupons by state, a coupon's products, adding a coupon by its code, a ticket's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CouponTest {

    /**
     * Shared by all tests of the class, so any coupon state a test changes must be undone by the
     * reset after it.
     */
    private static BackendServer server;
    private MyCouponActivity cards;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    /** 我的优惠券 in the personal screen. */
    @Before
    public void open() {
        // The login is set before the activity is built, so the screen's first requests already
        // find loginInfo filled in.
        Shop.login(server);
        cards = Robolectric.buildActivity(MyCouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class)).setup().get();
    }

    @After
    public void reset() {
        // Only the ticket test sets currentUser; clearing this static here keeps it from reaching
        // later tests.
        BaseApplication.currentUser = null;
        Shop.reset(server);
    }

    @Test
    public void couponsAreListedByStateAndAListedProductsCouponShowsItsProducts() throws Exception {
        Shop.showsAll(cards, "我的卡券", "礼品券", "优惠券", "未使用", "已过期", "已使用");
        cards.findViewById(R.id.coupon_tv).performClick();
        // unused, expired and used coupons, each on its own page
        Shop.showsAll(cards, "满99元可用", "全场适用", "家居专享", "查看适用商品", "春季满减", "新人礼券", "1111222233334444", "2099-12-31");
        Shop.tap(cards, "已过期");
        // The expired coupons sit on page 1 of the pager, after unused (0) and before used (2).
        // The pager is found from the root of the shown coupon's view.
        assertEquals(1, ((android.support.v4.view.ViewPager) Shop.find(cards.getWindow().getDecorView(), "春季满减")
                .getRootView().findViewById(R.id.viewpager)).getCurrentItem());

        // tapRow fires the list's item click with the row's real position and id, as a finger
        // would; a plain tap would not.
        Shop.tapRow(listOf("家居专享"), "家居专享");
        CouponCanUseCommodity products = TestServer.next(CouponCanUseCommodity.class);
        Shop.showsAll(products, "电热水壶", "保温杯", "¥99.00", "¥69.00");
    }

    /**
     * Climbs parents from the shown text until it reaches a ListView, so the text must sit inside
     * a list row.
     */
    private android.widget.ListView listOf(String text) {
        android.view.View v = Shop.find(cards.getWindow().getDecorView(), text);
        while (!(v instanceof android.widget.ListView)) v = (android.view.View) v.getParent();
        return (android.widget.ListView) v;
    }

    @Test
    public void aCouponCodeIsAddedOnceAndOnlyIfItExists() throws Exception {
        Shop.tap(cards, "添加");
        AddCouponActivity add = TestServer.next(AddCouponActivity.class);
        EditText code = (EditText) add.findViewById(R.id.addcoupon_et);
        // No coupon has this code, so the server answers with the not-found toast and nothing is
        // added.
        code.setText("8888777766660000");
        Shop.tap(add, "确定");
        Shop.toast("优惠券码不存在");

        code.setText("8888777766665555");
        // typed in groups of four
        assertEquals("8888 7777 6666 5555", code.getText().toString());
        Shop.tap(add, "确定");
        Shop.toast("添加成功");
        assertTrue(add.isFinishing());
        // The server stores a coupon's state as holder and state: member 10001, unused.
        assertEquals("10001:unused", server.getCouponState("CP5"));

        // The same code added a second time is refused, even from a fresh add screen.
        Shop.tap(cards, "添加");
        AddCouponActivity again = TestServer.next(AddCouponActivity.class);
        ((EditText) again.findViewById(R.id.addcoupon_et)).setText("8888777766665555");
        Shop.tap(again, "确定");
        Shop.toast("您已领取过该优惠券");
    }

    @Test
    public void anUnusedGiftTicketShowsItsDetailAndOpensItsPageToUse() throws Exception {
        // The id matches Shop.MEMBER, since the ticket screens read currentUser rather than
        // loginInfo.
        UserBean me = new UserBean();
        me.setId(10001);
        BaseApplication.currentUser = me;
        Shop.showsAll(cards, "电影兑换券", "城市影院", "咖啡券", "洗车券");
        Shop.tap(cards, "查看详情");
        TicketDetailActivity ticket = TestServer.next(TicketDetailActivity.class);
        // the exchange code in groups of four, and the validity
        Shop.showsAll(ticket, "电影兑换券", "城市影院", "ABCD  1234  5678", "每张限兑换一张2D电影票");
        Shop.tap(ticket, "使用");
        WebviewActivity page = TestServer.next(WebviewActivity.class);
        // The expected URL comes from the server's app URL with "/app" swapped for the H5 activity
        // path, so "base/app" becomes "base/h5/page/activity".
        assertEquals(server.appUrl().replace("/app", "/h5/page/activity"), page.getIntent().getStringExtra("url"));
        assertTrue(ticket.isFinishing());
    }
}
