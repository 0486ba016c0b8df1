/*
 * Maps one ticket record from JSON to Java through Jackson 1.x field annotations, pairing each
 * snake_case key, such as bg_color or valid_thru, with a camelCase field. Jackson creates the
 * object with the no-argument constructor and fills the fields by annotation. The getters and
 * setters let app code read or change the values afterward.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Keys the class does not declare are skipped rather than failing the whole parse, so extra fields
 * in the response leave this mapping intact.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserTicketItemBean {
	@JsonProperty("bg_color")
	private String bgColor;
	@JsonProperty("code")
	private String code;
	@JsonProperty("id")
	private String id;
	/**
	 * The time values issue_time, use_time, valid_from and valid_thru are kept as raw strings, and
	 * nothing here parses or checks their format.
	 */
	@JsonProperty("issue_time")
	private String issueTime;
	@JsonProperty("link")
	private String link;
	@JsonProperty("name")
	private String name;
	@JsonProperty("order")
	private String order;
	@JsonProperty("rules")
	private String rules;
	@JsonProperty("supp_logo")
	private String suppLogo;
	@JsonProperty("supplier")
	private String supplier;
	/**
	 * This is the only numeric field, so a missing type key leaves it at 0, while a missing string
	 * key leaves its field null.
	 */
	@JsonProperty("type")
	private int type;
	@JsonProperty("use_time")
	private String useTime;
	@JsonProperty("user_id")
	private String userId;
	@JsonProperty("valid_from")
	private String validFrom;
	@JsonProperty("valid_thru")
	private String validThru;
	
	public UserTicketItemBean() {
		super();
	}
	public String getBgColor() {
		return bgColor;
	}
	public String getCode() {
		return code;
	}
	public String getId() {
		return id;
	}
	public String getIssueTime() {
		return issueTime;
	}
	public String getLink() {
		return link;
	}
	public String getName() {
		return name;
	}
	public String getOrder() {
		return order;
	}
	public String getRules() {
		return rules;
	}
	public String getSuppLogo() {
		return suppLogo;
	}
	public String getSupplier() {
		return supplier;
	}
	public int getType() {
		return type;
	}
	public String getUseTime() {
		return useTime;
	}
	public String getUserId() {
		return userId;
	}
	public String getValidFrom() {
		return validFrom;
	}
	public String getValidThru() {
		return validThru;
	}
	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIssueTime(String issueTime) {
		this.issueTime = issueTime;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public void setRules(String rules) {
		this.rules = rules;
	}
	public void setSuppLogo(String suppLogo) {
		this.suppLogo = suppLogo;
	}
	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}
	public void setValidThru(String validThru) {
		this.validThru = validThru;
	}
}
