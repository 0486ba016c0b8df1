/*
 * Maps a user JSON object onto Java fields through Jackson 1.x annotations. Each @JsonProperty
 * names the JSON key for its field. The class-level @JsonIgnoreProperties(ignoreUnknown = true)
 * makes keys not listed here be skipped rather than fail the read. Fields cover linked-account
 * ids, contact and profile text, points, and int fields such as qq_bind and has_pwd. Getters and
 * setters only read and write single fields.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Without ignoreUnknown, Jackson's default is to throw on any JSON key that has no matching
 * property.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserBean {
    /**
     * The JSON key id lands in userDataBaseId, and getId and setId also read and write this field,
     * so the Java id property goes through it.
     */
    @JsonProperty("id")
    private long userDataBaseId;
    /**
     * Most String fields start as "", so a JSON object that omits their key leaves them empty
     * rather than null. An explicit JSON null still stores null.
     */
    @JsonProperty("wx_id")
    private String wxId = "";
    @JsonProperty("wx_unionid")
    private String wxUnionId = "";
    @JsonProperty("qq_id")
    private String qqId = "";
    @JsonProperty("wb_id")
    private String wbId = "";
    /**
     * ucid has no default, unlike its neighbours, so it is null when the key is absent.
     */
    @JsonProperty("ucid")
    private String ucid;
    @JsonProperty("headimg")
    private String headImg = "";
    @JsonProperty("mobile")
    private String mobile = "";
    @JsonProperty("email")
    private String email = "";
    @JsonProperty("name")
    private String name = "";
    @JsonProperty("nickname")
    private String nickName = "";
    /**
     * city also has no default and stays null when its key is absent.
     */
    @JsonProperty("city")
    private String city;
    @JsonProperty("contact_number")
    private String contactNumber = "";
    @JsonProperty("address")
    private String address = "";
    @JsonProperty("birthday")
    private String birthday = "";
    /**
     * sex and the int fields below default to 0 when their key is missing. Any int from the JSON
     * is stored without a range check.
     */
    @JsonProperty("sex")
    private int sex;
    @JsonProperty("job")
    private String job = "";
    @JsonProperty("point")
    private int point;
    @JsonProperty("qq_bind")
    private int qqBind;
    @JsonProperty("wb_bind")
    private int wbBind;
    @JsonProperty("wx_bind")
    private int wxBind;
    @JsonProperty("mobile_bind")
    private int mobileBind;
    @JsonProperty("is_init")
    private int isInit;
    @JsonProperty("has_pwd")
    private int hasPwd;
    @JsonProperty("is_developer")
    private int isDeveloper;

    private long id;

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getEmail() {
        return email;
    }

    public int getHasPwd() {
        return hasPwd;
    }

    public String getHeadImg() {
        return headImg;
    }

    public long getId() {
        return userDataBaseId;
    }

    public int getIsDeveloper() {
        return isDeveloper;
    }

    public int getIsInit() {
        return isInit;
    }

    public String getJob() {
        return job;
    }

    public String getMobile() {
        return mobile;
    }

    public int getMobileBind() {
        return mobileBind;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPoint() {
        return point;
    }

    public int getQqBind() {
        return qqBind;
    }

    public String getQqId() {
        return qqId;
    }

    public int getSex() {
        return sex;
    }

    public String getUcid() {
        return ucid;
    }

    public int getWbBind() {
        return wbBind;
    }

    public String getWbId() {
        return wbId;
    }

    public int getWxBind() {
        return wxBind;
    }

    public String getWxId() {
        return wxId;
    }

    public String getWxUnionId() {
        return wxUnionId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHasPwd(int hasPwd) {
        this.hasPwd = hasPwd;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /**
     * Writes userDataBaseId, the same field that getId returns.
     */
    public void setId(long userDataBaseId) {
        this.userDataBaseId = userDataBaseId;
    }

    public void setIsDeveloper(int isDeveloper) {
        this.isDeveloper = isDeveloper;
    }

    public void setIsInit(int isInit) {
        this.isInit = isInit;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileBind(int mobileBind) {
        this.mobileBind = mobileBind;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setQqBind(int qqBind) {
        this.qqBind = qqBind;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUcid(String ucid) {
        this.ucid = ucid;
    }

    public void setWbBind(int wbBind) {
        this.wbBind = wbBind;
    }

    public void setWbId(String wbId) {
        this.wbId = wbId;
    }

    public void setWxBind(int wxBind) {
        this.wxBind = wxBind;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public void setWxUnionId(String wxUnionId) {
        this.wxUnionId = wxUnionId;
    }
}
