/*
 * Exposes data as a public field with no accessor; it starts null.
 */
package com.fenrerio.jyj.bean;

import java.util.List;

public class ViewPagerShowBean {

    public List<ViewPagerItemBean> data;
}
