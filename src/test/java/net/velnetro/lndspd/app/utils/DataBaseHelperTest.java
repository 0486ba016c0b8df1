/*
 * Checks DataBaseHelper against the app's local database under Robolectric: each test saves a user
 * with id 42, calls updateUserField, then reads the row back through DbUtils to see what reached
 * storage. Whether a change is written depends on the static BaseApplication.loginInfo, which the
 * tests set and the @After method clears so no test inherits another's login.
 */
package net.velnetro.lndspd.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import net.velnetro.lndspd.app.beans.UserBean;
import net.velnetro.lndspd.app.beans.UserLoginBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.db.DbUtils;
import net.velnetro.lndspd.app.db.sqlite.Selector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local user row: saved at login, changed field by field, dropped on a first run. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        BaseApplication.loginInfo = null;
    }

    private UserBean stored() throws Exception {
        // Looks the row up by userDataBaseId "42", the value given through setId(42), so the
        // assertions see storage rather than the returned bean.
        return DbUtils.create(context).findFirst(Selector.from(UserBean.class).where("userDataBaseId", "=", "42"));
    }

    @Test
    public void theUserRowIsSavedUpdatedAndDropped() throws Exception {
        UserBean user = new UserBean();
        user.setId(42);
        user.setNickName("老张");
        DataBaseHelper.saveUser(context, user);
        UserLoginBean login = new UserLoginBean();
        login.setUserId("42");
        // This userId matches the saved id, and with it set the update below reaches the stored
        // row.
        BaseApplication.loginInfo = login;

        UserBean changed = DataBaseHelper.updateUserField(context, 8, "张三", "13800000000", "沈阳市和平区");
        assertEquals("张三", changed.getName());
        assertEquals("13800000000", stored().getContactNumber());
        // The nickname survives, so only the given fields change, not the whole row.
        assertEquals("老张", stored().getNickName());

        DataBaseHelper.dropUserTable(context);
        assertTrue(DbUtils.create(context).findAll(UserBean.class).isEmpty());
    }

    @Test
    public void withNobodyLoggedInNothingIsWritten() throws Exception {
        UserBean user = new UserBean();
        user.setId(42);
        user.setNickName("老张");
        DataBaseHelper.saveUser(context, user);

        // With no login the returned bean carries the new value while the stored row keeps the old
        // one.
        assertEquals("新名字", DataBaseHelper.updateUserField(context, 4, "新名字").getNickName());
        assertEquals("老张", stored().getNickName());
    }
}
