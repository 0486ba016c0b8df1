/*
 * Keeps a local copy of the user profile as UserBean rows through DbUtils, and the cached avatar
 * file under Constants.USER_IMAGE_PATH. updateUserField loads the logged-in user's row by
 * BaseApplication.loginInfo, changes one field chosen by a numeric code, writes it back and
 * returns it. saveUser inserts a bean, dropUserTable removes the table and the image folder, and
 * refreshUserImage replaces the avatar with a new download. Each method that touches the database
 * prints and swallows DbException, so callers get no failure signal.
 */
package net.velnetro.lndspd.app.utils;

import android.content.Context;
import android.text.TextUtils;

import net.velnetro.lndspd.app.beans.UserBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.db.DbException;
import net.velnetro.lndspd.app.db.DbUtils;
import net.velnetro.lndspd.app.db.sqlite.Selector;
import net.velnetro.lndspd.app.db.sqlite.WhereBuilder;

public class DataBaseHelper {



    /**
     * 更新或创建新的用户数据
     *
     * @param mContext
     * @param field
     * @param strings
     */
    public static UserBean updateUserField(Context mContext, int field, String... strings) {
        // Field codes: 0 email, 1 mobile, 3 name, 4 nickname, 5 head image, 6 sex, 7 address, 8
        // name, contact number and address from strings[0], [1] and [2], 9 to 12 bind flags, 13
        // birthday, 14 job, 15 city. Other codes such as 2 change nothing, but the bean is still
        // written back.
        DbUtils db = DbUtils.create(mContext);
        UserBean userBean = new UserBean();
        try {
            db.createTableIfNotExist(UserBean.class);
            // Without a login both the lookup and the final update are skipped, so the change
            // lands only on a new empty bean, which is returned but not stored.
            if (BaseApplication.loginInfo != null) {
                userBean = db.findFirst(Selector.from(UserBean.class).where("userDataBaseId", "=", BaseApplication.loginInfo.getUserId()));
            }
            // findFirst gives null when no row has this user id, so a blank bean takes its place.
            if (userBean == null) {
                userBean = new UserBean();
            }
            switch (field) {
                case 3:
                    userBean.setName(strings[0]);
                    break;
                case 4:
                    userBean.setNickName(strings[0]);
                    break;
                case 6:
                    // Codes 6 and 9 to 12 parse strings[0] as an int; a non-numeric value throws
                    // NumberFormatException, which is not a DbException and so reaches the caller.
                    userBean.setSex(Integer.parseInt(strings[0]));
                    break;
                case 7:
                    userBean.setAddress(strings[0]);
                    break;
                case 0:
                    userBean.setEmail(strings[0]);
                    break;
                case 1:
                    userBean.setMobile(strings[0]);
                    break;
                case 5:
                    userBean.setHeadImg(strings[0]);
                    break;
                case 8:
                    userBean.setContactNumber(strings[1]);
                    userBean.setAddress(strings[2]);
                    userBean.setName(strings[0]);
                    break;
                case 9:
                    userBean.setMobileBind(Integer.parseInt(strings[0]));
                    break;
                case 10:
                    userBean.setWxBind(Integer.parseInt(strings[0]));
                    break;
                case 11:
                    userBean.setQqBind(Integer.parseInt(strings[0]));
                    break;
                case 12:
                    userBean.setWbBind(Integer.parseInt(strings[0]));
                    break;
                case 13:
                    userBean.setBirthday(strings[0]);
                    break;
                case 14:
                    userBean.setJob(strings[0]);
                    break;
                case 15:
                    userBean.setCity(strings[0]);
                    break;
            }
            if (BaseApplication.loginInfo != null) {
                // Matches userDataBaseId against the logged-in user id, the same key used to load
                // the row.
                db.update(userBean, WhereBuilder.b("userDataBaseId", "=", BaseApplication.loginInfo.getUserId()));
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return userBean;
    }

    public static void clearUserImages() {
        FileUtils.deleteDirectory(Constants.USER_IMAGE_PATH);
    }

    /**
     * The image folder is deleted only if dropTable does not throw, unlike clearUserImages, which
     * deletes it unconditionally.
     */
    public static void dropUserTable(Context mContext) {
        DbUtils db = DbUtils.create(mContext);
        try {
            db.dropTable(UserBean.class);
            //清除缓存的头像
            FileUtils.deleteDirectory(Constants.USER_IMAGE_PATH);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存用户数据
     *
     * @param mContext
     */
    public static void saveUser(Context mContext, UserBean userBean) {
        // Creating the table first lets a save work on a fresh or just-dropped database.
        DbUtils db = DbUtils.create(mContext);
        try {
            db.createTableIfNotExist(UserBean.class);
            db.save(userBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新用户保存在本地的头像图像
     *
     * @param mContext
     * @param userBean
     */
    public static void refreshUserImage(Context mContext, UserBean userBean) {
        // The avatar file is named <user id>.png. The old file is deleted first, and a new
        // download under "userImage" starts only when headImg is non-empty, so an empty headImg
        // leaves no avatar cached.
        FileUtils.createDirectory(Constants.USER_IMAGE_PATH);
        if (FileUtils.fileExists(Constants.USER_IMAGE_PATH + userBean.getId() + ".png")) {
            FileUtils.deleteFile(Constants.USER_IMAGE_PATH + userBean.getId() + ".png");
        }
        if (!TextUtils.isEmpty(userBean.getHeadImg())) {
            DownloadUtils.getInstance().downloadFile(mContext, userBean.getHeadImg(), "userImage", userBean.getId() + ".png");
        }
    }
}
