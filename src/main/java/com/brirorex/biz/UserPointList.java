package com.brirorex.biz;

import java.util.List;

/**
 * One page of earning entries.
 */
public class UserPointList {
    private List<UserPointDetail> list;

    public List<UserPointDetail> getList() {
        return list;
    }
}
