/*
 * One points-history row with add_time and action as strings and score as an int. JifenActivity
 * appends these rows to its adapter, and unlike its sibling beans this class is not Serializable.
 */
package com.fenrerio.jyj.bean;


/**
 * 积分记录
 */
public class JifenRecord {
	private String add_time;
	private String action;
	private int score;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
