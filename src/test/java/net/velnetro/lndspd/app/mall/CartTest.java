/*
 * Tests CartActivity against the shared server through the Shop helpers. Before each test the
 * member logs in, two products are added to the server cart, and the cart screen is built and
 * waited on until its lines, total and count show; after each test, Shop.reset clears the server
 * state. The totals follow from the unit prices: one rice at 59.00 and two cups at 69.00 give
 * 197.00 for 3 items. CartHelper.cartCount is a static count that follows the cart and is checked
 * beside the screen.
 */
package net.velnetro.lndspd.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.Map;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.CartActivity;
import net.velnetro.lndspd.app.activitys.FillIndentActivity;
import net.velnetro.lndspd.app.activitys.MainActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.utils.CartHelper;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

/** The cart: its lines and totals, changing counts, selecting, deleting, and going to settle. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartTest {

    private static BackendServer server;
    private CartActivity cart;
    private ListView list;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    /** The member has rice (59.00) once and two cups (69.00) in the cart; the cart icon opens the cart. */
    @Before
    public void openCart() throws Exception {
        Shop.login(server);
        Shop.addToCart("P1001", 1);
        Shop.addToCart("P2002", 2);
        cart = Robolectric.buildActivity(CartActivity.class, new Intent(RuntimeEnvironment.getApplication(), CartActivity.class)).setup().get();
        // The cart's rows live in the ListView inside the pull-to-refresh wrapper.
        list = ((PullToRefreshListView) cart.findViewById(R.id.cart_scrollview)).getRefreshableView();
        Shop.showsAll(cart, "购物车", "有机大米 5kg", "保温杯", "¥197.00", "(3)", "清空");
    }

    @After
    public void reset() {
        Shop.reset(server);
    }

    @Test
    public void changingCountsSelectionAndDeletingUpdateTheCartAndItsTotals() throws Exception {
        assertEquals(3, CartHelper.cartCount);
        Shop.row(list, "有机大米 5kg").findViewById(R.id.add_count_textview).performClick();
        // One more rice gives 2×59 + 2×69 = 256.00 for 4 items, and both the server cart and the
        // static count follow.
        Shop.showsAll(cart, "¥256.00", "(4)");
        assertEquals(2, (int) server.getCart(Shop.MEMBER).get("P1001"));
        assertEquals(4, CartHelper.cartCount);

        // the cups are left out of the order: the totals count the selected lines only
        View cups = Shop.row(list, "保温杯");
        cups.findViewById(R.id.cart_select_imageview).performClick();
        // With the cups unselected, only 2×59 = 118.00 for 2 items counts, and the select-all tick
        // clears because not every line is selected.
        Shop.showsAll(cart, "¥118.00", "(2)");
        assertFalse(Shop.row(list, "保温杯").findViewById(R.id.cart_select_imageview).isSelected());
        assertFalse(cart.findViewById(R.id.cart_select_all_imageview).isSelected());

        Shop.row(list, "有机大米 5kg").findViewById(R.id.subtract_count_textview).performClick();
        // One rice less leaves 59.00 for 1 item.
        Shop.showsAll(cart, "¥59.00", "(1)");

        Shop.row(list, "有机大米 5kg").findViewById(R.id.delete_cart_item_layout).performClick();
        Shop.confirm();
        TestServer.idleUntil(() -> !Shop.texts(cart).contains("有机大米 5kg"));
        Map<String, Integer> left = new LinkedHashMap<>();
        left.put("P2002", 2);
        assertEquals(left, server.getCart(Shop.MEMBER));
        // The remaining cups are still unselected, so the totals drop to zero.
        Shop.showsAll(cart, "¥0.00", "(0)");

        // nothing selected: settling is refused; the header tick selects all again
        cart.findViewById(R.id.go_settle_layout).performClick();
        Shop.toast("您还没有选择商品");
        cart.findViewById(R.id.cart_select_all_imageview).performClick();
        // Selecting all counts the two cups again: 2×69 = 138.00.
        Shop.showsAll(cart, "¥138.00", "(2)");
        assertTrue(cart.findViewById(R.id.cart_select_all_imageview).isSelected());
    }

    @Test
    public void settlingOpensTheOrderFormAndClearingEmptiesTheCart() throws Exception {
        cart.findViewById(R.id.go_settle_layout).performClick();
        // Settling with every line selected opens the order form, which lists both products.
        FillIndentActivity form = TestServer.next(FillIndentActivity.class);
        Shop.showsAll(form, "有机大米 5kg", "保温杯");

        // After the order form opens, the cart is cleared on the cart screen. Confirming leaves
        // the empty-cart link, an empty server cart and a hidden bottom bar.
        Shop.tap(cart, "清空");
        Shop.confirm();
        Shop.showsAll(cart, "去逛逛");
        assertTrue(server.getCart(Shop.MEMBER).isEmpty());
        assertFalse(cart.findViewById(R.id.cart_bottom_layout).isShown());
    }

    @Test
    public void goShoppingOnTheEmptyCartBringsBackTheMainScreenOnTheShopTab() throws Exception {
        Shop.tap(cart, "清空");
        Shop.confirm();
        Shop.showsAll(cart, "去逛逛");
        // the main screen, stopped under the empty cart
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().pause().stop();
        // A cart built after clearing opens directly in the empty state.
        CartActivity emptied = Robolectric.buildActivity(CartActivity.class, new Intent(RuntimeEnvironment.getApplication(), CartActivity.class)).setup().get();
        Shop.showsAll(emptied, "去逛逛");
        Shop.tap(emptied, "去逛逛");
        assertTrue(emptied.isFinishing());
        assertFalse(main.get().fragments[4].isHidden());
        assertTrue(main.get().fragments[0].isHidden());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsLogsTheMemberOut() throws Exception {
        // the main screen is open under the cart, and the session has ended on the server
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // Logs the member in with a session the server treats as ended, so the cart's requests are
        // refused.
        Shop.login(Shop.MEMBER, "ended");
        Robolectric.buildActivity(CartActivity.class, new Intent(RuntimeEnvironment.getApplication(), CartActivity.class)).setup();
        // the login screen opens (unless one is open already) and the local session is gone
        TestServer.idleUntil(() -> BaseApplication.loginInfo == null);
        // After the logout, the static count is -1 and the server has received the logout request.
        assertEquals(-1, CartHelper.cartCount);
        assertTrue(server.getRequests().contains("POST /app/users/_logout"));
    }
}
