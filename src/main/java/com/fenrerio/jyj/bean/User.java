/*
 * Public fields filled by parse, which uses fastjson to map the JSON keys idstr, screen_name,
 * gender and avatar_large onto them.
 */
package com.fenrerio.jyj.bean;

import com.alibaba.fastjson.JSON;

/**
 * 微博用户 (users/show 的返回)
 */
public class User {
	public String idstr;
	public String screen_name;
	public String gender;
	public String avatar_large;

	public static User parse(String jsonString) {
		return JSON.parseObject(jsonString, User.class);
	}
}
