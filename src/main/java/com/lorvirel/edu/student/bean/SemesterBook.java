/*
 * Describes one textbook offer as a serializable bean. It has public fields plus getters and
 * setters over those same fields. Each subscription-period price is a single string that, per the
 * field notes, combines a normal and a discount value, so callers must split or parse it
 * themselves. Every field is an object type, so anything unset reads null.
 */
package com.lorvirel.edu.student.bean;

import java.io.Serializable;

public class SemesterBook implements Serializable{
	/**
	 * Pinned so that serialized instances stay loadable after compatible field changes.
	 */
	private static final long serialVersionUID = -3999867775467733812L;
	
	public String id;                //编号
	public String class_type;
	public String class_key_id;
	public String class_id;
	public String class_name;        //教材名称
	/**
	 * Nothing in this class parses the combined normal and discount values; the string is stored
	 * and returned unchanged.
	 */
	public String month_price;       //书月版价格含有两个字段 normal 定价 discount 优惠价
	public String season_price;      //季度版价格含有两个字段 normal 定价 discount 优惠价
	public String halfyear_price;    //半年版价格含有两个字段 normal 定价 discount 优惠价
	public String year_price;        //全年版价格含有两个字段 normal 定价 discount 优惠价
	public String introduce;         //导读
	/**
	 * As a Boolean an unset value is null, and an if test on it unboxes and throws
	 * NullPointerException. Boolean.TRUE.equals(isFree) treats null as false.
	 */
	public Boolean isFree;           //是否免费
	public String creationtime;      //创建时间
	public String deal;
	public String image;
	public String recommend_imgage;// (推荐教材的角标：NEW/HOT)
	/**
	 * Held as text, so the codes compare as "1" and "2", not as numbers.
	 */
	public String recommend; // 1：最新，2：最热
	/**
	 * Also text: the codes are the strings "0", "1" and "2".
	 */
	public String  orderMode;//赠送（0），单购（1），全有送（2）
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getClass_type() {
		return class_type;
	}
	public void setClass_type(String class_type) {
		this.class_type = class_type;
	}
	public String getClass_key_id() {
		return class_key_id;
	}
	public void setClass_key_id(String class_key_id) {
		this.class_key_id = class_key_id;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public String getMonth_price() {
		return month_price;
	}
	public void setMonth_price(String month_price) {
		this.month_price = month_price;
	}
	public String getSeason_price() {
		return season_price;
	}
	public void setSeason_price(String season_price) {
		this.season_price = season_price;
	}
	public String getHalfyear_price() {
		return halfyear_price;
	}
	public void setHalfyear_price(String halfyear_price) {
		this.halfyear_price = halfyear_price;
	}
	public String getYear_price() {
		return year_price;
	}
	public void setYear_price(String year_price) {
		this.year_price = year_price;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	/**
	 * May return null when isFree was never set.
	 */
	public Boolean getIsFree() {
		return isFree;
	}
	public void setIsFree(Boolean isFree) {
		this.isFree = isFree;
	}
	public String getCreationtime() {
		return creationtime;
	}
	public void setCreationtime(String creationtime) {
		this.creationtime = creationtime;
	}
	public String getDeal() {
		return deal;
	}
	public void setDeal(String deal) {
		this.deal = deal;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getRecommend_imgage() {
		return recommend_imgage;
	}
	public void setRecommend_imgage(String recommend_imgage) {
		this.recommend_imgage = recommend_imgage;
	}
	public String getRecommend() {
		return recommend;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
	public String getOrderMode() {
		return orderMode;
	}
	public void setOrderMode(String orderMode) {
		this.orderMode = orderMode;
	}
}
