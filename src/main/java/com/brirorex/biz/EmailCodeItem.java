package com.brirorex.biz;

/**
 * Reply to a request for an e-mail or phone verification code. code, where a server sends it, is
 * the MD5 of the sent code written three times over, which the screen marks the typed code
 * against; the server itself checks the code that is submitted with the form.
 */
public class EmailCodeItem {
    private String code;
    /**
     * Seconds before the code may be asked for again.
     */
    private int show_verify_time;
    private String tips;
    private String msg;

    public String getCode() {
        return code;
    }

    public int getShow_verify_time() {
        return show_verify_time;
    }

    public String getTips() {
        return tips;
    }

    public String getMsg() {
        return msg;
    }
}
