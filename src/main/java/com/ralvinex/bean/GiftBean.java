/*
 * Every value, counts and times included, is kept as a string; only left and can_get have setters,
 * so those are the two values a row can update after parsing.
 */
package com.ralvinex.bean;

import java.io.Serializable;

/**
 * A gift pack of the list "cdk_list"; the field names are the server's JSON keys.
 */
public class GiftBean implements Serializable {
	/**
	 * Fixed at 1 so that serialized packs stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String cid;
	private String name;
	private String left;
	private String can_get;
	private String txt;
	private String desc;
	private String stime;
	private String etime;

	public String getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getCan_get() {
		return can_get;
	}

	public void setCan_get(String can_get) {
		this.can_get = can_get;
	}

	public String getTxt() {
		return txt;
	}

	public String getDesc() {
		return desc;
	}

	public String getStime() {
		return stime;
	}

	public String getEtime() {
		return etime;
	}
}
