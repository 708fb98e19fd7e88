package com.brirorex.biz;

/**
 * Unread system messages and withdrawal status changes.
 */
public class MessageCountInfo {
    private int count;
    private int withdrawal_count;

    public int getCount() {
        return count;
    }

    public int getWithdrawal_count() {
        return withdrawal_count;
    }
}
