/*
 * Pairs a phone number with an int level, plus an optional id.
 */
package com.example.diyi.domain;

/**
 * 智能手机系统 系统设置 等 表  数据交互表
 */


public class UserListVO {

    private int id;

    private String      phone;

    private int level;




    /**
     * This constructor leaves id at 0. Since there is no setId, only the three-argument
     * constructor can give a nonzero id.
     */
    public UserListVO(String phone, int level) {

        this.phone = phone;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getPhone() {
        return phone;
    }



    public void setLevel(int level) {
        this.level = level;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The only way to set id on this class.
     */
    public UserListVO(int id, String phone, int level) {
        this.id = id;
        this.phone = phone;
        this.level = level;
    }
}
