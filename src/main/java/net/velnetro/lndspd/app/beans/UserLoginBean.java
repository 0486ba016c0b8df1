/*
 * Binds a login response from JSON with Jackson 1.x, mapping keys such as authtoken, is_init,
 * headimg and nickname to fields and skipping unknown keys. The JSON key id goes into the String
 * userId, while username keeps its own key.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserLoginBean {
    @JsonProperty("authtoken")
    private String authtoken;
    @JsonProperty("is_init")
    private int isInit;
    @JsonProperty("headimg")
    private String headImg;
    @JsonProperty("nickname")
    private String nickName;
    /**
     * Stored as a String here, whereas UserBean reads its id key into a long.
     */
    @JsonProperty("id")
    private String userId;
    @JsonProperty("username")
    private String username;
    private int userType=0;

    public String getAuthtoken() {
        return authtoken;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getIsInit() {
        return isInit;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setIsInit(int isInit) {
        this.isInit = isInit;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
