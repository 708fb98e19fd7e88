package com.brirorex.biz;

/**
 * Carries the data of a registration result. It holds a status code, the user's id, name, login
 * and token, an invite code, a referral URL and image, a register message, and register_creds as a
 * double. Only getters and setters are present, and nothing validates or derives values.
 */
public class Register {

    private String user_name;

    private int status;

    /**
     * Stored as an int, whereas UserInfo keeps user_id as a long, so ids beyond int range cannot
     * be held here.
     */
    private int user_id;

    private String user_token;

    private String invite_code;

    private String referral_url;

    private String referral_img;
    private String user_login;
    private String register_message;
    /**
     * Stays 0 unless set.
     */
    private double register_creds = 0;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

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

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getReferral_url() {
        return referral_url;
    }

    public void setReferral_url(String referral_url) {
        this.referral_url = referral_url;
    }

    public String getReferral_img() {
        return referral_img;
    }

    public void setReferral_img(String referral_img) {
        this.referral_img = referral_img;
    }

    public String getUser_login() {
        return user_login;
    }

    public void setUser_login(String user_login) {
        this.user_login = user_login;
    }

    public String getRegister_message() {
        return register_message;
    }

    public void setRegister_message(String register_message) {
        this.register_message = register_message;
    }

    public double getRegister_creds() {
        return register_creds;
    }

    public void setRegister_creds(double register_creds) {
        this.register_creds = register_creds;
    }
}
