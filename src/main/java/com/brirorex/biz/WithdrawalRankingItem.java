/*
 * Plain bean that holds user_login, time and creds as strings. Unlike the sibling items, it does
 * not implement Serializable. The time is kept as text and is never parsed.
 */
package com.brirorex.biz;

public class WithdrawalRankingItem  {
	private String user_login;
	private String time;
	private String creds;
	public String getUser_login() {
		return user_login;
	}
	public void setUser_login(String user_login) {
		this.user_login = user_login;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getCreds() {
		return creds;
	}
	public void setCreds(String creds) {
		this.creds = creds;
	}
	
}
