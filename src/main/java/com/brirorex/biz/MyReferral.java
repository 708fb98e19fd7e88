package com.brirorex.biz;

import java.util.List;

/**
 * One page of referral ranking rows.
 */
public class MyReferral {
    private List<ReferralDetail> list;

    public List<ReferralDetail> getList() {
        return list;
    }
}
