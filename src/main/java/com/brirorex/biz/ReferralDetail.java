package com.brirorex.biz;

/**
 * Holds one referral entry: a numeric ranking as a long, plus referral and cred values kept as
 * text, exposed through plain getters and setters.
 */
public class ReferralDetail {

    private long ranking;
    private String referral;
    private String cred;

    public long getRanking() {
        return ranking;
    }

    public void setRanking(long ranking) {
        this.ranking = ranking;
    }

    public String getReferral() {
        return referral;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public String getCred() {
        return cred;
    }

    public void setCred(String cred) {
        this.cred = cred;
    }
}
