/*
 * Serializable profile holder for username, touxiang, realname, address, qq and email, all
 * strings. JifenActivity receives one as its "user" extra and shows the username.
 */
package com.fenrerio.jyj.bean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
	/**
	 * Serializable is what lets an instance travel as an intent extra, which is read back with
	 * getSerializableExtra.
	 */
	private static final long serialVersionUID = 1L;
	private String username;
	private String touxiang;
	private String realname;
	private String address;
	private String qq;
	private String email;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTouxiang() {
		return touxiang;
	}

	public void setTouxiang(String touxiang) {
		this.touxiang = touxiang;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
