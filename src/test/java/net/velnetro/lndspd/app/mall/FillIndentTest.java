/*
 * Tests FillIndentActivity, the order form reached from the cart, against the shared
 * BackendServer. Before each test a member logs in and the cart gets one P1001 and two P2002, and
 * Shop.reset clears that state afterwards. Each chooser screen the form opens is handled in a
 * lambda passed to Shop.forResult, and the form is then checked for the choice. Submitting is
 * verified by the order stored on the server and by the extras of the payment screen it opens.
 */
package net.velnetro.lndspd.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.FillIndentActivity;
import net.velnetro.lndspd.app.activitys.InvoiceInfoActivity;
import net.velnetro.lndspd.app.activitys.MemberAddressManageActivity;
import net.velnetro.lndspd.app.activitys.SelectCouponActivity;
import net.velnetro.lndspd.app.activitys.SelectPaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** Filling in an order from the cart: address, invoice, coupon, and submitting it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FillIndentTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void fillCart() throws Exception {
        Shop.login(server);
        Shop.addToCart("P1001", 1);
        Shop.addToCart("P2002", 2);
    }

    @After
    public void reset() {
        Shop.reset(server);
    }

    /** 去结算 in the cart opens the form for the cart's selected lines. */
    private static FillIndentActivity form() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillIndentActivity.class);
        // false takes the cart path rather than the buy-now path.
        intent.putExtra("isFromBuyNow", false);
        return Robolectric.buildActivity(FillIndentActivity.class, intent).setup().get();
    }

    @Test
    public void anOrderGetsTheChosenAddressInvoiceAndCouponAndGoesToPayment() throws Exception {
        FillIndentActivity form = form();
        // the default address, the lines, goods 197.00 with free delivery
        Shop.showsAll(form, "小明", "13800000001", "辽宁省沈阳市和平区南京街1号", "有机大米 5kg", "保温杯", "¥197.00");

        form.findViewById(R.id.user_account_info_layout).performClick();
        Shop.forResult(form, MemberAddressManageActivity.class, book -> {
            Shop.showsAll(book, "联系人：小明妈妈", "默认地址", "设为默认");
            // Picking the address that is not the default brings it back to the form.
            Shop.tapRow(Shop.list(book.getWindow().getDecorView(), R.id.useraddress_Manader_listview), "联系人：小明妈妈");
        });
        Shop.showsAll(form, "小明妈妈", "13900000009", "辽宁省大连市中山区人民路8号");

        form.findViewById(R.id.select_invoice_layout).performClick();
        Shop.forResult(form, InvoiceInfoActivity.class, invoice -> {
            invoice.findViewById(R.id.is_need_invoice_imageview).performClick();
            invoice.findViewById(R.id.company_invoice_imageview).performClick();
            ((EditText) invoice.findViewById(R.id.personal_or_company_name_edittext)).setText("甲&乙公司");
            Shop.showsAll(invoice, "明细");
            invoice.findViewById(R.id.invoice_info_layout).performClick();
            // One round of idling lets the content dialog open before it is read.
            TestServer.idleUntil(() -> true);
            Shop.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview), "办公用品");
            Shop.showsAll(invoice, "办公用品");
            Shop.tap(invoice, "保存");
        });
        Shop.showsAll(form, "甲&乙公司", "办公用品");

        form.findViewById(R.id.select_coupon_layout).performClick();
        Shop.forResult(form, SelectCouponActivity.class, coupons -> {
            // the coupons of the member that this order may use: over 99 yuan, and the cups' one
            Shop.showsAll(coupons, "满99元可用", "家居专享");
            // A coupon the member holds but this order cannot use is left out.
            assertFalse(Shop.texts(coupons).contains("春季满减"));
            Shop.tapRow(Shop.list(coupons.getWindow().getDecorView(), R.id.can_use_coupon_lisview), "家居专享");
        });
        // 20 yuan off the cups
        Shop.showsAll(form, "家居专享", "¥177.00");

        Shop.tap(form, "提交订单");
        SelectPaymentActivity pay = TestServer.next(SelectPaymentActivity.class);
        Shop.showsAll(pay, "订单支付");
        List<JsonObject> orders = server.getOrders(Shop.MEMBER);
        // The newest order is the last one in the member's list.
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals(order.get("orderId").getAsString(), pay.getIntent().getStringExtra("orderId"));
        assertEquals(177.0, pay.getIntent().getDoubleExtra("totalAmountPayable", 0), 0.001);
        assertEquals("WAITTING_PAY", order.get("stateId").getAsString());
        assertEquals("小明妈妈", order.getAsJsonObject("orderAddress").get("receiver").getAsString());
        assertEquals("甲&乙公司", order.getAsJsonObject("orderInvoice").get("invoiceTitle").getAsString());
        assertEquals("办公用品", order.getAsJsonObject("orderInvoice").get("invoiceContentName").getAsString());
        assertEquals(20.0, order.get("totalPromotionAmount").getAsDouble(), 0.001);
        // The chosen coupon CP2 is marked used, against member 10001.
        assertEquals("10001:used", server.getCouponState("CP2"));
        // the ordered lines left the cart
        assertTrue(server.getCart(Shop.MEMBER).isEmpty());
        assertTrue(form.isFinishing());
    }

    @Test
    public void aMemberWithoutAddressOrCouponsIsAskedForAnAddressBeforeSubmitting() throws Exception {
        // Member 10002 with a fresh session; the form shows only the item added next, so it works
        // on this member's own cart.
        Shop.login("10002", server.openSession("10002"));
        Shop.addToCart("P1003", 1);
        FillIndentActivity form = form();
        // goods 45.00 plus 10.00 delivery below 99 yuan
        Shop.showsAll(form, "蜂蜜 500g", "¥45.00", "¥10.00", "¥55.00", "无可用优惠券");
        assertTrue(form.findViewById(R.id.click_to_select_consignee).isShown());
        Shop.tap(form, "提交订单");
        Shop.toast("请选择收货地址");
        // Submitting without an address creates no order and keeps the form open.
        assertTrue(server.getOrders("10002").isEmpty());
        assertFalse(form.isFinishing());
    }
}
