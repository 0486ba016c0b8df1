/*
 * Drives the review flow end to end against the shared stub backend. The pending-review list opens
 * the write screen, and an empty submission is refused. A rated comment is then posted, and the
 * pending list reloads without the milk. Finally the product page lists the new review with its
 * stars. Shop.reset(server) runs after every test so reviews written here don't leak into other
 * tests.
 */
package net.velnetro.lndspd.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.CommodityActivity;
import net.velnetro.lndspd.app.activitys.CommodityCommentActivity;
import net.velnetro.lndspd.app.activitys.CreateCommodityCommentActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

/** Reviewing a bought product: the products of finished orders waiting for a review, writing one, and the reviewed list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReviewTest {

    /**
     * Static so one backend serves every test in the class; startServer starts it before any test
     * runs.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void reset() {
        Shop.reset(server);
    }

    @Test
    public void aReviewedProductMovesToTheReviewedTabAndShowsOnItsPage() throws Exception {
        Shop.login(server);
        // 待评论 in the personal screen
        ActivityController<CommodityCommentActivity> controller = Robolectric.buildActivity(CommodityCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommodityCommentActivity.class)).setup();
        CommodityCommentActivity center = controller.get();
        // the milk of the finished order waits for a review; the member's earlier review is on the other tab
        Shop.showsAll(center, "纯牛奶 24盒", "评价", "有机大米 5kg", "包装结实，送货快");

        Shop.row(Shop.list(center.getWindow().getDecorView(), R.id.fragment_myorder_uncomment_listview), "纯牛奶 24盒")
                .findViewById(R.id.myorder_uncommodity_commenttext).performClick();
        // The tap only asks for the write screen; TestServer.next returns the started
        // CreateCommodityCommentActivity so the test can drive it directly.
        CreateCommodityCommentActivity write = TestServer.next(CreateCommodityCommentActivity.class);
        Shop.showsAll(write, "撰写评价", "纯牛奶 24盒");
        // Publishing with no text must be refused with a toast while the screen stays open for the
        // second attempt.
        Shop.tap(write, "发布");
        Shop.toast("请填写评论内容");

        ((RatingBar) write.findViewById(R.id.activiy_comment_commodity_star1ratingbar)).setRating(4);
        ((EditText) write.findViewById(R.id.activiy_comment_commodity_commentet)).setText("奶味很浓&孩子爱喝");
        // The '&' in the text checks that it comes back unchanged from the server on both the list
        // and the product page.
        Shop.tap(write, "发布");
        Shop.toast("评价已提交");
        assertTrue(write.isFinishing());

        // back on the list, which reloads when it shows again
        controller.pause().resume();
        android.widget.ListView waiting = Shop.list(center.getWindow().getDecorView(), R.id.fragment_myorder_uncomment_listview);
        // The pending list counts as empty once its adapter holds only header and footer rows,
        // which means the milk left it after the review.
        TestServer.idleUntil(() -> waiting.getAdapter().getCount() == waiting.getHeaderViewsCount() + waiting.getFooterViewsCount());
        Shop.showsAll(center, "奶味很浓&孩子爱喝");

        Intent page = new Intent(RuntimeEnvironment.getApplication(), CommodityActivity.class);
        // P1002 must be the milk's product id in the stub data, or its page would not list the new
        // review.
        page.putExtra("productid", "P1002");
        CommodityActivity product = Robolectric.buildActivity(CommodityActivity.class, page).setup().get();
        android.widget.ListView preview = Shop.list(product.getWindow().getDecorView(), R.id.goods_evaluation_listview);
        // The product page loads its reviews asynchronously, so wait for the row before reading
        // its rating bar.
        TestServer.idleUntil(() -> Shop.find(preview, "奶味很浓&孩子爱喝") != null);
        // The rating is a float, so it is compared with a small delta rather than exactly.
        assertEquals(4f, ((RatingBar) Shop.row(preview, "奶味很浓&孩子爱喝").findViewById(R.id.goods_evaluation_listview_item_ratingbar)).getRating(), 0.01);
    }
}
