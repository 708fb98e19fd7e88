package com.brirorex.biz;

/**
 * Holds one withdrawal record as four strings: post date, withdrawal platform, cash amount and
 * status. The fields have matching getters and setters and no logic. Because every value stays
 * text, any numeric or date handling of the cash or date is left to the caller.
 */
public class RecordDetail {

    private String post_date;
    private String withdrawal_platform;
    private String withdrawal_cash;
    private String withdrawal_status;

    public String getPost_date() {
        return post_date;
    }

    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }

    public String getWithdrawal_platform() {
        return withdrawal_platform;
    }

    public void setWithdrawal_platform(String withdrawal_platform) {
        this.withdrawal_platform = withdrawal_platform;
    }

    public String getWithdrawal_cash() {
        return withdrawal_cash;
    }

    public void setWithdrawal_cash(String withdrawal_cash) {
        this.withdrawal_cash = withdrawal_cash;
    }

    public String getWithdrawal_status() {
        return withdrawal_status;
    }

    public void setWithdrawal_status(String withdrawal_status) {
        this.withdrawal_status = withdrawal_status;
    }
}
