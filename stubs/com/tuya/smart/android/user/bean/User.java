// Stand-in for the Tuya SDK's User: the signed-in user as the phone has it.
package com.tuya.smart.android.user.bean;

public class User {
    public String uid;
    public String email;
    public String nickName;
    public String headPic;
    public String countryCode;
    public boolean tourist;
}
