/*
 * Serializable holder for one brand: id and name plus wap_img, zhekou and coupon_end_time, all
 * kept as strings with no parsing or validation.
 */
package com.fenrerio.jyj.bean;

import java.io.Serializable;

/**
 * 品牌
 */
public class Brand implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String wap_img;
	private String zhekou;
	/**
	 * Kept as a plain string, and this class neither parses nor compares it.
	 */
	private String coupon_end_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWap_img() {
		return wap_img;
	}

	public void setWap_img(String wap_img) {
		this.wap_img = wap_img;
	}

	public String getZhekou() {
		return zhekou;
	}

	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}

	public String getCoupon_end_time() {
		return coupon_end_time;
	}

	public void setCoupon_end_time(String coupon_end_time) {
		this.coupon_end_time = coupon_end_time;
	}
}
