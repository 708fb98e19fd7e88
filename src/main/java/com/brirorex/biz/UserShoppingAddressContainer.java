/*
 * Wraps a list of address items; the list has no initial value, so it is null until filled.
 */
package com.brirorex.biz;

import java.util.List;

/**
 * The user's stored shipping addresses.
 */
public class UserShoppingAddressContainer {
    private List<UserShoppingAddressItem> address;

    public List<UserShoppingAddressItem> getAddress() {
        return address;
    }
}
