/*
 * Serializable holder pairing an integer status with a UserProfileItem, reached only through plain
 * getters and setters that do no checking.
 */
package com.brirorex.biz;

import java.io.Serializable;

public class UserProfileContainerItem implements Serializable {
	private int status;
	private UserProfileItem user;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public UserProfileItem getUser() {
		return user;
	}
	public void setUser(UserProfileItem user) {
		this.user = user;
	}
}
