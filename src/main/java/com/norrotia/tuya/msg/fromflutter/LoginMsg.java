/*
 * Holds a user id, password, country code and a create-home flag, read by fromJson from a decoded
 * map. The password comes from the "password" key into passwd. The result becomes null when
 * ObjectUtils.hasNullProp flags it.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class LoginMsg {
    /**
     * Starts as true, and fromJson overwrites it only when "createHome" has a non-null value.
     */
    boolean createHome = true;

    String uid;

    String passwd;

    String countryCode;

    public static LoginMsg fromJson(Map<String, Object> json) {
        LoginMsg res = new LoginMsg();
        res.countryCode = (String) json.get("countryCode");
        res.uid = (String) json.get("uid");
        res.passwd = (String) json.get("password");
        // A missing "createHome" keeps the default of true.
        if (json.get("createHome") != null) {
            // A present value must be a Boolean, or the cast throws ClassCastException.
            res.createHome = (boolean) json.get("createHome");
        }
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getUid() {
        return uid;
    }

    public boolean isCreateHome() {
        return createHome;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCreateHome(boolean createHome) {
        this.createHome = createHome;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
