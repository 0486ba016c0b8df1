/*
 * Maps one coded entry from JSON, binding keys such as code_id and code_key to camelCase fields
 * and skipping unknown keys. Numeric keys land in long fields, so an absent key reads as 0, the
 * same as an explicit 0. parent and depth are stored values only; nothing here links an entry to
 * another one or checks that the two agree.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JobInfoBean {
	@JsonProperty("code_id")
	private long codeId;

	@JsonProperty("code_key")
	private String codeKey;

	@JsonProperty("depth")
	private long depth;

	@JsonProperty("id")
	private long id;

	@JsonProperty("name")
	private String name;

	@JsonProperty("order")
	private long order;

	@JsonProperty("parent")
	private long parent;

	@JsonProperty("status")
	private long status;

	/**
	 * A String while most other fields are numeric, so its content is kept verbatim with no
	 * conversion.
	 */
	@JsonProperty("value")
	private String value;

	public long getCodeId() {
		return codeId;
	}

	public String getCodeKey() {
		return codeKey;
	}

	public long getDepth() {
		return depth;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getOrder() {
		return order;
	}

	public long getParent() {
		return parent;
	}

	public long getStatus() {
		return status;
	}

	public String getValue() {
		return value;
	}

	public void setCodeId(long codeId) {
		this.codeId = codeId;
	}

	public void setCodeKey(String codeKey) {
		this.codeKey = codeKey;
	}

	public void setDepth(long depth) {
		this.depth = depth;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(long order) {
		this.order = order;
	}

	public void setParent(long parent) {
		this.parent = parent;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
