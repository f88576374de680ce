/*
 * Serializable wrapper around a list of Score; getList returns null until setList is called, so
 * callers check it before iterating.
 */
package com.fenrerio.jyj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 兑换/抽奖礼品列表
 */
public class ScoreList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Score> list;

	public List<Score> getList() {
		return list;
	}

	public void setList(List<Score> list) {
		this.list = list;
	}
}
