/*
 * Serializable wrapper around a list of Goods; getList returns null until setList is called, so
 * callers check it before iterating.
 */
package com.fenrerio.jyj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品列表
 */
public class GoodsList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Goods> list;

	public List<Goods> getList() {
		return list;
	}

	public void setList(List<Goods> list) {
		this.list = list;
	}
}
