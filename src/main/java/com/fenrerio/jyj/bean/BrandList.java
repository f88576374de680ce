/*
 * Serializable wrapper around a list of Brand; getList returns null until setList is called, so
 * callers check it before iterating.
 */
package com.fenrerio.jyj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 品牌列表
 */
public class BrandList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Brand> list;

	public List<Brand> getList() {
		return list;
	}

	public void setList(List<Brand> list) {
		this.list = list;
	}
}
