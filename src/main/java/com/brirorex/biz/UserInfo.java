package com.brirorex.biz;

import java.io.Serializable;

/**
 * Serializable user profile and daily data. It holds an id, email, point, today and referral
 * values; message, value and show fields for sign and for serial sign; a native_ads switch; and
 * update_profile. It contains only fields with getters and setters and no logic.
 */
public class UserInfo implements Serializable {

    /**
     * Kept as a long, unlike Register's int user_id.
     */
    private long user_id;

    private String user_email;

    /**
     * Point and today are strings, so any arithmetic on them needs parsing by the caller.
     */
    private String point;

    private String today;

    private String referral;

    private String sign_msg;
    /**
     * The double values stay 0 unless set, and the int show fields default to 0.
     */
    private double sign_val = 0;
    private int sign_show;

    /**
     * These serial sign fields mirror sign_show, sign_msg and sign_val.
     */
    private int serial_sign_show;
    private String serial_sign_msg;
    private double serial_sign_val = 0;

    // Whether to show native ads: 0 no, 1 yes
    private int native_ads = 1;

    /**
     * Stays 0 unless set.
     */
    private int update_profile = 0;
    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public String getReferral() {
        return referral;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public int getSign_show() {
        return sign_show;
    }

    public void setSign_show(int sign_show) {
        this.sign_show = sign_show;
    }

    public String getSign_msg() {
        return sign_msg;
    }

    public void setSign_msg(String sign_msg) {
        this.sign_msg = sign_msg;
    }

    public double getSign_val() {
        return sign_val;
    }

    public void setSign_val(double sign_val) {
        this.sign_val = sign_val;
    }

    public int getSerial_sign_show() {
        return serial_sign_show;
    }

    public void setSerial_sign_show(int serial_sign_show) {
        this.serial_sign_show = serial_sign_show;
    }

    public String getSerial_sign_msg() {
        return serial_sign_msg;
    }

    public void setSerial_sign_msg(String serial_sign_msg) {
        this.serial_sign_msg = serial_sign_msg;
    }

    public double getSerial_sign_val() {
        return serial_sign_val;
    }

    public void setSerial_sign_val(double serial_sign_val) {
        this.serial_sign_val = serial_sign_val;
    }

    public int getNative_ads() {
        return native_ads;
    }

    public void setNative_ads(int native_ads) {
        this.native_ads = native_ads;
    }

	public int getUpdate_profile() {
		return update_profile;
	}

	public void setUpdate_profile(int update_profile) {
		this.update_profile = update_profile;
	}
}
