package com.brirorex.biz;

import java.util.List;

/**
 * One page of the withdrawal ranking.
 */
public class WithdrawalsRankingContainer {
    private List<WithdrawalRankingItem> list;

    public List<WithdrawalRankingItem> getList() {
        return list;
    }
}
