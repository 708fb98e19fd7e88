package com.brirorex.biz;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's editable profile. gender is "M" or "F", and hobby is a comma-separated
 * list of hobby ids.
 */
public class UserProfileItem implements Serializable {
    private String head_portrait;
    private String user_nickname;
    private String phone_number;
    private String phone_country;
    /**
     * Empty rather than null when the reply has none, since the screen trims it.
     */
    private String country_code = "";
    private String phone_code;
    private String age;
    private String gender;
    private String hobby;

    public String getHead_portrait() {
        return head_portrait;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getPhone_country() {
        return phone_country;
    }

    public void setPhone_country(String phone_country) {
        this.phone_country = phone_country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getPhone_code() {
        return phone_code;
    }

    public void setPhone_code(String phone_code) {
        this.phone_code = phone_code;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHobby() {
        return hobby;
    }

    /**
     * "Male" for M, "Female" for F, otherwise empty.
     */
    public String getDisplayGender() {
        if ("M".equalsIgnoreCase(gender)) {
            return "Male";
        } else if ("F".equalsIgnoreCase(gender)) {
            return "Female";
        }
        return "";
    }

    /**
     * Replaces hobby with the ids of the given items, in order, e.g. "2,4".
     */
    public void updateHobbyInfo(List<UserHobbyItem> hobbies) {
        List<String> ids = new ArrayList<String>();
        if (hobbies != null) {
            for (UserHobbyItem item : hobbies) {
                ids.add(item.getHobbyId());
            }
        }
        hobby = TextUtils.join(",", ids);
    }
}
