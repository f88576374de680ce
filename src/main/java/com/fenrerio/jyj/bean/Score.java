/*
 * Serializable holder for one exchange or lottery gift: id, title, score, price, buy_num, img and
 * num_iid, with every value kept as a string.
 */
package com.fenrerio.jyj.bean;

import java.io.Serializable;

/**
 * 兑换/抽奖礼品
 */
public class Score implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	/**
	 * Kept as a string like every other field here, so any comparison or arithmetic needs a parse
	 * at the caller.
	 */
	private String score;
	private String price;
	private String buy_num;
	private String img;
	private String num_iid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getNum_iid() {
		return num_iid;
	}

	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}
}
