package com.brirorex.biz;

import java.io.Serializable;

/**
 * Serializable registration settings: a status plus two int values, verify_email_code and
 * verify_phone_code, both 0 unless set.
 */
public class RegisterConfigItem implements Serializable {
	private int status;

	private int verify_email_code = 0;
	private int verify_phone_code = 0;
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getVerify_email_code() {
		return verify_email_code;
	}

	public void setVerify_email_code(int verify_email_code) {
		this.verify_email_code = verify_email_code;
	}
	public int getVerify_phone_code() {
		return verify_phone_code;
	}

	public void setVerify_phone_code(int verify_phone_code) {
		this.verify_phone_code = verify_phone_code;
	}

}
