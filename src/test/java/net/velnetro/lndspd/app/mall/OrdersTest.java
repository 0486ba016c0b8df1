/*
 * Robolectric tests for the member's order screens, run against a BackendServer started once for
 * the class. Each test logs in with Shop.login first and calls Shop.reset when it ends. Screens
 * are built directly from intents carrying the extras the app uses, and actions are confirmed
 * through Shop helpers. Each outcome is checked both on screen and in the server's stored state.
 * Orders are shown by their number but read from the server by id, as with 202406059001 and O9001.
 */
package net.velnetro.lndspd.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.AllOrderViewPagerActivity;
import net.velnetro.lndspd.app.activitys.LogisticsMessageActivity;
import net.velnetro.lndspd.app.activitys.OrderDetailsActivity;
import net.velnetro.lndspd.app.activitys.OrderListActivity;
import net.velnetro.lndspd.app.activitys.SelectPaymentActivity;
import net.velnetro.lndspd.app.common.APIContacts;
import net.velnetro.lndspd.app.fragments.AllOrderFragment;
import net.velnetro.lndspd.app.fragments.WaitReceiveOrderFragment;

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

/**
 * The member's orders (seeded: 202406079003 waiting for payment, 202406059001 sent, 202406019002
 * finished): the lists by state, cancelling, refunding, confirming receipt, the detail and logistics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrdersTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void login() {
        Shop.login(server);
    }

    @After
    public void reset() {
        Shop.reset(server);
    }

    /**
     * Reads the order's stateId from the server, for example FINISHED after receipt is confirmed.
     */
    private static String state(String orderId) {
        return server.getOrder(orderId).get("stateId").getAsString();
    }

    @Test
    public void theTabsListOrdersByStateAndConfirmingReceiptMovesAnOrderOn() throws Exception {
        // 全部订单 in the personal screen
        AllOrderViewPagerActivity a = Robolectric.buildActivity(AllOrderViewPagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllOrderViewPagerActivity.class)).setup().get();
        Shop.showsAll(a, "全部", "待付款", "待收货", "202406079003", "202406059001");
        ListView all = pageList(a, AllOrderFragment.class);
        // All three seeded orders appear on the 全部 page.
        assertEquals(3, rows(all));

        a.findViewById(R.id.myorder_unreceve_tv).performClick();
        TestServer.idleUntil(() -> true);
        // The 待收货 tab is pager page index 2.
        assertEquals(2, ((android.support.v4.view.ViewPager) a.findViewById(R.id.my_order_viewpager)).getCurrentItem());
        ListView sent = pageList(a, WaitReceiveOrderFragment.class);
        // the 全部 page already shows the sent order's texts: wait for this page's own answer
        TestServer.idleUntil(() -> rows(sent) == 1);
        Shop.showsAll(a, "202406059001", "确认收货", "申请退款", "查看物流");

        // Confirming receipt in the row and then accepting the dialog should finish the order on
        // the server.
        Shop.row(sent, "202406059001").findViewById(R.id.takeover_ok).performClick();
        Shop.confirm();
        Shop.toast("确认收货成功");
        assertEquals("FINISHED", state("O9001"));
        // every tab reloads: the order left 待收货, and 全部 shows it finished
        TestServer.idleUntil(() -> rows(sent) == 0);
        a.findViewById(R.id.myorder_all_tv).performClick();
        TestServer.idleUntil(() -> !Shop.texts(a).contains("确认收货"));
    }

    @Test
    public void aReplyWhoseRowsAreNoListLeavesTheOrdersShown() throws Exception {
        AllOrderViewPagerActivity a = Robolectric.buildActivity(AllOrderViewPagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllOrderViewPagerActivity.class)).setup().get();
        Shop.showsAll(a, "202406079003", "202406059001");
        ListView all = pageList(a, AllOrderFragment.class);
        // a shop that answers with its empty list written as an object
        HttpServer shop = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        shop.createContext("/", x -> {
            byte[] body = "{\"success\":\"true\",\"total\":0,\"rows\":{}}".getBytes("UTF-8");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        shop.start();
        String mall = APIContacts.mallApiUrl;
        // Points mall requests at the local server. The finally block puts the old URL back and
        // stops the server even when an assertion fails, so later tests use the usual backend.
        APIContacts.mallApiUrl = "http://127.0.0.1:" + shop.getAddress().getPort();
        try {
            // an order changed elsewhere: every order list reloads
            a.sendBroadcast(new Intent("OrderChangecastReceiver"));
            TestServer.settle();
            // Still three rows, because the unexpected reply does not clear the orders already
            // shown.
            assertEquals(3, rows(all));
        } finally {
            APIContacts.mallApiUrl = mall;
            shop.stop(0);
        }
    }

    private static int rows(ListView l) {
        // The adapter's count includes header and footer views, so they are taken off: three
        // orders with one footer give 4 - 0 - 1 = 3.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** The list of the pager's page shown by this fragment. */
    private static ListView pageList(AllOrderViewPagerActivity a, Class<?> page) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return Shop.list(f.getView(), R.id.myorder_listview);
        }
        // Reached only when no fragment of that class exists in the manager.
        throw new AssertionError("no page " + page);
    }

    /** 待支付 / 待收货 in the personal screen open one list with "addStyle". */
    private static OrderListActivity list(String style) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        intent.putExtra("addStyle", style);
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
    }

    @Test
    public void anUnpaidOrderIsCancelledAndASentOneRefunded() throws Exception {
        OrderListActivity unpaid = list("unpay");
        Shop.showsAll(unpaid, "202406079003", "立即付款", "取消订单", "¥55.00");
        Shop.tap(unpaid, "取消订单");
        Shop.confirm();
        // Cancelling is checked on the server first, then on screen, where the order must leave
        // the unpaid list.
        TestServer.idleUntil(() -> "CANCELED".equals(state("O9003")));
        TestServer.idleUntil(() -> !Shop.texts(unpaid).contains("202406079003"));

        OrderListActivity sent = list("untakeover");
        Shop.showsAll(sent, "202406059001");
        Shop.tap(sent, "申请退款");
        Shop.confirm();
        // Refunding moves the sent order to REFUNDED and out of the 待收货 list.
        Shop.toast("申请退款成功");
        assertEquals("REFUNDED", state("O9001"));
        TestServer.idleUntil(() -> !Shop.texts(sent).contains("202406059001"));
    }

    @Test
    public void theDetailShowsTheOrderItsLogisticsAndItsActions() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        intent.putExtra("orderid", "O9001");
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        Shop.showsAll(detail, "202406059001", "待收货", "小明", "13800000001", "电热水壶", "¥99.00", "确认收货", "申请退款", "查看物流");
        // A sent order has no pay button; it shows only for the unpaid order below.
        assertFalse(detail.findViewById(R.id.paynow_money).isShown());

        detail.findViewById(R.id.see_logistics).performClick();
        LogisticsMessageActivity logistics = TestServer.next(LogisticsMessageActivity.class);
        Shop.showsAll(logistics, "快递公司：顺丰速运", "运单号：SF1000000001", "2024-06-06 08:30:00\n到达沈阳转运中心");

        Intent unpaid = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        unpaid.putExtra("orderid", "O9003");
        OrderDetailsActivity toPay = Robolectric.buildActivity(OrderDetailsActivity.class, unpaid).setup().get();
        Shop.showsAll(toPay, "202406079003", "小明妈妈", "蜂蜜 500g", "蜂蜜勺*1", "立即付款", "取消订单");
        toPay.findViewById(R.id.paynow_money).performClick();
        SelectPaymentActivity pay = TestServer.next(SelectPaymentActivity.class);
        assertEquals("O9003", pay.getIntent().getStringExtra("orderId"));
        // The amount to pay arrives as a double extra, 55.0, matching the ¥55.00 shown, with 0.001
        // allowed for rounding.
        assertEquals(55.0, pay.getIntent().getDoubleExtra("totalAmountPayable", 0), 0.001);

        toPay.findViewById(R.id.canner_order).performClick();
        Shop.confirm();
        // Cancelling from the detail finishes the screen once it is done.
        TestServer.idleUntil(toPay::isFinishing);
        assertEquals("CANCELED", state("O9003"));
    }
}
