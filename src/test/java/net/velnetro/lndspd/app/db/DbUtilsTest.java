/*
 * Exercises DbUtils on the Robolectric application's database: reads against a dropped table,
 * updating through a where clause, and saving, finding and deleting rows keyed by a text id. Each
 * test creates its own DbUtils from the same application context.
 */
package net.velnetro.lndspd.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import java.util.List;

import net.velnetro.lndspd.app.beans.SplashesInfoBean;
import net.velnetro.lndspd.app.beans.UserBean;
import net.velnetro.lndspd.app.db.sqlite.Selector;
import net.velnetro.lndspd.app.db.sqlite.WhereBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsOfAMissingTableFindNothing() throws Exception {
        // The table is dropped first, so the reads below hit a table that does not exist. They
        // must return an empty list and null, and deleteAll must pass, because any exception fails
        // the test.
        DbUtils db = DbUtils.create(context);
        db.dropTable(UserBean.class);
        assertTrue(db.findAll(UserBean.class).isEmpty());
        // The where clause names the column userDataBaseId and passes the value as the string "7".
        assertNull(db.findFirst(Selector.from(UserBean.class).where("userDataBaseId", "=", "7")));
        db.deleteAll(UserBean.class);
    }

    @Test
    public void updateChangesOnlyTheMatchedRow() throws Exception {
        DbUtils db = DbUtils.create(context);
        db.createTableIfNotExist(UserBean.class);
        UserBean first = new UserBean();
        first.setId(7);
        first.setNickName("甲");
        UserBean second = new UserBean();
        second.setId(8);
        second.setNickName("乙");
        db.save(first);
        db.save(second);

        // The row is read back before it is changed, so update receives the stored object. The
        // where clause limits the write to row 7, and the second assertion checks this by finding
        // row 8 unchanged.
        UserBean change = db.findFirst(Selector.from(UserBean.class).where("userDataBaseId", "=", "7"));
        change.setNickName("丙");
        db.update(change, WhereBuilder.b("userDataBaseId", "=", "7"));

        assertEquals("丙", ((UserBean) db.findFirst(Selector.from(UserBean.class).where("userDataBaseId", "=", "7"))).getNickName());
        assertEquals("乙", ((UserBean) db.findFirst(Selector.from(UserBean.class).where("userDataBaseId", "=", "8"))).getNickName());
    }

    @Test
    public void textKeysAreFoundAndDeleted() throws Exception {
        DbUtils db = DbUtils.create(context);
        SplashesInfoBean splash = new SplashesInfoBean();
        splash.setId("s1");
        splash.setSrc("http://127.0.0.1/img/s1.png");
        db.save(splash);
        // findById takes the text key directly, and the saved src comes back unchanged.
        assertEquals("http://127.0.0.1/img/s1.png", ((SplashesInfoBean) db.findById(SplashesInfoBean.class, "s1")).getSrc());

        List<SplashesInfoBean> all = db.findAll(SplashesInfoBean.class);
        // This deleteAll overload takes the list of found entities rather than the class.
        db.deleteAll(all);
        assertNull(db.findById(SplashesInfoBean.class, "s1"));
    }
}
