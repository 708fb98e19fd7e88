package com.brirorex.biz;

import java.util.List;

/**
 * One page of withdrawal records.
 */
public class Records {
    private List<RecordDetail> list;

    public List<RecordDetail> getList() {
        return list;
    }
}
