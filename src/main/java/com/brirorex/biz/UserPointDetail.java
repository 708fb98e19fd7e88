package com.brirorex.biz;

/**
 * One earning entry. creds carries its sign, e.g. "-1.50" for a deduction.
 */
public class UserPointDetail {
    private String creds;
    private String time;
    private String entry;

    public String getCreds() {
        return creds;
    }

    public String getTime() {
        return time;
    }

    public String getEntry() {
        return entry;
    }
}
