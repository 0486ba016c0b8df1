package net.velnetro.lndspd.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.CommodityActivity;
import net.velnetro.lndspd.app.activitys.MainActivity;
import net.velnetro.lndspd.app.activitys.UserLoginActivity;
import net.velnetro.lndspd.app.common.UIDefine;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

/** A product's page: detail, specs, reviews, adding to the cart, and the deep link that opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommodityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void reset() {
        Shop.reset(server);
    }

    /** A list row or a push opens the page with the extra "productid". */
    private static CommodityActivity open(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityActivity.class);
        intent.putExtra("productid", productId);
        return Robolectric.buildActivity(CommodityActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheProductWithItsReviewsAndSwitchesToAnotherSpec() throws Exception {
        CommodityActivity a = open("P1001");
        // name, description, promo price with the sale price struck through, the group-buy badge,
        // the two newest reviews in the preview, and all three on the reviews tab
        Shop.showsAll(a, "有机大米 5kg", "东北产区当季新米", "¥59.00", "¥69.00", "团购", "两袋团购价", "价格再低点就好了", "米很香，煮饭好吃");
        assertEquals(1, Collections.frequency(Shop.texts(a), "米很香，煮饭好吃"));

        CommodityActivity cup = open("P2002");
        Shop.showsAll(cup, "保温杯", "不锈钢内胆，长效保温", "颜色", "白色", "黑色", "此商品暂时没有评价");
        Shop.tap(cup, "黑色");
        // the other colour of the same group is another product: its detail replaces this one
        Shop.showsAll(cup, "不锈钢内胆，长效保温（黑色）");
        assertEquals(cup.getResources().getColor(R.color.foreground_redDF3031),
                ((TextView) Shop.find(cup.getWindow().getDecorView(), "黑色")).getCurrentTextColor());
    }

    @Test
    public void aMemberMarksAReviewUsefulAndTakesTheMarkBack() throws Exception {
        Shop.login(server);
        CommodityActivity a = open("P1001");
        Shop.showsAll(a, "包装结实，送货快");
        android.widget.ListView reviews = Shop.list(a.getWindow().getDecorView(), R.id.fragment_goodsdetails_listview);
        TextView useful = (TextView) Shop.row(reviews, "米很香，煮饭好吃").findViewById(R.id.goods_evaluation_listview_item_haveuse_tv);
        // marked by the member already
        assertEquals("有用 (1)", useful.getText().toString());
        useful.performClick();
        TestServer.idleUntil(() -> "有用 (0)".equals(useful.getText().toString()));
        useful.performClick();
        TestServer.idleUntil(() -> "有用 (1)".equals(useful.getText().toString()));
    }

    @Test
    public void addingToTheCartFliesToTheCartIconAndCountsIt() throws Exception {
        Shop.login(server);
        CommodityActivity a = open("P1001");
        Shop.showsAll(a, "有机大米 5kg");
        TextView badge = (TextView) a.findViewById(R.id.cart_count_textview);
        assertFalse(badge.isShown());

        a.findViewById(R.id.add_to_shopcar_layout).performClick();
        // the badge counts the product once the flying picture has reached the cart icon
        flownTo(badge, "1");
        assertEquals(Collections.singletonMap("P1001", 1), server.getCart(Shop.MEMBER));

        a.findViewById(R.id.add_to_shopcar_layout).performClick();
        flownTo(badge, "2");
        assertEquals(Collections.singletonMap("P1001", 2), server.getCart(Shop.MEMBER));
        // the layer that the picture flew on is gone with it
        assertNull(a.getWindow().getDecorView().findViewById(Integer.MAX_VALUE));
    }

    /** Lets the answer come and the animation run (the clock moves on) until the badge shows the count. */
    private static void flownTo(TextView badge, String count) throws Exception {
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return badge.isShown() && count.equals(badge.getText().toString());
        });
    }

    @Test
    public void aGuestIsSentToLoginInsteadOfAddingToTheCart() throws Exception {
        CommodityActivity a = open("P1001");
        Shop.showsAll(a, "有机大米 5kg");
        a.findViewById(R.id.add_to_shopcar_layout).performClick();
        TestServer.next(UserLoginActivity.class);
        assertEquals("GO_BEFORE_LOGIN", UIDefine.ComeToLoginClass.getLoginRoute());
        assertTrue(server.getCart(Shop.MEMBER).isEmpty());
    }

    @Test
    public void aGoodsLinkOpensTheProductPage() throws Exception {
        // a lndspd link handed to the main screen (from a web page, a push or the splash)
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lndspd://goods/P1003"));
        link.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, link).setup();
        Intent[] started = new Intent[1];
        TestServer.idleUntil(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if ("OpenCommodity".equals(i.getAction())) started[0] = i;
            }
            return started[0] != null;
        });
        assertEquals(CommodityActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(started[0], 0).activityInfo.name);
        CommodityActivity a = Robolectric.buildActivity(CommodityActivity.class, started[0]).setup().get();
        Shop.showsAll(a, "蜂蜜 500g", "天然椴树蜜", "赠品", "买就送蜂蜜勺");
    }
}
