/*
 * Holds the strings of one address and has getters only, so its private fields can be filled only
 * by reflection, as Gson does. Any field the source leaves out stays null.
 */
package com.brirorex.biz;

/**
 * One shipping address, under the same keys that the address form posts.
 */
public class UserShoppingAddressItem {
    /**
     * Every field is a String, so zip and phone_number keep leading zeros and any formatting
     * exactly as given.
     */
    private String full_name;
    private String address_line1;
    private String address_line2;
    private String city;
    private String state;
    private String zip;
    private String phone_number;
    private String phone_country;
    private String phone_country_code;
    private String user_email;

    public String getFull_name() {
        return full_name;
    }

    public String getAddress_line1() {
        return address_line1;
    }

    public String getAddress_line2() {
        return address_line2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getPhone_country() {
        return phone_country;
    }

    public String getPhone_country_code() {
        return phone_country_code;
    }

    public String getUser_email() {
        return user_email;
    }
}
