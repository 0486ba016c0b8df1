/*
 * Tests the address book screen and the add and edit screens it opens, using the Shop helpers
 * against the shared server. Before each test the member logs in and the book is built and waited
 * on until both seeded addresses show; after each test, Shop.reset puts the server back. Adding
 * fills the form, checks the validation toasts in order, picks the region through three popup
 * lists that load one after another, and compares what the server stored. Editing, making an
 * address the default and deleting are checked both on screen and in the server's address list,
 * which keeps the seed order.
 */
package net.velnetro.lndspd.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.AddMemberAddressActivity;
import net.velnetro.lndspd.app.activitys.EditMemberAddressActivity;
import net.velnetro.lndspd.app.activitys.MemberAddressManageActivity;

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

/** The address book: adding with the province / city / district pickers, editing, the default address, deleting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddressTest {

    private static BackendServer server;
    /**
     * Kept so that a test can pause and resume the book, which reloads it.
     */
    private ActivityController<MemberAddressManageActivity> controller;
    private MemberAddressManageActivity book;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    /** 收货地址 in the personal screen. */
    @Before
    public void open() throws Exception {
        Shop.login(server);
        controller = Robolectric.buildActivity(MemberAddressManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberAddressManageActivity.class)).setup();
        book = controller.get();
        // Blocks until the seeded list has loaded, so each test starts with two addresses, the
        // first of them the default.
        Shop.showsAll(book, "联系人：小明", "默认地址", "联系人：小明妈妈", "设为默认");
    }

    @After
    public void reset() {
        Shop.reset(server);
    }

    /**
     * Looks up the address list view afresh on each call.
     */
    private ListView list() {
        return Shop.list(book.getWindow().getDecorView(), R.id.useraddress_Manader_listview);
    }

    /** Taps an item of one of the region popup's lists once it shows. */
    private static void pick(int list, String name) throws Exception {
        // The polling lambda passes back the popup content it saw through a one-element array.
        View[] popup = {null};
        // Waits until a popup shows and the named list inside it contains the name, because each
        // list is filled from the server after the previous pick.
        TestServer.idleUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()) != null
                && Shop.find(popup[0].findViewById(list), name) != null);
        Shop.tapRow((ListView) popup[0].findViewById(list), name);
    }

    @Test
    public void anAddressIsAddedWithItsRegionPickedFromTheServersLists() throws Exception {
        Shop.tap(book, "添加");
        AddMemberAddressActivity add = TestServer.next(AddMemberAddressActivity.class);
        ((EditText) add.findViewById(R.id.addaddress_people_name)).setText("老王");
        ((EditText) add.findViewById(R.id.addaddress_people_number)).setText("13700");
        ((EditText) add.findViewById(R.id.addaddress_people_deatils_address)).setText("长安街10号");
        Shop.tap(add, "保存");
        // With the region still empty, saving is refused with the incomplete-information toast.
        Shop.toast("请输入完整信息");

        add.findViewById(R.id.layout3).performClick();
        pick(R.id.provioce_listview, "北京市");
        pick(R.id.city_listview, "北京市");
        pick(R.id.districity_listview, "朝阳区");
        // The chosen region shows as the three names joined without separators.
        Shop.showsAll(add, "北京市北京市朝阳区");
        Shop.tap(add, "保存");
        // With the region chosen, the 5-digit number is the remaining problem, so saving now fails
        // with the phone-number toast.
        Shop.toast("联系电话不合理");

        ((EditText) add.findViewById(R.id.addaddress_people_number)).setText("13700000003");
        Shop.tap(add, "保存");
        Shop.toast("添加成功");
        assertTrue(add.isFinishing());
        List<JsonObject> addresses = server.getAddresses(Shop.MEMBER);
        JsonObject added = addresses.get(addresses.size() - 1);
        assertEquals("老王", added.get("receiver").getAsString());
        // The server stores the district code of the picked district, and the new address is not
        // the default.
        assertEquals("110105", added.get("districtId").getAsString());
        assertEquals("false", added.get("defaultAddressFlag").getAsString());

        // back on the book, which reloads as it shows again
        controller.pause().resume();
        Shop.showsAll(book, "联系人：老王", "北京市北京市朝阳区长安街10号");
    }

    @Test
    public void anAddressIsEditedMadeTheDefaultAndDeleted() throws Exception {
        Shop.row(list(), "联系人：小明妈妈").findViewById(R.id.address_user_address_editlayout).performClick();
        EditMemberAddressActivity edit = TestServer.next(EditMemberAddressActivity.class);
        EditText detail = (EditText) edit.findViewById(R.id.editaddress_people_deatils_address);
        assertEquals("人民路8号", detail.getText().toString());
        detail.setText("人民路18号");
        Shop.tap(edit, "保存");
        Shop.toast("修改成功");
        // Index 1 is the second seeded address; changing only the detail keeps its district id.
        assertEquals("人民路18号", server.getAddresses(Shop.MEMBER).get(1).get("detailAddress").getAsString());
        assertEquals("210202", server.getAddresses(Shop.MEMBER).get(1).get("districtId").getAsString());

        Shop.row(list(), "联系人：小明妈妈").findViewById(R.id.address_user_address_defultlayout).performClick();
        Shop.toast("添加默认成功");
        // Making this address the default clears the flag on the other one.
        assertEquals("true", server.getAddresses(Shop.MEMBER).get(1).get("defaultAddressFlag").getAsString());
        assertEquals("false", server.getAddresses(Shop.MEMBER).get(0).get("defaultAddressFlag").getAsString());
        assertEquals("默认地址", ((android.widget.TextView) Shop.row(list(), "联系人：小明妈妈").findViewById(R.id.isdefault_address_tv)).getText().toString());

        Shop.row(list(), "联系人：小明").findViewById(R.id.address_user_address_deleatelayout).performClick();
        Shop.confirm();
        Shop.toast("删除成功");
        // After the first address is deleted, the second one, A2, is first in the server's list.
        assertEquals("A2", server.getAddresses(Shop.MEMBER).get(0).get("addressId").getAsString());
        // The list refreshes asynchronously, so the test waits for the deleted contact to
        // disappear.
        TestServer.idleUntil(() -> !Shop.texts(book).contains("联系人：小明"));
    }
}
