package com.brirorex.biz;

import java.util.List;

/**
 * The notices pushed to the "me" page's scrolling banner.
 */
public class AppPushMessageItem {
    private List<AdVerNotice> message;

    public List<AdVerNotice> getMessage() {
        return message;
    }
}
