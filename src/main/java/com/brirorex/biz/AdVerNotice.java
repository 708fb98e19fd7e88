package com.brirorex.biz;

/**
 * One banner notice: its text (may hold HTML) and what a tap opens. action names an app screen
 * (app_profile, app_address, app_topwithdrawal, see ApiEndpoints.getActivityClass); when it names
 * none, url is opened in the web screen.
 */
public class AdVerNotice {
    private String text;
    private String action;
    private String url;

    public String getText() {
        return text;
    }

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }
}
