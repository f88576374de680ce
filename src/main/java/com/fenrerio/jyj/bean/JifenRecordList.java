/*
 * Holds records in a list that starts empty, so getList returns null only after setList(null).
 */
package com.fenrerio.jyj.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户积分记录列表
 *
 */
public class JifenRecordList {
	private List<JifenRecord> list = new ArrayList<JifenRecord>();

	public List<JifenRecord> getList() {
		return list;
	}

	public void setList(List<JifenRecord> list) {
		this.list = list;
	}
}
