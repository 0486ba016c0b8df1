package net.velnetro.lndspd.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.mm.sdk.openapi.IWXAPI;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.SelectPaymentActivity;
import net.velnetro.lndspd.app.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

/** Paying an order: WeChat pay (when its app is installed) and Alipay, which the server never settles itself. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaymentTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void reset() {
        Shop.reset(server);
    }

    private static SelectPaymentActivity pay(String orderId, double amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPaymentActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("totalAmountPayable", amount);
        return Robolectric.buildActivity(SelectPaymentActivity.class, intent).setup().get();
    }

    /** The WeChat app is on the phone: it answers a pay request through the app's pay-result screen. */
    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A package named com.tencent.mm makes the app treat WeChat as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The WeChat app hands its answer to the app's pay-result screen, which passes it on and closes. */
    private static void weChatAnswers() throws Exception {
        Intent[] started = {null};
        // Waits for the pay-result screen that the WeChat app would start, taking it off the queue
        // of started activities.
        TestServer.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), started[0].getComponent().getClassName());
        // The pay-result screen closes as soon as it has passed the answer on.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, started[0]).setup().get().isFinishing());
    }

    private static boolean orderChangeSent() {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // This broadcast tells other screens that an order changed; it is only sent after a
            // successful payment.
            if ("OrderChangecastReceiver".equals(i.getAction())) return true;
        }
        return false;
    }

    @Test
    public void weChatPayIsCancelledUnlessTheUserPaysAndTheServerNeverMarksTheOrderPaid() throws Exception {
        installWeChat();
        Shop.login(server);
        // 提交订单 opens the payment screen with the new order's id and amount
        SelectPaymentActivity a = pay("O9003", 55.0);
        Shop.showsAll(a, "¥55.00", "支付宝支付", "微信支付");

        a.findViewById(R.id.wechat_pay_layout).performClick();
        // Without a result set for it, WeChat answers that the user cancelled.
        weChatAnswers();
        Shop.toast("支付取消");
        // A cancelled payment keeps the screen open, so the user can try again.
        assertFalse(a.isFinishing());
        assertFalse(orderChangeSent());

        // The next pay request is answered with result 0, which the app shows as 支付成功.
        IWXAPI.setNextPayResult(0);
        a.findViewById(R.id.wechat_pay_layout).performClick();
        weChatAnswers();
        Shop.toast("支付成功");
        assertTrue(a.isFinishing());
        assertTrue(orderChangeSent());
        // the payment provider, not the app, tells the shop about a payment
        assertEquals("WAITTING_PAY", server.getOrder("O9003").get("stateId").getAsString());
    }

    @Test
    public void withoutWeChatOnlyAlipayIsOfferedAndItsSdkAnswersUnpaid() throws Exception {
        Shop.login(server);
        SelectPaymentActivity a = pay("O9003", 55.0);
        Shop.showsAll(a, "¥55.00", "支付宝支付");
        // Without WeChat installed, its option is hidden.
        assertFalse(a.findViewById(R.id.wechat_pay_layout).isShown());

        // the payment SDK itself (no payment app here) answers at once that nothing was paid
        a.findViewById(R.id.alipay_layout).performClick();
        Shop.toast("支付失败");
        assertFalse(a.isFinishing());
        // A failed Alipay answer leaves the order waiting for payment.
        assertEquals("WAITTING_PAY", server.getOrder("O9003").get("stateId").getAsString());
    }

    @Test
    public void anOrderNoLongerWaitingForPaymentCannotBePaid() throws Exception {
        installWeChat();
        Shop.login(server);
        // O9002 is finished; both methods refuse it with the same toast, and its state does not
        // change.
        SelectPaymentActivity a = pay("O9002", 91.8);
        a.findViewById(R.id.wechat_pay_layout).performClick();
        Shop.toast("订单不是待付款状态");
        a.findViewById(R.id.alipay_layout).performClick();
        Shop.toast("订单不是待付款状态");
        assertEquals("FINISHED", server.getOrder("O9002").get("stateId").getAsString());
    }
}
