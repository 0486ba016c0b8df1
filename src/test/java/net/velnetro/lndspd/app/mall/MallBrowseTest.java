/*
 * Robolectric tests of the shop tab inside the main screen, against a stub backend. openShop
 * builds the main screen, shows the shop tab and returns the pull-to-refresh list of the
 * all-products category once its first page is shown. ids reads product ids from the list's
 * adapter, and searches counts search requests in the server's log, so the tests can check both
 * what is shown and what was asked for. One test pulls to reload and drags up to load pages until
 * a short page ends loading. The other adds to the cart from a row's "+", first as a guest and
 * then as the member.
 */
package net.velnetro.lndspd.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.CartActivity;
import net.velnetro.lndspd.app.activitys.CommodityActivity;
import net.velnetro.lndspd.app.activitys.MainActivity;
import net.velnetro.lndspd.app.activitys.UserLoginActivity;
import net.velnetro.lndspd.app.beans.CommodityListInfo;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.utils.CartHelper;
import net.velnetro.lndspd.app.fragments.MyMallSecondFragment;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

/** The shop tab: a category's products, pulling to refresh, loading more, the "+" of a row and the cart badge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MallBrowseTest {

    /**
     * Started once for the class; Shop.reset puts its mall state back after each test.
     */
    private static BackendServer server;
    private MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void reset() {
        Shop.reset(server);
    }

    /** The main screen, on its shop tab, with the first category's first page shown. */
    private PullToRefreshListView openShop() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // This bottom button brings up the shop tab: the category titles and products checked next
        // only appear after it.
        main.findViewById(R.id.bottom_personal_layout).performClick();
        Shop.showsAll(main, "全部", "食品", "家居", "不锈钢内胆，长效保温");
        // The shop tab's child fragments hold one page per category, and the all-products page is
        // the one whose category argument is empty.
        for (Fragment page : main.fragments[4].getChildFragmentManager().getFragments()) {
            if (page instanceof MyMallSecondFragment && "".equals(page.getArguments().getString("category"))) {
                PullToRefreshListView all = (PullToRefreshListView) page.getView().findViewById(R.id.my_mall_listview);
                // the other categories' pages load beside it, and may show first
                Shop.row(all.getRefreshableView(), "不锈钢内胆，长效保温");
                return all;
            }
        }
        throw new AssertionError("no list of all products");
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        // Only the product rows are read. With 1 header, 22 products and 1 footer the adapter
        // holds 24 items, so i runs from 1 to 22 and gives 22 ids.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            ids.add(((CommodityListInfo.RowsBean) list.getAdapter().getItem(i)).getProductId());
        }
        return ids;
    }

    private static int searches() {
        // Counts only exact matches of this request line, so the count before and after a pull
        // shows how many reloads were sent.
        return Collections.frequency(server.getRequests(), "POST /mall/searchProduct");
    }

    @Test
    public void pullingDownReloadsAndScrollingToTheEndLoadsTheNextPage() throws Exception {
        PullToRefreshListView refresh = openShop();
        ListView list = refresh.getRefreshableView();
        List<String> first = ids(list);
        assertEquals(20, first.size());
        assertEquals("P2002", first.get(0));

        int before = searches();
        // Dragging down from 20% to 70% of the height pulls the list to refresh; it is still
        // refreshing right after release, because the answer has not been idled yet.
        Shop.drag(main, refresh, 0.2f, 0.7f);
        assertTrue(refresh.isPullRefreshing());
        TestServer.idleUntil(() -> !refresh.isPullRefreshing());
        assertEquals(before + 1, searches());
        // The server's products are unchanged, so the reload shows the same 20 ids in the same
        // order.
        assertEquals(first, ids(list));

        // Each drag up from 80% to 20% reaches the list end and waits for loading to finish. The
        // loop stops as soon as the list no longer holds exactly 20, here after one page of 2
        // brings it to 22, or after 20 tries.
        for (int i = 0; i < 20 && ids(list).size() == 20; i++) {
            Shop.drag(main, refresh, 0.8f, 0.2f);
            TestServer.idleUntil(() -> !refresh.isPullLoading());
        }
        // the two oldest products of the 22; a short page ends loading more
        assertEquals(first, ids(list).subList(0, 20));
        assertEquals(java.util.Arrays.asList("P1005", "P1004"), ids(list).subList(20, 22));
        assertFalse(refresh.isPullLoadEnabled());

        // a row of the new page opens its product
        list.performItemClick(null, list.getHeaderViewsCount() + 20, 0);
        CommodityActivity page = TestServer.next(CommodityActivity.class);
        assertEquals("P1005", page.getIntent().getStringExtra("productid"));
    }

    @Test
    public void thePlusOfARowPutsTheProductInTheCartAndTheBadgeCountsIt() throws Exception {
        PullToRefreshListView refresh = openShop();
        Shop.row(refresh.getRefreshableView(), "不锈钢内胆，长效保温").findViewById(R.id.second_mall_add_iv).performClick();
        // a guest logs in first, and comes back to the shop
        TestServer.next(UserLoginActivity.class);
        // The login route records the shop fragment's class name, so the login can lead back to
        // the shop.
        assertEquals("net.velnetro.lndspd.app.fragments.MallFragment", UIDefine.ComeToLoginClass.getLoginRoute());

        Shop.login(server);
        // Going to the home tab and back shows the shop tab again while logged in.
        main.findViewById(R.id.bottom_home_layout).performClick();
        main.findViewById(R.id.bottom_personal_layout).performClick();
        TextView badge = (TextView) main.findViewById(R.id.mall_cart_count_textview);
        // showing the tab again asks the server for the member's cart count
        TestServer.idleUntil(() -> CartHelper.cartCount == 0);
        // reset set cartCount to -1, so reaching 0 means the server's answer arrived; with an
        // empty cart the badge stays hidden.
        assertFalse(badge.isShown());
        Shop.row(refresh.getRefreshableView(), "不锈钢内胆，长效保温").findViewById(R.id.second_mall_add_iv).performClick();
        Shop.row(refresh.getRefreshableView(), "1.7升大容量，快速烧水").findViewById(R.id.second_mall_add_iv).performClick();
        // Both adds must land before the badge shows 2.
        TestServer.idleUntil(() -> "2".equals(badge.getText().toString()) && badge.isShown());
        // Two different products give two entries in the member's cart map.
        assertEquals(2, server.getCart(Shop.MEMBER).size());

        // The shop's cart icon opens the cart screen.
        main.findViewById(R.id.mall_cart_layout).performClick();
        TestServer.next(CartActivity.class);
    }
}
