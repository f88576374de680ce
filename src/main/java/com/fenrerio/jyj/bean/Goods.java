/*
 * Holds one goods record as a serializable bean: every value except the boolean collected flag is
 * kept as a String and read or written through plain getters and setters with no checks or
 * conversion, and toString joins all fields into one line for logging.
 */
package com.fenrerio.jyj.bean;

import java.io.Serializable;

public class Goods implements Serializable {
    /**
     * Fixed serial version, so serialized instances can be read back only while the field set
     * stays compatible with it.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Starts as false on construction; bean tools see it as the property "collected", since its
     * accessors are isCollected and setCollected rather than getIsCollected.
     */
    private boolean isCollected;
    /**
     * Prices, counts and flags in this class are all kept as text, so nothing here validates or
     * parses them; callers must handle null or non-numeric values themselves.
     */
    private String coupon_price;
    private String click_url;
    private String title;
    private String price;
    //商品图片地址
    private String pic_url;
    private String shop_type;
    private String is_new;
    //商品id
    private String id;
    private String num_iid;

    private String zk;
    private String likes;//点赞数
    private String zhekou;
    private String delete;
    private String coupon_start_time;

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public String getCoupon_start_time() {
        return coupon_start_time;
    }

    public void setCoupon_start_time(String coupon_start_time) {
        this.coupon_start_time = coupon_start_time;
    }

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public String getZhekou() {
        return zhekou;
    }

    public void setZhekou(String zhekou) {
        this.zhekou = zhekou;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getZk() {
        return zk;
    }

    public void setZk(String zk) {
        this.zk = zk;
    }

    public String getNum_iid() {
        return num_iid;
    }

    public void setNum_iid(String num_iid) {
        this.num_iid = num_iid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    @Override
    public String toString() {
        // Prints every instance field in an order that differs from the declarations, with each
        // String value wrapped in single quotes, so a null field shows as 'null'; for a fresh
        // object the output starts Goods{title='null', price='null' and ends isCollected=false}.
        return "Goods{" +
                "title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", coupon_price='" + coupon_price + '\'' +
                ", pic_url='" + pic_url + '\'' +
                ", shop_type='" + shop_type + '\'' +
                ", is_new='" + is_new + '\'' +
                ", click_url='" + click_url + '\'' +
                ", id='" + id + '\'' +
                ", num_iid='" + num_iid + '\'' +
                ", zk='" + zk + '\'' +
                ", likes='" + likes + '\'' +
                ", zhekou='" + zhekou + '\'' +
                ", delete='" + delete + '\'' +
                ", coupon_start_time='" + coupon_start_time + '\'' +
                ", isCollected=" + isCollected +
                '}';
    }
}
