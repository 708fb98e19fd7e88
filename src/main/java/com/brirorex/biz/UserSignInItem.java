/*
 * Serializable bean for a sign-in result: an integer status and user id, then two parallel groups
 * of three fields, each group an int, a message string and a double. One group is plain sign-in
 * (sign_*) and the other is serial sign-in (serial_sign_*). The getters and setters pass values
 * through unchanged.
 */
package com.brirorex.biz;

import java.io.Serializable;

public class UserSignInItem implements Serializable {
	private int status;
	private int user_id;
	private int sign_show;
	private String sign_msg;
	/**
	 * The explicit 0d matches Java's default for a double field, so a value that was never set
	 * reads as zero.
	 */
	private double sign_val = 0d;
	private int serial_sign_show;
	private String serial_sign_msg;
	/**
	 * Same zero default as sign_val, kept for the serial group.
	 */
	private double serial_sign_val = 0d;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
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
	
}
