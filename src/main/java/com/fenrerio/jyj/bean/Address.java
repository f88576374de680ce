/*
 * Serializable holder for one shipping address: id, consignee, province, street address, mobile
 * number and a default flag, all set through plain accessors.
 */
package com.fenrerio.jyj.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String consignee;
	private String province;
	private String address;
	private String mobile;
	// json "default": "1" 默认地址
	private String defaultFlag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * The accessor pair is named getDefault/setDefault rather than after the field, so bean-style
	 * mapping sees a property called default instead of defaultFlag.
	 */
	public String getDefault() {
		return defaultFlag;
	}

	public void setDefault(String defaultFlag) {
		this.defaultFlag = defaultFlag;
	}
}
