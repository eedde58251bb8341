/*
 * Pairs a list type code with a mobile phone number. The only constructor sets both, so there is
 * no no-argument form, and the setters may overwrite either value later without checks.
 */
package com.example.diyi.net.response;

public class UserListEntity {

    private int ListType;
    private String MobilePhone;


    public UserListEntity(int listType, String mobilePhone) {
        ListType = listType;
        MobilePhone = mobilePhone;
    }

    public int getListType() {
        return ListType;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setListType(int listType) {
        ListType = listType;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }


}
