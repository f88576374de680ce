/*
 * Plain pair of strings for one carousel slide; url and content are stored exactly as given, with
 * no checks.
 */
package com.fenrerio.jyj.bean;


/**
 * 轮播图: 点击地址和图片地址
 */
public class ViewPagerItemBean {
	private String url;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
