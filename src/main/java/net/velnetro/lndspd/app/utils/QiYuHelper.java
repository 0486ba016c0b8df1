/*
 * Wraps the Unicorn customer-service API: openCustomerService pushes UI options and a user profile
 * to the SDK, then opens the chat screen with a consult source. The profile comes from the cached
 * BaseApplication.loginInfo and the local UserBean row. clearServiceSession pushes blank options
 * and a null user. Neither method returns anything; both replace global SDK state, so the most
 * recent call decides what the next chat shows. When the service reports itself unavailable,
 * openCustomerService does nothing at all.
 */
package net.velnetro.lndspd.app.utils;

import android.content.Context;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

import net.velnetro.lndspd.app.beans.UserBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.db.DbUtils;
import net.velnetro.lndspd.app.db.sqlite.Selector;

import org.json.JSONArray;
import org.json.JSONObject;

public class QiYuHelper {
	public static void openCustomerService(Context context,String sourceUrl,String title,String sourceExtra) {
		// When the service is unavailable the method returns silently and no chat screen opens.
		if(Unicorn.isServiceAvailable()){
			// Without login info the options and profile steps are skipped entirely, but the chat
			// screen still opens below.
			if(BaseApplication.loginInfo!=null){
				YSFOptions options = new YSFOptions();
				options.statusBarNotificationConfig=new StatusBarNotificationConfig();
				options.savePowerConfig = new SavePowerConfig();
				options.uiCustomization=new UICustomization();
				// The logged-in user's head image becomes the avatar shown on the user's side of
				// the chat.
				options.uiCustomization.rightAvatar=BaseApplication.loginInfo.getHeadImg();
				Unicorn.updateOptions(options);

				YSFUserInfo userInfo = new YSFUserInfo();
				userInfo.userId = BaseApplication.loginInfo.getUserId();
				try {
					// The profile is built as a JSON array of objects with key, optional label and
					// value, then serialised into userInfo.data.
					JSONArray fields = new JSONArray();
					JSONObject field;
					// 以下为预设字段，用于绑定帐号信息
					field = new JSONObject();
					field.put("key", "account");
					field.put("label", "账号ID");// 显示名称
					field.put("value",BaseApplication.loginInfo.getUserId());// 显示值
					fields.put(field);

					// 以下为自定义字段，显示在用户资料栏，由开发商传入填写
					field = new JSONObject();
					field.put("key", "real_name");
					field.put("value",BaseApplication.loginInfo.getNickName());
					fields.put(field);


					field = new JSONObject();
					field.put("key", "email");
					// The email entry carries no value and is only marked hidden.
					field.put("hidden", true);
					fields.put(field);


					// Mobile and sex come from the local UserBean table, matched on userDataBaseId
					// against the login user id. Creating the table first lets the lookup run even
					// before any user row was saved.
					DbUtils db = DbUtils.create(context);
					db.createTableIfNotExist(UserBean.class);
					UserBean user=db.findFirst(Selector.from(UserBean.class).where("userDataBaseId", "=", BaseApplication.loginInfo.getUserId()));
					if(user!=null){
						field = new JSONObject();
						field.put("key", "mobile_phone");
						field.put("value", user.getMobile());
						fields.put(field);

						field = new JSONObject();
						field.put("key", "sex");
						field.put("label", "性别");
						// Codes 0, 1 and 2 map to display text; any other code still adds the sex
						// entry, with key and label but no value.
						switch (user.getSex()){
							case 0:
								field.put("value", "未设置");
								break;
							case 1:
								field.put("value", "先生");
								break;
							case 2:
								field.put("value", "女士");
								break;
						}
						fields.put(field);
					}
					 // Reached only if every put succeeded; on an exception data stays unset, yet
					 // setUserInfo below still sends the user id.
					 userInfo.data = fields.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Unicorn.setUserInfo(userInfo);
			}
			// The consult source carries the caller's URL, page title and extra text for the
			// agent.
			Unicorn.openServiceActivity(context, "都市频道客服", // 会话窗口的标题
	        new ConsultSource(sourceUrl, title,sourceExtra)); // 咨询的URL 来源页面的标题 组装好的给客服看的咨询商品信息（格式不固定）
		}
	}
	
	
	public static void clearServiceSession(){
		YSFOptions options = new YSFOptions();
    	options.statusBarNotificationConfig=new StatusBarNotificationConfig();
    	options.savePowerConfig = new SavePowerConfig();
    	options.uiCustomization=new UICustomization();
    	// An empty avatar path replaces the user image set by openCustomerService.
    	options.uiCustomization.rightAvatar="";
    	Unicorn.updateOptions(options);
    	// Passing null replaces the user info set by openCustomerService.
    	Unicorn.setUserInfo(null);
	}
}
